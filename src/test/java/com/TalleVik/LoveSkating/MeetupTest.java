/*
 * Drives the meetup screens through Robolectric: the nearby list with its paging, tabs and failing
 * replies, publishing a meetup with photos that pass through the crop screen, and the IM unread
 * icon and conversation list. Each test logs in, usually fixes a location with locateAt, and then
 * moves from screen to screen by clicking and opening the intent that the click started, so a
 * started/open pair follows each navigation step. The @Before method resets the static unread
 * count and conversation list of RongIMClientWrapper, because static state would otherwise carry
 * over from one test to the next. Helpers find rows by their shown text, read which drawable
 * resource the message icon uses, and fetch the pull-to-refresh listener by reflection so a
 * refresh can run without a gesture.
 */
package com.TalleVik.LoveSkating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.TalleVik.LoveSkating.activity.ConversationMainActivity;
import com.TalleVik.LoveSkating.activity.GalleryImagesActivity;
import com.TalleVik.LoveSkating.activity.SelectListActivity;
import com.TalleVik.LoveSkating.activity.SendActivity;
import com.TalleVik.LoveSkating.activity.YueHuaActivity;
import com.TalleVik.LoveSkating.imagecrop.CropActivity;
import com.TalleVik.LoveSkating.model.YueHuaModelImage;
import com.base.myapplication.IceIndexActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.meetme.android.horizontallistview.HorizontalListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.Arrays;

import io.rong.imkit.ConversationActivity;
import io.rong.imkit.RongIMClientWrapper;
import io.rong.imlib.model.Message;

public class MeetupTest extends AppTest {

	@Before
	public void noMessagesYet() throws Exception {
		// unread is private, so it is set by reflection; set is given a null target because the
		// field is static.
		Field unread = RongIMClientWrapper.class.getDeclaredField("unread");
		unread.setAccessible(true);
		unread.set(null, 0);
		// Clearing the static list keeps conversations left by an earlier test out of this test's
		// conversation screen.
		RongIMClientWrapper.conversations.clear();
	}

	/** The app starts with this user's stored login, as SkiApplication does: the IM event glue connects. */
	private void startLoggedIn(String phone) throws Exception {
		login(phone);
		// The static mRongCloudInstance is set back to null before init, so each test calls init
		// from the same starting state.
		Field f = RongCloudEvent.class.getDeclaredField("mRongCloudInstance");
		f.setAccessible(true);
		f.set(null, null);
		RongCloudEvent.init(RuntimeEnvironment.getApplication());
		settle();
	}

	/** Home → 约滑, and the meetups of the first page. */
	private YueHuaActivity openMeetups() throws Exception {
		IceIndexActivity home = open(IceIndexActivity.class);
		home.findViewById(R.id.yuehua).performClick();
		YueHuaActivity y = open(YueHuaActivity.class, started(home));
		final ListView list = list(y);
		// getCount here includes the list's header and footer views, unlike count below, so the
		// wait is on the raw adapter size.
		waitFor(() -> list.getAdapter().getCount() > 2);
		settle();
		return y;
	}

	private static ListView list(Activity y) {
		// The id names the PullToRefreshListView; the ListView inside it is the one that holds the
		// adapter and the row views.
		return ((PullToRefreshListView) y.findViewById(R.id.pull_refresh_listll)).getRefreshableView();
	}

	/** The list row that shows the text. */
	private static View row(Activity y, String text) {
		// Only rows that are laid out as children are searched, so a row scrolled out of view is
		// not found; the error message lists the texts of the whole list.
		ListView list = list(y);
		for (int i = 0; i < list.getChildCount(); i++)
			if (texts(list.getChildAt(i)).contains(text))
				return list.getChildAt(i);
		throw new AssertionError("no row " + text + " in " + texts(list));
	}

