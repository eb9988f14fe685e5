/*
 * Serializable holder of five public string fields; its fixed serialVersionUID keeps its stream
 * version stable across edits.
 */
package com.TalleVik.LoveSkating.model;

import java.io.Serializable;

public class BannerModel implements Serializable {

	private static final long serialVersionUID = -5607656786022397327L;
	public String id;
	public String pic;
	public String title;
	public String is_link;
	public String link;
}
