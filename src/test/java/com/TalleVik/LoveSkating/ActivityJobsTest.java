/*
 * Robolectric tests for activity lists, enrolment and cancelling, live streams, badges and the
 * course booking page. Each screen is reached by clicking on the screen that opens it and then
 * following the started intent. Server data is set up through direct posts. troubledServer swaps
 * in failing or canned answers to check that spinners close and no stale rows remain, and
 * backToServer returns to normal answers. The helpers at the end read rows through each list's
 * adapter, tap a row by its title and open the next started screen.
 */
package com.TalleVik.LoveSkating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.TalleVik.LoveSkating.activity.CancelRequest;
import com.TalleVik.LoveSkating.activity.CommontAcitivityDetailActivity;
import com.TalleVik.LoveSkating.activity.HotAcitivityNewDetailActivity;
import com.TalleVik.LoveSkating.activity.HuiZhangActivity;
import com.TalleVik.LoveSkating.activity.LiveList;
import com.TalleVik.LoveSkating.activity.LoginUpdateActivity;
import com.TalleVik.LoveSkating.activity.My_New_Activity;
import com.TalleVik.LoveSkating.activity.MyActivity;
import com.TalleVik.LoveSkating.activity.NewMyInfoActivity;
import com.TalleVik.LoveSkating.activity.TabAcitivityListActivity;
import com.TalleVik.LoveSkating.activity.TabMoreActivity;
import com.TalleVik.LoveSkating.activity.WebLinkActivity;
import com.TalleVik.LoveSkating.activity.WebLinkActivity_Live;
import com.TalleVik.LoveSkating.activity.YueKeCommitActivity;
import com.base.myapplication.IceIndexActivity;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer.Row;

/** Issue 9: activities, enrolment, live streams and badges, each from the screen that opens it. */
public class ActivityJobsTest extends AppTest {

	@Test
	@Config(qualifiers = "h2000dp")
	public void activityListsShowAllAndMineAndOpenDetailsOrLink() throws Exception {
		login("13900000001");
		// Enrolling through the API beforehand lets the mine tab show activities 3 and 1.
		post("/api/activity/enroll_activity", auth() + "&id=3");
		post("/api/activity/enroll_activity", auth() + "&id=1");
		IceIndexActivity home = open(IceIndexActivity.class);
		home.findViewById(R.id.huodong).performClick();
		final MyActivity my = follow(home);
		final AbsListView all = list(my, R.id.pull_refresh_listll);
		// rows builds every adapter row, so the string lists all six activities in adapter order,
		// each text followed by " | ".
		waitFor(() -> rows(all).equals("冬季滑冰嘉年华 | 亲子滑冰日 | 速滑挑战赛 | 冰场公益开放日 | 秋季花滑训练营 | 夏日冰上派对 | "));
		tap(all, "冰场公益开放日");
		Intent link = started(my);
		assertEquals(WebLinkActivity.class.getName(), link.getComponent().getClassName());
		// A row with a link opens WebLinkActivity carrying the link instead of the detail screen.
		assertEquals("http://www.rinkapp.example/open-day", link.getStringExtra("link"));
		// an ended activity shows its state and offers no enrolment
		tap(all, "秋季花滑训练营");
		final HotAcitivityNewDetailActivity ended = follow(my);
		waitFor(() -> texts(ended).contains("已结束 | 收藏"));
		assertEquals(View.GONE, ended.findViewById(R.id.detail_enroll).getVisibility());
		ended.finish();

		my.findViewById(R.id.my_activity_mine).performClick();
		final AbsListView mine = list(my, R.id.pull_refresh_order_list);
		// The mine tab shows each enrolled activity with its state: the ongoing one and the one
		// still to come.
		waitFor(() -> rows(mine).contains("冬季滑冰嘉年华 | 正在进行中") && rows(mine).contains("速滑挑战赛 | 待参加"));
		my.findViewById(R.id.going).performClick();
		// The going filter keeps only the ongoing activity.
		waitFor(() -> rows(mine).startsWith("冬季滑冰嘉年华 | 正在进行中") && !rows(mine).contains("速滑挑战赛"));

		TabMoreActivity more = open(TabMoreActivity.class);
		more.findViewById(R.id.more_ski).performClick();
		final TabAcitivityListActivity tab = follow(more);
		final AbsListView grid = list(tab, R.id.pull_refresh_listll);
		// The grid rows carry the title, the time and whether the activity has ended.
		waitFor(() -> rows(grid).contains("亲子滑冰日 | 每周日 14:00-16:00 | 活动未结束 | ")
				&& rows(grid).contains("秋季花滑训练营 | 十五天 | 活动已结束 | "));
		// all six fit on page 1 of 10: a pull past the end asks for nothing more
		pull(tab.findViewById(R.id.pull_refresh_listll), false);
		assertEquals("已经最后一页", ShadowToast.getTextOfLatestToast());
		// The count stays at six after the refused page.
		assertEquals(6, grid.getAdapter().getCount());
		tap(grid, "亲子滑冰日");
		Intent d = started(tab);
		assertEquals(CommontAcitivityDetailActivity.class.getName(), d.getComponent().getClassName());
		// A plain row opens CommontAcitivityDetailActivity with the activity id as a string extra.
		assertEquals("2", d.getStringExtra("id"));
		tap(grid, "冰场公益开放日");
		WebLinkActivity web = follow(tab);
		assertTrue(texts(web).contains("冰场公益开放日"));
		// The link row here opens the web screen, which shows the title and loads the link.
		assertEquals("http://www.rinkapp.example/open-day", shadowOf((WebView) web.findViewById(R.id.linkweb)).getLastLoadedUrl());
	}

