// Stand-in for Umeng social's service factory. setAnswer is the stand-in's hook: it sets what a
// platform answers to sign-in (auth: "uid", "access_token", ...) and to the user-info request;
// a platform with no answer set cancels the sign-in.
package com.umeng.socialize.controller;

import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMServiceFactory {
	static final Map<SHARE_MEDIA, Bundle> auths = new HashMap<SHARE_MEDIA, Bundle>();
	static final Map<SHARE_MEDIA, Map<String, Object>> infos = new HashMap<SHARE_MEDIA, Map<String, Object>>();

	public static UMSocialService getUMSocialService(String descriptor) {
		return new UMSocialService();
	}

	/** Test hook; pass null auth to make the platform cancel again. */
	public static void setAnswer(SHARE_MEDIA platform, Bundle auth, Map<String, Object> info) {
		auths.put(platform, auth);
		infos.put(platform, info);
	}
}
