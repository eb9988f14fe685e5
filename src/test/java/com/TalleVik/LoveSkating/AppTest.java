package com.TalleVik.LoveSkating;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.TalleVik.LoveSkating.client.ApplicationEnvironment;
import com.TalleVik.LoveSkating.client.BaseActivity;
import com.TalleVik.LoveSkating.client.Constants;
import com.TalleVik.LoveSkating.client.LKHttpRequestQueue;
import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * Base of the job tests: a fresh stand-in server for each test, the app's "RealHost" preference
 * pointed at it, and the waits and readers that a user's view of a screen needs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SkiApplication.class)
public abstract class AppTest {
	/** A reply with a non-zero code, as a server in trouble gives. */
	protected static final String BUSY = "{\"code\":\"1\",\"msg\":\"服务器忙\",\"rs\":{}}";
	protected StubServer server;
	private HttpServer troubled;

	@Before
	public void pointAppAtServer() throws Exception {
		// Each test gets its own server, so rows that one test writes are never seen by the next.
		server = StubServer.start();
		// the app keeps these in statics, which outlive one test's Application
		Field env = ApplicationEnvironment.class.getDeclaredField("appEnv");
		env.setAccessible(true);
		// Cleared so no later call reuses the environment that an earlier test's Application
		// built.
		env.set(null, null);
		Field stack = BaseActivity.class.getDeclaredField("stack");
		stack.setAccessible(true);
		((List<?>) stack.get(null)).clear();
		// waitFor treats a non-empty queue as work still under way, so entries left by an earlier
		// test would make every wait time out.
		LKHttpRequestQueue.queueList.clear();
		// This must come after the reset above, because prefs() goes through
		// ApplicationEnvironment.getInstance().
		prefs().edit().putString(Constants.kREALHOST, server.url()).commit();
	}

	@After
	public void stopServer() {
		server.stop();
		if (troubled != null)
			troubled.stop(0);
	}

	/**
	 * Points the app at a server in trouble: each given path (as the app names it, "/api/...") answers the
	 * body given after it, any other path fails (HTTP 404). backToServer() goes back to the stand-in.
	 */
	protected void troubledServer(String... pathsAndBodies) throws Exception {
		Map<String, String> bodies = new HashMap<>();
		// Arguments come in path/body pairs, and an odd count fails at i + 1. For example,
		// ("/api/x", BUSY) maps "/RinkApp/api/x" to BUSY, the prefix matching the host set below.
		for (int i = 0; i < pathsAndBodies.length; i += 2)
			bodies.put("/RinkApp" + pathsAndBodies[i], pathsAndBodies[i + 1]);
		// A second call in one test replaces the first server instead of leaving it running.
		if (troubled != null)
			troubled.stop(0);
		// Port 0 lets the system pick a free port, which is read back when the host is set.
		troubled = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		troubled.createContext("/", ex -> {
			// The request body is drained before replying, whatever the path.
			ex.getRequestBody().readAllBytes();
			String body = bodies.get(ex.getRequestURI().getPath());
			byte[] b = body == null ? new byte[0] : body.getBytes("UTF-8");
			ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
			// A length of -1 means no body. An unknown path therefore gets a bare 404, and so does
			// a path given an empty body, but with 200.
			ex.sendResponseHeaders(body == null ? 404 : 200, b.length == 0 ? -1 : b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		troubled.start();
		// The host ends in "/RinkApp", so the app's "/api/..." paths arrive as the keys stored
		// above.
		prefs().edit().putString(Constants.kREALHOST, "http://127.0.0.1:" + troubled.getAddress().getPort() + "/RinkApp").commit();
	}

	protected void backToServer() {
		prefs().edit().putString(Constants.kREALHOST, server.url()).commit();
	}

	/** Scrolls the list by half its height, as a finger does, and lets it settle. */
	protected static void scroll(AbsListView rows) throws Exception {
		// A list that has not been laid out has height 0 and does not move.
		rows.scrollListBy(rows.getHeight() / 2);
		settle();
	}

	/** The HTML that a web view shows: what loadData gets without base64 is read as URL-encoded, up to a '#'. */
	protected static String shownHtml(WebView web) {
		ShadowWebView.LoadData data = shadowOf(web).getLastLoadData();
		ShadowWebView.LoadDataWithBaseURL page = shadowOf(web).getLastLoadDataWithBaseURL();
		// If loadData was called at all, its data wins over loadDataWithBaseURL, whichever came
		// last.
		if (data == null)
			return page == null ? null : page.data;
		// The -1 limit keeps [0] present even for text such as "#x". For example, "a%20b#x" gives
		// "a b".
		return "base64".equals(data.encoding) ? new String(Base64.decode(data.data, Base64.DEFAULT), StandardCharsets.UTF_8)
				: Uri.decode(data.data.split("#", -1)[0]);
	}

	/** Whether the pull-to-refresh view around this view (or the list in it) still shows its spinner. */
	protected static boolean refreshing(View view) {
		// The view must sit inside a PullToRefreshBase, or the walk up runs off the tree and
		// throws.
		while (!(view instanceof PullToRefreshBase))
			view = (View) view.getParent();
		return ((PullToRefreshBase<?>) view).isRefreshing();
	}

	protected static SharedPreferences prefs() {
		return ApplicationEnvironment.getInstance().getPreferences();
	}

	/** Logs in with the SMS code that the server's gateway logged, and keeps the session as the login screen does. */
	protected JSONObject login(String phone) throws Exception {
		// The server logs a code only after this request, so it must come before lastSmsCode.
		post("/api/user/getMessage", "phone=" + phone);
		JSONObject user = new JSONObject(post("/api/user/login",
				"phone=" + phone + "&code=" + server.lastSmsCode(phone))).getJSONObject("rs");
		// These are the keys the app reads its session from. A missing im_token is stored as "".
		prefs().edit().putString("user_id", user.getString("id")).putString("token", user.getString("token"))
				.putString("im_token", user.optString("im_token")).putString(Constants.USERMODEL, user.toString()).commit();
		return user;
	}

	/** A request to the server outside the app, as another client or the test's own check. */
	protected String post(String path, String form) throws Exception {
		// setDoOutput makes HttpURLConnection send a POST.
		HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.getBytes("UTF-8"));
		}
		// A 4xx or 5xx reply throws here, and an empty body makes next() throw. "\A" reads the
		// whole body as one token.
		try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
			return s.useDelimiter("\\A").next();
		}
	}