	@Test
	@Config(qualifiers = "h2000dp")
	public void activityListsReloadAgainAfterAServerInTrouble() throws Exception {
		MyActivity my = open(MyActivity.class);
		final AbsListView all = list(my, R.id.pull_refresh_listll);
		// The first load must finish before the failures, or the checks could pass only because
		// nothing had loaded yet.
		waitFor(() -> rows(all).contains("冬季滑冰嘉年华"));
		// a reload that the busy server refuses closes its spinner, and the next one works
		troubledServer("/api/activity/getActivitys", BUSY);
		pull(all, true);
		assertEquals("服务器忙", ShadowToast.getTextOfLatestToast());
		// After the busy answer the spinner must close, or the list would stay stuck refreshing.
		assertFalse(refreshing(all));
		backToServer();
		pull(all, true);
		waitFor(() -> rows(all).contains("冬季滑冰嘉年华"));
		// a reload on coming back whose request fails shows no stale rows
		troubledServer();
		my.findViewById(R.id.my_activity_all).performClick();
		settle();
		// shown reads what is on screen after scrolling, so stale rows left in the list view would
		// show up here.
		assertFalse(shown(all).contains("冬季滑冰嘉年华"));

		backToServer();
		TabAcitivityListActivity tab = open(TabAcitivityListActivity.class);
		final AbsListView grid = list(tab, R.id.pull_refresh_listll);
		waitFor(() -> rows(grid).contains("亲子滑冰日"));
		troubledServer("/api/activity/getActivitys", BUSY);
		pull(grid, true);
		assertEquals("服务器忙", ShadowToast.getTextOfLatestToast());
		assertFalse(refreshing(grid));
		assertFalse(shown(grid).contains("亲子滑冰日"));
		backToServer();
		pull(grid, true);
		waitFor(() -> rows(grid).contains("亲子滑冰日"));
	}

