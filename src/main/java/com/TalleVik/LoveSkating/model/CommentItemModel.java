/*
 * Serializable record of ten public string fields with no declared serialVersionUID; times are
 * kept as unparsed strings.
 */
package com.TalleVik.LoveSkating.model;

import java.io.Serializable;

/**
 * 评论数据
 * 
 */
public class CommentItemModel implements Serializable {
	public String id;
	public String member;
	public String content;
	public String create_time;
	public String reply;
	public String name;
	public String webcontent;
	public String reply_time;
	public String member_pic;
	public String username;
}
