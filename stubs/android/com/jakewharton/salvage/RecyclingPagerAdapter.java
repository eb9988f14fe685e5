package com.jakewharton.salvage;

import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Stand-in for the salvage RecyclingPagerAdapter library: a PagerAdapter whose pages are the
 * views of getView(position, convertView, container). A page's view that leaves the pager is kept
 * by its view type and given back as convertView to the next page of that type.
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {
	private final SparseArray<ArrayList<View>> scrap = new SparseArray<ArrayList<View>>();

	public abstract View getView(int position, View convertView, ViewGroup container);

	public int getItemViewType(int position) {
		return 0;
	}

	@Override
	public final Object instantiateItem(ViewGroup container, int position) {
		ArrayList<View> views = scrap.get(getItemViewType(position));
		View convertView = views == null || views.isEmpty() ? null : views.remove(views.size() - 1);
		View view = getView(position, convertView, container);
		container.addView(view);
		return view;
	}

	@Override
	public final void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		container.removeView(view);
		if (position >= getCount()) {
			return;
		}
		int type = getItemViewType(position);
		ArrayList<View> views = scrap.get(type);
		if (views == null) {
			views = new ArrayList<View>();
			scrap.put(type, views);
		}
		views.add(view);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
