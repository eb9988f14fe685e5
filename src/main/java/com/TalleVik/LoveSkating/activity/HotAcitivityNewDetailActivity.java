/*
 * Shows one activity's details. onCreate sends three independent requests: the details from flag,
 * the state, and the favourite check. Each request goes through request(), which adds uid, token
 * and the id under the given key. Each has its own Handler subclass that updates only its part of
 * the screen. The state response fills acModel, and the enrol button depends on it. Enrolling, and
 * a RESULT_OK from CancelRequest, both call loadState so the label and button follow the server.
 */
package com.TalleVik.LoveSkating.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.TalleVik.LoveSkating.R;
import com.TalleVik.LoveSkating.client.ApplicationEnvironment;
import com.TalleVik.LoveSkating.client.BaseActivity;
import com.TalleVik.LoveSkating.client.LKAsyncHttpResponseHandler;
import com.TalleVik.LoveSkating.client.LKHttpRequest;
import com.TalleVik.LoveSkating.client.LKHttpRequestQueue;
import com.TalleVik.LoveSkating.client.LKHttpRequestQueueDone;
import com.TalleVik.LoveSkating.model.AcModel;
import com.google.gson.Gson;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An activity's details: the content from "flag" (getDetails when the caller passes none), its
 * state from /api/activity/state, enrolment while it runs, favourite, and cancelling an enrolment
 * through CancelRequest, after which the state is loaded again.
 */
public class HotAcitivityNewDetailActivity extends BaseActivity {

