/*
 * Serializable city record of three strings; is_default uses the string codes noted beside it.
 */
package com.TalleVik.LoveSkating.model;

import java.io.Serializable;

public class CityModel implements Serializable {
	public String id;
	public String name;
	public String is_default;// 1 是默认的 2 不是
}
