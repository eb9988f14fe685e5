/*
 * Shows a video listing: an auto-scrolling banner pager on top and a one-column pull-to-refresh
 * grid of entries below, loaded page by page. onCreate reads the stored uid and token, builds the
 * views, then fires two independent requests. loadImager fills imageUrlList for the pager, and
 * loadInfo fills infoList for NewProductAdapter. The page field is shared state: loadInfo sends
 * it, the info handler clears the list when it is 1 and increments it after each successful load,
 * and pulling down resets it to 1. Tapping an entry opens CommontDetailActivity with the entry id
 * and the details endpoint.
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
import com.TalleVik.LoveSkating.adapter.ImagePagerAdapter;
import com.TalleVik.LoveSkating.client.ApplicationEnvironment;
import com.TalleVik.LoveSkating.client.BaseActivity;
import com.TalleVik.LoveSkating.client.LKAsyncHttpResponseHandler;
import com.TalleVik.LoveSkating.client.LKHttpRequest;
import com.TalleVik.LoveSkating.client.LKHttpRequestQueue;
import com.TalleVik.LoveSkating.client.LKHttpRequestQueueDone;
import com.TalleVik.LoveSkating.model.BaseDateModel;
import com.TalleVik.LoveSkating.model.Image;
import com.TalleVik.LoveSkating.model.InfoModel;
import com.TalleVik.LoveSkating.view.AutoScrollViewPager;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.special.ResideMenu.ResideMenu;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoListActivity extends BaseActivity {

	private Context context;
	private AutoScrollViewPager viewPager;
	private CirclePageIndicator indicator;
	private GridView listview;

	private ImagePagerAdapter imageAdatper;

	List<Image> imageUrlList = new ArrayList<Image>();
	List<InfoModel> infoList = new ArrayList<InfoModel>();
	private BaseDateModel<InfoModel> baseModel = new BaseDateModel<InfoModel>();
	private LinearLayout yangshoubiaozhunid, youhuiid, hangyedongtai,
			hangyejiaoliuid;
	private String uid, token;
	private TextView user_name;
	private PullToRefreshGridView mPullRefreshListView;
	private ImageView openmenu, login_user;
	private NewProductAdapter newproductAdapter;
	/**
	 * Sent as the page size with every list request.
	 */
	private int pagesize = 5;
	/**
	 * Page number sent by the next loadInfo call; starts at 1 and is advanced by the info handler
	 * after each successful response.
	 */
	private int page = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_list);
		context = this;
		init();
		initViews();
		loadImager();
		loadInfo();
	}

	public void init() {
		uid = ApplicationEnvironment.getInstance().getPreferences()
				.getString("user_id", "");
		token = ApplicationEnvironment.getInstance().getPreferences()
				.getString("token", "");
	}

	private void initViews() {
		openmenu = (ImageView) findViewById(R.id.openmenuid);
		openmenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				resideMenu.openMenu(ResideMenu.DIRECTION_LEFT);
			}
		});

		login_user = (ImageView) findViewById(R.id.login_user_id);
		login_user.setOnClickListener(onClickListener);

		viewPager = (AutoScrollViewPager) findViewById(R.id.view_pager);
		indicator = (CirclePageIndicator) findViewById(R.id.indicator);
		// The banner adapter is built around imageUrlList, which the banner handler later refills
		// in place before notifying the adapter.
		imageAdatper = new ImagePagerAdapter(context, imageUrlList);
		viewPager.setAdapter(imageAdatper);
		indicator.setViewPager(viewPager);
		viewPager.startAutoScroll();
		viewPager.setInterval(4000);
		// slide border mode 2
		viewPager.setSlideBorderMode(2);

		mPullRefreshListView = (PullToRefreshGridView) findViewById(R.id.pull_refresh_listll);

		// Set a listener to be invoked when the list should be refreshed.
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<GridView> refreshView) {
						// Labels the pull header with the current date and time in abbreviated
						// form.
						String label = DateUtils.formatDateTime(context,
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);

						// Pulling down restarts from the first page
						if (refreshView.isHeaderShown()) {
							page = 1;
							loadInfo();
						} else {
							// Pulling up from the end keeps page as the handler left it, so this
							// fetches the next page; e.g. after the first load, page is 2 and the
							// request carries page 2.
							loadInfo();
						}
					}
				});

		mPullRefreshListView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
					}
				});

		// Toggles the mode: if it is already BOTH it becomes PULL_FROM_START, otherwise it becomes
		// BOTH; pulling up for more pages works only in BOTH.
		mPullRefreshListView
				.setMode(mPullRefreshListView.getMode() == PullToRefreshBase.Mode.BOTH ? PullToRefreshBase.Mode.PULL_FROM_START
						: PullToRefreshBase.Mode.BOTH);

		listview = mPullRefreshListView.getRefreshableView();
		// A single column makes the grid read as a vertical list.
		listview.setNumColumns(1);
		newproductAdapter = new NewProductAdapter(context);
		listview.setAdapter(newproductAdapter);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(context,
						CommontDetailActivity.class);
				// position indexes infoList directly, which lines up because the adapter serves
				// infoList rows in the same order.
				intent.putExtra("id", infoList.get(position).id);
				// The endpoint path travels as the "flag" extra alongside the item id.
				intent.putExtra("flag", "/api/content/video_details");
				startActivity(intent);
			}
		});
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.login_user_id:
				Intent intent = new Intent(context, MyInfoActivity.class);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Builds the request from the current page value without changing it, so a caller that wants
	 * the first page sets page to 1 beforehand, as onRefresh does for a pull-down.
	 */
	private void loadInfo() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("uid", uid);
		map.put("token", token);
		map.put("page", page);
		map.put("pagesize", pagesize);

		HashMap<String, Object> requestMap = new HashMap<String, Object>();
		requestMap.put("methodName", "/api/content/video_list");
		requestMap.put("paramName", map);
		LKHttpRequest request = new LKHttpRequest(requestMap, getInfoHandler());
		new LKHttpRequestQueue().addHttpRequest(request).executeQueue(null,
				new LKHttpRequestQueueDone() {
					@Override
					public void onComplete() {
						super.onComplete();
					}
				});
	}

	private void loadImager() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("uid", uid);
		map.put("token", token);
		map.put("type", 2);
		HashMap<String, Object> requestMap = new HashMap<String, Object>();
		requestMap.put("methodName", "/api/content/banner");
		requestMap.put("paramName", map);
		LKHttpRequest request = new LKHttpRequest(requestMap, getImageHandler());
		new LKHttpRequestQueue().addHttpRequest(request).executeQueue(null,
				new LKHttpRequestQueueDone() {
					@Override
					public void onComplete() {
						super.onComplete();
					}
				});
	}

	private LKAsyncHttpResponseHandler getImageHandler() {
		return new LKAsyncHttpResponseHandler() {
			@Override
			public void successAction(Object obj) {
				String json = (String) obj;
				try {
					JSONObject object = new JSONObject(json);
					if (object.getString("code").equals("0")) {
						// The rs array is turned by Gson into Image objects; disableHtmlEscaping
						// only affects JSON output, not this parsing.
						JSONArray jsonArray = object.getJSONArray("rs");
						Gson gson = new GsonBuilder()
								.disableHtmlEscaping().create();
						// The same list object is cleared and refilled rather than replaced, then
						// the pager adapter is told to redraw.
						imageUrlList.clear();
						imageUrlList.addAll(gson.fromJson(
								jsonArray.toString(),
								new TypeToken<ArrayList<Image>>() {
								}.getType()));
						imageAdatper.notifyDataSetChanged();
					} else {
						Toast.makeText(context, object.getString("msg"),
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}

	private LKAsyncHttpResponseHandler getInfoHandler() {
		return new LKAsyncHttpResponseHandler() {
			@Override
			public void successAction(Object obj) {
				String json = (String) obj;
				Log.i("json", json);
				try {
					JSONObject object = new JSONObject(json);
					if (object.getString("code").equals("0")) {
						JSONObject jsonObject = object.getJSONObject("rs");
						Gson gson = new GsonBuilder()
								.disableHtmlEscaping().create();

						// rs is an object wrapping the page, and its list field holds the entries.
						baseModel = gson
								.fromJson(jsonObject.toString(),
										new TypeToken<BaseDateModel<InfoModel>>() {
										}.getType());
						// The first page replaces the list; later pages are added below it.
						if (page == 1) {
							infoList.clear();
						}
						infoList.addAll(baseModel.list);
						newproductAdapter.notifyDataSetChanged();
						mPullRefreshListView.onRefreshComplete();
						// Advanced only on success; e.g. the first load sends page 1 and leaves
						// page at 2, while a failed response leaves page unchanged so the same
						// page is asked for again.
						page = page + 1;
					} else {
						// Any non-zero code opens LoginUpdateActivity, and the refresh indicator
						// is still stopped.
						Intent intent = new Intent(context,
								LoginUpdateActivity.class);
						startActivity(intent);
						mPullRefreshListView.onRefreshComplete();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// Stopping the refresh here keeps the pull header from spinning after a body
					// that cannot be parsed.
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
	 * Reads the outer infoList directly, so every change to that list must be followed by
	 * notifyDataSetChanged, as the info handler does.
	 */
	class NewProductAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater inflater;

		public NewProductAdapter(Context context) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);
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
			// The row position doubles as the item id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			AdapterViews views;
			// Rows are inflated once and then recycled; the holder kept as the view's tag avoids
			// repeating findViewById for each bind.
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.activity_content_info_item, null);
				views = new AdapterViews();
				views.info_name = (TextView) convertView
						.findViewById(R.id.info_name_id);
				views.info_time = (TextView) convertView
						.findViewById(R.id.info_time_id);
				views.info_content = (TextView) convertView
						.findViewById(R.id.info_content_id);
				views.info_image = (ImageView) convertView
						.findViewById(R.id.info_image);
				convertView.setTag(views);
			} else {
				views = (AdapterViews) convertView.getTag();
			}
			InfoModel infoModel = infoList.get(position);
			views.info_name.setText(infoModel.name);
			views.info_time.setText(infoModel.create_time);
			views.info_content.setText(infoModel.description);
			// Loads the thumbnail asynchronously, showing the app icon while loading, on failure
			// or for an empty URI, caching in memory and rounding corners with radius 3.
			ImageLoader.getInstance().displayImage(
					infoModel.pic,
					views.info_image,
					new DisplayImageOptions.Builder()
							.showImageForEmptyUri(R.drawable.app_icon)
							.showImageOnFail(R.drawable.app_icon)
							.showImageOnLoading(R.drawable.app_icon)
							.cacheInMemory(true).considerExifParams(true)
							.displayer(new RoundedBitmapDisplayer(3))
							.build(), null);
			return convertView;
		}

		public class AdapterViews {
			public TextView info_name;
			public TextView info_time;
			public TextView info_content;
			public ImageView info_image;
		}

	}
}
