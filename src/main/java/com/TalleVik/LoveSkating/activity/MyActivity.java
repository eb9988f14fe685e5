/*
 * Adds both fragments to one container with the order page hidden, and switches between them with
 * hide and show. showPage also refreshes the page it shows and recolours the two tabs. showMine
 * remembers the current page, so onResume shows and refreshes the same page again. Because
 * onResume also runs after onCreate, the first page is refreshed at start.
 */
package com.TalleVik.LoveSkating.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.TalleVik.LoveSkating.R;
import com.TalleVik.LoveSkating.activity.fragment.ActivityFragment;
import com.TalleVik.LoveSkating.activity.fragment.OrderFragment;
import com.TalleVik.LoveSkating.client.BaseActivity;

/**
 * 活动: two pages, all activities (ActivityFragment) and mine by state (OrderFragment). The page
 * shown is loaded again on each return, so enrolments made in the details show up.
 */
public class MyActivity extends BaseActivity {

	private ActivityFragment activityFragment;
	private OrderFragment orderFragment;
	private TextView allTab;
	private TextView mineTab;
	/**
	 * False by default, so the all-activities page comes first.
	 */
	private boolean showMine;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_activity);
		activityFragment = new ActivityFragment();
		orderFragment = new OrderFragment();
		// Both fragments are added once, so switching only hides and shows them and each keeps its
		// own state.
		getSupportFragmentManager().beginTransaction()
				.add(R.id.my_activity_content, activityFragment)
				.add(R.id.my_activity_content, orderFragment).hide(orderFragment).commit();
		allTab = (TextView) findViewById(R.id.my_activity_all);
		mineTab = (TextView) findViewById(R.id.my_activity_mine);
		allTab.setOnClickListener(onClickListener);
		mineTab.setOnClickListener(onClickListener);
		findViewById(R.id.my_activity_back).setOnClickListener(onClickListener);
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.my_activity_back:
				finish();
				break;
			case R.id.my_activity_all:
				showPage(false);
				break;
			case R.id.my_activity_mine:
				showPage(true);
				break;
			}
		}
	};

	private void showPage(boolean mine) {
		showMine = mine;
		if (mine) {
			getSupportFragmentManager().beginTransaction().hide(activityFragment).show(orderFragment).commit();
			orderFragment.refresh();
		} else {
			getSupportFragmentManager().beginTransaction().hide(orderFragment).show(activityFragment).commit();
			activityFragment.refresh();
		}
		// The selected tab is white and the other light gray.
		allTab.setTextColor(mine ? Color.LTGRAY : Color.WHITE);
		mineTab.setTextColor(mine ? Color.WHITE : Color.LTGRAY);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate and again on return from a details screen, reloading whichever page
		// is showing.
		showPage(showMine);
	}
}
