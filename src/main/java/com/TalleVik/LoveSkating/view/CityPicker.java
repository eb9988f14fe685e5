/*
 * A LinearLayout subclass that only supplies the XML constructor; it adds no children or
 * behaviour.
 */
package com.TalleVik.LoveSkating.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 城市选择控件，SelectCityWindow只持有它，没有调用它的方法
 */
public class CityPicker extends LinearLayout {

	public CityPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
