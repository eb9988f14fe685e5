/*
 * Base callback with an empty onComplete; subclasses override it to act.
 */
package com.TalleVik.LoveSkating.client;

/**
 * 队列中所有请求结束后的回调
 */
public class LKHttpRequestQueueDone {

	public void onComplete() {
	}
}
