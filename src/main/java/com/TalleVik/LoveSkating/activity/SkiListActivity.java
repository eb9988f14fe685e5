/*
 * Shows a list of skating rinks with a banner carousel above it and a popup for choosing an area.
 * onCreate reads uid and token from preferences, starts a one-shot AMap location request and
 * builds the views, then requests the banners. The location callback stores lng/lat and calls
 * doGetArea. Its response fills cityList, picks the default area, saves it under "area_content"
 * and asks for the first rink page. The paging state (page, skiList, skiModel) is shared: getDate
 * appends pages, while getAreaDate, after a manual area pick, replaces the list. Both adapters
 * read the activity's lists directly, and tapping a rink or a banner opens SkiDetailActivity with
 * startModel and an id.
 */
package com.TalleVik.LoveSkating.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
import com.TalleVik.LoveSkating.model.SkiModel;
import com.TalleVik.LoveSkating.util.ListUtils;
import com.TalleVik.LoveSkating.util.OnAreaClick;
import com.TalleVik.LoveSkating.util.Utils;
import com.TalleVik.LoveSkating.view.AreaHelper;
import com.TalleVik.LoveSkating.view.AutoScrollViewPager;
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
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements AMapLocationListener so that initLocation can register the activity itself and
 * receive the fix in onLocationChanged.
 */
public class SkiListActivity extends BaseActivity implements AMapLocationListener{

    /**
     * Set to this activity in onCreate before any other step, since the adapters, AreaHelper and
     * Toasts all use it.
     */
    private Context context;
    /**
     * Read from preferences in init and sent with every request; it is an empty string when
     * nothing is stored.
     */
    private String uid;
    private String token;
    private ImageView back;
    private  TextView user_name , area_name;
    private GridView listview;
    private PullToRefreshScrollView scroll_data;
    /**
     * Sent as the "area" parameter of rink_list. It stays null until the area response finds a
     * default area or the user picks one, and a null value goes into the request map as is.
     */
    public String area_id;
    private AutoScrollViewPager viewPager;
    private PullToRefreshGridView mPullRefreshListView;
    //轮播广告
    List<InfoModel> infoList = new ArrayList<>();
    private BaseDateModel<InfoModel> baseModel = new BaseDateModel<InfoModel>();
    /**
     * The same list object is handed to ImagePagerAdapter, so the banner handler clears and
     * refills it in place rather than replacing it.
     */
    List<BannerModel> imageUrlList = new ArrayList<>();

    private CirclePageIndicator indicator;

    //适配器
    private NewProductAdapter newproductAdapter;
    /**
     * Reads skiList directly, so any change to skiList needs notifyDataSetChanged to show.
     */
    private NewProductAdapter skiAdapter;
    private ImagePagerAdapter imageAdatper;
    //地址弹出框
    private AreaHelper select_pop_view;
    /**
     * Passed to AreaHelper by reference, so refilling this list in getAreaHandler changes what the
     * popup offers.
     */
    ArrayList<CityModel> cityList=new ArrayList<CityModel>();

    private SkiListView skiListView ;

    /**
     * Rows shown by skiAdapter: getDataHandler appends each page to it, while getHandler clears it
     * before adding.
     */
    List<SkiModel> skiList = new ArrayList<>();
    /**
     * Last parsed rink_list result; its totalPage is what pull-up compares page against to decide
     * whether more pages exist.
     */
    private BaseDateModel<SkiModel> skiModel = new BaseDateModel<SkiModel>();
    private LinearLayout yangshoubiaozhunid,
            hangyejiaoliuid,
            hangyedongtai, youhuiid;
    /**
     * pagesize is the number of rinks per request. page is the next page to ask for: it starts at
     * 1 and rises by one after each successful response, so after page 1 loads it is 2.
     */
    private int pagesize = 5, page=1;

    /**
     * Null until a location fix with error code 0 arrives; it is passed as the "start" extra to
     * SkiDetailActivity, so that screen can receive null.
     */
    public AddressModel startModel;
    /**
     * Remain "0" when no usable fix comes. Longitude goes out as "lng" to open_area but as "lon"
     * to rink_list.
     */
    public String lng = "0";
    public String lat = "0";
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;

