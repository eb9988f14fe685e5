/*
 * Lets the user pick one of three font sizes from a list and remembers the choice. onCreate fills
 * the fixed list of FontModel entries. init then reads the saved row index from the application
 * preferences, and initViews passes it to the adapter, so the list has to be filled before the
 * adapter is attached. Tapping a row writes its index under the "postion" key and moves the marker
 * image to that row. The saved value is a row index, not the font_size string, so it relies on the
 * list order staying the same.
 */
package com.TalleVik.LoveSkating.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.TalleVik.LoveSkating.R;
import com.TalleVik.LoveSkating.client.ApplicationEnvironment;
import com.TalleVik.LoveSkating.client.BaseActivity;
import com.TalleVik.LoveSkating.model.BaseDateModel;
import com.TalleVik.LoveSkating.model.FontModel;
import com.TalleVik.LoveSkating.model.InfoModel;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;

public class FontSize extends BaseActivity {
	private Context context;
	private TextView user_name;
	private LinearLayout youhuiid;
	private LinearLayout yangshoubiaozhunid;
	private LinearLayout hangyedongtai;
	private LinearLayout hangyejiaoliuid;
	private ListView font_list;
	private NewProductAdapter newproductAdapter;
	private String uid;
	private String token;
	/**
	 * Fixed choices shared with the inner adapter, which reads its size and rows directly; the
	 * position of each entry is the index saved in preferences.
	 */
	List<FontModel> infoList = new ArrayList<FontModel>();
	private BaseDateModel<InfoModel> baseModel = new BaseDateModel();
	private ImageView back;
	private int pagesize = 5;
	private int page = 1;
	private PullToRefreshGridView mPullRefreshListView;
	private GridView listview;
	/**
	 * Index of the selected row as read from preferences; 0, the 12 entry, when nothing has been
	 * saved yet.
	 */
	private int postion = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_font_size);
		context = this;
		FontModel mode = new FontModel();
		mode.font_size = "12";
		mode.name = "小";
		FontModel mode2 = new FontModel();
		mode2.font_size = "18";
		mode2.name = "中";
		FontModel mode3 = new FontModel();
		mode3.font_size = "24";
		mode3.name = "大";
		// Added in this order so row 0 holds size 12, row 1 holds 18 and row 2 holds 24; a saved
		// value of 2 therefore marks the 24 entry.
		infoList.add(mode);
		infoList.add(mode2);
		infoList.add(mode3);
		
		// init runs first because initViews hands the loaded postion to the adapter.
		this.init();
		this.initViews();

	}

	// 初始化变量
	public void init() {
		this.uid = ApplicationEnvironment.getInstance().getPreferences()
				.getString("user_id", "");
		this.token = ApplicationEnvironment.getInstance().getPreferences()
				.getString("token", "");
		this.postion = ApplicationEnvironment.getInstance().getPreferences()
				.getInt("postion", 0);
	}

	/**
	 * 绑定界面控件
	 */
	private void initViews() {
		back = (ImageView) findViewById(R.id.openmenuid);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

		font_list = (ListView) findViewById(R.id.font_list);
		newproductAdapter = new NewProductAdapter(context);
		// Set before the adapter is attached so the first drawing already marks the saved row.
		newproductAdapter.setSelectedPosition(postion);
		font_list.setAdapter(newproductAdapter);
		newproductAdapter.notifyDataSetChanged();

		font_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				SharedPreferences.Editor editor = ApplicationEnvironment.getInstance()
						.getPreferences().edit();
				// Stores the tapped row index; commit writes synchronously, so reopening this
				// screen marks the same row.
				editor.putInt("postion", position);
				editor.commit();
				newproductAdapter.setSelectedPosition(position);
				// getView decides which row shows the marker, so the list must redraw or the old
				// row would stay marked.
				newproductAdapter.notifyDataSetChanged();

			}
		});

	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent;
			// Only the login_user_id view opens MyInfoActivity; any other id does nothing.
			switch (v.getId()) {

			// 个人信息
			case R.id.login_user_id:
				intent = new Intent(context, MyInfoActivity.class);
				startActivity(intent);
				break;

			default:
				break;
			}
		}
	};

	class NewProductAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater inflater;
		/**
		 * -1 matches no row, so no marker appears until setSelectedPosition is called.
		 */
		private int selectedPosition = -1;

		public NewProductAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return infoList.size();
		}

		@Override
		public Object getItem(int location) {
			return infoList.get(location);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			AdapterViews views = null;
			// Recycled rows keep their child views in the tag holder, so inflation and lookups
			// happen once per row view.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.activity_font_item,
						null);
				views = new AdapterViews();
				views.info_text = (TextView) convertView
						.findViewById(R.id.show_name);
				views.info_image = (ImageView) convertView
						.findViewById(R.id.select_font_id);
				convertView.setTag(views);
			} else {
				views = (AdapterViews) convertView.getTag();
			}
			FontModel infoModel = infoList.get(position);
			views.info_text.setText(infoModel.name);
			if (selectedPosition == position) {
				views.info_image.setVisibility(View.VISIBLE);
			}else {
				// INVISIBLE rather than GONE keeps the image's space, so the text stays aligned in
				// every row.
				views.info_image.setVisibility(View.INVISIBLE);
			}

			return convertView;
		}

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		public class AdapterViews {
			public ImageView info_image;
			public TextView info_text;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	};

}
