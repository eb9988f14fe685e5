/*
 * Tests the news and video tabs of the tab hub, the side menu, the content lists for each kind
 * with their filters, the older home screen with its teaching videos, the update offer, and how
 * the lists recover from failing replies and rotation. Shared helpers reach a pull-to-refresh
 * list's inner AbsListView, tap a row by building it through the adapter, find a pager's fragment
 * by the tag FragmentPagerAdapter gives it, and reduce a started intent to its simple class name.
 * Most tests check row counts after pulls: a first page, the page appended by a pull up, a pull
 * down going back to the first page, and the last-page message.
 */
package com.TalleVik.LoveSkating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.TalleVik.LoveSkating.activity.*;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** News and video tabs, the side menu, the lists by kind, the older home and teaching videos. */
public class NewsTest extends AppTest {

	static void scrollTo(AbsListView list, int position) throws Exception {
		// setSelection only records the position; measuring and laying out at the same size
		// applies it, and settle lets the rows load.
		list.setSelection(position);
		list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
		list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
		settle();
	}

	static void tapRow(AbsListView list, int position) {
		// A fresh row view is built for the position instead of using a shown child, so rows off
		// screen can be tapped too; the id passed is the position.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	static AbsListView list(Activity a, int ptrId) {
		// PullToRefreshBase wraps the list; getRefreshableView is the ListView or GridView that
		// holds the rows.
		return (AbsListView) ((PullToRefreshBase<?>) a.findViewById(ptrId)).getRefreshableView();
	}

	/** The screen of a tab of the hub after login, as its tab bar shows it. */
	static Activity tabOfHub(int index) throws Exception {
		allowTabHosting();
		MainTabActivity hub = open(MainTabActivity.class);
		// Tab ids in tab bar order: index 0 is info, 1 video, 2 more and 3 my.
		int[] tabs = { R.id.main_tab_info, R.id.main_tab_video, R.id.main_tab_more, R.id.main_tab_my };
		hub.findViewById(tabs[index]).performClick();
		settle();
		// The hub hosts each tab's screen through its LocalActivityManager, so the current
		// activity is the one the click selected.
		return hub.getLocalActivityManager().getCurrentActivity();
	}

	static int banners(Activity a) {
		return ((ViewPager) a.findViewById(R.id.view_pager)).getAdapter().getCount();
	}

