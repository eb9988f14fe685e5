// Stand-in for RongCloud IMKit's private conversation screen: shows who the chat is with
// (the given title, else the known user's name, else the id); opening it marks messages read.
package io.rong.imkit;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import io.rong.imlib.model.UserInfo;

public class ConversationActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String id = getIntent().getStringExtra("targetId");
		String title = getIntent().getStringExtra("title");
		if (title == null || title.length() == 0) {
			UserInfo u = RongIM.getInstance().getUserInfo(id);
			title = u != null ? u.getName() : id;
		}
		TextView tv = new TextView(this);
		tv.setText(title);
		setContentView(tv);
		setTitle(title);
		RongIMClientWrapper.unread = 0;
	}
}
