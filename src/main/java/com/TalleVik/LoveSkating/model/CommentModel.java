/*
 * Serializable record of seven strings, with a fixed serialVersionUID; VideoDetailModel keeps a
 * list of these.
 */
package com.TalleVik.LoveSkating.model;

import java.io.Serializable;

public class CommentModel implements Serializable {

	private static final long serialVersionUID = -6314326200795190054L;
	public String id;
	public String uid;
	public String video_id;
	public String content;
	public String create_time;
	public String member_pic;
	public String username;

}
