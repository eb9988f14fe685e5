/*
 * Lets the user pick a nearby place from AMap's POI search around their location. A single
 * location fix sets the centre point lp, and each search asks for up to 20 matches of the typed
 * keyword within 5000 metres of it. Searches start from the location callback, the search button
 * and pull-to-refresh, and all three share currentPage and placeList. A button press or header
 * pull resets both, while a footer pull asks for the next page and appends it. onPoiSearched
 * accepts only the reply to the latest query, and tapping a row returns its title as the "address"
 * result and closes the screen.
 */
package com.TalleVik.LoveSkating.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.TalleVik.LoveSkating.R;
import com.TalleVik.LoveSkating.util.Utils;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 周边地点列表
 */
public class NeiborListActivity extends Activity implements
		PoiSearch.OnPoiSearchListener,AMapLocationListener {
	private Context context;
	private ImageView back;
	private GridView listview;
	private TextView  user_name;
    private EditText mSearchText;
	private PullToRefreshGridView mPullRefreshListView;
	private NewProductAdapter newproductAdapter;
	/**
	 * Rows shown by the adapter. onPoiSearched appends to it, and it is emptied before each fresh
	 * search.
	 */
	List<PoiItem> placeList = new ArrayList<PoiItem>();
	private String keyWord;
	private PoiResult poiResult; // poi返回的结果
	/**
	 * The query built by the latest doSearchQuery. A reply for any other query is dropped.
	 */
	private PoiSearch.Query query;// Poi查询条件类
	private PoiSearch poiSearch;
	private List<PoiItem> poiItems;// poi数据
	/**
	 * Created in initLocation and released in onDestroy.
	 */
	private AMapLocationClient locationClient = null;
	private AMapLocationClientOption locationOption = null; 
	private TextView btn_search;

	 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_neibor);
		context = this;
		init();
		initLocation();
		initViews();
	}
	/**
	 * Requests one high-accuracy fix that includes the address. The result arrives in
	 * onLocationChanged, which starts the first search.
	 */
	public void initLocation(){
	    //初始化client
		locationClient = new AMapLocationClient(this.getApplicationContext());
	    locationOption = new AMapLocationClientOption();
		// 设置定位模式为高精度模式
		locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		locationOption.setOnceLocation(true);
		locationOption.setNeedAddress(true);
		// 设置定位监听
		locationClient.setLocationListener(this);
		locationClient.setLocationOption(locationOption); 
		// 开始定位
		locationClient.startLocation();
		mHandler.sendEmptyMessage(0);
	}
	
	public void init() { 

	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		// A fix with a non-zero error code keeps the current lp, so the search still runs around
		// the default point.
		if (null != location ) {
			if (location.getErrorCode() == 0) { 
				 lp=new LatLonPoint(location.getLatitude(),location.getLongitude());
			} 
			doSearchQuery();
		}
	}
	
	
	/**
	 * Only what 1 is handled, and its obj has to be an AMapLocation.
	 */
	Handler mHandler = new Handler() { 
		@Override
		public void dispatchMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				AMapLocation loc = (AMapLocation)msg.obj;
				Utils.getLocationStr(loc); 
				break;
			default:
				break;
			} 
		};
	};

	/**
	 * Zero-based page for the AMap query. The search button and a header pull set it to 0, and
	 * each footer pull adds one.
	 */
	private int currentPage = 0;// 当前页面，从0开始计数
    /**
     * Centre used until a successful fix replaces it.
     */
    private LatLonPoint lp=new LatLonPoint(39.993743, 116.472995);

    

	/** 
	 * 开始进行poi搜索
	 */
	protected void doSearchQuery() {
		// Empty text is searched as an empty keyword.
		keyWord=mSearchText.getText().toString().trim();
		// A new Query object is built on every call, and onPoiSearched compares each reply against
		// it with equals.
		query = new PoiSearch.Query( 
				keyWord, "", "");// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
		query.setPageSize(20);// 设置每页最多返回多少条poiitem
		query.setPageNum(currentPage);// 设置查询页码
		if (lp != null) {
			poiSearch = new PoiSearch(this, query);
			poiSearch.setOnPoiSearchListener(this); 
			poiSearch.setBound(new PoiSearch.SearchBound(lp, 5000, true));
			// 设置搜索区域为以lp点为圆心，其周围5000米范围
			poiSearch.searchPOIAsyn();// 异步搜索
		}
	}
	
	private void initViews() {  
		mSearchText = (EditText) findViewById(R.id.input_edittext);
	    btn_search = (TextView) findViewById(R.id.btn_search);
		// A new search starts from page 0, and the list is emptied right away so old rows vanish
		// before the reply.
		btn_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) { 
				currentPage = 0;
				placeList.clear(); 
				newproductAdapter.notifyDataSetChanged();
				doSearchQuery();
				
			}
		});
	    back=(ImageView) findViewById(R.id.openmenuid);
	    back.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) { 
				finish();
			}
		});
		mPullRefreshListView = (PullToRefreshGridView) findViewById(R.id.pull_refresh_comment_list);
		// Set a listener to be invoked when the list should be refreshed.
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
					@Override
					public void onRefresh(PullToRefreshBase<GridView> refreshView) {

						String label = DateUtils.formatDateTime(context,
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						// A header pull restarts at page 0. A footer pull asks for the next page
						// with no upper bound checked here, so a page past the end comes back
						// empty and shows the not-found toast.
						if (refreshView.isHeaderShown()) {
							// Do work to refresh the list here.
							currentPage = 0;
							placeList.clear(); 
							newproductAdapter.notifyDataSetChanged();
							doSearchQuery();
						} else {
							currentPage++;
							doSearchQuery(); 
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
        // The mode is chosen from the current one: BOTH becomes PULL_FROM_START, and any other
        // mode becomes BOTH.
        mPullRefreshListView.setMode(mPullRefreshListView.getMode() == PullToRefreshBase.Mode.BOTH ? PullToRefreshBase.Mode.PULL_FROM_START
				: 
					PullToRefreshBase.Mode.BOTH);
        listview= mPullRefreshListView.getRefreshableView();
        listview.setNumColumns(1);
		newproductAdapter = new NewProductAdapter(context);
		listview.setAdapter(newproductAdapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The place's title goes back as "address" with RESULT_OK. Only a caller that
				// started this screen for a result receives it.
				PoiItem item = (PoiItem) parent
						.getAdapter().getItem(position);
				Intent intent=new Intent();
				intent.putExtra("address",item.getTitle());
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume(); 
	}

	/**
	 * Adapter over placeList. Each row shows the place's title and snippet.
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
			return placeList.size();
		}

		@Override
		public Object getItem(int location) {
			return placeList.get(location);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			AdapterViews views;
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.neibor_list_item, null);
				views = new AdapterViews();
				views.name = (TextView) convertView.findViewById(R.id.name);
				views.address = (TextView) convertView.findViewById(R.id.address);  
				convertView.setTag(views);
			} else {
				views = (AdapterViews) convertView.getTag();
			}
			PoiItem place = placeList.get(position);
			// Concatenating with "" shows a null title or snippet as the text "null".
			views.name.setText("" + (place.getTitle()));
			views.address.setText(""+place.getSnippet());
			return convertView;
		}
 
		public class AdapterViews {
		    public TextView name; 
			public TextView address;
		}
	}

	@Override
	public void onPoiItemDetailSearched(PoiItemDetail detail, int rCode) {

	}

	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		// For a non-zero rCode nothing is shown; a pull in progress still stops spinning.
		if (rCode == 0) {
			if (result != null&&result.getQuery()!=null) {
				// A reply is dropped unless its query equals the latest one. For example, a page-0
				// reply that arrives after the user has started another search adds nothing.
				if (result.getQuery().equals(query)) {// 是否是同一条
					poiResult = result;
					poiItems = poiResult.getPois();// 取得当前页的poiitem数据，页数从数字0开始
					List<SuggestionCity> suggestionCities = poiResult
							.getSearchSuggestionCitys();// 当搜索不到poiitem数据时，会有一些搜索建议，
					// Places found are appended. With no places but suggested cities nothing is
					// shown, and with neither a not-found toast appears.
					if (poiItems != null && poiItems.size() > 0) {
						placeList.addAll(poiItems);
						newproductAdapter.notifyDataSetChanged();
					} else if (suggestionCities != null
							&& suggestionCities.size() > 0) {
					} else {
						Toast.makeText(context, "对不起没有找到相关数据",
								Toast.LENGTH_SHORT).show();
					}
				}
			} else { 
				Toast.makeText(context, "对不起没有找到相关数据",
						Toast.LENGTH_SHORT).show();
			}
		}
		// Runs after every reply, dropped or not, so a pull's spinner always stops.
		mPullRefreshListView.onRefreshComplete();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the location client created in initLocation.
		locationClient.onDestroy();
	}

}
