/*
 * Shows a tabbed list of videos. On every resume it fetches the video categories for the launching
 * type, builds one pager tab per category and selects the tab at index num. Selecting a tab resets
 * paging and requests that category's first page of items, which fill a one-column pull-to-refresh
 * grid. Pulling down reloads page 1, and pulling up fetches the next page until the page counter
 * passes the reply's total page count. The fields page, num, model and baseModel carry paging
 * state between the tab listener, the refresh listener and the item reply handler, and init must
 * fill uid and token before any request is sent.
 */
package com.TalleVik.LoveSkating.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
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
import com.TalleVik.LoveSkating.model.TeachItemModel;
import com.TalleVik.LoveSkating.model.TeachVideoModel;
import com.TalleVik.LoveSkating.view.VideoItemShow;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeachVidelListActivity extends BaseActivity {
	
	private Context context;
	private TextView name_title;
	private PullToRefreshGridView mPullRefreshListView;
	private GridView listview ;
	private NewProductAdapter newproductAdapter;
	DisplayImageOptions options ;
	public ViewPager pager;
	FragmentPagerAdapter adapter;
	public TabPageIndicator indicator ;
	TeachVideoModel model;
	/**
	 * Categories from the type request, in tab order, so a pager position, a tab index and num all
	 * index into this list.
	 */
	List<TeachVideoModel> teachVideoList = new ArrayList<TeachVideoModel>();
	/**
	 * Latest item-page reply, replaced whole by each successful reply; its totalPage stops the
	 * footer pull from paging further.
	 */
	private BaseDateModel<TeachItemModel> baseModel = new BaseDateModel<TeachItemModel>();
	/**
	 * Rows of the grid for the selected category, gathered across every page loaded since the last
	 * page-1 reply.
	 */
	List<TeachItemModel> teachItemList = new ArrayList<TeachItemModel>();
	private String uid ;
	private String token ;
	/**
	 * Next page number to request: set back to 1 by a tab selection or a header pull, and raised
	 * by one after each successful item reply.
	 */
	public int page = 1 ; 
	/**
	 * Items asked for per request.
	 */
	public int pagesize = 5 ;
	/**
	 * Index of the tab to select once categories arrive; it starts from the "num" extra, or 0 when
	 * the extra is absent.
	 */
	public int num = 0 ;
	/**
	 * Taken from the "type" extra and sent with the category request; it also picks the title and
	 * the detail screen, so the launching intent must carry it.
	 */
	private String type ;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teach_video_list);
		context = this;
		num = getIntent().getIntExtra("num",0);
		type = getIntent().getStringExtra("type");
		init();
		initViews();
	}
	
	public void init(){
		uid = ApplicationEnvironment.getInstance().getPreferences().getString("user_id", "");
		token = ApplicationEnvironment.getInstance().getPreferences().getString("token", "");
	}
	
	private void initViews() {
		
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_launcher)
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true)
				.considerExifParams(true).displayer(new RoundedBitmapDisplayer(3))// 设置成圆角图片
				.build();	
		
		
		name_title = (TextView)findViewById(R.id.name_title_id);
		
		// A type of "1" gets the first label, and any other value gets the second.
		name_title.setText(type.equals("1")?"跟我学":"看经典");
		
		ImageView backimage = (ImageView) findViewById(R.id.openmenuid);
		backimage.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});
		
		mPullRefreshListView = (PullToRefreshGridView) findViewById(R.id.pull_refresh_listll);
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
			@Override
			public void onRefresh(PullToRefreshBase<GridView> refreshView) {
				// Current date and time, abbreviated, shown as the last-updated label on the pull
				// header.
				String label = DateUtils.formatDateTime(context, System.currentTimeMillis(),DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);// 最后一次更新的时间
				if (refreshView.isHeaderShown()) {//头部正在显示，也就是下拉刷新
					// A header pull restarts at page 1. The first page replaces the list, so the grid
					// is rebuilt from the first page.
					page =  1 ;
					// model is set only by onPageSelected. A pull before any tab has been selected
					// has no category to load.
					if (model == null) {
						mPullRefreshListView.onRefreshComplete();
					} else {
						loadVideo(model);
					}
				} else {///到底部刷新
					
					// Example: with totalPage 3, a successful load of page 3 leaves page at 4, so
					// the next footer pull shows the toast and sends no request.
					if(page > baseModel.totalPage){
						Toast.makeText(context, "已经最后一页", Toast.LENGTH_SHORT).show();
						mPullRefreshListView.onRefreshComplete();
					}else{
						loadVideo(model);
					}
				}
			}
			
		});
		mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
			}
		});
		// Toggles the mode: a view already in BOTH becomes PULL_FROM_START, and any other mode
		// becomes BOTH.
		mPullRefreshListView.setMode(mPullRefreshListView.getMode() == PullToRefreshBase.Mode.BOTH ? PullToRefreshBase.Mode.PULL_FROM_START: PullToRefreshBase.Mode.BOTH);

		listview = mPullRefreshListView.getRefreshableView();
		//设置GridView要显示的列数
		listview.setNumColumns(1);
		newproductAdapter = new NewProductAdapter(context);
		listview.setAdapter(newproductAdapter);
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// The adapter returns teachItemList at this position, so the clicked row's id is
				// passed as "video_id".
				TeachItemModel model = (TeachItemModel) parent.getAdapter().getItem(
						position);
				
				// Type "1" opens VideoTeachActivity and type "2" opens VideoDetailActivity; a
				// click under any other type does nothing.
				if(type.equals("1")){
					
					Intent intent = new Intent(context,VideoTeachActivity.class);
					intent.putExtra("video_id", model.id);
					startActivity(intent);
				}else if(type.equals("2")){
					
					Intent intent = new Intent(context,VideoDetailActivity.class);
					intent.putExtra("video_id", model.id);
					startActivity(intent);
				}
			}
			
		});
		pager = (ViewPager) findViewById(R.id.pager);
		
        indicator = (TabPageIndicator)findViewById(R.id.indicator);
       
	}
	
	/**
	 * Opens MyInfoActivity for a view with id login_user_id and ignores every other id.
	 */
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
	 * Requests the category list for this type; getInfoHandler builds the tabs from the reply.
	 */
	private void loadInfo(){
		
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("uid", uid);
		paramMap.put("token", token);
		paramMap.put("type", type);
		HashMap<String, Object> requestMap = new HashMap<String, Object>();
		requestMap.put("methodName", "/api/video/get_video_types");
		requestMap.put("paramName", paramMap);
		LKHttpRequest httpRequest = new LKHttpRequest(requestMap,
				getInfoHandler());
		// Passes a label string to executeQueue, whereas loadVideo passes null.
		new LKHttpRequestQueue().addHttpRequest(httpRequest).executeQueue("请求中", new LKHttpRequestQueueDone() {
			@Override
			public void onComplete() {
				super.onComplete();
			}
		});
	}
	
	private LKAsyncHttpResponseHandler getInfoHandler() {
		return new LKAsyncHttpResponseHandler() {
			@Override
			public void successAction(Object obj) {
				String jsonstr = (String) obj;
				JSONObject json;
				try {
					json = new JSONObject(jsonstr);
					// A code of "0" marks success; any other code shows the reply's msg.
					if(json.getString("code").equals("0")){
							JSONArray result = json.getJSONArray("rs");
							Gson gson = new GsonBuilder().disableHtmlEscaping().create();
							// Cleared first, so a repeated resume replaces the categories rather
							// than adding a second set of tabs.
							teachVideoList.clear();
							teachVideoList.addAll(gson.fromJson(result.toString(), new TypeToken<ArrayList<TeachVideoModel>>() {
							}.getType()));
							
						    // A fresh adapter on each reply makes the pager rebuild its tabs from
						    // the new list.
						    adapter = new VideoAdapter( getSupportFragmentManager());

				            pager.setAdapter(adapter);

				            indicator.setVisibility(View.VISIBLE);
							// The listener goes on the indicator because setViewPager makes the
							// indicator the pager's listener, and it forwards page changes to this
							// one.
							indicator.setOnPageChangeListener(onPageChangeListener);
				            indicator.setViewPager(pager);
				            
				            // Called directly so the item list loads even when num is already the
				            // current page, where no page-change event would fire. num survives
				            // onResume because onPageSelected keeps it up to date. A category list
				            // that ends before num has no tab to select.
				            if (num < teachVideoList.size()) {
				                indicator.onPageSelected(num);
				            }
					}else{
						Toast.makeText(context,json.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}
	
	/**
	 * Requests page number page of the given category. The reply goes to getHandler, which is the
	 * only place page advances.
	 */
	public void loadVideo(TeachVideoModel _model) {

		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("video_type", _model.id);   //类型Id
		paramMap.put("uid", uid);
		paramMap.put("token", token);
		paramMap.put("page", page);
		paramMap.put("pagesize", pagesize);
		HashMap<String, Object> requestMap = new HashMap<String, Object>();
		requestMap.put("methodName", "/api/video/get_videos");
		requestMap.put("paramName", paramMap);
		LKHttpRequest httpRequest = new LKHttpRequest(requestMap, getHandler());
		new LKHttpRequestQueue().addHttpRequest(httpRequest).executeQueue(null,new LKHttpRequestQueueDone() {
			@Override
			public void onComplete() {
				super.onComplete();
			}
		});

	}
	
	private LKAsyncHttpResponseHandler getHandler() {
		return new LKAsyncHttpResponseHandler() {
			@Override
			public void successAction(Object obj) {
				
				String jsonstr = (String) obj;
				JSONObject json;
				try {
					json = new JSONObject(jsonstr);
					if(json.getString("code").equals("0")){
						JSONObject result = json.getJSONObject("rs");
						
						Gson gson = new GsonBuilder().disableHtmlEscaping().create();
						// Gson maps the "rs" object onto the page model, including pageNumber,
						// totalPage and list.
						baseModel = gson.fromJson(result.toString(), new TypeToken<BaseDateModel<TeachItemModel>>() {
						}.getType());
						
						// The first page replaces the grid contents; later pages are appended. The
						// reply's own page number counts, as a tab shown again asks for page 1 twice.
						if (baseModel.pageNumber == 1) {
							teachItemList.clear();
						}
						teachItemList.addAll(baseModel.list);
						newproductAdapter.notifyDataSetChanged();
						// Every outcome branch ends the refresh animation, so the pull header
						// never stays stuck.
						mPullRefreshListView.onRefreshComplete();
						// Advanced only on success, so a failed or error response retries the same
						// page.
						page ++ ;
					}else{
						Toast.makeText(context,json.getString("msg"), Toast.LENGTH_SHORT).show();
						mPullRefreshListView.onRefreshComplete();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					mPullRefreshListView.onRefreshComplete();
				}
			}
		};
	}
	
	public ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        /**
         * 当这个view当前页面被选中时执行
         * 
         */
        @Override
        public void onPageSelected(int position) {
        	 
        	// A newly selected tab always starts from page 1, and its position is kept in num so
        	// the next resume reselects it.
        	page = 1 ;
        	num = position ;
        	
        	model = teachVideoList.get(position);
        	loadVideo(model);
        }
 
        /**
         * 在滑动的时候触发
         * 
         */
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }
 
        /**
         * 当滑动状态改变时执行
         */
        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };
 
	/**
	 * One VideoItemShow fragment per category, with the count following teachVideoList.
	 */
	class VideoAdapter extends FragmentPagerAdapter {
		
		public VideoAdapter(FragmentManager fm) {
			super(fm);
		}
		 
		@Override
		public Fragment getItem(int position) {
			// FragmentPagerAdapter calls getItem only when the fragment for a position is not
			// already in the manager.
			return new VideoItemShow(teachVideoList.get(position));
		}
		 
		@Override
		public CharSequence getPageTitle(int position) {
			String name = teachVideoList.get(position).name ;
			// Names under 7 characters show whole; longer ones keep two characters at each end, so
			// "ABCDEFGH" becomes "AB***GH".
			return  name.length()<7?name:name.substring(0, 2)+"***"+name.substring(name.length()-2, name.length());
		}
		 
		@Override
		public int getCount() {
			return teachVideoList.size();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the categories are fetched again each time and the tab at num
		// is reselected.
		loadInfo();
	}
	
	/**
	 * Reads the outer teachItemList directly, so any change to that list must be followed by
	 * notifyDataSetChanged.
	 */
	class NewProductAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private Context context;

		public NewProductAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return teachItemList.size();
		}

		public Object getItem(int location) {
			return teachItemList.get(location);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			AdapterViews views = null;
			// A new row is inflated only when there is no recycled view; the holder in the tag
			// spares repeated findViewById calls.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.activity_video_item_detail, null);
				
				views = new AdapterViews();
				views.imageview = (ImageView) convertView.findViewById(R.id.video_image_detail);
				
				views.playflag = (ImageView) convertView.findViewById(R.id.playflag);
				
				views.video_name = (TextView) convertView.findViewById(R.id.detail_name);
				views.detail_content = (TextView) convertView.findViewById(R.id.detail_content_id);
				views.playnum = (TextView)convertView.findViewById(R.id.playnum);
				convertView.setTag(views);
			} else {
				views = (AdapterViews) convertView.getTag();
			}
			
			TeachItemModel model = teachItemList.get(position);
			views.video_name.setText(model.name);
			views.detail_content.setText(model.description);
			// Play count followed by a suffix.
			views.playnum.setText(model.play_count+"次");
			
			// A myPlay value of "0" or "1" picks one of two flag images.
			if(model.myPlay.equals("0")){
				
				views.playflag.setImageResource(R.drawable.pic_wkg);
			}else if(model.myPlay.equals("1")){
				
				views.playflag.setImageResource(R.drawable.pic_ykg);
			}
			
			// Built per row with the same settings as the options field: the launcher icon while
			// loading, on an empty URI and on failure, with corners rounded at radius 3.
			ImageLoader.getInstance().displayImage(model.pic,views.imageview,new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.ic_launcher)
			.showImageOnFail(R.drawable.ic_launcher)
			.showImageOnLoading(R.drawable.ic_launcher) 
			.cacheInMemory(true)
			.considerExifParams(true)
			.displayer(new RoundedBitmapDisplayer(3))// 设置成圆角图片
			.build(),null);
			
			return convertView;
		}

		/**
		 * Row holder that caches the five child views of one inflated item layout.
		 */
		public class AdapterViews {
			
			public TextView detail_content ;
			public TextView video_name;
			public ImageView imageview ;
			public ImageView playflag ;
			public TextView playnum ;
			
		}
	}
}
