/*
 * Shows skating rinks as swipeable tabs above a one-column grid of the coaches at the rink whose
 * tab is selected. On start it reads the stored user id and token and requests the rink list. A
 * successful reply fills skiList and builds one SkiItemShow page per rink. Selecting a tab calls
 * loadInfo, whose reply replaces coachList and redraws the grid. Tapping a row opens
 * CoachDetailActivity, and each row's follow control posts a follow request for that coach. Every
 * request wraps its parameter map in a methodName/paramName map, runs through its own
 * LKHttpRequestQueue, and its handler reads rs only when code is "0".
 */
package com.TalleVik.LoveSkating.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.TalleVik.LoveSkating.R;
import com.TalleVik.LoveSkating.activity.CoachDetailActivity;
import com.TalleVik.LoveSkating.client.ApplicationEnvironment;
import com.TalleVik.LoveSkating.client.LKAsyncHttpResponseHandler;
import com.TalleVik.LoveSkating.client.LKHttpRequest;
import com.TalleVik.LoveSkating.client.LKHttpRequestQueue;
import com.TalleVik.LoveSkating.client.LKHttpRequestQueueDone;
import com.TalleVik.LoveSkating.model.BaseDateModel;
import com.TalleVik.LoveSkating.model.SkiCoachModel;
import com.TalleVik.LoveSkating.model.SkiDetailModel;
import com.TalleVik.LoveSkating.model.SkiModel;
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
import com.viewpagerindicator.TabPageIndicator;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both lists are read live by their adapters: coachList is refilled in place and then the grid
 * adapter is notified, while each refill of skiList is followed by a brand new pager adapter.
 */
@SuppressLint("NewApi")
public class CoachList extends Fragment implements OnClickListener {
	/**
	 * Set in onCreateView and read in onActivityCreated, so every findViewById here runs on the
	 * already inflated layout.
	 */
	private View mRootView;
	private GridView listview;

	/**
	 * Backs the grid and reads coachList directly, so changing that list needs a
	 * notifyDataSetChanged call to show.
	 */
	private NewProductAdapter newproductAdapter;
	// 数据
	private List<SkiCoachModel> coachList = new ArrayList<SkiCoachModel>();

	private PullToRefreshGridView mPullRefreshListView;
	private Context mContext;
	/**
	 * Nothing in this class changes page or pagesize, so getDate and refreshPData always ask for
	 * page 1 with 5 items.
	 */
	private int page = 1;
	private int pagesize = 5;
	//自己的数据
	private String uid;
	/**
	 * Filled by initParam from preferences, or empty strings when nothing is stored; uid and token
	 * are sent with the rink list, rink details and follow requests but not with the coach_list
	 * refresh.
	 */
	private String token;
	
	/**
	 * Built in onActivityCreated; the grid adapter builds its own options with the same settings
	 * for each row instead of reading this field.
	 */
	DisplayImageOptions options;
	
	/**
	 * Rinks from the latest successful rink-list reply; the index is the pager position, used by
	 * SkiPagerAdapter and loadInfo.
	 */
	List<SkiModel> skiList = new ArrayList<SkiModel>();

	/**
	 * Replaced by each parsed rink-list reply; only its list is copied into skiList.
	 */
	private BaseDateModel<SkiModel> baseModel = new BaseDateModel<SkiModel>();

