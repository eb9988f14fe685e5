/*
 * Callback the request queue calls with the body of a successful reply.
 */
package com.TalleVik.LoveSkating.client;

/**
 * 请求成功后的回调，在主线程中收到服务器返回的字符串
 */
public abstract class LKAsyncHttpResponseHandler {

	public abstract void successAction(Object obj);
}
