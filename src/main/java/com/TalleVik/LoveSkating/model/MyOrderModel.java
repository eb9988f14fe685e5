/*
 * Serializable record of thirteen public string fields, with all dates, times and the star value
 * kept as unparsed strings, and a fixed serialVersionUID.
 */
package com.TalleVik.LoveSkating.model;

import java.io.Serializable;

public class MyOrderModel implements Serializable {

	private static final long serialVersionUID = -9090153514917325702L;
	public String id;
	public String pic;
	public String cancel_time;
	public String address;
	public String star;
	public String status;
	public String member_id;
	public String coach_id;
	public String begin_time;
	public String end_time;
	public String name;
	public String order_date;
	public String create_time;
}
