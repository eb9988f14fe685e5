/*
 * Drives the coach-booking screens under Robolectric against the stub server. Each test books or
 * seeds courses through the server's API, opens activities, waits for their pull-to-refresh grids
 * to load, taps rows and buttons, then checks both the on-screen text and the server's rows. grid
 * and tapRow reach and click the GridView inside a PullToRefreshGridView, and course picks a
 * course row by coach, day offset and rank. The tests rely on the server's rows (coach "1", the
 * rinks, 李教练) and on the bookings each test makes before it opens a screen.
 */
package com.TalleVik.LoveSkating;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.TalleVik.LoveSkating.activity.CoachDetailActivity;
import com.TalleVik.LoveSkating.activity.OrderCoachActivity;
import com.TalleVik.LoveSkating.activity.OrderListActivity;
import com.TalleVik.LoveSkating.activity.SkiIndexActivity;
import com.TalleVik.LoveSkating.model.CoachModel;
import com.TalleVik.LoveSkating.model.OrderTimeModel;
import com.TalleVik.LoveSkating.model.SkiCoachModel;
import com.TalleVik.LoveSkating.util.DateUtil;
import com.TalleVik.LoveSkating.view.CoachItemShow;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import stubserver.StubServer.Row;

public class CoachTest extends AppTest {
	/**
	 * Unwraps the grid inside the view with id pull_refresh_listll, so callers can pass any root
	 * that contains one, such as a fragment's view or the window's decor view.
	 */
	static GridView grid(View root) {
		return ((PullToRefreshGridView) root.findViewById(R.id.pull_refresh_listll)).getRefreshableView();
	}

	/**
	 * Builds the row view from the adapter instead of taking a child already on screen, so a
	 * position that is not laid out can still be clicked; the position doubles as the row id.
	 */
	static void tapRow(GridView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** A course of the coach on the day that is `days` from today. */
	Row course(String coach, int days, int nth) {
		// The day is formatted like the server's order_date column, so string equality selects
		// that day's courses; days = 1 and nth = 0 give the first of tomorrow's courses in the
		// server's row order, and get() throws if the coach has fewer than nth + 1 that day.
		String day = new DateUtil().addDays(days).toShortDate();
		return server.rows("courses").stream().filter(c -> c.s("coach").equals(coach) && c.s("order_date").equals(day))
				.skip(nth).findFirst().get();
	}

	@Test
	public void coachesByRinkAndMyBookingsWhichICanCancel() throws Exception {
		// Books tomorrow's first course of coach "1" before the screen opens, so my bookings later
		// has exactly one row to show and cancel.
		org.json.JSONObject me = login("13900000001");
		Row booked = course("1", 1, 0);
		post("/api/rink/reg", "uid=" + me.getString("id") + "&token=" + me.getString("token") + "&course_id=" + booked.s("id"));
		final OrderCoachActivity screen = open(OrderCoachActivity.class);
		final View coaches = screen.getSupportFragmentManager().findFragmentByTag("coachList").getView();
		final ViewPager pager = (ViewPager) coaches.findViewById(R.id.pager);
		// Waits for the rink pager to get an adapter before its pages are counted.
		waitFor(() -> pager.getAdapter() != null);
		// each rink card shows that rink's coaches below it
		for (int i = pager.getAdapter().getCount() - 1; i >= 0; i--) {
			pager.setCurrentItem(i);
			// The tag follows FragmentPagerAdapter's naming of page fragments, "android:switcher:"
			// + pager id + ":" + position, which is how page i's card is found.
			View card = screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + i).getView();
			String rink = ((TextView) card.findViewById(R.id.ski_name)).getText().toString();
			// The card shows only the rink's name, so its id is looked up by name in the server's
			// rinks, and the expected coaches are those whose rink column matches.
			String id = server.rows("rinks").stream().filter(r -> r.s("name").equals(rink)).findFirst().get().s("id");
			final List<Row> expected = server.rows("coaches").stream().filter(c -> c.s("rink").equals(id)).collect(Collectors.toList());
			// Checking the first item's id as well as the count keeps the test from accepting a
			// grid that still holds the previous rink's coaches when both rinks have the same
			// number.
			waitFor(() -> grid(coaches).getCount() == expected.size()
					&& (expected.isEmpty() || ((SkiCoachModel) grid(coaches).getItemAtPosition(0)).id.equals(expected.get(0).s("id"))));
			for (Row c : expected)
				assertTrue(texts(coaches).contains("教练    " + c.s("name") + " | " + c.s("content")));
		}
		// The loop ends on page 0, so this is the first coach of the first rink.
		SkiCoachModel first = (SkiCoachModel) grid(coaches).getItemAtPosition(0);
		tapRow(grid(coaches), 0);
		Intent coach = started(screen);
		assertEquals(CoachDetailActivity.class.getName(), coach.getComponent().getClassName());
		assertEquals(first.id, coach.getStringExtra("coach_id"));

		// my_order switches to the fragment tagged "two", which lists my bookings.
		screen.findViewById(R.id.my_order).performClick();
		settle();
		final View mine = screen.getSupportFragmentManager().findFragmentByTag("two").getView();
		waitFor(() -> grid(mine).getCount() == 1);
		assertTrue(texts(mine).contains("教练:李教练 | 北京市海淀区西四环北路 | " + booked.s("order_date")));
		View row = grid(mine).getChildAt(0);
		// Expanding the row with zkshowid is what brings the booked course's time range into its
		// text.
		row.findViewById(R.id.zkshowid).performClick();
		assertTrue(texts(row).contains(booked.s("begin_time") + "-" + booked.s("end_time")));
		row.findViewById(R.id.quxiaoorder).performClick();
		waitFor(() -> "取消预约成功".equals(ShadowToast.getTextOfLatestToast()));
		// After the cancel the server's booking status reads "9" and the course's ordernum reads
		// "0".
		assertEquals("9", server.rows("bookings").get(0).s("status"));
		assertEquals("0", booked.s("ordernum"));

		// pulls on the coach list end their spinners
		pull(grid(coaches), true);
		assertFalse(refreshing(grid(coaches)));
		pull(grid(coaches), false);
		assertFalse(refreshing(grid(coaches)));
	}

