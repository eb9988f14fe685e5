/*
 * Serializable record of ten strings; SkiDetailModel lists these in coaches, and since this class
 * declares no serialVersionUID, its computed one applies.
 */
package com.TalleVik.LoveSkating.model;

import java.io.Serializable;

public class SkiCoachModel implements Serializable {
	public String create_time;
	public String id;
	public String name;
	public String phone;
	public String pic;
	public String rink;
	public String sex;
	public String star;
	public String content;
	public String level;
}
