/*
 * Shows nearby rinks both as markers on an AMap 2D map and as tabbed pages in a ViewPager, and
 * keeps the two in step. init and setUpMap register the activity as the map's location source.
 * AMap then calls activate, which starts an AMapLocationClient that reports to onLocationChanged.
 * Each location fix stores the coordinates and calls getDate, which posts them with the stored uid
 * and token. getDataHandler then rebuilds skiList, the MarkerOptions in list, the map markers and
 * the pager adapter. skiList and list share one index, so selecting a page highlights the marker
 * at the same index and centers the map on that rink.
 */
package com.TalleVik.LoveSkating.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.TalleVik.LoveSkating.R;
import com.TalleVik.LoveSkating.client.ApplicationEnvironment;
import com.TalleVik.LoveSkating.client.BaseActivity;
import com.TalleVik.LoveSkating.client.LKAsyncHttpResponseHandler;
import com.TalleVik.LoveSkating.client.LKHttpRequest;
import com.TalleVik.LoveSkating.client.LKHttpRequestQueue;
import com.TalleVik.LoveSkating.client.LKHttpRequestQueueDone;
import com.TalleVik.LoveSkating.model.BaseDateModel;
import com.TalleVik.LoveSkating.model.SkiModel;
import com.TalleVik.LoveSkating.view.SkiItemShow;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 附近冰场
 */
