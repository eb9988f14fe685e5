/*
 * Shows a paged list of skating rinks and hands the tapped rink's id and name back to the calling
 * screen as the activity result. The first load uses the lat/lng intent extras through getDate;
 * after an area is picked in the AreaHelper popup, or a default area arrives from doGetArea after
 * a location fix, loads go through getAreaDate instead. Both loaders share page, skiList and
 * skiModel: each successful response adds its rows to skiList, refreshes the adapter and advances
 * page. Pull-to-refresh drives both paging and reload, and the chosen area id is saved in
 * preferences under "area_content".
 */
package com.TalleVik.LoveSkating.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.TalleVik.LoveSkating.R;
import com.TalleVik.LoveSkating.client.ApplicationEnvironment;
import com.TalleVik.LoveSkating.client.BaseActivity;
import com.TalleVik.LoveSkating.client.LKAsyncHttpResponseHandler;
import com.TalleVik.LoveSkating.client.LKHttpRequest;
import com.TalleVik.LoveSkating.client.LKHttpRequestQueue;
import com.TalleVik.LoveSkating.client.LKHttpRequestQueueDone;
import com.TalleVik.LoveSkating.model.AddressModel;
import com.TalleVik.LoveSkating.model.BannerModel;
import com.TalleVik.LoveSkating.model.BaseDateModel;
import com.TalleVik.LoveSkating.model.CityModel;
import com.TalleVik.LoveSkating.model.InfoModel;
import com.TalleVik.LoveSkating.model.SkiItemModel;
import com.TalleVik.LoveSkating.model.SkiModel;
import com.TalleVik.LoveSkating.util.ListUtils;
import com.TalleVik.LoveSkating.util.OnAreaClick;
import com.TalleVik.LoveSkating.util.Utils;
import com.TalleVik.LoveSkating.view.AreaHelper;
import com.TalleVik.LoveSkating.view.SkiListView;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.jakewharton.salvage.RecyclingPagerAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements AMapLocationListener so initLocation can register the activity itself as the receiver
 * of the one-shot location result.
 */
public class SelectListActivity extends BaseActivity implements AMapLocationListener {

	/**
	 * Null means the nearby list loaded by getDate; once set by the popup or by a default area,
	 * every reload and next page goes through getAreaDate with this id.
	 */
	public String		area_id;
	private TextView	area_name;
	private LinearLayout	yangshoubiaozhunid;
	private LinearLayout	hangyedongtai;
	private LinearLayout	youhuiid;
	private LinearLayout	hangyejiaoliuid;
	private Context			context;
	private SkiListView		skiListView;
	private ImageView		back;
	public ImageView		openmenuid;
	/**
	 * Built only when a location fix succeeds, and sent as the "start" extra when a banner is
	 * tapped, so it is null before any successful fix.
	 */
	public AddressModel		startModel;

	List<InfoModel>			infoList			= new ArrayList<InfoModel>();
	private BaseDateModel<InfoModel>	baseModel	= new BaseDateModel<InfoModel>();
	ArrayList<CityModel>			cityList			= new ArrayList<CityModel>();						// 城市列表
	List<SkiItemModel>		skiList				= new ArrayList<SkiItemModel>();					// 雪场列表
	private BaseDateModel<SkiItemModel>	skiModel			= new BaseDateModel<SkiItemModel>();	// 雪场分页列表

	private PullToRefreshGridView		mPullRefreshListView;
	/**
	 * Rows requested per page; page holds the next page number to request, starting at 1 and
	 * advanced only after a successful response.
	 */
	private int							pagesize			= 5;
	private int							page				= 1;
	public String						lng					= "0";
	public String						lat					= "0";

	private String						uid;
	private String						token;

	private AreaHelper					select_pop_view;

