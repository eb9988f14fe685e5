/*
 * Dialog built on the own_dialog layout with its own title and message views, and the setTitle
 * override sends title text to that view. setButton wires each button to call the given listener
 * with this dialog and the matching BUTTON constant. The click does not dismiss the dialog by
 * itself, so listeners must close it when needed.
 */
package com.TalleVik.LoveSkating.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.TalleVik.LoveSkating.R;

/**
 * 提示框：标题、内容和按钮，按钮设置后才显示；点击按钮时把对话框交给监听器
 */
public class LKAlertDialog extends Dialog {
	private TextView titleView;
	private TextView messageView;

	public LKAlertDialog(Context context) {
		super(context);
		// The window title is removed before setContentView, because requestWindowFeature must
		// come before any content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.own_dialog);
		titleView = (TextView) findViewById(R.id.own_dialog_title);
		messageView = (TextView) findViewById(R.id.own_dialog_message);
	}

	@Override
	public void setTitle(CharSequence title) {
		titleView.setText(title);
	}

	public void setMessage(String message) {
		messageView.setText(message);
	}

	public void setPositiveButton(String text, DialogInterface.OnClickListener listener) {
		setButton(R.id.own_dialog_positive, text, listener, BUTTON_POSITIVE);
	}

	public void setNegativeButton(String text, DialogInterface.OnClickListener listener) {
		setButton(R.id.own_dialog_negative, text, listener, BUTTON_NEGATIVE);
	}

	private void setButton(int id, String text, final DialogInterface.OnClickListener listener, final int which) {
		Button button = (Button) findViewById(id);
		button.setText(text);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(LKAlertDialog.this, which);
			}
		});
	}

	public LKAlertDialog createshow() {
		return this;
	}
}
