/*
 * Robolectric tests of the signed-in user's screens: the me tab, profile phone and email edits,
 * messages, settings, log out and feedback. Each test signs in through login before building any
 * screen, drives it with clicks and opens whatever it started. It then checks on-screen texts,
 * toasts, preferences and the rows the test server stored. The helpers below read the me tab's
 * embedded screen, the class a row opens and the resource behind the message badge.
 */
package com.TalleVik.LoveSkating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.TalleVik.LoveSkating.activity.CommontDetailActivity;
import com.TalleVik.LoveSkating.activity.FeedBack;
import com.TalleVik.LoveSkating.activity.FontSize;
import com.TalleVik.LoveSkating.activity.MainTabActivity;
import com.TalleVik.LoveSkating.activity.MessageShow;
import com.TalleVik.LoveSkating.activity.MyCollection;
import com.TalleVik.LoveSkating.activity.MyInfoActivity;
import com.TalleVik.LoveSkating.activity.My_New_Activity;
import com.TalleVik.LoveSkating.activity.SetUpActivity;
import com.TalleVik.LoveSkating.activity.UpdateUserEmailActivity;
import com.TalleVik.LoveSkating.activity.UpdateUserPhoneActivity;
import com.TalleVik.LoveSkating.activity.WebDetailActivity;
import com.TalleVik.LoveSkating.client.BaseActivity;
import com.TalleVik.LoveSkating.client.Constants;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.Scanner;

public class AccountTest extends AppTest {

	/** The main tabs showing "me", logged in as the seeded user 1. */
	private ActivityController<MainTabActivity> meTab() throws Exception {
		login("13900000001");
		allowTabHosting();
		ActivityController<MainTabActivity> c = Robolectric.buildActivity(MainTabActivity.class).setup();
		c.get().findViewById(R.id.main_tab_my).performClick();
		// The expected texts are joined by " | ", so this waits until the nickname and the
		// activity row show, which means the tab has loaded the user.
		waitFor(() -> texts(c.get()).contains("冰上飞燕 | 我的活动"));
		return c;
	}

	/** The tab's own screen: a parent's findViewById does not look inside an embedded screen. */
	private static Activity me(ActivityController<MainTabActivity> c) {
		return c.get().getLocalActivityManager().getCurrentActivity();
	}

	private static String opens(Activity screen, int row) {
		screen.findViewById(row).performClick();
		Intent next = started(screen);
		// Example: the help row gives the WebDetailActivity class name, a space and its flag
		// extra; rows without a flag give the bare class name.
		return next.getComponent().getClassName() + (next.hasExtra("flag") ? " " + next.getStringExtra("flag") : "");
	}

	private static int badge(Activity screen) {
		// Index 1 of getCompoundDrawables is the top drawable, and its shadow tells which drawable
		// resource it was created from, so the badge state is compared by resource id.
		return shadowOf(((TextView) screen.findViewById(R.id.message_id)).getCompoundDrawables()[1]).getCreatedFromResId();
	}

	@Test
	public void meScreenShowsTheUserAndOpensItsPages() throws Exception {
		ActivityController<MainTabActivity> c = meTab();
		Activity me = me(c);
		final ImageView avatar = (ImageView) me.findViewById(R.id.image_show);
		// A RoundedDrawable means the avatar went through the rounded displayer.
		waitFor(() -> avatar.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable);
		// The seeded user starts with an unseen message, so the badge is the has_message icon.
		assertEquals(R.drawable.has_message, badge(me));
		assertEquals(MyInfoActivity.class.getName(), opens(me, R.id.image_show));
		assertEquals(MessageShow.class.getName(), opens(me, R.id.message_out));
		assertEquals(My_New_Activity.class.getName(), opens(me, R.id.activity_out));
		assertEquals(MyCollection.class.getName(), opens(me, R.id.collection_out));
		assertEquals(SetUpActivity.class.getName(), opens(me, R.id.setting_out));
		assertEquals(FeedBack.class.getName(), opens(me, R.id.feed_back_out));
		// Help and about share WebDetailActivity and differ only by the path carried in flag.
		assertEquals(WebDetailActivity.class.getName() + " /api/app/help_center", opens(me, R.id.help_out));
		assertEquals(WebDetailActivity.class.getName() + " /api/app/about", opens(me, R.id.about_out));
	}

