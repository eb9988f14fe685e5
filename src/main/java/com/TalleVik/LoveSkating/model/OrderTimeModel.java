/*
 * Serializable record of eight string fields with a fixed serialVersionUID; CoachDetailModel keeps
 * a list of these in courses.
 */
package com.TalleVik.LoveSkating.model;

import java.io.Serializable;

public class OrderTimeModel implements Serializable {

	private static final long serialVersionUID = -621088101459405356L;

	public String allow_num;
	public String myOrderStatus;
	public String end_time;
	public String begin_time;
	public String ordernum;
	public String order_date;
	public String id;
	public String is_allow_reg;

}
