package com.TalleVik.LoveSkating.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.TalleVik.LoveSkating.R;
import com.TalleVik.LoveSkating.client.BaseActivity;

/**
 * The hub after login: a bar of four tabs (首页, 视频, 更多, 我的). Each tab's screen is opened above
 * this one (for result, with the tab index as request code), and opening another tab closes the
 * previous tab's screen. SetUpActivity's ACTION_TAB_INDEX broadcast switches to the tab in
 * TAB_INDEX_KEY.
 */
public class MainTabActivity extends BaseActivity {

	public static final String ACTION_TAB_INDEX = "com.TalleVik.LoveSkating.tab_index";
	public static final String TAB_INDEX_KEY = "tab_index";

	private static final Class<?>[] TABS = { TabInfoIndexActivity.class,
			TabVideoIndexActivity.class, TabMoreActivity.class, NewMyInfoActivity.class };
	private static final int[] TAB_IDS = { R.id.main_tab_info, R.id.main_tab_video,
			R.id.main_tab_more, R.id.main_tab_my };

	private TextView[] tabs = new TextView[TAB_IDS.length];
	private int current = -1;
	private TabReceiver mTabReceiver = new TabReceiver();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_tab);
		for (int i = 0; i < TAB_IDS.length; i++) {
			final int index = i;
			tabs[i] = (TextView) findViewById(TAB_IDS[i]);
			tabs[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showTab(index);
				}
			});
		}
		registerReceiver(mTabReceiver, new IntentFilter(ACTION_TAB_INDEX),
				Context.RECEIVER_NOT_EXPORTED);
		showTab(0);
	}

	public void showTab(int index) {
		if (current >= 0) {
			finishActivity(current);
		}
		current = index;
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setTextColor(i == index ? Color.rgb(0, 150, 220) : Color.GRAY);
		}
		startActivityForResult(new Intent(this, TABS[index]), index);
	}

	private class TabReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			showTab(intent.getIntExtra(TAB_INDEX_KEY, 0));
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mTabReceiver);
		super.onDestroy();
	}
}
