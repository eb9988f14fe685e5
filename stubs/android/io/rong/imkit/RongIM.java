// Stand-in for RongCloud IMKit's RongIM: connect succeeds for any non-empty token (the user id is the
// token itself); user info is kept in memory; a private chat opens ConversationActivity.
// Callbacks come later on the main thread, as from the IM server.
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

public class RongIM {
	private static final RongIM instance = new RongIM();
	private static final Handler handler = new Handler(Looper.getMainLooper());
	private static UserInfoProvider provider;
	private static boolean cacheProvided;
	private final Map<String, UserInfo> users = new HashMap<String, UserInfo>();
	private final RongIMClientWrapper client = new RongIMClientWrapper();
	/** Called when user info changes, so a shown conversation list can redraw. */
	public static Runnable onUserInfoChanged;

	public interface UserInfoProvider {
		UserInfo getUserInfo(String userId);
	}

	/** Called once by the application; nothing to set up in the stand-in. */
	public static void init(Context context) {
	}

	public static RongIM getInstance() {
		return instance;
	}

	static void post(Runnable r) {
		handler.post(r);
	}

	public static void connect(final String token, final RongIMClient.ConnectCallback callback) {
		post(new Runnable() {
			@Override
			public void run() {
				if (token != null && token.length() > 0) {
					callback.onSuccess(token);
				} else {
					// An empty token reaches onError here and onTokenIncorrect is never called;
					// the RongCloud SDK reports a rejected token through onTokenIncorrect.
					callback.onError(RongIMClient.ErrorCode.TOKEN_INCORRECT);
				}
			}
		});
	}

	public static void setUserInfoProvider(UserInfoProvider userInfoProvider, boolean isCacheUserInfo) {
		provider = userInfoProvider;
		cacheProvided = isCacheUserInfo;
	}

	public RongIMClientWrapper getRongIMClient() {
		return client;
	}

	public void refreshUserInfoCache(UserInfo userInfo) {
		users.put(userInfo.getUserId(), userInfo);
		if (onUserInfoChanged != null) {
			onUserInfoChanged.run();
		}
	}

	/** The cached user, else the provider's answer (cached when asked to). */
	public UserInfo getUserInfo(String userId) {
		UserInfo u = users.get(userId);
		if (u == null && provider != null) {
			u = provider.getUserInfo(userId);
			if (u != null && cacheProvided) {
				refreshUserInfoCache(u);
			}
		}
		return u;
	}

	public void startPrivateChat(Context context, String targetUserId, String title) {
		Intent intent = new Intent(context, ConversationActivity.class);
		intent.putExtra("targetId", targetUserId);
		intent.putExtra("title", title);
		context.startActivity(intent);
	}
}
