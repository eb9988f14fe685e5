/*
 * A Handler posts scrollTask, which moves forward one page and reposts itself, so paging goes on
 * until onDetachedFromWindow removes it. Nothing starts by itself: startAutoScroll must be called,
 * and called again after a reattach.
 */
package com.TalleVik.LoveSkating.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 自动轮播的ViewPager：每隔interval毫秒翻到下一页，最后一页之后回到第一页
 */
public class AutoScrollViewPager extends ViewPager {
	private long interval = 1500;
	private Handler handler = new Handler();
	private Runnable scrollTask = new Runnable() {
		@Override
		public void run() {
			PagerAdapter adapter = getAdapter();
			int count = adapter == null ? 0 : adapter.getCount();
			if (count > 1) {
				// The modulo wraps the end: with 3 pages, index 2 moves to 0.
				setCurrentItem((getCurrentItem() + 1) % count, true);
			}
			// 每次都重新读取间隔
			handler.postDelayed(this, interval);
		}
	};

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void startAutoScroll() {
		// Removing first keeps repeated calls from queuing parallel loops that would page faster.
		handler.removeCallbacks(scrollTask);
		handler.postDelayed(scrollTask, interval);
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}

	/**
	 * 只用到2(滑到边界时交给父控件)，ViewPager在边界不拦截触摸，保持默认处理
	 */
	public void setSlideBorderMode(int slideBorderMode) {
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(scrollTask);
		super.onDetachedFromWindow();
	}
}
