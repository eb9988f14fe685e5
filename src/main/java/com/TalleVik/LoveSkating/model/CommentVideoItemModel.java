/*
 * Serializable record of ten public string fields, with a fixed serialVersionUID and no
 * constructor, so every field starts null until assigned.
 */
package com.TalleVik.LoveSkating.model;

import java.io.Serializable;

public class CommentVideoItemModel implements Serializable {

	private static final long serialVersionUID = 1496861427041864587L;
	public String id;
	public String member;
	public String content;
	public String create_time;
	public String reply;
	public String name;
	public String member_pic;
	public String username;
	public String video_id;
	public String uid;
}
