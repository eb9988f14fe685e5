/*
 * Wraps a Dialog styled R.style.dialog around two options, pic and video, left public so the
 * caller attaches the click listeners; a touch outside cancels it.
 */
package com.TalleVik.LoveSkating.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.TalleVik.LoveSkating.R;

public class SelectType {
	public Dialog mDialog;
	public TextView pic;
	public TextView video;

	public SelectType(Context context) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.select_type, null);
		mDialog = new Dialog(context, R.style.dialog);
		mDialog.setContentView(view);
		mDialog.setCanceledOnTouchOutside(true);		
		pic=(TextView)view.findViewById(R.id.pic);
		video=(TextView)view.findViewById(R.id.video);
	}

	public void show() {
		mDialog.show();
	}

	public void dissmiss() {
		mDialog.dismiss();
	}
}
