// Stand-in for the RongCloud demo app's stored user record.
package io.rong.app.database;

public class UserInfos {
	private String userid, username, portrait, status;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPortrait() {
		return portrait;
	}

	public void setPortrait(String portrait) {
		this.portrait = portrait;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
