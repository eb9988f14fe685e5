// Stand-in for Umeng social's QZone handler: keeps its settings, adds nothing.
package com.umeng.socialize.sso;

import android.app.Activity;

public class QZoneSsoHandler {
	final String appId, appKey;

	public QZoneSsoHandler(Activity activity, String appId, String appKey) {
		this.appId = appId;
		this.appKey = appKey;
	}

	public void addToSocialSDK() {
	}
}
