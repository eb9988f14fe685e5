// Stand-in for RongCloud IMLib's Message: who sent it and its text.
package io.rong.imlib.model;

public class Message {
	private final String senderUserId;
	private final String content;

	public Message(String senderUserId, String content) {
		this.senderUserId = senderUserId;
		this.content = content;
	}

	public String getSenderUserId() {
		return senderUserId;
	}

	public String getContent() {
		return content;
	}
}
