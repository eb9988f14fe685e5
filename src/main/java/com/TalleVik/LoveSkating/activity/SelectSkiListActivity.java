/*
 * Shows a pull-to-refresh list of rinks for the user to pick one, and returns the picked rink's id
 * and name to the calling screen. On creation it reads the stored user id and token and asks AMap
 * for a single location fix. The fix callback fetches the open areas, and the default area, if
 * there is one, drives the first rink page request. Pulling down reloads from page 1, pulling up
 * appends the next page until the server's total page count is passed, and choosing an area in the
 * popup replaces the list with that area's first page. The shared state is skiList, which the grid
 * adapter reads directly, and the page counter, which each successful rink response advances.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//选择雪场列表
public class SelectSkiListActivity extends BaseActivity implements AMapLocationListener {
    private Context context;

    private TextView user_name;

    private LinearLayout yangshoubiaozhunid;
    private LinearLayout hangyejiaoliuid;
    private LinearLayout hangyedongtai;
    private LinearLayout youhuiid;

    private GridView listview;
    private NewProductAdapter skiAdapter;
    private NewProductAdapter newproductAdapter;

    List<InfoModel> infoList = new ArrayList<InfoModel>();
    private BaseDateModel<InfoModel> baseModel = new BaseDateModel<InfoModel>();

    /**
     * Filled from the open-area response. It is cleared and refilled in place rather than
     * reassigned, so the same list object that initViews hands to AreaHelper receives the areas.
     */
    ArrayList<CityModel> cityList = new ArrayList<CityModel>();
    /**
     * Backing list read by NewProductAdapter in getCount, getItem and getView. Change it only
     * together with notifyDataSetChanged on skiAdapter.
     */
    List<SkiModel> skiList = new ArrayList<SkiModel>();
    /**
     * Holds the last parsed rink page, and its totalPage bounds pull-up loading. Until a rink
     * response succeeds it is the default-constructed model.
     */
    private BaseDateModel<SkiModel> skiModel = new BaseDateModel<SkiModel>();

    private SkiListView skiListView;

    /**
     * Number of rinks requested per page by both getDate and getAreaDate.
     */
    private int pagesize = 5;
    /**
     * Next page to request, counted from 1. It is reset to 1 on pull-down or area change and
     * advanced only after a successful rink response, so a failed request leaves the same page to
     * be asked for again.
     */
    private int page = 1;

    //pull加载资源
    private PullToRefreshScrollView scroll_data;
    private PullToRefreshGridView mPullRefreshListView;

    /**
     * Area id sent as the area parameter. It is null until a default area from the server or a
     * popup choice sets it.
     */
    public String area_id;
    /**
     * Position from the last successful fix, passed to the rink detail screen as the start extra.
     * It stays null if no fix has succeeded.
     */
    public AddressModel startModel;

    private AreaHelper select_pop_view;
    private TextView area_name;

    /**
     * Read once in init, falling back to an empty string when no value is stored, and sent with
     * every request.
     */
    private String uid;
    private String token;
    public ImageView openmenuid;

    /**
     * Must run before any request is built, because doGetArea, getDate and getAreaDate read uid
     * and token from these fields.
     */
    public void init() {
        uid = ApplicationEnvironment.getInstance().getPreferences().getString("user_id", "");
        token = ApplicationEnvironment.getInstance().getPreferences().getString("token", "");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ski_list_select);
        context = this;
        // init comes first so the credentials are in place before the location callback starts the
        // first request chain.
        this.init();
        this.initLocation();
        this.initViews();
        this.initEvents();
    }

    private ImageView back;

    //初始化控件
    private void initViews() {
        openmenuid = (ImageView) findViewById(R.id.openmenuid);
        area_name = (TextView) findViewById(R.id.area_id);
        scroll_data = (PullToRefreshScrollView) findViewById(R.id.scroll_data);
        scroll_data.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // The list is emptied at once, before the reload arrives, and page goes back to 1.
                // This lets getDate's appending handler rebuild the list from the first page.
                skiList.clear();
                skiAdapter.notifyDataSetChanged();
                page = 1;
                getDate(area_id);

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // Loading more is refused once page exceeds skiModel.totalPage. The refresh
                // indicator is then stopped here, because no request will complete it.
                if (page > skiModel.totalPage) {
                    Toast.makeText(context, "已经最后一页", Toast.LENGTH_SHORT).show();
                    scroll_data.onRefreshComplete();
                } else {
                    getDate(area_id);
                }
            }
        });
        skiAdapter = new NewProductAdapter(context);
        skiListView = (SkiListView) findViewById(R.id.ski_list);
        skiListView.setFocusable(false);
        skiListView.setAdapter(skiAdapter);

        // When an area is chosen in the popup it becomes the current area and is stored under
        // area_content. The list then reloads from page 1 through getAreaDate, whose handler
        // replaces the list rather than appending to it.
        select_pop_view = new AreaHelper(context, area_name, new OnAreaClick() {
            @Override
            public void onPopupMenuClick(CityModel itemModel) {
                area_name.setText(itemModel.name);
                area_id = itemModel.id;

                // commit writes the preference synchronously, so the stored area is updated before
                // the reload request is sent.
                SharedPreferences.Editor editor = ApplicationEnvironment.getInstance().getPreferences().edit();
                editor.putString("area_content", area_id);
                editor.commit();

                page=1;
                getAreaDate(area_id);

            }
        }, cityList, MyDisscussListner);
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
     * initEvents registers this listener only on area_name and openmenuid. openmenuid calls finish
     * without setResult, so the caller receives RESULT_CANCELED.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.openmenuid:
                    finish();
                    break;
                case R.id.login_user_id:
                    Intent intent = new Intent(context, MyInfoActivity.class);
                    startActivity(intent);
                    break;
                case R.id.area_id:
                    if (select_pop_view != null) {
                        select_pop_view.showMenu();
                    }
                    break;
            }
        }
    };


    /**
     * Passed to AreaHelper as the popup's dismiss listener; it does nothing when the popup closes.
     */
    public PopupWindow.OnDismissListener MyDisscussListner = new PopupWindow.OnDismissListener() {

        @Override
        public void onDismiss() {

        }
    };


    /**
     * Kept as strings and sent as request parameters. They stay "0" until a fix with error code 0
     * arrives.
     */
    public String lng = "0";
    public String lat = "0";
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;
    /**
     * A message with what 1 carries an AMapLocation in obj, which is passed to
     * Utils.getLocationStr without keeping the return value. Any other what, including the empty 0
     * message sent by initLocation, falls to the default branch and does nothing.
     */
    Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    AMapLocation loc = (AMapLocation) msg.obj;
                    Utils.getLocationStr(loc);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Sets up one high-accuracy fix with address data and registers this activity as the listener,
     * so startup continues in onLocationChanged. The client is built on the application context.
     */
    public void initLocation() {
        locationClient = new AMapLocationClient(this.getApplicationContext());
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
    public void onLocationChanged(AMapLocation loc) {
        if (null != loc) {
            if (loc.getErrorCode() == 0) {
                lng = String.valueOf(loc.getLongitude());
                lat = String.valueOf(loc.getLatitude());
                startModel = new AddressModel(lng, lat);
            }
            doGetArea();
        }
    }

    /**
     * Posts uid, token and coordinates to /api/rink/open_area through a queue holding this one
     * request. The response goes to getAreaHandler.
     */
    private void doGetArea() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("token", token);
        map.put("lng", lng);
        map.put("lat", lat);
        HashMap<String, Object> mapend = new HashMap<>();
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
            @Override
            public void successAction(Object obj) {
                String json = (String) obj;
                try {
                    JSONObject job = new JSONObject(json);
                    if (job.getString("code").equals("0")) {
                        JSONArray array = job.getJSONArray("rs");
                        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
                        ArrayList<CityModel> list = gson.fromJson(array.toString(), new TypeToken<ArrayList<CityModel>>() {}.getType());
                        cityList.clear();
                        cityList.addAll(list);
                        CityModel selectModel = null;
                        // Each model with is_default "1" overwrites selectModel, so if several are
                        // flagged the last one wins. For example, areas A(1), B(0), C(1) select C.
                        for (int i = 0; i < list.size(); i++) {
                            CityModel model = list.get(i);
                            if ("1".equals(model.is_default)) {
                                selectModel = model;
                            }
                        }
                        // With no default area the rinks of every area are listed.
                        if (selectModel != null) {
                            area_id = selectModel.id;
                            area_name.setText(selectModel.name);

                            SharedPreferences.Editor editor = ApplicationEnvironment.getInstance().getPreferences().edit();
                            editor.putString("area_content", area_id);
                            editor.commit();
                        }


                        // If no default was found, area_id keeps its earlier value, which is null
                        // on the first load.
                        getDate(area_id);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Sends the same request as getDate to /api/rink/rink_list, but its response goes to
     * getHandler, which replaces the list instead of appending. Coordinates go under lat and lon
     * here, while doGetArea uses lng.
     */
    public void getAreaDate(String area_id) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("lat", lat);
        map.put("lon", lng);
        map.put("page", page);
        map.put("area", area_id);
        map.put("pagesize", pagesize);
        map.put("uid", uid);
        map.put("token", token);
        HashMap<String, Object> mapend = new HashMap<>();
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
                        skiList.clear();
                        skiModel = gson.fromJson(jsonObject.toString(), new TypeToken<BaseDateModel<SkiModel>>() {
                        }.getType());
                        skiList.addAll(skiModel.list);
                        skiAdapter.notifyDataSetChanged();
                        // onRefreshComplete is called on every path, success, error code and
                        // JSONException, so the pull indicator always stops.
                        scroll_data.onRefreshComplete();

                        // After the first page of a new area is shown, page becomes 2, so the next
                        // pull-up fetches page 2 of that area.
                        page++;
                    } else {
                        // The server's msg text is shown and page is left as it was.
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
     * Requests the current page for the given area, and getDataHandler appends the result. Callers
     * that want a fresh list must clear skiList and reset page themselves, as the pull-down
     * handler does.
     */
    public void getDate(String area_id) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("lat", lat);
        map.put("lon", lng);
        map.put("page", page);
        map.put("area", area_id);
        map.put("pagesize", pagesize);
        map.put("uid", uid);
        map.put("token", token);
        HashMap<String, Object> mapend = new HashMap<>();
        mapend.put("methodName", "/api/rink/rink_list");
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
                        skiModel = gson.fromJson(jsonObject.toString(), new TypeToken<BaseDateModel<SkiModel>>() {
                        }.getType());
                        // Pages accumulate in skiList. With totalPage 2: page 1 loads and page
                        // becomes 2, page 2 loads and page becomes 3, and the next pull-up meets 3
                        // > 2 and is refused.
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the AMap client. Nulling the fields together with the null check means the
        // client is destroyed at most once.
        if (locationClient != null) {
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
    }

    /**
     * listveiw 适配器
     */
    class NewProductAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Context context;

        public NewProductAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Reads the activity's skiList directly, so the row count follows that list as soon as
            // notifyDataSetChanged is called.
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
         * Holds a row's child views so a recycled row does not repeat its findViewById lookups.
         */
        public class AdapterViews {
            public TextView ski_name;
            public ImageView info_image;
            public TextView countavgid;
            public TextView ski_phone;
            public TextView ski_address;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            AdapterViews adapterViews;

            // A row is inflated only when no recycled view is offered. Its children are looked up
            // once and stored in the tag for later reuse.
            if (convertView == null) {
                convertView = inflater.inflate(
                        R.layout.activity_ski_list_item, null);
                adapterViews = new AdapterViews();
                adapterViews.ski_name = (TextView) convertView.findViewById(R.id.ski_name);
                adapterViews.info_image = (ImageView) convertView.findViewById(R.id.ski_image);
                adapterViews.countavgid = (TextView) convertView.findViewById(R.id.countavgid);
                adapterViews.ski_phone = (TextView) convertView.findViewById(R.id.ski_phone);
                adapterViews.ski_address = (TextView) convertView.findViewById(R.id.ski_address);
                convertView.setTag(adapterViews);
            } else {
                adapterViews = (AdapterViews) convertView.getTag();
            }

            // All text, the image and the click listener are set again for the current position,
            // so a recycled row shows nothing from its previous item.
            final SkiModel infoModel = skiList.get(position);
            adapterViews.ski_name.setText(infoModel.name);
            adapterViews.countavgid.setText("人均： " + infoModel.price);
            adapterViews.ski_phone.setText(infoModel.phone);
            adapterViews.ski_address.setText(infoModel.address);

            // The app icon stands in while the picture is loading, when its URI is empty and when
            // loading fails. Loaded pictures are cached in memory and drawn with corners rounded
            // by 3.
            ImageLoader.getInstance().displayImage(infoModel.pic, adapterViews.info_image, new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.app_icon).showImageOnFail(R.drawable.app_icon).showImageOnLoading(R.drawable.app_icon)
                    .cacheInMemory(true).considerExifParams(true)
                    .displayer(new RoundedBitmapDisplayer(3))
                    .build(), null);

            // Picking a row returns the rink's id and name to the calling activity with RESULT_OK
            // and closes this screen.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("id", infoModel.id);
                    intent.putExtra("name", infoModel.name);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });


            return convertView;
        }
    }

    /**
     * Pager adapter over banner models. Each page shows the banner's title and picture and opens
     * the rink detail screen for that banner's id.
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
            // size is taken once here, while getCount reads the list's size again on each call.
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
            // In infinite-loop mode this folds a virtual position onto the list, so with 3 banners
            // position 7 gives 7 % 3 = 1. Otherwise the position is returned unchanged.
            return isInfiniteLoop ? position % size : position;
        }

        @Override
        public View getView(int position, View view, ViewGroup container) {
            ViewHolder holder;
            // A page view is inflated only when no recycled view is given, and its children are
            // cached in the tag.
            if (view == null) {
                view = inflater.inflate(R.layout.activity_banner_item, null);
                holder = new ViewHolder();
                holder.imageView = (ImageView) view.findViewById(R.id.banner_image_id);
                holder.banner_text = (TextView) view.findViewById(R.id.banner_text_id);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // The scale type is set on every bind, so the picture is stretched to fill the view
            // whatever its aspect ratio.
            holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            final BannerModel model = imageIdList.get(position);
            holder.banner_text.setText(model.title);
            // The view is reset before loading, the app icon covers loading, empty-URI and failure
            // states, and the bitmap is cached on disk. It is decoded as RGB_565 and fades in over
            // 100 ms.
            ImageLoader.getInstance()
                    .displayImage(imageIdList.get(position).pic, holder.imageView,
                            new DisplayImageOptions.Builder()
                                    .showImageForEmptyUri(R.drawable.app_icon).showImageOnFail(R.drawable.app_icon)
                                    .showImageOnLoading(R.drawable.app_icon)
                                    .resetViewBeforeLoading(true).cacheOnDisk(true)
                                    .bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
                                    .displayer(new FadeInBitmapDisplayer(100))
                                    .build()

                            , new SimpleImageLoadingListener());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 打开雪场详情
                    Intent intent = new Intent(context,SkiDetailActivity.class);
                    // startModel is null here when no location fix has succeeded.
                    intent.putExtra("start",startModel);
                    intent.putExtra("id",model.id);
                    startActivity(intent);

                }
            });
            return view;
        }

        public boolean isInfiniteLoop() {
            return isInfiniteLoop;
        }

        /**
         * Returns this so the call can be chained onto the constructor.
         */
        public ImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
            this.isInfiniteLoop = isInfiniteLoop;
            return this;
        }

        /**
         * Holds a banner page's image and title views so a recycled page reuses them.
         */
        private class ViewHolder {
            ImageView imageView;
            TextView banner_text;
        }
    }

}
