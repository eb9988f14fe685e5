/*
 * Extends the web link screen for a live. After the parent's setup, it enables JavaScript on the
 * linkweb view and gives it a plain WebViewClient so pages open inside it. It then reports the
 * view once with uid, token and the live's "id" extra and ignores the reply. The null message
 * means no progress dialog is shown for that report.
 */
package com.TalleVik.LoveSkating.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.TalleVik.LoveSkating.R;
import com.TalleVik.LoveSkating.client.ApplicationEnvironment;
import com.TalleVik.LoveSkating.client.Constants;
import com.TalleVik.LoveSkating.client.LKAsyncHttpResponseHandler;
import com.TalleVik.LoveSkating.client.LKHttpRequest;
import com.TalleVik.LoveSkating.client.LKHttpRequestQueue;
import com.TalleVik.LoveSkating.client.LKHttpRequestQueueDone;

import java.util.HashMap;

/**
 * 直播：WebLinkActivity showing the "link" of a live, with JavaScript for the player and links kept
 * in the view; the view is counted against the live's "id" (直播热度).
 */
public class WebLinkActivity_Live extends WebLinkActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Relies on the parent's onCreate having set a layout that contains linkweb.
		WebView linkweb = (WebView) findViewById(R.id.linkweb);
		linkweb.getSettings().setJavaScriptEnabled(true);
		linkweb.setWebViewClient(new WebViewClient());
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("uid", ApplicationEnvironment.getInstance().getPreferences().getString("user_id", ""));
		map.put("token", ApplicationEnvironment.getInstance().getPreferences().getString("token", ""));
		map.put("id", getIntent().getStringExtra("id"));
		HashMap<String, Object> mapend = new HashMap<String, Object>();
		mapend.put("methodName", Constants.Count);
		mapend.put("paramName", map);
		// The reply body is not used; only sending the request matters.
		new LKHttpRequestQueue().addHttpRequest(new LKHttpRequest(mapend, new LKAsyncHttpResponseHandler() {
			@Override
			public void successAction(Object obj) {
			}
		})).executeQueue(null, new LKHttpRequestQueueDone() {
			@Override
			public void onComplete() {
				super.onComplete();
			}
		});
	}
}
