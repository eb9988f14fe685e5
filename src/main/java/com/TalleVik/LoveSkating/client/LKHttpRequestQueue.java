package com.TalleVik.LoveSkating.client;

import com.loopj.android.http.AsyncHttpClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 请求队列：executeQueue发出所有请求，有提示信息时在当前界面显示进度框，
 * 所有请求结束后关闭进度框并调用onComplete
 */
public class LKHttpRequestQueue {
	// 正在执行的队列，进度框的取消按钮取消末端的队列
	public static List<LKHttpRequestQueue> queueList = new ArrayList<LKHttpRequestQueue>();
	private static AsyncHttpClient client = new AsyncHttpClient();

	private List<LKHttpRequest> requestList = new ArrayList<LKHttpRequest>();
	private LKHttpRequestQueueDone queueDone;
	private String message;
	private int remaining;
	private boolean cancelled;

	public LKHttpRequestQueue addHttpRequest(LKHttpRequest... requests) {
		Collections.addAll(requestList, requests);
		return this;
	}

	public void executeQueue(String message, LKHttpRequestQueueDone queueDone) {
		this.message = message;
		this.queueDone = queueDone;
		remaining = requestList.size();
		queueList.add(this);
		// 栈为空时得到的是未启动的BaseActivity，不能显示对话框
		if (message != null && BaseActivity.getAllActiveActivity() != null) {
			BaseActivity activity = BaseActivity.getTopActivity();
			if (!activity.isFinishing()) {
				activity.showDialog(BaseActivity.PROGRESS_DIALOG, message);
			}
		}
		for (LKHttpRequest request : requestList) {
			request.post(client, this);
		}
	}

	void requestEnded(LKHttpRequest request, boolean success, String content) {
		if (cancelled) {
			return;
		}
		boolean last = --remaining == 0;
		// 先关闭进度框，回调中新发的请求可以显示自己的进度框
		if (last) {
			stop();
		}
		if (success) {
			request.handler.successAction(content);
		}
		if (last) {
			queueDone.onComplete();
		}
	}

	public void cancel() {
		cancelled = true;
		for (LKHttpRequest request : requestList) {
			request.cancel();
		}
		stop();
		queueDone.onComplete();
	}

	private void stop() {
		queueList.remove(this);
		if (message != null) {
			BaseActivity.getTopActivity().hideDialog(BaseActivity.PROGRESS_DIALOG);
		}
	}
}
