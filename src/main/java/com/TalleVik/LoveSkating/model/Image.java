/*
 * Serializable record of six public string fields, with sort kept as a string, and a fixed
 * serialVersionUID.
 */
package com.TalleVik.LoveSkating.model;

import java.io.Serializable;

public class Image implements Serializable {

	private static final long serialVersionUID = 3027841761911869020L;
	public String id;
	public String target;
	public String pic;
	public String name;
	public String description;
	public String sort;
}
