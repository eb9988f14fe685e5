/*
 * Shows a skating-equipment catalogue made of an auto-scrolling banner pager and a
 * pull-to-refresh, single-column grid of equipment. The banner is filled by one server call, and
 * the grid is loaded page by page by another call, which a category popup can filter. onCreate
 * runs a fixed order: init reads the stored user id and token, initViews wires the widgets and
 * adapters, then loadImager and loadInfo send requests carrying those credentials. The response
 * handlers refill the shared imageUrlList and infoList and then notify the adapters. The fields
 * page and name carry the paging cursor and category filter between refreshes, category picks and
 * responses.
 */
package com.TalleVik.LoveSkating.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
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
import com.TalleVik.LoveSkating.view.CategroyPopupWindow;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.special.ResideMenu.ResideMenu;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EquipmentListActivity extends BaseActivity {
	private AutoScrollViewPager viewPager;
	private CirclePageIndicator indicator;
	private ImagePagerAdapter imageAdatper;
	private Context context;
	private ImageView openmenu;
	private LinearLayout yangshoubiaozhunid, hangyedongtai, hangyejiaoliuid,
			youhuiid;
	private GridView listview;
	private NewProductAdapter newproductAdapter;
	/**
	 * Banner images: the image handler clears and refills this list in place, then notifies
	 * imageAdatper, which was built with it.
	 */
	List<Image> imageUrlList = new ArrayList<Image>();
	/**
	 * Items shown in the grid. NewProductAdapter reads this list directly for count, items and
	 * views, and the item click handler indexes it by position.
	 */
	List<InfoModel> infoList = new ArrayList<InfoModel>();
	private BaseDateModel<InfoModel> baseModel = new BaseDateModel<InfoModel>();
	private PullToRefreshGridView mPullRefreshListView;
	/**
	 * pagesize items per request. page is the next page to ask for; it starts at 1 and is advanced
	 * only after a successful list response.
	 */
	private int pagesize = 5;
	private int page = 1;
	private ImageView login_user;
	private String uid, token;
	private TextView user_name;
	private ImageView category_search;
	private CategroyPopupWindow popupWindowCategory;
	private EditText inputsearch;
	/**
	 * Category filter sent as the name parameter; the category popup sets it and a header pull
	 * clears it.
	 */
	private String name;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_equipment_list);
		this.context = this;
		init();
		initViews();
		initEvent();
		loadImager();
		loadInfo();
	}

	/**
	 * Must run before loadImager and loadInfo, since both put uid and token into their request
	 * parameters; missing preferences give empty strings.
	 */
	public void init() {
		uid = ApplicationEnvironment.getInstance().getPreferences()
				.getString("user_id", "");
		token = ApplicationEnvironment.getInstance().getPreferences()
				.getString("token", "");
	}

	// 初始化控件
	private void initViews() {
		inputsearch = (EditText) findViewById(R.id.inputsearch);
		category_search = (ImageView) findViewById(R.id.category_search);
		openmenu = (ImageView) findViewById(R.id.openmenuid);
		openmenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resideMenu.openMenu(ResideMenu.DIRECTION_LEFT);
			}
		});
		login_user = (ImageView) findViewById(R.id.login_user_id);
		login_user.setOnClickListener(onClickListener);
		// Adapter
		viewPager = (AutoScrollViewPager) findViewById(R.id.view_pager);
		indicator = (CirclePageIndicator) findViewById(R.id.indicator);

		imageAdatper = new ImagePagerAdapter(context, imageUrlList);
		viewPager.setAdapter(imageAdatper);
		indicator.setViewPager(viewPager);

		// Start Auto Scroll
		viewPager.startAutoScroll();
		viewPager.setInterval(4000);
		viewPager.setSlideBorderMode(2);

		mPullRefreshListView = (PullToRefreshGridView) findViewById(R.id.pull_refresh_listll);
		mPullRefreshListView
				.setOnRefreshListener(new OnRefreshListener<GridView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<GridView> refreshView) {
						// Stamps the pull header with the current date and time, abbreviated, as
						// its last-updated label.
						String label = DateUtils.formatDateTime(context,
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						// A header pull starts over with page 1, no filter and an empty search
						// box. A footer pull keeps page and name, so it fetches the next page of
						// the same filter. For example, after the first load page is 2, so a
						// footer pull asks for page 2 and appends it.
						if (refreshView.isHeaderShown()) {
							page = 1;
							name = "";
							inputsearch.setText(name);
							loadInfo();
						} else {
							loadInfo();
						}
					}
				});
		mPullRefreshListView
				.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {

					}
				});
		// Flips the mode: BOTH becomes pull-from-start only, and any other mode becomes BOTH,
		// which enables the footer pull that loads further pages.
		mPullRefreshListView
				.setMode(mPullRefreshListView.getMode() == Mode.BOTH ? Mode.PULL_FROM_START
						: Mode.BOTH);
		listview = mPullRefreshListView.getRefreshableView();
		// One column makes the grid look like a list.
		listview.setNumColumns(1);
		newproductAdapter = new NewProductAdapter(context);
		listview.setAdapter(newproductAdapter);
		listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(context,
						CommontDetailActivity.class);
				// Passes the tapped item's id, plus the details API path under the extra key flag.
				intent.putExtra("id", infoList.get(position).id);
				intent.putExtra("flag", "/api/content/equip_details");
				startActivity(intent);
			}
		});

		// Created up front with itemsOnClick so category picks come back to this activity; the
		// click listener below recreates it only if it is null.
		popupWindowCategory = new CategroyPopupWindow(context, itemsOnClick);
	}

	public void initEvent() {
		category_search.setOnClickListener(onClickListener);
	}

	/**
	 * Shared listener for the user icon and the category icon, told apart by view id. The user
	 * icon opens MyInfoActivity, and the category icon drops the popup below itself.
	 */
	private OnClickListener onClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.login_user_id:
				Intent intent = new Intent(context, MyInfoActivity.class);
				startActivity(intent);
				break;
			case R.id.category_search:
				if (popupWindowCategory == null) {
					popupWindowCategory = new CategroyPopupWindow(context,
							itemsOnClick);
				}
				// 显示窗口
				popupWindowCategory.showAsDropDown(v, 0, 0);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Handles a pick in the category popup by dismissing the popup first. For each known id it
	 * then resets page to 1, stores the category label as name, shows it in the search box and
	 * reloads, so the first response clears the old items. An unknown id only dismisses the popup.
	 */
	private OnClickListener itemsOnClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			popupWindowCategory.dismiss();
			switch (v.getId()) {
			case R.id.bxid:
				page = 1;
				name = "冰鞋";
				inputsearch.setText(name);
				loadInfo();
				break;
			case R.id.bdid:
				page = 1;
				name = "冰刀";
				inputsearch.setText(name);
				loadInfo();
				break;
			case R.id.hjid:
				page = 1;
				name = "护具";
				inputsearch.setText(name);
				loadInfo();
				break;
			case R.id.ydxid:
				page = 1;
				name = "运动鞋";
				inputsearch.setText(name);
				loadInfo();
				break;
			case R.id.fzid:
				page = 1;
				name = "服装";
				inputsearch.setText(name);
				loadInfo();
				break;
			case R.id.bsfid:
				page = 1;
				name = "比赛服";
				inputsearch.setText(name);
				loadInfo();
				break;
			}
		}
	};

	/**
	 * Requests one page of the equipment list with the current page, pagesize and name. The
	 * parameters are wrapped as methodName plus paramName in a single-request queue, and
	 * getInfoHandler handles the reply.
	 */
	private void loadInfo() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", uid);
		map.put("token", token);
		map.put("page", page);
		map.put("pagesize", pagesize);
		map.put("name", name);
		Map<String, Object> mapend = new HashMap<String, Object>();
		mapend.put("methodName", "/api/content/equip_list");
		mapend.put("paramName", map);
		LKHttpRequest req = new LKHttpRequest(mapend, getInfoHandler());
		LKHttpRequestQueue queue = new LKHttpRequestQueue();
		queue.addHttpRequest(req).executeQueue(null,
				new LKHttpRequestQueueDone() {
					@Override
					public void onComplete() {
						super.onComplete();
					}
				});
	}

	/**
	 * Requests the banner images with a fixed type value, wrapped the same way as the list
	 * request; getImageHandler handles the reply.
	 */
	private void loadImager() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", uid);
		map.put("token", token);
		map.put("type", 6);
		Map<String, Object> mapend = new HashMap<String, Object>();
		mapend.put("methodName", "/api/content/banner");
		mapend.put("paramName", map);
		LKHttpRequest req = new LKHttpRequest(mapend, getImageHandler());
		LKHttpRequestQueue queue = new LKHttpRequestQueue();
		queue.addHttpRequest(req).executeQueue(null,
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
				String str = (String) obj;
				try {
					JSONObject object = new JSONObject(str);
					// A code of "0" means success. Any other code shows the server's msg as a
					// toast and leaves the banner unchanged.
					String code = object.getString("code");
					if (code.equals("0")) {
						JSONArray jsonArray = object.getJSONArray("rs");
						Gson gson = new GsonBuilder()
								.disableHtmlEscaping().create();
						// Replaces the whole banner list with the rs array decoded as Image
						// objects.
						imageUrlList.clear();
						imageUrlList
								.addAll((Collection<Image>) gson
										.fromJson(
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
				String str = (String) obj;
				Log.i("json", str);
				try {
					JSONObject object = new JSONObject(str);
					String code = object.getString("code");
					if (code.equals("0")) {
						// On success rs is a single object, decoded into a BaseDateModel whose
						// list holds this page's items.
						JSONObject jsonObject = object.getJSONObject("rs");
						Gson gson = new GsonBuilder()
								.disableHtmlEscaping().create();
						baseModel = gson.fromJson(jsonObject.toString(),
								new TypeToken<BaseDateModel<InfoModel>>() {
								}.getType());
						// The first page replaces what is shown; a footer pull adds the next page
						// of pagesize items below it.
						if (page == 1) {
							infoList.clear();
						}
						infoList.addAll(baseModel.list);
						newproductAdapter.notifyDataSetChanged();
						// onRefreshComplete is called on success, on a server error code and on a
						// JSON parse error, so each of these paths stops the pull indicator.
						mPullRefreshListView.onRefreshComplete();
						// Advanced only here, so a page that failed or could not be parsed is
						// asked for again on the next footer pull.
						page++;
					} else {
						Toast.makeText(context, object.getString("msg"),
								Toast.LENGTH_SHORT).show();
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
	 * Adapter for the equipment grid.
	 */
	class NewProductAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater inflater;

		public class AdapterViews {
			public TextView info_name, info_content, equipmentprice, info_time;
			public ImageView info_image;
		}

		public NewProductAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		/**
		 * Count and items come straight from infoList, so the grid shows whatever the handlers put
		 * there once notifyDataSetChanged runs.
		 */
		public int getCount() {
			return infoList.size();
		}

		public Object getItem(int location) {
			return infoList.get(location);
		}

		/**
		 * The item id is the position itself, not the model's id.
		 */
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			AdapterViews views = null;
			// Inflates the row and caches its child views in a tag holder only when there is no
			// recycled view. Later calls reuse the holder, so only the data binding runs each
			// time.
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.activity_equipment_item, null);
				views = new AdapterViews();
				views.info_name = (TextView) convertView
						.findViewById(R.id.info_name_id);
				views.equipmentprice = (TextView) convertView
						.findViewById(R.id.equipmentid);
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
			views.info_content.setText(infoModel.description);
			// Shows the price with a yuan sign in front, so a price of 299 shows as ￥299.
			views.equipmentprice.setText("￥"+infoModel.price);

			// Loads the picture into the row with the app icon shown while loading and for a
			// missing URL or a failed load. The image is cached in memory and drawn with corners
			// rounded by 3.
			ImageLoader
					.getInstance()
					.displayImage(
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
	}
}
