package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the zhy FlowLayout library's TagFlowLayout: a FlowLayout of the tags of a TagAdapter.
 * Tapping a tag selects or unselects it (the tag view's selected state shows it). The layout
 * attribute max_select limits how many can be selected: -1 (the default) is no limit, 1 moves the
 * selection to the tapped tag, and at any other limit further taps are ignored.
 */
public class TagFlowLayout extends FlowLayout {
	private final int maxSelect;
	private final Set<Integer> selected = new HashSet<Integer>();

	public TagFlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		int max = -1;
		for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
			if ("max_select".equals(attrs.getAttributeName(i))) {
				max = attrs.getAttributeIntValue(i, -1);
			}
		}
		maxSelect = max;
	}

	public <T> void setAdapter(TagAdapter<T> adapter) {
		removeAllViews();
		selected.clear();
		int margin = (int) (5 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < adapter.getCount(); i++) {
			T item = adapter.getItem(i);
			View tag = adapter.getView(this, i, item);
			if (tag.getLayoutParams() == null) {
				MarginLayoutParams lp = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				lp.setMargins(margin, margin, margin, margin);
				tag.setLayoutParams(lp);
			}
			final int position = i;
			tag.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toggle(position);
				}
			});
			addView(tag);
			if (adapter.setSelected(i, item)) {
				select(i, true);
			}
		}
	}

	private void toggle(int position) {
		if (selected.contains(position)) {
			select(position, false);
		} else if (maxSelect == 1 && selected.size() == 1) {
			select(selected.iterator().next(), false);
			select(position, true);
		} else if (maxSelect < 0 || selected.size() < maxSelect) {
			select(position, true);
		}
	}

	private void select(int position, boolean on) {
		if (on) {
			selected.add(position);
		} else {
			selected.remove(position);
		}
		getChildAt(position).setSelected(on);
	}

	public Set<Integer> getSelectedList() {
		return new HashSet<Integer>(selected);
	}
}
