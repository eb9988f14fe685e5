/*
 * Serializable record of ten string fields plus two lists, one of SkiImageModel and one of
 * SkiCoachModel, so serializing it also writes every element of both lists.
 */
package com.TalleVik.LoveSkating.model;

import java.io.Serializable;
import java.util.ArrayList;

public class SkiDetailModel implements Serializable {

	private static final long serialVersionUID = 2053148453777599445L;
	public String id;
	public String pic;
	public String name;
	public String address;
	public String phone;
	public String price;
	public String latitude;
	public String longitude;
	public String content;
	public String info;
	public ArrayList<SkiImageModel> images;
	public ArrayList<SkiCoachModel> coaches;
}
