/*
 * Builds a modal popup that holds a list of FsizeModel entries, shows it centred in the window,
 * and reports the tapped entry to an OnSortClick callback. The constructor inflates the list
 * layout and wires the adapter first, then wraps that root view in the PopupWindow. showMenu marks
 * a row as highlighted and redraws the list, then toggles the popup between shown and dismissed.
 * The inner adapter reads the outer data list directly, so edits to that list appear after the
 * next notifyDataSetChanged. A tap on a row stores its position, hands the item to the callback,
 * marks it selected and dismisses the popup, which fires the dismiss listener passed in.
 */
package com.TalleVik.LoveSkating.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.TalleVik.LoveSkating.R;
import com.TalleVik.LoveSkating.model.FsizeModel;
import com.TalleVik.LoveSkating.util.OnSortClick;

import java.util.ArrayList;

public class SortHelper {
	/** Context **/
	private Context mContext;
	/** NewProductAdapter **/
	public NewProductAdapter adapter;
	/** PopupWindow 排序窗口*/
	public PopupWindow popupWindow;
	/** LayoutInflater inflater **/
	private LayoutInflater inflater;
	/** LinearLayout container **/
	private LinearLayout container;
	/** View viewRoot 排序的viewRoot*/
	public View viewRoot;
	/** ListView listView **/
	private ListView listView;
	/** ArrayList<FsizeModel> data **/
	private ArrayList<FsizeModel> data;
	/** View topView **/
	private View topView;
	/** OnDismissListener 事件*/
	public OnDismissListener onDismissListener;
	/** 点击位置*/
	private int clickedPosition = 0;
	private int postion;
	private View down_bg;
	
	
	public SortHelper(Context c, View topView, final OnSortClick onSortClick,
			ArrayList<FsizeModel> data,OnDismissListener onDismissListener) {
		mContext = c;
		inflater = LayoutInflater.from(mContext);
		this.topView = topView;
		this.data= data;
		this.onDismissListener=onDismissListener;
		// initListView must run before initPopupWindow, because the popup wraps viewRoot, which is
		// only created by initListView.
		initListView(onSortClick);
		initPopupWindow();
	}
	/**初始化排序ListView*/
	private void initListView(final OnSortClick onSortClick) {
		viewRoot = inflater.inflate(R.layout.sort_pop_layout, null);
		listView = (ListView) viewRoot.findViewById(R.id.sort_list);
		adapter = new NewProductAdapter(mContext);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// The adapter's getItem returns data.get(position), so this is the entry shown on
				// the tapped row.
				FsizeModel itemModel = (FsizeModel) adapterView.getAdapter().getItem(position);
				clickedPosition = position;
				// The callback runs before dismiss(), so the caller has handled the choice before
				// the dismiss listener fires.
				onSortClick.onPopupMenuClick(itemModel);
				// This only stores the index; the highlight is redrawn when showMenu next calls
				// notifyDataSetChanged.
				adapter.setSelectedPosition(position);
				popupWindow.dismiss();
			}
		});
	}
	/**初始化排序PopupWindow*/
	private void initPopupWindow() {
		// The last argument makes the popup focusable, so it takes key and touch focus from the
		// window beneath while shown.
		popupWindow = new PopupWindow(viewRoot, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.GRAY));
		// The supplied listener fires on every dismissal: after an item tap, on a second showMenu
		// call, or on a touch outside the popup.
		popupWindow.setOnDismissListener(onDismissListener);
	}
	/**刷新选中项并显示或关闭PopupWindow*/
	public void showMenu(int postion) {
		// The given index is highlighted before showing, e.g. 2 colours the third row; an index
		// that matches no row, such as -1, highlights none.
		adapter.setSelectedPosition(postion);
		adapter.notifyDataSetChanged();
		// Calling showMenu while the popup is visible closes it instead of showing it again.
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		} else {
			popupWindow.setOutsideTouchable(true);
			popupWindow.setTouchable(true);
			// The popup is shown centered in the window; topView serves only as the token for the
			// window.
			popupWindow.showAtLocation(topView, Gravity.CENTER, 0, 0);
			if (container != null) {
			}
		}
	}
	/** 排序适配器**/
	public class NewProductAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater inflater;
		/**
		 * -1 matches no row, so nothing is highlighted until setSelectedPosition is called.
		 */
		private int selectedPosition = -1;

		public NewProductAdapter(Context context) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);
		}
	
		@Override
		public int getCount() {
			// The count follows the outer data list, so that list must be non-null before the
			// ListView first asks for it.
			return data.size();
		}

		@Override
		public Object getItem(int location) {
			return data.get(location);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			AdapterViews holder;
			// Row views are recycled; the holder kept in the tag saves a findViewById on every
			// reuse.
			if (convertView == null) {
				holder = new AdapterViews();
				convertView = inflater.inflate(R.layout.sort_item, null);
				holder.item_text = (TextView) convertView.findViewById(R.id.sort_name);
				convertView.setTag(holder);
			} else {
				holder = (AdapterViews) convertView.getTag();
			}
			holder.item_text.setText(data.get(position).name);
             // The else branch resets the colour because a recycled row may still carry the
             // highlight from another position.
             if (selectedPosition == position) {
                 holder.item_text.setTextColor(Color.parseColor("#F18D00"));
			} else {
				holder.item_text.setTextColor(Color.BLACK);
			}

			return convertView;
		}
		public void setSelectedPosition(int position) {
             selectedPosition = position;
		}
		public class AdapterViews {
			private ImageView iv_productPhoto;
			private TextView item_text;
			private TextView ziying_Price;
		}
	}
	
	}
