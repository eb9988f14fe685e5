// Stand-in for RongCloud IMLib's RongIMClient: only its callback and listener types are used.
package io.rong.imlib;

import io.rong.imlib.model.Message;

public class RongIMClient {
	public enum ErrorCode { TOKEN_INCORRECT }

	public static abstract class ResultCallback<T> {
		public abstract void onSuccess(T t);

		public abstract void onError(ErrorCode errorCode);
	}

	public static abstract class ConnectCallback extends ResultCallback<String> {
		public abstract void onTokenIncorrect();
	}

	public interface OnReceiveMessageListener {
		boolean onReceived(Message message, int left);
	}
}
