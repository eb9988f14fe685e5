/*
 * Runs the sign-in screen, which offers two routes: a phone number with an SMS verification code,
 * or OAuth through WeChat, QQ or Sina Weibo using the Umeng social SDK. onCreate binds the views,
 * sends every click to one listener, and registers the QQ/QZone and WeChat handlers with the SDK.
 * On the phone route, getCode posts the number to /api/user/getMessage and starts a 30-second
 * countdown on the button, and doLogin validates the inputs and posts phone and code to
 * /api/user/login. On the third-party route, login authorizes, getUserInfo fetches the profile,
 * and a per-platform method posts it to /api/app/thirdLogin. All login requests share
 * getLoginHandler, which on success saves the user and opens MainTabActivity.
 */
package com.TalleVik.LoveSkating.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.TalleVik.LoveSkating.R;
import com.TalleVik.LoveSkating.RongCloudEvent;
import com.TalleVik.LoveSkating.client.ApplicationEnvironment;
import com.TalleVik.LoveSkating.client.BaseActivity;
import com.TalleVik.LoveSkating.client.LKAsyncHttpResponseHandler;
import com.TalleVik.LoveSkating.client.LKHttpRequest;
import com.TalleVik.LoveSkating.client.LKHttpRequestQueue;
import com.TalleVik.LoveSkating.client.LKHttpRequestQueueDone;
import com.TalleVik.LoveSkating.model.UserModel;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginUpdateActivity extends BaseActivity {
	
	/**
	 * Overwritten from the phone EditText by both getCode and doLogin, so it holds the number from
	 * the last of those actions.
	 */
	private String intput_phone_num = "";//获取输入的手机号码
	private String input_code_num = "";//获取输入的验证码
	private String Tag;
	
	private LinearLayout all_out; //编辑框外部部分
	private EditText intput_phone_edit,input_code_edit;//手机号输入框,与输入验证码
	private TimeCount time;
	private TextView get_code_textview; //获取验证码
	private ImageView next_step_textview;  //下一步
	private ImageView qqlogin,weibo_login,weixinloginid;
	private TextView change_title;
	
	private Context context;
	
	/**
	 * Set in login's onComplete before getUserInfo runs; doThirdQQLogin later reads it as the
	 * open_id, so the QQ flow depends on that order.
	 */
	private String access_token;
	
	/**
	 * One SDK service instance, looked up by this descriptor string, is used both for OAuth
	 * verification and for fetching the platform profile.
	 */
	private UMSocialService mController = UMServiceFactory.getUMSocialService("com.TalleVik.LoveSkating");
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_update);
		context = this;
		initViews();
		// The listener targets are the views bound in initViews, so initViews must run first or
		// the set calls hit null fields.
		initEvent();
		//添加QQ和QQ空间
		addQZoneQQPlatform();
		//添加微信和微信朋友圈
		addWXPlatform();
	}
	
	public void initViews(){
		all_out = (LinearLayout) this.findViewById(R.id.all_out);
		// 30000 ms total with a 1000 ms interval gives about one tick per second over 30 seconds;
		// it is created once and restarted by each successful getCode.
		time = new TimeCount(30000,1000);
		intput_phone_edit = (EditText) findViewById(R.id.ab_input_phone_id);
		input_code_edit = (EditText) findViewById(R.id.ab_intput_code_id);
		get_code_textview = (TextView) findViewById(R.id.get_code_id);
		next_step_textview = (ImageView) findViewById(R.id.login_btn_update_id);
		qqlogin = (ImageView) findViewById(R.id.qqloginid);
		weibo_login = (ImageView) findViewById(R.id.weibo_login_id);
		weixinloginid = (ImageView)findViewById(R.id.weixinloginid);
	}
	
	public void initEvent(){
		all_out.setOnClickListener(onClickListener);
		get_code_textview.setOnClickListener(onClickListener);
		next_step_textview.setOnClickListener(onClickListener);
		qqlogin.setOnClickListener(onClickListener);
		weibo_login.setOnClickListener(onClickListener);
		weixinloginid.setOnClickListener(onClickListener);
	}
	
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			// A tap on the area around the input fields hides the soft keyboard using the tapped
			// view's window token.
			case R.id.all_out:
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				break;
			case R.id.get_code_id:
					getCode();
				break;
			case R.id.login_btn_update_id:
					doLogin();
				break;
			case R.id.weixinloginid://微信登录
				login(SHARE_MEDIA.WEIXIN);
				break;
			case R.id.qqloginid://QQ登录
				login(SHARE_MEDIA.QQ);
				break;
			case R.id.weibo_login_id://新浪微博登录
				login(SHARE_MEDIA.SINA);
				break;
			default:
				break;
			}
		}
	};
	
	private void login(final SHARE_MEDIA platform){
		mController.doOauthVerify(context, platform, new SocializeListeners.UMAuthListener() {

			@Override
			public void onStart(SHARE_MEDIA platform) {
			}

			@Override
			public void onError(SocializeException e, SHARE_MEDIA platform) {

			}

			@Override
			public void onComplete(Bundle value, SHARE_MEDIA platform) {
				// An empty or missing uid is treated as failed authorization; only a non-empty uid
				// leads to the token being stored and the profile being requested.
				String uid = value.getString("uid");
				if (!TextUtils.isEmpty(uid)) {
					access_token = value.getString("access_token");
					getUserInfo(platform);
				} else {
					Toast.makeText(context, "授权失败...", Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void onCancel(SHARE_MEDIA platform) {

			}
		});
	}
	
	/**
	 * 获取用户的基本信息
	 */
	private void getUserInfo(final SHARE_MEDIA platform) {
		mController.getPlatformInfo(context, platform, new SocializeListeners.UMDataListener() {

			@Override
			public void onStart() {

			}

			@Override
			public void onComplete(int status, Map<String, Object> info) {
				// A null profile map is dropped silently, so the user gets no toast in that case.
				if (info != null) {
					// Each platform returns different profile keys, so each gets its own mapping
					// method and login_type (WEIXIN 1, SINA 2, QQ 3).
					if(platform.equals(SHARE_MEDIA.SINA)){
						doThirdLogin(info);
					}else if(platform.equals(SHARE_MEDIA.WEIXIN)){
						doThirdWeiLogin(info);
					}else if(platform.equals(SHARE_MEDIA.QQ)){
						doThirdQQLogin(info);
					}
					
				}
			}
		});
	}

	/**
	 * @功能描述 : 添加QQ平台
	 */
	private void addQZoneQQPlatform() {
		// 添加QQ支持, 并且设置QQ分享内容的target url
		String appId = "YOUR_QQ_APP_ID";
		String appKey = "YOUR_QQ_APP_KEY";

		// The QQ handler and the QZone handler are built from the same appId and appKey;
		// addToSocialSDK makes each platform available to mController.
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this, appId, appKey);
		qqSsoHandler.setTargetUrl("http://www.umeng.com");
		qqSsoHandler.addToSocialSDK();

		// 添加QZone平台
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(this, appId, appKey);
		qZoneSsoHandler.addToSocialSDK();
	}

	/**
	 * @功能描述 : 添加微信平台分享
	 */
	private void addWXPlatform() {
		String appId = "YOUR_WEIXIN_APP_ID";
		String appSecret = "YOUR_WEIXIN_APP_SECRET";
		// 添加微信平台
		UMWXHandler wxHandler = new UMWXHandler(context, appId, appSecret);
		// Two handlers are registered from the same credentials: this one for WeChat chat, and the
		// second, flagged with setToCircle, for Moments.
		wxHandler.showCompressToast(false);//压缩图片时不显示提示
		wxHandler.addToSocialSDK();

		// 支持微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(context, appId, appSecret);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
	}
	
	/**
	 * The phone is checked first, and the code only when the phone passes, so at most one toast
	 * appears. For example, a bad phone with an empty code shows only the phone message.
	 */
	private Boolean checkValue(String phone,String code) {
		Boolean flag = true;
		
		if (phone.length() == 0 || !isMobileNum(phone)) {
			flag = false;
			Toast.makeText(context, "请输入正确手机号码", Toast.LENGTH_SHORT).show();
		}else{
			if (code.length() == 0) {
				flag = false;
				Toast.makeText(context, "请输入验证码", Toast.LENGTH_SHORT).show();
			}
		}
		
		return flag;
	}
	
	//判断是否为手机号
	public boolean isMobileNum(String num) {   
        // This accepts exactly 11 digits that start with 1, then a digit from 3 to 8.
        // "13812345678" matches; "12812345678" fails on its second digit, and a 10-digit number
        // fails on length.
        String regex="^((1[3-8][0-9]))\\d{8}$";  
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(num);
        return matcher.matches();
	}

	/**
	 * 获取验证码
	 * 
	 */
	private void getCode() {
		// 手机号码
		intput_phone_num = intput_phone_edit.getText().toString();
		if (intput_phone_num.length() == 0 || !isMobileNum(intput_phone_num)) {
			Toast.makeText(context, "请输入正确手机号码", Toast.LENGTH_SHORT).show();
		}else{
			// When the network is unavailable, no request is sent, no toast appears and the
			// countdown does not start.
			if (ApplicationEnvironment.getInstance().checkNetworkAvailable()) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("phone", intput_phone_num);

				/** 获取验证码 */
				HashMap<String, Object> request = new HashMap<String, Object>();
				request.put("methodName", "/api/user/getMessage");
				request.put("paramName", map);
				LKHttpRequest httpRequest = new LKHttpRequest(request, getCodeHandler());
				LKHttpRequestQueue queue = new LKHttpRequestQueue();
				queue.addHttpRequest(httpRequest);
				queue.executeQueue(null, new LKHttpRequestQueueDone() {
					@Override
					public void onComplete() {
						super.onComplete();
					}

				});

				// The countdown starts as soon as the request is queued, without waiting for the
				// server reply, and it locks the button for the next 30 seconds.
				time.start();
			}
		}
	}

	//获取验证码的异步请求
	private LKAsyncHttpResponseHandler getCodeHandler() {
		return new LKAsyncHttpResponseHandler() {
			public void successAction(Object obj) {
				// The reply is logged and its "code" is read but not used; if the key is missing,
				// the JSONException is only printed.
				String json = (String)obj;
				Log.i("json", json);
				try {
					 JSONObject temJson = new JSONObject(json);
					 temJson.getString("code");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}

	//登录操作
	private void doLogin() {
		// 手机号码
		intput_phone_num = intput_phone_edit.getText().toString();
		// 验证码
		input_code_num = input_code_edit.getText().toString();
		
		// On failure, checkValue has already shown the toast, so nothing more happens here.
		if (checkValue(intput_phone_num,input_code_num)) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("phone", intput_phone_num);
			map.put("code", input_code_num);

			HashMap<String, Object> request = new HashMap<String, Object>();
			request.put("methodName", "/api/user/login");
			request.put("paramName", map);
			LKHttpRequest httpRequest = new LKHttpRequest(request, getLoginHandler());
			LKHttpRequestQueue queue = new LKHttpRequestQueue();
			queue.addHttpRequest(httpRequest);
			queue.executeQueue(null, new LKHttpRequestQueueDone() {
				@Override
				public void onComplete() {
					super.onComplete();
				}

			});
		}
	}

	/**
	 * Shared by the phone login and all three third-party logins, so the reply must carry "code"
	 * and "msg" in every case; if either is missing, a JSONException is printed and no toast
	 * appears.
	 */
	private LKAsyncHttpResponseHandler getLoginHandler() {
		return new LKAsyncHttpResponseHandler() {
			public void successAction(Object obj) {
				String json = (String) obj;
				try {
					JSONObject jobj = new JSONObject(json);
					String code = jobj.getString("code");
					String msg = jobj.getString("msg");
					// Only the string "0" counts as success; any other code shows the server's
					// msg.
					if (code.equals("0")) {
						JSONObject userObject = jobj.getJSONObject("rs");
						// The date format lets Gson parse date fields in "rs" written as
						// yyyy-MM-dd HH:mm:ss, and the same instance writes the model back in that
						// form.
						Gson gson = new GsonBuilder().disableHtmlEscaping().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
						UserModel userModel = gson.fromJson(userObject.toString(),UserModel.class);
						SharedPreferences.Editor editor = ApplicationEnvironment.getInstance().getPreferences().edit();
						editor.putString("user_id",""+userModel.id);
						editor.putString("token", userModel.token);
						editor.putString("im_token", userModel.im_token);
						editor.putString("usermodel", gson.toJson(userModel));
						// commit writes synchronously, so user_id, token, im_token and the
						// serialized model are stored before RongCloudEvent is initialized and the
						// main screen starts.
						editor.commit();
						
						RongCloudEvent.getInstance().init();
						
						Intent intent = new Intent(context, MainTabActivity.class);
						startActivity(intent);
						// Finishing removes this screen from the back stack, so Back from the main
						// tabs does not return to login.
						finish();
					}else{
						Toast.makeText(LoginUpdateActivity.this, msg, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}

	//微信登录成功后,登录个人自己的服务器
	private void doThirdWeiLogin(Map<String, Object> info) {
		Map<String, Object> map = new HashMap<String, Object>();
		// WeChat supplies openid directly, and its sex value is forwarded unchanged.
		map.put("login_type", 1);
		map.put("open_id", info.get("openid"));
		map.put("nickname", info.get("nickname"));
		map.put("icon", info.get("headimgurl"));
		map.put("sex", info.get("sex"));
		String ieme = ApplicationEnvironment.getInstance().getIEME();
		// A null device identifier is sent as an empty string rather than null; device_type is
		// always "2".
		if (ieme == null) ieme = "";
		map.put("device_id", ieme);
		map.put("device_type", "2");

		HashMap<String, Object> request = new HashMap<String, Object>();
		request.put("methodName", "/api/app/thirdLogin");
		request.put("paramName", map);
		LKHttpRequest httpRequest = new LKHttpRequest(request, getLoginHandler());
		LKHttpRequestQueue queue = new LKHttpRequestQueue();
		queue.addHttpRequest(httpRequest);
		// Unlike the phone flows, which pass null, the third-party requests pass a message string
		// as the first argument of executeQueue.
		queue.executeQueue("正在注册请稍候...", new LKHttpRequestQueueDone() {
			@Override
			public void onComplete() {
				super.onComplete();
			}

		});
	}
	
	//QQ登录成功后,登录个人自己的服务器
	private void doThirdQQLogin(Map<String, Object> info) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("login_type", 3);
		// QQ's open_id is the access_token saved by login, not a value from the profile map.
		map.put("open_id", access_token);
		map.put("nickname", info.get("screen_name"));
		map.put("icon", info.get("profile_image_url"));
		// QQ gender text is mapped to "1" when it equals "男" and to "0" for any other value.
		map.put("sex", info.get("gender").equals("男") ? "1" : "0");
		String ieme = ApplicationEnvironment.getInstance().getIEME();
		if (ieme == null) ieme = "";
		map.put("device_id", ieme);
		map.put("device_type", "2");

		HashMap<String, Object> request = new HashMap<String, Object>();
		request.put("methodName", "/api/app/thirdLogin");
		request.put("paramName", map);
		LKHttpRequest httpRequest = new LKHttpRequest(request, getLoginHandler());
		LKHttpRequestQueue queue = new LKHttpRequestQueue();
		queue.addHttpRequest(httpRequest);
		queue.executeQueue("正在注册请稍候...", new LKHttpRequestQueueDone() {
			@Override
			public void onComplete() {
				super.onComplete();
			}

		});
	}
	
	//微博登录成功后,登录个人自己的服务器
	private void doThirdLogin(Map<String, Object> info) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("login_type", 2);
		// Weibo takes the access_token from the profile map, and its gender is forwarded
		// unchanged.
		map.put("open_id", info.get("access_token"));
		map.put("nickname", info.get("screen_name"));
		map.put("icon", info.get("profile_image_url"));
		map.put("sex", info.get("gender"));
		String ieme = ApplicationEnvironment.getInstance().getIEME();
		if (ieme == null) ieme = "";
		map.put("device_id", ieme);
		map.put("device_type", "2");

		HashMap<String, Object> request = new HashMap<String, Object>();
		request.put("methodName", "/api/app/thirdLogin");
		request.put("paramName", map);
		LKHttpRequest httpRequest = new LKHttpRequest(request, getLoginHandler());
		LKHttpRequestQueue queue = new LKHttpRequestQueue();
		queue.addHttpRequest(httpRequest);
		queue.executeQueue("正在注册请稍候...", new LKHttpRequestQueueDone() {
			@Override
			public void onComplete() {
				super.onComplete();
			}

		});
	}
	
	/**
	 * Inner class, so it can update get_code_textview directly: it counts down on the button and
	 * makes it clickable again only at the end.
	 */
	class TimeCount extends CountDownTimer{
		
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		
		@Override
		public void onFinish() {
			get_code_textview.setText("重新验证");
			get_code_textview.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			get_code_textview.setClickable(false);
			// Integer division floors the seconds; for example, 12,400 ms left shows "12秒".
			// Clickable is set false on every tick, so the button stays disabled for the whole
			// run.
			get_code_textview.setText(millisUntilFinished/1000 + "秒");
			
		}
		
	}
}
