/*
 * Serializable record of six public strings, with price kept as unparsed text and a fixed
 * serialVersionUID.
 */
package com.TalleVik.LoveSkating.model;

import java.io.Serializable;

public class InfoModel implements Serializable {

	private static final long serialVersionUID = 3027841761911869020L;
	public String id;
	public String pic;
	public String name;
	public String description;
	public String create_time;
	public String price;
}