	@Test
	public void reloadingMyBookingsThatTheServerTurnsDownEndsItsSpinner() throws Exception {
		// Books the first course of coach "1" on each of the next six days, six bookings in all,
		// while the list below waits for five rows.
		org.json.JSONObject me = login("13900000001");
		for (int day = 1; day <= 6; day++)
			post("/api/rink/reg", "uid=" + me.getString("id") + "&token=" + me.getString("token") + "&course_id=" + course("1", day, 0).s("id"));
		OrderCoachActivity screen = open(OrderCoachActivity.class);
		screen.findViewById(R.id.my_order).performClick();
		settle();
		final View mine = screen.getSupportFragmentManager().findFragmentByTag("two").getView();
		waitFor(() -> grid(mine).getCount() == 5);
		// From here the server answers my_regs with BUSY, and the reload must toast 服务器忙 and stop
		// refreshing.
		troubledServer("/api/user/my_regs", BUSY);
		pull(grid(mine), true);
		assertEquals("服务器忙", ShadowToast.getTextOfLatestToast());
		assertFalse(refreshing(grid(mine)));
		grid(mine).scrollListBy(grid(mine).getHeight()); // the emptied list scrolls with none of its old rows
		// No child views remain, so the five rows shown before the failed reload were cleared.
		assertEquals(0, grid(mine).getChildCount());
		// A reply that is not JSON must also leave the grid not refreshing.
		troubledServer("/api/user/my_regs", "<html>");
		pull(grid(mine), true);
		assertFalse(refreshing(grid(mine)));
	}