	@Test
	public void profileShowsTheUserAndEditedPhoneAndEmailOnReturn() throws Exception {
		login("13900000001");
		ActivityController<MyInfoActivity> c = Robolectric.buildActivity(MyInfoActivity.class).setup();
		MyInfoActivity profile = c.get();
		waitFor(() -> texts(profile).contains("冰上飞燕 | 手机 | 13900000001 | 邮箱 | feiyan@rink.example"));

		profile.findViewById(R.id.phone_out).performClick();
		UpdateUserPhoneActivity phone = open(UpdateUserPhoneActivity.class, started(profile));
		EditText phoneEdit = (EditText) phone.findViewById(R.id.inputsearchkeyid);
		// The edit screen starts filled with the current phone.
		assertEquals("13900000001", phoneEdit.getText().toString());
		phoneEdit.setText("13700000009");
		phone.findViewById(R.id.updateuserid).performClick();
		waitFor(phone::isFinishing);

		// Pausing and resuming mimics coming back to the profile, which makes it reload the user.
		c.pause().resume();
		profile.findViewById(R.id.email_out).performClick();
		UpdateUserEmailActivity email = open(UpdateUserEmailActivity.class, started(profile));
		((EditText) email.findViewById(R.id.inputsearchkeyid)).setText("yan@ice.example");
		email.findViewById(R.id.updateuserid).performClick();
		waitFor(email::isFinishing);

		c.pause().resume();
		settle();
		// After the second return the profile shows both edits, so each was stored on the server
		// and then reloaded.
		waitFor(() -> texts(profile).contains("冰上飞燕 | 手机 | 13700000009 | 邮箱 | yan@ice.example"));
	}

	@Test
	public void profileEditsRefuseAMalformedEmailOrPhone() throws Exception {
		login("13900000001");
		MyInfoActivity profile = open(MyInfoActivity.class);
		waitFor(() -> texts(profile).contains("feiyan@rink.example"));
		profile.findViewById(R.id.email_out).performClick();
		UpdateUserEmailActivity email = open(UpdateUserEmailActivity.class, started(profile));
		((EditText) email.findViewById(R.id.inputsearchkeyid)).setText("yan@ice");
		// The typed address has no dot after the @, so it is refused with a toast and the screen
		// stays open.
		email.findViewById(R.id.updateuserid).performClick();
		settle();
		assertEquals("请输入正确邮箱地址", ShadowToast.getTextOfLatestToast());
		assertFalse(email.isFinishing());

		profile.findViewById(R.id.phone_out).performClick();
		UpdateUserPhoneActivity phone = open(UpdateUserPhoneActivity.class, started(profile));
		((EditText) phone.findViewById(R.id.inputsearchkeyid)).setText("1390000000");
		// Ten digits, one fewer than the eleven of the other numbers, are refused the same way.
		phone.findViewById(R.id.updateuserid).performClick();
		settle();
		assertEquals("请输入正确手机号码", ShadowToast.getTextOfLatestToast());
		assertFalse(phone.isFinishing());
		// Neither refusal reached the server: the stored email and phone are still the seeded
		// ones.
		assertEquals("feiyan@rink.example", server.rows("users").get(0).s("email"));
		assertEquals("13900000001", server.rows("users").get(0).s("phone"));
	}

	@Test
	public void aRotatedProfileAndAClosedScreenBelowLeaveTheScreenStack() throws Exception {
		login("13900000001");
		ActivityController<MyInfoActivity> c = Robolectric.buildActivity(MyInfoActivity.class).setup();
		MyInfoActivity before = c.get();
		// the screen turns: the destroyed one is no longer on the stack
		c.recreate();
		settle();
		assertFalse(BaseActivity.getAllActiveActivity().contains(before));
		// the email screen opens on top, then the profile under it closes: the email screen stays the top
		MyInfoActivity profile = c.get();
		profile.findViewById(R.id.email_out).performClick();
		UpdateUserEmailActivity email = open(UpdateUserEmailActivity.class, started(profile));
		profile.finish();
		assertSame(email, BaseActivity.getTopActivity());
	}

	@Test
	public void messagesListTheUsersMessagesAndSeenOnesLeaveTheBadge() throws Exception {
		ActivityController<MainTabActivity> c = meTab();
		Activity me = me(c);
		// Waiting for the badge first means the later change to message_icon is caused by reading
		// the messages.
		waitFor(() -> badge(me) == R.drawable.has_message);
		me.findViewById(R.id.message_out).performClick();
		// Pausing the tabs before the message screen opens mirrors leaving the tab, so c.resume()
		// later makes it refresh the badge.
		c.pause();
		MessageShow messages = open(MessageShow.class, started(me));
		ListView list = (ListView) messages.findViewById(R.id.message_list);
		waitFor(() -> list.getAdapter().getCount() == 1);
		// Each list item's text begins with the message body and a newline; the rest is not
		// checked.
		assertTrue(list.getAdapter().getItem(0).toString().startsWith("活动提醒：冬季滑冰嘉年华本周六开始。\n"));
		// Opening the list marks the shown message seen on the server; row 2 of the messages table
		// is the one checked.
		waitFor(() -> server.rows("messages").get(2).s("is_see").equals("1"));
		c.resume();
		waitFor(() -> badge(me) == R.drawable.message_icon);
	}

