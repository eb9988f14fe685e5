/*
 * Serializable record of nineteen public string fields, with age, distance and cost kept as text,
 * plus a tryPics list of YueHuaModelImage entries, which are Serializable as well.
 */
package com.TalleVik.LoveSkating.model;

import java.io.Serializable;
import java.util.ArrayList;

public class YueHuaModel implements Serializable {

	public String id;
	public String username;
	public String name;
	public String sex;
	public String pic;
	public String age;
	public String address;
	public String distance;
	public String birthday;
	public String tryst_hot;
	public String tryst_hot_time;
	public String tryst_remark;
	public String tryst_target;
	public String tryst_time;
	public String tryst_cost;
	public String tryst_title;
	public String member_id;
	public String im_id;
	public String rink_id;
	public ArrayList<YueHuaModelImage> tryPics;
}