	@Test
	@Config(qualifiers = "h2000dp")
	public void activitiesIJoinedReloadAndPageOnAfterAServerInTrouble() throws Exception {
		login("13900000001");
		// Enrolments in activities 3 and 2 make the joined list non-empty.
		post("/api/activity/enroll_activity", auth() + "&id=3");
		post("/api/activity/enroll_activity", auth() + "&id=2");
		MyActivity my = open(MyActivity.class);
		my.findViewById(R.id.my_activity_mine).performClick();
		final AbsListView mine = list(my, R.id.pull_refresh_order_list);
		waitFor(() -> rows(mine).contains("速滑挑战赛"));
		// a reload on coming back whose request fails shows no stale rows
		troubledServer();
		my.findViewById(R.id.my_activity_mine).performClick();
		settle();
		assertFalse(shown(mine).contains("速滑挑战赛"));
		backToServer();
		my.findViewById(R.id.my_activity_mine).performClick();
		waitFor(() -> rows(mine).contains("速滑挑战赛"));
		// a reload that the busy server refuses closes its spinner and shows no stale rows
		troubledServer("/api/activity/myActivitys", BUSY);
		pull(mine, true);
		assertEquals("服务器忙", ShadowToast.getTextOfLatestToast());
		assertFalse(refreshing(mine));
		assertFalse(shown(mine).contains("速滑挑战赛"));
		// a next page that the busy server refuses closes its spinner too
		troubledServer("/api/activity/myActivitys", FIRST_OF_TWO_PAGES);
		pull(mine, true);
		// FIRST_OF_TWO_PAGES reports two pages holding one row, so the reload shows exactly one
		// row and a next page remains.
		waitFor(() -> mine.getAdapter().getCount() == 1);
		troubledServer("/api/activity/myActivitys", BUSY);
		// pull with false asks for the next page, which the busy server refuses.
		pull(mine, false);
		assertEquals("服务器忙", ShadowToast.getTextOfLatestToast());
		assertFalse(refreshing(mine));
		// another tab whose request fails shows no stale rows
		troubledServer("/api/activity/myActivitys", FIRST_OF_TWO_PAGES);
		pull(mine, true);
		waitFor(() -> mine.getAdapter().getCount() == 1);
		troubledServer();
		// Switching to the going tab sends a new request, and its failure must not leave the
		// earlier rows on screen.
		my.findViewById(R.id.going).performClick();
		settle();
		assertFalse(shown(mine).contains("亲子滑冰日"));
		// a stale session sends the reload to login and closes its spinner
		backToServer();
		my.findViewById(R.id.all_all).performClick();
		waitFor(() -> rows(mine).contains("速滑挑战赛"));
		// Signing in again with a fresh SMS code makes the saved token invalid.
		post("/api/user/getMessage", "phone=13900000001");
		post("/api/user/login", "phone=13900000001&code=" + server.lastSmsCode("13900000001"));
		pull(mine, true);
		assertEquals(LoginUpdateActivity.class.getName(), started(my).getComponent().getClassName());
		assertFalse(refreshing(mine));
	}

	@Test
	public void enrolFavouriteAndCancelWithAReasonInTheDetails() throws Exception {
		login("13900000002");
		IceIndexActivity home = open(IceIndexActivity.class);
		home.findViewById(R.id.huodong).performClick();
		final MyActivity my = follow(home);
		final AbsListView all = list(my, R.id.pull_refresh_listll);
		waitFor(() -> rows(all).contains("冬季滑冰嘉年华"));
		tap(all, "冬季滑冰嘉年华");
		final HotAcitivityNewDetailActivity detail = follow(my);
		final TextView enroll = (TextView) detail.findViewById(R.id.detail_enroll);
		// The detail shows the state, the favourite button and the enrol button texts, in that
		// order.
		waitFor(() -> texts(detail).contains("进行中 | 收藏 | 我要报名"));
		enroll.performClick();
		waitFor(() -> texts(detail).contains("进行中，已报名 | 收藏 | 取消报名"));
		assertEquals("报名成功", ShadowToast.getTextOfLatestToast());
		detail.findViewById(R.id.detail_collect).performClick();
		waitFor(() -> texts(detail).contains("已收藏"));
		// Favouriting stores a collect row whose source_id is the activity's id.
		assertEquals("1", server.rows("collects").get(0).s("source_id"));

		enroll.performClick();
		// The enrol button, now offering cancel, starts CancelRequest for a result; building it
		// from that intent carries the activity id over.
		Intent ask = shadowOf(detail).getNextStartedActivityForResult().intent;
		final CancelRequest cancel = Robolectric.buildActivity(CancelRequest.class, ask).setup().get();
		final ViewGroup tags = (ViewGroup) cancel.findViewById(R.id.id_flowlayout);
		// Five reason tags load from the server as the flow layout's children.
		waitFor(() -> texts(tags).equals("时间冲突 | 身体不适 | 天气原因 | 报错活动 | 其他安排 | "));
		tags.getChildAt(1).performClick();
		// Tags at indexes 1 and 4 end up as "2,5" in the enrolment's reasons, one more than each
		// index with this data.
		tags.getChildAt(4).performClick();
		((EditText) cancel.findViewById(R.id.input_text)).setText("临时出差");
		cancel.findViewById(R.id.commit).performClick();
		waitFor(() -> cancel.isFinishing());
		// Finishing with RESULT_OK tells the detail screen that the cancellation went through.
		assertEquals(Activity.RESULT_OK, shadowOf(cancel).getResultCode());
		Row e = server.rows("enrolments").get(0);
		assertEquals("0", e.s("status"));
		assertEquals("2,5", e.s("reasons"));
		assertEquals("临时出差", e.s("content"));

		// Separately built activities do not pass results to each other, so the result is
		// delivered to the detail by hand.
		shadowOf(detail).receiveResult(ask, Activity.RESULT_OK, shadowOf(cancel).getResultIntent());
		// After the result the detail offers enrolment again and keeps the favourite.
		waitFor(() -> texts(detail).contains("进行中 | 已收藏 | 我要报名"));
	}

