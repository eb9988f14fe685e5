/*
 * Shows the activities tied to the stored user id and token, fetched from
 * /api/activity/myActivitys, as a paged pull-to-refresh single-column grid filtered by a radio
 * group. onActivityCreated reads the credentials once, wires the radio filter, the pull gestures
 * and item clicks, then builds the adapter; loading starts only on a filter change, a pull gesture
 * or a call to refresh(). loadInfo and loadInfoMore send the same request built from the shared
 * type, page and pageSize fields, and their handlers parse the reply into baseModel and orderList,
 * the first replacing the list and the second appending to it. Every successful reply advances
 * page, and the inner adapter renders orderList directly.
 */
package com.TalleVik.LoveSkating.activity.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.TalleVik.LoveSkating.R;
import com.TalleVik.LoveSkating.activity.HotAcitivityNewDetailActivity;
import com.TalleVik.LoveSkating.activity.LoginUpdateActivity;
import com.TalleVik.LoveSkating.client.ApplicationEnvironment;
import com.TalleVik.LoveSkating.client.LKAsyncHttpResponseHandler;
import com.TalleVik.LoveSkating.client.LKHttpRequest;
import com.TalleVik.LoveSkating.client.LKHttpRequestQueue;
import com.TalleVik.LoveSkating.client.LKHttpRequestQueueDone;
import com.TalleVik.LoveSkating.model.BaseDateModel;
import com.TalleVik.LoveSkating.model.NewActivityModel;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class OrderFragment extends Fragment {
    private View mRootView;
    private Context context;
    private String uid;
    private String token;
    private PullToRefreshGridView mPullRefreshListView;
    private GridView listview;
    private NewProductAdapter newproductAdapter;
    private RadioGroup all_content;
    private RadioButton all_all;
    private RadioButton start;
    private RadioButton going;
    private RadioButton end;
    /**
     * Filter value sent as the type parameter; the radio listener sets "0" to "3", while refresh()
     * and pulls keep whatever is current.
     */
    private String type = "0";
    /**
     * Next page to request: it starts at 1, is reset to 1 before every full reload and is
     * incremented after each successful reply, so after page 2 loads it holds 3.
     */
    private int page = 1;
    private int pageSize = 10;
    /**
     * Holds the last parsed reply; onPullUpToRefresh reads its totalPage to decide whether another
     * page exists, and each successful reply replaces the whole object.
     */
    private BaseDateModel<NewActivityModel> baseModel = new BaseDateModel<NewActivityModel>();
    /**
     * Backing list for the adapter; every change to it in this class is followed by
     * notifyDataSetChanged so the grid never reads a stale count.
     */
    public ArrayList<NewActivityModel> orderList = new ArrayList<NewActivityModel>();
    public int total = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context = getActivity();
        // Inflated without a parent, so the root gets no layout params from container; its child
        // views are looked up later in onActivityCreated.
        mRootView = View.inflate(getActivity(), R.layout.new_my_activity_list,
                null);
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Credentials must be read before any request, since loadInfo and loadInfoMore copy uid
        // and token into every parameter map.
        init();
        all_content = (RadioGroup) mRootView.findViewById(R.id.all_content);
        all_all = (RadioButton) mRootView.findViewById(R.id.all_all);
        start = (RadioButton) mRootView.findViewById(R.id.start);
        going = (RadioButton) mRootView.findViewById(R.id.going);
        end = (RadioButton) mRootView.findViewById(R.id.end);
        all_content
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Each filter button clears the rows and notifies the adapter before
                        // reloading, so rows of the old filter vanish at once instead of lingering
                        // until the reply. Example: checking going sets type "2" and page 1 and
                        // requests the first page of that filter. The adapter is assigned further
                        // down this method, which works because the listener runs only on later
                        // check changes.
                        switch (checkedId) {
                            case R.id.all_all:
                                orderList.clear();
                                newproductAdapter.notifyDataSetChanged();
                                page = 1;
                                type = "0";
                                loadInfo();
                                break;
                            case R.id.start:
                                orderList.clear();
                                newproductAdapter.notifyDataSetChanged();
                                page = 1;
                                type = "1";
                                loadInfo();
                                break;
                            case R.id.going:
                                orderList.clear();
                                newproductAdapter.notifyDataSetChanged();
                                page = 1;
                                type = "2";
                                loadInfo();
                                break;
                            case R.id.end:
                                orderList.clear();
                                newproductAdapter.notifyDataSetChanged();
                                page = 1;
                                type = "3";
                                loadInfo();
                                break;
                            default:
                                break;
                        }
                    }
                });

        // 初始化页面
        mPullRefreshListView = (PullToRefreshGridView) mRootView
                .findViewById(R.id.pull_refresh_order_list);
        mPullRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<GridView> refreshView) {
                        // A pull from the top restarts at page 1 with the current filter and
                        // empties the grid while the request is pending.
                        page = 1;
                        orderList.clear();
                        newproductAdapter.notifyDataSetChanged();
                        loadInfo();
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<GridView> refreshView) {
                        // page already points past the last loaded page. Example: with totalPage
                        // 3, after pages 1, 2 and 3 load page is 4, so 4 > 3 shows the last-page
                        // toast and stops the spinner without sending a request.
                        if (page > baseModel.totalPage) {
                            Toast.makeText(context, "已经最后一页", Toast.LENGTH_SHORT)
                                    .show();
                            mPullRefreshListView.onRefreshComplete();
                        } else {
                            loadInfoMore();
                        }
                    }
                });

        mPullRefreshListView
                .setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

                    @Override
                    public void onLastItemVisible() {

                    }
                });

        // Toggles the mode: BOTH becomes PULL_FROM_START and any other mode becomes BOTH, so the
        // result depends on the mode the layout set.
        mPullRefreshListView.setMode((mPullRefreshListView.getMode() == PullToRefreshBase.Mode.BOTH) ? PullToRefreshBase.Mode.PULL_FROM_START
                : PullToRefreshBase.Mode.BOTH);

        listview = mPullRefreshListView.getRefreshableView();
        // One column makes the grid behave like a vertical list.
        listview.setNumColumns(1);
        newproductAdapter = new NewProductAdapter(context);
        listview.setAdapter(newproductAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The row is taken from the adapter, and the detail screen receives its activity
                // id and title as extras.
                NewActivityModel model = (NewActivityModel) parent.getAdapter().getItem(position);
                Intent intent = new Intent(context, HotAcitivityNewDetailActivity.class);
                intent.putExtra("id", model.act_id);
                intent.putExtra("title", model.title);
                startActivity(intent);
            }
        });
    }

    /**
     * Requests the current page of the current filter; its handler replaces orderList, so callers
     * reset page to 1 first. The completion callback only defers to the base class.
     */
    private void loadInfo() {
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("uid", uid);
        paramMap.put("token", token);
        paramMap.put("type", type);
        paramMap.put("page", page);
        paramMap.put("pagesize", pageSize);
        HashMap<String, Object> requestMap = new HashMap<String, Object>();
        requestMap.put("methodName", "/api/activity/myActivitys");
        requestMap.put("paramName", paramMap);
        LKHttpRequest request = new LKHttpRequest(requestMap, getInfoHandler());
        LKHttpRequestQueue queue = new LKHttpRequestQueue();
        queue.addHttpRequest(request).executeQueue("请求中",
                new LKHttpRequestQueueDone() {
                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }
                });
    }

    /**
     * Builds the handler for full reloads; it casts the response to a String and reads code, then
     * rs or msg, from its JSON.
     */
    private LKAsyncHttpResponseHandler getInfoHandler() {
        return new LKAsyncHttpResponseHandler() {
            @Override
            public void successAction(Object response) {
                String result = (String) response;
                Log.i("json", result);
                JSONObject object;
                try {
                    object = new JSONObject(result);
                    String code = object.getString("code");
                    // Code "0" carries the data under "rs". Code "122" sends the user to the login
                    // screen. Any other code shows the server's "msg".
                    if (code.equals("0")) {
                        JSONObject json = object.getJSONObject("rs");
                        Gson gson = new GsonBuilder().disableHtmlEscaping()
                                .create();
                        // The anonymous TypeToken subclass keeps the generic argument at runtime,
                        // so Gson builds the list elements as NewActivityModel objects rather than
                        // generic maps.
                        Type type = new TypeToken<BaseDateModel<NewActivityModel>>() {
                        }.getType();
                        baseModel = gson.fromJson(json.toString(), type);
                        // Clearing again here makes the grid hold exactly the rows of this reply,
                        // even if other replies were added after the listener cleared the list.
                        orderList.clear();
                        orderList.addAll(baseModel.list);
                        newproductAdapter.notifyDataSetChanged();
                        mPullRefreshListView.onRefreshComplete();

                        // page now names the next page for pull-up; replies with other codes leave
                        // it unchanged, so a retry asks for the same page.
                        page++;

                    } else if (code.equals("122")) {
                        Intent intent = new Intent(context,
                                LoginUpdateActivity.class);
                        startActivity(intent);
                        mPullRefreshListView.onRefreshComplete();
                    } else {
                        Toast.makeText(context, object.getString("msg"),
                                Toast.LENGTH_SHORT).show();
                        mPullRefreshListView.onRefreshComplete();
                    }

                } catch (JSONException e) {
                    // A malformed body or a missing code, rs or msg key lands here; the spinner is
                    // still stopped, and page and the list stay as they were.
                    e.printStackTrace();
                    mPullRefreshListView.onRefreshComplete();
                }
            }
        };
    }

    /**
     * Same request as loadInfo with the current page, but its handler appends, so it is called
     * from pull-up to extend the list.
     */
    private void loadInfoMore() {
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("uid", uid);
        paramMap.put("token", token);
        paramMap.put("type", type);
        paramMap.put("page", page);
        paramMap.put("pagesize", pageSize);
        HashMap<String, Object> requestMap = new HashMap<String, Object>();
        requestMap.put("methodName", "/api/activity/myActivitys");
        requestMap.put("paramName", paramMap);
        LKHttpRequest request = new LKHttpRequest(requestMap, getInfoHandlerMore());
        LKHttpRequestQueue queue = new LKHttpRequestQueue();
        queue.addHttpRequest(request).executeQueue("请求中",
                new LKHttpRequestQueueDone() {
                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }
                });
    }

    private LKAsyncHttpResponseHandler getInfoHandlerMore() {
        return new LKAsyncHttpResponseHandler() {
            @Override
            public void successAction(Object response) {
                String result = (String) response;
                Log.i("json", result);
                JSONObject object;
                try {
                    object = new JSONObject(result);
                    String code = object.getString("code");
                    if (code.equals("0")) {
                        JSONObject json = object.getJSONObject("rs");
                        Gson gson = new GsonBuilder().disableHtmlEscaping()
                                .create();
                        Type type = new TypeToken<BaseDateModel<NewActivityModel>>() {
                        }.getType();
                        baseModel = gson.fromJson(json.toString(), type);
                        // Appends without clearing, so page 2 rows follow page 1 rows, and the new
                        // baseModel's totalPage becomes the next pull-up limit.
                        orderList.addAll(baseModel.list);
                        newproductAdapter.notifyDataSetChanged();
                        mPullRefreshListView.onRefreshComplete();

                        // Advances to the next page exactly as the full-reload handler does.
                        page++;

                    } else if (code.equals("122")) {
                        Intent intent = new Intent(context,
                                LoginUpdateActivity.class);
                        startActivity(intent);
                        mPullRefreshListView.onRefreshComplete();
                    } else {
                        Toast.makeText(context, object.getString("msg"),
                                Toast.LENGTH_SHORT).show();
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
     * Public entry point for reloading from page 1 with the current filter; the lifecycle methods
     * here send no first request, so this, a filter change or a pull starts the first load.
     */
    public void refresh() {
        orderList.clear();
        newproductAdapter.notifyDataSetChanged();
        page = 1;
        loadInfo();
    }

    /**
     * Reads the stored user id and token, each defaulting to an empty string when absent; they are
     * read once, so later changes to the preferences are not seen until init runs again.
     */
    public void init() {
        uid = ApplicationEnvironment.getInstance().getPreferences()
                .getString("user_id", "");
        token = ApplicationEnvironment.getInstance().getPreferences()
                .getString("token", "");
    }

    /*
     * 活动列表 适配器
     */
    class NewProductAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;

        public NewProductAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        /**
         * Count, items and row views all read the fragment's orderList directly, so the adapter
         * has no copy to keep in sync.
         */
        public int getCount() {
            return orderList.size();
        }

        public Object getItem(int location) {
            return orderList.get(location);
        }

        /**
         * Positions double as ids, so an id names a slot, not an activity, and changes meaning
         * after a reload.
         */
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            AdapterViews views = null;
            // View-holder pattern: a fresh row inflates the layout and caches its child views in
            // the tag, and a recycled row takes them back from the tag, skipping findViewById.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.new_activity_list_item, null);
                views = new AdapterViews();
                views.a_image = (ImageView) convertView.findViewById(R.id.new_activity_image);
                views.a_name = (TextView) convertView.findViewById(R.id.a_name);
                views.a_status = (TextView) convertView.findViewById(R.id.a_status);
                views.a_time = (TextView) convertView.findViewById(R.id.a_time);
                views.a_addr = (TextView) convertView.findViewById(R.id.a_addr);
                convertView.setTag(views);
            } else {
                views = (AdapterViews) convertView.getTag();
            }

            NewActivityModel model = orderList.get(position);
            views.a_name.setText(model.title);
            // Maps the row's state string to a label and background: "0", "1" and "2" each get
            // their own text and drawable, and other values leave the status view untouched.
            switch (model.state) {
                case "0":
                    views.a_status.setText("正在进行中");
                    views.a_status.setBackgroundResource(R.drawable.circel_bg);
                    break;
                case "1":
                    views.a_status.setText("已结束");
                    views.a_status.setBackgroundResource(R.drawable.circel_bg_hui);
                    break;
                case "2":
                    views.a_status.setText("待参加");
                    views.a_status.setBackgroundResource(R.drawable.circel_bg_huang);
                    break;
                default:
                    break;
            }
            views.a_time.setText(model.start_time);
            views.a_addr.setText("" + model.address);
            // Loads the picture asynchronously with app_icon shown while loading, for an empty uri
            // and on failure; results are cached in memory and on disk, decoded with an integer
            // subsample and stored as RGB_565, two bytes per pixel instead of four.
            ImageLoader
                    .getInstance()
                    .displayImage(
                            model.pic,
                            views.a_image,
                            new DisplayImageOptions.Builder()
                                    .showImageOnLoading(R.drawable.app_icon)
                                    // 预加载图片
                                    .showImageForEmptyUri(R.drawable.app_icon)
                                    // uri为空的时候显示的图片
                                    .showImageOnFail(R.drawable.app_icon)
                                    // 图片加载出错的时候显示的图片
                                    .cacheInMemory(true).cacheOnDisk(true)
                                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                                    .bitmapConfig(Bitmap.Config.RGB_565).build(),
                            null);
            return convertView;
        }

        /**
         * Holder for one row's child views, kept as that row's tag.
         */
        public class AdapterViews {
            public ImageView a_image;
            public TextView a_name;
            public TextView a_status;
            public TextView a_time;
            public TextView a_addr;
        }
    }
}
