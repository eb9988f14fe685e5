/*
 * Sends a batch of requests at once and tracks how many are still out. executeQueue counts the
 * requests, registers the queue in queueList, may show a progress dialog on the top activity, then
 * posts each one. requestEnded counts down, hands successful bodies to their handlers, and on the
 * last one removes the queue, closes the dialog and calls onComplete. cancel stops all requests,
 * and replies that arrive afterwards are ignored.
 */
package com.TalleVik.LoveSkating.client;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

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
	// 每个请求用自己的HttpContext：AsyncHttpClient默认所有请求共用一个，并发时一个请求会从中取到另一个请求已释放的连接
	private static AsyncHttpClient client = new AsyncHttpClient() {
		@Override
		protected RequestHandle sendRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest,
				String contentType, ResponseHandlerInterface responseHandler, Context context) {
			return super.sendRequest(client, new BasicHttpContext(), uriRequest, contentType, responseHandler, context);
		}
	};

	/**
	 * Filled by addHttpRequest before executeQueue; requests added later are not posted.
	 */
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
		// Counted down in requestEnded; with two requests, the second reply to end is the last.
		remaining = requestList.size();
		// Stays in the list until stop runs, on the last reply or on cancel.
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
		// After cancel, late replies are dropped so onComplete does not run a second time.
		if (cancelled) {
			return;
		}
		// With three requests, the third to end, whether it succeeded or failed, takes remaining
		// from 1 to 0 and counts as the last.
		boolean last = --remaining == 0;
		// 先关闭进度框，回调中新发的请求可以显示自己的进度框
		if (last) {
			stop();
		}
		// A failed request reaches no handler, but the queue still completes.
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
		// onComplete runs on cancel too, so callers see the queue end either way.
		queueDone.onComplete();
	}

	private void stop() {
		queueList.remove(this);
		// No message means no dialog was requested, so none is hidden.
		if (message != null) {
			BaseActivity.getTopActivity().hideDialog(BaseActivity.PROGRESS_DIALOG);
		}
	}
}
