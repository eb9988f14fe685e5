/*
 * Serializable record of nine strings, with price and both coordinates kept as unparsed text, and
 * a fixed serialVersionUID.
 */
package com.TalleVik.LoveSkating.model;

import java.io.Serializable;

public class SkiModel implements Serializable {

	private static final long serialVersionUID = 3027841761911869020L;
	public String id;
	public String pic;
	public String name;
	public String phone;
	public String address;
	public String price;
	public String content;
	public String longitude;// 经度
	public String latitude;// 纬度
}
