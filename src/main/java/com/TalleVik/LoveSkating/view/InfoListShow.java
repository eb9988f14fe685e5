/*
 * Shows one category of news items in a pull-to-refresh single-column grid. Items load page by
 * page from the content_list method and are appended to infoItemList, which the inner adapter
 * reads. onActivityCreated restores infoTypeModel, wires the refresh, scroll and click listeners
 * and loads page 1. A pull from the top clears the list and reloads from page 1; a pull from the
 * bottom loads the next page while page does not pass baseModel.totalPage. Two background
 * runnables step the static paddingTop one pixel at a time and post message 0, so the main-thread
 * handler slides show_content's top edge up out of view or back down.
 */
package com.TalleVik.LoveSkating.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.TalleVik.LoveSkating.R;
import com.TalleVik.LoveSkating.activity.CommontInfoDetailActivity;
import com.TalleVik.LoveSkating.activity.WebLinkActivity;
import com.TalleVik.LoveSkating.client.ApplicationEnvironment;
import com.TalleVik.LoveSkating.client.LKAsyncHttpResponseHandler;
import com.TalleVik.LoveSkating.client.LKHttpRequest;
import com.TalleVik.LoveSkating.client.LKHttpRequestQueue;
import com.TalleVik.LoveSkating.client.LKHttpRequestQueueDone;
import com.TalleVik.LoveSkating.model.BaseDateModel;
import com.TalleVik.LoveSkating.model.InfoTypeModel;
import com.TalleVik.LoveSkating.model.InfoUpdateModel;
import com.TalleVik.LoveSkating.util.DateUtil;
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

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lint check is suppressed because the class also has a constructor with an argument; a
 * fragment the system re-creates comes back through the no-argument constructor and gets its type
 * only from the arguments.
 */
@SuppressLint("ValidFragment")
public class InfoListShow extends Fragment {

    private Context context;
    private String uid;
    private String token;
    private TranslateAnimation mShowAction;
    private TranslateAnimation mHiddenAction;
    private PullToRefreshGridView mPullRefreshListView;
    private GridView listview;
    private NewProductAdapter newproductAdapter;
    /**
     * Number of the next page to request: set to 1 before a fresh load and raised by one after
     * each successful response. For example, after pages 1 and 2 load it is 3, and a bottom pull
     * with totalPage 2 then stops with a toast.
     */
    public int page = 1;
    /**
     * Sent with every content request as the number of items per page.
     */
    public int pagesize = 10;
    private boolean is_first = true;
    public InfoTypeModel infoTypeModel;
    private View mRootView;
    DisplayImageOptions options;
    /**
     * Replaced as a whole by each successful parse; only its list and totalPage are read here, and
     * totalPage limits bottom pulls.
     */
    private BaseDateModel<InfoUpdateModel> baseModel = new BaseDateModel<InfoUpdateModel>();
    /**
     * Single backing list for the adapter: pages are appended in order, and the list is cleared
     * only before a load from page 1. Its positions match grid positions, which the click handler
     * relies on when it reads fields by position.
     */
    List<InfoUpdateModel> infoItemList = new ArrayList<InfoUpdateModel>();
    /**
     * Static, so it is shared by every instance of this fragment. It holds the top padding applied
     * to show_content: 0 when the header area is fully shown, down to minus show_flag's height
     * when it is hidden. It changes only inside the class-locked loops at the end of the file.
     */
    public static int paddingTop = 0;
    /**
     * Both views are found in the host activity's layout, not in this fragment's own layout.
     */
    public RelativeLayout show_flag;
    private LinearLayout show_content;

    // 控制对滚动栏进行平滑操作
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    show_content.setPadding(0, paddingTop, 0, 0);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Kept for creating the fragment with a type; loadInfo reads infoTypeModel.id, so the type is
     * also kept in the arguments, which the system gives back to the no-argument form.
     */
    public InfoListShow(InfoTypeModel typeModel) {
        super();
        this.infoTypeModel = typeModel;
        Bundle args = new Bundle();
        args.putSerializable("infoTypeModel", typeModel);
        setArguments(args);
    }


    /**
     * Used when the system re-creates the fragment; infoTypeModel is then filled only from the
     * arguments in onActivityCreated.
     */
    public InfoListShow() {
        super();
    }

