// Stand-in for the RongCloud demo app's DemoContext: its user store, kept in memory.
package io.rong.app;

import android.net.Uri;

import io.rong.app.database.UserInfos;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

public class DemoContext {
	private static final DemoContext instance = new DemoContext();
	private final Map<String, UserInfos> users = new HashMap<String, UserInfos>();

	public static DemoContext getInstance() {
		return instance;
	}

	public void insertOrReplaceUserInfos(UserInfos user) {
		users.put(user.getUserid(), user);
	}

	public UserInfos getUserInfosById(String userId) {
		return users.get(userId);
	}

	public UserInfo getUserInfoById(String userId) {
		UserInfos u = users.get(userId);
		return u == null ? null : new UserInfo(u.getUserid(), u.getUsername(), Uri.parse(u.getPortrait()));
	}
}
