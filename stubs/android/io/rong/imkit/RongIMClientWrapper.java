// Stand-in for RongCloud IMKit's RongIMClientWrapper: keeps the receive listener, the unread count and
// the senders of received messages (the conversations, newest last).
// receiveMessage is the stand-in's hook for a test to deliver a message as if it came from the IM server.
package io.rong.imkit;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

import java.util.LinkedHashSet;

public class RongIMClientWrapper {
	private static RongIMClient.OnReceiveMessageListener receiveListener;
	static int unread;
	public static final LinkedHashSet<String> conversations = new LinkedHashSet<String>();

	public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
		receiveListener = listener;
	}

	public void getTotalUnreadCount(final RongIMClient.ResultCallback<Integer> callback) {
		RongIM.post(new Runnable() {
			@Override
			public void run() {
				callback.onSuccess(unread);
			}
		});
	}

	/** Test hook: counts the message as unread and hands it to the registered listener. */
	public static boolean receiveMessage(Message message) {
		unread++;
		conversations.remove(message.getSenderUserId());
		conversations.add(message.getSenderUserId());
		return receiveListener != null && receiveListener.onReceived(message, 0);
	}
}
