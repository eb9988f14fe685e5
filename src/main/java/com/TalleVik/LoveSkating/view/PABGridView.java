/*
 * Measures with an AT_MOST height of Integer.MAX_VALUE >> 2, a very large size that still fits the
 * size bits under the two mode bits. As a result the grid reports its full content height.
 */
package com.TalleVik.LoveSkating.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 放在ScrollView中的GridView，显示全部格子
 */
public class PABGridView extends GridView {

	public PABGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
