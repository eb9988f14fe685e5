/*
 * Shows one of two tabs in a single container, either a coach list or the user's own bookings, and
 * swaps them with fragment show and hide transactions. onCreate adds the coach list or recovers
 * both fragments by tag, highlights the tab chosen by topMeunFlag and sends clicks on the two
 * tabs, the profile icon and the back icon to onClick. onClick adds the bookings fragment under
 * the tag "two" on its first tap. It switches visibility only when the tapped tab differs from
 * topMeunFlag. resideMenu is inherited and not declared here.
 */
package com.TalleVik.LoveSkating.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.TalleVik.LoveSkating.R;
import com.TalleVik.LoveSkating.client.BaseActivity;
import com.TalleVik.LoveSkating.view.CoachList;
import com.TalleVik.LoveSkating.view.MyOrderCoachList;
import com.special.ResideMenu.ResideMenu;

//进入添加教练预约界面
public class OrderCoachActivity extends BaseActivity {
	private Context context;
	private MyOrderCoachList fragment2;
	public ImageView back;
	public ImageView my_info;
	TextView order_coach;
	TextView my_order;
	public String categorySecondID;
	public String category_name;
	/**
	 * Tab state: 1 means the coach list is showing and 2 means my bookings; it starts at 1 and is
	 * not saved, so after a restore it is 1 again.
	 */
	private int topMeunFlag = 1;
	private WebView myWebView;
	private ImageView imageback;
	private Button button;
	private CoachList fragment1; //首页视图Fragment

	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coach_order);

		context = this;

		// Only a fresh start adds the coach list; after a restore the fragment manager has already
		// re-added it under the "coachList" tag (and my bookings under "two", if they were shown),
		// and adding again would stack a second copy in the same container.
		if (savedInstanceState == null) {
			//加载第一个
			fragment1 = new CoachList();
			getSupportFragmentManager().beginTransaction()
			.add(R.id.showfragment, fragment1, "coachList")
			.commit();
		}else {
			//获取第一个
			fragment1 = (CoachList) getSupportFragmentManager()
					.findFragmentByTag("coachList");
			fragment2 = (MyOrderCoachList) getSupportFragmentManager()
					.findFragmentByTag("two");
		}

		order_coach = (TextView) findViewById(R.id.ordercoachid);
		my_order = (TextView) findViewById(R.id.my_order);
		my_info = (ImageView) findViewById(R.id.my_info);
		back = (ImageView) findViewById(R.id.back);

		// Both tabs are reset to their unfocused drawables first, so the switch below only has to
		// set the focused one.
		createTextColor();
		switch (topMeunFlag) {
		case 1:
			// 设置当前按钮图片
			order_coach.setBackgroundResource(R.drawable.jlyy_focus);
			break;
		case 2:
			// 设置当前按钮图片
			my_order.setBackgroundResource(R.drawable.wdyy_focus);
			break;
		}

		// All four views report to this activity's onClick, which calls the base handler before
		// its own dispatch.
		order_coach.setOnClickListener(this);
		my_order.setOnClickListener(this);
		my_info.setOnClickListener(this);
		back.setOnClickListener(this);
		
		//显示
		getSupportFragmentManager().beginTransaction().show(fragment1).commit();
		
		// The back button opens the menu on this same side, so swiping from that side is disabled
		// while this screen shows.
		resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_LEFT);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		FragmentManager fragmentManager = getSupportFragmentManager();
		// A transaction is begun on every click but is committed only by a tab branch that
		// actually changes tab.
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		switch (view.getId()) {
		case R.id.back:
			// Opens the side menu from the left, the side whose swipe gesture onCreate disabled.
			resideMenu.openMenu(ResideMenu.DIRECTION_LEFT);
			break;
		case R.id.my_info:
			Intent intent = new Intent(context, MyInfoActivity.class);
			startActivity(intent);
			break;
		case R.id.ordercoachid:	
			// 界面一
			if (fragment1 == null) {
				//加载第一个
				fragment1 = new CoachList();
				getSupportFragmentManager().beginTransaction()
				.add(R.id.showfragment, fragment1, "coachList")
				.commit();
			}else {
				//获取第一个
				fragment1 = (CoachList) getSupportFragmentManager()
						.findFragmentByTag("coachList");
			}
			// Both references must be non-null; before my bookings was ever opened fragment2 is
			// null, so tapping this tab changes nothing. Tapping the tab that is already current
			// repaints its background but commits no transaction.
			if (fragment1 != null && fragment2 != null) {
				createTextColor();
				order_coach.setBackgroundResource(R.drawable.jlyy_focus);
				if (topMeunFlag != 1) {
					topMeunFlag = 1;
					transaction.show(fragment1).hide(fragment2).commit();
				}
			}
			break;
		case R.id.my_order:
			// 界面二
			if (fragment2 == null) {
				// The first tap adds the fragment in its own committed transaction; the same tap
				// then shows it and hides the coach list, because topMeunFlag is still 1.
				fragment2 = new MyOrderCoachList();
				getSupportFragmentManager().beginTransaction()
				.add(R.id.showfragment, fragment2, "two")
				.commit();
			}else {
				fragment2 = (MyOrderCoachList) getSupportFragmentManager()
						.findFragmentByTag("two");
			}

			if (fragment1 != null && fragment2 != null) {
				createTextColor();
				my_order.setBackgroundResource(R.drawable.wdyy_focus);
				if (topMeunFlag != 2) {
					topMeunFlag = 2;
					transaction.show(fragment2).hide(fragment1).commit();
				}
			}
			break;
		}
	}
	/**
	 * Puts both tab buttons back to their unfocused drawables; callers then set the focused
	 * drawable on the selected tab.
	 */
	private void createTextColor() {
		order_coach.setBackgroundResource(R.drawable.jlyy);
		my_order.setBackgroundResource(R.drawable.wdyy);
	}
}
