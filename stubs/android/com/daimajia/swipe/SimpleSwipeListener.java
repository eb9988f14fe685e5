package com.daimajia.swipe;

/**
 * Stand-in for the daimajia AndroidSwipeLayout library's SimpleSwipeListener: a
 * SwipeLayout.SwipeListener that does nothing, for callers to override what they need.
 */
public class SimpleSwipeListener implements SwipeLayout.SwipeListener {
	@Override
	public void onOpen(SwipeLayout layout) {
	}

	@Override
	public void onClose(SwipeLayout layout) {
	}
}
