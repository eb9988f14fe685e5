/*
 * Shows a paged list of training entries under an auto-scrolling banner carousel. onCreate reads
 * the stored user id and token, builds the views, then sends two separate requests: one for banner
 * images and one for the first page of the list. Both response handlers parse JSON whose "code" is
 * "0" on success, refill the shared lists imageUrlList and infoList in place, and notify the
 * matching adapter. The page counter is shared by the pull-to-refresh listener and the list
 * handler. A pull from the top resets it to 1, and each successful response advances it, so a pull
 * from the bottom fetches the next page. Tapping a row opens a detail screen for that entry.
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

/**
 * 培训列表
 */
public class TrainListActivity extends BaseActivity{


    private Context context;
    private TextView user_name;
    private ImageView login_user;
    private String uid;
    private String token;
    private GridView listview;
    private PullToRefreshGridView mPullRefreshListView;
    private NewProductAdapter newproductAdapter;
    /**
     * Banner items shown by the pager. The same instance is handed to ImagePagerAdapter, so the
     * handler clears and refills it instead of assigning a new list.
     */
    List<Image> imageUrlList = new ArrayList<Image>();
    private ImagePagerAdapter imageAdatper;
    private CirclePageIndicator indicator;
    private AutoScrollViewPager viewPager;
    private LinearLayout hangyejiaoliuid;
    private LinearLayout yangshoubiaozhunid;
    private LinearLayout youhuiid;
    private LinearLayout hangyedongtai;
    /**
     * Rows shown by NewProductAdapter and indexed by item clicks. Page 1 replaces its contents;
     * later pages are appended.
     */
    List<InfoModel> infoList = new ArrayList<InfoModel>();
    /**
     * Overwritten by every successful list response; only its list field is read.
     */
    private BaseDateModel<InfoModel> baseModel = new BaseDateModel<InfoModel>();
    private int pagesize = 5;
    /**
     * Next page to request. It starts at 1 and is advanced only after a successful list response.
     */
    private int page = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_list);
        context = this;
        // init must run before the two loads because both requests send uid and token. initViews
        // must also run first, because the handlers use the adapters and the refresh view it
        // creates.
        init();
        initViews();
        loadImager();
        loadInfo();
    }

    public void init(){
        uid = ApplicationEnvironment.getInstance().getPreferences().getString("user_id", "");
        token = ApplicationEnvironment.getInstance().getPreferences().getString("token", "");
    }
    private void initViews(){
        login_user = (ImageView)findViewById(R.id.login_user_id);
        login_user.setOnClickListener(onClickListener);

        ImageView backid = (ImageView)findViewById(R.id.backid);
        backid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // resideMenu is inherited from BaseActivity.
                resideMenu.openMenu(ResideMenu.DIRECTION_LEFT);
            }
        });

        viewPager = (AutoScrollViewPager)findViewById(R.id.view_pager);
        indicator = (CirclePageIndicator)findViewById(R.id.indicator);
        imageAdatper = new ImagePagerAdapter(context,imageUrlList);
        viewPager.setAdapter(imageAdatper);
        indicator.setViewPager(viewPager);
        viewPager.startAutoScroll();
        // Advances the banner every 4000 ms.
        viewPager.setInterval(4000);
        viewPager.setSlideBorderMode(2);

        mPullRefreshListView = (PullToRefreshGridView) findViewById(R.id.pull_refresh_listll);

        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
            @Override
            public void onRefresh(PullToRefreshBase<GridView> refreshView) {
                String label = DateUtils.formatDateTime(context, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                // Do work to refresh the list here.
                // 判断是否第一页
                if (refreshView.isHeaderShown()) {
                    // The header shows on a pull from the top, which restarts at page 1. The
                    // handler then clears infoList before adding the new rows.
                    page = 1;
                    loadInfo();
                } else {
                    // A pull from the bottom keeps the current page, which the last successful
                    // response already advanced, so the next page is appended.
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

        // Flips the mode it starts with: BOTH becomes PULL_FROM_START, and any other mode becomes
        // BOTH.
        mPullRefreshListView
                .setMode(mPullRefreshListView.getMode() == PullToRefreshBase.Mode.BOTH ? PullToRefreshBase.Mode.PULL_FROM_START
                        : PullToRefreshBase.Mode.BOTH);
        listview = mPullRefreshListView.getRefreshableView();
        // One column makes the grid lay out as a plain list.
        listview.setNumColumns(1);
        newproductAdapter = new NewProductAdapter(context);
        listview.setAdapter(newproductAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, CommontDetailActivity.class);
                // The position indexes infoList, the same list the adapter renders, so the row's
                // id is sent to the detail screen. The detail screen gets the endpoint path
                // separately in "flag".
                intent.putExtra("id",infoList.get(position).id);
                intent.putExtra("flag", "/api/content/train_details");
                startActivity(intent);
            }
        });
    }

    /**
     * 加载数据
     */
    private void loadInfo(){
        // Paging parameters use the current page and a fixed size of 5. For example, the first
        // load asks for page 1 with pagesize 5.
        HashMap<String,Object> params = new HashMap<String,Object>();
        params.put("uid", uid);
        params.put("token", token);
        params.put("page", page);
        params.put("pagesize", pagesize);
        // LKHttpRequest takes a map holding the API path under "methodName" and the parameter map
        // under "paramName".
        HashMap<String,Object> requestMap = new HashMap<String,Object>();
        requestMap.put("methodName", "/api/content/train_list");
        requestMap.put("paramName",params);
        LKHttpRequest request = new LKHttpRequest(requestMap, getInfoHandler());
        LKHttpRequestQueue queue = new LKHttpRequestQueue();
        queue.addHttpRequest(request).executeQueue(null, new LKHttpRequestQueueDone() {
            public void onComplete() {
                super.onComplete();
            }
        });
    }

    /**
     *图片
     */
    private void loadImager(){
        HashMap<String,Object> params = new HashMap<String, Object>();
        params.put("uid", uid);
        params.put("token", token);
        // Same request shape as loadInfo, but with a fixed type of 5 and no paging.
        params.put("type",5);
        HashMap<String,Object> requestMap = new HashMap<String,Object>();
        requestMap.put("methodName", "/api/content/banner");
        requestMap.put("paramName", params);
        LKHttpRequest request = new LKHttpRequest(requestMap, getImageHandler());
        LKHttpRequestQueue queue = new LKHttpRequestQueue();
        queue.addHttpRequest(request).executeQueue(null, new LKHttpRequestQueueDone() {
            public void onComplete() {
                super.onComplete();
            }
        });
    }

    private LKAsyncHttpResponseHandler getImageHandler(){
        return new LKAsyncHttpResponseHandler() {
            public void successAction(Object result) {
                String json = (String)result;
                try {
                    JSONObject joutput = new JSONObject(json);
                    // "0" means success. Any other code shows the server's "msg" as a toast and
                    // leaves the current banners unchanged.
                    if(joutput.getString("code").equals("0")){
                        JSONArray jsonArray = joutput.getJSONArray("rs");
                        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
                        imageUrlList.clear();
                        // Gson needs a TypeToken to keep the generic element type when parsing the
                        // "rs" array into Image objects.
                        imageUrlList.addAll(gson.fromJson(jsonArray.toString(), new TypeToken<ArrayList<Image>>() {}.getType()));
                        imageAdatper.notifyDataSetChanged();
                    }else{
                        Toast.makeText(context,joutput.getString("msg"),Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
    }
    /**
     * 数据
     */
    private LKAsyncHttpResponseHandler getInfoHandler(){
        return new LKAsyncHttpResponseHandler() {
            public void successAction(Object result) {
                String json = (String)result;
                Log.i("json",json);
                try {
                    JSONObject joutput = new JSONObject(json);
                    if(joutput.getString("code").equals("0")){
                        // For the list, "rs" is an object wrapping the entries, not a bare array
                        // like the banner response.
                        JSONObject jsonObject= joutput.getJSONObject("rs");
                        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
                        baseModel = gson.fromJson(jsonObject.toString(),new TypeToken<BaseDateModel<InfoModel>>() {}.getType());
                        // 第一页时替换列表，之后的页追加
                        if (page == 1) {
                            infoList.clear();
                        }
                        infoList.addAll(baseModel.list);
                        newproductAdapter.notifyDataSetChanged();
                        // Called on every outcome, including error codes and JSON failures, so the
                        // refresh indicator never stays spinning.
                        mPullRefreshListView.onRefreshComplete();
                        // Advanced only here, so a failed request retries the same page on the
                        // next pull.
                        page++;
                    }else{
                        Toast.makeText(context,joutput.getString("msg"),Toast.LENGTH_SHORT).show();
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
     * Only the login user icon is registered with this listener; it opens the user's profile
     * screen.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.login_user_id:
                    Intent intent = new Intent(context, MyInfoActivity.class);
                    startActivity(intent);
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
    }
    /**
     * Reads the outer infoList directly instead of holding a copy, so notifyDataSetChanged after
     * changing that list is enough to redraw.
     */
    class NewProductAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Context context;

        public NewProductAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        public int getCount() {
            return infoList.size();
        }

        public Object getItem(int location) {
            return infoList.get(location);
        }

        /**
         * The row position doubles as its id.
         */
        public long getItemId(int position) {
            return position;

        }

        public View getView(int position, View convertView, ViewGroup parent) {
            AdapterViews adapterViews;
            // A new row is inflated only when there is no recycled view. Its child views are
            // cached in an AdapterViews tag so recycled rows skip findViewById.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.activity_content_info_item, null);
                adapterViews = new AdapterViews();
                adapterViews.info_name = (TextView)convertView.findViewById(R.id.info_name_id);
                adapterViews.info_time = (TextView)convertView.findViewById(R.id.info_time_id);
                adapterViews.info_content = (TextView)convertView.findViewById(R.id.info_content_id);
                adapterViews.info_image = (ImageView)convertView.findViewById(R.id.info_image);
                convertView.setTag(adapterViews);
            } else {
                adapterViews = (AdapterViews) convertView.getTag();
            }

            final InfoModel infoModel = infoList.get(position);
            adapterViews.info_name.setText(infoModel.name);
            // Shows only the first ten characters of create_time, so every entry's create_time
            // must be at least that long.
            adapterViews.info_time.setText(infoModel.create_time.substring(0,10));
            adapterViews.info_content.setText(infoModel.description);

            //信息的占位图
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.app_icon)
                    .showImageOnFail(R.drawable.app_icon)
                    .showImageOnLoading(R.drawable.app_icon)
                    .cacheInMemory(true)
                    .considerExifParams(true)
                    .displayer(new RoundedBitmapDisplayer(3))
                    .build();

            //信息的图片
            ImageLoader.getInstance().displayImage(infoModel.pic, adapterViews.info_image, options, null);
            // The image loader shows app_icon while loading, on failure and for an empty URL. It
            // caches the bitmap in memory and rounds the corners with radius 3.
            return convertView;
        }

        /**
         * Holder for one row's child views, stored as the row view's tag.
         */
        public final class AdapterViews {

            public TextView info_name;
            public TextView info_time;
            public TextView info_content;
            public ImageView info_image;
        }

    }
}
