/*
 * An LKAlertDialog that also makes the own_dialog_progress view visible when it is built.
 */
package com.TalleVik.LoveSkating.view;

import android.content.Context;
import android.view.View;

import com.TalleVik.LoveSkating.R;

/**
 * 进度框：带转圈的提示框
 */
public class LKProgressDialog extends LKAlertDialog {

	public LKProgressDialog(Context context) {
		super(context);
		findViewById(R.id.own_dialog_progress).setVisibility(View.VISIBLE);
	}
}
