// Stand-in for the RongCloud demo app's user reply: a code and the user.
package io.rong.app.model;

public class User {
	private int code;
	private Result result;

	public int getCode() {
		return code;
	}

	public Result getResult() {
		return result;
	}

	public static class Result {
		private String id, username, portrait;

		public String getId() {
			return id;
		}

		public String getUsername() {
			return username;
		}

		public String getPortrait() {
			return portrait;
		}
	}
}
