/*
 * Shows a full-screen drop-down popup that lists the cities in a caller-supplied list. The popup's
 * content view and its list view hold no copy of the data: the inner adapter reads the outer data
 * list each time. Tapping a row passes its CityModel to the OnAreaClick callback and closes the
 * popup, and tapping the down_bg view only closes it. The constructor builds the list view before
 * the popup because the PopupWindow wraps viewRoot. showMenu refreshes the rows, puts the default
 * city's name in the header, then shows the popup or, if it is already showing, dismisses it.
 */
package com.TalleVik.LoveSkating.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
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
import com.TalleVik.LoveSkating.model.CityModel;
import com.TalleVik.LoveSkating.util.OnAreaClick;

import java.util.ArrayList;

public class AreaHelper {
    private NewProductAdapter adapter;
    LinearLayout viewRoot;
    public PopupWindow popupWindow;
    private ListView listView;
    private View topView;
    private LayoutInflater inflater;
    private Context mContext;
    private ArrayList<CityModel> data;
    public PopupWindow.OnDismissListener onDismissListener;
    private TextView current_city;
    private View down_bg;
    private LinearLayout container;
    private int clickedPosition = 0;


    public AreaHelper(Context context, View view, final OnAreaClick clickListener,
                      ArrayList<CityModel> datas, PopupWindow.OnDismissListener onDismissListener) {
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        topView = view;
        data = datas;
        this.onDismissListener = onDismissListener;
        // Must run before initPopupWindow, which passes viewRoot to the PopupWindow; the listeners
        // set here use popupWindow only when clicked, by which time it is assigned.
        initListView(clickListener);
        initPopupWindow();
    }

    private void initListView(final OnAreaClick clickListener) {
        viewRoot = (LinearLayout) inflater.inflate(R.layout.activity_pop_city, null);
        listView = (ListView) viewRoot.findViewById(R.id.open_city_list);
        current_city = (TextView) viewRoot.findViewById(R.id.current_city);
        down_bg = viewRoot.findViewById(R.id.down_bg);
        adapter = new NewProductAdapter(mContext);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The adapter's getItem returns data.get(position), so this is the tapped city's
                // model.
                CityModel itemModel = (CityModel) parent.getAdapter()
                        .getItem(position);
                // Records the tapped row index in the field; nothing reads it.
                clickedPosition = position;
                clickListener.onPopupMenuClick(itemModel);
                popupWindow.dismiss();
            }
        });

        down_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

    }

    private void initPopupWindow() {
        // Fills the screen in both directions; the last argument makes the popup focusable so it
        // takes key and touch input.
        popupWindow = new PopupWindow(viewRoot, ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT, true);
        popupWindow.setOutsideTouchable(true);
        // A non-null background lets the PopupWindow dismiss on outside touches and the back key.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(onDismissListener);
    }

    public void showMenu() {
        // The adapter holds no copy, so this redraws rows from the current contents of data.
        adapter.notifyDataSetChanged();
        // Every entry is checked, so if several have is_default "1" the last one's name stays; if
        // none does, the header keeps its earlier text.
        for (int i = 0; i < data.size(); i++) {
            CityModel model = data.get(i);
            if (model.is_default.equals("1")) {
                current_city.setText(model.name);
            }
        }
        // Calling showMenu again while the popup is open closes it, so one trigger opens and
        // closes it.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            popupWindow.setOutsideTouchable(true);
            popupWindow.setTouchable(true);

            // Anchors the popup below topView, shifted 3 px right and 0 px down.
            popupWindow.showAsDropDown(topView, 3, 0);
            if (container != null) {

            }
        }
    }

    /**
     * Inner class, so getCount, getItem and getView read the enclosing AreaHelper's data list
     * directly.
     */
    class NewProductAdapter extends BaseAdapter {

        // 自定义的适配器必须要继承BaseAdapter

        private LayoutInflater inflater;
        private Context context;


        public NewProductAdapter(Context context) {

            this.context = context;

            inflater = LayoutInflater.from(context);

        }

        @Override
        public int getCount() {

            return data.size();

        }

        @Override
        public Object getItem(int location) {

            return data.get(location);

        }

        @Override
        public long getItemId(int position) {

            // The row id is just its index, for example row 2 has id 2.
            return position;

        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            AdapterViews views = null;

            // Inflates a row only when no recycled view is offered, and keeps its TextView in the
            // tag so recycled rows skip findViewById.
            if (convertView == null) {

                views = new AdapterViews();
                // 使用inflater大填充器将自定义的布局文件渲染成view对象
                convertView = inflater.inflate(R.layout.open_city_list_item,
                        null);
                views.item_text = (TextView) convertView
                        .findViewById(R.id.open_city_name);
                convertView.setTag(views);

            } else {
                views = (AdapterViews) convertView.getTag();
            }
            // Set on every call, because a recycled row still shows the previous city's name.
            views.item_text.setText(data.get(position).name);
            return convertView;
        }

        public class AdapterViews {
            private ImageView iv_productPhoto;
            private TextView item_text;
            private TextView ziying_Price;
        }
    }
}
