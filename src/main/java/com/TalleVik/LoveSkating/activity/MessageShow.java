/*
 * Sends one MyMessage request with the stored uid and token and parses rs into a list of
 * CommentItemModel. It appends one text row per message to the adapter. Only after that list loads
 * does it send MyShow with the same parameters and ignore the reply, so a failed load marks
 * nothing as read.
 */
package com.TalleVik.LoveSkating.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.TalleVik.LoveSkating.R;
import com.TalleVik.LoveSkating.client.ApplicationEnvironment;
import com.TalleVik.LoveSkating.client.BaseActivity;
import com.TalleVik.LoveSkating.client.Constants;
import com.TalleVik.LoveSkating.client.LKAsyncHttpResponseHandler;
import com.TalleVik.LoveSkating.client.LKHttpRequest;
import com.TalleVik.LoveSkating.client.LKHttpRequestQueue;
import com.TalleVik.LoveSkating.client.LKHttpRequestQueueDone;
import com.TalleVik.LoveSkating.model.CommentItemModel;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 信息中心：列出用户的消息，读取后标记为已读，返回后“我的”页不再显示未读。
 */
public class MessageShow extends BaseActivity {
	private Context context;
	private String uid, token;
	/**
	 * Starts empty and only gets rows appended; it is never cleared, and each onCreate loads once.
	 */
	private ArrayAdapter<String> adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_show);
		context = this;
		uid = ApplicationEnvironment.getInstance().getPreferences().getString("user_id", "");
		token = ApplicationEnvironment.getInstance().getPreferences().getString("token", "");
		findViewById(R.id.openback).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, new ArrayList<String>());
		ListView listview = (ListView) findViewById(R.id.message_list);
		// The empty text shows while the adapter has no rows, including before the response
		// arrives.
		listview.setEmptyView(findViewById(R.id.empty_text));
		listview.setAdapter(adapter);
		request(Constants.MyMessage, "请求中", getInfoHandler());
	}

	/**
	 * msg is the queue's progress text; the mark-read call passes null for it.
	 */
	private void request(String methodName, String msg, LKAsyncHttpResponseHandler handler) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("uid", uid);
		map.put("token", token);
		HashMap<String, Object> mapend = new HashMap<String, Object>();
		mapend.put("methodName", methodName);
		mapend.put("paramName", map);
		new LKHttpRequestQueue().addHttpRequest(new LKHttpRequest(mapend, handler)).executeQueue(msg,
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
					if (code.equals("0")) {
						// The TypeToken carries the generic List type that Gson needs to build
						// CommentItemModel elements.
						List<CommentItemModel> list = new GsonBuilder().disableHtmlEscaping().create().fromJson(
								object.getJSONArray("rs").toString(), new TypeToken<List<CommentItemModel>>() {
								}.getType());
						for (CommentItemModel m : list) {
							// For example, name "A", content "hi", reply "ok" gives "A：hi",
							// "回复：ok" and create_time on three lines; a null or empty reply drops
							// the middle line.
							adapter.add(m.name + "：" + m.content
									+ (m.reply == null || m.reply.length() == 0 ? "" : "\n回复：" + m.reply)
									+ "\n" + m.create_time);
						}
						// 标记为已读，回复内容不需要处理
						request(Constants.MyShow, null, new LKAsyncHttpResponseHandler() {
							@Override
							public void successAction(Object obj) {
							}
						});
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
}
