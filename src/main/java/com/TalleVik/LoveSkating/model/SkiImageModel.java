/*
 * Serializable record of three strings; SkiDetailModel keeps a list of these in images.
 */
package com.TalleVik.LoveSkating.model;

import java.io.Serializable;

public class SkiImageModel implements Serializable {

	private static final long serialVersionUID = -1725095998203697251L;
	public String id;
	public String img;
	public String target_id;
}