	@Test
	public void coachTabsAndCardsComeBackAfterRotation() throws Exception {
		troubledServer(); // no rinks, so only the fragments below come back
		// setup() takes the activity through create, start and resume; recreate() later destroys
		// and rebuilds it as a configuration change does, restoring its fragments.
		ActivityController<OrderCoachActivity> rotating = Robolectric.buildActivity(OrderCoachActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), OrderCoachActivity.class)).setup();
		// A coach card built by hand and added under the tag "card" to showfragment, the container
		// that also holds the coach list and my bookings.
		SkiCoachModel coach = new SkiCoachModel();
		coach.id = "1";
		coach.name = "李教练";
		coach.star = "4.5";
		coach.content = "十年花样滑冰教学经验，擅长零基础入门。";
		rotating.get().getSupportFragmentManager().beginTransaction().add(R.id.showfragment, new CoachItemShow(coach), "card").commit();
		rotating.get().findViewById(R.id.my_order).performClick();
		settle();
		rotating.recreate();
		settle();
		// my_order is tapped both before and after recreate; the count of three children shows the
		// second tap adds no second copy of my bookings.
		rotating.get().findViewById(R.id.my_order).performClick();
		settle();
		FragmentManager fragments = rotating.get().getSupportFragmentManager();
		// the coach list, the card and one copy of my bookings
		assertEquals(3, ((ViewGroup) rotating.get().findViewById(R.id.showfragment)).getChildCount());
		assertTrue(texts(fragments.findFragmentByTag("card").getView()).contains("教练   李教练"));
	}

	@Test
	public void bookingACoachsSlotShowsItInMyBookings() throws Exception {
		login("13900000002");
		// Opens coach "1" directly with the same coach_id extra that the coach list sends, as
		// checked in the first test.
		final CoachDetailActivity screen = open(CoachDetailActivity.class, new Intent().putExtra("coach_id", "1"));
		final TextView date = (TextView) screen.findViewById(R.id.order_dateid);
		waitFor(() -> texts(screen).contains("教练    李教练"));
		assertEquals(4.5f, ((RatingBar) screen.findViewById(R.id.coach_rateshow_id)).getRating(), 0.01);
		assertTrue(texts(screen).contains("十年花样滑冰教学经验，擅长零基础入门。"));
		// The date field starts on today, and the left arrow cannot move it earlier.
		String today = new DateUtil().toShortDate();
		assertEquals(today, date.getText().toString());
		screen.findViewById(R.id.arraw_left_id).performClick(); // no day before today
		assertEquals(today, date.getText().toString());

		screen.findViewById(R.id.order_coach).performClick(); // the mistake: no slot chosen
		assertEquals("请选择时间段", ShadowToast.getTextOfLatestToast());
		assertTrue(server.rows("bookings").isEmpty());

		// One step right is tomorrow, whose first course is the slot used from here on; its label
		// shows booked over allowed, 0 over allow_num before booking.
		screen.findViewById(R.id.arraw_right_id).performClick();
		final Row slot = course("1", 1, 0);
		assertEquals(slot.s("order_date"), date.getText().toString());
		final GridView slots = (GridView) screen.findViewById(R.id.order_time);
		waitFor(() -> slots.getCount() > 0 && ((OrderTimeModel) slots.getItemAtPosition(0)).id.equals(slot.s("id")));
		assertTrue(texts(screen).contains(slot.s("begin_time") + "-" + slot.s("end_time") + "(0/" + slot.s("allow_num") + ")"));
		tapRow(slots, 0);
		screen.findViewById(R.id.arraw_right_id).performClick(); // another day: the slot picked before is not booked
		waitFor(() -> !((OrderTimeModel) slots.getItemAtPosition(0)).id.equals(slot.s("id")));
		screen.findViewById(R.id.order_coach).performClick();
		assertEquals("请选择时间段", ShadowToast.getTextOfLatestToast());
		settle();
		assertTrue(server.rows("bookings").isEmpty());
		// Coming back to tomorrow reloads the slots, and the slot must be tapped again before
		// order_coach books it.
		screen.findViewById(R.id.arraw_left_id).performClick();
		waitFor(() -> ((OrderTimeModel) slots.getItemAtPosition(0)).id.equals(slot.s("id")));
		tapRow(slots, 0);
		screen.findViewById(R.id.order_coach).performClick();
		waitFor(() -> "预约成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(slot.s("id"), server.rows("bookings").get(0).s("course_id"));

		screen.findViewById(R.id.arraw_left_id).performClick(); // back a day and forward again: the slot now counts me
		waitFor(() -> !((OrderTimeModel) slots.getItemAtPosition(0)).id.equals(slot.s("id")));
		screen.findViewById(R.id.arraw_right_id).performClick();
		waitFor(() -> ((OrderTimeModel) slots.getItemAtPosition(0)).id.equals(slot.s("id")));
		// The label now counts 1, and tapping the booked slot only toasts 已经预约.
		assertTrue(texts(screen).contains(slot.s("begin_time") + "-" + slot.s("end_time") + "(1/" + slot.s("allow_num") + ")"));
		tapRow(slots, 0);
		assertEquals("已经预约", ShadowToast.getTextOfLatestToast());
		// The date is tomorrow at this point, so eight taps would reach nine days ahead; ending on
		// seven days shows the right arrow stops there.
		for (int i = 0; i < 8; i++)
			screen.findViewById(R.id.arraw_right_id).performClick(); // a week ahead at most
		assertEquals(new DateUtil().addDays(7).toShortDate(), date.getText().toString());

		// The booking shows in the hub's my bookings with the same coach, address and date line as
		// in the first test.
		OrderCoachActivity hub = open(OrderCoachActivity.class);
		hub.findViewById(R.id.my_order).performClick();
		settle();
		final View mine = hub.getSupportFragmentManager().findFragmentByTag("two").getView();
		waitFor(() -> grid(mine).getCount() == 1);
		assertTrue(texts(mine).contains("教练:李教练 | 北京市海淀区西四环北路 | " + slot.s("order_date")));
	}

	@Test
	public void coachesAreListedFiveAPageWithTheirIntroductions() throws Exception {
		SkiIndexActivity index = open(SkiIndexActivity.class);
		index.findViewById(R.id.yyid).performClick();
		// The yyid tile starts OrderListActivity, which is opened with that intent.
		final OrderListActivity screen = open(OrderListActivity.class, started(index));
		waitFor(() -> grid(screen.getWindow().getDecorView()).getCount() == 5);
		View row = grid(screen.getWindow().getDecorView()).getChildAt(0);
		assertTrue(texts(row).contains("教练: 李教练 | 电话: 13800000201 | 位置: 世纪星滑冰场"));
		// zkshowid shows sq_content and hides zk_content, and the coach's full introduction
		// appears in the row.
		row.findViewById(R.id.zkshowid).performClick();
		assertEquals(View.VISIBLE, row.findViewById(R.id.sq_content).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.zk_content).getVisibility());
		assertTrue(texts(row).contains("十年花样滑冰教学经验，擅长零基础入门。"));

		View ptr = screen.findViewById(R.id.pull_refresh_listll);
		// Pulling with false loads page 2 below page 1: six rows in all, 李教练 at 0 and 吴教练 at 5, so
		// page 2 holds one coach.
		pull(ptr, false);
		waitFor(() -> grid(ptr).getCount() == 6); // page 2 comes below page 1
		assertEquals("李教练", ((CoachModel) grid(ptr).getItemAtPosition(0)).username);
		assertEquals("吴教练", ((CoachModel) grid(ptr).getItemAtPosition(5)).username);
		// One more pull past the last page only toasts 已经最后一页.
		pull(ptr, false);
		assertEquals("已经最后一页", ShadowToast.getTextOfLatestToast());

		grid(ptr).setSelection(0); // back at the top, a reload that the server turns down ends its spinner
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
		troubledServer("/api/rink/coach_list", BUSY);
		pull(ptr, true);
		assertEquals("服务器忙", ShadowToast.getTextOfLatestToast());
		assertFalse(refreshing(ptr));
		troubledServer("/api/rink/coach_list", "<html>"); // and so does one that it answers with no JSON
		pull(ptr, true);
		assertFalse(refreshing(ptr));
		// Neither failed reload clears the six rows already shown.
		assertEquals(6, grid(ptr).getCount());
	}
}
