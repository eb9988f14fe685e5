/*
 * Shows one video's details and lets the user play, like, favourite and comment on it. loadInfo
 * sends the detail and is-favourite requests in one queue. getHandler routes each reply by its
 * endpoint to onSuccess, which fills the model and views. Every other successful action reply
 * calls loadInfo again, so counts, like state and comments come from the server after each action.
 * Subclasses change only enjoyType, the kind under which a favourite is saved.
 */
package com.TalleVik.LoveSkating.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.TalleVik.LoveSkating.R;
import com.TalleVik.LoveSkating.client.ApplicationEnvironment;
import com.TalleVik.LoveSkating.client.BaseActivity;
import com.TalleVik.LoveSkating.client.Constants;
import com.TalleVik.LoveSkating.client.LKAsyncHttpResponseHandler;
import com.TalleVik.LoveSkating.client.LKHttpRequest;
import com.TalleVik.LoveSkating.client.LKHttpRequestQueue;
import com.TalleVik.LoveSkating.client.LKHttpRequestQueueDone;
import com.TalleVik.LoveSkating.model.CommentModel;
import com.TalleVik.LoveSkating.model.VideoDetailModel;
import com.google.gson.GsonBuilder;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频详情（欣赏视频）：播放地址、播放次数、点赞、评论、收藏，全部评论进入 CommentVideoListActivity。
 * Extras: "video_id", optional "title".
 */
