/*
 * Turns one request map into a POST through AsyncHttpClient and reports its end to the owning
 * queue. post builds RequestParams from the "paramName" map and sends them to the stored host plus
 * the method path. Success and failure both call queue.requestEnded, and cancel stops the send
 * through the returned handle.
 */
package com.TalleVik.LoveSkating.client;

import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Map;

/**
 * 一个请求：methodName为接口路径，paramName中的参数以POST表单发送(有文件时为multipart)
 */
public class LKHttpRequest {
	private Map<String, Object> requestMap;
	/**
	 * Package-visible so the queue can call successAction on it.
	 */
	LKAsyncHttpResponseHandler handler;
	private RequestHandle handle;
	// loopj只以弱引用持有回调，这里保留强引用，回调在主线程处理前不会被回收
	private AsyncHttpResponseHandler responseHandler;

	public LKHttpRequest(Map<String, Object> requestMap, LKAsyncHttpResponseHandler handler) {
		this.requestMap = requestMap;
		this.handler = handler;
	}

	void post(AsyncHttpClient client, final LKHttpRequestQueue queue) {
		// The host comes from preferences, falling back to Constants.DEFAULTHOST.
		String host = ApplicationEnvironment.getInstance().getPreferences()
				.getString(Constants.kREALHOST, Constants.DEFAULTHOST);
		RequestParams params = new RequestParams();
		Map<?, ?> paramMap = (Map<?, ?>) requestMap.get(Constants.kPARAMNAME);
		if (paramMap != null) {
			for (Map.Entry<?, ?> e : paramMap.entrySet()) {
				String key = String.valueOf(e.getKey());
				Object value = e.getValue();
				// A File value makes the form multipart. A missing file is logged, its field is
				// left out, and the request still goes.
				if (value instanceof File) {
					try {
						params.put(key, (File) value);
					} catch (FileNotFoundException ex) {
						Log.e("LKHttpRequest", "文件不存在: " + value);
					}
				} else if (value != null) {
					params.put(key, String.valueOf(value));
				}
			}
		}
		responseHandler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String content) {
				queue.requestEnded(LKHttpRequest.this, true, content);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
				Log.e("LKHttpRequest", "请求失败: " + requestMap.get(Constants.kMETHODNAME) + " " + statusCode, error);
				// A failure still counts toward the queue's remaining total but never reaches the
				// handler.
				queue.requestEnded(LKHttpRequest.this, false, null);
			}
		};
		handle = client.post(host + requestMap.get(Constants.kMETHODNAME), params, responseHandler);
	}

	void cancel() {
		// Null until post has run.
		if (handle != null) {
			handle.cancel(true);
		}
	}
}
