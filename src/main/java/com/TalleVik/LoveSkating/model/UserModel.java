/*
 * Serializable user record of nineteen public string fields and one int counter, with a fixed
 * serialVersionUID and no logic.
 */
package com.TalleVik.LoveSkating.model;

import java.io.Serializable;

public class UserModel implements Serializable {

	private static final long serialVersionUID = 67977823307107489L;
	public String token;
	public String id;
	public String im_token;
	public String username;
	public String sex;
	public String pic;
	public String name;
	public String status;
	public String addr;
	public String phone;
	public String birthday;
	public String city_id;
	public String city_name;
	public String email;
	public String is_coach;
	public String password;
	public String open_id;
	public String login_status;
	public String login_type;
	/**
	 * This is the only numeric field, so it reads 0 when never assigned, while the string fields
	 * stay null.
	 */
	public int message_count;
}
