/*
 * Shows one news item with upvote, favourite and comment actions. Every request goes through
 * newRequest, which wraps the method name and parameters and attaches a handler that remembers
 * that name. onSuccess dispatches on the name to update the matching part of the screen. Any
 * successful action other than the three initial loads calls loadInfo again, so counts and labels
 * always come from the server. Subclasses choose the details path by overriding defaultFlag.
 */
package com.TalleVik.LoveSkating.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.TalleVik.LoveSkating.R;
import com.TalleVik.LoveSkating.client.ApplicationEnvironment;
import com.TalleVik.LoveSkating.client.BaseActivity;
import com.TalleVik.LoveSkating.client.Constants;
import com.TalleVik.LoveSkating.client.LKAsyncHttpResponseHandler;
import com.TalleVik.LoveSkating.client.LKHttpRequest;
import com.TalleVik.LoveSkating.client.LKHttpRequestQueue;
import com.TalleVik.LoveSkating.client.LKHttpRequestQueueDone;
import com.TalleVik.LoveSkating.model.InfoUpdateModel;
import com.google.gson.GsonBuilder;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资讯详情：内容（字号取自设置）、点赞/取消点赞、收藏、发表评论，全部评论进入 CommentListActivity。
 * Extras: "id", optional "title" and "flag" (the details path).
 */
