/*
 * Shows a pageable, pull-to-refresh list of posts fetched from "/api/tryst/tryst_list", filtered
 * by a two-way radio choice and sent with the device's coordinates. On create it reads the stored
 * user id, token and IM token and connects the RongIM client to show an unread-message badge. It
 * then starts a one-shot AMap location fix and wires the views. Location results pass through
 * mHandler, which on the first fix stores the coordinates and loads page one; the page counter,
 * the shared skiList and skiModel.totalPage drive later loads. Each row can open a private chat
 * with the poster or a gallery of the post's pictures.
 */
package com.TalleVik.LoveSkating.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.TalleVik.LoveSkating.R;
import com.TalleVik.LoveSkating.SkiApplication;
import com.TalleVik.LoveSkating.client.ApplicationEnvironment;
import com.TalleVik.LoveSkating.client.BaseActivity;
import com.TalleVik.LoveSkating.client.LKAsyncHttpResponseHandler;
import com.TalleVik.LoveSkating.client.LKHttpRequest;
import com.TalleVik.LoveSkating.client.LKHttpRequestQueue;
import com.TalleVik.LoveSkating.client.LKHttpRequestQueueDone;
import com.TalleVik.LoveSkating.model.AddressModel;
import com.TalleVik.LoveSkating.model.BaseDateModel;
import com.TalleVik.LoveSkating.model.CityModel;
import com.TalleVik.LoveSkating.model.InfoModel;
import com.TalleVik.LoveSkating.model.SkiModel;
import com.TalleVik.LoveSkating.model.YueHuaModel;
import com.TalleVik.LoveSkating.model.YueHuaModelImage;
import com.TalleVik.LoveSkating.util.OnAreaClick;
import com.TalleVik.LoveSkating.util.Utils;
import com.TalleVik.LoveSkating.view.AreaHelper;
import com.TalleVik.LoveSkating.view.CircleImageView;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.meetme.android.horizontallistview.HorizontalListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YueHuaActivity extends BaseActivity implements AMapLocationListener{

	/**
	 * Radio group whose two buttons switch the post filter between type "0" and type "1" and
	 * reload from page one.
	 */
	public RadioGroup all;
	/**
	 * Currently selected area id, set from the area popup or the open-area response and also saved
	 * under the "area_content" preference.
	 */
	public String area_id;

	private Context context;
	private ImageView back;
	private TextView user_name;
	private PullToRefreshListView mPullRefreshListView;
	private ListView listview;
	private LinearLayout hangyedongtai;
	private LinearLayout hangyejiaoliuid;
	private LinearLayout youhuiid;
	private LinearLayout yangshoubiaozhunid;
	List<InfoModel> infoList = new ArrayList<InfoModel>();
	private BaseDateModel<InfoModel> baseModel = new BaseDateModel<InfoModel>();
	public ImageView btn_back;
	private TextView area_name;
	private AreaHelper select_pop_view;
	public ImageView message_icon_id;
	/**
	 * Read once in init() from preferences; an empty uid means no user is logged in, which the
	 * message icon checks.
	 */
	private String uid,token;
	/**
	 * Decides what a location fix does: "1" (the start value) stores the coordinates and loads the
	 * list, while "2", set when the area label is tapped, only updates the city name.
	 */
	public String type_type="1";
	ArrayList<CityModel> cityList = new ArrayList<CityModel>();
	/**
	 * Backing list for NewProductAdapter; the data handlers replace or extend it in place and then
	 * notify the adapter.
	 */
	ArrayList<YueHuaModel> skiList = new ArrayList<YueHuaModel>();
	/**
	 * Holds the last parsed page response; its totalPage is what the pull-up handler compares page
	 * against.
	 */
	private BaseDateModel<YueHuaModel> skiModel = new BaseDateModel<YueHuaModel>();
	private NewProductAdapter newproductAdapter;
	public String imtoken;
	/**
	 * Page size sent as "pageSize" with every list request.
	 */
	private int pagesize=10;
	/**
	 * Next page to request, starting at 1; each successful load increments it, so after page one
	 * arrives it is 2.
	 */
	private int page=1;
	/**
	 * Default coordinates sent with requests until a successful location fix overwrites lng and
	 * lat.
	 */
	public String lng="116.464285";
	public String lat="39.889858";
	public ImageView send_bg;
	private AMapLocationClient locationClient = null;
	private AMapLocationClientOption locationOption = null;
	/**
	 * Filter value sent as "type" in list requests; "1" matches the second radio button.
	 */
	public String type="1";
	/**
	 * Order matters: init() must read uid, token and the IM token before any request uses them,
	 * and initLocation() sends message 0, which touches area_name, so the views must be found in
	 * the same pass.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yuehua);
		context = this;
		init();
		initLocation();
		initViews();
		initEvents();
		// The receiver stays registered until onDestroy unregisters it.
		mTabReceiver = new TabReceiver();
		IntentFilter filter = new IntentFilter(ACTION_TAB_INDEX);
		registerReceiver(mTabReceiver, filter);
	}

	/**
	 * Loads the stored credentials, using "" when a key is absent, then connects to the IM service
	 * with the IM token to fetch the unread count.
	 */
	public void init(){
		uid= ApplicationEnvironment.getInstance()
				.getPreferences().getString("user_id", "");
		token=ApplicationEnvironment.getInstance()
				.getPreferences().getString("token", "");
		imtoken= ApplicationEnvironment.getInstance()
				.getPreferences().getString("im_token", "");
		connectMessage(imtoken);
	}
	/**
	 * Finds the views, sets up pull-to-refresh paging, the list adapter, the area popup and the
	 * filter radio group.
	 */
	private void initViews() {
		btn_back=(ImageView) findViewById(R.id.btn_back);
		message_icon_id=(ImageView) findViewById(R.id.message_icon_id);
		send_bg=(ImageView) findViewById(R.id.send_bg);
		area_name=(TextView) findViewById(R.id.area_id);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_listll);
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				page=1;
				skiList.clear();
				newproductAdapter.notifyDataSetChanged();
				getDate(area_id);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if(page>skiModel.totalPage){
					Toast.makeText(context,"已经最后一页",Toast.LENGTH_SHORT).show();
					mPullRefreshListView.postDelayed(new Runnable() {
						@Override
						public void run() {
							mPullRefreshListView.onRefreshComplete();
						}
					}, 1000);
				}else{
					getDateMore(area_id);
				}
			}
		});
		mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
			}
		});
		// 设置下拉刷新模式，BOTH是同时支持上拉下拉
		mPullRefreshListView.setMode(
				mPullRefreshListView.getMode() == PullToRefreshBase.Mode.BOTH ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.BOTH);
		listview = mPullRefreshListView.getRefreshableView();
		newproductAdapter = new NewProductAdapter(context);
		listview.setAdapter(newproductAdapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			}
		});
		// The popup receives cityList itself, the same list object that getAreaHandler later
		// clears and refills in place.
		select_pop_view = new AreaHelper(context, area_name, new OnAreaClick() {
			@Override
			public void onPopupMenuClick(CityModel itemModel) {
				area_name.setText(itemModel.name);
				area_id=itemModel.id;
				SharedPreferences.Editor editor = ApplicationEnvironment
						.getInstance().getPreferences().edit();
				editor.putString("area_content", area_id);
				editor.commit();
				page=1;
				getDate(area_id);
			}
		},cityList,MyDisscussListner);
		all=(RadioGroup) findViewById(R.id.all);
		all.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
				// Both branches reset paging and empty the list before requesting, so rows from
				// the other filter are never mixed with the new ones.
				switch (checkedId){
					case R.id.one:
						type="0";
						page=1;
						skiList.clear();
						newproductAdapter.notifyDataSetChanged();
						getDate(area_id);
						break;
					case R.id.two:
						type="1";
						page=1;
						skiList.clear();
						newproductAdapter.notifyDataSetChanged();
						getDate(area_id);
						break;
				}
			}
		});
	}
	public PopupWindow.OnDismissListener MyDisscussListner = new PopupWindow.OnDismissListener() {
		//Popuwindow的消失事件
		@Override
		public void onDismiss() {
		}
	};
	/**
	 * One shared click listener for the back button, area label, post button and message icon,
	 * dispatched by view id.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.btn_back:
					finish();
					break;
				case R.id.area_id:
					// Tapping the area label asks for a fresh fix with type_type "2", so the
					// result only refreshes the city name and leaves lng, lat and the list alone;
					// message 0 shows the locating text meanwhile.
					if(locationClient!=null) {
						type_type="2";
						locationClient.startLocation();
						mHandler.sendEmptyMessage(0);
					}
					break;
				case R.id.send_bg:
					// Passes the current coordinates to the post screen as strings.
					Intent intentSend=new Intent(context,SendActivity.class);
					intentSend.putExtra("lng",lng);
					intentSend.putExtra("lat",lat);
					startActivity(intentSend);
					break;
				case R.id.message_icon_id:
					// Without a logged-in user the login screen opens; otherwise the IM connection
					// is made and, on success, the conversation list opens.
					if(uid.length()==0){
						Intent intent=new Intent(context,LoginUpdateActivity.class);
						startActivity(intent);
					}else{
						connect(imtoken);
					}
					break;
				default:
					break;
			}
		}
	};
	/**
	 * Connects to RongIM only when the running process name equals the package name, which is the
	 * app's main process; on success it asks for the total unread count, delivered to callback.
	 */
	private void connectMessage(String token) {
		if (getApplicationInfo().packageName.equals(SkiApplication.getCurProcessName(getApplicationContext()))) {
			RongIM.connect(token, new RongIMClient.ConnectCallback() {
				@Override
				public void onTokenIncorrect() {
					Log.d("LoginActivity", "--onTokenIncorrect");
				}
				@Override
				public void onSuccess(String userid) {
					Log.d("LoginActivity", "--onSuccess" + userid);
					if (RongIM.getInstance() == null) {
						return;
					} else if (RongIM.getInstance() != null) {
						RongIM.getInstance()
								.getRongIMClient().getTotalUnreadCount(callback);
					}
				}
				@Override
				public void onError(final RongIMClient.ErrorCode errorCode) {
					Log.d("LoginActivity", "--onError" + errorCode);
				}
			});
		}
	}
	/**
	 * Shows the highlighted message icon when the unread count is above zero and the plain icon
	 * otherwise; errors leave the icon as it is.
	 */
	RongIMClient.ResultCallback<Integer> callback=new RongIMClient.ResultCallback<Integer>() {
		@Override
		public void onSuccess(Integer integer) {
			if(integer>0){
				message_icon_id.setImageResource(R.drawable.message_icn_show);
			}else{
				message_icon_id.setImageResource(R.drawable.message_icn);
			}
		}

		@Override
		public void onError(RongIMClient.ErrorCode errorCode) {

		}
	};
	/**
	 * Same main-process check as connectMessage, but a successful connection opens
	 * ConversationMainActivity.
	 */
	private void connect(String token) {
		if (getApplicationInfo().packageName.equals(SkiApplication.getCurProcessName(getApplicationContext()))) {
			RongIM.connect(token, new RongIMClient.ConnectCallback() {
				@Override
				public void onTokenIncorrect() {
					Log.d("LoginActivity", "--onTokenIncorrect");
				}

				@Override
				public void onSuccess(String userid) {
					Intent intent=new Intent(context,ConversationMainActivity.class);
					startActivity(intent);
				}

				@Override
				public void onError(final RongIMClient.ErrorCode errorCode) {
					Log.d("LoginActivity", "--onError" + errorCode);
				}
			});
		}
	}
	private void initEvents() {
		area_name.setOnClickListener(onClickListener);
		send_bg.setOnClickListener(onClickListener);
		message_icon_id.setOnClickListener(onClickListener);
		btn_back.setOnClickListener(onClickListener);
	}
	@Override
	protected void onResume() {
		super.onResume();
		if(RongIM.getInstance()!=null&&RongIM.getInstance().getRongIMClient()!=null){
			RongIM.getInstance()
					.getRongIMClient().getTotalUnreadCount(callback);
		}
	}
	/**
	 * Created on the main thread during construction, so location results posted from
	 * onLocationChanged are handled where views can be changed. Message 0 shows the locating text,
	 * 1 carries an AMapLocation, 3 shows the unread icon.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
				//开始定位
				case 0:
					area_name.setText("正在定位...");
					break;
				//定位完成
				case 1:
					AMapLocation loc = (AMapLocation) msg.obj;
					Utils.getLocationStr(loc);
					// An error code of 0 means the fix succeeded; any other code shows the failure
					// text, a toast asking for location permission, and closes the activity.
					if(loc.getErrorCode()==0){
						// First fix only: coordinates become strings, startModel records them, the
						// city name replaces the label and the first page is loaded.
						if(type_type.equals("1")){
							lng=String.valueOf(loc.getLongitude());
							lat=String.valueOf(loc.getLatitude());
							startModel = new AddressModel(lng,lat);
							area_name.setText(loc.getCity());
							getDate(area_id);
							break;
						}else{
							area_name.setText(loc.getCity());
						}
						break;
					}else{
						area_name.setText("定位失败");
						Toast.makeText(context, "定位失败，请授权定位功能", Toast.LENGTH_SHORT).show();
						finish();
					}

					break;
				case 3:
					message_icon_id.setImageResource(R.drawable.message_icn_show);
					break;
				default:
					break;
			}
		}
	};
	/**
	 * Configures a one-shot, high-accuracy fix that includes address data, so getCity() has a
	 * value, registers this activity as listener and starts it; message 0 puts up the locating
	 * text right away.
	 */
	public void initLocation(){
		//初始化client
		locationClient = new AMapLocationClient(getApplicationContext());
		locationOption = new AMapLocationClientOption();
		// 设置定位模式为高精度模式
		locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		//设置只定位一次
		locationOption.setOnceLocation(true);
		locationOption.setNeedAddress(true);
		//设置定位监听
		locationClient.setLocationListener(this);
		locationClient.setLocationOption(locationOption);
		locationClient.startLocation();
		mHandler.sendEmptyMessage(0);
	}
	/**
	 * Releases the client and clears both references, so later null checks such as the area-label
	 * click skip location work.
	 */
	private void destroyLocation() {
		if (null != locationClient) {
			/**
			 * 如果AMapLocationClient是在当前Activity实例化的，
			 * 在Activity的onDestroy中一定要执行AMapLocationClient的onDestroy
			 */
			locationClient.onDestroy();
			locationClient = null;
			locationOption = null;
		}

	}
	@Override
	public void onLocationChanged(AMapLocation loc) {
		if(loc!=null){
			// obtainMessage reuses a pooled Message; what = 1 routes it to the fix-handling branch
			// of mHandler.
			Message msg = mHandler.obtainMessage();
			msg.obj = loc;
			msg.what = 1;
			mHandler.sendMessage(msg);
		}else{
			area_name.setText("定位失败");
			Toast.makeText(context, "定位失败，请授权定位功能", Toast.LENGTH_SHORT).show();
			finish();
		}

	}
	/**
	 * Posts uid, token and the current coordinates to "/api/tryst/update_grid"; a null message
	 * passed to executeQueue is used here where the other requests pass loading text.
	 */
	private void updateLocation() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("uid", uid);
		map.put("token", token);
		map.put("lng",lng);
		map.put("lat",lat);
		HashMap<String, Object> mapend = new HashMap<String, Object>();
		mapend.put("methodName", "/api/tryst/update_grid");
		mapend.put("paramName", map);
		LKHttpRequest request = new LKHttpRequest(mapend, getUpdateHandler());
		new LKHttpRequestQueue().addHttpRequest(request).executeQueue(
				null, new LKHttpRequestQueueDone() {
					@Override
					public void onComplete() {
						super.onComplete();
					}
				});
	}
	/**
	 * Parses the response as JSON and reads "code", printing the stack trace when parsing fails.
	 */
	private LKAsyncHttpResponseHandler getUpdateHandler() {
		return new LKAsyncHttpResponseHandler() {
			@Override
			public void successAction(Object obj) {
				String json = (String) obj;
				try {
					JSONObject job = new JSONObject(json);
					job.getString("code");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}




	private TabReceiver mTabReceiver;
	/**
	 * Action string the receiver listens for; any broadcast with it switches the message icon to
	 * its unread look.
	 */
	public static String ACTION_TAB_INDEX="recieve_massage";
	class TabReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context ctx, Intent intent) {
			message_icon_id.setImageResource(R.drawable.message_icn_show);
		}
	}
	/**
	 * Coordinates of the first successful fix, built in mHandler.
	 */
	public AddressModel startModel;
	/**
	 * Requests the areas open near the current coordinates from "/api/rink/open_area";
	 * getAreaHandler handles the reply.
	 */
	private void doGetArea(){
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("uid", uid);
		map.put("token", token);
		map.put("lng",lng);
		map.put("lat",lat);
		HashMap<String, Object> mapend = new HashMap<String, Object>();
		mapend.put("methodName", "/api/rink/open_area");
		mapend.put("paramName", map);
		LKHttpRequest request = new LKHttpRequest(mapend, getAreaHandler());
		new LKHttpRequestQueue().addHttpRequest(request).executeQueue(
				"正在登录请稍候...", new LKHttpRequestQueueDone() {
					@Override
					public void onComplete() {
						super.onComplete();
					}
				});
	}

	private LKAsyncHttpResponseHandler getAreaHandler() {
		return new LKAsyncHttpResponseHandler() {
			@Override
			public void successAction(Object obj) {
				String json = (String) obj;
				try {
					JSONObject job = new JSONObject(json);
					String succ = job.getString("code");
					// On code "0", the rs array is parsed into CityModel items and copied into
					// cityList. The loop has no break, so when several entries have is_default "1"
					// the last one wins. That area is shown, saved under "area_content" and used
					// for a page load.
					if (succ.equals("0")) {
						JSONArray array = job.getJSONArray("rs");
						Gson gson = new GsonBuilder().disableHtmlEscaping().create();
						ArrayList<CityModel> list = gson.fromJson(array.toString(), new TypeToken<ArrayList<CityModel>>() {}.getType());
						cityList.clear();
						cityList.addAll(list);
						CityModel selectModel = null;
						for (int i = 0; i < list.size(); i++) {
							CityModel model = list.get(i);
							if (model.is_default.equals("1")) {
								selectModel = model;
							}
						}
						area_id=selectModel.id;
						area_name.setText(selectModel.name);
						SharedPreferences.Editor editor = ApplicationEnvironment
								.getInstance().getPreferences().edit();
						editor.putString("area_content", area_id);
						editor.commit();
						getDate(area_id);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}
	/**
	 * Requests a rink list page from "/api/rink/rink_list"; note the keys "lon" and "pagesize"
	 * here differ from the "lng" and "pageSize" used by the post requests.
	 */
	public void getAreaDate(String area_id){
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("lat",lat);
		map.put("lon",lng);
		map.put("page", page);
		map.put("area", area_id);
		map.put("pagesize", pagesize);
		map.put("uid", uid);
		map.put("token", token);
		HashMap<String, Object> mapend = new HashMap<String, Object>();
		mapend.put("methodName", "/api/rink/rink_list");
		mapend.put("paramName", map);
		LKHttpRequest request = new LKHttpRequest(mapend, getHandler());
		new LKHttpRequestQueue().addHttpRequest(request).executeQueue(
				"正在登录请稍候...", new LKHttpRequestQueueDone() {
					@Override
					public void onComplete() {
						super.onComplete();
					}
				});
	}


	/**
	 * On code "0" it replaces skiList with the rs list and advances page; any other code shows the
	 * server's "msg" in a toast.
	 */
	private LKAsyncHttpResponseHandler getHandler() {
		return new LKAsyncHttpResponseHandler() {
			@Override
			public void successAction(Object obj) {
				String json = (String) obj;
				try {
					JSONObject object = new JSONObject(json);
					String code = object.getString("code");
					if (code.equals("0")) {
						JSONObject jsonObject = object.getJSONObject("rs");
						Gson gson = new GsonBuilder().disableHtmlEscaping().create();
						skiList.clear();
						skiModel = gson.fromJson(jsonObject.toString(),new TypeToken<BaseDateModel<SkiModel>>() {}.getType());
						skiList.addAll(skiModel.list);
						page++;
					}else{
						Toast.makeText(context,object.getString("msg"),Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		};
	}
	/**
	 * Builds the first-page request for the post list with coordinates, filter type, page and
	 * credentials; the reply goes to getDataHandler, which replaces the rows.
	 */
	public void getDate(String area_id){
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("lat", lat);
		map.put("lng", lng);
		map.put("uid", uid);
		map.put("type",type);
		map.put("page", page);
		map.put("pageSize", pagesize);
		map.put("token", token);
		HashMap<String, Object> mapend = new HashMap<String, Object>();
		mapend.put("methodName", "/api/tryst/tryst_list");
		mapend.put("paramName", map);
		LKHttpRequest request = new LKHttpRequest(mapend, getDataHandler());
		new LKHttpRequestQueue().addHttpRequest(request).executeQueue(
				"正在登录请稍候...", new LKHttpRequestQueueDone() {
					@Override
					public void onComplete() {
						super.onComplete();
					}
				});
	}
	/**
	 * Code "0" replaces the rows with the new page, refreshes the adapter and advances page. Every
	 * path, including a server error and a JSON failure, calls onRefreshComplete so the pull
	 * indicator never stays open.
	 */
	private LKAsyncHttpResponseHandler getDataHandler() {
		return new LKAsyncHttpResponseHandler() {
			@Override
			public void successAction(Object obj) {
				String json = (String) obj;
				try {
					JSONObject object = new JSONObject(json);
					String code = object.getString("code");
					if (code.equals("0")) {
						JSONObject jsonObject = object.getJSONObject("rs");
						Gson gson = new GsonBuilder().disableHtmlEscaping().create();
						skiList.clear();
						skiModel = gson.fromJson(jsonObject.toString(),new TypeToken<BaseDateModel<YueHuaModel>>() {}.getType());
						skiList.addAll(skiModel.list);
						newproductAdapter.notifyDataSetChanged();
						mPullRefreshListView.onRefreshComplete();
						page++;
					}else{
						Toast.makeText(context,object.getString("msg"),Toast.LENGTH_SHORT).show();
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
	 * Same request as getDate but handled by getDataHandlerMore, which appends instead of
	 * replacing; the page value sent is whatever the previous load advanced it to.
	 */
	public void getDateMore(String area_id){
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("lat", lat);
		map.put("lng", lng);
		map.put("uid", uid);
		map.put("type",type);
		map.put("page", page);
		map.put("pageSize", pagesize);
		map.put("token", token);
		HashMap<String, Object> mapend = new HashMap<String, Object>();
		mapend.put("methodName", "/api/tryst/tryst_list");
		mapend.put("paramName", map);
		LKHttpRequest request = new LKHttpRequest(mapend, getDataHandlerMore());
		new LKHttpRequestQueue().addHttpRequest(request).executeQueue(
				"正在登录请稍候...", new LKHttpRequestQueueDone() {
					@Override
					public void onComplete() {
						super.onComplete();
					}
				});
	}
	private LKAsyncHttpResponseHandler getDataHandlerMore() {
		return new LKAsyncHttpResponseHandler() {
			@Override
			public void successAction(Object obj) {
				String json = (String) obj;
				try {
					JSONObject object = new JSONObject(json);
					String code = object.getString("code");
					// Appends without clearing and overwrites skiModel, so totalPage comes from
					// the latest response; page then moves on for the next pull-up.
					if (code.equals("0")) {
						JSONObject jsonObject = object.getJSONObject("rs");
						Gson gson = new GsonBuilder().disableHtmlEscaping().create();
						skiModel = gson.fromJson(jsonObject.toString(),new TypeToken<BaseDateModel<YueHuaModel>>() {}.getType());
						skiList.addAll(skiModel.list);
						newproductAdapter.notifyDataSetChanged();
						mPullRefreshListView.onRefreshComplete();
						page++;
					}else{
						Toast.makeText(context,object.getString("msg"),Toast.LENGTH_SHORT).show();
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
	 * Row adapter over skiList. Count and items are read live from the list, so any change to
	 * skiList must be followed by notifyDataSetChanged before the list view lays out again.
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

		/**
		 * Reuses the row's AdapterViews through the view tag to avoid repeated findViewById, then
		 * binds every field of the post at position, since a recycled row still shows the previous
		 * post.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			AdapterViews views = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.yuehua_list_item, null);
				views = new AdapterViews();
				views.y_name = (TextView) convertView.findViewById(R.id.y_name);
				views.y_image = (CircleImageView) convertView
						.findViewById(R.id.y_image);
				views.y_sex = (TextView) convertView
						.findViewById(R.id.y_sex);
				views.y_title=(TextView) convertView
						.findViewById(R.id.y_title);
				views.y_message=(ImageView)convertView
						.findViewById(R.id.y_message);
				views.y_address=(TextView) convertView
						.findViewById(R.id.y_address);
				views.y_date=(TextView) convertView
						.findViewById(R.id.y_date);
				views.y_type=(TextView) convertView
						.findViewById(R.id.y_type);
				views.y_distance=(TextView) convertView
						.findViewById(R.id.y_distance);
				views.y_content=(TextView) convertView
						.findViewById(R.id.y_content);
				views.teachvedioid=(HorizontalListView) convertView.findViewById(R.id.teachvedioid);
				convertView.setTag(views);
			}else {
				views = (AdapterViews) convertView.getTag();
			}
			final YueHuaModel infoModel = skiList.get(position);
			views.y_name.setText(infoModel.name);
			// The sex badge is hidden when either sex or age is empty; "1" uses the male
			// background and icon, "2" the female ones, each with the age as text.
			if(infoModel.sex.length()==0||infoModel.age.length()==0){
				views.y_sex.setVisibility(View.GONE);
			}else{
				views.y_sex.setVisibility(View.VISIBLE);
				if(infoModel.sex.equals("1")){
					views.y_sex.setBackgroundResource(R.drawable.show_mal_bg);
					views.y_sex.setText(""+infoModel.age);
					Drawable drawableLeft = YueHuaActivity.this.getResources().getDrawable(R.drawable.male_bg);
					// Bounds must be set explicitly because setCompoundDrawables, unlike the
					// intrinsic-bounds variant, draws nothing for a drawable with empty bounds.
					drawableLeft.setBounds(0,0,drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());//要显示的宽度 高度
					views.y_sex.setCompoundDrawables(drawableLeft,null,null,null);

				}else if(infoModel.sex.equals("2")){
					views.y_sex.setBackgroundResource(R.drawable.show_femal_bg);
					views.y_sex.setText(""+infoModel.age);
					Drawable drawableLeft = YueHuaActivity.this.getResources().getDrawable(R.drawable.femal_bg);
					drawableLeft.setBounds(0,0,drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());//要显示的宽度 高度
					views.y_sex.setCompoundDrawables(drawableLeft,null,null,null);
				}
			}
			views.y_title.setText(infoModel.tryst_title);
			views.y_address.setText(infoModel.address);
			views.y_date.setText(infoModel.tryst_time);
			// Starts a private chat with the poster's IM id, using the poster's name as the title,
			// when the IM instance exists.
			views.y_message.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (RongIM.getInstance() != null) {
						RongIM.getInstance().startPrivateChat(context, infoModel.im_id, infoModel.name);
					}
				}
			});
			views.y_distance.setText(infoModel.distance);
			// A cost value of "1" shows "Cost: AA"; any other value shows "Cost: my treat".
			if(infoModel.tryst_cost.equals("1")){
				views.y_type.setText("费用：AA");
			}else{
				views.y_type.setText("费用：我请客");
			}
			if(infoModel.tryst_remark==null||infoModel.tryst_remark.length()==0){
				views.y_content.setVisibility(View.GONE);
			}else{
				views.y_content.setVisibility(View.VISIBLE);
				views.y_content.setText(infoModel.tryst_remark);
			}
			// Each row with pictures gets its own strip adapter over the post's picture list; rows
			// without pictures hide the strip, and setFocusable(false) on the strip keeps the
			// outer row clickable.
			if(infoModel.tryPics!=null&&infoModel.tryPics.size()!=0){
				views.teachvedioid.setVisibility(View.VISIBLE);
				TeachVideoAdapter teacherItemCourseAdapter=new TeachVideoAdapter(context,infoModel.tryPics);
				views.teachvedioid.setAdapter(teacherItemCourseAdapter);
				teacherItemCourseAdapter.notifyDataSetChanged();
				views.teachvedioid.setFocusable(false);
			}else{
				views.teachvedioid.setVisibility(View.GONE);
			}
			// Collects the picture URLs in order so the gallery receives the whole set plus the
			// tapped index; with three pictures, tapping the second sends position 1 and all three
			// URLs.
			final ArrayList<String> list = new ArrayList<>();
			if(infoModel.tryPics!=null){
				for(YueHuaModelImage model:infoModel.tryPics){
					list.add(model.tryst_skate_pic);
				}
			}
			views.teachvedioid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					final YueHuaModelImage model = (YueHuaModelImage) parent.getAdapter().getItem(position);
					Intent intent=new Intent(context,GalleryImagesActivity.class);
					intent.putExtra("position",position);
					intent.putExtra("list",list);
					context.startActivity(intent);
				}
			});
			// Loads the avatar with the app icon for empty, failed and in-progress loads, cached
			// in memory, EXIF orientation applied and corners rounded by 3 pixels.
			ImageLoader.getInstance().displayImage(infoModel.pic, views.y_image, new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.app_icon).showImageOnFail(R.drawable.app_icon)
					.showImageOnLoading(R.drawable.app_icon).cacheInMemory(true).considerExifParams(true).displayer(new RoundedBitmapDisplayer(3))
					.build(), null);
			return convertView;
		}
		/**
		 * Holder for one row's child views, stored as the row's tag.
		 */
		public class AdapterViews {
			public TextView y_name,y_sex,y_type,y_title,y_address,y_date,y_distance,y_content;
			public CircleImageView y_image;
			public HorizontalListView teachvedioid;
			public ImageView y_message;
			public TextView ski_address;
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (locationClient != null) {
			/**
			 * 如果AMapLocationClient是在当前Activity实例化的，
			 * 在Activity的onDestroy中一定要执行AMapLocationClient的onDestroy
			 */
			locationClient.onDestroy();
			locationClient = null;
			locationOption = null;
		}
		if(mTabReceiver!=null) {
			this.unregisterReceiver(mTabReceiver);
		}
	}

	/**
	 * Adapter for the horizontal picture strip in one row; it keeps the list it was given rather
	 * than a copy, so its items are the post's own YueHuaModelImage objects.
	 */
	private class TeachVideoAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		public ArrayList<YueHuaModelImage> imageList = new ArrayList<>();
		TeachVideoAdapter(Context context,ArrayList<YueHuaModelImage> imagelist) {
			inflater = LayoutInflater.from(context);
			imageList = imagelist;
		}

		@Override
		public int getCount() {
			return imageList.size();
		}

		@Override
		public Object getItem(int position) {
			return imageList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Same view-holder reuse as the row adapter; each cell shows one picture URL with the same
		 * loading options as the avatar.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.activity_item_gallery_other, null);
				holder = new ViewHolder();
				holder.imageView = (ImageView) convertView .findViewById(R.id.img);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final YueHuaModelImage model = imageList.get(position);

			ImageLoader.getInstance().displayImage(model.tryst_skate_pic, holder.imageView, new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.app_icon).showImageOnFail(R.drawable.app_icon)
					.showImageOnLoading(R.drawable.app_icon).cacheInMemory(true).considerExifParams(true).displayer(new RoundedBitmapDisplayer(3))
					.build(), null);
			return convertView;
		}

		/**
		 * Holds the single image view of one strip cell.
		 */
		public class ViewHolder {
			public ImageView imageView;
		}
	}
}
