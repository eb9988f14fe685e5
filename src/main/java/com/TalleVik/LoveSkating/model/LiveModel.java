package com.TalleVik.LoveSkating.model;

import java.io.Serializable;

public class LiveModel implements Serializable {
	/**
	 * id 直播id
	 * live_link 直播链接
	 * live_start 直播开始时间
	 * live_pic 直播封面
	 * live_count 直播热度
	 */
	
	public String id;
	/**
	 * Has no serialVersionUID; live_title is not covered by the field notes above.
	 */
	public String live_link;
	public String live_start;
	public String live_pic;
	public String live_title;
	public String live_count;
}
