/*
 * Serializable record of twelve public string fields with a fixed serialVersionUID; counts, sort
 * order and flags are all stored as strings.
 */
package com.TalleVik.LoveSkating.model;

import java.io.Serializable;

public class TeachItemModel implements Serializable {

	private static final long serialVersionUID = 825161271188499113L;
	public String id;
	public String url;
	public String pic;
	public String description;
	public String name;
	public String upvote_count;
	public String play_count;
	public String sort;
	public String is_link;
	public String link;
	public String myPlay; // 我播放记录
	public String video_type; //视频类型 1是教学视频 2是活动视频 3直播视频

}
