/*
 * Drives the rink screens under Robolectric: the nearby-rinks pager with its map, the
 * area-filtered rink lists with paging and pull-to-refresh, the picker and meetup lists that hand
 * a rink back as an activity result, rink details with the navigation hand-off, and the keyword
 * search of nearby places. Each test sets a position with locateAt, opens a screen and polls with
 * waitFor until the asynchronous load has filled its list or pager, and only then asserts. Counts
 * and ids are read from server.rows where they can be, so they follow the fixture data.
 */
package com.TalleVik.LoveSkating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.TalleVik.LoveSkating.activity.GPSNaviActivity;
import com.TalleVik.LoveSkating.activity.NeiborListActivity;
import com.TalleVik.LoveSkating.activity.NeiborSkiActivity;
import com.TalleVik.LoveSkating.activity.SelectListActivity;
import com.TalleVik.LoveSkating.activity.SelectSkiListActivity;
import com.TalleVik.LoveSkating.activity.SkiDetailActivity;
import com.TalleVik.LoveSkating.activity.SkiIndexActivity;
import com.TalleVik.LoveSkating.activity.SkiListActivity;
import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.amap.api.services.core.PoiItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Set;
import java.util.stream.Collectors;


public class RinkTest extends AppTest {
	/**
	 * Counts the adapter rows behind a list id. A pull-to-refresh wrapper is a layout, not an
	 * AdapterView, so it is unwrapped to its inner list first; without that the cast below would
	 * fail.
	 */
	static int rows(Activity screen, int list) {
		View v = screen.findViewById(list);
		if (v instanceof PullToRefreshAdapterViewBase)
			v = ((PullToRefreshAdapterViewBase<?>) v).getRefreshableView();
		return ((AdapterView<?>) v).getAdapter().getCount();
	}