	@Test
	public void cancelWithNoReasonAndNoTextSendsNothingButAReasonAloneCancels() throws Exception {
		login("13900000002");
		post("/api/activity/enroll_activity", auth() + "&id=2");
		final CancelRequest cancel = open(CancelRequest.class, new Intent().putExtra("id", "2"));
		final ViewGroup tags = (ViewGroup) cancel.findViewById(R.id.id_flowlayout);
		waitFor(() -> tags.getChildCount() == 5);
		// a tag tapped twice is no reason
		tags.getChildAt(0).performClick();
		tags.getChildAt(0).performClick();
		cancel.findViewById(R.id.commit).performClick();
		settle();
		// With no reason and no text the cancel is refused by a toast, the screen stays open and
		// the enrolment status stays 1.
		assertEquals("请说点啥", ShadowToast.getTextOfLatestToast());
		assertFalse(cancel.isFinishing());
		assertEquals("1", server.rows("enrolments").get(0).s("status"));

		tags.getChildAt(2).performClick();
		cancel.findViewById(R.id.commit).performClick();
		waitFor(() -> cancel.isFinishing());
		assertEquals("0", server.rows("enrolments").get(0).s("status"));
		// The tag at index 2 alone is enough: it is sent as reasons "3" and the status becomes 0.
		assertEquals("3", server.rows("enrolments").get(0).s("reasons"));
	}

	@Test
	public void activitiesIJoinedByStateAndAStaleSessionOpensLogin() throws Exception {
		login("13900000001");
		post("/api/activity/enroll_activity", auth() + "&id=3");
		post("/api/activity/enroll_activity", auth() + "&id=2");
		NewMyInfoActivity me = open(NewMyInfoActivity.class);
		me.findViewById(R.id.activity_out).performClick();
		final My_New_Activity joined = follow(me);
		final AbsListView list = list(joined, R.id.pull_refresh_order_list);
		// My_New_Activity lists the same enrolments with their states.
		waitFor(() -> rows(list).contains("亲子滑冰日 | 正在进行中") && rows(list).contains("速滑挑战赛 | 待参加"));
		joined.findViewById(R.id.start).performClick();
		// The start filter keeps only the activity still to come.
		waitFor(() -> rows(list).startsWith("速滑挑战赛 | 待参加") && !rows(list).contains("亲子滑冰日"));
		joined.findViewById(R.id.end).performClick();
		// No enrolled activity has ended, so the end filter is empty.
		waitFor(() -> rows(list).isEmpty());
		joined.finish();

		// logging in elsewhere makes this session's token stale
		post("/api/user/getMessage", "phone=13900000001");
		post("/api/user/login", "phone=13900000001&code=" + server.lastSmsCode("13900000001"));
		me.findViewById(R.id.activity_out).performClick();
		My_New_Activity stale = follow(me);
		// Peeking checks for the started intent without taking it, so started can still read it
		// next.
		waitFor(() -> shadowOf(stale).peekNextStartedActivity() != null);
		assertEquals(LoginUpdateActivity.class.getName(), started(stale).getComponent().getClassName());
		assertTrue(rows(list(stale, R.id.pull_refresh_order_list)).isEmpty());
	}

