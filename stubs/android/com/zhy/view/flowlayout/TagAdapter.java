package com.zhy.view.flowlayout;

import android.view.View;

import java.util.List;

/**
 * Stand-in for the zhy FlowLayout library's TagAdapter: the data of a TagFlowLayout. getView makes
 * the view of one tag; setSelected tells whether a tag starts out selected.
 */
public abstract class TagAdapter<T> {
	private final List<T> datas;

	public TagAdapter(List<T> datas) {
		this.datas = datas;
	}

	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	public T getItem(int position) {
		return datas.get(position);
	}

	public abstract View getView(FlowLayout parent, int position, T t);

	public boolean setSelected(int position, T t) {
		return false;
	}
}
