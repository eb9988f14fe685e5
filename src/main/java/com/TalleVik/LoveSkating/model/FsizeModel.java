/*
 * Holds the same two string fields as FontModel, but both are set through the constructor.
 */
package com.TalleVik.LoveSkating.model;

import java.io.Serializable;

public class FsizeModel implements Serializable {
	public String name;
	public String font_size;

	public FsizeModel(String name, String font_size) {
		super();
		this.name = name;
		this.font_size = font_size;
	}
}
