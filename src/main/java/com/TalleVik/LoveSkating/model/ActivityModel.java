/*
 * Serializable holder of eight public string fields and no behaviour, with a fixed
 * serialVersionUID that stays the same when fields change.
 */
package com.TalleVik.LoveSkating.model;

import java.io.Serializable;

public class ActivityModel implements Serializable {
	private static final long serialVersionUID = -6993152326520132466L;
	public String id;
	public String pic;
	public String title;
	public String is_link; 
	public String link;
	public String is_end;
	public String is_enroll;
	public String class_time;
}
