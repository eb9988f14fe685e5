/*
 * Single-method listener that receives the chosen FsizeModel in onPopupMenuClick.
 */
package com.TalleVik.LoveSkating.util;

import com.TalleVik.LoveSkating.model.FsizeModel;

/**
 * 选择排序的回调
 */
public interface OnSortClick {
	public void onPopupMenuClick(FsizeModel itemModel);
}