	/**
	 * Request code for CancelRequest, checked in onActivityResult.
	 */
	private static final int REQUEST_CANCEL = 1;
	private Context context;
	private String uid;
	private String token;
	private String id;
	private String title;
	private String flag;
	/**
	 * Null until the first state response arrives; the enrol button reads is_enroll from it.
	 */
	private AcModel acModel;
	/**
	 * Set from is_collect and set true after a successful add; it blocks a second add.
	 */
	private boolean collected;
	private TextView titleText;
	private TextView stateText;
	private TextView collectText;
	private TextView enrollText;
	private WebView contentWeb;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hot_detail);
		context = this;
		// Must run before the requests below, since request reads uid and token.
		init();
		id = getIntent().getStringExtra("id");
		title = getIntent().getStringExtra("title");
		flag = getIntent().getStringExtra("flag");
		if (flag == null) {
			flag = "/api/activity/getDetails";
		}
		initViews();
		request(flag, "id", getDetailHandler());
		loadState();
		request("/api/collect/is_collect", "source_id", getCollectHandler());
	}

	/**
	 * Reads uid and token from preferences; each is an empty string when none is stored.
	 */
	public void init() {
		uid = ApplicationEnvironment.getInstance().getPreferences().getString("user_id", "");
		token = ApplicationEnvironment.getInstance().getPreferences().getString("token", "");
	}

	private void initViews() {
		titleText = (TextView) findViewById(R.id.detail_title);
		stateText = (TextView) findViewById(R.id.detail_state);
		collectText = (TextView) findViewById(R.id.detail_collect);
		enrollText = (TextView) findViewById(R.id.detail_enroll);
		contentWeb = (WebView) findViewById(R.id.detail_content);
		contentWeb.getSettings().setDefaultTextEncodingName("utf-8");
		titleText.setText(title);
		findViewById(R.id.detail_back).setOnClickListener(onClickListener);
		collectText.setOnClickListener(onClickListener);
		enrollText.setOnClickListener(onClickListener);
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.detail_back:
				finish();
				break;
			case R.id.detail_collect:
				// There is no way to remove a favourite here; once collected, the tap is ignored.
				if (!collected) {
					request("/api/collect/add", "source_id", getCollectAddHandler());
				}
				break;
			case R.id.detail_enroll:
				// An is_enroll of "1" opens the cancel screen; any other value sends an enrol
				// request keyed by act_id.
				if ("1".equals(acModel.is_enroll)) {
					Intent intent = new Intent(context, CancelRequest.class);
					intent.putExtra("id", id);
					startActivityForResult(intent, REQUEST_CANCEL);
				} else {
					request("/api/activity/enroll_activity", "act_id", getEnrollHandler());
				}
				break;
			}
		}
	};

	private void loadState() {
		request("/api/activity/state", "id", getStateHandler());
	}

	/**
	 * Posts uid, token and the activity id under idKey; collect requests also carry type "3"
	 * (activity), as in MyCollection's list.
	 */
	private void request(String methodName, String idKey, LKAsyncHttpResponseHandler handler) {
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("uid", uid);
		paramMap.put("token", token);
		paramMap.put(idKey, id);
		// Only collect calls get type "3". For example, the add call posts uid, token,
		// source_id=id and type=3, while the enrol call posts uid, token and act_id=id.
		if (idKey.equals("source_id")) {
			paramMap.put("type", "3");
		}
		HashMap<String, Object> requestMap = new HashMap<String, Object>();
		requestMap.put("methodName", methodName);
		requestMap.put("paramName", paramMap);
		LKHttpRequest req = new LKHttpRequest(requestMap, handler);
		// Every call gets its own queue, so the requests from onCreate run and finish
		// independently.
		new LKHttpRequestQueue().addHttpRequest(req).executeQueue("请求中",
				new LKHttpRequestQueueDone() {
					@Override
					public void onComplete() {
						super.onComplete();
					}
				});
	}

	/**
	 * Code "0" hands rs on to onSuccess, "122" opens the login screen, anything else shows msg.
	 */
	private abstract class Handler extends LKAsyncHttpResponseHandler {
		@Override
		public void successAction(Object obj) {
			String json = (String) obj;
			Log.i("json", json);
			try {
				JSONObject object = new JSONObject(json);
				String code = object.getString("code");
				if (code.equals("0")) {
					onSuccess(object);
				} else if (code.equals("122")) {
					startActivity(new Intent(context, LoginUpdateActivity.class));
				} else {
					Toast.makeText(context, object.getString("msg"), Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				// A parse error, or one thrown by onSuccess, is logged here and leaves the view
				// unchanged.
				e.printStackTrace();
			}
		}

		abstract void onSuccess(JSONObject object) throws JSONException;
	}

	private LKAsyncHttpResponseHandler getDetailHandler() {
		return new Handler() {
			@Override
			void onSuccess(JSONObject object) throws JSONException {
				JSONObject rs = object.getJSONObject("rs");
				// Falls back to the title extra when rs has no title.
				titleText.setText(rs.optString("title", title));
				contentWeb.loadDataWithBaseURL(null, rs.optString("content"), "text/html",
						"utf-8", null);
			}
		};
	}

	private LKAsyncHttpResponseHandler getStateHandler() {
		return new Handler() {
			@Override
			void onSuccess(JSONObject object) throws JSONException {
				acModel = new Gson().fromJson(object.getJSONObject("rs").toString(), AcModel.class);
				// Only is_end "1" counts as ended. For example, is_end "0" with is_enroll "1"
				// gives "时间：<start_time>  进行中，已报名" and the button "取消报名".
				String state = "1".equals(acModel.is_end) ? "已结束" : "进行中";
				if ("1".equals(acModel.is_enroll)) {
					state = state + "，已报名";
				}
				stateText.setText("时间：" + acModel.start_time + "  " + state);
				// Enrolling is offered only while the activity runs; an enrolment can be cancelled.
				if ("1".equals(acModel.is_enroll)) {
					enrollText.setText("取消报名");
					enrollText.setVisibility(View.VISIBLE);
				} else if ("0".equals(acModel.is_end)) {
					enrollText.setText("我要报名");
					enrollText.setVisibility(View.VISIBLE);
				} else {
					enrollText.setVisibility(View.GONE);
				}
			}
		};
	}

	private LKAsyncHttpResponseHandler getEnrollHandler() {
		return new Handler() {
			@Override
			void onSuccess(JSONObject object) throws JSONException {
				Toast.makeText(context, "报名成功", Toast.LENGTH_SHORT).show();
				// The state is reloaded so the button switches to cancelling.
				loadState();
			}
		};
	}

	private LKAsyncHttpResponseHandler getCollectHandler() {
		return new Handler() {
			@Override
			void onSuccess(JSONObject object) throws JSONException {
				// optString gives "" when the key is missing, which counts as not collected.
				collected = "1".equals(object.getJSONObject("rs").optString("is_collect"));
				collectText.setText(collected ? "已收藏" : "收藏");
			}
		};
	}

	private LKAsyncHttpResponseHandler getCollectAddHandler() {
		return new Handler() {
			@Override
			void onSuccess(JSONObject object) throws JSONException {
				// Set locally without asking the server again.
				collected = true;
				collectText.setText("已收藏");
				Toast.makeText(context, "收藏成功", Toast.LENGTH_SHORT).show();
			}
		};
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result reloads; backing out of CancelRequest leaves the state shown as it
		// was.
		if (requestCode == REQUEST_CANCEL && resultCode == RESULT_OK) {
			loadState();
		}
	}
}
