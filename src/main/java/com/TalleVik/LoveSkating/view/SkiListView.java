/*
 * Measures with an AT_MOST height of Integer.MAX_VALUE >> 2, a very large size that still fits the
 * size bits under the two mode bits. As a result the list reports the full height of all its rows.
 */
package com.TalleVik.LoveSkating.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在ScrollView中的ListView，显示全部行
 */
public class SkiListView extends ListView {

	public SkiListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