	private AMapLocationClient			locationClient		= null;
	private AMapLocationClientOption	locationOption		= null;
	private TextView					user_name;
	private NewProductAdapter			skiAdapter;
	private GridView					listview;
	private NewProductAdapter			newproductAdapter;
	private PullToRefreshScrollView		scroll_data;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ski_list_select);
		context = this;
		init();
		// Read before initViews because initViews calls getDate at once, which sends these values;
		// getStringExtra yields null when the caller passed no such extra.
		lng = getIntent().getStringExtra("lng");
		lat = getIntent().getStringExtra("lat");
		initViews();
		initEvents();
	}

	public void init() {
		uid = ApplicationEnvironment.getInstance().getPreferences().getString("user_id", "");
		token = ApplicationEnvironment.getInstance().getPreferences().getString("token", "");
	}

	private void initViews() {
		openmenuid = (ImageView) findViewById(R.id.openmenuid);
		area_name = (TextView) findViewById(R.id.area_id);
		scroll_data = (PullToRefreshScrollView) findViewById(R.id.scroll_data);
		scroll_data.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Pull-down empties the list and restarts at page 1, then reloads in whichever
				// mode area_id selects.
				skiList.clear();
				skiAdapter.notifyDataSetChanged();
				page = 1;
				if (area_id == null) {
					getDate();
				} else {
					getAreaDate(area_id);
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// page is already one past the last loaded page, e.g. with totalPage 3, loading
				// page 3 leaves page at 4 and 4 > 3 stops here; onRefreshComplete is still called
				// so the pull indicator is dismissed without a request.
				if (page > skiModel.totalPage) {
					Toast.makeText(context, "已经最后一页", Toast.LENGTH_SHORT).show();
					scroll_data.onRefreshComplete();
				} else if (area_id == null) {
					getDate();
				} else {
					getAreaDate(area_id);
				}
			}
		});
		// Created before getDate and the AreaHelper because every response handler calls
		// notifyDataSetChanged on it.
		skiAdapter = new NewProductAdapter(context);
		skiListView = (SkiListView) findViewById(R.id.ski_list);
		skiListView.setFocusable(false);
		skiListView.setAdapter(skiAdapter);
		// The popup is handed cityList, the list instance that getAreaHandler later clears and
		// refills in place.
		select_pop_view = new AreaHelper(context, area_name, new OnAreaClick() {
			@SuppressWarnings("deprecation")
			@Override
			public void onPopupMenuClick(CityModel itemModel) {
				area_name.setText(itemModel.name);
				area_id = itemModel.id;
				SharedPreferences.Editor editors = ApplicationEnvironment.getInstance().getPreferences().edit();
				editors.putString("area_content", area_id);
				editors.commit();
				// Resetting to page 1 makes getHandler clear the old rows, so the new area
				// replaces the list instead of being appended.
				page = 1;
				getAreaDate(area_id);
			}
		}, cityList, MyDisscussListner);

		// Initial load is the nearby list, as area_id is still null here.
		getDate();
	}

	private void initEvents() {
		area_name.setOnClickListener(onClickListener);
		openmenuid.setOnClickListener(onClickListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Requests a single high-accuracy fix with address data; the result arrives in
	 * onLocationChanged, which then queries the open areas.
	 */
	public void initLocation() {
		locationClient = new AMapLocationClient(getApplicationContext());
		locationOption = new AMapLocationClientOption();
		// 设置定位模式为高精度模式
		locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		// 设置定位一次
		locationOption.setOnceLocation(true);
		locationOption.setNeedAddress(true);
		locationClient.setLocationListener(this);
		// 设置定位参数
		locationClient.setLocationOption(locationOption);
		locationClient.startLocation();
		mHandler.sendEmptyMessage(0);
	}

	@Override
	public void onLocationChanged(AMapLocation loc) {
		// Error code 0 marks a successful fix; on any other code lng and lat keep their earlier
		// values, yet doGetArea still runs with them.
		if (null != loc) {
			if (loc.getErrorCode() == 0) {
				//解析定位结果
				lng = String.valueOf(loc.getLongitude());
				lat = String.valueOf(loc.getLatitude());
				startModel = new AddressModel(lng, lat);
			}
			doGetArea();
		}
	}

	/**
	 * Only message 1 is acted on, and it must carry an AMapLocation in obj, as the cast assumes.
	 */
	Handler	mHandler	= new Handler() {
							@Override
							public void dispatchMessage(Message msg) {
								switch (msg.what) {
								case 1:
									AMapLocation loc = (AMapLocation) msg.obj;
									Utils.getLocationStr(loc);
									break;
								}
							}
						};

	/**
	 * initEvents attaches this listener only to area_name and openmenuid; openmenuid closes the
	 * screen without setting a result, so the caller receives no rink.
	 */
	private View.OnClickListener	onClickListener	= new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											switch (v.getId()) {
											case R.id.openmenuid:
												finish();
												break;
											case R.id.login_user_id:
												Intent login_user_intent = new Intent(context, MyInfoActivity.class);
												startActivity(login_user_intent);
												break;
											case R.id.area_id:
												if (select_pop_view != null) {
													select_pop_view.showMenu();
												}
												break;
											}
										}
									};

	public PopupWindow.OnDismissListener	MyDisscussListner	= new PopupWindow.OnDismissListener() {
														@Override
														public void onDismiss() {
														}
													};

	// 查询开放区域并生成选择城市列表
	private void doGetArea() {
		// Sends the user credentials and current coordinates to the open-area endpoint; the reply
		// is handled by getAreaHandler.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", uid);
		map.put("token", token);
		map.put("lng", lng);
		map.put("lat", lat);
		Map<String, Object> mapend = new HashMap<String, Object>();
		mapend.put("methodName", "/api/rink/open_area");
		mapend.put("paramName", map);
		LKHttpRequest req = new LKHttpRequest(mapend, getAreaHandler());
		LKHttpRequestQueue queue = new LKHttpRequestQueue();
		queue.addHttpRequest(req).executeQueue("正在登录请稍候...", new LKHttpRequestQueueDone() {
			@Override
			public void onComplete() {
				super.onComplete();
			}
		});
	}

	private LKAsyncHttpResponseHandler getAreaHandler() {
		return new LKAsyncHttpResponseHandler() {
			@SuppressWarnings("deprecation")
			@Override
			public void successAction(Object obj) {
				String json = (String) obj;
				try {
					JSONObject job = new JSONObject(json);
					if (job.getString("code").equals("0")) {
						JSONArray array = job.getJSONArray("rs");
						Gson gson = new GsonBuilder().disableHtmlEscaping().create();
						ArrayList<CityModel> list = gson.fromJson(array.toString(),
								new TypeToken<ArrayList<CityModel>>() {
								}.getType());
						cityList.clear();
						cityList.addAll(list);
						CityModel selectModel = null;
						// If several areas are marked default, the loop keeps the last one, e.g.
						// with defaults at indexes 1 and 3 the area at index 3 is selected.
						for (int i = 0; i < list.size(); i++) {
							CityModel model = list.get(i);
							if ("1".equals(model.is_default)) {
								selectModel = model;
							}
						}
						// With no default area the nearest rinks stay listed.
						if (selectModel != null) {
							area_id = selectModel.id;
							area_name.setText(selectModel.name);
							SharedPreferences.Editor editors = ApplicationEnvironment.getInstance().getPreferences().edit();
							editors.putString("area_content", area_id);
							editors.commit();
							// The list is reloaded from page 1 with the default area's rinks once
							// the area has been set and saved.
							page = 1;
							getAreaDate(area_id);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}

	// 根据区域查询雪场列表
	public void getAreaDate(String area_id) {
		// The parameter keys differ from getDate's ("lon" rather than "lng", "pagesize" rather
		// than "pageSize", plus "area"), so the two builders are not interchangeable when editing
		// either one.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("lat", lat);
		map.put("lon", lng);
		map.put("page", page);
		map.put("area", area_id);
		map.put("pagesize", pagesize);
		map.put("uid", uid);
		map.put("token", token);
		Map<String, Object> mapend = new HashMap<String, Object>();
		mapend.put("methodName", "/api/rink/rink_list");
		mapend.put("paramName", map);
		LKHttpRequest req = new LKHttpRequest(mapend, getHandler());
		LKHttpRequestQueue queue = new LKHttpRequestQueue();
		queue.addHttpRequest(req).executeQueue("正在登录请稍候...", new LKHttpRequestQueueDone() {
			@Override
			public void onComplete() {
				super.onComplete();
			}
		});
	}

	/**
	 * Parses the paged area response; code "0" means success, anything else shows the server's msg
	 * text.
	 */
	private LKAsyncHttpResponseHandler getHandler() {
		return new LKAsyncHttpResponseHandler() {
			@Override
			public void successAction(Object obj) {
				String json = (String) obj;
				try {
					JSONObject object = new JSONObject(json);
					if (object.getString("code").equals("0")) {
						JSONObject jsonObject = object.getJSONObject("rs");
						Gson gson = new GsonBuilder().disableHtmlEscaping().create();
						// Page 1 replaces the list (an area change); later pages of the area are
						// appended, as getDataHandler does.
						if (page == 1) {
							skiList.clear();
						}
						// skiModel is replaced on every response, so the totalPage used by pull-up
						// always comes from the latest page.
						skiModel = gson.fromJson(jsonObject.toString(), new TypeToken<BaseDateModel<SkiItemModel>>() {
						}.getType());
						skiList.addAll(skiModel.list);
						skiAdapter.notifyDataSetChanged();
						// Called on every path, including the JSON error path, so the pull
						// indicator always ends.
						scroll_data.onRefreshComplete();
						// Advancing only on success means a failed request is retried at the same
						// page on the next pull.
						page++;
					} else {
						Toast.makeText(context, object.getString("msg"), Toast.LENGTH_SHORT).show();
						scroll_data.onRefreshComplete();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					scroll_data.onRefreshComplete();
				}
			}
		};
	}

	/**
	 * Loads one page of the nearby list for the current coordinates; getDataHandler handles the
	 * reply.
	 */
	public void getDate() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("lat", lat);
		map.put("lng", lng);
		map.put("page", page);
		map.put("pageSize", pagesize);
		map.put("uid", uid);
		map.put("token", token);
		Map<String, Object> mapend = new HashMap<String, Object>();
		mapend.put("methodName", "/api/tryst/rink_list");
		mapend.put("paramName", map);
		LKHttpRequest req = new LKHttpRequest(mapend, getDataHandler());
		LKHttpRequestQueue queue = new LKHttpRequestQueue();
		queue.addHttpRequest(req).executeQueue("正在登录请稍候...", new LKHttpRequestQueueDone() {
			@Override
			public void onComplete() {
				super.onComplete();
			}
		});
	}

	/**
	 * Unlike getHandler it never clears on page 1; a reload starts empty only because pull-down
	 * clears skiList before calling getDate.
	 */
	private LKAsyncHttpResponseHandler getDataHandler() {
		return new LKAsyncHttpResponseHandler() {
			@Override
			public void successAction(Object obj) {
				String json = (String) obj;
				try {
					JSONObject object = new JSONObject(json);
					if (object.getString("code").equals("0")) {
						JSONObject jsonObject = object.getJSONObject("rs");
						Gson gson = new GsonBuilder().disableHtmlEscaping().create();
						skiModel = gson.fromJson(jsonObject.toString(),
								new TypeToken<BaseDateModel<SkiItemModel>>() {
								}.getType());
						// Rows are appended, e.g. after pages 1 and 2 of five rows each the list
						// holds ten rows.
						skiList.addAll(skiModel.list);
						skiAdapter.notifyDataSetChanged();
						scroll_data.onRefreshComplete();
						page++;
					} else {
						Toast.makeText(context, object.getString("msg"), Toast.LENGTH_SHORT).show();
						scroll_data.onRefreshComplete();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					scroll_data.onRefreshComplete();
				}
			}
		};
	}

	/**
	 * Reads skiList directly rather than a copy, so every change to that list must be followed by
	 * notifyDataSetChanged.
	 */
	class NewProductAdapter extends BaseAdapter {
		@SuppressWarnings("unused")
		private Context			context;
		private LayoutInflater	inflater;

		public NewProductAdapter(Context context) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return skiList.size();
		}

		@Override
		public Object getItem(int location) {
			return skiList.get(location);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			AdapterViews views;
			// New rows are inflated once and their TextView kept in the tag, so recycled rows skip
			// findViewById.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.ski_list_item_select, null);
				views = new AdapterViews();
				views.ski_name = (TextView) convertView.findViewById(R.id.ski_showname);
				convertView.setTag(views);
			} else {
				views = (AdapterViews) convertView.getTag();
			}
			final SkiItemModel infoModel = skiList.get(position);
			views.ski_name.setText(infoModel.name);
			// A fresh listener is bound on each getView call so a recycled row returns the rink
			// now at its position, not the one it showed earlier.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("id", infoModel.id);
					intent.putExtra("name", infoModel.name);
					// The id and name extras reach the caller's onActivityResult with RESULT_OK,
					// and finish closes this screen.
					setResult(RESULT_OK, intent);
					finish();
				}
			});
			return convertView;
		}

		public class AdapterViews {
			public TextView	ski_name;
		}
	}

	/**
	 * Pager adapter for banner images; tapping a banner opens SkiDetailActivity with the banner id
	 * and the current start location.
	 */
	public class ImagePagerAdapter extends RecyclingPagerAdapter {
		private Context			context;
		private List<BannerModel>	imageIdList;
		private int			size;
		private boolean		isInfiniteLoop;
		private LayoutInflater	inflater;

		public ImagePagerAdapter(Context context, List<BannerModel> imageIdList) {
			this.context = context;
			this.imageIdList = imageIdList;
			// size is fixed at construction and used as the modulus in getPosition, e.g. with four
			// banners position 9 maps to 1; an empty list must not be used in loop mode, since
			// position % 0 throws ArithmeticException.
			this.size = ListUtils.getSize(imageIdList);
			isInfiniteLoop = false;
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Infinite loop
			return isInfiniteLoop ? Integer.MAX_VALUE : ListUtils.getSize(imageIdList);
		}

		/**
		 * get really position
		 * 
		 * @param position
		 * @return
		 */
		private int getPosition(int position) {
			return isInfiniteLoop ? position % size : position;
		}

		@Override
		public View getView(int position, View view, ViewGroup container) {
			ViewHolder holder;
			if (view == null) {
				view = inflater.inflate(R.layout.activity_banner_item, null);
				holder = new ViewHolder();
				holder.imageView = (ImageView) view.findViewById(R.id.banner_image_id);
				holder.banner_text = (TextView) view.findViewById(R.id.banner_text_id);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			final BannerModel model = imageIdList.get(position);
			holder.banner_text.setText(model.title);
			// The app icon stands in for a missing URI, a failed load and the loading state;
			// resetting before loading keeps a recycled view from briefly showing the previous
			// banner, and RGB_565 uses two bytes per pixel instead of four.
			ImageLoader
					.getInstance()
					.displayImage(
							imageIdList.get(position).pic,
							holder.imageView,
							new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.app_icon)
									.showImageOnFail(R.drawable.app_icon).showImageOnLoading(R.drawable.app_icon)
									.resetViewBeforeLoading(true).cacheOnDisk(true)
									.bitmapConfig(android.graphics.Bitmap.Config.RGB_565).considerExifParams(true)
									.displayer(new FadeInBitmapDisplayer(100)).build(),
							new SimpleImageLoadingListener());
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, SkiDetailActivity.class);
					// startModel is null when no location fix has succeeded yet.
					intent.putExtra("start", startModel);
					intent.putExtra("id", model.id);
					startActivity(intent);
				}
			});

			return view;
		}

		public boolean isInfiniteLoop() {
			return isInfiniteLoop;
		}

		/**
		 * Returns this so the setter can be chained onto the constructor call.
		 */
		public ImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
			this.isInfiniteLoop = isInfiniteLoop;
			return this;
		}

		private class ViewHolder {
			TextView	banner_text;
			ImageView	imageView;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The location client exists only after initLocation has run, hence the null check before
		// releasing it.
		if (null != locationClient) {
			locationClient.onDestroy();
			locationClient = null;
			locationOption = null;
		}
	}
}
