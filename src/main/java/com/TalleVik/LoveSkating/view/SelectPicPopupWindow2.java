/*
 * Bottom popup offering a photo choice, a video choice and a cancel button. The type argument
 * decides which choices appear, and both choices report to the caller's listener. A tap on cancel,
 * or a release above the inner panel, dismisses the window.
 */
package com.TalleVik.LoveSkating.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.TalleVik.LoveSkating.R;

public class SelectPicPopupWindow2 extends PopupWindow {
	private TextView btn_take_photo;
	private TextView btn_cancel;
	private TextView video;
	private View mMenuView;

	public SelectPicPopupWindow2(Context context, View.OnClickListener itemsOnClick,String type) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.activity_popupwindow_info2, null);
		btn_take_photo = (TextView) mMenuView.findViewById(R.id.btn_pick_photo);
		video=(TextView)mMenuView.findViewById(R.id.video);
		// type "2" hides the photo option, "1" hides the video option, and any other value shows
		// both; type must not be null, because equals is called on it.
		if(type.equals("2")){
			btn_take_photo.setVisibility(View.GONE);
		}
		if(type.equals("1")){
			video.setVisibility(View.GONE);
		}
		btn_cancel = (TextView) mMenuView.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// Both options share the caller's listener, which has to tell them apart by view id.
		video.setOnClickListener(itemsOnClick);
		btn_take_photo.setOnClickListener(itemsOnClick);
		this.setContentView(mMenuView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.AnimBottom);
		// Black with alpha 0xb0, which is 176 of 255, so the screen behind shows through dimmed.
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(dw);
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Lifting a finger above the top of pop_layoutll dismisses; the return of true
				// consumes every touch on the root.
				int height = mMenuView.findViewById(R.id.pop_layoutll).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});

	}

}
