// Stand-in for Umeng social's WeChat handler: keeps its settings, adds nothing.
package com.umeng.socialize.weixin.controller;

import android.content.Context;

public class UMWXHandler {
	final String appId, appSecret;
	boolean compressToast, toCircle;

	public UMWXHandler(Context context, String appId, String appSecret) {
		this.appId = appId;
		this.appSecret = appSecret;
	}

	public void showCompressToast(boolean show) {
		compressToast = show;
	}

	public void setToCircle(boolean circle) {
		toCircle = circle;
	}

	public void addToSocialSDK() {
	}
}