	private static int icon(Activity y) {
		// Gives the resource id the icon's drawable was created from, so tests compare R.drawable
		// ids instead of pixels.
		return shadowOf(((ImageView) y.findViewById(R.id.message_icon_id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void meetupsNearMe_photosChatAndConversations() throws Exception {
		// startLoggedIn is used instead of login, so the IM glue is connected before a message
		// arrives later in this test.
		startLoggedIn("13900000002");
		locateAt(39.95, 116.28);
		YueHuaActivity y = openMeetups();
		View row = row(y, "周末一起练花滑");
		// The row's texts are checked as one string joined by " | ": the publisher's name comes
		// first, then distance, theme and rink, in that order.
		assertTrue(texts(row), texts(row).startsWith("冰上飞燕 | ") && texts(row).contains("0.9km | 周末一起练花滑 | 世纪星滑冰场"));
		assertTrue(texts(row).contains("费用：AA | 新手友好"));

		HorizontalListView photos = (HorizontalListView) row.findViewById(R.id.teachvedioid);
		// Child 1 at position 1 is the second photo, so the gallery shows "2/2", the photo's place
		// out of the row's photo count.
		photos.performItemClick(photos.getChildAt(1), 1, 1);
		GalleryImagesActivity gallery = open(GalleryImagesActivity.class, started(y));
		assertTrue(texts(gallery), texts(gallery).contains("2/2"));

		row.findViewById(R.id.y_message).performClick();
		Intent chat = started(y);
		assertEquals(ConversationActivity.class.getName(), chat.getComponent().getClassName());
		assertTrue(texts(open(ConversationActivity.class, chat)).contains("冰上飞燕"));

		// The icon shows message_icn before any message and switches to message_icn_show once a
		// received message has been handled on the looper.
		assertEquals(R.drawable.message_icn, icon(y));
		RongIMClientWrapper.receiveMessage(new Message("im1", "周末见"));
		settle();
		assertEquals(R.drawable.message_icn_show, icon(y));

		y.findViewById(R.id.message_icon_id).performClick();
		settle();
		assertEquals(ConversationMainActivity.class.getName(), started(y).getComponent().getClassName());
	}

	/** A photo on the device, as the camera or the gallery leaves it. */
	private static String photo(String path, int colour) throws Exception {
		// The parent directories are created first, so the FileOutputStream can write under DCIM
		// or under the camera's output path even when they do not exist yet.
		new File(path).getParentFile().mkdirs();
		// A solid 400x300 picture of one colour, so a later pixel check can tell which photo ended
		// up in which place.
		Bitmap b = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		b.eraseColor(colour);
		try (FileOutputStream out = new FileOutputStream(path)) {
			b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return path;
	}

	/** Picks in a photo slot's popup: btn_take_photo or btn_pick_photo. */
	private static Intent choose(Activity s, int slot, int item) {
		s.findViewById(slot).performClick();
		// The slot's click opens a popup; its content view holds both buttons, and the clicked one
		// starts the camera or gallery intent that started then returns.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
		return started(s);
	}

	/** The crop screen that the slot opened: 确定, and its result back to the screen. */
	private static void crop(Activity s) {
		// Call this after the photo's result has been delivered: the intent started then is the
		// crop request. Its result is handed back with that same intent, as the system would
		// return it.
		Intent c = started(s);
		CropActivity crop = open(CropActivity.class, c);
		crop.findViewById(R.id.txt_ok).performClick();
		shadowOf(s).receiveResult(c, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
	}

	private static void pullDown(Activity y) throws Exception {
		PullToRefreshListView ptr = (PullToRefreshListView) y.findViewById(R.id.pull_refresh_listll);
		// The listener is called directly; onPullDownToRefresh runs the same refresh that a pull
		// gesture would start.
		refreshListener(ptr).onPullDownToRefresh(ptr);
	}

	@SuppressWarnings("unchecked")
	private static PullToRefreshBase.OnRefreshListener2<ListView> refreshListener(PullToRefreshListView ptr) throws Exception {
		// The listener sits in a private field of PullToRefreshBase, so reflection reads it, and
		// the generic cast is unchecked.
		Field l = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		l.setAccessible(true);
		return (PullToRefreshBase.OnRefreshListener2<ListView>) l.get(ptr);
	}

	private static void ok(AlertDialog dialog) {
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs whatever the click posted, so in publishAMeetup the date
		// dialog's OK has opened the time dialog before getLatestDialog reads it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void publishAMeetup() throws Exception {
		login("13900000002");
		locateAt(39.95, 116.28);
		final YueHuaActivity y = openMeetups();
		y.findViewById(R.id.send_bg).performClick();
		final SendActivity s = open(SendActivity.class, started(y));
		((EditText) s.findViewById(R.id.input_theme)).setText("周六速滑");
		((EditText) s.findViewById(R.id.input_content)).setText("一起练习");
		s.findViewById(R.id.male).performClick();
		s.findViewById(R.id.aa).performClick();
		s.findViewById(R.id.date_pick).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from zero, so month 11 is shown as 12 in date_time.
		date.updateDate(2026, 11, 20);
		ok(date);
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(9, 5);
		ok(time);
		// The assert shows that the hour and minute are written without zero padding.
		assertEquals("2026-12-20 9:5", ((TextView) s.findViewById(R.id.date_time)).getText().toString());
		s.findViewById(R.id.address).performClick();
		Intent rinks = started(s);
		assertEquals(SelectListActivity.class.getName(), rinks.getComponent().getClassName());
		// SelectListActivity is not run; its result, a rink id and name, is delivered directly,
		// and the name then appears on the form.
		shadowOf(s).receiveResult(rinks, Activity.RESULT_OK, new Intent().putExtra("id", "2").putExtra("name", "冰纷万象滑冰场"));
		assertTrue(texts(s).contains("冰纷万象滑冰场"));

		String picked = photo(Environment.getExternalStorageDirectory() + "/DCIM/ice.jpg", Color.BLUE);
		shadowOf(s).receiveResult(choose(s, R.id.first, R.id.btn_pick_photo), Activity.RESULT_OK,
				new Intent().setData(Uri.parse("file://" + picked)));
		crop(s);
		Intent camera = choose(s, R.id.sencond, R.id.btn_take_photo);
		// The camera intent names its output file in EXTRA_OUTPUT; the test writes the red photo
		// there and then answers RESULT_OK with an empty intent.
		photo(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath(), Color.RED);
		shadowOf(s).receiveResult(camera, Activity.RESULT_OK, new Intent());
		crop(s);

		s.findViewById(R.id.commit_id).performClick();
		// Publishing finishes the screen asynchronously, so the test waits for isFinishing before
		// it reads the toast.
		waitFor(() -> s.isFinishing());
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		// A pull down reloads the first page, which brings the new meetup into the list.
		pullDown(y);
		waitFor(() -> texts(list(y)).contains("周六速滑"));
		View row = row(y, "周六速滑");
		assertTrue(texts(row), texts(row).startsWith("滑冰老王 | ") && texts(row).contains("0.0km | 周六速滑 | 冰纷万象滑冰场 | 2026-12-20 9:5 | 费用：AA | 一起练习"));
		HorizontalListView photos = (HorizontalListView) row.findViewById(R.id.teachvedioid);
		assertEquals(2, photos.getChildCount());
		StringBuilder colours = new StringBuilder();
		// Each uploaded photo is fetched from its URL and the pixel at (50,50) is sampled; "blue
		// red " shows that the first slot's photo comes before the second's.
		for (int i = 0; i < 2; i++) {
			String url = ((YueHuaModelImage) photos.getAdapter().getItem(i)).tryst_skate_pic;
			try (InputStream in = new URL(url).openStream()) {
				int p = BitmapFactory.decodeStream(in).getPixel(50, 50);
				colours.append(Color.blue(p) > Color.red(p) ? "blue " : "red ");
			}
		}
		assertEquals("photos in slot order", "blue red ", colours.toString());
	}

	@Test
	public void publishAMeetup_galleryPickWithoutAFilePathAfterAPhoto() throws Exception {
		login("13900000002");
		// SendActivity is opened directly with lng and lat given as string extras, which skips the
		// list screen.
		SendActivity s = open(SendActivity.class, new Intent().putExtra("lng", "116.28").putExtra("lat", "39.95"));
		Intent camera = choose(s, R.id.first, R.id.btn_take_photo);
		photo(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath(), Color.RED);
		shadowOf(s).receiveResult(camera, Activity.RESULT_OK, new Intent());
		crop(s);
		// The cursor for this content Uri has _id and mime_type columns but no file path column.
		Uri picked = Uri.parse("content://com.google.android.apps.photos.contentprovider/0/1/7");
		RoboCursor noPath = new RoboCursor();
		noPath.setColumnNames(Arrays.asList("_id", "mime_type"));
		noPath.setResults(new Object[][] { { 7L, "image/jpeg" } });
		shadowOf(s.getContentResolver()).setCursor(picked, noPath);
		shadowOf(s).receiveResult(choose(s, R.id.first, R.id.btn_pick_photo), Activity.RESULT_OK, new Intent().setData(picked));
		// started gives null here: a pick whose file path can't be read starts no activity, in
		// particular no second crop of the earlier camera photo.
		assertNull("the earlier photo went to crop", started(s));
	}

	@Test
	public void publishAMeetup_eachEmptyRequiredFieldHasItsMessage() throws Exception {
		login("13900000002");
		SendActivity s = open(SendActivity.class, new Intent().putExtra("lng", "116.28").putExtra("lat", "39.95"));
		View publish = s.findViewById(R.id.commit_id);
		// Each press with the next required field still empty shows that field's message, in this
		// order: theme, target type, time, cost, rink.
		publish.performClick();
		assertEquals("请输入约会主题", ShadowToast.getTextOfLatestToast());
		((EditText) s.findViewById(R.id.input_theme)).setText("周六速滑");
		publish.performClick();
		assertEquals("请选择约会对象类型", ShadowToast.getTextOfLatestToast());
		s.findViewById(R.id.no_sex).performClick();
		publish.performClick();
		assertEquals("请选择时间", ShadowToast.getTextOfLatestToast());
		s.findViewById(R.id.date_pick).performClick();
		// Both pickers are confirmed with their preset values: the date first, and then the time
		// dialog that the date's OK opened.
		ok((AlertDialog) ShadowDialog.getLatestDialog());
		ok((AlertDialog) ShadowDialog.getLatestDialog());
		publish.performClick();
		assertEquals("请选择费用类型", ShadowToast.getTextOfLatestToast());
		s.findViewById(R.id.gonggong).performClick();
		publish.performClick();
		assertEquals("请选择约会冰场", ShadowToast.getTextOfLatestToast());
		settle();
		// After settle any request would have reached the server, and the meetups table still has
		// its 3 rows, so no rejected attempt saved anything.
		assertEquals(3, server.rows("meetups").size());
	}

	private static int count(ListView list) {
		// The adapter count without header and footer views is the number of meetup rows.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	@Test
	public void meetupsNearMe_pagesAndTabs() throws Exception {
		String token = login("13900000001").getString("token");
		// Ten meetups go in as user 1 on top of the 3 stored ones: 13 in all, so the first page
		// shows 10 and one pull up adds the last 3.
		for (int i = 1; i <= 10; i++)
			post("/api/tryst/publish_tryst", "uid=1&token=" + token + "&title=" + enc("约滑" + i)
					+ "&remark=&tryst_target=0&cost=1&rink_id=2&tryst_time=2026-1-1%2010:0");
		login("13900000002");
		locateAt(39.95, 116.28);
		final YueHuaActivity y = openMeetups();
		final ListView list = list(y);
		assertEquals(10, count(list));
		PullToRefreshListView ptr = (PullToRefreshListView) y.findViewById(R.id.pull_refresh_listll);
		refreshListener(ptr).onPullUpToRefresh(ptr);
		waitFor(() -> count(list) > 10);
		assertEquals(13, count(list));
		refreshListener(ptr).onPullUpToRefresh(ptr);
		// A third pull up after all 13 rows gives the last-page message.
		assertEquals("已经最后一页", ShadowToast.getTextOfLatestToast());

		y.findViewById(R.id.one).performClick();
		waitFor(() -> count(list) == 10);
		settle();
		// Tab one reloads a page of 10 rows headed by the row checked here.
		assertTrue(texts(list), texts(list).startsWith("冰上飞燕 | ") && texts(list).contains("15.8km | 约滑10 | 冰纷万象滑冰场"));
	}

	@Test
	public void meetupsNearMe_serverInTrouble() throws Exception {
		login("13900000002");
		locateAt(39.95, 116.28);
		final YueHuaActivity y = openMeetups();
		final ListView list = list(y);
		// BUSY for the list path makes the pull down show 服务器忙; both pull directions must end with
		// the spinner stopped.
		troubledServer("/api/tryst/tryst_list", BUSY);
		pull(list, true);
		assertEquals("服务器忙", ShadowToast.getTextOfLatestToast());
		assertFalse(refreshing(list));
		pull(list, false);
		assertFalse(refreshing(list));

		backToServer();
		pull(list, true);
		waitFor(() -> count(list) > 2);
		// A reply of "<html>" is not JSON; tab one and the pulls that follow it must still leave
		// no spinner running.
		troubledServer("/api/tryst/tryst_list", "<html>");
		y.findViewById(R.id.one).performClick();
		settle();
		// the user scrolls the rows still shown
		list.scrollListBy(list.getHeight());
		pull(list, true);
		assertFalse(refreshing(list));
		pull(list, false);
		assertFalse(refreshing(list));
	}

	@Test
	public void meetupsNearMe_noLocationFixClosesTheScreen() throws Exception {
		login("13900000002");
		IceIndexActivity home = open(IceIndexActivity.class);
		home.findViewById(R.id.yuehua).performClick();
		YueHuaActivity y = open(YueHuaActivity.class, started(home));
		settle();
		// Without locateAt the screen gets no location fix, so it shows this message and finishes.
		assertEquals("定位失败，请授权定位功能", ShadowToast.getTextOfLatestToast());
		assertTrue(y.isFinishing());
	}

	@Test
	public void chatUsersNamesAndPictures() throws Exception {
		startLoggedIn("13900000001");
		locateAt(39.95, 116.28);
		YueHuaActivity y = openMeetups();
		RongIMClientWrapper.receiveMessage(new Message("im2", "你好"));
		y.findViewById(R.id.message_icon_id).performClick();
		settle();
		final ConversationMainActivity c = open(ConversationMainActivity.class, started(y));
		waitFor(() -> texts(c).contains("滑冰老王"));
		// The conversation list is the first ListView found in the window's view tree.
		final ListView rows = (ListView) find(c.getWindow().getDecorView(), ListView.class);
		// The wait is for the avatar of the first row, the ImageView that is that row's first
		// child, to be loaded.
		waitFor(() -> ((ImageView) ((ViewGroup) rows.getChildAt(0)).getChildAt(0)).getDrawable() != null);
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		Intent chat = started(c);
		// targetId carries the sender's IM user id from the received message.
		assertEquals("im2", chat.getStringExtra("targetId"));
		assertTrue(texts(open(ConversationActivity.class, chat)).contains("滑冰老王"));
	}

	@Test
	public void chatUsersNamesAndPictures_userWithoutAvatar() throws Exception {
		startLoggedIn("13900000001");
		locateAt(39.95, 116.28);
		YueHuaActivity y = openMeetups();
		// This user-info reply has a nickname but no picture field; the conversation list must
		// still show the name.
		troubledServer("/api/app/getImUserInfo", "{\"code\":\"0\",\"msg\":\"\",\"rs\":{\"imuiserid\":\"im9\",\"nickname\":\"新来的\"}}");
		RongIMClientWrapper.receiveMessage(new Message("im9", "你好"));
		y.findViewById(R.id.message_icon_id).performClick();
		settle();
		final ConversationMainActivity c = open(ConversationMainActivity.class, started(y));
		waitFor(() -> texts(c).contains("新来的"));
	}

	private static View find(View v, Class<?> type) {
		// Depth-first search in child order; it returns the first view of the given type, or null
		// when there is none.
		if (type.isInstance(v))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), type);
				if (f != null)
					return f;
			}
		return null;
	}
}
