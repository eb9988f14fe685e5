/*
 * Formats a location's latitude, longitude and city into one labelled string; a null location
 * gives null.
 */
package com.TalleVik.LoveSkating.util;

import com.amap.api.location.AMapLocation;

public class Utils {

	/**
	 * 定位结果的文字描述
	 */
	public static String getLocationStr(AMapLocation location) {
		if (location == null) {
			return null;
		}
		return "纬度: " + location.getLatitude() + " 经度: " + location.getLongitude() + " 城市: " + location.getCity();
	}
}
