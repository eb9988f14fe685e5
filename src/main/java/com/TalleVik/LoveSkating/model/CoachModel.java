/*
 * Serializable record of ten public string fields, holding both an id and a separate coach_id,
 * with no constructor or logic.
 */
package com.TalleVik.LoveSkating.model;

import java.io.Serializable;

public class CoachModel implements Serializable {

	private static final long serialVersionUID = -2460915548131513309L;
	public String id;
	public String username;
	public String addr;
	public String pic;
	public String introduction;
	public String is_coach;
	public String photo;
	public String phone;
	public String is_follow;
	public String coach_id;
	
}
