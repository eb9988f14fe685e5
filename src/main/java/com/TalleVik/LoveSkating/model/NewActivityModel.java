/*
 * Serializable record of fourteen public string fields with no declared serialVersionUID; dates,
 * flags and times are all kept as plain strings.
 */
package com.TalleVik.LoveSkating.model;

import java.io.Serializable;

public class NewActivityModel implements Serializable {

	public String act_id;
	public String enroll_id;
	public String title;
	public String pic;
	public String address;
	public String is_link;
	public String link;
	public String start_time;
	public String end_time;
	public String date;
	public String state;
	public String class_time;
	public String is_collect;
	public String is_end;
}
