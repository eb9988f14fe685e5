/*
 * Shows a paged list of live streams fetched from "/api/live/liveList" in a pull-to-refresh list,
 * and opens a stream's web page when a row that is live is tapped. onCreate reads uid and token
 * from preferences, builds the views and adapter, then requests the first page; it must run in
 * that order, because the request sends uid and token and the response handler notifies the
 * adapter. Pulling down resets page to 1, clears infoList and reloads. Pulling up requests the
 * next page unless page already exceeds baseModel.totalPage. The response handler parses the reply
 * with Gson, appends rows to infoList and advances page; NewProductAdapter renders straight from
 * infoList.
 */
package com.TalleVik.LoveSkating.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.TalleVik.LoveSkating.model.LiveModel;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 类的描述 ：直播列表
 * 
 */
public class LiveList extends BaseActivity {

	/**
	 * Set to this activity in onCreate; listeners, toasts and the adapter use it.
	 */
	private Context context;

	// 按钮点击
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Dispatches on the clicked view's id; any id other than login_user_id does nothing.
			switch (v.getId()) {

			case R.id.login_user_id:
				Intent intent = new Intent(context, MyInfoActivity.class);
				startActivity(intent);
				break;
			}

		}
	};

	private ImageView back;// 返回键

	private LinearLayout yangshoubiaozhunid;
	private LinearLayout youhuiid;
	private LinearLayout hangyedongtai;
	private LinearLayout hangyejiaoliuid;
	private TextView user_name;

	private PullToRefreshListView mPullRefreshListView;
	private ListView listview;
	private NewProductAdapter newproductAdapter;
	/**
	 * Backing list for NewProductAdapter. Each loaded page is appended, and only a pull-down
	 * refresh clears it.
	 */
	ArrayList<LiveModel> infoList = new ArrayList<LiveModel>();
	/**
	 * Replaced by each successful list response; its totalPage is what a pull-up compares page
	 * against.
	 */
	private BaseDateModel<LiveModel> baseModel = new BaseDateModel<LiveModel>();

	/**
	 * Rows requested per page and the 1-based number of the next page to request; page goes up by
	 * one only after a successful load.
	 */
	private int pagesize = 5;
	private int page = 1;

	// 当前操作是点了那一Item
	public int postion;
	private String uid;
	private String token;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_live);
		context = this;
		// init must come first so loadInfo sends the stored uid and token, and initViews before
		// loadInfo so the adapter exists when the response arrives.
		init();
		initViews();
		loadInfo();
	}

	public void init() {
		// Missing preference keys give empty strings, which are then sent as uid and token.
		uid = ApplicationEnvironment.getInstance().getPreferences()
				.getString("user_id", "");
		token = ApplicationEnvironment.getInstance().getPreferences()
				.getString("token", "");
	}

	private void initViews() {

		back = (ImageView) findViewById(R.id.openmenuid);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 初始化listView
		mPullRefreshListView = (PullToRefreshListView) this
				.findViewById(R.id.pull_refresh_collection);
		// Set a listener to be invoked when the list should be refreshed.
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 下拉刷新
						String label = DateUtils.formatDateTime(context,
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						// The header shows for a pull from the top and the footer for a pull from
						// the bottom.
						if (refreshView.isHeaderShown()) {
							// Clearing and notifying before the reload keeps the old rows from
							// being kept alongside the fresh page 1.
							page = 1;
							infoList.clear();
							newproductAdapter.notifyDataSetChanged();
							loadInfo();
						} else {
							// page is the next page, so with totalPage 3 it becomes 4 after page 3
							// loads; 4 > 3 then shows the last-page toast instead of sending a
							// request.
							if (page > baseModel.totalPage) {
								Toast.makeText(context, "已经最后一页",
										Toast.LENGTH_SHORT).show();
								// No request runs on this path, so the refresh indicator is closed
								// here, 1000 ms later.
								mPullRefreshListView
										.postDelayed(new Runnable() {

											@Override
											public void run() {
												mPullRefreshListView
														.onRefreshComplete();
											}
										}, 1000);

							} else {
								loadInfo();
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
		// If the current mode is BOTH it becomes PULL_FROM_START; any other mode becomes BOTH.
		mPullRefreshListView.setMode(mPullRefreshListView.getMode() == PullToRefreshBase.Mode.BOTH ? PullToRefreshBase.Mode.PULL_FROM_START
				: PullToRefreshBase.Mode.BOTH);

		listview = mPullRefreshListView.getRefreshableView();
		newproductAdapter = new NewProductAdapter(context);
		listview.setAdapter(newproductAdapter);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only rows whose live_start is "1" open the web view, getting the title, link and
				// id as extras; other rows ignore the tap.
				LiveModel info = (LiveModel) parent.getAdapter().getItem(
						position);
				if (info.live_start.equals("1")) {
					Intent intent = new Intent(context,
							WebLinkActivity_Live.class);
					intent.putExtra("title", info.live_title);
					intent.putExtra("link", info.live_link);
					intent.putExtra("id", info.id);
					startActivity(intent);
				}

			}
		});
	}

	/**
	 * 
	 * 方法描述：删除用户收藏
	 */
	private void deleteCollection(String id) {
		// Same request layout as loadInfo: the API path goes under "methodName" and the parameter
		// map under "paramName".
		HashMap<String, Object> params = new HashMap<String, Object>();

		params.put("uid", uid);
		params.put("token", token);
		params.put("id", id);

		HashMap<String, Object> request = new HashMap<String, Object>();
		request.put("methodName", "/api/collect/delete");// 请求方法名字
		request.put("paramName", params);
		LKHttpRequest req = new LKHttpRequest(request, getDeleteHandler());
		LKHttpRequestQueue queue = new LKHttpRequestQueue();
		queue.addHttpRequest(req).executeQueue("请求中",
				new LKHttpRequestQueueDone() {
					@Override
					public void onComplete() {
						super.onComplete();
					}
				});
	}

	/**
	 * 
	 * 方法描述：删除收藏结果处理
	 */
	private LKAsyncHttpResponseHandler getDeleteHandler() {
		// Code "0" toasts success and finishes this activity; any other code toasts the server's
		// "msg". A parse failure is only printed.
		return new LKAsyncHttpResponseHandler() {
			@Override
			public void successAction(Object entity) {
				String json = (String) entity;
				try {
					JSONObject mJsonObject = new JSONObject(json);
					if (mJsonObject.getString("code").equals("0")) {
						Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
						finish();
					} else {
						Toast.makeText(context,
								mJsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}

	/**
	 * Sends the current page and pagesize; the page only advances in getInfoHandler's success
	 * branch, so a failed request retries the same page next time.
	 */
	private void loadInfo() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uid", uid);
		params.put("token", token);
		params.put("page", page);
		params.put("pagesize", pagesize);
		HashMap<String, Object> request = new HashMap<String, Object>();
		request.put("methodName", "/api/live/liveList");// 请求方法名字
		request.put("paramName", params);
		LKHttpRequest req = new LKHttpRequest(request, getInfoHandler());
		LKHttpRequestQueue queue = new LKHttpRequestQueue();
		queue.addHttpRequest(req).executeQueue("请求中",
				new LKHttpRequestQueueDone() {

					@Override
					public void onComplete() {
						super.onComplete();
					}
				});
	}

	private LKAsyncHttpResponseHandler getInfoHandler() {
		return new LKAsyncHttpResponseHandler() {
			@Override
			public void successAction(Object entity) {
				String json = (String) entity;
				Log.i("json", json);
				try {
					JSONObject mJsonObject = new JSONObject(json);
					// Each branch here, the error branch and the JSONException catch all call
					// onRefreshComplete, so the indicator stops whatever the outcome.
					if (mJsonObject.getString("code").equals("0")) {
						// The "rs" object is converted back to a string and mapped by Gson onto
						// the generic BaseDateModel<LiveModel> through a TypeToken.
						JSONObject result = mJsonObject.getJSONObject("rs");
						Gson gson = new GsonBuilder().disableHtmlEscaping().create();
						baseModel = gson.fromJson(result.toString(),
								new TypeToken<BaseDateModel<LiveModel>>() {
								}.getType());
						// Appending rather than replacing keeps earlier pages. Incrementing
						// afterwards means the next pull-up asks for the following page, e.g. 1
						// becomes 2.
						infoList.addAll(baseModel.list);
						newproductAdapter.notifyDataSetChanged();
						mPullRefreshListView.onRefreshComplete();
						page++;

					} else {
						Toast.makeText(context,
								mJsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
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
	 * Reads the activity's infoList directly, so every change to that list must be followed by
	 * notifyDataSetChanged; the item id is simply the position.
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
		public View getView(int position, View view, ViewGroup parent) {
			AdapterViews adapterViews = null;
			// A new row is inflated only when there is no recycled view; its child lookups are
			// cached in an AdapterViews stored as the view's tag.
			if (view == null) {
				view = inflater.inflate(R.layout.live_list_item_other, null);
				adapterViews = new AdapterViews();
				adapterViews.live_name = (TextView) view
						.findViewById(R.id.live_name);
				adapterViews.live_status = (TextView) view
						.findViewById(R.id.live_status);
				adapterViews.mengban = (LinearLayout)view.findViewById(R.id.mengban);
				adapterViews.live_image = (ImageView) view
						.findViewById(R.id.pic_image);
				adapterViews.bt_id = (LinearLayout) view
						.findViewById(R.id.bt_id);
				adapterViews.dot_id = (ImageView) view.findViewById(R.id.dot_id);
				view.setTag(adapterViews);
			} else {
				adapterViews = (AdapterViews) view.getTag();
			}
			
			
			LiveModel liveModel = infoList.get(position);
			adapterViews.live_name.setText(liveModel.live_title);
			// Live rows get the live background, a half-transparent white label (alpha 0x7F) and a
			// fully opaque dot. Other rows get a quarter-transparent label (0x3F) and a dot at
			// alpha 50 of 255.
			if(liveModel.live_start.equals("1")){
				adapterViews.live_status.setText("直播中");
				adapterViews.bt_id.setBackgroundResource(R.drawable.live_status_bg);
				adapterViews.live_status.setTextColor(Color.parseColor("#7FFFFFFF"));
				adapterViews.dot_id.setAlpha(255);
			}else{
				adapterViews.live_status.setText("未直播");
				adapterViews.bt_id.setBackgroundResource(R.drawable.un_live_status_bg);
				adapterViews.live_status.setTextColor(Color.parseColor("#3FFFFFFF"));
				adapterViews.dot_id.setAlpha(50);
			}
			
			// The image height is set to the screen width, e.g. 1080 px wide gives a 1080 px tall
			// image. The overlay gets the same params so it covers the image exactly.
			double screenPixel = getScreenPixel().widthPixels;
			ViewGroup.LayoutParams linearParams = adapterViews.live_image.getLayoutParams();
			linearParams.height = (int)screenPixel;
			adapterViews.live_image.setLayoutParams(linearParams);
			adapterViews.mengban.setLayoutParams(linearParams);
			// app_icon stands in while loading, on failure and for an empty URI; images are cached
			// in memory and drawn with a corner radius of 3.
			ImageLoader.getInstance().displayImage(liveModel.live_pic,
					adapterViews.live_image,
					new DisplayImageOptions.Builder()
							.showImageForEmptyUri(R.drawable.app_icon)
							.showImageOnFail(R.drawable.app_icon)
							.showImageOnLoading(R.drawable.app_icon)
							.cacheInMemory(true).considerExifParams(true)
							.displayer(new RoundedBitmapDisplayer(3)).build(),
					null);

			// Visibility is set in both branches because a recycled row may still hold the
			// previous row's state.
			if(liveModel.live_start.equals("1")){
				adapterViews.mengban.setVisibility(View.GONE);
			}else{
				adapterViews.mengban.setVisibility(View.VISIBLE);
			}
			return view;
		}

		/**
		 * Holds the child views of one row so getView does not look them up again for recycled
		 * rows.
		 */
		public class AdapterViews {
			public TextView live_name;
			public TextView live_status;
			public LinearLayout mengban;
			public ImageView live_image;
			public LinearLayout bt_id;
			public ImageView dot_id;
		}
	}

}
