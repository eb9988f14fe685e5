/*
 * Serializable pair of coordinates kept as strings, set only through the constructor, which stores
 * both arguments exactly as given without parsing them.
 */
package com.TalleVik.LoveSkating.model;

import java.io.Serializable;

public class AddressModel implements Serializable {
	private static final long serialVersionUID = 6906120716899089038L;
	public String longitude;// 经度
	public String latitude;// 纬度

	public AddressModel(String longitude, String latitude) {
		this.longitude = longitude;
		this.latitude = latitude;
	}

}
