// Stand-in for RongCloud IMKit's conversation list: one row per sender of a received message, with
// the sender's picture and name from RongIM's user info (the app's UserInfoProvider fills it in);
// a tap opens the private chat. Redraws when user info arrives.
package io.rong.imkit.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import io.rong.imkit.RongIM;
import io.rong.imkit.RongIMClientWrapper;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;

public class ConversationListFragment extends Fragment {
	private ArrayAdapter<String> adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView list = new ListView(getActivity());
		// Rows copy the senders once, when the view is made, so later messages add no row until
		// the view is made again; IMKit's list refreshes as messages arrive and also shows each
		// conversation's last message and unread count.
		adapter = new ArrayAdapter<String>(getActivity(), 0, new ArrayList<String>(RongIMClientWrapper.conversations)) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				LinearLayout row = new LinearLayout(getContext());
				ImageView portrait = new ImageView(getContext());
				TextView name = new TextView(getContext());
				row.addView(portrait, 96, 96);
				row.addView(name);
				UserInfo u = RongIM.getInstance().getUserInfo(getItem(position));
				name.setText(u != null ? u.getName() : getItem(position));
				if (u != null && u.getPortraitUri() != null) {
					ImageLoader.getInstance().displayImage(u.getPortraitUri().toString(), portrait);
				}
				return row;
			}
		};
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String target = adapter.getItem(position);
				UserInfo u = RongIM.getInstance().getUserInfo(target);
				RongIM.getInstance().startPrivateChat(getActivity(), target, u != null ? u.getName() : "");
			}
		});
		return list;
	}

	@Override
	public void onResume() {
		super.onResume();
		RongIM.onUserInfoChanged = new Runnable() {
			@Override
			public void run() {
				adapter.notifyDataSetChanged();
			}
		};
	}

	@Override
	public void onPause() {
		super.onPause();
		RongIM.onUserInfoChanged = null;
	}
}
