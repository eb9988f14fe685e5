/*
 * Shows a home screen with an auto-scrolling image banner filled from /api/index/focus above a
 * pull-to-refresh, single-column list of content items filled from /api/content/index. onCreate
 * only reads the stored user_id and token and builds the views. onResume rereads them, fires both
 * requests and resets page to 1, so the banner and list are reloaded each time the screen comes
 * back. Each request goes through its own LKHttpRequestQueue, whose handler parses the JSON reply,
 * refills imageUrlList or infoList and notifies the matching adapter. infoList and page are state
 * shared by the refresh listener, the response handler, the item click handler and the list
 * adapter.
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
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IndexShowActivity extends BaseActivity {

	private Context context;
	private GridView listview;
	private NewProductAdapter newproductAdapter;
	// 下拉刷新
	private PullToRefreshGridView mPullRefreshListView;
	private ImageView openmenu;
	private ImageView login_user;
	private TextView user_name;
	private AutoScrollViewPager viewPager;
	private CirclePageIndicator indicator;
	/**
	 * Backing list for the banner adapter; the image handler clears and refills this same list
	 * object rather than assigning a new one, then notifies imageAdatper.
	 */
	List<Image> imageUrlList = new ArrayList<Image>();
	/**
	 * Rows of the list, read by position both by NewProductAdapter and by the item click handler.
	 */
	List<InfoModel> infoList = new ArrayList<InfoModel>();
	/**
	 * Last decoded response page; each success replaces it, and only its list field is read here.
	 */
	private BaseDateModel<InfoModel> baseModel = new BaseDateModel<InfoModel>();
	/**
	 * Sent as pagesize with every list request, so each page asks for 5 items.
	 */
	private int pagesize = 5;
	/**
	 * 1-based page number sent with the next request. A successful response moves it one page
	 * ahead, and pulling from the top or coming back to the screen sets it back to 1.
	 */
	private int page = 1;
	private LinearLayout yangshoubiaozhunid,hangyejiaoliuid,hangyedongtai,youhuiid;
	private ImagePagerAdapter imageAdatper;
	/**
	 * Read from preferences with an empty-string default and sent with both requests.
	 */
	private String uid;
	private String token;
	
	/**
	 * Only a click on login_user_id opens MyInfoActivity; any other view id does nothing.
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
		setContentView(R.layout.activity_index);
		context = this;
		init();
		initViews();
	}

	public void init(){
		uid = ApplicationEnvironment.getInstance().getPreferences()
				.getString("user_id", "");
		token = ApplicationEnvironment.getInstance().getPreferences()
				.getString("token", "");
	}
	private void initViews() {
		openmenu = (ImageView)findViewById(R.id.openmenuid);
		openmenu.setOnClickListener(new  View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			resideMenu.openMenu(ResideMenu.DIRECTION_LEFT);	
			}
		});
		login_user = (ImageView)findViewById(R.id.login_user_id);
		login_user.setOnClickListener(onClickListener);
		// 广告开始
		viewPager = (AutoScrollViewPager) findViewById(R.id.view_pager);
		indicator = (CirclePageIndicator) findViewById(R.id.indicator);

		imageAdatper = new ImagePagerAdapter(
				context, imageUrlList);
		viewPager.setAdapter(imageAdatper);
		indicator.setViewPager(viewPager);
		viewPager.startAutoScroll();
		// Moves to the next banner page every 4000 ms.
		viewPager.setInterval(4000);
		viewPager.setSlideBorderMode(2);
	
		// 广告结束
		
		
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
						
						// A pull from the top restarts at page 1. A pull from the bottom requests
						// the current value of page, which the previous success already moved
						// forward. The first page replaces infoList and later pages are appended.
						if (refreshView.isHeaderShown()) {
							page = 1;
							loadInfo();
						} else {
							loadInfo();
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
		// starting mode becomes BOTH, which enables the bottom pull that loads later pages.
		mPullRefreshListView.setMode(mPullRefreshListView.getMode() == PullToRefreshBase.Mode.BOTH ? PullToRefreshBase.Mode.PULL_FROM_START
				: PullToRefreshBase.Mode.BOTH);

		// The grid is used as a plain list by forcing a single column.
		listview = mPullRefreshListView.getRefreshableView();
		listview.setNumColumns(1);
		newproductAdapter = new NewProductAdapter(context);
		listview.setAdapter(newproductAdapter);
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// pos is used directly as an index into infoList, so adapter positions must match
				// list order; only the item id is passed to the detail screen.
				Intent intent = new Intent(context,CommontDetailActivity.class);
				intent.putExtra("id",infoList.get(pos).id);
				startActivity(intent);
			}
		});
	}

	/**
	 * 请求新闻
	 */
	private void loadInfo() {
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("uid",uid);
		paramMap.put("token",token);
		paramMap.put("page",page);
		paramMap.put("pagesize",pagesize);
		HashMap<String, Object> requestMap = new HashMap<String, Object>();
		requestMap.put("methodName", "/api/content/index");
		requestMap.put("paramName", paramMap);
		LKHttpRequest request = new LKHttpRequest(requestMap, getInfoHandler());
		LKHttpRequestQueue requestQueue = new LKHttpRequestQueue();
		requestQueue.addHttpRequest(request).executeQueue(null,
				new LKHttpRequestQueueDone() {

					@Override
					public void onComplete() {
						super.onComplete();
					}
				});

	}
	
	/**
	 * 请求homeImage
	 */
	private void loadImager() {
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("uid",uid);
		paramMap.put("token",token);
		HashMap<String, Object> requestMap = new HashMap<String, Object>();
		requestMap.put("methodName", "/api/index/focus");
		requestMap.put("paramName", paramMap);
		LKHttpRequest request = new LKHttpRequest(requestMap, getImageHandler());
		LKHttpRequestQueue requestQueue = new LKHttpRequestQueue();
		requestQueue.addHttpRequest(request).executeQueue(null,
				new LKHttpRequestQueueDone() {

					@Override
					public void onComplete() {
						super.onComplete();
					}
				});

	}

	// Image
	private LKAsyncHttpResponseHandler getImageHandler() {
		return new LKAsyncHttpResponseHandler() {

			@Override
			public void successAction(Object obj) {
				String str = (String) obj;
				try {
					JSONObject object = new JSONObject(str);
					// The code field is compared as a string, so a reply whose code is not "0"
					// takes the error branch.
					if (object.getString("code").equals("0")) {
						JSONArray rs = object.getJSONArray("rs");
						Gson gson = new GsonBuilder().disableHtmlEscaping()
								.create();
						imageUrlList.clear();
						// The anonymous TypeToken keeps the generic ArrayList<Image> type so Gson
						// decodes each element as an Image.
						imageUrlList.addAll((Collection<? extends Image>) gson
								.fromJson(rs.toString(),
										new TypeToken<ArrayList<Image>>() {
										}.getType()));
						imageAdatper.notifyDataSetChanged();
					} else {
						Toast.makeText(context, object.getString("msg"), Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}
	
	// Info
	private LKAsyncHttpResponseHandler getInfoHandler() {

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
						// Trace: onResume sets page to 1, the reply clears the list and adds up to
						// 5 items and page becomes 2; a bottom pull sends page 2, whose items are
						// appended, and page becomes 3; a top pull sets page back to 1 and the
						// next reply clears the list again.
						if (page == 1) {
							infoList.clear();
						}
						infoList.addAll(baseModel.list);
						newproductAdapter.notifyDataSetChanged();
						mPullRefreshListView.onRefreshComplete();
						// Moving forward after every success means the onResume load followed by a
						// bottom pull requests page 2.
						page++;

					} else {
						
						Intent intent = new  Intent(context,LoginUpdateActivity.class);
						startActivity(intent);
						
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
		uid = ApplicationEnvironment.getInstance().getPreferences()
				.getString("user_id", "");
		token = ApplicationEnvironment.getInstance().getPreferences()
				.getString("token", "");
		loadImager();
		// Reset before loadInfo because loadInfo reads page when it builds the request.
		page = 1;
		loadInfo();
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
				convertView = inflater.inflate(R.layout.activity_content_info_item,
						null);
				Views = new AdapterViews();
				Views.info_name = (TextView) convertView
						.findViewById(R.id.info_name_id);
				Views.info_time = (TextView) convertView
						.findViewById(R.id.info_time_id);
				Views.info_content = (TextView) convertView
						.findViewById(R.id.info_content_id);
				Views.info_image =(ImageView) convertView.findViewById(R.id.info_image);
			
				convertView.setTag(Views);
			} else {
				Views = (AdapterViews) convertView.getTag();
			}
			
			InfoModel infoModel = infoList.get(position);
			Views.info_name.setText(infoModel.name);
		
			// Shows only the first 10 characters of create_time, so the value must be non-null and
			// at least 10 characters long.
			Views.info_time.setText(infoModel.create_time.substring(0, 10));
			Views.info_content.setText(infoModel.description);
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
		
			  public TextView info_name ;
			  public TextView info_time ;
			  public TextView info_content ;
			  public ImageView info_image;
		}

	}
	
	
}
