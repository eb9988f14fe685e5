// Stand-in for Umeng social's QQ sign-in handler: keeps its settings, adds nothing.
package com.umeng.socialize.sso;

import android.app.Activity;

public class UMQQSsoHandler {
	final String appId, appKey;
	String targetUrl;

	public UMQQSsoHandler(Activity activity, String appId, String appKey) {
		this.appId = appId;
		this.appKey = appKey;
	}

	public void setTargetUrl(String url) {
		targetUrl = url;
	}

	public void addToSocialSDK() {
	}
}