	/** Lets the screen draw its next frames, as it does after a change: views that asked for a layout get it. */
	static void frames() {
		// Running the main looper forward lets queued layout passes run, so getChildCount
		// afterwards counts the row views actually laid out, not only the adapter's items.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** Taps the area label and picks an area in the popup that opens. */
	static void pickArea(Activity screen, String name) {
		screen.findViewById(R.id.area_id).performClick();
		// The popup is taken as the latest one the application shadow has seen, so this lookup has
		// to follow straight after the click that shows it.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ListView areas = (ListView) popup.getContentView().findViewById(R.id.open_city_list);
		// Every row whose CityModel name matches is clicked; a name with no row clicks nothing.
		for (int i = 0; i < areas.getCount(); i++)
			if (name.equals(((com.TalleVik.LoveSkating.model.CityModel) areas.getItemAtPosition(i)).name))
				areas.performItemClick(areas.getAdapter().getView(i, null, areas), i, i);
		assertTrue(!popup.isShowing());
	}

	@Test
	public void nearbyRinksShowAsCardsAndMarkersAndACardOpensItsRink() throws Exception {
		locateAt(39.9087, 116.4575); // at 冰纷万象滑冰场
		SkiIndexActivity index = open(SkiIndexActivity.class);
		// The nearby screen is then opened with the intent the index screen started, so it also
		// receives any extras the wzid tile puts in.
		index.findViewById(R.id.wzid).performClick();
		final NeiborSkiActivity screen = open(NeiborSkiActivity.class, started(index));
		final ViewPager pager = (ViewPager) screen.findViewById(R.id.pager);
		waitFor(() -> pager.getAdapter() != null);
		// One card per rink in the fixture: the nearby screen shows every rink, not one page of
		// them.
		assertEquals(server.rows("rinks").size(), pager.getAdapter().getCount());
		assertTrue(texts(screen).contains("冰纷万象滑冰场 | 人均：120 | 电话：010-55501002 | 地址：北京市朝阳区建国门外大街"));
		AMap map = ((MapView) screen.findViewById(R.id.map)).getMap();
		assertEquals(server.rows("rinks").size(), map.getMapScreenMarkers().size());
		// The first marker carries the highlighted icon while the first card is the current one.
		assertEquals(R.drawable.pic_ditu_h, map.getMapScreenMarkers().get(0).getIcon().resId);

		// After settle, the marker titled like the third card must be the only titled one with
		// pic_ditu_h, and the camera must centre on it.
		pager.setCurrentItem(2); // swipe to the third card
		settle();
		String third = pager.getAdapter().getPageTitle(2).toString();
		for (Marker m : map.getMapScreenMarkers())
			if (m.getTitle() != null)
				assertEquals(m.getTitle().equals(third) ? R.drawable.pic_ditu_h : R.drawable.pic_ditu_n, m.getIcon().resId);
		// markerAt compares coordinates with ==, so the camera target must equal that marker's
		// position exactly, not merely lie near it.
		assertEquals(third, markerAt(map, map.getCameraTarget().latitude, map.getCameraTarget().longitude).getTitle());

		View card = ((Fragment) pager.getAdapter().instantiateItem(pager, 2)).getView();
		assertEquals(third, ((TextView) card.findViewById(R.id.ski_name)).getText().toString());
		card.findViewById(R.id.gotoski).performClick();
		Intent detail = started(screen);
		assertEquals(SkiDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The detail intent is tied back to the card by looking its id extra up in the fixture
		// rows and comparing that row's name with the card title.
		assertEquals(third, server.rows("rinks").stream().filter(r -> r.s("id").equals(detail.getStringExtra("id"))).findFirst().get().s("name"));
	}

	@Test
	public void nearbyRinksFollowTheNextFix() throws Exception {
		locateAt(39.9087, 116.4575);
		final NeiborSkiActivity screen = open(NeiborSkiActivity.class);
		final ViewPager pager = (ViewPager) screen.findViewById(R.id.pager);
		waitFor(() -> pager.getAdapter() != null);
		settle();
		// Wrapped in AMapLocation this fix keeps error code 0, so it counts as a fix, not as a
		// failure.
		Location shanghai = new Location(LocationManager.GPS_PROVIDER); // the next fix, in 上海
		shanghai.setLatitude(31.2304);
		shanghai.setLongitude(121.5441);
		screen.onLocationChanged(new AMapLocation(shanghai));
		// The first card turning to 浦东冰上中心 shows the list was reloaded around the new position.
		waitFor(() -> "浦东冰上中心".equals(pager.getAdapter().getPageTitle(0).toString()));
		settle();
		AMap map = ((MapView) screen.findViewById(R.id.map)).getMap();
		// The marker count still equals the rink count, so the reload replaced the earlier markers
		// instead of adding a second set.
		assertEquals(server.rows("rinks").size(), map.getMapScreenMarkers().size()); // each rink once
		View card = ((Fragment) pager.getAdapter().instantiateItem(pager, 0)).getView();
		assertEquals("浦东冰上中心", ((TextView) card.findViewById(R.id.ski_name)).getText().toString());
	}

	@Test
	public void nearbyRinkCardsComeBackAfterARotation() throws Exception {
		locateAt(39.9087, 116.4575);
		// A controller is built by hand because recreate below needs one; setup takes the activity
		// through creation to a resumed, visible state.
		ActivityController<NeiborSkiActivity> rotating = Robolectric.buildActivity(NeiborSkiActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), NeiborSkiActivity.class)).setup();
		waitFor(() -> ((ViewPager) rotating.get().findViewById(R.id.pager)).getAdapter() != null);
		settle();
		// recreate destroys and rebuilds the activity as a configuration change does, so the pager
		// must be looked up again on the new instance.
		rotating.recreate();
		final ViewPager pager = (ViewPager) rotating.get().findViewById(R.id.pager);
		waitFor(() -> pager.getAdapter() != null);
		settle();
		View card = ((Fragment) pager.getAdapter().instantiateItem(pager, 0)).getView();
		assertEquals("冰纷万象滑冰场", ((TextView) card.findViewById(R.id.ski_name)).getText().toString());
	}

