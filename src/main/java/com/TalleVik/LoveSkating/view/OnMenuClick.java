/*
 * Single-method callback that hands over an ItemModel through onPopupMenuClick.
 */
package com.TalleVik.LoveSkating.view;

import com.TalleVik.LoveSkating.model.ItemModel;

public interface OnMenuClick {
	public void onPopupMenuClick(ItemModel item);
}
