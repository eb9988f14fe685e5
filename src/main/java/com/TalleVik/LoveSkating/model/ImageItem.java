/*
 * Serializable wrapper around a single file path string.
 */
package com.TalleVik.LoveSkating.model;

import java.io.Serializable;

public class ImageItem implements Serializable {
	public String filePath;
}
