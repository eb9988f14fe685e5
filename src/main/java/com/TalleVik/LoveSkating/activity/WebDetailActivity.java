/*
 * Shows an information page in a WebView and chooses how to fill it from the "flag" intent extra.
 * onCreate reads flag, then initViews loads uid and token and sets up the WebView and back button,
 * and getData runs last. For the about and question endpoints getData queues a request with uid
 * and token, and the handler loads either returned HTML or a returned URL. Any other flag is
 * treated as a page path appended to the stored host and loaded directly without a request.
 */
package com.TalleVik.LoveSkating.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.TalleVik.LoveSkating.R;
import com.TalleVik.LoveSkating.client.ApplicationEnvironment;
import com.TalleVik.LoveSkating.client.BaseActivity;
import com.TalleVik.LoveSkating.client.Constants;
import com.TalleVik.LoveSkating.client.LKAsyncHttpResponseHandler;
import com.TalleVik.LoveSkating.client.LKHttpRequest;
import com.TalleVik.LoveSkating.client.LKHttpRequestQueue;
import com.TalleVik.LoveSkating.client.LKHttpRequestQueueDone;

import java.util.HashMap;

import org.json.JSONObject;

public class WebDetailActivity extends BaseActivity {

	private Context context;
	private WebView webview;
	private TextView title;

	private String uid, token;
	private String flag;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_web_detail);
		context = this;
		// flag has to be present, since getData calls equals on it.
		flag = getIntent().getStringExtra("flag");
		initViews();
		initEvent();
		getData();
	}

	public void initViews() {
		title = (TextView) findViewById(R.id.title);
		uid = ApplicationEnvironment
				.getInstance()
				.getPreferences()
				.getString("user_id",
						"");
		token = ApplicationEnvironment.getInstance().getPreferences()
				.getString("token", "");
		Log.i("das", uid);
		webview = (WebView) findViewById(R.id.webview_l);
		WebSettings settings = webview.getSettings();
		settings.setDefaultTextEncodingName("utf-8");
		// Loading the URL in this same WebView and returning true keeps followed links inside the
		// screen instead of handing them to another app.
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		ImageView back = (ImageView) findViewById(R.id.backid);
		back.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});
	}

	public void initEvent() {

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Runs getData again when a view with id login_btn_id is clicked.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.login_btn_id:
				getData();
				break;

			default:
				break;
			}
		}
	};

	private void getData() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("uid", uid);
		map.put("token", token);
		HashMap<String, Object> mapend = new HashMap<String, Object>();
		mapend.put("methodName", flag);
		mapend.put("paramName", map);
		// Both server-backed flags send the same uid/token body and differ only in the response
		// handler they attach.
		if (flag.equals("/api/app/about")) {
			LKHttpRequest request = new LKHttpRequest(mapend, getInfoHandler());
			new LKHttpRequestQueue().addHttpRequest(request).executeQueue(
					"正在登录请稍候...", new LKHttpRequestQueueDone() {
						@Override
						public void onComplete() {
							super.onComplete();
						}
					});
		} else if (flag.equals("/api/app/getQuestion")) {
			LKHttpRequest request = new LKHttpRequest(mapend, getHandler());
			new LKHttpRequestQueue().addHttpRequest(request).executeQueue(
					"正在登录请稍候...", new LKHttpRequestQueueDone() {
						@Override
						public void onComplete() {
							super.onComplete();
						}
					});
		} else {
			// The fallback path sets a fixed title and builds the page URL locally.
			title.setText("帮助中心");
			String host = ApplicationEnvironment.getInstance().getPreferences()
					.getString(Constants.kREALHOST, Constants.DEFAULTHOST);
			// Keeps the host up to its last '/', then appends /Portal and the flag; e.g. host
			// a/b/c with flag /help gives a/b/Portal/help. The host needs at least one '/' for
			// substring's end index.
			webview.loadUrl(host.substring(0, host.lastIndexOf('/')) + "/Portal" + flag);
		}
	}

	private LKAsyncHttpResponseHandler getInfoHandler() {
		return new LKAsyncHttpResponseHandler() {
			@Override
			public void successAction(Object obj) {
				String json = (String) obj;
				Log.i("thml", json);
				try {
					JSONObject object = new JSONObject(json);
					// Both branches expect rs to be an object; a missing key or a body that cannot
					// be parsed lands in the catch, and the WebView keeps whatever it showed
					// before.
					JSONObject jsonObject = object.getJSONObject("rs");
					if (flag.equals("/api/app/about")) {
						String content = jsonObject.getString("content");
						// With a null base URL and history URL the HTML is rendered straight from
						// the returned string, declared as UTF-8.
						webview.loadDataWithBaseURL(null, content, "text/html; charset=UTF-8",
								"UTF-8", null);
					} else if (flag.equals("/api/app/getQuestion")) {
						String url = jsonObject.getString("url");
						webview.loadUrl(url);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}

	private LKAsyncHttpResponseHandler getHandler() {
		return new LKAsyncHttpResponseHandler() {

			@Override
			public void successAction(Object obj) {
				String json = (String) obj;
				Log.i("thml", json);
				try {
					JSONObject object = new JSONObject(json);
					JSONObject jsonObject = object.getJSONObject("rs");

					// The page address comes from rs.url; any parse or key failure is only logged.
					String url = jsonObject.getString("url");
					webview.loadUrl(url);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}
}
