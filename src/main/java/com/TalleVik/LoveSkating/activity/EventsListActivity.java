/*
 * Shows a paged, filterable list of events under an auto-scrolling banner, and opens a detail
 * screen for a tapped event. onCreate reads the stored user id and token, wires the views and the
 * three popup menus, then requests the banner and the first page of events. Each request goes
 * through its own LKHttpRequestQueue, and its handler parses the JSON reply with Gson into
 * imageUrlList or infoList and notifies the matching adapter. Picking a year, month or level only
 * stores a filter value. A load starts from the search button, a header pull (which clears the
 * filters and restarts at page 1) or a footer pull (which fetches the next page). The field page
 * is shared by loadInfo and the list handler; the handler advances it after each successful reply,
 * so it names the next page to fetch.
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
import com.TalleVik.LoveSkating.model.ItemModel;
import com.TalleVik.LoveSkating.view.AutoScrollViewPager;
import com.TalleVik.LoveSkating.view.MenuHelper;
import com.TalleVik.LoveSkating.view.OnMenuClick;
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventsListActivity extends BaseActivity{

    /**
     * Set to this activity in onCreate and used by the listeners and handlers for toasts, intents
     * and adapters.
     */
    private Context context;
    private String uid;
    private String token;
    private AutoScrollViewPager viewPager;
    private CirclePageIndicator indicator;
    /**
     * The same list object is handed to ImagePagerAdapter, and getImageHandler clears and refills
     * it in place, so the adapter sees new banners after notifyDataSetChanged.
     */
    List<Image> imageUrlList = new ArrayList<Image>();
    private ImagePagerAdapter imageAdatper;

    private PullToRefreshGridView mPullRefreshListView;
    private GridView listview;
    private NewProductAdapter newproductAdapter;
    /**
     * Backing list for NewProductAdapter and the click handler; it is refilled in place, so
     * positions always index the rows shown.
     */
    List<InfoModel> infoList = new ArrayList<InfoModel>();
    /**
     * Replaced by each parsed page reply; only its list is read, and that is copied into infoList.
     */
    private BaseDateModel<InfoModel> baseModel = new BaseDateModel<InfoModel>();

    private String description;
    /**
     * Rows asked for per request; page is the 1-based page the next loadInfo call requests.
     */
    private int pagesize = 5;
    private int page = 1;
    private ImageView login_user;
    private ImageView category_search;
    private LinearLayout hangyedongtai;
    private LinearLayout hangyejiaoliuid;
    private LinearLayout youhuiid;
    private LinearLayout yangshoubiaozhunid;
    private LinearLayout nian;
    private LinearLayout yue;
    private LinearLayout level;

    private TextView nianText;
    private TextView yueText;
    private TextView levelText;


    private MenuHelper mMenuHelper;
    private MenuHelper mMenuHelper1;
    private MenuHelper mMenuHelper2;
    private MenuHelper mMenuHelper3;
    private ArrayList<ItemModel> itemlist = new ArrayList<ItemModel>();
    private ArrayList<ItemModel> itemlist2 = new ArrayList<ItemModel>();
    private ArrayList<ItemModel> itemlist3 = new ArrayList<ItemModel>();
    private ImageView openmenu;
    /**
     * Filter values sent by loadInfo, where an empty string means no filter. levelStr takes the
     * chosen item's code while the level label shows its name; nianStr and yueStr take the item's
     * name, which is both shown and sent.
     */
    private String levelStr = "";
    private String nianStr = "";
    private String yueStr = "";

    /**
     * Year popup entries; LinkedHashMap keeps insertion order, so the menu lists them in the order
     * they are put here.
     */
    LinkedHashMap<String, String> map = new LinkedHashMap<String, String>() {
        {
            put("companyMargin", "2015");
            put("companyBid","2016");
            put("CompanyComment","2017");
            put("CompanyComment8","2018");
            put("CompanyComment9","2019");
            put("CompanyComment10","2020");
            put("CompanyComment11","2021");
            put("CompanyComment12","2022");
            put("CompanyComment13","2023");
        }
    };
    /**
     * Month popup entries, keys 1 to 12 with two-digit values, in calendar order.
     */
    LinkedHashMap<String, String> map2 = new LinkedHashMap<String, String>() {
        {
            put("1", "01");
            put("2", "02");
            put("3", "03");
            put("4", "04");
            put("5", "05");
            put("6", "06");
            put("7", "07");
            put("8", "08");
            put("9", "09");
            put("10","10");
            put("11","11");
            put("12","12");
        }
    };

    /**
     * Level popup entries, again listed in insertion order.
     */
    LinkedHashMap<String, String> map3 = new LinkedHashMap<String, String>() {
        {
            put("1", "国际");
            put("2", "国内");
            put("3", "俱乐部");
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_list);
        context = this;
        // init must run before the two loads because their params carry uid and token. initViews
        // must also run first, since the handlers call notifyDataSetChanged on adapters and
        // onRefreshComplete on the grid it creates.
        init();
        initViews();
        initEvent();
        loadImager();
        loadInfo();
    }

    public void init() {
        // Missing preferences fall back to empty strings, so requests still go out with a blank
        // uid or token.
        uid = ApplicationEnvironment.getInstance().getPreferences()
                .getString("user_id", "");
        token = ApplicationEnvironment.getInstance().getPreferences()
                .getString("token", "");
    }

    private void initViews() {
        nian = (LinearLayout)findViewById(R.id.nianid);
        yue = (LinearLayout)findViewById(R.id.yueid);
        level = (LinearLayout) findViewById(R.id.levelid);
        nianText = (TextView)findViewById(R.id.nianText);
        yueText = (TextView)findViewById(R.id.yueText);
        levelText = (TextView)findViewById(R.id.leveText);
        category_search = (ImageView) findViewById(R.id.category_search_id);
        openmenu = (ImageView) findViewById(R.id.openmenuid);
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
        // Banner pages advance every 4 * 1000 = 4000 ms.
        viewPager.setInterval(4 * 1000);
        viewPager.setSlideBorderMode(2);

        mPullRefreshListView = (PullToRefreshGridView) findViewById(R.id.pull_refresh_listll);
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
            @Override
            public void onRefresh(PullToRefreshBase<GridView> refreshView) {
                // The pull header shows the abbreviated date and time of this pull.
                String label = DateUtils.formatDateTime(context, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                // A header pull clears all three filters and their labels and sets page back to 1,
                // so the handler replaces infoList. A footer pull keeps the filters and page,
                // which already points past the last loaded page, so its result is appended.
                if (refreshView.isHeaderShown()) {
                    page = 1;
                    nianStr = "";
                    nianText.setText(nianStr);
                    yueStr = "";
                    yueText.setText(yueStr);
                    levelStr = "";
                    levelText.setText(levelStr);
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
        // Flips the mode: BOTH becomes PULL_FROM_START, and any other mode becomes BOTH. Footer
        // pulls, the else branch above, only occur in BOTH mode.
        mPullRefreshListView.setMode(mPullRefreshListView.getMode() == PullToRefreshBase.Mode.BOTH ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.BOTH);
        listview = mPullRefreshListView.getRefreshableView();
        // A single column makes the grid behave like a list.
        listview.setNumColumns(1);
        newproductAdapter = new NewProductAdapter(context);
        listview.setAdapter(newproductAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, CommontDetailActivity.class);
                // position indexes infoList directly, which holds because no header views are
                // added to the grid here.
                intent.putExtra("id", infoList.get(position).id);
                // The detail screen receives the endpoint to query under "flag", along with the
                // event id.
                intent.putExtra("flag", "/api/content/event_details");
                startActivity(intent);
            }
        });

        // The three item lists are built once, in map order, from each entry's key and value
        // before the menu helpers that receive them are created.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            ItemModel itemModel = new ItemModel(entry.getKey(), entry.getValue());
            itemlist.add(itemModel);
        }

        for (Map.Entry<String, String> entry : map2.entrySet()) {
            ItemModel itemModel = new ItemModel(entry.getKey(), entry.getValue());
            itemlist2.add(itemModel);
        }

        for (Map.Entry<String, String> entry : map3.entrySet()) {
            ItemModel itemModel = new ItemModel(entry.getKey(), entry.getValue());
            itemlist3.add(itemModel);
        }

        // Choosing a year only sets nianStr and its label; nothing is fetched until the search
        // button or a pull.
        mMenuHelper = new MenuHelper(context, nian, new OnMenuClick() {
            @Override
            public void onPopupMenuClick(ItemModel itemModel) {
                Toast.makeText(context,itemModel.name,Toast.LENGTH_SHORT).show();
                nianStr = itemModel.name;
                nianText.setText(nianStr);
            }
        }, itemlist);

        mMenuHelper2 = new MenuHelper(context, yue, new OnMenuClick() {
            @Override
            public void onPopupMenuClick(ItemModel itemModel) {
                Toast.makeText(context,itemModel.name,Toast.LENGTH_SHORT).show();
                yueStr = itemModel.name;
                yueText.setText(yueStr);
            }
        }, itemlist2);

        // Unlike year and month, level sends the item's code and shows its name.
        mMenuHelper3 = new MenuHelper(context, level, new OnMenuClick() {
            @Override
            public void onPopupMenuClick(ItemModel itemModel) {
                Toast.makeText(context,itemModel.name,Toast.LENGTH_SHORT).show();
                levelStr = itemModel.code;
                levelText.setText(itemModel.name);
            }
        }, itemlist3);


    }

    public void initEvent() {
        // The three filter containers share onClickListener with the search icon, which dispatches
        // on view id.
        category_search.setOnClickListener(onClickListener);
        nian.setOnClickListener(onClickListener);
        yue.setOnClickListener(onClickListener);
        level.setOnClickListener(onClickListener);
    }

    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.bdid:
                    Toast.makeText(context,"冰岛",Toast.LENGTH_SHORT).show();
                default:
                    break;
            }
        }
    };

    /**
     * The login icon opens MyInfoActivity, each filter container shows its own popup once its
     * helper exists, and the search icon validates the filters and reloads.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.login_user_id:
                    Intent intent = new Intent(context, MyInfoActivity.class);
                    startActivity(intent);
                    break;
                case R.id.category_search:
                    if(mMenuHelper != null){
                        mMenuHelper.showMenu();
                    }
                    break;
                case R.id.nianid:
                    if(mMenuHelper != null){
                        mMenuHelper.showMenu();
                    }
                    break;
                case R.id.yueid:
                    if(mMenuHelper2 != null){
                        mMenuHelper2.showMenu();
                    }
                    break;
                case R.id.levelid:
                    if(mMenuHelper3 != null){
                        mMenuHelper3.showMenu();
                    }
                    break;
                case R.id.category_search_id:
                    // a month can only be searched together with a year
                    if(nianStr.length() == 0 && yueStr.length() != 0){
                        Toast.makeText(context,"请选择年份",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Search keeps the chosen filters but restarts at page 1, so the handler
                    // replaces the list instead of appending.
                    page = 1;
                    loadInfo();
                    break;
            }
        }
    };


    /**
     * Sends the current page, page size and filters to the event list endpoint; the reply is
     * handled by getInfoHandler.
     */
    private void loadInfo() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("uid", uid);
        params.put("token", token);
        params.put("page", page);
        params.put("pagesize", pagesize);
        params.put("level", levelStr);
        // create_time is "" with no year, the year alone with only a year, or year-dash-month with
        // both; for example, nianStr "2019" and yueStr "05" give "2019-05".
        String create_time = "";
        if(nianStr.length() != 0){
            if(yueStr.length() != 0){
                create_time = nianStr + "-" + yueStr;
            }else{
                create_time = nianStr;
            }
        }
        params.put("create_time", create_time);
        // The request body names the endpoint under methodName and carries the parameters under
        // paramName.
        final HashMap<String, Object> mapend = new HashMap<String, Object>();
        mapend.put("methodName", "/api/content/event_list");
        mapend.put("paramName", params);
        LKHttpRequest req = new LKHttpRequest(mapend, getInfoHandler());
        LKHttpRequestQueue queue = new LKHttpRequestQueue();
        // A new queue is built on every call. The completion callback only defers to the base
        // class, so all results are handled in getInfoHandler.
        queue.addHttpRequest(req).executeQueue(null, new LKHttpRequestQueueDone() {
            @Override
            public void onComplete() {
                super.onComplete();
            }
        });
    }

    /**
     * Fetches the banner images once, from onCreate; the handler below refills imageUrlList.
     */
    private void loadImager() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("uid", uid);
        params.put("token", token);
        params.put("type", 3);
        final HashMap<String, Object> mapend = new HashMap<String, Object>();
        mapend.put("methodName", "/api/content/banner");
        mapend.put("paramName", params);
        LKHttpRequest req = new LKHttpRequest(mapend, getImageHandler());
        LKHttpRequestQueue queue = new LKHttpRequestQueue();
        queue.addHttpRequest(req).executeQueue(null, new LKHttpRequestQueueDone() {
            @Override
            public void onComplete() {
                super.onComplete();
            }
        });
    }

    private LKAsyncHttpResponseHandler getImageHandler() {
        return new LKAsyncHttpResponseHandler() {
            @Override
            public void successAction(Object obj) {
                String responseResult = (String) obj;
                JSONObject json = null;
                try {
                    json = new JSONObject(responseResult);
                    // Code "0" marks success and "rs" holds a JSON array of images; any other code
                    // shows the server's msg text.
                    if (json.getString("code").equals("0")) {
                        JSONArray rsObj = json.getJSONArray("rs");
                        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
                        // Clearing and refilling, rather than assigning a new list, keeps the
                        // instance the pager adapter holds.
                        imageUrlList.clear();
                        imageUrlList.addAll((ArrayList<Image>) gson.fromJson(rsObj.toString(), new TypeToken<ArrayList<Image>>() {
                        }.getType()));
                        imageAdatper.notifyDataSetChanged();
                    } else {
                        Toast.makeText(context, json.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A malformed reply is only logged, and the banner keeps whatever images it
                    // had.
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * On code "0" the first page replaces the list and later pages are appended, then page is
     * advanced for the next bottom pull.
     */
    private LKAsyncHttpResponseHandler getInfoHandler() {
        return new LKAsyncHttpResponseHandler() {
            @Override
            public void successAction(Object obj) {
                String responseResult = (String) obj;
                Log.i("json", responseResult);
                JSONObject json = null;
                try {
                    json = new JSONObject(responseResult);
                    if (json.getString("code").equals("0")) {
                        JSONObject rsObj = json.getJSONObject("rs");
                        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
                        // Gson maps the rs object to BaseDateModel, whose list field supplies the
                        // new rows.
                        baseModel = gson.fromJson(rsObj.toString(), new TypeToken<BaseDateModel<InfoModel>>() {
                        }.getType());

                        // page is read when the reply arrives, so page 1 means a fresh load from
                        // onCreate, search or a header pull.
                        if (page == 1) {
                            infoList.clear();
                        }
                        infoList.addAll(baseModel.list);
                        newproductAdapter.notifyDataSetChanged();
                        // The refresh spinner is stopped on both success and error codes.
                        mPullRefreshListView.onRefreshComplete();
                        // page advances only here, on success. Example: the first load shows page
                        // 1 and sets page to 2, a footer pull then appends page 2 and sets it to
                        // 3, and a header pull resets it to 1. After an error code or a parse
                        // failure page is unchanged, so the next pull asks for the same page
                        // again.
                        page++;
                    } else {
                        Toast.makeText(context, json.getString("msg"), Toast.LENGTH_SHORT).show();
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
    }

    /**
     * Reads infoList directly, so its count and rows follow that list after each
     * notifyDataSetChanged.
     */
    class NewProductAdapter extends BaseAdapter {

        private Context context;
        private LayoutInflater inflater;

        public NewProductAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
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
            // The item id is just the row position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AdapterViews views;
            // A new row is inflated only when no recycled view is offered, and its child views are
            // cached in the tag so recycled rows skip the findViewById lookups.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.activity_event_item, null);
                views = new AdapterViews();
                views.info_time = (TextView) convertView.findViewById(R.id.info_time_id);
                views.info_content = (TextView) convertView.findViewById(R.id.info_content_id);
                views.info_image = (ImageView) convertView.findViewById(R.id.info_image);
                convertView.setTag(views);
            } else {
                views = (AdapterViews) convertView.getTag();
            }

            InfoModel infoModel = infoList.get(position);
            // Shows only the first ten characters of create_time.
            views.info_time.setText((infoModel.create_time.substring(0, 10)));
            views.info_content.setText(infoModel.description);
            // The app icon stands in while loading, on failure and for an empty URL; loaded images
            // are cached in memory, follow EXIF orientation and are drawn with rounded corners of
            // radius 3.
            ImageLoader.getInstance().displayImage(infoModel.pic, views.info_image, new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.app_icon)
                    .showImageOnFail(R.drawable.app_icon)
                    .showImageOnLoading(R.drawable.app_icon)
                    .cacheInMemory(true)
                    .considerExifParams(true)
                    .displayer(new RoundedBitmapDisplayer(3))
                    .build(), null);


            return convertView;
        }

        /**
         * Holds the cached child views of one row, stored as that row's tag.
         */
        public class AdapterViews {
            public TextView info_name;
            public TextView info_time;
            public TextView info_content;
            public ImageView info_image;
        }

    }

}
