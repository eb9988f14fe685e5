/*
 * Serializable record of three strings; SkiIndexModel keeps a list of these in its information
 * field.
 */
package com.TalleVik.LoveSkating.model;

import java.io.Serializable;

public class InformationModel implements Serializable {

	private static final long serialVersionUID = 4463999274802445292L;
	public String id;
	public String title;
	public String pic;

}
