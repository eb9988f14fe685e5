/*
 * Serializable record of ten strings plus a list of CommentModel entries, and it declares no
 * serialVersionUID of its own.
 */
package com.TalleVik.LoveSkating.model;

import java.io.Serializable;
import java.util.ArrayList;

public class VideoDetailModel implements Serializable {

	public String id;
	public String name;
	public String pic;
	public String sort;
	public String url;
	public String description;
	public String upvote_count;
	public String play_count;
	public String myUpvote; //1 已点赞 2未点赞
	public String video_type;
	public ArrayList<CommentModel> comment;
}
