/*
 * Serializable pair of strings, with the font size stored as text.
 */
package com.TalleVik.LoveSkating.model;

import java.io.Serializable;

public class FontModel implements Serializable {
	public String name;
	public String font_size;
}
