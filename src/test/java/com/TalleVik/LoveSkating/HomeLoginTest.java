/*
 * Checks the home tiles, the update prompt, phone-and-SMS login, WeChat and QQ login and the main
 * tabs. Each test opens an activity, clicks its views, and reads what results: the intent it
 * starts, its toasts and dialogs, the saved preferences and the stub server's rows. Social logins
 * use the answers set per platform with UMServiceFactory.setAnswer, and the @After method sets
 * both back to null so no answer carries into the next test. tap clicks a home tile and returns
 * the class of the activity it started, or null if it started none.
 */
package com.TalleVik.LoveSkating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.TalleVik.LoveSkating.activity.HuiZhangActivity;
import com.TalleVik.LoveSkating.activity.LiveList;
import com.TalleVik.LoveSkating.activity.LoginUpdateActivity;
import com.TalleVik.LoveSkating.activity.MainTabActivity;
import com.TalleVik.LoveSkating.activity.MyActivity;
import com.TalleVik.LoveSkating.activity.ShareShow;
import com.TalleVik.LoveSkating.activity.YueHuaActivity;
import com.base.myapplication.IceIndexActivity;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import stubserver.StubServer;

public class HomeLoginTest extends AppTest {
	@After
	public void platformsCancelAgain() {
		UMServiceFactory.setAnswer(SHARE_MEDIA.WEIXIN, null, null);
		UMServiceFactory.setAnswer(SHARE_MEDIA.QQ, null, null);
	}