    /***
     * 初始化
     */
    public void initParam() {
        // Read on each activity creation. uid and token go with every content request, and uid
        // also goes with the link log.
        uid = ApplicationEnvironment.getInstance().getPreferences()
                .getString("user_id", "");
        token = ApplicationEnvironment.getInstance().getPreferences()
                .getString("token", "");
        // Both slides are measured in show_flag's own height and last 500 ms: the show action
        // moves from 0 to one height down, the hidden action from 0 to one height up. Only the
        // show action is started in this class.
        mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        mShowAction.setDuration(500);
        mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
        mHiddenAction.setDuration(500);
    }

    /***
     * 初始化
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        this.context = getActivity();
        // Looked up in the activity, so its content view must already hold these ids when this
        // runs; findViewById returns null otherwise.
        show_flag = (RelativeLayout) getActivity().findViewById(R.id.scroll_auto_id);
        show_content = (LinearLayout) getActivity().findViewById(R.id.up_show);
        // Inflated with no parent and kept, so onActivityCreated can find the pull-to-refresh grid
        // in it.
        mRootView = View.inflate(getActivity(),
                R.layout.activity_info_list_update, null);
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Done before initParam and loadInfo, because loadInfo reads infoTypeModel.id.
        infoTypeModel = (InfoTypeModel) getArguments().getSerializable("infoTypeModel");
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_launcher)
                .showImageForEmptyUri(R.drawable.ic_launcher)
                .showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true)
                .considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(3)).build();
        // Must run before any load, since loadInfo sends uid and token, and before a top pull,
        // which starts mShowAction.
        initParam();
        mPullRefreshListView = (PullToRefreshGridView) mRootView
                .findViewById(R.id.pull_refresh_info_list);
        // Set a listener to be invoked when the list should be refreshed.
        mPullRefreshListView
                .setOnRefreshListener(new OnRefreshListener<GridView>() {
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
                        // A top pull resets everything. It shows show_flag with the slide if it is
                        // gone, empties the list and the grid, restarts at page 1, and starts a
                        // thread that brings paddingTop back to 0.
                        if (refreshView.isHeaderShown()) {
                            if (show_flag.getVisibility() == View.GONE) {
                                show_flag.startAnimation(mShowAction);
                                show_flag.setVisibility(View.VISIBLE);
                            }
                            infoItemList.clear();
                            newproductAdapter.notifyDataSetChanged();
                            page = 1;
                            loadInfo();
                            new Thread(new HanderToDownThead()).start();
                        } else {
                            // A bottom pull asks for the current page only while page is at most
                            // totalPage. For example, with totalPage 3 and page 4 after three
                            // loads, it shows the last-page toast and ends the spinner at once,
                            // because no response will arrive to end it.
                            if (page > baseModel.totalPage) {
                                Toast.makeText(context, "已经最后一页", Toast.LENGTH_SHORT)
                                        .show();
                                mPullRefreshListView.onRefreshComplete();
                                return;
                            } else
                                loadInfo();
                        }

                    }
                });
        mPullRefreshListView.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Started on each scroll state change while the first row is visible, so several
                // hide threads can start; they take turns on paddingTop.
                if (view.getFirstVisiblePosition() == 0) {
                    // 到顶端了
                    new Thread(new HanderToUpThead()).start();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }


        });
        mPullRefreshListView
                .setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
                    @Override
                    public void onLastItemVisible() {
                    }
                });

        // Flips the mode that the layout set: from BOTH it allows pulls only from the start, and
        // from any other mode it allows pulls from both ends.
        mPullRefreshListView.setMode(mPullRefreshListView.getMode() == Mode.BOTH ? Mode.PULL_FROM_START
                : Mode.BOTH);
        listview = mPullRefreshListView.getRefreshableView();
        // One column makes the grid lay out like a plain list.
        listview.setNumColumns(1);
        newproductAdapter = new NewProductAdapter(context);
        listview.setAdapter(newproductAdapter);
        listview.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {
                // An is_link of "0" opens the in-app detail screen with the item's fields; "1"
                // logs the link and then opens it in the web screen. Any other value does nothing.
                InfoUpdateModel tempmodel = (InfoUpdateModel) parent
                        .getAdapter().getItem(position);
                if (tempmodel.is_link.equals("0")) {
                    Intent info_detail = new Intent(context,
                            CommontInfoDetailActivity.class);
                    info_detail.putExtra("id",
                            infoItemList.get(position).id);
                    info_detail.putExtra("title",
                            infoItemList.get(position).name);
                    info_detail.putExtra("img_url",
                            infoItemList.get(position).pic);
                    info_detail.putExtra("content",
                            infoItemList.get(position).description);
                    // The detail screen receives the API path it should call for this item's
                    // details.
                    info_detail.putExtra("flag",
                            "/api/content/info_details");
                    startActivity(info_detail);
                } else if (tempmodel.is_link.equals("1")) {
                    // 网页资讯
                    updateLog(tempmodel.link);
                    Intent infowebLink = new Intent(context,
                            WebLinkActivity.class);
                    infowebLink.putExtra("title", tempmodel.name);
                    infowebLink.putExtra("link", tempmodel.link);
                    startActivity(infowebLink);
                }
            }
        });
        // Empties items kept from an earlier load before requesting page 1, so a newly created
        // view does not show them twice.
        infoItemList.clear();
        newproductAdapter.notifyDataSetChanged();
        page = 1;
        loadInfo();
    }

    /**
     * Reports an opened web link, together with the user id, to the outChianLog method without
     * waiting on it. The response handler and the queue's completion callback do nothing with the
     * result.
     */
    private void updateLog(String url) {
        HashMap<String, Object> paramName = new HashMap<String, Object>();
        paramName.put("uid", uid);
        paramName.put("link", url);
        HashMap<String, Object> requestParam = new HashMap<String, Object>();
        requestParam.put("methodName", "/api/app/outChianLog");
        requestParam.put("paramName", paramName);
        LKHttpRequest httpRequest = new LKHttpRequest(requestParam,
                getLogHandler());
        LKHttpRequestQueue queue = new LKHttpRequestQueue();
        queue.addHttpRequest(httpRequest).executeQueue(null,
                new LKHttpRequestQueueDone() {
                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }
                });

    }

    private LKAsyncHttpResponseHandler getLogHandler() {
        return new LKAsyncHttpResponseHandler() {
            @Override
            public void successAction(Object object) {
            }
        };
    }

    // 基本数据
    public void loadInfo() {
        // 基本参数
        HashMap<String, Object> paramName = new HashMap<String, Object>();
        // Asks for one page of the current category. page and pagesize are read at call time, so
        // page must be set first. The reply goes to the handler from getHandler, which appends the
        // items and advances page.
        paramName.put("type", infoTypeModel.id);
        paramName.put("uid", uid);
        paramName.put("token", token);
        paramName.put("page", page);
        paramName.put("pagesize", pagesize);

        HashMap<String, Object> requestParam = new HashMap<String, Object>();
        requestParam.put("methodName", "/api/content/content_list");
        requestParam.put("paramName", paramName);
        LKHttpRequest httpRequest = new LKHttpRequest(requestParam, getHandler());
        LKHttpRequestQueue queue = new LKHttpRequestQueue();
        queue.addHttpRequest(httpRequest).executeQueue(null,
                new LKHttpRequestQueueDone() {
                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }
                });

    }

    /**
     * On code "0" it parses rs, appends its list, refreshes the grid, ends the pull spinner and
     * advances page. Any other code shows the server's msg and only ends the spinner, leaving page
     * unchanged, so the same page is requested again next time. A JSON error also just ends the
     * spinner.
     */
    private LKAsyncHttpResponseHandler getHandler() {
        return new LKAsyncHttpResponseHandler() {
            @Override
            public void successAction(Object object) {
                String json = (String) object;
                Log.i("json", json);
                JSONObject jsonObj;
                try {
                    jsonObj = new JSONObject(json);
                    if (jsonObj.getString("code").equals("0")) {
                        JSONObject rsObj = jsonObj.getJSONObject("rs");
                        final Gson gson = new GsonBuilder()
                                .disableHtmlEscaping().create();
                        // The TypeToken keeps the generic argument, so Gson builds InfoUpdateModel
                        // elements instead of plain maps.
                        Type baseType = new TypeToken<BaseDateModel<InfoUpdateModel>>() {
                        }.getType();
                        baseModel = gson.fromJson(rsObj.toString(),
                                baseType);
                        infoItemList.addAll(baseModel.list);
                        newproductAdapter.notifyDataSetChanged();
                        mPullRefreshListView.onRefreshComplete();
                        page++;
                    } else {
                        Toast.makeText(context,
                                jsonObj.getString("msg"),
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
     * Reads the fragment's infoItemList directly, so every change to that list is followed by
     * notifyDataSetChanged, as each call site here does.
     */
    class NewProductAdapter extends BaseAdapter {

        private Context context;
        private LayoutInflater inflater;

        public NewProductAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return infoItemList.size();
        }

        @Override
        public Object getItem(int location) {
            return infoItemList.get(location);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the id; no stable ids are offered.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AdapterViews adapterViews;
            // A new row is inflated only when there is no recycled view; its child views are
            // looked up once and cached in the tag for reuse.
            if (convertView == null) {
                convertView = inflater.inflate(
                        R.layout.activity_info_update_item, null);
                adapterViews = new AdapterViews();
                adapterViews.info_name = (TextView) convertView
                        .findViewById(R.id.info_name);
                adapterViews.info_content = (TextView) convertView
                        .findViewById(R.id.info_content);
                adapterViews.info_date = (TextView) convertView
                        .findViewById(R.id.info_date);
                adapterViews.read_num = (TextView) convertView
                        .findViewById(R.id.read_num);
                adapterViews.update_votes = (TextView) convertView
                        .findViewById(R.id.update_num);
                adapterViews.info_image = (ImageView) convertView
                        .findViewById(R.id.info_image);
                convertView.setTag(adapterViews);
            } else {
                adapterViews = (AdapterViews) convertView.getTag();
            }
            InfoUpdateModel updateItem = infoItemList.get(position);
            adapterViews.info_name.setText(updateItem.name);
            adapterViews.info_content.setText(updateItem.description);
            // create_time is parsed by DateUtil and shown in its short date form.
            String date = DateUtil.parseDate(updateItem.create_time)
                    .toShortDate();
            adapterViews.info_date.setText(date);
            adapterViews.read_num.setText(updateItem.look_count + " 阅读");
            adapterViews.update_votes.setText(updateItem.upvote_count + " 赞");
            // Each row builds its own options with app_icon for loading, empty and failed images,
            // instead of using the fragment's options field. Images are cached in memory and drawn
            // with rounded corners of radius 3.
            ImageLoader.getInstance().displayImage(updateItem.pic,
                    adapterViews.info_image,
                    new DisplayImageOptions.Builder()
                            .showImageForEmptyUri(R.drawable.app_icon)
                            .showImageOnFail(R.drawable.app_icon)
                            .showImageOnLoading(R.drawable.app_icon)
                            .cacheInMemory(true).considerExifParams(true)
                            .displayer(new RoundedBitmapDisplayer(3)).build(),
                    null);

            return convertView;
        }

        /**
         * Holder for one row's child views, stored as the row's tag.
         */
        public class AdapterViews {
            public TextView info_name;
            public TextView info_content;
            public TextView info_date;
            public TextView read_num;
            public ImageView info_image;
            public TextView update_votes;
        }
    }

    // 上滑收起导航栏
    private class HanderToUpThead implements Runnable {
        /**
         * Hides the header area by lowering paddingTop one pixel per step until it reaches minus
         * show_flag's height. For example, a height of 120 from 0 takes 120 steps, each posting
         * message 0. The class lock makes this loop and the show loop, across all instances, take
         * turns on paddingTop.
         */
        public void run() {
            synchronized (InfoListShow.class) {
                while (paddingTop > -(show_flag.getHeight())) {
                    paddingTop--;
                    handler.sendEmptyMessage(0);
                    try {
                        // The short pause spaces out the posted messages so the slide is drawn
                        // step by step.
                        Thread.currentThread().sleep(1);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    // 下拉显示导航栏
    private class HanderToDownThead implements Runnable {
        /**
         * Raises paddingTop one pixel per step back to 0, and does nothing if it is already 0. If
         * a hide loop holds the class lock, it waits and runs after that loop ends.
         */
        public void run() {
            synchronized (InfoListShow.class) {
                while (paddingTop < 0) {
                    paddingTop++;
                    handler.sendEmptyMessage(0);
                    try {
                        Thread.currentThread().sleep(1);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
