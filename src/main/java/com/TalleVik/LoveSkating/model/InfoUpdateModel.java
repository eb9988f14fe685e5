/*
 * Serializable record of nine strings, with the counts kept as text rather than numbers.
 */
package com.TalleVik.LoveSkating.model;

import java.io.Serializable;

public class InfoUpdateModel implements Serializable {
	public String id;
	public String is_link;
	public String link;
	public String pic;
	public String name;
	public String description;
	public String create_time;
	public String upvote_count;
	public String look_count;
}