	/**
	 * Returns the first titled marker at exactly these coordinates, or null when none matches;
	 * untitled markers never match.
	 */
	static Marker markerAt(AMap map, double lat, double lng) {
		for (Marker m : map.getMapScreenMarkers())
			if (m.getTitle() != null && m.getPosition().latitude == lat && m.getPosition().longitude == lng)
				return m;
		return null;
	}

	@Test
	public void rinksOfTheChosenAreaArePagedAndARowOpensItsDetails() throws Exception {
		locateAt(39.9087, 116.4575);
		final SkiListActivity screen = open(SkiListActivity.class);
		// Five is the page size the rink list asks for, so a full first page has five rows.
		waitFor(() -> rows(screen, R.id.ski_list) == 5);
		assertEquals("北京", ((TextView) screen.findViewById(R.id.area_id)).getText().toString());
		// The list row has a space after 人均： and no 电话： or 地址： labels, unlike the nearby card's
		// text.
		assertTrue(texts(screen).contains("冰纷万象滑冰场 | 人均： 120 | 010-55501002 | 北京市朝阳区建国门外大街"));
		View scroll = screen.findViewById(R.id.scroll_data);
		// Each pull-up loads the next page: the first adds 北京's sixth rink, the second finds
		// nothing more and shows the last-page toast.
		pull(scroll, false);
		assertEquals(6, rows(screen, R.id.ski_list)); // 北京's sixth rink
		pull(scroll, false);
		assertEquals("已经最后一页", ShadowToast.getTextOfLatestToast());

		pickArea(screen, "上海");
		waitFor(() -> rows(screen, R.id.ski_list) == 1);
		assertTrue(texts(screen).contains("浦东冰上中心"));
		// Choosing 上海 stores its area id, 2, under area_content in the app preferences.
		assertEquals("2", prefs().getString("area_content", ""));
		AdapterView<?> list = (AdapterView<?>) screen.findViewById(R.id.ski_list);
		// performClick on a freshly built row only fires a listener set on that row view itself,
		// so this needs the adapter to give each row its own click handling.
		list.getAdapter().getView(0, null, list).performClick();
		Intent detail = started(screen);
		assertEquals(SkiDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(server.rows("rinks").stream().filter(r -> r.s("name").equals("浦东冰上中心")).findFirst().get().s("id"),
				detail.getStringExtra("id"));

		// the picker variant pages the same way and hands the rink back
		final SelectSkiListActivity pick = open(SelectSkiListActivity.class);
		waitFor(() -> rows(pick, R.id.ski_list) == 5);
		pull(pick.findViewById(R.id.scroll_data), false);
		assertEquals(6, rows(pick, R.id.ski_list));
		list = (AdapterView<?>) pick.findViewById(R.id.ski_list);
		// Position 5 is the row that arrived with the second page.
		list.getAdapter().getView(5, null, list).performClick();
		assertTrue(pick.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
		assertEquals(((com.TalleVik.LoveSkating.model.SkiModel) list.getAdapter().getItem(5)).name,
				shadowOf(pick).getResultIntent().getStringExtra("name"));
	}

	@Test
	public void rinksLoadWhenNoAreaIsMarkedDefault() throws Exception {
		locateAt(39.9087, 116.4575);
		// The first-page answers are fetched from the working server and replayed; the two list
		// endpoints are queried with different parameter names, lon and pagesize against lng and
		// pageSize.
		String nearest = post("/api/rink/rink_list", "lat=39.9087&lon=116.4575&page=1&pagesize=5");
		// In the open_area answer 北京 has is_default "2" and 上海 has no is_default at all; each of
		// the three lists must still load five rows.
		troubledServer("/api/rink/open_area", "{\"code\":\"0\",\"msg\":\"\",\"rs\":[{\"id\":\"1\",\"name\":\"北京\",\"is_default\":\"2\"},"
				+ "{\"id\":\"2\",\"name\":\"上海\"}]}", "/api/rink/rink_list", nearest,
				"/api/tryst/rink_list", post("/api/tryst/rink_list", "lat=39.9087&lng=116.4575&page=1&pageSize=5"));
		final SkiListActivity screen = open(SkiListActivity.class);
		waitFor(() -> rows(screen, R.id.ski_list) == 5);
		assertTrue(texts(screen).contains("冰纷万象滑冰场"));
		final SelectSkiListActivity pick = open(SelectSkiListActivity.class);
		waitFor(() -> rows(pick, R.id.ski_list) == 5);
		assertTrue(texts(pick).contains("冰纷万象滑冰场"));
		final SelectListActivity meetup = open(SelectListActivity.class,
				new Intent().putExtra("lng", "116.4575").putExtra("lat", "39.9087"));
		waitFor(() -> rows(meetup, R.id.ski_list) == 5);
		// After initLocation the list must still hold exactly five rows, not a page loaded twice.
		meetup.initLocation();
		settle();
		assertEquals(5, rows(meetup, R.id.ski_list));
	}

	@Test
	public void aRinkListPullThatFailsStopsItsSpinnerAndLeavesNoStaleRows() throws Exception {
		locateAt(39.9087, 116.4575);
		final SkiListActivity screen = open(SkiListActivity.class);
		waitFor(() -> rows(screen, R.id.ski_list) == 5);
		ListView list = (ListView) screen.findViewById(R.id.ski_list);
		frames();
		assertEquals(5, list.getChildCount());
		troubledServer(); // no answer
		pull(list, true);
		// The child count is read after frames, so it reflects the layout made after the failed
		// refresh, not the one from before it.
		frames();
		assertEquals(0, list.getChildCount()); // no row of the old page stays to be tapped

		backToServer();
		final SelectSkiListActivity pick = open(SelectSkiListActivity.class);
		waitFor(() -> rows(pick, R.id.ski_list) == 5);
		list = (ListView) pick.findViewById(R.id.ski_list);
		frames();
		// A BUSY answer must give the 服务器忙 toast, stop the spinner and, once drawn, leave no rows.
		troubledServer("/api/rink/rink_list", BUSY);
		pull(list, true);
		assertEquals("服务器忙", ShadowToast.getTextOfLatestToast());
		assertFalse(refreshing(list));
		frames();
		assertEquals(0, list.getChildCount());
		// An answer that is not JSON at all must also end the refresh.
		troubledServer("/api/rink/rink_list", "<html>");
		pull(list, true);
		assertFalse(refreshing(list));

		backToServer();
		final SelectListActivity meetup = open(SelectListActivity.class,
				new Intent().putExtra("lng", "116.4575").putExtra("lat", "39.9087"));
		waitFor(() -> rows(meetup, R.id.ski_list) == 5);
		list = (ListView) meetup.findViewById(R.id.ski_list);
		frames();
		// The meetup list reads /api/tryst/rink_list, so its failures are set on that path rather
		// than on /api/rink/rink_list.
		troubledServer("/api/tryst/rink_list", BUSY);
		pull(list, true);
		assertEquals("服务器忙", ShadowToast.getTextOfLatestToast());
		assertFalse(refreshing(list));
		frames();
		assertEquals(0, list.getChildCount());
		troubledServer("/api/tryst/rink_list", "<html>");
		pull(list, true);
		assertFalse(refreshing(list));
	}

	@Test
	public void aRinkPickedForAMeetupGoesBackWithItsIdAndName() throws Exception {
		// No position is set in this test, so the order comes only from the lng and lat extras.
		final SelectListActivity screen = open(SelectListActivity.class,
				new Intent().putExtra("lng", "116.4575").putExtra("lat", "39.9087"));
		waitFor(() -> rows(screen, R.id.ski_list) == 5);
		assertTrue(texts(screen).contains("冰纷万象滑冰场")); // the nearest first
		AdapterView<?> list = (AdapterView<?>) screen.findViewById(R.id.ski_list);
		list.getAdapter().getView(0, null, list).performClick();
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertEquals("冰纷万象滑冰场", shadowOf(screen).getResultIntent().getStringExtra("name"));
		assertEquals("2", shadowOf(screen).getResultIntent().getStringExtra("id"));
	}

	@Test
	public void aRinkOfAChosenAreaIsPickedForAMeetup() throws Exception {
		locateAt(39.9087, 116.4575);
		final SelectListActivity screen = open(SelectListActivity.class,
				new Intent().putExtra("lng", "116.4575").putExtra("lat", "39.9087"));
		waitFor(() -> rows(screen, R.id.ski_list) == 5);
		screen.initLocation(); // fills the area popup, which nothing on this screen does yet
		waitFor(() -> "北京".equals(((TextView) screen.findViewById(R.id.area_id)).getText().toString()));
		final ListView list = (ListView) screen.findViewById(R.id.ski_list);
		// Each row's text must equal one entry of this set, so entries are built in the same form:
		// the rink name followed by " | ".
		Set<String> beijing = server.rows("rinks").stream().filter(r -> r.s("area").equals("1"))
				.map(r -> r.s("name") + " | ").collect(Collectors.toSet());
		assertEquals(5, rows(screen, R.id.ski_list)); // the default area's first page
		for (int i = 0; i < 5; i++)
			assertTrue(beijing.contains(texts(list.getAdapter().getView(i, null, list))));
		// Picking 北京 again reloads its first page; the pull-up after it must add only 北京's sixth
		// rink.
		pickArea(screen, "北京");
		waitFor(() -> rows(screen, R.id.ski_list) == 5);
		pull(list, false);
		assertEquals(6, rows(screen, R.id.ski_list)); // 北京's sixth rink, and no other area's
		for (int i = 0; i < 6; i++)
			assertTrue(beijing.contains(texts(list.getAdapter().getView(i, null, list))));

		pickArea(screen, "上海");
		waitFor(() -> rows(screen, R.id.ski_list) == 1);
		// A pull-down on 上海's single rink must reload that same one row.
		pull(list, true);
		assertEquals(1, rows(screen, R.id.ski_list));
		list.getAdapter().getView(0, null, list).performClick();
		assertEquals("浦东冰上中心", shadowOf(screen).getResultIntent().getStringExtra("name"));
		assertEquals("7", shadowOf(screen).getResultIntent().getStringExtra("id"));
	}

	@Test
	public void rinkDetailsShowAndNavigationGetsStartAndEnd() throws Exception {
		locateAt(39.9580, 116.2830); // at 世纪星滑冰场
		final SkiListActivity list = open(SkiListActivity.class);
		waitFor(() -> rows(list, R.id.ski_list) == 5);
		AdapterView<?> rows = (AdapterView<?>) list.findViewById(R.id.ski_list);
		rows.getAdapter().getView(0, null, rows).performClick();
		final SkiDetailActivity screen = open(SkiDetailActivity.class, started(list));
		waitFor(() -> texts(screen).contains("世纪星滑冰场"));
		assertTrue(texts(screen).contains("北京市海淀区西四环北路"));
		// The detail pager holds this rink's two pictures.
		assertEquals(2, ((ViewPager) screen.findViewById(R.id.view_pager)).getAdapter().getCount());
		assertTrue(shownHtml((WebView) screen.findViewById(R.id.ski_info)).contains("面积1800平方米"));
		screen.findViewById(R.id.ski_phone).performClick(); // the first of its two numbers
		assertEquals("tel:010-55501001", started(screen).getData().toString());

		screen.findViewById(R.id.goto_ski).performClick();
		Intent navi = started(screen);
		assertEquals(GPSNaviActivity.class.getName(), navi.getComponent().getClassName());
		GPSNaviActivity go = open(GPSNaviActivity.class, navi);
		// The start is printed from the device fix and the end from the rink's stored strings, so
		// the start drops trailing zeros, 39.958, while the end keeps 39.9580 as given.
		assertTrue(texts(go).contains("起点：39.958,116.283 | 终点：39.9580,116.2830"));

		// a rink with no pictures yet, whose info has a style in percent and a number sign
		String info = "<p style='width:100%'>1号冰面 #2 开放</p>";
		// The replaced details answer has no picture field, so the pager must come up with no
		// pages.
		troubledServer("/api/rink/rink_details", "{\"code\":\"0\",\"msg\":\"\",\"rs\":{\"id\":\"8\",\"name\":\"新冰场\","
				+ "\"phone\":\"010-55501008\",\"address\":\"北京市朝阳区\",\"latitude\":\"39.9\",\"longitude\":\"116.4\",\"info\":\"" + info + "\"}}");
		final SkiDetailActivity bare = open(SkiDetailActivity.class, new Intent().putExtra("id", "8"));
		waitFor(() -> texts(bare).contains("新冰场"));
		assertEquals(0, ((ViewPager) bare.findViewById(R.id.view_pager)).getAdapter().getCount());
		// WebView.loadData treats % and # specially, so this checks the info reaches the view with
		// both characters intact.
		assertEquals(info, shownHtml((WebView) bare.findViewById(R.id.ski_info)));
	}

	@Test
	public void nearbyPlacesAreSearchedByKeywordAndOneGoesBackAsTheAddress() throws Exception {
		locateAt(39.993743, 116.472995);
		final NeiborListActivity screen = open(NeiborListActivity.class);
		// The places come from the search service's answer, so only relative checks follow,
		// against the unfiltered count kept in all.
		waitFor(() -> rows(screen, R.id.pull_refresh_comment_list) > 0);
		int all = rows(screen, R.id.pull_refresh_comment_list);
		frames();
		assertTrue(((PullToRefreshGridView) screen.findViewById(R.id.pull_refresh_comment_list)).getRefreshableView().getChildCount() > 0);
		((EditText) screen.findViewById(R.id.input_edittext)).setText("游泳馆");
		screen.findViewById(R.id.btn_search).performClick();
		settle();
		// A keyword with no match must empty the grid, both the adapter and the drawn cells, and
		// show the not-found toast.
		assertEquals("对不起没有找到相关数据", ShadowToast.getTextOfLatestToast());
		assertEquals(0, rows(screen, R.id.pull_refresh_comment_list));
		frames();
		assertEquals(0, ((PullToRefreshGridView) screen.findViewById(R.id.pull_refresh_comment_list)).getRefreshableView().getChildCount());
		((EditText) screen.findViewById(R.id.input_edittext)).setText("冰");
		screen.findViewById(R.id.btn_search).performClick();
		settle();
		GridView list = ((PullToRefreshGridView) screen.findViewById(R.id.pull_refresh_comment_list)).getRefreshableView();
		// The filtered result must be non-empty and smaller than the unfiltered one.
		assertTrue(list.getCount() > 0 && list.getCount() < all);
		for (int i = 0; i < list.getCount(); i++)
			assertTrue(((PoiItem) list.getItemAtPosition(i)).getTitle().contains("冰"));
		assertEquals("望京冰上运动中心", ((PoiItem) list.getItemAtPosition(0)).getTitle()); // the nearest first
		assertTrue(texts(screen).contains("望京冰上运动中心 | 北京市朝阳区望京街10号"));
		PullToRefreshGridView places = (PullToRefreshGridView) screen.findViewById(R.id.pull_refresh_comment_list);
		places.setRefreshing(false); // a pull-down whose search fails (no network): the search SDK answers a non-zero code
		// The search callback reports failure with no result; the grid must then leave the
		// refreshing state.
		screen.onPoiSearched(null, 27);
		assertFalse(refreshing(places));
		settle();
		// Picking the second place finishes the screen with that place's title as the address
		// extra.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertEquals(((PoiItem) list.getItemAtPosition(1)).getTitle(), shadowOf(screen).getResultIntent().getStringExtra("address"));

	}
}