	private static String tap(IceIndexActivity home, int tile) {
		home.findViewById(tile).performClick();
		Intent next = started(home);
		// started(home) is null when a tile starts nothing, as yueke does; null is then returned
		// instead of a class name.
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void homeTilesOpenSectionsForALoggedInUserAndLoginForOthers() throws Exception {
		// Logged out, the three tiles that need an account lead to LoginUpdateActivity, zhibo
		// opens LiveList, and yueke starts nothing but toasts 敬请期待.
		IceIndexActivity home = open(IceIndexActivity.class);
		settle();
		assertNull("2.2.3 is current: no update dialog", ShadowDialog.getLatestDialog());
		assertEquals(LoginUpdateActivity.class.getName(), tap(home, R.id.bingquan));
		assertEquals(LoginUpdateActivity.class.getName(), tap(home, R.id.yuehua));
		assertEquals(LoginUpdateActivity.class.getName(), tap(home, R.id.touxiang));
		assertEquals(LiveList.class.getName(), tap(home, R.id.zhibo));
		assertNull(tap(home, R.id.yueke));
		assertEquals("敬请期待", ShadowToast.getTextOfLatestToast());

		login("13900000001");
		// A fresh home screen is opened after login, and each tile then leads to its own section.
		home = open(IceIndexActivity.class);
		assertEquals(ShareShow.class.getName(), tap(home, R.id.bingquan));
		assertEquals(HuiZhangActivity.class.getName(), tap(home, R.id.weizhang));
		assertEquals(MyActivity.class.getName(), tap(home, R.id.huodong));
		assertEquals(YueHuaActivity.class.getName(), tap(home, R.id.yuehua));
		assertEquals(MainTabActivity.class.getName(), tap(home, R.id.touxiang));
	}

	@Test
	public void homeOffersTheUpdateWhenTheServerHasAnotherVersion() throws Exception {
		// Changing the version in the server's app row makes the home screen show the update
		// dialog.
		StubServer.Row app = server.rows("app").get(0);
		app.put("version", "2.3.0");
		IceIndexActivity home = open(IceIndexActivity.class);
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(texts(dialog.getWindow().getDecorView()).contains("更新提示 | 有最新版本发布，是否需要更新"));
		dialog.findViewById(R.id.own_dialog_positive).performClick();
		Intent browser = started(home);
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		// The positive button starts a view intent for the server's /files/ path joined to the app
		// row's url.
		assertEquals(server.url() + "/files/" + app.s("url"), browser.getData().toString());
	}

	@Test
	public void logInWithPhoneAndSmsCode() throws Exception {
		LoginUpdateActivity screen = open(LoginUpdateActivity.class);
		((EditText) screen.findViewById(R.id.ab_input_phone_id)).setText("13900000002");
		screen.findViewById(R.id.get_code_id).performClick();
		// The code is read back from the stub server's record for this phone and typed into the
		// code field.
		waitFor(() -> server.lastSmsCode("13900000002") != null);
		((EditText) screen.findViewById(R.id.ab_intput_code_id)).setText(server.lastSmsCode("13900000002"));
		screen.findViewById(R.id.login_btn_update_id).performClick();
		waitFor(screen::isFinishing);
		Intent next = started(screen);
		assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
		// Login stores user_id and token in prefs; user "2" is the second users row, and its token
		// must match.
		assertEquals("2", prefs().getString("user_id", ""));
		assertEquals(server.rows("users").get(1).s("token"), prefs().getString("token", ""));
		allowTabHosting();
		MainTabActivity tabs = open(MainTabActivity.class, next);
		tabs.findViewById(R.id.main_tab_my).performClick();
		waitFor(() -> texts(tabs).contains("滑冰老王"));
	}

	@Test
	public void loginRefusesAMalformedPhoneAndAWrongCode() throws Exception {
		LoginUpdateActivity screen = open(LoginUpdateActivity.class);
		EditText phone = (EditText) screen.findViewById(R.id.ab_input_phone_id);
		EditText code = (EditText) screen.findViewById(R.id.ab_intput_code_id);
		// Ten digits starting with 12 are refused before any code is sent, so the server records
		// no code for that number.
		phone.setText("1290000000");
		screen.findViewById(R.id.get_code_id).performClick();
		settle();
		assertEquals("请输入正确手机号码", ShadowToast.getTextOfLatestToast());
		assertNull(server.lastSmsCode("1290000000"));

		phone.setText("13900000002");
		screen.findViewById(R.id.get_code_id).performClick();
		waitFor(() -> server.lastSmsCode("13900000002") != null);
		// Types whichever of 000000 and 111111 differs from the real code, so the code entered is
		// always wrong.
		code.setText(server.lastSmsCode("13900000002").equals("000000") ? "111111" : "000000");
		screen.findViewById(R.id.login_btn_update_id).performClick();
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A wrong code starts no screen and leaves user_id empty.
		assertNull(started(screen));
		assertEquals("", prefs().getString("user_id", ""));
	}

	@Test
	public void logInThroughWeChatAndQQ() throws Exception {
		// The WeChat answer: an auth Bundle with uid and access_token, and user info with openid,
		// nickname, headimgurl and sex.
		Bundle auth = new Bundle();
		auth.putString("uid", "wx-1");
		auth.putString("access_token", "wx-token");
		Map<String, Object> info = new HashMap<String, Object>();
		info.put("openid", "wx-1");
		info.put("nickname", "微信冰友");
		info.put("headimgurl", "");
		info.put("sex", 1);
		UMServiceFactory.setAnswer(SHARE_MEDIA.WEIXIN, auth, info);
		LoginUpdateActivity screen = open(LoginUpdateActivity.class);
		screen.findViewById(R.id.weixinloginid).performClick();
		waitFor(screen::isFinishing);
		assertEquals(MainTabActivity.class.getName(), started(screen).getComponent().getClassName());
		// The new user is the last users row, named after the WeChat nickname.
		StubServer.Row wx = server.rows("users").get(server.rows("users").size() - 1);
		assertEquals("微信冰友", wx.s("name"));
		assertEquals(wx.s("id"), prefs().getString("user_id", ""));

		Bundle qqAuth = new Bundle();
		qqAuth.putString("uid", "qq-1");
		qqAuth.putString("access_token", "qq-token");
		Map<String, Object> qqInfo = new HashMap<String, Object>();
		qqInfo.put("screen_name", "企鹅冰友");
		qqInfo.put("profile_image_url", "");
		qqInfo.put("gender", "男");
		// For QQ the server's open_id holds the access_token rather than the uid, and gender 男 is
		// stored as sex "1".
		UMServiceFactory.setAnswer(SHARE_MEDIA.QQ, qqAuth, qqInfo);
		screen = open(LoginUpdateActivity.class);
		screen.findViewById(R.id.qqloginid).performClick();
		waitFor(screen::isFinishing);
		StubServer.Row qq = server.rows("users").get(server.rows("users").size() - 1);
		assertEquals("企鹅冰友", qq.s("name"));
		assertEquals("qq-token", qq.s("open_id"));
		assertEquals("1", qq.s("sex"));
		assertEquals(qq.s("id"), prefs().getString("user_id", ""));
	}

	@Test
	public void mainTabsShowEachTabsScreen() throws Exception {
		login("13900000001");
		allowTabHosting();
		MainTabActivity tabs = open(MainTabActivity.class);
		// Each tab press changes the screen's text to that tab's content, and the tab bar's labels
		// come last in the text.
		waitFor(() -> texts(tabs).contains("北京冬季冰场全面开放"));
		tabs.findViewById(R.id.main_tab_video).performClick();
		waitFor(() -> texts(tabs).contains("基础滑行第一课") && !texts(tabs).contains("北京冬季冰场全面开放"));
		tabs.findViewById(R.id.main_tab_my).performClick();
		waitFor(() -> texts(tabs).contains("冰上飞燕 | 我的活动"));
		assertTrue(texts(tabs).endsWith("首页 | 视频 | 更多 | 我的 | "));
		tabs.findViewById(R.id.main_tab_more).performClick();
		assertTrue(texts(tabs).startsWith("精彩活动 | "));
		tabs.findViewById(R.id.main_tab_info).performClick();
		assertTrue(texts(tabs).startsWith("北京冬季冰场全面开放 | "));
	}
}