	@Test
	@Config(qualifiers = "h2000dp")
	public void activitiesIJoinedScreenPagesOnFromPageTwoAndKeepsNoStaleRows() throws Exception {
		troubledServer("/api/activity/myActivitys", FIRST_OF_TWO_PAGES);
		My_New_Activity joined = open(My_New_Activity.class);
		final AbsListView list = list(joined, R.id.pull_refresh_order_list);
		waitFor(() -> list.getAdapter().getCount() == 1);
		// the first page is asked for more than once as the screen opens; the next pull asks for page 2
		pull(list, false);
		// The server repeats page 1's single row for page 2, so the pull takes the count from 1 to
		// 2.
		assertEquals(2, list.getAdapter().getCount());
		// another tab or a reload that the busy server refuses shows no stale rows
		troubledServer("/api/activity/myActivitys", BUSY);
		joined.findViewById(R.id.start).performClick();
		settle();
		assertFalse(shown(list).contains("亲子滑冰日"));
		troubledServer("/api/activity/myActivitys", FIRST_OF_TWO_PAGES);
		joined.findViewById(R.id.all_all).performClick();
		waitFor(() -> list.getAdapter().getCount() == 1);
		troubledServer("/api/activity/myActivitys", BUSY);
		pull(list, true);
		assertFalse(shown(list).contains("亲子滑冰日"));
	}

	@Test
	@Config(qualifiers = "h2000dp")
	public void liveStreamsPageAndOnlyALiveOneOpens() throws Exception {
		IceIndexActivity home = open(IceIndexActivity.class);
		home.findViewById(R.id.zhibo).performClick();
		final LiveList lives = follow(home);
		final AbsListView list = list(lives, R.id.pull_refresh_collection);
		// The first page shows five entries, two live and three not, each with its label.
		waitFor(() -> rows(list).equals("世纪星冰场实况 | 直播中 | 花滑公开课直播 | 直播中 | 冰球联赛（下周） | 未直播 | "
				+ "速滑挑战赛（未开始） | 未直播 | 亲子滑冰日回放 | 未直播 | "));
		pull(lives.findViewById(R.id.pull_refresh_collection), false);
		// Paging on appends a sixth entry after the fifth.
		waitFor(() -> rows(list).endsWith("亲子滑冰日回放 | 未直播 | 冰上芭蕾（未开始） | 未直播 | "));
		tap(list, "冰球联赛（下周）");
		// A not-live entry starts nothing.
		assertNull(started(lives));
		tap(list, "花滑公开课直播");
		WebLinkActivity_Live live = follow(lives);
		assertTrue(texts(live).contains("花滑公开课直播"));
		// A live entry opens WebLinkActivity_Live on the stream page served by the test server.
		assertEquals(server.url() + "/files/live2.html", shadowOf((WebView) live.findViewById(R.id.linkweb)).getLastLoadedUrl());
	}

	@Test
	@Config(qualifiers = "h2000dp")
	public void liveStreamsReloadAgainAfterAServerInTrouble() throws Exception {
		LiveList lives = open(LiveList.class);
		final AbsListView list = list(lives, R.id.pull_refresh_collection);
		waitFor(() -> rows(list).startsWith("世纪星冰场实况 | 直播中"));
		// a reload that the busy server refuses closes its spinner, and the next one works
		troubledServer("/api/live/liveList", BUSY);
		pull(list, true);
		assertEquals("服务器忙", ShadowToast.getTextOfLatestToast());
		assertFalse(refreshing(list));
		backToServer();
		pull(list, true);
		waitFor(() -> rows(list).startsWith("世纪星冰场实况 | 直播中"));
	}

	@Test
	public void badgePageShowsTheUsersBadges() throws Exception {
		login("13900000002");
		IceIndexActivity home = open(IceIndexActivity.class);
		home.findViewById(R.id.weizhang).performClick();
		HuiZhangActivity badges = follow(home);
		final WebView web = (WebView) badges.findViewById(R.id.webview_l);
		// The badge page is given to the WebView as HTML data, not loaded from a URL.
		waitFor(() -> shadowOf(web).getLastLoadData() != null);
		assertTrue(texts(badges).contains("我的徽章"));
		String page = shadowOf(web).getLastLoadData().data;
		// The page marks each badge as earned or not; the page is passed as the assertion message,
		// so a failure prints it.
		assertTrue(page, page.contains("初次上冰（已获得）") && page.contains("活动积极分子（未获得）"));
	}

