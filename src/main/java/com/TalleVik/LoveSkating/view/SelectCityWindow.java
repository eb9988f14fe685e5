/*
 * Bottom popup holding a CityPicker and a confirm button. The constructor inflates the layout,
 * hands the confirm click to the caller's listener, and makes the window full width, focusable and
 * transparent. A touch lifted above the inner panel dismisses it. Callers reach the picker through
 * citypicker or getCitypicker.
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

public class SelectCityWindow extends PopupWindow {
	private TextView city_confirm;
	private View mMenuView;
	public CityPicker citypicker;
	public SelectCityWindow(Context context, View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.activity_city, null);
		city_confirm = (TextView) mMenuView.findViewById(R.id.city_confirmid);
		citypicker=(CityPicker)mMenuView.findViewById(R.id.citypicker);
		city_confirm.setOnClickListener(itemsOnClick);
		this.setContentView(mMenuView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.AnimBottom);
		ColorDrawable dw = new ColorDrawable(0x00000000);
		this.setBackgroundDrawable(dw);
		// Every touch on the root is consumed; on release, a y above the top of relativityid
		// closes the window. With that top at 300 px, lifting at y 120 dismisses and lifting at y
		// 450 keeps it open.
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				int height = mMenuView.findViewById(R.id.relativityid).getTop();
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
	public CityPicker getCitypicker() {
		return citypicker;
	}
	/**
	 * Replaces only the field; the picker shown inside the popup stays the one found in the
	 * constructor.
	 */
	public void setCitypicker(CityPicker citypicker) {
		this.citypicker = citypicker;
	}

}
