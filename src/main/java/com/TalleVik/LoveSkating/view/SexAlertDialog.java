/*
 * LKAlertDialog subclass whose only addition, setTemp, leaves the dialog unchanged.
 */
package com.TalleVik.LoveSkating.view;

import android.content.Context;

/**
 * 预约结果提示框，标题即提示内容
 */
public class SexAlertDialog extends LKAlertDialog {

	public SexAlertDialog(Context context) {
		super(context);
	}

	/**
	 * 样式选择，只用到"other"一种，即默认样式
	 */
	public void setTemp(String temp) {
	}
}