	/**
	 * Looked up in onActivityCreated but given an adapter only once the rink list arrives.
	 */
	public ViewPager pager;
	public TabPageIndicator indicator;
	FragmentPagerAdapter adapter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		mRootView = View.inflate(getActivity(), R.layout.activity_coach_list,
				null);
		return mRootView;
	}
 
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.ic_launcher)
		.showImageForEmptyUri(R.drawable.ic_launcher)
		.showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true)
		.considerExifParams(true)
		.displayer(new RoundedBitmapDisplayer(3)).build();
		
		// Must run before getDate at the end of this method so the request maps carry uid and
		// token.
		initParam();
		mPullRefreshListView = (PullToRefreshGridView) mRootView
				.findViewById(R.id.pull_refresh_listll);
		// 下拉刷新 上拉加载更多
		mPullRefreshListView
				.setOnRefreshListener(new OnRefreshListener<GridView>() {
					@Override
					public void onRefresh(PullToRefreshBase<GridView> refreshView) {
						// 下拉刷新
						String label = DateUtils.formatDateTime(mContext,
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);

						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						// The refresh request is sent only when the header is not shown. Because
						// the mode is BOTH, a pull from the end (the footer side) triggers it. A
						// pull from the start only updates the label and ends the pull.
						if (!refreshView.isHeaderShown()) {
							// 刷新的操作
							refreshPData();
						} else {
							mPullRefreshListView.onRefreshComplete();
						}
					}
				});
		mPullRefreshListView
				.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
					}
				});

		// Flips the mode: BOTH becomes PULL_FROM_START and any other mode becomes BOTH, so the
		// result depends on the mode the layout starts with.
		mPullRefreshListView.setMode(mPullRefreshListView.getMode() == Mode.BOTH ? Mode.PULL_FROM_START
				: Mode.BOTH);

		// 下拉上拉的 操作

		listview = mPullRefreshListView.getRefreshableView();
		// A single column makes the grid behave like a vertical list of coach rows.
		listview.setNumColumns(1);
		// 添加适配器
		newproductAdapter = new NewProductAdapter(mContext);
		listview.setAdapter(newproductAdapter);
		listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes coachList through the adapter, and the row's id travels to
				// the detail screen as "coach_id".
				SkiCoachModel model = (SkiCoachModel) parent.getAdapter().getItem(position);
				Intent intent=new Intent(mContext,CoachDetailActivity.class);
				intent.putExtra("coach_id", model.id);
				startActivity(intent);
			}
		});
		
		
		
		 pager = (ViewPager) mRootView.findViewById(R.id.pager);
     	  indicator = (TabPageIndicator) mRootView.findViewById(R.id.indicator);
     	  		
		// Called last, after pager and indicator are found, because its reply handler uses both.
		getDate();
	}

	public void initParam() {
		uid=ApplicationEnvironment.getInstance().getPreferences().getString("user_id", "");
		token=ApplicationEnvironment.getInstance().getPreferences().getString("token", "");
	}

	public void getDate() {
		// The coordinates are constants and are not read from the device.
		String params[] = { "39.91532961", "116.42823531" };
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("lat", params[0]);
		map.put("lon", params[1]);
		map.put("page", page);
		map.put("pagesize", pagesize);
		map.put("uid", uid);
		map.put("token", token);
		HashMap<String, Object> map2 = new HashMap<String, Object>();
		map2.put("methodName", "/api/rink/rink_list");
		map2.put("paramName", map);
		// The handler receives the raw reply string in successAction; the queue's done callback
		// adds nothing to the base behaviour.
		LKHttpRequest httpRequest = new LKHttpRequest(map2, getDataHandler());
		LKHttpRequestQueue httpQueue = new LKHttpRequestQueue();
		httpQueue.addHttpRequest(httpRequest).executeQueue("正在登录请稍候...",
				new LKHttpRequestQueueDone() {
					@Override
					public void onComplete() {
						super.onComplete();
					}
				});
	}

	private com.TalleVik.LoveSkating.client.LKAsyncHttpResponseHandler getDataHandler() {
		return new LKAsyncHttpResponseHandler() {
			@Override
			public void successAction(Object object) {
				String json = (String) object;
				Log.i("json", json);
				try {
					JSONObject jsonObj = new JSONObject(json);
					// The code is compared as a string, so a numeric 0 would not match; for any
					// other code the server's msg is toasted, and a JSONException from bad JSON or
					// a missing key is only printed.
					if (jsonObj.getString("code").equals("0")) {

						JSONObject rsObj = jsonObj.getJSONObject("rs");
						GsonBuilder gsonBuilder = new GsonBuilder();
						gsonBuilder.disableHtmlEscaping();
						Gson gson = gsonBuilder.create();
						// The TypeToken keeps the generic argument, so Gson builds SkiModel items
						// rather than plain maps inside list.
						Type type = new TypeToken<BaseDateModel<SkiModel>>() {}
								.getType();
						 baseModel = gson.fromJson(rsObj.toString(), type);
						 
						// Clearing first leaves skiList holding only the rinks of this reply,
						// which the new pager adapter below then counts.
						skiList.clear();
						skiList.addAll(baseModel.list);
						 adapter = new SkiPagerAdapter(getFragmentManager());
     	  		pager.setAdapter(adapter);
     	  			indicator.setVisibility(View.VISIBLE);
     	  		//默认显示第一个
     	  		indicator.setOnPageChangeListener(onPageChangeListener); 
   	  				indicator.setViewPager(pager);
   	  				indicator.onPageSelected(0);
						
					} else {
						Toast.makeText(mContext, jsonObj.getString("msg"),
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}

	/**
	 * The position must be a valid index into skiList, otherwise get throws before any request is
	 * sent.
	 */
	public void loadInfo(int position){
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("id",skiList.get(position).id);
		map.put("uid",uid);
		map.put("token", token);
		HashMap<String, Object> map2 = new HashMap<String, Object>();
		map2.put("methodName", "/api/rink/rink_details");
		map2.put("paramName", map);
		LKHttpRequest httpRequest = new LKHttpRequest(map2, getInfoHandler());
		LKHttpRequestQueue httpQueue = new LKHttpRequestQueue();
		// Unlike getDate, no message string is passed to the queue here.
		httpQueue.addHttpRequest(httpRequest).executeQueue(null,
				new LKHttpRequestQueueDone() {
					@Override
					public void onComplete() {
						super.onComplete();
					}
				});
	}
	
	private com.TalleVik.LoveSkating.client.LKAsyncHttpResponseHandler getInfoHandler() {
		return new LKAsyncHttpResponseHandler() {
			@Override
			public void successAction(Object object) {
				String json = (String) object;
				Log.i("json", json);
				try {
					JSONObject jsonObj = new JSONObject(json);
					if (jsonObj.getString("code").equals("0")) {

						// The details object must carry a coaches list, which replaces whatever
						// the grid showed for the previous tab.
						JSONObject rsObj = jsonObj.getJSONObject("rs");
						GsonBuilder gsonBuilder = new GsonBuilder();
						gsonBuilder.disableHtmlEscaping();
						Gson gson = gsonBuilder.create();
						Type type = new TypeToken<SkiDetailModel>() {}
								.getType();
						SkiDetailModel  detailModel = gson.fromJson(rsObj.toString(), type);
						
						// The grid is refilled with the coaches of the rink on this page.
						coachList.clear();
						coachList.addAll(detailModel.coaches);
						newproductAdapter.notifyDataSetChanged();
					} else {
						Toast.makeText(mContext, jsonObj.getString("msg"),
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}
	
	
	// 刷新数据
	public void refreshPData() {
		// Sends only page and pagesize, without uid or token; the reply goes to getPHandler.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("page", page);
		map.put("pagesize", pagesize);
		HashMap<String, Object> map2 = new HashMap<String, Object>();
		map2.put("methodName", "/api/rink/coach_list");
		map2.put("paramName", map);
		LKHttpRequest httpRequest = new LKHttpRequest(map2, getPHandler());
		LKHttpRequestQueue httpQueue = new LKHttpRequestQueue();
		httpQueue.addHttpRequest(httpRequest).executeQueue(null,
				new LKHttpRequestQueueDone() {
					@Override
					public void onComplete() {
						super.onComplete();
					}
				});
	}

	private com.TalleVik.LoveSkating.client.LKAsyncHttpResponseHandler getPHandler() {
		return new LKAsyncHttpResponseHandler() {
			// The refresh response is ignored, so pulling to refresh never changes the displayed
			// data; the reply only ends the pull.
			public void successAction(Object object) {
				mPullRefreshListView.onRefreshComplete();
			}
		};
	}

	/**
	 * Called from a grid row's follow control with that row's coach id.
	 */
	public void followData(String coach_id) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("coach_id", coach_id);
		map.put("uid", uid);
		map.put("token", token);
		HashMap<String, Object> map2 = new HashMap<String, Object>();
		map2.put("methodName", "/api/rink/follow");
		map2.put("paramName", map);
		LKHttpRequest httpRequest = new LKHttpRequest(map2, getHandler());
		LKHttpRequestQueue httpQueue = new LKHttpRequestQueue();
		httpQueue.addHttpRequest(httpRequest).executeQueue(null,
				new LKHttpRequestQueueDone() {
					@Override
					public void onComplete() {
						super.onComplete();
					}
				});
	}

	private com.TalleVik.LoveSkating.client.LKAsyncHttpResponseHandler getHandler() {
		return new LKAsyncHttpResponseHandler() {
			@Override
			public void successAction(Object object) {
				String json = (String) object;
				Log.i("json", json);
				try {
					JSONObject jsonObj = new JSONObject(json);
					// Both branches show the server's msg, so the user sees the reply text whether
					// the follow worked or not.
					if (jsonObj.getString("code").equals("0")) {
						Toast.makeText(mContext, jsonObj.getString("msg"),
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(mContext, jsonObj.getString("msg"),
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}

	/**
	 * No view ids are handled, so any click routed here does nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}

	/**
	 * Grid adapter over coachList that reuses row views through the AdapterViews holder stored in
	 * each view's tag.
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
			return coachList.size();
		}

		@Override
		public Object getItem(int location) {
			return coachList.get(location);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			AdapterViews views = null;
			// A row is inflated and its child views found only once; recycled rows take the cached
			// holder from the tag.
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.activity_ski_order_coach_item, null);
				views = new AdapterViews();
				views.imageview = (CircleImageView) convertView
						.findViewById(R.id.coachimage_id);
				views.coach_name = (TextView) convertView
						.findViewById(R.id.coach_name);
				views.ratingBar = (RatingBar) convertView
						.findViewById(R.id.rateshow_id);
				views.coach_content = (TextView) convertView
						.findViewById(R.id.coach_content);
				views.guanzhu = (TextView) convertView
						.findViewById(R.id.gotocoach);
				convertView.setTag(views);
			} else {
				views = (AdapterViews) convertView.getTag();
			}
			// 赋值
			SkiCoachModel model = coachList.get(position);
			
			// The name is shown after a fixed label and spaces.
			views.coach_name.setText("教练    " + model.name);
			
			// star must hold a numeric string, for example "4.5" gives a rating of 4.5; a null or
			// non-numeric value throws NumberFormatException while the row is drawn.
			views.ratingBar.setRating(Float.parseFloat(model.star));
			views.coach_content.setText(model.content);

			// The listener is replaced on every bind and captures this row's id, so a recycled
			// view follows the coach it now shows and not an earlier one.
			final String coach_id=model.id;
			views.guanzhu.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					followData(coach_id);
				}
			});
			// New display options are built for each call; the launcher icon shows while loading,
			// for an empty URI and on failure.
			ImageLoader.getInstance().displayImage(
					model.pic,
					views.imageview,
					new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.ic_launcher)
					.showImageOnFail(R.drawable.ic_launcher)
					.showImageOnLoading(R.drawable.ic_launcher)
					.cacheInMemory(true)
					.considerExifParams(true)
					.displayer(new RoundedBitmapDisplayer(3))
					.build(), null);
			return convertView;
		}

		/**
		 * Holder for one row's child views; getView fills it once when the row is inflated and
		 * reuses it for recycled rows.
		 */
		public class AdapterViews {
			public ImageView imageview;
			public TextView coach_name, coachprice, companyOhter, haopinglv,
					zhongbiao;
			public RatingBar ratingBar;
			public TextView coach_content;
			public TextView guanzhu;
		}
	}

	 /**
	  * Pager adapter with one SkiItemShow page per rink in skiList, titled by tab number.
	  */
	 class SkiPagerAdapter extends FragmentPagerAdapter  { 
    	
    	  public SkiPagerAdapter(FragmentManager fm) { 
    	    super(fm); 
    	  } 
  
    	  @Override 
    	  public Fragment getItem(int position) { 
    		  // Each page gets the rink at the same index, so page count and order follow skiList
    		  // as it was when this adapter was set.
    		  return new SkiItemShow(skiList.get(position));
    	  } 
    	  @Override 
    	  public CharSequence getPageTitle(int position) {
    		  // Titles count from one, for example position 0 gives "冰场1" and position 2 gives
    		  // "冰场3".
    		  return "冰场"+(position+1);
    	  } 
  

    	  public int getCount() { 
    	    return skiList.size(); 
    	  }
    	} 

    
     /**
      * Each tab selection toasts its index and then reloads the grid with that rink's coaches
      * through loadInfo.
      */
     public OnPageChangeListener onPageChangeListener = new OnPageChangeListener() {
     	  @Override 
    	  public void onPageScrollStateChanged(int state) { 
     	  } 
 
    	  @Override 
    	  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { 
     	  } 
    
     	  @Override 
    	  public void onPageSelected(int position) { 
    		  Toast.makeText(mContext, position+"第几个", Toast.LENGTH_SHORT).show();
   		  loadInfo(position);
    	  } 
    
    };
}
