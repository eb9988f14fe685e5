/*
 * Shows the comments of one content item as a paged, pull-to-refresh, single-column list, and lets
 * the signed-in user delete their own comments. onCreate reads the content id and title from the
 * launching Intent, loads the stored user id and token, builds the views and requests the first
 * page. loadInfo posts the current page number to the comment endpoint. Its response handler
 * appends the parsed items to commentList, which the inner adapter reads directly, and then
 * advances page. Pulling from the top clears the list and restarts at page 1, pulling from the
 * bottom asks for the next page until totalPage is passed, and a successful delete also clears and
 * reloads from page 1.
 */
package com.TalleVik.LoveSkating.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.TalleVik.LoveSkating.model.CommentItemModel;
import com.TalleVik.LoveSkating.view.CircleImageView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentListActivity extends BaseActivity {
    private Context context;
    private ImageView back;
    private LinearLayout hangyejiaoliuid, yangshoubiaozhunid, youhuiid, hangyedongtai;
    private TextView user_name;
    private GridView listview;
    private PullToRefreshGridView mPullRefreshListView;
    private NewProductAdapter newproductAdapter;
    /**
     * Shared by the response handlers, which append to it or clear it, and by the adapter, which
     * reads its size and items on every redraw. It holds the pages loaded so far, in the order
     * they arrived.
     */
    List<CommentItemModel> commentList = new ArrayList<CommentItemModel>();
    private String uid;
    private String token;
    /**
     * The last parsed page envelope, replaced whole by each successful load. Outside the handler
     * only its totalPage is read, by the bottom-pull check; before the first response it is an
     * empty model.
     */
    private BaseDateModel<CommentItemModel> baseModel = new BaseDateModel<CommentItemModel>();
    private int pagesize = 10;
    /**
     * The next page to request, not the last one shown. It starts at 1 and grows only after a
     * successful load, so once pages 1 and 2 have arrived it is 3.
     */
    private int page = 1;
    private String id;
    private String title;
    private TextView show_comemtnid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_list);
        context = this;
        // Sent as content_id with every page request; if the extra is absent, getStringExtra gives
        // null and that null goes into the request map.
        id = getIntent().getStringExtra("id");
        title = getIntent().getStringExtra("title");
        // init must run before loadInfo because the request reads uid and token. initViews must
        // run before the title is set and the first load starts, because both use the views and
        // the adapter it creates.
        init();
        initViews();
        show_comemtnid.setText(title);
        loadInfo();
    }

    public void init() {
        // Missing preferences become empty strings. These are sent as uid and token, and uid is
        // also compared with each comment's member to decide who may delete.
        uid = ApplicationEnvironment.getInstance().getPreferences().getString("user_id", "");
        token = ApplicationEnvironment.getInstance().getPreferences().getString("token", "");
    }

    private void initViews() {
        back = (ImageView) findViewById(R.id.openmenuid);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        show_comemtnid = (TextView) findViewById(R.id.show_comemtnid);
        mPullRefreshListView = (PullToRefreshGridView) findViewById(R.id.pull_refresh_comment_list);

        // Set a listener to be invoked when the list should be refreshed.
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
            @Override
            public void onRefresh(PullToRefreshBase<GridView> refreshView) {
                String label = DateUtils.formatDateTime(context, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // A header pull is a full reload. The list is emptied and the adapter notified
                // first, so the old rows vanish at once. page is reset because loadInfo reads it
                // and the handler appends to whatever the list still holds.
                if (refreshView.isHeaderShown()) {
                    commentList.clear();
                    newproductAdapter.notifyDataSetChanged();
                    page = 1;
                    loadInfo();
                } else {
                    // A bottom pull loads more. Since page already points one past the last loaded
                    // page, the end is reached when it exceeds totalPage: with totalPage 3, pages
                    // 1 to 3 load and page becomes 4, so the next pull shows the toast.
                    // onRefreshComplete is needed here because no request will end the refresh.
                    if (page > baseModel.totalPage) {
                        Toast.makeText(context, "已经最后一页", Toast.LENGTH_SHORT).show();
                        mPullRefreshListView.onRefreshComplete();
                    } else {
                        loadInfo();
                    }
                }
            }
        });
        mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {

            }
        });
        // Flips the widget's current mode: BOTH becomes PULL_FROM_START and any other mode becomes
        // BOTH, so the result depends on the mode the layout set.
        mPullRefreshListView.setMode(mPullRefreshListView.getMode() == PullToRefreshBase.Mode.BOTH ?
                PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.BOTH);
        listview = mPullRefreshListView.getRefreshableView();
        // One column makes the grid act as a plain vertical list.
        listview.setNumColumns(1);
        newproductAdapter = new NewProductAdapter(context);
        listview.setAdapter(newproductAdapter);
    }

    /**
     * 获取列表信息
     */
    private void loadInfo() {
        // The parameters go in a nested map under paramName, with the endpoint path under
        // methodName. page and pagesize are boxed Integers, so each request asks for up to 10
        // comments of the current page.
        HashMap<String, Object> methodNameAndParamHashMap = new HashMap<String, Object>();
        methodNameAndParamHashMap.put("uid", uid);
        methodNameAndParamHashMap.put("token", token);
        methodNameAndParamHashMap.put("page", page);
        methodNameAndParamHashMap.put("content_id", id);
        methodNameAndParamHashMap.put("pagesize", pagesize);
        HashMap<String, Object> requestParamMap = new HashMap<String, Object>();
        requestParamMap.put("methodName", "/api/content/getComment");
        requestParamMap.put("paramName", methodNameAndParamHashMap);
        LKHttpRequest requestActivity = new LKHttpRequest(requestParamMap, getInfoHandler());
        // 必须先将请求放入队列中，才能请求的时候显示进度条
        LKHttpRequestQueue queue = new LKHttpRequestQueue();
        queue.addHttpRequest(requestActivity).executeQueue("请求中", new LKHttpRequestQueueDone() {
            @Override
            public void onComplete() {
                super.onComplete();
            }
        });
    }

    /**
     * 返回获取列表信息
     */
    private LKAsyncHttpResponseHandler getInfoHandler() {
        LKAsyncHttpResponseHandler handler = new LKAsyncHttpResponseHandler() {
            @Override
            public void successAction(Object object) {
                // The response arrives as a String. A code of "0" means success; any other code
                // shows the server's msg.
                String result = (String) object;
                Log.i("json", result);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);
                    if (jsonObject.getString("code").equals("0")) {
                        JSONObject rs = jsonObject.getJSONObject("rs");
                        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
                        // The TypeToken keeps the CommentItemModel element type that generic
                        // erasure would lose, so list holds model objects rather than generic
                        // maps.
                        baseModel = gson.fromJson(rs.toString(), new TypeToken<BaseDateModel<CommentItemModel>>() {
                        }.getType());
                        // Appends rather than replaces. Together with the clear done before every
                        // page-1 load, this keeps the list equal to all pages fetched so far. page
                        // advances only on this path, so a failed response leaves it unchanged and
                        // the next pull retries the same page.
                        commentList.addAll(baseModel.list);
                        newproductAdapter.notifyDataSetChanged();
                        mPullRefreshListView.onRefreshComplete();
                        page++;
                    } else {
                        Toast.makeText(context, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                        mPullRefreshListView.onRefreshComplete();
                    }

                } catch (JSONException e) {
                    // Malformed JSON or a missing key still ends the pull animation, which would
                    // otherwise stay on screen.
                    e.printStackTrace();
                    mPullRefreshListView.onRefreshComplete();
                }
            }
        };
        return handler;
    }

    /**
     * 删除操作
     */
    private void deleteInfo(String cid) {
        // Sends only the comment id plus the user's uid and token. The list is left as it is until
        // the response arrives.
        HashMap<String, Object> methodNameAndParamHashMap = new HashMap<String, Object>();
        methodNameAndParamHashMap.put("uid", uid);
        methodNameAndParamHashMap.put("token", token);
        methodNameAndParamHashMap.put("id", cid);
        HashMap<String, Object> requestParamMap = new HashMap<String, Object>();
        requestParamMap.put("methodName", "/api/content/delComment");
        requestParamMap.put("paramName", methodNameAndParamHashMap);
        LKHttpRequest requestActivity = new LKHttpRequest(requestParamMap, getDeleteHandler());
        // 必须先将请求放入队列中，才能请求的时候显示进度条
        LKHttpRequestQueue queue = new LKHttpRequestQueue();
        queue.addHttpRequest(requestActivity).executeQueue("请求中", new LKHttpRequestQueueDone() {
            @Override
            public void onComplete() {
                super.onComplete();
            }
        });
    }

    /**
     * 删除结果处理，成功后重新加载列表
     */
    private LKAsyncHttpResponseHandler getDeleteHandler() {
        LKAsyncHttpResponseHandler handler = new LKAsyncHttpResponseHandler() {
            @Override
            public void successAction(Object object) {
                String result = (String) object;
                Log.i("json", result);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);
                    // On success the whole list is reloaded from page 1 instead of one row being
                    // removed, so positions and totalPage come fresh from the server. page is
                    // reset before loadInfo because loadInfo reads it when it builds the request.
                    if (jsonObject.getString("code").equals("0")) {
                        page = 1;
                        commentList.clear();
                        newproductAdapter.notifyDataSetChanged();
                        loadInfo();
                    } else {
                        Toast.makeText(context, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        return handler;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    class NewProductAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;

        public NewProductAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Reads the activity's commentList directly, so every change to that list has to be
            // followed by notifyDataSetChanged.
            return commentList.size();
        }

        @Override
        public Object getItem(int i) {
            return commentList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the id, so ids are not stable across reloads.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            AdapterViews adapterViews;
            // View-holder pattern: a new row is inflated and its child views looked up once, then
            // cached in the tag. Recycled rows reuse the cached holder.
            if (view == null) {
                view = inflater.inflate(R.layout.activity_info_comment_list_item, null);
                adapterViews = new AdapterViews();
                adapterViews.comment_name = (TextView) view.findViewById(R.id.comment_name);
                adapterViews.comment_date = (TextView) view.findViewById(R.id.comment_date);
                adapterViews.comment_content = (TextView) view.findViewById(R.id.comment_content);
                adapterViews.info_image = (CircleImageView) view.findViewById(R.id.image_show);
                adapterViews.reply_out = (LinearLayout) view.findViewById(R.id.reply_out);
                adapterViews.reply_content = (TextView) view.findViewById(R.id.reply_content);
                adapterViews.comment_nameid = (TextView) view.findViewById(R.id.comment_nameid);
                adapterViews.delete = (TextView) view.findViewById(R.id.delete);
                view.setTag(adapterViews);
            } else {
                adapterViews = (AdapterViews) view.getTag();
            }
            final CommentItemModel commentModel = commentList.get(i);
            adapterViews.comment_name.setText(commentModel.name);
            adapterViews.comment_nameid.setText(commentModel.name);
            adapterViews.comment_date.setText(commentModel.create_time);
            adapterViews.comment_content.setText(commentModel.content);
            String reply = commentModel.reply;
            // Both branches set visibility because rows are recycled. A row that showed a reply
            // must hide the block again for a comment without one; a null or empty reply counts as
            // none.
            if (reply == null || reply.length() == 0) {
                adapterViews.reply_out.setVisibility(View.GONE);
            } else {
                adapterViews.reply_content.setText(commentModel.reply);
                adapterViews.reply_out.setVisibility(View.VISIBLE);
            }
            // Only the comment's author, matched by member against the stored uid, sees the delete
            // button. The listener is replaced in both branches, so a recycled row never keeps a
            // click bound to another comment's id.
            if (commentModel.member.equals(uid)) {
                adapterViews.delete.setVisibility(View.VISIBLE);
                adapterViews.delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // commentModel is final and captured, so a click deletes the comment this
                        // row showed when it was last drawn.
                        deleteInfo(commentModel.id);
                    }
                });
            } else {
                adapterViews.delete.setVisibility(View.GONE);
                adapterViews.delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
            }
            String images = commentModel.member_pic;
            // The app icon is shown while the avatar loads, when member_pic is empty and when
            // loading fails. Images are cached in memory and drawn with corner radius 3.
            ImageLoader.getInstance().displayImage(images, adapterViews.info_image, new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.app_icon).showImageOnFail(R.drawable.app_icon)
                    .showImageOnLoading(R.drawable.app_icon).cacheInMemory(true).considerExifParams(true)
                    .displayer(new RoundedBitmapDisplayer(3)).build(), null);
            return view;
        }

        /**
         * Caches a row's child views so getView does not repeat findViewById on every bind.
         */
        public class AdapterViews {
            public TextView comment_name, comment_date, comment_content, reply_content, delete, comment_nameid;
            public CircleImageView info_image;
            public LinearLayout reply_out;
        }
    }
}
