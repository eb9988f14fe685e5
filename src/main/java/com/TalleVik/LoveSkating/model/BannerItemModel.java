/*
 * Serializable data holder of five public string fields, with a fixed serialVersionUID and no
 * logic of its own.
 */
package com.TalleVik.LoveSkating.model;

import java.io.Serializable;

public class BannerItemModel implements Serializable {

	private static final long serialVersionUID = 1188191105137818569L;
	public String id;
	public String pic;
	public String name;
	public String source_id;
	public String source_type;
}