	@Test
	public void courseBookingPageWalksBackThroughItsLinksBeforeClosing() throws Exception {
		// The phone extra goes into the first page's query.
		YueKeCommitActivity yueke = open(YueKeCommitActivity.class, new Intent().putExtra("phone", "13900000001"));
		WebView web = (WebView) yueke.findViewById(R.id.linkweb);
		String first = "http://web.skateapp.example/Weixin.isk/u/info?phoneNo=13900000001&params=noImg,noIncome,noExist";
		assertTrue(texts(yueke).contains("约课"));
		assertEquals(first, shadowOf(web).getLastLoadedUrl());
		// a link tapped in the page stays in the view; Robolectric's WebView keeps no history itself,
		// so the two pages the engine would have visited are put in it
		String course = "http://web.skateapp.example/Weixin.isk/u/course";
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, course);
		assertEquals(course, shadowOf(web).getLastLoadedUrl());
		shadowOf(web).pushEntryToHistory(first);
		shadowOf(web).pushEntryToHistory(course);
		yueke.findViewById(R.id.openback).performClick();
		// The first back press steps the WebView back to the first page and keeps the screen open.
		assertEquals(first, web.getOriginalUrl());
		assertFalse(yueke.isFinishing());
		yueke.findViewById(R.id.openback).performClick();
		// With no page left to go back to, back closes the screen.
		assertTrue(yueke.isFinishing());
	}

	/** Page 1 of 2 of the activities I joined; a server that sends it for every page. */
	private static final String FIRST_OF_TWO_PAGES = "{\"code\":\"0\",\"msg\":\"成功\",\"rs\":{\"pageSize\":10,\"pageNumber\":1,"
			+ "\"totalRow\":11,\"totalPage\":2,\"list\":[{\"act_id\":\"2\",\"title\":\"亲子滑冰日\",\"state\":\"0\"}]}}";

	/** The texts that the list shows on screen once it is scrolled, as a finger would. */
	private static String shown(AbsListView list) throws Exception {
		scroll(list);
		return texts(list);
	}

	private String auth() {
		// Builds the uid and token form fields from the saved session; the tests append &id= to
		// enrol in an activity.
		return "uid=" + prefs().getString("user_id", "") + "&token=" + prefs().getString("token", "");
	}

	/** Opens the screen that the activity started last. */
	@SuppressWarnings("unchecked")
	private static <T extends Activity> T follow(Activity from) throws Exception {
		// A screen must have been started; otherwise i is null and this throws.
		Intent i = started(from);
		// Building with the same intent passes its extras, such as id or link, to the new screen.
		return (T) Robolectric.buildActivity((Class<T>) Class.forName(i.getComponent().getClassName()), i).setup().get();
	}

	private static AbsListView list(Activity a, int id) {
		// Each list is a pull-to-refresh wrapper, and its inner refreshable view is the
		// AbsListView holding the adapter.
		return (AbsListView) ((PullToRefreshAdapterViewBase<?>) a.findViewById(id)).getRefreshableView();
	}

	/** The texts of every row of a list, as its adapter shows them. */
	private static String rows(AbsListView list) {
		ListAdapter ad = (ListAdapter) list.getAdapter();
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < ad.getCount(); i++) {
			// A null convertView makes the adapter build a fresh row for every item, so rows
			// covers items off screen too, unlike shown.
			View row = ad.getView(i, null, list);
			if (row != null)
				b.append(texts(row));
		}
		return b.toString();
	}

	/** Taps the row whose item shows this title. */
	private static void tap(AbsListView list, String title) {
		ListAdapter ad = (ListAdapter) list.getAdapter();
		for (int i = 0; i < ad.getCount(); i++) {
			View row = ad.getView(i, null, list);
			// Because this uses contains, the first row whose texts include the title wins; a
			// longer title earlier in the list that contains this one would get the tap.
			if (row != null && texts(row).contains(title)) {
				// performItemClick runs the list's item-click listener with the row, position and
				// id, as a real tap would.
				list.performItemClick(row, i, ad.getItemId(i));
				return;
			}
		}
		throw new AssertionError("no row " + title);
	}

}
