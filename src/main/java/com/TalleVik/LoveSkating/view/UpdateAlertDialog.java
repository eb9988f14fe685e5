/*
 * LKAlertDialog subclass that adds nothing beyond the base dialog.
 */
package com.TalleVik.LoveSkating.view;

import android.content.Context;

/**
 * 版本更新提示框
 */
public class UpdateAlertDialog extends LKAlertDialog {

	public UpdateAlertDialog(Context context) {
		super(context);
	}
}