	static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** The view that shows this text, or null. */
	static View byText(View root, String text) {
		// Depth-first search that matches the whole text exactly, not a part of it, and returns
		// the first match in child order.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString()))
			return root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = byText(((ViewGroup) root).getChildAt(i), text);
				if (v != null)
					return v;
			}
		return null;
	}

	/** Taps the banner page that shows this text. */
	static void tapBanner(Activity a, int pagerId, String title) {
		// Only the pages the pager has already created as children are searched; the page itself
		// is clicked, not its text view.
		ViewGroup pager = (ViewGroup) a.findViewById(pagerId);
		for (int k = 0; k < pager.getChildCount(); k++)
			if (texts(pager.getChildAt(k)).contains(title)) {
				pager.getChildAt(k).performClick();
				return;
			}
		throw new AssertionError("no banner " + title);
	}

	static String screen(Intent i) {
		// Everything up to the last dot is dropped, so "a.b.WebLinkActivity" becomes
		// "WebLinkActivity".
		return i.getComponent().getClassName().replaceFirst(".*\\.", "");
	}

	/** The list of a tab page (a fragment of the pager). */
	static AbsListView page(FragmentActivity a, int pagerId, int index, int ptrId) throws Exception {
		((ViewPager) a.findViewById(pagerId)).setCurrentItem(index);
		settle();
		// FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<item id>", and the
		// default item id is the position; the fragment exists once setCurrentItem and settle have
		// run.
		Fragment f = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pagerId + ":" + index);
		return (AbsListView) ((PullToRefreshBase<?>) f.getView().findViewById(ptrId)).getRefreshableView();
	}

	@Test
	public void newsTabShowsBannerAndTypePagesAndOpensAnArticle() throws Exception {
		TabInfoIndexActivity tab = (TabInfoIndexActivity) tabOfHub(0);
		waitFor(() -> texts(tab).contains("230 阅读"));
		assertTrue(texts(tab).contains("北京冬季冰场全面开放 | 滑冰安全周 | 滑冰新闻 | 冰场动态"));
		AbsListView grid = page(tab, R.id.zixun_pager, 0, R.id.pull_refresh_info_list);
		// The first type's page holds 4 articles, and a pull up then finds no further page.
		assertEquals(4, grid.getCount());
		tapRow(grid, 1);
		Intent i = started(tab);
		assertEquals("CommontInfoDetailActivity", screen(i));
		assertEquals("青少年花滑比赛报名启动", i.getStringExtra("title"));
		// all four of this type came on page 1
		pull(grid, false);
		assertEquals("已经最后一页", ShadowToast.getTextOfLatestToast());
		// the second type's page
		AbsListView grid2 = page(tab, R.id.zixun_pager, 1, R.id.pull_refresh_info_list);
		// The second type loads on its own page, with 3 articles.
		waitFor(() -> grid2.getCount() == 3);
		// the in-app banner and the linked banner
		tapBanner(tab, R.id.info_view_pager, "北京冬季冰场全面开放");
		// The in-app banner opens its article by id; the linked banner opens WebLinkActivity with
		// its link.
		assertEquals("1", started(tab).getStringExtra("id"));
		tapBanner(tab, R.id.info_view_pager, "滑冰安全周");
		i = started(tab);
		assertEquals("WebLinkActivity", screen(i));
		assertEquals("http://www.rinkapp.example/safety", i.getStringExtra("link"));
	}

	@Test
	@Config(qualifiers = "h1000dp")
	public void videoTabOpensEachVideoByItsKind() throws Exception {
		TabVideoIndexActivity tab = (TabVideoIndexActivity) tabOfHub(1);
		waitFor(() -> texts(tab).contains("300次"));
		assertTrue(texts(tab).contains("基础滑行 | 花样入门 | 经典赛事 | 精彩表演"));
		AbsListView grid = page(tab, R.id.tab_video_pager, 0, R.id.pull_refresh_video_list);
		// The first kind's page holds 6 videos and opens VideoTeachActivity; the fourth page's
		// items open VideoDetailActivity or WebLinkActivity, depending on the item.
		assertEquals(6, grid.getCount());
		pull(grid, false);
		assertEquals("已经最后一页", ShadowToast.getTextOfLatestToast());
		tapRow(grid, 0);
		Intent i = started(tab);
		assertEquals("VideoTeachActivity", screen(i));
		assertEquals("1", i.getStringExtra("video_id"));
		AbsListView enjoy = page(tab, R.id.tab_video_pager, 3, R.id.pull_refresh_video_list);
		waitFor(() -> enjoy.getCount() == 2);
		tapRow(enjoy, 0);
		i = started(tab);
		assertEquals("VideoDetailActivity", screen(i));
		assertEquals("11", i.getStringExtra("video_id"));
		tapRow(enjoy, 1);
		assertEquals("WebLinkActivity", screen(started(tab)));
		tapBanner(tab, R.id.video_view_pager, "世锦赛自由滑");
		i = started(tab);
		assertEquals("VideoDetailActivity", screen(i));
		assertEquals("9", i.getStringExtra("video_id"));
	}

	@Test
	public void sideMenuOpensOverAScreenAndEachItemOpensItsScreen() throws Exception {
		IndexShowActivity home = open(IndexShowActivity.class);
		settle();
		// The menu stays hidden until openmenuid is pressed, and choosing an item closes it, so
		// the loop opens it again before each item.
		View menu = home.getResideMenu();
		assertFalse(menu.isShown());
		home.findViewById(R.id.openmenuid).performClick();
		assertTrue(menu.isShown());
		assertTrue(texts(menu).contains("首    页 | 附近冰场 | 预约教练 | 专业培训 | 表演咨询 | 比赛咨询 | 视频咨询 | 装备咨询 | 退    出"));
		String[][] items = { { "首    页", "IndexShowActivity" }, { "附近冰场", "NeiborSkiActivity" }, { "预约教练", "OrderCoachActivity" },
				{ "专业培训", "TrainListActivity" }, { "表演咨询", "PlayListActivity" }, { "比赛咨询", "EventsListActivity" },
				{ "视频咨询", "VideoListActivity" }, { "装备咨询", "EquipmentListActivity" } };
		for (String[] item : items) {
			home.findViewById(R.id.openmenuid).performClick();
			((View) byText(menu, item[0]).getParent()).performClick();
			assertEquals(item[1], screen(started(home)));
			assertFalse(menu.isShown());
		}
		// the menu of a list screen, closed by a tap beside its items
		TrainListActivity train = open(TrainListActivity.class);
		train.findViewById(R.id.backid).performClick();
		assertTrue(train.getResideMenu().isShown());
		// A tap on the menu view itself, outside its items, closes it.
		train.getResideMenu().performClick();
		assertFalse(train.getResideMenu().isShown());
	}

	@Test
	public void listsByKindPageByPullingAndOpenTheirKindsDetails() throws Exception {
		// The controller is kept so the test can later drive the lifecycle as if returning from
		// the details screen.
		ActivityController<IndexShowActivity> shown = Robolectric.buildActivity(IndexShowActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), IndexShowActivity.class)).setup();
		IndexShowActivity home = shown.get();
		AbsListView feed = list(home, R.id.pull_refresh_listll);
		waitFor(() -> feed.getCount() == 5);
		waitFor(() -> banners(home) == 2);
		String first = texts(feed.getAdapter().getView(0, null, feed));
		// the next page comes below the first
		pull(feed, false);
		// A pull up appends the second page: 5 + 5 = 10 rows, and the first row stays the same.
		assertEquals(10, feed.getCount());
		assertEquals(first, texts(feed.getAdapter().getView(0, null, feed)));
		scrollTo(feed, 0);
		pull(feed, true);
		// A pull down replaces the rows with the first page only: 5 again.
		assertEquals(5, feed.getCount());
		assertEquals(first, texts(feed.getAdapter().getView(0, null, feed)));
		tapRow(feed, 0);
		assertEquals("CommontDetailActivity", screen(started(home)));
		// back from the details: the first page again
		shown.pause().stop().restart().start().resume();
		settle();
		assertEquals(5, feed.getCount());
		assertEquals(first, texts(feed.getAdapter().getView(0, null, feed)));

		TrainListActivity train = open(TrainListActivity.class);
		AbsListView trains = list(train, R.id.pull_refresh_listll);
		waitFor(() -> trains.getCount() == 5);
		waitFor(() -> banners(train) == 1);
		pull(trains, false);
		// 5 + 1 = 6 trains; row 5 is the sixth, whose id and detail API path go into the started
		// intent.
		assertEquals(6, trains.getCount());
		tapRow(trains, 5);
		Intent i = started(train);
		assertEquals("13", i.getStringExtra("id"));
		assertEquals("/api/content/train_details", i.getStringExtra("flag"));

		PlayListActivity play = open(PlayListActivity.class);
		AbsListView plays = list(play, R.id.pull_refresh_listll);
		waitFor(() -> plays.getCount() == 3);
		tapRow(plays, 0);
		assertEquals("/api/content/play_details", started(play).getStringExtra("flag"));

		VideoListActivity video = open(VideoListActivity.class);
		AbsListView videos = list(video, R.id.pull_refresh_listll);
		waitFor(() -> videos.getCount() == 3);
		tapRow(videos, 2);
		i = started(video);
		assertEquals("19", i.getStringExtra("id"));
		assertEquals("/api/content/video_details", i.getStringExtra("flag"));

		InfoListActivity info = open(InfoListActivity.class);
		AbsListView infos = list(info, R.id.pull_refresh_listll);
		waitFor(() -> infos.getCount() == 5);
		pull(infos, false);
		// 5 + 2 = 7 info rows; the next pull up gives the last-page message.
		assertEquals(7, infos.getCount());
		pull(infos, false);
		assertEquals("已经最后一页", ShadowToast.getTextOfLatestToast());
		tapRow(infos, 0);
		assertEquals("/api/content/info_details", started(info).getStringExtra("flag"));

		// an event opens its details
		EventsListActivity events = open(EventsListActivity.class);
		AbsListView rows = list(events, R.id.pull_refresh_listll);
		waitFor(() -> rows.getCount() == 5);
		pull(rows, false);
		assertEquals(6, rows.getCount());
		tapRow(rows, 0);
		i = started(events);
		assertEquals("/api/content/event_details", i.getStringExtra("flag"));
		// Opening the details screen with the intent the row started loads the event's title.
		CommontDetailActivity detail = open(CommontDetailActivity.class, i);
		waitFor(() -> texts(detail).contains("全国花样滑冰冠军赛"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void listsByKindStopTheirSpinnerWhenTheServerIsInTrouble() throws Exception {
		// Each list screen is paired with its list API path; the loop first restores the normal
		// server, which the previous round left troubled.
		Object[][] screens = { { IndexShowActivity.class, "/api/content/index" }, { TrainListActivity.class, "/api/content/train_list" },
				{ PlayListActivity.class, "/api/content/play_list" }, { EquipmentListActivity.class, "/api/content/equip_list" },
				{ InfoListActivity.class, "/api/content/info_list" } };
		for (Object[] s : screens) {
			backToServer();
			Activity a = open((Class<? extends Activity>) s[0]);
			AbsListView rows = list(a, R.id.pull_refresh_listll);
			// The first load must finish before the server is troubled; BUSY shows 服务器忙, and a
			// non-JSON "<html>" reply must also stop the spinner.
			waitFor(() -> rows.getCount() > 0);
			troubledServer((String) s[1], BUSY);
			pull(rows, true);
			assertEquals("服务器忙", ShadowToast.getTextOfLatestToast());
			assertFalse(refreshing(rows));
			troubledServer((String) s[1], "<html>");
			pull(rows, true);
			assertFalse(refreshing(rows));
		}
	}

	private static void pick(View menuButton, String label) throws Exception {
		menuButton.performClick();
		// The dropdown's popup content is a ListView of ItemModel; each entry whose name equals
		// the label is clicked with a null view.
		ListView items = (ListView) popup().getContentView();
		for (int k = 0; k < items.getCount(); k++)
			if (label.equals(((com.TalleVik.LoveSkating.model.ItemModel) items.getItemAtPosition(k)).name))
				items.performItemClick(null, k, k);
		settle();
	}

	@Test
	public void eventsFilterByYearMonthAndLevelButNotAMonthAlone() throws Exception {
		EventsListActivity events = open(EventsListActivity.class);
		AbsListView rows = list(events, R.id.pull_refresh_listll);
		waitFor(() -> rows.getCount() == 5);
		View search = events.findViewById(R.id.category_search_id);
		// the mistake: a month without a year
		pick(events.findViewById(R.id.yueid), "03");
		search.performClick();
		assertEquals("请选择年份", ShadowToast.getTextOfLatestToast());
		// No search ran, so the list keeps its 5 rows.
		assertEquals(5, rows.getCount());
		pick(events.findViewById(R.id.nianid), "2022");
		search.performClick();
		// A year together with a month narrows the list to 1 event.
		waitFor(() -> rows.getCount() == 1);
		assertTrue(texts(events).contains("2022-03-21"));
		pick(events.findViewById(R.id.yueid), "12");
		pick(events.findViewById(R.id.levelid), "国内");
		search.performClick();
		waitFor(() -> texts(events).contains("2022-12-10"));
		assertEquals(1, rows.getCount());
		// a pull down clears the filters
		pull(rows, true);
		assertEquals(5, rows.getCount());
		// The pull down also empties the shown year.
		assertEquals("", ((TextView) events.findViewById(R.id.nianText)).getText().toString());
	}

	@Test
	public void equipmentFiltersByCategory() throws Exception {
		EquipmentListActivity equip = open(EquipmentListActivity.class);
		AbsListView rows = list(equip, R.id.pull_refresh_listll);
		waitFor(() -> rows.getCount() == 5);
		waitFor(() -> banners(equip) == 1);
		pull(rows, false);
		assertEquals(6, rows.getCount());
		equip.findViewById(R.id.category_search).performClick();
		// Choosing bxid in the category popup narrows the list to 2 rows and writes 冰鞋 into the
		// search box.
		popup().getContentView().findViewById(R.id.bxid).performClick();
		waitFor(() -> rows.getCount() == 2);
		assertEquals("冰鞋", ((TextView) equip.findViewById(R.id.inputsearch)).getText().toString());
		assertTrue(texts(equip).contains("入门花样冰鞋 | 适合初学者的花样冰鞋 | ￥699 | 专业速滑冰鞋"));
		tapRow(rows, 1);
		Intent i = started(equip);
		// The second filtered row opens its details with id 27 and the equipment detail API path.
		assertEquals("27", i.getStringExtra("id"));
		assertEquals("/api/content/equip_details", i.getStringExtra("flag"));
	}

	@Test
	public void olderHomeOpensBannersAndTeachingVideos() throws Exception {
		SkiIndexActivity home = open(SkiIndexActivity.class);
		waitFor(() -> texts(home).contains("精彩表演"));
		String[][] banners = { { "0", "CommontDetailActivity" }, { "1", "VideoTeachActivity" }, { "2", "VideoDetailActivity" } };
		ViewPager pager = (ViewPager) home.findViewById(R.id.view_pager);
		for (String[] b : banners) {
			// Pages are set without animation; the child whose left edge equals the pager's
			// scrollX is the page on screen, and only that one is clicked.
			pager.setCurrentItem(Integer.parseInt(b[0]), false);
			settle();
			for (int k = 0; k < pager.getChildCount(); k++)
				if (pager.getChildAt(k).getLeft() == pager.getScrollX())
					pager.getChildAt(k).performClick();
			assertEquals(b[1], screen(started(home)));
		}
		AdapterView<?> strip = (AdapterView<?>) home.findViewById(R.id.teachvedioid);
		// Item 1 of the strip opens TeachVidelListActivity with num 1 and type "1".
		strip.performItemClick(null, 1, 1);
		Intent i = started(home);
		assertEquals("TeachVidelListActivity", screen(i));
		assertEquals(1, i.getIntExtra("num", -1));
		assertEquals("1", i.getStringExtra("type"));

		TeachVidelListActivity teach = open(TeachVidelListActivity.class, i);
		AbsListView videos = list(teach, R.id.pull_refresh_listll);
		waitFor(() -> videos.getCount() == 2);
		settle();
		assertTrue(texts(teach).contains("跟我学"));
		assertTrue(texts(teach).contains("两周转体"));
		tapRow(videos, 0);
		i = started(teach);
		assertEquals("VideoTeachActivity", screen(i));
		assertEquals("7", i.getStringExtra("video_id"));
		// the first category: six videos, five a page
		((ViewPager) teach.findViewById(R.id.pager)).setCurrentItem(0);
		waitFor(() -> videos.getCount() == 5);
		pull(videos, false);
		assertEquals(6, videos.getCount());
		// Selecting position 5 lays out the sixth row, so its title appears in the screen's texts.
		videos.setSelection(5);
		settle();
		assertTrue(texts(teach).contains("基础滑行第六课"));
		pull(videos, false);
		assertEquals("已经最后一页", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aNewServerVersionOffersTheUpdateAndOpensTheDownloadedPackage() throws Exception {
		// Changing the version stored in the app row makes the home screen offer the update dialog
		// that the test waits for.
		server.rows("app").get(0).put("version", "2.3.0");
		SkiIndexActivity home = open(SkiIndexActivity.class);
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		android.app.Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(texts(d.getWindow().getDecorView()).contains("更新提示"));
		d.findViewById(R.id.own_dialog_positive).performClick();
		// Returning false keeps waitFor polling until the download ends and an intent is started;
		// that intent must view a file ending in ski.apk as a package archive.
		waitFor(() -> {
			Intent i = started(home);
			if (i == null)
				return false;
			assertEquals(Intent.ACTION_VIEW, i.getAction());
			assertEquals("application/vnd.android.package-archive", i.getType());
			assertTrue(i.getData().getPath().endsWith("ski.apk"));
			return true;
		});
	}

	@Test
	public void newsAndVideoPagesEmptyOnAPullAndComeBackAfterARotation() throws Exception {
		ActivityController<TabInfoIndexActivity> news = Robolectric.buildActivity(TabInfoIndexActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), TabInfoIndexActivity.class)).setup();
		waitFor(() -> texts(news.get()).contains("230 阅读"));
		AbsListView grid = page(news.get(), R.id.zixun_pager, 0, R.id.pull_refresh_info_list);
		assertEquals(4, grid.getCount());
		// a pull down empties the page until the reply, which does not come
		troubledServer();
		pull(grid, true);
		assertEquals("", texts(grid));
		backToServer();
		news.recreate();
		AbsListView again = page(news.get(), R.id.zixun_pager, 0, R.id.pull_refresh_info_list);
		waitFor(() -> again.getCount() == 4);

		ActivityController<TabVideoIndexActivity> video = Robolectric.buildActivity(TabVideoIndexActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), TabVideoIndexActivity.class)).setup();
		waitFor(() -> texts(video.get()).contains("300次"));
		AbsListView videos = page(video.get(), R.id.tab_video_pager, 0, R.id.pull_refresh_video_list);
		assertEquals(6, videos.getCount());
		// The same holds for the video tab: the pull down empties the page and recreate brings
		// back its 6 videos.
		troubledServer();
		pull(videos, true);
		assertEquals("", texts(videos));
		backToServer();
		video.recreate();
		AbsListView first = page(video.get(), R.id.tab_video_pager, 0, R.id.pull_refresh_video_list);
		waitFor(() -> first.getCount() == 6);
	}

	@Test
	public void teachingVideosStandAFailedOrEmptyCategoryListAndARotation() throws Exception {
		// With the server troubled, a pull down still stops the spinner; an empty category list
		// then leaves the list with 0 rows.
		troubledServer();
		TeachVidelListActivity teach = open(TeachVidelListActivity.class, new Intent().putExtra("type", "1"));
		settle();
		AbsListView videos = list(teach, R.id.pull_refresh_listll);
		pull(videos, true);
		assertFalse(refreshing(videos));
		troubledServer("/api/video/get_video_types", "{\"code\":\"0\",\"msg\":\"成功\",\"rs\":[]}");
		TeachVidelListActivity none = open(TeachVidelListActivity.class, new Intent().putExtra("type", "1"));
		settle();
		assertEquals(0, list(none, R.id.pull_refresh_listll).getCount());
		backToServer();
		ActivityController<TeachVidelListActivity> shown = Robolectric.buildActivity(TeachVidelListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), TeachVidelListActivity.class).putExtra("type", "1")).setup();
		waitFor(() -> texts(shown.get()).contains("基础滑行第一课"));
		// After recreate, as on a rotation, the new activity loads the first category's lessons
		// again.
		shown.recreate();
		waitFor(() -> texts(shown.get()).contains("基础滑行第一课"));
	}
}