	@Test
	public void settingsOpenAboutAndQuestionPagesAndFontSizeAppliesToDetails() throws Exception {
		login("13900000001");
		SetUpActivity settings = open(SetUpActivity.class);
		waitFor(() -> texts(settings).contains("常见问题"));

		settings.findViewById(R.id.aboutid).performClick();
		WebDetailActivity about = open(WebDetailActivity.class, started(settings));
		WebView aboutWeb = (WebView) about.findViewById(R.id.webview_l);
		waitFor(() -> shownHtml(aboutWeb) != null);
		assertTrue(shownHtml(aboutWeb).contains("<h3>关于我们</h3>"));
		// about content with a '#' and a '%' shows whole
		String content = "<h3>关于我们</h3><p>客服 #1，好评率 100%</p>";
		// '#' and '%' are special in URLs and in WebView loadData content, so this checks that the
		// HTML reaches the view unchanged. The test server answers this path with the given JSON
		// until backToServer.
		troubledServer("/api/app/about", "{\"code\":\"0\",\"msg\":\"成功\",\"rs\":{\"title\":\"关于我们\",\"content\":\"" + content + "\"}}");
		settings.findViewById(R.id.aboutid).performClick();
		WebView aboutWeb2 = (WebView) open(WebDetailActivity.class, started(settings)).findViewById(R.id.webview_l);
		waitFor(() -> shownHtml(aboutWeb2) != null);
		assertEquals(content, shownHtml(aboutWeb2));
		backToServer();

		settings.findViewById(R.id.askus).performClick();
		WebDetailActivity question = open(WebDetailActivity.class, started(settings));
		WebView questionWeb = (WebView) question.findViewById(R.id.webview_l);
		// The question page is loaded as a URL on the test server, not handed over as HTML
		// content.
		waitFor(() -> (server.url() + "/pages/question").equals(shadowOf(questionWeb).getLastLoadedUrl()));

		WebDetailActivity help = open(WebDetailActivity.class, new Intent().putExtra("flag", Constants.Help));
		String helpUrl = shadowOf((WebView) help.findViewById(R.id.webview_l)).getLastLoadedUrl();
		// The help page is loaded from the test server's URL with its /RinkApp segment swapped for
		// /Portal.
		assertEquals(server.url().replace("/RinkApp", "/Portal") + "/api/app/help_center", helpUrl);
		try (Scanner page = new Scanner(new URL(helpUrl).openStream(), "UTF-8")) {
			// Fetching the URL for real shows the page exists; the \A delimiter makes Scanner read
			// the whole stream as one token.
			assertTrue(page.useDelimiter("\\A").next().contains("<h3>帮助中心</h3>"));
		}

		settings.findViewById(R.id.font_id).performClick();
		FontSize font = open(FontSize.class, started(settings));
		ListView sizes = (ListView) font.findViewById(R.id.font_list);
		// Choosing the third size (position 2) stores 2 under the preference key postion and moves
		// the tick to that row. It also sets the default font size of detail pages to 24.
		shadowOf(sizes).performItemClick(2);
		settle();
		assertEquals(2, prefs().getInt("postion", 0));
		assertEquals(View.VISIBLE, sizes.getChildAt(2).findViewById(R.id.select_font_id).getVisibility());
		assertEquals(View.INVISIBLE, sizes.getChildAt(0).findViewById(R.id.select_font_id).getVisibility());
		CommontDetailActivity detail = open(CommontDetailActivity.class, new Intent().putExtra("id", "1")
				.putExtra("title", "滑冰新闻").putExtra("flag", "/api/content/info_details"));
		assertEquals(24, ((WebView) detail.findViewById(R.id.content_web)).getSettings().getDefaultFontSize());
	}

	@Test
	public void logOutClearsTheSessionAndShowsTheMoreTab() throws Exception {
		ActivityController<MainTabActivity> c = meTab();
		MainTabActivity tabs = c.get();
		me(c).findViewById(R.id.setting_out).performClick();
		SetUpActivity settings = open(SetUpActivity.class, started(me(c)));
		settings.findViewById(R.id.quitid).performClick();
		waitFor(settings::isFinishing);
		// Log out empties the stored user id and token on the device and clears the token on the
		// server.
		assertEquals("", prefs().getString("user_id", ""));
		assertEquals("", prefs().getString("token", ""));
		assertEquals("", server.rows("users").get(0).s("token"));
		// Without a session the tab host's texts start with the 精彩活动 label.
		waitFor(() -> texts(tabs).startsWith("精彩活动 | "));
	}

	@Test
	public void feedbackIsSentAndThankedButNotWhenEmpty() throws Exception {
		login("13900000002");
		FeedBack feedback = open(FeedBack.class);
		// Submitting with nothing typed shows a toast and sends no suggestion.
		feedback.findViewById(R.id.tijiao).performClick();
		settle();
		assertEquals("写点啥吧亲", ShadowToast.getTextOfLatestToast());
		assertTrue(server.rows("suggestions").isEmpty());

		((EditText) feedback.findViewById(R.id.input_text)).setText("希望增加夜场冰场");
		((EditText) feedback.findViewById(R.id.link_num)).setText("13900000002");
		feedback.findViewById(R.id.tijiao).performClick();
		waitFor(feedback::isFinishing);
		assertEquals("感谢你的反馈", ShadowToast.getTextOfLatestToast());
		// The suggestion stores the typed text and uid 2, the user signed in with the second
		// seeded phone.
		assertEquals("希望增加夜场冰场", server.rows("suggestions").get(0).s("content"));
		assertEquals("2", server.rows("suggestions").get(0).s("uid"));
	}
}
