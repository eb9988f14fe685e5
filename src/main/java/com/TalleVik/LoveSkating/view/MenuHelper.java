/*
 * Builds a dropdown popup menu of ItemModel names and hands the chosen item to an OnMenuClick
 * callback. The constructor inflates the list and attaches an adapter over the caller's list
 * before it wraps that list in a focusable PopupWindow; the popup is built from listView, so this
 * order is required. showMenu toggles the popup below topView, and a click records the position,
 * calls back, then dismisses.
 */
package com.TalleVik.LoveSkating.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.TalleVik.LoveSkating.R;
import com.TalleVik.LoveSkating.model.ItemModel;

import java.util.ArrayList;

/**
 * 弹出菜单工具类
 */
public class MenuHelper {

    // 保存列表数据
    private ArrayList<ItemModel> data;
    private Context mContext;// 上下文
    private PopupWindow popupWindow;// 弹窗
    private ListView listView;// 列表
    private LinearLayout container;
    private NewProductAdapter adapter;
    private LayoutInflater inflater;
    private int clickedPosition = 0;
    private View topView;

    /**
     * The caller's list is kept by reference and read when rows are drawn, so later changes show
     * on the next showMenu. clickListener is called on every item click, so it must not be null.
     */
    public MenuHelper(Context mContext, View topView, final OnMenuClick clickListener, ArrayList<ItemModel> result) {
        this.mContext = mContext;
        inflater = LayoutInflater.from(this.mContext);
        this.topView = topView;
        this.data = result;
        initListView(clickListener);// 初始化listview
        initPopupWindow();// 初始化弹窗
    }


    /**
     * 初始化listview
     *
     * @param clickListener
     */
    private void initListView(final OnMenuClick clickListener) {
        // Only the ListView is kept from this layout; it becomes the popup's content in
        // initPopupWindow.
        View viewGroup = inflater.inflate(R.layout.popup_window_layout, null);
        listView = (ListView) viewGroup.findViewById(R.id.popupListview);
        adapter = new NewProductAdapter(mContext);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {
                // The callback gets the clicked item before the popup closes.
                ItemModel itemModel = (ItemModel) parent.getAdapter().getItem(position);
                clickedPosition = position;
                clickListener.onPopupMenuClick(itemModel);
                popupWindow.dismiss();
            }
        });
    }

    /**
     * 初始化弹窗
     */
    private void initPopupWindow() {
        // The popup has a fixed width of 300 pixels and a height that wraps its rows. It is
        // focusable, and with outside touch and a background drawable set, a touch outside it
        // closes it.
        popupWindow = new PopupWindow(listView, 300,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);// 点击空白处时，隐藏掉pop窗口
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xffffffff));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (container != null) {
                }
            }
        });
    }

    /**
     * 显示菜单
     */
    public void showMenu() {
        // Rows are refreshed from data first, then the popup is toggled: a call while it is
        // showing closes it; otherwise it drops below topView, shifted 3 pixels right.
        adapter.notifyDataSetChanged();
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            popupWindow.setOutsideTouchable(true);
            popupWindow.setTouchable(true);
            popupWindow.showAsDropDown(topView, 3, 0);
            if (container != null) {
            }
        }
    }

    // adapter
    class NewProductAdapter extends BaseAdapter {

        private Context context;
        private LayoutInflater inflater;

        public NewProductAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Counts the caller's list directly, so the row count follows its current size.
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
            AdapterViews adapterViews;
            // On a new row, only the text view is looked up and cached in the tag; recycled rows
            // reuse it, and each row shows the item's name.
            if (convertView == null) {
                adapterViews = new AdapterViews();
                convertView = inflater.inflate(
                        R.layout.popupwindow_item_vertitle, null);
                adapterViews.item_text = (TextView) convertView
                        .findViewById(R.id.ItemText);
                convertView.setTag(adapterViews);
            } else {
                adapterViews = (AdapterViews) convertView.getTag();
            }
            adapterViews.item_text.setText(data.get(position).getName());
            return convertView;
        }

        public class AdapterViews {
            private ImageView iv_productPhoto;// 图片
            private TextView ziying_Price;//自营价
            private TextView item_text;
        }
    }
}
