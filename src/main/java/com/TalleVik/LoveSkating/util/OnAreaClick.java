/*
 * Single-method listener that receives the chosen CityModel in onPopupMenuClick.
 */
package com.TalleVik.LoveSkating.util;

import com.TalleVik.LoveSkating.model.CityModel;

/**
 * 选择区域的回调
 */
public interface OnAreaClick {
	public void onPopupMenuClick(CityModel itemModel);
}
