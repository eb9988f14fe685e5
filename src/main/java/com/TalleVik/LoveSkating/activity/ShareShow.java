/*
 * Lists posts of the ice circle, one page of 20, switching between everyone's posts and those of
 * followed users. methodName holds the chosen endpoint; loadInfo colours the tabs from it and
 * requests that endpoint. The handler replaces postList and refreshes PostAdapter. A broadcast
 * receiver, registered in onCreate and unregistered in onDestroy, calls loadInfo when the publish
 * screen announces a new post, so the list reloads on the current tab.
 */
package com.TalleVik.LoveSkating.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.TalleVik.LoveSkating.R;
import com.TalleVik.LoveSkating.client.ApplicationEnvironment;
import com.TalleVik.LoveSkating.client.BaseActivity;
import com.TalleVik.LoveSkating.client.LKAsyncHttpResponseHandler;
import com.TalleVik.LoveSkating.client.LKHttpRequest;
import com.TalleVik.LoveSkating.client.LKHttpRequestQueue;
import com.TalleVik.LoveSkating.client.LKHttpRequestQueueDone;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 冰圈: the posts of everyone (/api/app/ice_circle) or of the people I follow
 * (/api/app/my_follow_ice). 发布 opens PublicImageShow, whose "com.yijiaoxing.org" broadcast after
 * a post reloads the list.
 */
public class ShareShow extends BaseActivity {

	private Context context;
	private String uid;
	private String token;
	/**
	 * Starts on the all-posts endpoint. loadInfo compares against this literal to decide which tab
	 * is highlighted.
	 */
	private String methodName = "/api/app/ice_circle";
	private TextView allTab;
	private TextView followTab;
	private TextView emptyText;
	private ListView listView;
	/**
	 * Raw post objects from the reply, read field by field in PostAdapter.
	 */
	private ArrayList<JSONObject> postList = new ArrayList<JSONObject>();
	private PostAdapter adapter;
	private BroadcastReceiver publishReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Reloads with whichever tab is selected when the broadcast arrives.
			loadInfo();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_show);
		context = this;
		// uid and token are read once, here, and reused by every later loadInfo.
		init();
		allTab = (TextView) findViewById(R.id.share_all);
		followTab = (TextView) findViewById(R.id.share_follow);
		emptyText = (TextView) findViewById(R.id.share_empty);
		listView = (ListView) findViewById(R.id.share_list);
		adapter = new PostAdapter();
		listView.setAdapter(adapter);
		findViewById(R.id.share_back).setOnClickListener(onClickListener);
		findViewById(R.id.share_publish).setOnClickListener(onClickListener);
		allTab.setOnClickListener(onClickListener);
		followTab.setOnClickListener(onClickListener);
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(publishReceiver, new IntentFilter("com.yijiaoxing.org"));
		// loadInfo touches allTab and followTab, so it has to come after the views are found.
		loadInfo();
	}

	public void init() {
		uid = ApplicationEnvironment.getInstance().getPreferences().getString("user_id", "");
		token = ApplicationEnvironment.getInstance().getPreferences().getString("token", "");
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.share_back:
				finish();
				break;
			case R.id.share_publish:
				startActivity(new Intent(context, PublicImageShow.class));
				break;
			// Switching tabs changes only the endpoint; the request, paging and handler stay the
			// same.
			case R.id.share_all:
				methodName = "/api/app/ice_circle";
				loadInfo();
				break;
			case R.id.share_follow:
				methodName = "/api/app/my_follow_ice";
				loadInfo();
				break;
			}
		}
	};

	private void loadInfo() {
		// The active tab is white and the other light grey.
		boolean all = methodName.equals("/api/app/ice_circle");
		allTab.setTextColor(all ? Color.WHITE : Color.LTGRAY);
		followTab.setTextColor(all ? Color.LTGRAY : Color.WHITE);
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("uid", uid);
		paramMap.put("token", token);
		// Always page 1 with 20 posts; each load replaces the list rather than appending to it.
		paramMap.put("page", 1);
		paramMap.put("pagesize", 20);
		HashMap<String, Object> requestMap = new HashMap<String, Object>();
		requestMap.put("methodName", methodName);
		requestMap.put("paramName", paramMap);
		LKHttpRequest req = new LKHttpRequest(requestMap, getInfoHandler());
		new LKHttpRequestQueue().addHttpRequest(req).executeQueue("请求中",
				new LKHttpRequestQueueDone() {
					@Override
					public void onComplete() {
						super.onComplete();
					}
				});
	}

	private LKAsyncHttpResponseHandler getInfoHandler() {
		return new LKAsyncHttpResponseHandler() {
			@Override
			public void successAction(Object obj) {
				String json = (String) obj;
				Log.i("json", json);
				try {
					JSONObject object = new JSONObject(json);
					String code = object.getString("code");
					// On "0", rs.list replaces postList entirely. An empty list shows share_empty
					// in place of rows.
					if (code.equals("0")) {
						JSONArray list = object.getJSONObject("rs").getJSONArray("list");
						postList.clear();
						for (int i = 0; i < list.length(); i++) {
							postList.add(list.getJSONObject(i));
						}
						adapter.notifyDataSetChanged();
						emptyText.setVisibility(postList.isEmpty() ? View.VISIBLE : View.GONE);
					} else if (code.equals("122")) {
						startActivity(new Intent(context, LoginUpdateActivity.class));
					} else {
						Toast.makeText(context, object.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}

	class PostAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return postList.size();
		}

		@Override
		public Object getItem(int position) {
			return postList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are inflated once and then reused, so every field below is set on each call to
			// overwrite values left from an earlier post.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.share_show_item, null);
			}
			JSONObject post = postList.get(position);
			((TextView) convertView.findViewById(R.id.share_item_name)).setText(post.optString("name"));
			((TextView) convertView.findViewById(R.id.share_item_time)).setText(post.optString("create_time"));
			((TextView) convertView.findViewById(R.id.share_item_content)).setText(post.optString("content"));
			ImageView pic = (ImageView) convertView.findViewById(R.id.share_item_pic);
			// Only the first picture of "pics" is shown. Posts with none hide the image view, so a
			// reused row does not keep an old picture.
			JSONArray pics = post.optJSONArray("pics");
			if (pics != null && pics.length() != 0) {
				pic.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(pics.optString(0), pic);
			} else {
				pic.setVisibility(View.GONE);
			}
			return convertView;
		}
	}

	@Override
	protected void onDestroy() {
		// Pairs with registerReceiver in onCreate.
		unregisterReceiver(publishReceiver);
		super.onDestroy();
	}
}
