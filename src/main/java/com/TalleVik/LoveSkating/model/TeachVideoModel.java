/*
 * Serializable record of seven strings, with percentage kept as text; SkiIndexModel lists these.
 */
package com.TalleVik.LoveSkating.model;

import java.io.Serializable;

public class TeachVideoModel implements Serializable {

	private static final long serialVersionUID = -9071773806980247590L;
	public String id;
	public String pic;
	public String name;
	public String description;
	public String create_time;
	public String percentage;
	public String type;
}