	protected static String enc(String s) throws Exception {
		return URLEncoder.encode(s, "UTF-8");
	}

	/**
	 * Runs the main looper until the condition holds, as replies from the server arrive, and no request
	 * is under way whose late reply could undo it (replies may come out of order).
	 */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// Ten seconds of wall-clock time, not looper time.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			// The queue is checked first, so the condition is never accepted while a reply that
			// could still change it is pending.
			if (LKHttpRequestQueue.queueList.isEmpty() && condition.call())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting");
			// Replies are handled on other threads. The pause gives them time to post back to the
			// main looper.
			Thread.sleep(20);
		}
	}

	/** Lets the replies that are under way arrive, and what they start. */
	protected static void settle() throws Exception {
		waitFor(() -> true);
		// After the queue empties, about 300 ms more of idling runs callbacks that those replies
		// started. The queue is not checked again.
		for (int i = 0; i < 15; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/**
	 * Drags a pull-to-refresh view (or the list in it) down (reload) or, from the end of its list,
	 * up (next page) as a finger would, and lets the reply arrive.
	 */
	protected static void pull(View view, boolean down) throws Exception {
		View ptr = view;
		while (!(ptr instanceof PullToRefreshBase))
			ptr = (View) ptr.getParent();
		View content = ((PullToRefreshBase<?>) ptr).getRefreshableView();
		// Pulling up only pages once the library sees the end of the content, so the scroll goes
		// to the bottom first.
		if (!down && content instanceof ScrollView)
			((ScrollView) content).scrollTo(0, ((ScrollView) content).getChildAt(0).getHeight());
		if (!down && content instanceof AbsListView) {
			((AbsListView) content).setSelection(((AbsListView) content).getCount() - 1);
			// Re-measuring and laying out lets the selection take effect before the touch events
			// come.
			content.measure(View.MeasureSpec.makeMeasureSpec(content.getWidth(), View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(content.getHeight(), View.MeasureSpec.EXACTLY));
			content.layout(content.getLeft(), content.getTop(), content.getRight(), content.getBottom());
		}
		// The finger lands 5 px inside the top edge for a pull down, or the bottom edge for a pull
		// up.
		float x = ptr.getWidth() / 2f, y = down ? 5 : ptr.getHeight() - 5;
		long t = SystemClock.uptimeMillis();
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Thirty moves of 20 px each give 600 px, the same distance the UP event ends at.
		for (int i = 1; i <= 30; i++)
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + (down ? 20 : -20) * i, 0));
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, x, y + (down ? 600 : -600), 0));
		// Twenty idles of 100 ms advance 2 s of looper time, enough for the release to start the
		// refresh.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
		settle();
	}

	/** Puts the device at the given place, as its last known fix. */
	protected static void locateAt(double lat, double lng) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		// The fix is stamped with the current time so that it counts as recent.
		l.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
	}

	/** Robolectric's sandbox-context flag breaks the screens that MainTabActivity embeds; turns it off. */
	protected static void allowTabHosting() throws Exception {
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl();
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		Field field = Flags.class.getDeclaredField("FEATURE_FLAGS");
		field.setAccessible(true);
		// The static flags are swapped by reflection, so the change outlasts this test.
		field.set(null, flags);
	}

	protected static <T extends Activity> T open(Class<T> screen) {
		return open(screen, new Intent());
	}

	protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
		// This replaces any component already in the intent, so intents returned by started() can
		// be opened directly.
		intent.setClass(RuntimeEnvironment.getApplication(), screen);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The screen that the activity started last, or null. */
	protected static Intent started(Activity activity) {
		// Robolectric only records the start and does not launch the screen. The intent is taken
		// off its record, so a second call does not return it again.
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Every visible text of a view tree, joined by " | ". */
	protected static String texts(View root) {
		StringBuilder b = new StringBuilder();
		collect(root, b);
		return b.toString();
	}

	protected static String texts(Activity activity) {
		return texts(activity.getWindow().getDecorView());
	}

	private static void collect(View v, StringBuilder b) {
		// A hidden or gone view is skipped along with all of its children.
		if (v.getVisibility() != View.VISIBLE)
			return;
		// Empty texts add nothing. Every text is followed by the separator, so "A" and "B" give "A
		// | B | ".
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			b.append(((TextView) v).getText()).append(" | ");
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), b);
	}
}
