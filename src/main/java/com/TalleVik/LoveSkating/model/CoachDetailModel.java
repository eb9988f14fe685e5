/*
 * Serializable record of eleven string fields plus a list of OrderTimeModel entries, so
 * serializing it also writes each listed OrderTimeModel, which is Serializable as well.
 */
package com.TalleVik.LoveSkating.model;

import java.io.Serializable;
import java.util.ArrayList;

public class CoachDetailModel implements Serializable {

	private static final long serialVersionUID = -7670208818567622138L;
	public String id;
	public String name;
	public String pic;
	public String sex;
	public String status;
	public String phone;
	public String level;
	public String rink;
	public String star;
	public String content;
	public String follow;
	public ArrayList<OrderTimeModel> courses;
}