    /**
     * Given to AreaHelper as its dismiss listener; the empty body means closing the area popup
     * triggers nothing here.
     */
    public PopupWindow.OnDismissListener MyDisscussListner = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
        }
    };
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because every findViewById call there reads
        // from it.
        this.setContentView(R.layout.activity_ski_list);
        context=this ;
        // init runs first so that uid and token are filled before any request is built.
        init();
        // The location callback leads to area and list responses that touch area_name, skiAdapter
        // and scroll_data, which are created in initViews.
        initLocation();
        initViews();
        initEvents();
        // Runs after initViews because its handler notifies imageAdatper, which only exists from
        // then on.
        loadInfo();
    }

    public  void  init(){
        uid = ApplicationEnvironment.getInstance().getPreferences().getString("user_id", "");
        token = ApplicationEnvironment.getInstance().getPreferences().getString("token", "");
    }

    private void initViews(){
        area_name = (TextView)findViewById(R.id.area_id);
        viewPager = (AutoScrollViewPager) findViewById(R.id.info_view_pager);
        // Height for a 16:9 banner is width divided by 16/9. For example, 1080 px wide gives
        // 607.5, which the int cast on the next lines turns into 607.
        double rate = (double) getScreenPixel().widthPixels / ((double) 16 / (double) 9);
        ViewGroup.LayoutParams params = viewPager.getLayoutParams();
        params.height = (int) rate;
        viewPager.setLayoutParams(params);
        indicator = (CirclePageIndicator) findViewById(R.id.info_indicator);
        // Built on the still empty imageUrlList; banners appear once the banner response refills
        // that list.
        imageAdatper = new ImagePagerAdapter(context, imageUrlList);
        viewPager.setAdapter(imageAdatper);
        indicator.setViewPager(viewPager);
        viewPager.startAutoScroll();
        // The carousel advances every 4000 ms.
        viewPager.setInterval(4000);
        viewPager.setSlideBorderMode(2);


        scroll_data=(PullToRefreshScrollView)findViewById(R.id.scroll_data);
        scroll_data.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // Pull-down starts over: it clears the rows and resets page to 1, so getDate's
                // appending handler puts page 1 into an empty list.
                skiList.clear();
                skiAdapter.notifyDataSetChanged();
                page=1;
                getDate(area_id);
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // page is the next page to fetch, so once it exceeds totalPage every page is
                // loaded. For example, with totalPage 3, page is 4 after the third load, which
                // ends the paging here.
                if (page>skiModel.totalPage){
                    Toast.makeText(context,"已经最后一页",Toast.LENGTH_SHORT).show();
                    // No request is made on this path, so the refresh indicator has to be released
                    // here by hand.
                    scroll_data.onRefreshComplete();
                }else{
                    getDate(area_id);
                }
            }
        });

        // Created before a request can finish, since both rink handlers call notifyDataSetChanged
        // on it.
        skiAdapter = new NewProductAdapter(context);
        skiListView = (SkiListView ) findViewById(R.id.ski_list);
        skiListView.setFocusable(false);
        skiListView.setAdapter(skiAdapter);

        // AreaHelper gets the area_name TextView and the shared cityList; its callback runs when
        // the user picks an area.
        select_pop_view = new AreaHelper(context,area_name,
                new OnAreaClick() {
                    @Override
                    public void onPopupMenuClick(CityModel itemModel) {
                        area_name.setText(itemModel.name);
                        area_id = itemModel.id;
                        // Saved under the same "area_content" key that the default area from
                        // getAreaHandler uses, so the later of the two writes wins.
                        SharedPreferences.Editor editor = ApplicationEnvironment.getInstance().getPreferences().edit();
                        editor.putString("area_content", area_id);
                        editor.commit();
                        // Resets paging to the first page; getAreaDate's handler then replaces the
                        // current rows instead of appending to them.
                        page=1;
                        getAreaDate(area_id);
                    }
                }
                , cityList, MyDisscussListner);
    }
    /**
     * A click listener shared by views; initEvents registers it only on area_name, so the
     * login_user_id case runs only for a view that is also given this listener.
     */
    private View.OnClickListener onClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.login_user_id:
                    Intent intent=new Intent(context,MyInfoActivity.class);
                    startActivity(intent);
                    break;
                case R.id.area_id              :
                    // The popup is created in initViews; the check covers a click arriving before
                    // that.
                    if (null != select_pop_view) {
                        select_pop_view.showMenu();
                    }
                    break;
            }

        }
    };
    private void initEvents(){
        area_name.setOnClickListener(onClickListener);
    }
    //轮播广告方法
    private void loadInfo() {
        // Inner parameters (uid, token) are nested under "paramName" beside "methodName", the
        // request shape used by every call in this activity.
        HashMap<String, Object> map2 = new HashMap<String, Object>();
        map2.put("uid", uid);
        map2.put("token", token);
        HashMap<String, Object> map3 = new HashMap<String, Object>();
        map3.put("methodName", "/api/rink/banner");
        map3.put("paramName", map2);
        LKHttpRequest req = new LKHttpRequest(map3,
                getInfoHandler());
        LKHttpRequestQueue queue = new LKHttpRequestQueue();
        queue.addHttpRequest(req).executeQueue(
                "请求中", new LKHttpRequestQueueDone() {
                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }
                });
    }

    /**
     * The banner response is handled as follows. A code of "0" means success, and the "rs" array
     * is parsed into BannerModel objects. Any other code shows the server's "msg" text, and a
     * JSONException is only printed.
     */
    private LKAsyncHttpResponseHandler getInfoHandler() {
        return new LKAsyncHttpResponseHandler() {
            @Override
            public void successAction(Object obj) {
                String json = (String) obj;
                Log.i("json",json);
                try {
                    JSONObject jsonobject = new JSONObject(json);
                    if (jsonobject.getString("code").equals("0")) {
                        JSONArray jsonArray = jsonobject.getJSONArray("rs");
                        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
                        // Clearing and refilling in place keeps the list reference that
                        // ImagePagerAdapter holds; its getCount reads the current size, so
                        // notifying is enough.
                        imageUrlList.clear();
                        imageUrlList.addAll(gson.fromJson(jsonArray.toString(),
                                new TypeToken<ArrayList<BannerModel>>() {}.getType()));
                        imageAdatper.notifyDataSetChanged();
                    } else {
                        Toast.makeText(context,
                                jsonobject.getString("msg"),
                                Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        };

    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Asks AMap once for a high-accuracy fix with address, delivered to this activity's
     * onLocationChanged.
     */
    public void initLocation() {
        locationClient = new AMapLocationClient(getApplicationContext());
        locationOption = new AMapLocationClientOption();
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationOption.setOnceLocation(true);
        locationOption.setNeedAddress(true);
        locationClient.setLocationListener(this);
        locationClient.setLocationOption(locationOption);
        locationClient.startLocation();
        mHandler.sendEmptyMessage(0);
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // A null location does nothing. When the error code is not 0, lng and lat stay at their
        // previous values ("0" at first) and startModel is unchanged, yet doGetArea still runs
        // with those coordinates.
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                lng = String.valueOf(amapLocation.getLongitude());
                lat = String.valueOf(amapLocation.getLatitude());
                startModel = new AddressModel(lng, lat);
            }
            doGetArea();
        }
    }

    /**
     * Only acts on messages whose what is 1. It casts obj to AMapLocation and passes it to
     * Utils.getLocationStr, ignoring the returned value.
     */
    Handler mHandler = new Handler() {
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    AMapLocation loc = (AMapLocation) msg.obj;
                    Utils.getLocationStr(loc);
                    break;
                default:
                    break;
            }
        };
    };

    /**
     * Requests the areas for the current coordinates; its response drives the first rink list
     * load.
     */
    private void doGetArea() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("uid", uid);
        map.put("token", token);
        map.put("lng", lng);
        map.put("lat", lat);
        HashMap<String, Object> mapend = new HashMap<String, Object>();
        mapend.put("methodName", "/api/rink/open_area");
        mapend.put("paramName", map);
        LKHttpRequest req= new LKHttpRequest(mapend, getAreaHandler());
        LKHttpRequestQueue queue = new LKHttpRequestQueue();
        queue.addHttpRequest(req).executeQueue("正在登录请稍候...",
                new LKHttpRequestQueueDone() {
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
                    if (job.getString("code").equals("0")){
                        JSONArray jsonArray = job.getJSONArray("rs");
                        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
                        ArrayList<CityModel> list = gson.fromJson(jsonArray.toString(),
                                new TypeToken<ArrayList<CityModel>>() {
                                }.getType());
                        // Refilled in place because AreaHelper holds this very list.
                        cityList.clear();
                        cityList.addAll(list);
                        CityModel selectModel = null ;
                        for (int i = 0; i < list.size(); i++) {
                            CityModel model = list.get(i);
                            // If several areas are marked default, the last one in the list wins.
                            if ("1".equals(model.is_default)){
                                selectModel = model;
                            }
                        }

                        // selectModel stays null when no area has is_default "1"; the rinks of
                        // every area are then listed. A non-"0" code is ignored without any
                        // message here.
                        if (selectModel != null) {
                            area_id = selectModel.id ;
                            area_name.setText(selectModel.name);

                            // Persists the default area under "area_content", the same key a
                            // manual pick writes.
                            SharedPreferences.Editor editor = ApplicationEnvironment.getInstance().getPreferences().edit();
                            editor.putString("area_content",area_id);
                            editor.commit();
                        }
                        // The first rink page is requested only once the areas have arrived, so the
                        // list load depends on the area response.
                        getDate(area_id);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        };

    }
    /**
     * Same endpoint and parameters as getDate, but its response goes to getHandler, which replaces
     * the rows. This is used after an area pick so the old area's rinks are dropped.
     */
    public void getAreaDate(String area_id) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("lat", lat);
        map.put("lon", lng);
        map.put("page", page);
        map.put("area", area_id);
        map.put("pagesize",pagesize);
        map.put("uid", uid);
        map.put("token", token);
        HashMap<String, Object> mapend = new HashMap<String, Object>();
        mapend.put("methodName", "/api/rink/rink_list");
        mapend.put("paramName", map);
        LKHttpRequest req = new LKHttpRequest(mapend,
                getHandler());
        LKHttpRequestQueue queue = new LKHttpRequestQueue();
        queue.addHttpRequest(req).executeQueue(
                "正在登录请稍候...", new LKHttpRequestQueueDone() {
                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }
                });
    }


    /**
     * Handles rink_list with replace semantics. For example, a pick sets page to 1, the response
     * shows page 1 of the new area and leaves page at 2, so pull-up continues with page 2. On a
     * code other than "0" it only shows a Toast.
     */
    private LKAsyncHttpResponseHandler getHandler() {
        return new LKAsyncHttpResponseHandler() {
            @Override
            public void successAction(Object obj) {
                String json = (String) obj;
                try {
                    JSONObject object = new JSONObject(json);
                    if(object.getString("code").equals("0")){
                        JSONObject jsonobject = object.getJSONObject("rs");
                        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
                        skiList.clear();
                        // "rs" is a single object parsed into BaseDateModel<SkiModel>, whose list
                        // field holds the rinks and whose totalPage field limits paging.
                        skiModel = gson.fromJson(jsonobject.toString(),
                                new TypeToken<BaseDateModel<SkiModel>>() {
                                }.getType());
                        skiList.addAll(skiModel.list);
                        skiAdapter.notifyDataSetChanged();
                        scroll_data.onRefreshComplete();
                        page++;
                    }else {
                        Toast.makeText(context, object.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Requests one page of rinks near lat/lon for the given area, with page and pagesize taken
     * from the shared fields. It is called from the area response, from pull-down and from
     * pull-up.
     */
    public void getDate(String area_id) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("lat", lat);
        map.put("lon", lng);
        map.put("page", page);
        map.put("area", area_id);
        map.put("pagesize",pagesize);
        map.put("uid", uid);
        map.put("token", token);
        HashMap<String, Object> mapend = new HashMap<String, Object>();
        mapend.put("methodName", "/api/rink/rink_list");
        mapend.put("paramName", map);
        LKHttpRequest req = new LKHttpRequest(mapend,
                getDataHandler());
        LKHttpRequestQueue queue = new LKHttpRequestQueue();
        queue.addHttpRequest(req).executeQueue(
                "正在登录请稍候...", new LKHttpRequestQueueDone() {
                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }
                });


    }
    /**
     * Handles rink_list with append semantics. It calls onRefreshComplete on success, on an error
     * code and on a JSONException, so the pull indicator is released on each of these paths.
     */
    private LKAsyncHttpResponseHandler getDataHandler() {
        return new LKAsyncHttpResponseHandler() {
            @Override
            public void successAction(Object obj) {
                String json = (String) obj;
                try {
                    JSONObject object = new JSONObject(json);
                    if(object.getString("code").equals("0")){
                        JSONObject jsonobject = object.getJSONObject("rs");
                        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
                        skiModel = gson.fromJson(jsonobject.toString(),
                                new TypeToken<BaseDateModel<SkiModel>>() {
                                }.getType());
                        // Appends instead of replacing, so pages accumulate: after pages 1 and 2
                        // with pagesize 5, the list holds up to 10 rinks.
                        skiList.addAll(skiModel.list);
                        skiAdapter.notifyDataSetChanged();
                        scroll_data.onRefreshComplete();
                        // page rises only on success, so after a failed response the next pull
                        // asks for the same page again.
                        page++;
                    }else {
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

    @Override
    protected void onDestroy(){
        super.onDestroy();
        // The location client is destroyed and its references cleared together with the activity.
        if (null != locationClient) {
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
    }
    /**
     * Adapter over the activity's skiList. getItem returns the SkiModel at that index, and
     * getItemId is simply the position.
     */
    class NewProductAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Context context;
        public NewProductAdapter(Context context) {
            this.context=context;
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
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            AdapterViews views;
            // Inflates a row only when there is no recycled view and caches its child views in the
            // tag; recycled rows reuse those cached views and are rebound below.
            if (convertView == null) {
                convertView = inflater.inflate(
                        R.layout.activity_ski_list_item, null);
                views = new AdapterViews();
                views.ski_name = (TextView)convertView
                        .findViewById(R.id.ski_name);
                views.info_image = (ImageView) convertView
                        .findViewById(R.id.ski_image);
                views.countavgid = (TextView)convertView
                        .findViewById(R.id.countavgid);
                views.ski_phone = (TextView)convertView
                        .findViewById(R.id.ski_phone);
                views.ski_address = (TextView)convertView
                        .findViewById(R.id.ski_address);

                convertView.setTag(views);
            } else {
                views = (AdapterViews) convertView.getTag();
            }
            // Final so that the click listener captures this row's model, letting each row open
            // its own rink id.
            final SkiModel infoModel= skiList.get(position);
            views.ski_name.setText(infoModel.name);
            views.countavgid.setText("人均： "+infoModel.price);
            views.ski_phone.setText(infoModel.phone);
            views.ski_address.setText(infoModel.address);
            // Loads the rink picture with corner radius 3, keeps it in memory cache, and shows
            // app_icon while loading, on failure and for an empty URI.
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
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(context,SkiDetailActivity.class);
                    // startModel is null when no location fix has succeeded.
                    intent.putExtra("start",startModel);
                    intent.putExtra("id",infoModel.id);
                    startActivity(intent);
                }
            });
            return convertView;
        }
        public class AdapterViews {
            public ImageView info_image;
            public TextView ski_name, countavgid, ski_phone, ski_address;
        }
    }

    /**
     * Pager adapter over the shared banner list. With isInfiniteLoop off (the default set in the
     * constructor), getCount is the current list size and pages map one to one onto banners.
     */
    public class ImagePagerAdapter extends RecyclingPagerAdapter {
        private Context context;
        private List<BannerModel> imageIdList;
        private int size;
        private boolean isInfiniteLoop;
        private LayoutInflater inflater;

        public ImagePagerAdapter(Context context, List<BannerModel> imageIdList) {
            this.context = context;
            this.imageIdList = imageIdList;
            // size is the list length at construction time; with imageUrlList passed in still
            // empty, it is 0 at this point.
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
            // Maps a virtual pager index to a list index when looping: with size 4, position 9
            // gives 1. With looping off, the position is returned unchanged.
            return isInfiniteLoop ? position % size : position;
        }
        @Override
        public View getView(int position, View view, ViewGroup container) {
            ViewHolder holder;
            // Same view-holder pattern as the rink rows: inflate once, cache the image and title
            // views in the tag, and rebind on reuse.
            if (view == null) {
                view = inflater.inflate(R.layout.activity_banner_item, null);
                holder = new ViewHolder();
                holder.imageView = (ImageView) view.findViewById(R.id.banner_image_id);
                holder.banner_text = (TextView) view.findViewById(R.id.banner_text_id);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // FIT_XY stretches each banner to fill the pager, whose height was set for a 16:9
            // ratio in initViews.
            holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            final BannerModel model = this.imageIdList.get(position);
            holder.banner_text.setText(model.title);
            // Resetting the view before loading keeps a recycled page from briefly showing the
            // previous banner. Images are cached on disk, decoded as RGB_565 and faded in over 100
            // ms.
            ImageLoader.getInstance().displayImage(imageIdList.get(position).pic,
                    holder.imageView,
                    new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.app_icon)
                            .showImageOnFail(R.drawable.app_icon)
                            .showImageOnLoading(R.drawable.app_icon)
                            .resetViewBeforeLoading(true).cacheOnDisk(true)
                            .bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
                            .displayer(new FadeInBitmapDisplayer(100)).build(),
                    new SimpleImageLoadingListener());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A banner tap opens the same detail screen as a rink row, passing the
                    // banner's id as "id".
                    Intent intent = new Intent(context, SkiDetailActivity.class);
                    intent.putExtra("start", startModel);
                    intent.putExtra("id", model.id);
                    startActivity(intent);
                }
            });
            return view;
        }
        /**
         * @return the isInfiniteLoop
         */
        public boolean isInfiniteLoop() {
            return isInfiniteLoop;
        }
        /**
         * @param isInfiniteLoop the isInfiniteLoop to set
         */
        public ImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
            this.isInfiniteLoop = isInfiniteLoop;
            return this;
        }
        /**
         * Caches a page's image and title views in the view tag so that getView does not look them
         * up again.
         */
        private class ViewHolder {
            ImageView imageView;
            TextView banner_text;
        }
    }
}