public class NeiborSkiActivity extends BaseActivity implements LocationSource,
		AMapLocationListener,AMap.OnInfoWindowClickListener,AMap.OnMarkerClickListener {
	private MapView mapView;
	private AMap aMap;
	private LocationSource.OnLocationChangedListener mListener;
	private ImageView back;
	private Context context;
	/**
	 * Rinks from the latest successful reply; its index is the pager position, and getDataHandler
	 * builds list in this same order.
	 */
	List<SkiModel> skiList=new ArrayList<SkiModel>();
	FragmentStatePagerAdapter adapter;
	private BaseDateModel<SkiModel> baseModel=new BaseDateModel<SkiModel>();
	/**
	 * page stays 1 and pagesize stays 50, so every request asks for the first 50 rinks only.
	 */
	private int pagesize=50;
	private int page=1;
	ViewPager pager;
	TabPageIndicator indicator;
	/**
	 * Empty until the first location fix, after which onLocationChanged fills it with
	 * String.valueOf of a double.
	 */
	private String lat="";
	private String lon="";
	private String uid;
	private String token;
	/**
	 * Last known device position, kept so onPageSelected can redraw the location marker after
	 * aMap.clear() removes it.
	 */
	private LatLng locationlng;
	/**
	 * Holds the MarkerOptions for each rink in skiList order, so markers can be redrawn later with
	 * a different highlighted icon.
	 */
	List<MarkerOptions> list=new ArrayList<MarkerOptions>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_neibor_ski);
		context=this;
		mapView = (MapView) findViewById(R.id.map);
		// The MapView must get the saved state before init() calls getMap(); the lifecycle methods
		// below forward each later event the same way.
		mapView.onCreate(savedInstanceState);// 此方法必须重写
		init();
		initParam();
		back=(ImageView)findViewById(R.id.openmenuid);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		pager=(ViewPager) findViewById(R.id.pager);
		indicator=(TabPageIndicator) findViewById(R.id.indicator);
	}
	
	/**
	 * Sends the API path under "methodName" and the query under "paramName"; the reply goes to
	 * getDataHandler. Each location fix calls this, so every fix reloads the list.
	 */
	public void getDate(){
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("lat", lat);
			map.put("lon", lon);
			map.put("page", page);
			map.put("pagesize", pagesize);
			map.put("uid", uid);
			map.put("token", token);
		
			HashMap<String, Object> mapend = new HashMap<String, Object>();
			mapend.put("methodName", "/api/rink/rink_list");
			mapend.put("paramName", map);

			LKHttpRequest req = new LKHttpRequest(mapend, getDataHandler());
			new LKHttpRequestQueue().addHttpRequest(req).executeQueue("正在登录请稍候...",
					new LKHttpRequestQueueDone() {
						@Override
						public void onComplete() {
							super.onComplete();
						}
					});
	}
	
	private LKAsyncHttpResponseHandler getDataHandler() {
		return new LKAsyncHttpResponseHandler() {
			@Override
			public void successAction(Object obj) {
				String json = (String) obj;
				
				try {
					JSONObject object=new JSONObject(json);
					// Code "0" means success; any other code shows the server's msg as a toast and
					// leaves the current markers and pages untouched.
					String code=object.getString("code");
					if (code.equals("0")) {
						JSONObject jsonObject=object.getJSONObject("rs");
						Gson gson = new GsonBuilder().disableHtmlEscaping().create();
						// The TypeToken keeps the generic argument, so Gson fills baseModel.list
						// with SkiModel objects.
						baseModel = gson.fromJson(jsonObject.toString(), new TypeToken<BaseDateModel<SkiModel>>(){}.getType());
						skiList.clear();
						list.clear();
						// Removes the previous reply's markers before new ones are added, so a
						// reload never shows stale rinks.
						aMap.clear();
						skiList.addAll(baseModel.list);
						for (int i = 0; i < skiList.size(); i++) {
							SkiModel skiModel=skiList.get(i);
							String latitude=skiModel.latitude;
							// An empty coordinate becomes "0" so parseDouble gets a number; that
							// rink's marker then sits at latitude or longitude 0.
							if (latitude.length()==0) {
								latitude="0";
							}
							String longitude=skiModel.longitude;
							if (longitude.length()==0) {
								longitude="0";
							}
							Double lan=Double.parseDouble(latitude);
							Double lon=Double.parseDouble(longitude);
							LatLng latlng=new LatLng(lan,lon);
							String title=skiModel.name;
							MarkerOptions option=new MarkerOptions();
							// Only the first rink gets the highlighted icon, matching the pager,
							// which is set to item 0 below.
							if (i==0) {
								option.anchor(0.5f, 0.5f).position(latlng).title(title).icon(BitmapDescriptorFactory.fromResource(R.drawable.pic_ditu_h));
							}else {
								option.anchor(0.5f, 0.5f).position(latlng).title(title).icon(BitmapDescriptorFactory.fromResource(R.drawable.pic_ditu_n));
							}
							// Insert at index i so list and skiList line up; the clear() calls above
							// keep duplicates out when a new location triggers another load.
							list.add(i, option);
							aMap.addMarker(option);
						}

						// A new adapter on each reply makes the pager and tabs show the fresh
						// skiList; it keeps no fragment of the old one.
						adapter=new SkiPagerAdapter(getSupportFragmentManager());
						
						pager.setAdapter(adapter);
				        indicator.setVisibility(View.VISIBLE); 
				        // The page listener is attached before setViewPager, so marker
				        // highlighting follows both tab taps and swipes.
				        indicator.setOnPageChangeListener(onPageChangeListener);  
				        indicator.setViewPager(pager);  
				        indicator.setCurrentItem(0);  
					}else {
						Toast.makeText(context, object.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}

		};
	}
	
public void initParam() {
		
		// uid and token fall back to empty strings when nothing is stored; getDate sends them as
		// they are.
		SharedPreferences sf=ApplicationEnvironment.getInstance().getPreferences();
		uid=sf.getString("user_id", "");
		token=sf.getString("token", "");
	}
	/**
	 * 初始化AMap对象
	 */
	private void init() {
		// The null check makes the map setup run only once per activity instance.
		if (aMap == null) {
			aMap = mapView.getMap();
			setUpMap();
		}
	}

	/**
	 * 设置一些amap的属性
	 */
	private void setUpMap() {
		MyLocationStyle myLocationStyle = new MyLocationStyle();

		
		// 自定义系统定位蓝点
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory
				.fromResource(R.drawable.location_marker));
		// 自定义精度范围的圆形边框颜色
		myLocationStyle.strokeColor(Color.BLACK);
		// 设置圆形的填充颜色
		myLocationStyle.radiusFillColor(Color.argb(100, 0, 0, 180));
		// 自定义精度范围的圆形边框宽度
		 myLocationStyle.strokeWidth(1.0f);

		aMap.setMyLocationStyle(myLocationStyle);
		// Registering this activity as the LocationSource is what lets AMap call activate and
		// deactivate below.
		aMap.setLocationSource(this);// 设置定位监听
		aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
		aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
 
	}
	public android.support.v4.view.ViewPager.OnPageChangeListener onPageChangeListener = new android.support.v4.view.ViewPager.OnPageChangeListener() {
        
        @Override
        public void onPageSelected(int position) {
        	// Uses the page position as the skiList index and repeats the empty-to-"0" rule from
        	// getDataHandler. For example, selecting page 2 gives list[2] the pic_ditu_h icon and
        	// every other entry pic_ditu_n.
        	SkiModel skiModel = skiList.get(position);
			String latitude=skiModel.latitude;
			if (latitude.length()==0) {
				latitude="0";
			}
			String longitude=skiModel.longitude;
			if (longitude.length()==0) {
				longitude="0";
			}
			Double lan=Double.parseDouble(latitude);
			Double lon=Double.parseDouble(longitude);
			LatLng latlng=new LatLng(lan,lon);
			String title=skiModel.name;
			
			for (int i = 0; i < list.size(); i++) {
				MarkerOptions moption = list.get(i);
				if (i == position) {
					moption.icon(BitmapDescriptorFactory.fromResource(R.drawable.pic_ditu_h));
				} else {
					moption.icon(BitmapDescriptorFactory.fromResource(R.drawable.pic_ditu_n));
				}
			}
			// The new icons are set on the stored MarkerOptions rather than on the markers already
			// drawn. So all markers are cleared and added again, and the location marker has to be
			// re-added too.
			aMap.clear();

			for (int k = 0; k < list.size(); k++) {
				aMap.addMarker(list.get(k));
			}
			if (locationlng != null) { // 设定自定义图标
				aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).position(locationlng)
						.icon(BitmapDescriptorFactory.fromResource(R.drawable.location_marker)));
			}
			// Moves only the map center to the selected rink; the zoom level stays as it is.
			aMap.moveCamera(CameraUpdateFactory.changeLatLng(latlng));
        }
        
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }
        
        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };
	/**
	 * Reads skiList live, so its count and tab titles follow the list's current contents; getItem
	 * creates a new SkiItemShow for the rink at that position.
	 */
	class SkiPagerAdapter extends FragmentStatePagerAdapter{

		
		public SkiPagerAdapter(FragmentManager fm) {
            super(fm);  
        }
		
		
		@Override
		public Fragment getItem(int position) {
			Fragment fragment=new SkiItemShow(skiList.get(position));
			return fragment;
		}
		
		@Override
		public CharSequence getPageTitle(int position) {
			return skiList.get(position).name;
		}
		
		
		@Override
		public int getCount() {
			return skiList.size();
		}
		
		
	}
	/**
	 * 方法必须重写
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		// mListener is null after deactivate, so fixes that arrive then are ignored. Otherwise the
		// fix goes to the map's location dot and drives a new search.
		if (mListener != null && aLocation != null) {
			mListener.onLocationChanged(aLocation);// 显示系统小蓝点
			Double geoLat = aLocation.getLatitude();
			Double geoLng = aLocation.getLongitude();
			locationlng=new LatLng(geoLat, geoLng);
			lat=String.valueOf(geoLat);
			lon=String.valueOf(geoLng);
			getDate();
			
		}
	}

	/**
	 * 激活定位
	 */
	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		mListener = listener;
		// A new client is created on each activate, and it sends its fixes to onLocationChanged.
		AMapLocationClient locationClient = new AMapLocationClient(getApplicationContext());
		locationClient.setLocationListener(this);
		locationClient.startLocation();
	}

	/**
	 * 停止定位
	 */
	@Override
	public void deactivate() {
		mListener = null;
	}
	@Override
	public boolean onMarkerClick(Marker marker) {
		// Returning false leaves marker clicks to the map's default handling.
		return false;
	}
	@Override
	public void onInfoWindowClick(Marker marker) {
		Toast.makeText(context, "你点击了infoWindow窗口" + marker.getTitle(), Toast.LENGTH_SHORT)
				.show();
	}
}
