/*
 * The tab bar and the content frame are wired in onCreate, one listener per tab index. Clicks and
 * the broadcast both go through showTab. showTab recolours the bar and swaps the embedded tab's
 * window into the frame. The receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.TalleVik.LoveSkating.activity;

import android.app.ActivityGroup;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.TalleVik.LoveSkating.R;

/**
 * The hub after login: a bar of four tabs (首页, 视频, 更多, 我的) under the tab's screen, which runs
 * embedded in this one (LocalActivityManager; a tab keeps its screen when the user comes back to
 * it). SetUpActivity's ACTION_TAB_INDEX broadcast switches to the tab in TAB_INDEX_KEY.
 */
public class MainTabActivity extends ActivityGroup {

	public static final String ACTION_TAB_INDEX = "com.TalleVik.LoveSkating.tab_index";
	public static final String TAB_INDEX_KEY = "tab_index";

	/**
	 * TABS and TAB_IDS are parallel arrays: entry i of one belongs to entry i of the other, and
	 * tabs is sized from TAB_IDS, so their lengths and order must match.
	 */
	private static final Class<?>[] TABS = { TabInfoIndexActivity.class,
			TabVideoIndexActivity.class, TabMoreActivity.class, NewMyInfoActivity.class };
	private static final int[] TAB_IDS = { R.id.main_tab_info, R.id.main_tab_video,
			R.id.main_tab_more, R.id.main_tab_my };

	private TextView[] tabs = new TextView[TAB_IDS.length];
	private FrameLayout content;
	private TabReceiver mTabReceiver = new TabReceiver();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main_tab);
		content = (FrameLayout) findViewById(R.id.main_tab_content);
		for (int i = 0; i < TAB_IDS.length; i++) {
			// A final copy gives each listener its own index rather than the loop variable.
			final int index = i;
			tabs[i] = (TextView) findViewById(TAB_IDS[i]);
			tabs[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showTab(index);
				}
			});
		}
		// Paired with unregisterReceiver in onDestroy; the two must stay matched.
		registerReceiver(mTabReceiver, new IntentFilter(ACTION_TAB_INDEX));
		showTab(0);
	}

	public void showTab(int index) {
		for (int i = 0; i < tabs.length; i++) {
			// The selected tab is drawn blue and all the others gray.
			tabs[i].setTextColor(i == index ? Color.rgb(0, 150, 220) : Color.GRAY);
		}
		content.removeAllViews();
		// The class name serves as the embedded activity's id, so each tab has a single activity;
		// clearing the frame first leaves only the chosen tab's window in it.
		content.addView(getLocalActivityManager().startActivity(TABS[index].getName(),
				new Intent(this, TABS[index])).getDecorView(), ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
	}

	private class TabReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A broadcast without the extra selects tab 0.
			showTab(intent.getIntExtra(TAB_INDEX_KEY, 0));
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mTabReceiver);
		super.onDestroy();
	}
}