public class CommontDetailActivity extends BaseActivity {
	private Context context;
	/**
	 * uid and token are read from preferences once in onCreate and are empty strings when nothing
	 * is stored; the other strings come from the intent extras.
	 */
	private String uid, token, id, title, flag;
	private TextView titleText, countText, upvoteText, collectText;
	private WebView webview;
	private EditText commentEdit;
	/**
	 * These mirror the server's last answer and decide which request a tap sends.
	 */
	private boolean upvoted, collected;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commont_detail);
		context = this;
		id = getIntent().getStringExtra("id");
		title = getIntent().getStringExtra("title");
		flag = getIntent().getStringExtra("flag");
		if (flag == null) {
			flag = defaultFlag();
		}
		uid = ApplicationEnvironment.getInstance().getPreferences().getString("user_id", "");
		token = ApplicationEnvironment.getInstance().getPreferences().getString("token", "");
		titleText = (TextView) findViewById(R.id.title);
		countText = (TextView) findViewById(R.id.count_text);
		upvoteText = (TextView) findViewById(R.id.upvote_id);
		collectText = (TextView) findViewById(R.id.collect_id);
		commentEdit = (EditText) findViewById(R.id.comment_edit);
		webview = (WebView) findViewById(R.id.content_web);
		webview.getSettings().setDefaultTextEncodingName("utf-8");
		// 字号设置 "postion": 0/1/2 -> 12/18/24
		int postion = ApplicationEnvironment.getInstance().getPreferences().getInt(Constants.Postion, 0);
		// The stored position must be 0, 1 or 2, the array's only indices; for example 1 gives a
		// default font size of 18.
		webview.getSettings().setDefaultFontSize(new int[] { 12, 18, 24 }[postion]);
		// title can be null here when the caller passes none; onSuccess then fills it from the
		// details response.
		titleText.setText(title);
		findViewById(R.id.openback).setOnClickListener(onClickListener);
		upvoteText.setOnClickListener(onClickListener);
		collectText.setOnClickListener(onClickListener);
		findViewById(R.id.send_id).setOnClickListener(onClickListener);
		findViewById(R.id.all_comment_id).setOnClickListener(onClickListener);
		loadInfo();
	}

	/** Details path used when the caller gives no "flag". */
	protected String defaultFlag() {
		return Constants.GETINDEXDETAIL;
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Every click builds the base map with uid and token, even the back button, which
			// ignores it.
			HashMap<String, Object> map = params();
			switch (v.getId()) {
			case R.id.openback:
				finish();
				break;
			case R.id.upvote_id:
				map.put("id", id);
				// One button toggles: when upvoted it sends the cancel path, otherwise the upvote
				// path; its label only changes after loadInfo reads the new state.
				request(upvoted ? Constants.GETESCUPVOTE : Constants.GETUPVOTE, map);
				break;
			case R.id.collect_id:
				// Collecting only goes one way here; once collected, a tap just shows a toast.
				if (collected) {
					Toast.makeText(context, "已收藏", Toast.LENGTH_SHORT).show();
				} else {
					map.put("source_id", id);
					// Uses the same type value as the collect check in loadInfo, so both calls
					// refer to the same kind of source.
					map.put("type", "1");
					request(Constants.COLLECTADD, map);
				}
				break;
			case R.id.send_id:
				String content = commentEdit.getText().toString().trim();
				// The text is trimmed first, so a comment of only spaces counts as empty.
				if (content.length() == 0) {
					Toast.makeText(context, "请输入评论内容", Toast.LENGTH_SHORT).show();
				} else {
					map.put("content_id", id);
					map.put("content", content);
					request(Constants.GETUPCOMMENT, map);
				}
				break;
			case R.id.all_comment_id:
				Intent intent = new Intent(context, CommentListActivity.class);
				intent.putExtra("id", id);
				intent.putExtra("title", title);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * A new map per call keeps the keys added for one request out of the next.
	 */
	private HashMap<String, Object> params() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("uid", uid);
		map.put("token", token);
		return map;
	}

	/** 详情、是否点赞、是否收藏一起请求 */
	private void loadInfo() {
		HashMap<String, Object> map = params();
		map.put("id", id);
		HashMap<String, Object> map2 = params();
		map2.put("source_id", id);
		map2.put("type", "1");
		// The three loads share one queue and one progress message, but each has its own handler,
		// so each response updates only its own part of the screen.
		new LKHttpRequestQueue().addHttpRequest(newRequest(flag, map), newRequest(Constants.GETISUPVOTE, map),
				newRequest(Constants.ISCOLLECT, map2)).executeQueue("请求中", new LKHttpRequestQueueDone() {
					@Override
					public void onComplete() {
						super.onComplete();
					}
				});
	}

	private void request(String methodName, HashMap<String, Object> map) {
		new LKHttpRequestQueue().addHttpRequest(newRequest(methodName, map)).executeQueue("请求中",
				new LKHttpRequestQueueDone() {
					@Override
					public void onComplete() {
						super.onComplete();
					}
				});
	}

	private LKHttpRequest newRequest(String methodName, HashMap<String, Object> map) {
		HashMap<String, Object> mapend = new HashMap<String, Object>();
		mapend.put("methodName", methodName);
		mapend.put("paramName", map);
		// The handler keeps methodName so that onSuccess can tell which request answered.
		return new LKHttpRequest(mapend, getHandler(methodName));
	}

	private LKAsyncHttpResponseHandler getHandler(final String methodName) {
		return new LKAsyncHttpResponseHandler() {
			@Override
			public void successAction(Object obj) {
				String json = (String) obj;
				Log.i("json", json);
				try {
					JSONObject object = new JSONObject(json);
					// Code "0" passes rs on (optJSONObject gives null if rs is not an object),
					// "122" opens the login screen, and anything else shows msg; a JSONException
					// is logged and the screen stays as it was.
					String code = object.getString("code");
					if (code.equals("0")) {
						onSuccess(methodName, object.optJSONObject("rs"));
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

	private void onSuccess(String methodName, JSONObject rs) throws JSONException {
		if (methodName.equals(flag)) {
			InfoUpdateModel model = new GsonBuilder().disableHtmlEscaping().create()
					.fromJson(rs.toString(), InfoUpdateModel.class);
			// A title given by the caller is kept; model.name is only used when none was passed.
			if (title == null) {
				title = model.name;
				titleText.setText(title);
			}
			// For example, look_count 5 and upvote_count 2 give "<create_time>  浏览 5  点赞 2".
			countText.setText(model.create_time + "  浏览 " + model.look_count + "  点赞 " + model.upvote_count);
			// The charset is in the MIME type so the HTML text is decoded as UTF-8; the content is
			// read from rs directly, not from the model.
			webview.loadData(rs.optString("content"), "text/html; charset=UTF-8", null);
		} else if (methodName.equals(Constants.GETISUPVOTE)) {
			// Only "1" counts as true; a missing key makes getString throw, which the handler
			// catches and logs.
			upvoted = "1".equals(rs.getString("is_upvote"));
			upvoteText.setText(upvoted ? "取消点赞" : "点赞");
		} else if (methodName.equals(Constants.ISCOLLECT)) {
			collected = "1".equals(rs.getString("is_collect"));
			collectText.setText(collected ? "已收藏" : "收藏");
		} else {
			// A successful comment also clears the input box before the reload below.
			if (methodName.equals(Constants.GETUPCOMMENT)) {
				Toast.makeText(context, "评论成功", Toast.LENGTH_SHORT).show();
				commentEdit.setText("");
			}
			// 点赞、取消点赞、收藏之后重新读取详情和状态
			loadInfo();
		}
	}
}