public class VideoDetailActivity extends BaseActivity {
	private Context context;
	/**
	 * id comes from "video_id". title may be null and is then filled from the detail reply.
	 */
	private String uid, token, id, title;
	private TextView titleText, playCountText, upvoteText, collectText, descText, commentText;
	private VideoView videoView;
	private EditText commentEdit;
	/**
	 * Null until the detail reply arrives; play and the liked check wait on it.
	 */
	private VideoDetailModel model;
	/**
	 * Set from the is-favourite reply. Before that reply arrives, a favourite tap sends a request.
	 */
	private boolean collected;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_detail);
		context = this;
		id = getIntent().getStringExtra("video_id");
		title = getIntent().getStringExtra("title");
		uid = ApplicationEnvironment.getInstance().getPreferences().getString("user_id", "");
		token = ApplicationEnvironment.getInstance().getPreferences().getString("token", "");
		titleText = (TextView) findViewById(R.id.title);
		playCountText = (TextView) findViewById(R.id.play_count);
		upvoteText = (TextView) findViewById(R.id.upvote_id);
		collectText = (TextView) findViewById(R.id.collect_id);
		descText = (TextView) findViewById(R.id.desc_text);
		commentText = (TextView) findViewById(R.id.comment_text);
		commentEdit = (EditText) findViewById(R.id.comment_edit);
		videoView = (VideoView) findViewById(R.id.video_view);
		titleText.setText(title);
		findViewById(R.id.openback).setOnClickListener(onClickListener);
		findViewById(R.id.play_id).setOnClickListener(onClickListener);
		upvoteText.setOnClickListener(onClickListener);
		collectText.setOnClickListener(onClickListener);
		findViewById(R.id.send_id).setOnClickListener(onClickListener);
		findViewById(R.id.all_comment_id).setOnClickListener(onClickListener);
		loadInfo();
	}

	/** enjoy_type of the favourite: "1" 欣赏视频, "2" 教学视频 (as MyCollection reads it). */
	protected String enjoyType() {
		// VideoTeachActivity overrides this to return "2".
		return "1";
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Every action except favourite sends uid, token and video_id. The favourite branch
			// builds its own map.
			HashMap<String, Object> map = params();
			map.put("video_id", id);
			switch (v.getId()) {
			case R.id.openback:
				finish();
				break;
			case R.id.play_id:
				if (model != null) {
					videoView.setVideoURI(Uri.parse(model.url));
					videoView.start();
					// Playback starts locally, and the play is also reported, so the count rises
					// on the reload that follows.
					request(Constants.PLAYVIEW, map);
				}
				break;
			case R.id.upvote_id:
				// A like tap before the detail has loaded goes to the server, since model is still
				// null.
				if (model != null && "1".equals(model.myUpvote)) {
					Toast.makeText(context, "已点赞", Toast.LENGTH_SHORT).show();
				} else {
					request(Constants.UPVOTE, map);
				}
				break;
			case R.id.collect_id:
				if (collected) {
					Toast.makeText(context, "已收藏", Toast.LENGTH_SHORT).show();
				} else {
					map = params();
					map.put("source_id", id);
					// source_id with type "2" matches the keys loadInfo uses to ask whether this
					// video is a favourite.
					map.put("type", "2");
					map.put("enjoy_type", enjoyType());
					request(Constants.COLLECTADD, map);
				}
				break;
			case R.id.send_id:
				String content = commentEdit.getText().toString().trim();
				// The text is trimmed first, so input of only whitespace counts as empty.
				if (content.length() == 0) {
					Toast.makeText(context, "请输入评论内容", Toast.LENGTH_SHORT).show();
				} else {
					map.put("content", content);
					request(Constants.UPCOMMENT, map);
				}
				break;
			case R.id.all_comment_id:
				Intent intent = new Intent(context, CommentVideoListActivity.class);
				intent.putExtra("video_id", id);
				intent.putExtra("title", title);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * A new map on each call, so fields added for one request never leak into another.
	 */
	private HashMap<String, Object> params() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("uid", uid);
		map.put("token", token);
		return map;
	}

	/** 视频详情和是否收藏一起请求 */
	private void loadInfo() {
		HashMap<String, Object> map = params();
		map.put("video_id", id);
		HashMap<String, Object> map2 = params();
		map2.put("source_id", id);
		map2.put("type", "2");
		// One queue holds both requests. The progress dialog stays until both have ended, and each
		// reply is handled separately in onSuccess.
		new LKHttpRequestQueue().addHttpRequest(newRequest(Constants.GETTeachDETAIL, map),
				newRequest(Constants.ISCOLLECT, map2)).executeQueue("请求中", new LKHttpRequestQueueDone() {
					@Override
					public void onComplete() {
						super.onComplete();
					}
				});
	}

	/**
	 * Used for single actions; their replies land in onSuccess's last branch.
	 */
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
		// The handler keeps methodName so one handler class can tell the replies apart.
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
					String code = object.getString("code");
					if (code.equals("0")) {
						// Only code "0" reaches onSuccess; a JSONException thrown there lands in
						// the catch below.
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
		if (methodName.equals(Constants.GETTeachDETAIL)) {
			model = new GsonBuilder().disableHtmlEscaping().create().fromJson(rs.toString(), VideoDetailModel.class);
			// A title passed in by the caller wins over the name from the server.
			if (title == null) {
				title = model.name;
				titleText.setText(title);
			}
			playCountText.setText("播放 " + model.play_count);
			// myUpvote "1" marks a video this user has liked. The count follows the label, for
			// example "点赞 12".
			upvoteText.setText(("1".equals(model.myUpvote) ? "已点赞 " : "点赞 ") + model.upvote_count);
			descText.setText(model.description);
			StringBuilder sb = new StringBuilder();
			if (model.comment != null) {
				for (CommentModel c : model.comment) {
					sb.append(c.username).append("：").append(c.content).append("\n");
				}
			}
			// Comments are shown as one block, one "name：text" line each.
			commentText.setText(sb.length() == 0 ? "暂无评论" : sb.toString());
		} else if (methodName.equals(Constants.ISCOLLECT)) {
			collected = "1".equals(rs.getString("is_collect"));
			collectText.setText(collected ? "已收藏" : "收藏");
		} else {
			// Play, like, favourite and comment replies all end here. Only a comment clears the
			// input and shows a toast.
			if (methodName.equals(Constants.UPCOMMENT)) {
				Toast.makeText(context, "评论成功", Toast.LENGTH_SHORT).show();
				commentEdit.setText("");
			}
			// 播放、点赞、评论、收藏之后重新读取详情
			loadInfo();
		}
	}
}
