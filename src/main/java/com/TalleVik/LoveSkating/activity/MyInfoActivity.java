/*
 * Shows the signed-in user's avatar, name, phone and email, fetched from /api/user/userinfo with
 * the uid and token kept in preferences. onCreate sends a user with no stored user_id to
 * LoginUpdateActivity and stops. Otherwise it binds the views, and onResume sends the request each
 * time the screen comes back. The response handler fills userModel and the views. The phone and
 * email rows pass that model to their edit screens, so they do nothing until a first successful
 * reply has arrived.
 */
package com.TalleVik.LoveSkating.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.TalleVik.LoveSkating.R;
import com.TalleVik.LoveSkating.client.ApplicationEnvironment;
import com.TalleVik.LoveSkating.client.BaseActivity;
import com.TalleVik.LoveSkating.client.LKAsyncHttpResponseHandler;
import com.TalleVik.LoveSkating.client.LKHttpRequest;
import com.TalleVik.LoveSkating.client.LKHttpRequestQueue;
import com.TalleVik.LoveSkating.client.LKHttpRequestQueueDone;
import com.TalleVik.LoveSkating.model.UserModel;
import com.TalleVik.LoveSkating.view.CircleImageView;
import com.google.gson.GsonBuilder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心：显示头像、昵称、手机、邮箱；点手机或邮箱进入修改页面，返回时重新读取。
 */
public class MyInfoActivity extends BaseActivity {
	/**
	 * The activity itself, used as the Context for intents and toasts, including from the response
	 * callback.
	 */
	private Context context;
	private String uid, token;
	private CircleImageView image_show;
	private TextView show_name, phone_text, email_text;
	/**
	 * Null until a request returns code "0"; the phone and email clicks check it before opening an
	 * edit screen.
	 */
	private UserModel userModel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// An empty user_id counts as not logged in. finish plus return keeps the layout from being
		// set and the listeners from being bound.
		if (ApplicationEnvironment.getInstance().getPreferences().getString("user_id", "").equals("")) {
			startActivity(new Intent(context, LoginUpdateActivity.class));
			finish();
			return;
		}
		setContentView(R.layout.activity_my_info);
		image_show = (CircleImageView) findViewById(R.id.image_show);
		show_name = (TextView) findViewById(R.id.show_name);
		phone_text = (TextView) findViewById(R.id.phone_text);
		email_text = (TextView) findViewById(R.id.email_text);
		findViewById(R.id.openback).setOnClickListener(onClickListener);
		findViewById(R.id.phone_out).setOnClickListener(onClickListener);
		findViewById(R.id.email_out).setOnClickListener(onClickListener);
	}

	/**
	 * Shared by the back button and both rows. phone_out and email_out fall through to one branch,
	 * which picks the target class from the clicked id.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.openback:
				finish();
				break;
			case R.id.phone_out:
			case R.id.email_out:
				if (userModel != null) {
					Intent intent = new Intent(context, v.getId() == R.id.phone_out ? UpdateUserPhoneActivity.class
							: UpdateUserEmailActivity.class);
					// The edit screens read the current model under the "user" extra.
					intent.putExtra("user", userModel);
					startActivity(intent);
				}
				break;
			default:
				break;
			}
		}
	};

	/** 每次回到本页都重新读取，修改手机或邮箱后即可看到 */
	@Override
	protected void onResume() {
		super.onResume();
		// After the redirect in onCreate finishes the activity, onResume can still run. This check
		// stops a request with an empty uid and a reply aimed at views that were never found.
		if (isFinishing()) {
			return;
		}
		uid = ApplicationEnvironment.getInstance().getPreferences().getString("user_id", "");
		token = ApplicationEnvironment.getInstance().getPreferences().getString("token", "");
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("uid", uid);
		map.put("token", token);
		// The queue expects the endpoint under "methodName" and the form fields under "paramName";
		// these are the keys LKHttpRequest reads.
		HashMap<String, Object> mapend = new HashMap<String, Object>();
		mapend.put("methodName", "/api/user/userinfo");
		mapend.put("paramName", map);
		LKHttpRequest req = new LKHttpRequest(mapend, getInfoHandler());
		// Because a message is given, the queue shows a progress dialog on the top activity until
		// the reply has ended.
		new LKHttpRequestQueue().addHttpRequest(req).executeQueue("请稍候...", new LKHttpRequestQueueDone() {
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
				// The queue passes the raw response body as a String.
				String json = (String) obj;
				Log.i("json", json);
				try {
					JSONObject jobj = new JSONObject(json);
					String code = jobj.getString("code");
					// Only "0" carries an "rs" object. "122" sends the user to log in again and
					// closes this screen, and any other code shows the server's "msg".
					if (code.equals("0")) {
						userModel = new GsonBuilder().disableHtmlEscaping().create()
								.fromJson(jobj.getJSONObject("rs").toString(), UserModel.class);
						// The icon is shown while loading, for an empty pic and on failure, and
						// the loaded image is cached in memory.
						ImageLoader.getInstance().displayImage(userModel.pic, image_show,
								new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.icon)
										.showImageForEmptyUri(R.drawable.icon).showImageOnFail(R.drawable.icon)
										.cacheInMemory(true).considerExifParams(true).build());
						show_name.setText(userModel.name);
						phone_text.setText(userModel.phone);
						email_text.setText(userModel.email);
					} else if (code.equals("122")) {
						startActivity(new Intent(context, LoginUpdateActivity.class));
						finish();
					} else {
						Toast.makeText(context, jobj.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}
}
