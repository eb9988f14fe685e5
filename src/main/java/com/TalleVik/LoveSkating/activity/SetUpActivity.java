/*
 * Shows a settings screen whose rows open the about page, the questions page and the font-size
 * screen, and which can log the user out. On creation it reads the stored user id and token, binds
 * the views and one shared click listener, then asks the server for the questions endpoint and
 * shows the returned action name. Logging out posts the same id and token to the logout endpoint.
 * On a success code the stored login values are blanked, a tab-index broadcast is sent and the
 * screen closes.
 */
package com.TalleVik.LoveSkating.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.TalleVik.LoveSkating.R;
import com.TalleVik.LoveSkating.client.ApplicationEnvironment;
import com.TalleVik.LoveSkating.client.BaseActivity;
import com.TalleVik.LoveSkating.client.LKAsyncHttpResponseHandler;
import com.TalleVik.LoveSkating.client.LKHttpRequest;
import com.TalleVik.LoveSkating.client.LKHttpRequestQueue;
import com.TalleVik.LoveSkating.client.LKHttpRequestQueueDone;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SetUpActivity extends BaseActivity {
	private LinearLayout about, askus;
	private TextView quitid;
	private TextView action_nameid;
	private LinearLayout font_id;
	private String uid, token;
	private ImageView back;
	private Context context;
	private TextView user_name;
	/**
	 * One listener serves all four clickable rows, branching on the view id. The about and
	 * questions rows both open WebDetailActivity and differ only in the endpoint path passed as
	 * the "flag" extra.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.aboutid:
				Intent intent = new Intent(context, WebDetailActivity.class);
				intent.putExtra("flag", "/api/app/about");
				startActivity(intent);
				break;
			case R.id.askus:
				Intent intent1 = new Intent(context, WebDetailActivity.class);
				intent1.putExtra("flag", "/api/app/getQuestion");
				startActivity(intent1);
				break;
			case R.id.quitid:
				loginOut();
				break;
			case R.id.font_id:
				Intent intent3 = new Intent(context, FontSize.class);
				startActivity(intent3);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set);
		context = this;
		// init must run before loadInfo, which sends uid and token. initViews must also come
		// first, so that action_nameid exists when the response handler writes to it.
		init();
		initViews();
		initEvents();
		loadInfo();
	}

	public void init() {
		// Keys missing from preferences come back as empty strings, and those are sent to the
		// server unchanged.
		uid = ApplicationEnvironment.getInstance().getPreferences()
				.getString("user_id", "");
		token = ApplicationEnvironment.getInstance().getPreferences()
				.getString("token", "");
	}

	private void initViews() {
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		about = (LinearLayout) findViewById(R.id.aboutid);
		askus = (LinearLayout) findViewById(R.id.askus);
		quitid = (TextView) findViewById(R.id.quitid);
		action_nameid = (TextView) findViewById(R.id.action_nameid);
		font_id = (LinearLayout) findViewById(R.id.font_id);
	}

	private void initEvents() {
		about.setOnClickListener(onClickListener);
		askus.setOnClickListener(onClickListener);
		quitid.setOnClickListener(onClickListener);
		font_id.setOnClickListener(onClickListener);
	}

	/**
	 * Nothing is cleared locally here; the stored login is wiped only in getInfoHandler, and only
	 * when the server answers with code "0".
	 */
	private void loginOut() {
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("uid", uid);
		paramMap.put("token", token);

		HashMap<String, Object> requestMap = new HashMap<String, Object>();
		requestMap.put("methodName", "/api/app/logout");
		requestMap.put("paramName", paramMap);
		LKHttpRequest request = new LKHttpRequest(requestMap, getInfoHandler());
		new LKHttpRequestQueue().addHttpRequest(request).executeQueue("请求中",
				new LKHttpRequestQueueDone() {
					@Override
					public void onComplete() {
						super.onComplete();
					}
				});
	}

	private LKAsyncHttpResponseHandler getInfoHandler() {
		return new LKAsyncHttpResponseHandler() {
			@Override
			public void successAction(Object obj) {
				String str = (String) obj;
				Log.i("json", str);
				try {
					JSONObject object = new JSONObject(str);
					// Any code other than "0" shows the server's msg as a toast. A missing code or
					// msg key throws JSONException, which is only printed, so the screen stays
					// open.
					if (object.getString("code").equals("0")) {
						SharedPreferences.Editor editor = ApplicationEnvironment.getInstance()
								.getPreferences().edit();
						// The four keys are blanked rather than removed, so init and other readers
						// get the same empty string they would get for an absent key.
						editor.putString("user_id", "");
						editor.putString("token", "");
						editor.putString("usermodel", "");
						editor.putString("im_token", "");
						editor.commit();
						// Sends MainTabActivity's tab-index action carrying index 2 under its key,
						// then closes this screen.
						Intent intentIndex = new Intent(
								MainTabActivity.ACTION_TAB_INDEX);
						intentIndex.putExtra(MainTabActivity.TAB_INDEX_KEY, 2);
						sendBroadcast(intentIndex);
						finish();
					} else {
						Toast.makeText(context, object.getString("msg"),
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}

	private void loadInfo() {
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("uid", uid);
		paramMap.put("token", token);

		HashMap<String, Object> requestMap = new HashMap<String, Object>();
		requestMap.put("methodName", "/api/app/getQuestion");
		requestMap.put("paramName", paramMap);
		LKHttpRequest request = new LKHttpRequest(requestMap, askHandler());
		new LKHttpRequestQueue().addHttpRequest(request).executeQueue("请求中",
				new LKHttpRequestQueueDone() {
					@Override
					public void onComplete() {
						super.onComplete();
					}
				});
	}

	private LKAsyncHttpResponseHandler askHandler() {
		return new LKAsyncHttpResponseHandler() {
			@Override
			public void successAction(Object obj) {
				String str = (String) obj;
				// 处理返回的json
				try {
					JSONObject object = new JSONObject(str);
					if (object.getString("code").equals("0")) {
						// On success the payload sits under rs, and only its action_name is used.
						// A missing rs or action_name throws, and the label keeps its layout text.
						JSONObject rs = object.getJSONObject("rs");
						action_nameid.setText(rs.getString("action_name"));
					} else {
						Toast.makeText(context, object.getString("msg"),
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
