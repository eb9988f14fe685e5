// Stand-in for Umeng social's UMSocialService: sign-in and user info answer with what
// UMServiceFactory.setAnswer set for the platform, else the sign-in is cancelled.
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.Map;

public class UMSocialService {
	UMSocialService() {
	}

	public void doOauthVerify(Context context, SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener) {
		listener.onStart(platform);
		Bundle auth = UMServiceFactory.auths.get(platform);
		if (auth != null) {
			listener.onComplete(auth, platform);
		} else {
			listener.onCancel(platform);
		}
	}

	public void getPlatformInfo(Context context, SHARE_MEDIA platform, SocializeListeners.UMDataListener listener) {
		listener.onStart();
		Map<String, Object> info = UMServiceFactory.infos.get(platform);
		listener.onComplete(info != null ? 200 : 40000, info);
	}
}
