/*
 * Serializable record of three strings, listed in YueHuaModel.tryPics.
 */
package com.TalleVik.LoveSkating.model;

import java.io.Serializable;

public class YueHuaModelImage implements Serializable {
	public String id;
	public String tryst_skate_id;
	public String tryst_skate_pic;
}
