/*
 * Serializable record of six public string fields, with a fixed serialVersionUID and no
 * constructor or methods.
 */
package com.TalleVik.LoveSkating.model;

import java.io.Serializable;

public class BannerVideoModel implements Serializable {

	private static final long serialVersionUID = -4615780641648948149L;
	public String id;
	public String title;
	public String is_link;
	public String link;
	public String pic;
	public String enjoy_type;
}
