/*
 * Shows a paged pull-to-refresh list of items from /api/content/info_list, each row a title and an
 * image; tapping a row opens CommontDetailActivity with the item's id, its name and the detail
 * endpoint path. The first page is requested once in onCreate after the views exist; onResume adds
 * nothing. page and baseModel are shared by the refresh listener and the response handler. Each
 * success appends a page and advances page, a bottom pull is refused once page is past
 * baseModel.totalPage, and a top pull sets page to 1 so the next reply replaces the list.
 */
package com.TalleVik.LoveSkating.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.TalleVik.LoveSkating.R;
import com.TalleVik.LoveSkating.client.ApplicationEnvironment;
import com.TalleVik.LoveSkating.client.BaseActivity;
import com.TalleVik.LoveSkating.client.LKAsyncHttpResponseHandler;
import com.TalleVik.LoveSkating.client.LKHttpRequest;
import com.TalleVik.LoveSkating.client.LKHttpRequestQueue;
import com.TalleVik.LoveSkating.client.LKHttpRequestQueueDone;
import com.TalleVik.LoveSkating.model.BaseDateModel;
import com.TalleVik.LoveSkating.model.InfoModel;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InfoListActivity extends BaseActivity {

	private Context context;
	private GridView listview;
	private NewProductAdapter newproductAdapter;
	// 下拉刷新
	private PullToRefreshGridView mPullRefreshListView;
	private ImageView back;
	private TextView user_name;
	/**
	 * Rows of the list, read by position by NewProductAdapter and the item click handler.
	 */
	List<InfoModel> infoList = new ArrayList<InfoModel>();
	/**
	 * Last decoded response page; its totalPage bounds bottom pulls and its list feeds infoList.
	 */
	private BaseDateModel<InfoModel> baseModel = new BaseDateModel<InfoModel>();
	/**
	 * Sent as pagesize with every request, so each page asks for 5 items.
	 */
	private int pagesize =5;
	private int page =1;
	private LinearLayout yangshoubiaozhunid,hangyejiaoliuid,hangyedongtai,youhuiid;
	private String uid;
	private String token;
	
	/**
	 * Only a click on login_user_id opens MyInfoActivity; other view ids fall through.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.login_user_id:
				Intent intent = new Intent(context,MyInfoActivity.class);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info_list);
		context = this;
		init();
		initViews();
		
		// Called after initViews because the response handler uses newproductAdapter and
		// mPullRefreshListView, which initViews creates.
		loadInfo();
	}

	/**
	 * Reads the stored user_id and token once; unlike the home screen they are not reread on
	 * resume.
	 */
	public void init(){
		uid = ApplicationEnvironment.getInstance().getPreferences()
				.getString("user_id", "");
		token = ApplicationEnvironment.getInstance().getPreferences()
				.getString("token", "");
	}
	private void initViews() {
		back = (ImageView)findViewById(R.id.openmenuid);
		back.setOnClickListener(new  View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			// Opens SkiIndexActivity and finishes this screen.
			Intent intent = new Intent(context,SkiIndexActivity.class);
			startActivity(intent);
			finish();
			}
		});
		mPullRefreshListView = (PullToRefreshGridView) findViewById(R.id.pull_refresh_listll);
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<GridView> refreshView) {
						// Shows the current date and time, abbreviated, as the last-updated label
						// of the pull header.
						String label = DateUtils.formatDateTime(context,
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						// Do work to refresh the list here.
						if (refreshView.isHeaderShown()) {// 下拉刷新时页码重置为1
							page = 1;
							loadInfo();
						} else {
							
							// page already points to the next page to fetch. Trace with totalPage
							// 3: after page 3 loads, page becomes 4, 4 <= 3 is false, so a toast
							// is shown and onRefreshComplete stops the indicator, since no request
							// would finish the refresh.
							if (page<=baseModel.totalPage) {
								loadInfo();	
							} else {
								Toast.makeText(context, "已经最后一页", Toast.LENGTH_SHORT).show();
								mPullRefreshListView.onRefreshComplete();
							}
							
						}
					}
				});

		// Add an end-of-list listener
		mPullRefreshListView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

					@Override
					public void onLastItemVisible() {
					}
				});

		// If the layout left the mode at BOTH this narrows it to pull-from-start only; any other
		// starting mode becomes BOTH.
		mPullRefreshListView.setMode(mPullRefreshListView.getMode() == PullToRefreshBase.Mode.BOTH ? PullToRefreshBase.Mode.PULL_FROM_START
				: PullToRefreshBase.Mode.BOTH);

		listview = mPullRefreshListView.getRefreshableView();
		// The grid is used as a plain list by forcing a single column.
		listview.setNumColumns(1);
		newproductAdapter = new NewProductAdapter(context);
		listview.setAdapter(newproductAdapter);
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// Passes the item's id and name plus the endpoint path, which the detail screen
				// receives as the flag extra.
				Intent intent = new Intent(context,CommontDetailActivity.class);
				intent.putExtra("id",infoList.get(pos).id);
				intent.putExtra("title",infoList.get(pos).name);
				intent.putExtra("flag","/api/content/info_details");
				startActivity(intent);
				
			}
		});
	}

	/**
	 * 请求新闻
	 */
	private void loadInfo() {
		// Builds the request from the current uid, token, page and pagesize; page must be set
		// before the call because it is read here.
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("uid",uid);
		paramMap.put("token",token);
		paramMap.put("page",page);
		paramMap.put("pagesize",pagesize);
		HashMap<String, Object> requestMap = new HashMap<String, Object>();
		requestMap.put("methodName", "/api/content/info_list");
		requestMap.put("paramName", paramMap);
		LKHttpRequest request = new LKHttpRequest(requestMap, getInfoHandler());
		LKHttpRequestQueue requestQueue = new LKHttpRequestQueue();
		requestQueue.addHttpRequest(request).executeQueue("请求中",
				new LKHttpRequestQueueDone() {

					@Override
					public void onComplete() {
						super.onComplete();
					}
				});

	}

	// Info
	private LKAsyncHttpResponseHandler getInfoHandler() {

		// On code "0" decodes rs into baseModel, merges its list and advances page; any other code
		// shows msg and leaves page unchanged, so the next bottom pull repeats the same page.
		// Every branch calls onRefreshComplete so the pull indicator stops.
		return new LKAsyncHttpResponseHandler() {

			@Override
			public void successAction(Object obj) {
				String str = (String) obj;
				Log.i("json", str);
				try {
					JSONObject object = new JSONObject(str);
					if (object.getString("code").equals("0")) {
						JSONObject rs = object.getJSONObject("rs");
						Gson gson = new GsonBuilder().disableHtmlEscaping()
								.create();
						baseModel = gson.fromJson(
								rs.toString(),
								new TypeToken<BaseDateModel<InfoModel>>() {
								}.getType());
						// The first page replaces the list contents; a bottom pull adds the next
						// page below it.
						if (page == 1) {
							infoList.clear();
						}
						infoList.addAll(baseModel.list);
						newproductAdapter.notifyDataSetChanged();
						mPullRefreshListView.onRefreshComplete();
						// Advanced only on success; the bottom-pull check compares this next page
						// number with totalPage.
						page++;

					} else {
						Toast.makeText(context, object.getString("msg"), Toast.LENGTH_SHORT)
								.show();
						mPullRefreshListView.onRefreshComplete();
					}

				} catch (JSONException e) {
					e.printStackTrace();
					mPullRefreshListView.onRefreshComplete();
				}
			}
		};

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 适配器类
	 */
	class NewProductAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private Context context;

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
			AdapterViews Views;
			// Rows are inflated once and their child views cached in the tag, so reused rows skip
			// the findViewById lookups.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.activity_info_item,
						null);
				Views = new AdapterViews();
				Views.info_text = (TextView) convertView
						.findViewById(R.id.infotextid);
				Views.info_image =(ImageView) convertView.findViewById(R.id.infomationimageid);
			
				convertView.setTag(Views);
			} else {
				Views = (AdapterViews) convertView.getTag();
			}
			
			InfoModel infoModel = infoList.get(position);
			Views.info_text.setText(infoModel.name);
			// Uses app_icon for an empty URI, while loading and on failure, caches in memory and
			// draws the bitmap with 3-pixel rounded corners.
			ImageLoader.getInstance().displayImage(infoModel.pic,Views.info_image,new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.app_icon).showImageOnFail(R.drawable.app_icon)
			.showImageOnLoading(R.drawable.app_icon).cacheInMemory(true).considerExifParams(true).displayer(new RoundedBitmapDisplayer(3)).build()
			, null);
			return convertView;
		}

		/**
		 * Holder for one row's views, stored as the row view's tag.
		 */
		public class AdapterViews {
		
			
			// 资讯
			public TextView info_text;
			//资讯的图片
			public ImageView info_image;
		}

	}
	
	
}
