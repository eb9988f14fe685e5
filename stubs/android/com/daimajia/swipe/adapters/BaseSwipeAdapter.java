package com.daimajia.swipe.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.daimajia.swipe.SwipeLayout;

/**
 * Stand-in for the daimajia AndroidSwipeLayout library's BaseSwipeAdapter: a list adapter whose
 * rows are made by generateView and filled by fillValues. A row's SwipeLayout (found by
 * getSwipeLayoutResourceId) is closed whenever the row is bound, so a reused row never shows
 * another item's open state.
 */
public abstract class BaseSwipeAdapter extends BaseAdapter {

	public abstract int getSwipeLayoutResourceId(int position);

	public abstract View generateView(int position, ViewGroup parent);

	public abstract void fillValues(int position, View convertView);

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView == null ? generateView(position, parent) : convertView;
		SwipeLayout swipeLayout = (SwipeLayout) v.findViewById(getSwipeLayoutResourceId(position));
		if (swipeLayout != null) {
			swipeLayout.close();
		}
		fillValues(position, v);
		return v;
	}
}
