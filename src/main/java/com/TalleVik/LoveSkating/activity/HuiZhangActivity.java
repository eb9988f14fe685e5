/*
 * Sends one request to the badge method with the stored uid and token, and loads the HTML from
 * rs.content into the WebView. Code "122" opens the login screen and closes this one. Any other
 * non-zero code shows the server's msg. A malformed response is logged and the page stays blank.
 */
package com.TalleVik.LoveSkating.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.TalleVik.LoveSkating.R;
import com.TalleVik.LoveSkating.client.ApplicationEnvironment;
import com.TalleVik.LoveSkating.client.BaseActivity;
import com.TalleVik.LoveSkating.client.Constants;
import com.TalleVik.LoveSkating.client.LKAsyncHttpResponseHandler;
import com.TalleVik.LoveSkating.client.LKHttpRequest;
import com.TalleVik.LoveSkating.client.LKHttpRequestQueue;
import com.TalleVik.LoveSkating.client.LKHttpRequestQueueDone;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 徽章：用户勋章页（服务器返回的 HTML）。
 */
public class HuiZhangActivity extends BaseActivity {
	private Context context;
	private WebView webview;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses the generic web-detail layout; the title text is set in code.
		setContentView(R.layout.activity_web_detail);
		context = this;
		((TextView) findViewById(R.id.title)).setText("我的徽章");
		findViewById(R.id.backid).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		webview = (WebView) findViewById(R.id.webview_l);
		webview.getSettings().setDefaultTextEncodingName("utf-8");
		HashMap<String, Object> map = new HashMap<String, Object>();
		// Each value is an empty string when nothing is stored.
		map.put("uid", ApplicationEnvironment.getInstance().getPreferences().getString("user_id", ""));
		map.put("token", ApplicationEnvironment.getInstance().getPreferences().getString("token", ""));
		HashMap<String, Object> mapend = new HashMap<String, Object>();
		mapend.put("methodName", Constants.HUIZHANG);
		mapend.put("paramName", map);
		new LKHttpRequestQueue().addHttpRequest(new LKHttpRequest(mapend, getInfoHandler())).executeQueue("请求中",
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
				String json = (String) obj;
				Log.i("json", json);
				try {
					JSONObject object = new JSONObject(json);
					String code = object.getString("code");
					if (code.equals("0")) {
						// getJSONObject and getString throw if rs or content is missing; the catch
						// below logs it.
						webview.loadData(object.getJSONObject("rs").getString("content"), "text/html; charset=UTF-8", null);
					} else if (code.equals("122")) {
						startActivity(new Intent(context, LoginUpdateActivity.class));
						// Unlike the other screens' handlers, this one also finishes itself, so no
						// blank page is left under the login screen.
						finish();
					} else {
						Toast.makeText(context, object.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}
}
