/*
 * Shows an auto-scrolling image banner above a pull-to-refresh, single-column list of play
 * entries, and fills both from the server. onCreate reads uid and token, builds the views, then
 * sends one banner request and the first list request. Each request wraps its parameters under
 * methodName and paramName and runs on its own new request queue. The handlers parse the JSON
 * reply, refill imageUrlList or infoList in place and notify the adapter reading that list. The
 * page field is shared by refresh and load-more: pulling from the top resets it to 1, and each
 * successful list reply advances it.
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

public class PlayListActivity extends BaseActivity {
	private Context context;
	private PullToRefreshGridView mPullRefreshListView;   // 可刷新的列表
	private ImageView login_user;                       //右上角登录用户
	/**
	 * The banner handler clears and refills this same list, then notifies the pager adapter that
	 * was built from it.
	 */
	List<Image> imageUrlList = new ArrayList<Image>();  // viewpager的数据源
	/**
	 * NewProductAdapter reads this list directly through the outer instance. It is replaced when
	 * page 1 arrives and appended to for later pages.
	 */
	List<InfoModel> infoList = new ArrayList<InfoModel>(); // 玩乐列表的数据源
	private ImagePagerAdapter imageAdatper;              // viewpager的适配器

	private ImageView openmenu;							//打开侧边栏的
	private NewProductAdapter newproductAdapter;

	private TextView user_name;
	private LinearLayout youhuiid,hangyejiaoliuid,hangyedongtai,yangshoubiaozhunid;
	private GridView listview;       // 列表控件
	/**
	 * Each successful list reply replaces this object, and only its list field is copied out.
	 */
	private BaseDateModel<InfoModel> baseModel = new BaseDateModel<InfoModel>();
	/**
	 * Number of entries asked for in each list request.
	 */
	private int pagesize = 5;
	/**
	 * Next page to request. It starts at 1, rises by one after each successful list reply and goes
	 * back to 1 on a pull from the top.
	 */
	private int page = 1;
	/**
	 * Empty strings when the preferences hold no login.
	 */
	private String uid,token;

	private  AutoScrollViewPager viewPager;
	private CirclePageIndicator indicator;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play_list);
		// Kept so the anonymous listeners and handlers below can reach the activity.
		context = PlayListActivity.this;
		// Must run before loadImager and loadInfo, because both put uid and token into their
		// request parameters.
		init();
		initViews();
		loadImager();
		loadInfo();
	}
	public void init(){
		uid = ApplicationEnvironment.getInstance().getPreferences().getString("user_id", "");
		token = ApplicationEnvironment.getInstance().getPreferences().getString("token", "");
	}

	private void initViews() {

		this.openmenu = (ImageView) findViewById(R.id.openmenuid);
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
		imageAdatper = new ImagePagerAdapter(context, imageUrlList);
		viewPager.setAdapter(imageAdatper);
		indicator.setViewPager(viewPager);
		viewPager.startAutoScroll();
		// The banner advances every 4000 ms.
		viewPager.setInterval(4000);
		viewPager.setSlideBorderMode(2);
		mPullRefreshListView = (PullToRefreshGridView) findViewById(R.id.pull_refresh_listll);
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
			@Override
			public void onRefresh(PullToRefreshBase<GridView> refreshView) {
				String label = DateUtils.formatDateTime(context, System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// A header pull resets page to 1, so the handler clears the list before adding
				// rows. A footer pull keeps page, so the next page is appended. For example, after
				// two successful loads page is 3, and a pull from the bottom requests page 3 with
				// pagesize 5.
				if (refreshView.isHeaderShown()) {
					page = 1;
					loadInfo();
				} else {
					loadInfo();
				}
			}
		});
		mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
			}
		});
		// The result depends on the layout's initial mode: BOTH becomes pull-from-start only, and
		// any other mode becomes BOTH.
		mPullRefreshListView.setMode(mPullRefreshListView.getMode() == PullToRefreshBase.Mode.BOTH ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.BOTH);
		listview = mPullRefreshListView.getRefreshableView();
		// One column makes the grid behave like a plain list.
		listview.setNumColumns(1);
		newproductAdapter = new NewProductAdapter(context);
		listview.setAdapter(newproductAdapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Intent intent = new Intent(context,CommontDetailActivity.class);
				// The grid position indexes infoList directly. The flag extra passes the detail
				// API path to CommontDetailActivity.
				intent.putExtra("id",infoList.get(position).id);
				intent.putExtra("flag", "/api/content/play_details");
				startActivity(intent);
			}
		});

	}
	//刷新接口
	private void loadInfo() {
		// Sent as paramName. The current page value is read at the moment the request is built.
		HashMap<String,Object> hashMap  =new HashMap<String, Object>();
		hashMap.put("uid",uid);
		hashMap.put("token",token);
		hashMap.put("page",page);
		hashMap.put("pagesize",pagesize);
		HashMap<String,Object> hashMapend=new HashMap<String,Object>();
		hashMapend.put("methodName","/api/content/play_list");
		hashMapend.put("paramName",hashMap);
		LKHttpRequest req = new LKHttpRequest(hashMapend, getInfoHandler());
		LKHttpRequestQueue queue = new LKHttpRequestQueue();
		queue.addHttpRequest(req).executeQueue("请求中", new LKHttpRequestQueueDone() {
			@Override
			public void onComplete() {
				super.onComplete();
			}
		});
	}
	/**
	 * Loads banner images with the same request wrapping as loadInfo, but passes no message to
	 * executeQueue.
	 */
	private void loadImager(){
		HashMap<String,Object> hashMap  =new HashMap<String, Object>();
		hashMap.put("uid",uid);
		hashMap.put("token",token);
		hashMap.put("type",4);   //类别
		HashMap<String,Object> hashMapend  =new HashMap<String, Object>();
		hashMapend.put("methodName","/api/content/banner");
		hashMapend.put("paramName",hashMap);
		LKHttpRequest req = new LKHttpRequest(hashMapend, getImageHandler());
		LKHttpRequestQueue queue = new LKHttpRequestQueue();
		queue.addHttpRequest(req).executeQueue(null, new LKHttpRequestQueueDone() {
			@Override
			public void onComplete() {
				super.onComplete();
			}
		});
	}
	private LKAsyncHttpResponseHandler getImageHandler(){
		return new LKAsyncHttpResponseHandler() {
			@Override
			public void successAction(Object obj) {
				// A reply counts as success only when code is the string "0". In that case rs is a
				// JSON array of Image objects; any other code shows msg in a toast.
				String result = (String) obj;
				Log.i("json", result);
				JSONObject object;
				try {
					object = new JSONObject(result);
					if(object.getString("code").equals("0")){
						JSONArray jsonArray = object.getJSONArray("rs");
						Gson g = new GsonBuilder().disableHtmlEscaping().create();
						// Clearing and adding keeps the same list instance that the pager adapter
						// holds.
						imageUrlList.clear();
						imageUrlList.addAll(g.fromJson(jsonArray.toString(),
								new TypeToken<ArrayList<Image>>() {}.getType()));
						imageAdatper.notifyDataSetChanged();
					}else {
						Toast.makeText(context, object.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					// On malformed JSON the banner keeps whatever it showed before.
					e.printStackTrace();
				}
			}
		};
	}
	// 接口获取数据
	private LKAsyncHttpResponseHandler getInfoHandler() {
		return new LKAsyncHttpResponseHandler() {

			@Override
			public void successAction(Object obj) {
				String result = (String) obj;
				Log.i("json",result);
				JSONObject object;
				try {
					object = new JSONObject(result);
					if(object.getString("code").equals("0")){
						// Here rs is an object, not an array, and is parsed into the paged
						// BaseDateModel wrapper.
						JSONObject jsonobject = object.getJSONObject("rs");
						Gson g = new GsonBuilder().disableHtmlEscaping().create();
						baseModel = g.fromJson(jsonobject.toString(),
								new TypeToken<BaseDateModel<InfoModel>>() {}.getType());
						// 第一页时替换数据，加载更多时追加
						if (page == 1) {
							infoList.clear();
						}
						infoList.addAll(baseModel.list);

						newproductAdapter.notifyDataSetChanged();

						// 调用PullToRefreshListView的，执行刷新完成后的
						mPullRefreshListView.onRefreshComplete();
						// Page advances only after a successful reply, so a failed load requests
						// the same page again next time.
						page += 1 ;
					}else{
						Toast.makeText(context, object.getString("msg"), Toast.LENGTH_SHORT).show();
						// onRefreshComplete is called on every path so the refresh indicator is
						// dismissed even when the code is not "0" or parsing fails.
						mPullRefreshListView.onRefreshComplete();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					mPullRefreshListView.onRefreshComplete();
				}

			}
		};
	}
	/**
	 * Dispatches on view id. Only login_user registers this listener, and it opens MyInfoActivity.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case  R.id.login_user_id:
					Intent intent = new Intent(context,MyInfoActivity.class);
					startActivity(intent);
					break;
			default:
				break;
			}
		}
	};
	@Override
	protected void onResume() {
		super.onResume();
	}

	//listview适配器
	class NewProductAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private Context context;

		public NewProductAdapter(Context context) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return infoList.size();
		}

		@Override
		public Object getItem(int position) {
			return infoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id because rows have no separate numeric key.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			AdapterViews views;
			// A newly inflated row caches its child views in the tag. A recycled row takes them
			// back from the tag instead of searching again.
			if(convertView ==null){
				convertView = inflater.inflate(R.layout.activity_play_item,null);
				views = new AdapterViews();
				views.info_time = (TextView) convertView.findViewById(R.id.info_time_id);
				views.info_content = (TextView) convertView.findViewById(R.id.info_content_id);
				views.info_price = (TextView) convertView.findViewById(R.id.play_price);
				views.address = (TextView) convertView.findViewById(R.id.addressid);
				views.info_image = (ImageView) convertView.findViewById(R.id.info_image);
				convertView.setTag(views);
			}else{
				views = (NewProductAdapter.AdapterViews) convertView.getTag();
			}
			InfoModel info =infoList.get(position);
			// Requires create_time to have at least ten characters. It keeps only the first ten,
			// such as the date part of a longer timestamp.
			views.info_time.setText(info.create_time.substring(0, 10));
			views.info_content.setText(info.description);
			views.address.setText(info.name);
			// The yuan sign is prefixed to the raw price value.
			views.info_price.setText("￥"+info.price);
			// app_icon is shown while loading, for an empty URI and on failure. Images are cached
			// in memory, follow EXIF orientation and get corners of radius 3.
			ImageLoader.getInstance().displayImage(info.pic, views.info_image, new
					DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.app_icon).showImageOnFail(R.drawable.app_icon).showImageOnLoading(R.drawable.app_icon).cacheInMemory(true).considerExifParams(true).displayer(new RoundedBitmapDisplayer(3)).build(), null);
			return convertView;
		}
		/**
		 * Holder stored in each row's tag, so getView can reach the child views without calling
		 * findViewById again.
		 */
		public  class AdapterViews{
			public TextView info_time;    // 时间
			public ImageView info_image;  // 圆角图片
			public TextView info_name;   // 名称
			public  TextView info_price;  // 价格
			public TextView info_content;
			public TextView address;

		}
	}
}
