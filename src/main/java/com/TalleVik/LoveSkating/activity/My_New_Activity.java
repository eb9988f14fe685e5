/*
 * Lists the activities returned by the /api/activity/myActivitys service, filtered by a
 * four-button tab group, in a one-column pull-to-refresh grid. The uid and token come from shared
 * preferences, the tab sets type, and page holds the page to ask for next. A first-page request,
 * loadInfo, replaces orderList when its reply arrives. A footer pull, loadInfoMore, appends the
 * next page. Both replies go through JSON handlers that treat reply codes the same way. The inner
 * adapter reads orderList directly, so each change to that list is followed by
 * notifyDataSetChanged, and tapping a row opens the detail screen for that activity.
 */
package com.TalleVik.LoveSkating.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.TalleVik.LoveSkating.model.NewActivityModel;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我参与的活动
 * 
 */
public class My_New_Activity extends BaseActivity {
	/**
	 * Activity context, used for toasts, intents, the refresh date label and the adapter.
	 */
	private Context context;
    private ImageView back;
	private GridView listview;
	private PullToRefreshGridView mPullRefreshListView;
	private NewProductAdapter newproductAdapter;
	/**
	 * 1-based page number for the next request; a first-page reply sets it to 2, each next-page
	 * reply advances it by one, and a tab switch, header pull or resume puts it back to 1.
	 */
	private int page = 1;
	/**
	 * Rows asked for per page, sent as pagesize in both request kinds.
	 */
	private int pageSize = 10;
	private String uid;
	private String token;
	/**
	 * Last parsed reply body, replaced on each successful reply. Its list fills orderList, and its
	 * totalPage decides whether a footer pull may load more.
	 */
	private BaseDateModel<NewActivityModel> baseModel = new BaseDateModel<NewActivityModel>();
	/**
	 * Backing list of the adapter. It is emptied on a tab switch, a header pull and each
	 * first-page reply, and appended to on each next-page reply.
	 */
	public ArrayList<NewActivityModel> orderList = new ArrayList<NewActivityModel>();
	private RadioGroup all_content;
	private RadioButton all_all;
	private RadioButton start;
	private RadioButton end;
	private RadioButton going; 
	/**
	 * Filter sent as type: "0" for all_all, "1" for start, "2" for going and "3" for end, as set
	 * by the radio group listener. It is kept across pulls and resume.
	 */
	private String type = "0";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_my_activity);
		context = this;
		// init has to run before loadInfo so that uid and token are set when the request map is
		// built.
		init();
		initViews();
		loadInfo();
	}
	 
	/**
	 * A missing preference key yields an empty string, and that empty value is still sent with
	 * each request.
	 */
	public void init() {
		SharedPreferences pre = ApplicationEnvironment.getInstance()
				.getPreferences();
		uid = pre.getString("user_id", "");
		token = pre.getString("token", "");
	}
	
	/**
	 * 获取活动信息
	 */
	private void loadInfo() {
        // Asks for the page now in page, normally 1 after a reset, with the current type. Its
        // reply goes to getInfoHandler, which replaces the list rather than extending it.
        String serviceName = "/api/activity/myActivitys" ;
		HashMap<String, Object> paramData = new HashMap<String, Object>();
		paramData.put("uid", uid);
		paramData.put("token", token);
		paramData.put("type", type);
		paramData.put("page", page);
		paramData.put("pagesize", pageSize);
		// The service path and the parameter map travel together, as methodName and paramName,
		// inside the map given to LKHttpRequest.
		HashMap<String, Object> paramPostData = new HashMap<String, Object>();
		paramPostData.put("methodName", serviceName);
		paramPostData.put("paramName", paramData);
		LKHttpRequest request = new LKHttpRequest(paramPostData,getInfoHandler());
		// Each call builds its own one-request queue, and its onComplete only defers to the base
		// class.
		LKHttpRequestQueue lkHttpRequestQueue = new LKHttpRequestQueue();
		lkHttpRequestQueue.addHttpRequest(request);
		lkHttpRequestQueue.executeQueue("请求中", new LKHttpRequestQueueDone() {
			@Override
			public void onComplete() {
				super.onComplete();
			}
		});
	}

	private LKAsyncHttpResponseHandler getInfoHandler() {
		return new LKAsyncHttpResponseHandler() {
			@Override
			public void successAction(Object result) {
				// A body that isn't valid JSON, or a reply without code or rs, ends in the catch,
				// which only stops the spinner and leaves list and page as they were.
				String jsons = (String) result;
				Log.i("json", jsons);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(jsons);
					String code = jsonObject.getString("code");
					if (code.equals("0")) {
						JSONObject rs = jsonObject.getJSONObject("rs");
						Gson gson = new GsonBuilder().disableHtmlEscaping()
								.create();
						// Clearing here as well as in the callers means a reload from onResume,
						// which leaves the old rows in place, replaces them instead of doubling
						// them.
						orderList.clear(); 
						// The TypeToken keeps NewActivityModel as the element type, so
						// baseModel.list holds models and not generic maps.
						baseModel = gson.fromJson(
								rs.toString(),
								new TypeToken<BaseDateModel<NewActivityModel>>() {
								}.getType());
						// The reply is page 1, so the next footer pull asks for page 2, however
						// many first-page requests were made.
						orderList.addAll(baseModel.list);
						newproductAdapter.notifyDataSetChanged();
						mPullRefreshListView.onRefreshComplete();
						page = 2;
					}else if(code.equals("122")){
				 		Intent intent=new Intent(context,LoginUpdateActivity.class);
				         startActivity(intent);
				         mPullRefreshListView.onRefreshComplete();
				 	}else{
			 			Toast.makeText(context, jsonObject.getString("msg"), 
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
	 * Same parameters as loadInfo, but page here is the page after the last one loaded, and the
	 * reply is appended.
	 */
	private  void  loadInfoMore(){
		String serviceName = "/api/activity/myActivitys" ;
		HashMap<String, Object> paramData = new HashMap<String, Object>();
		paramData.put("uid", uid);
		paramData.put("token", token);
		paramData.put("type", type);
		paramData.put("page", page);
		paramData.put("pagesize", pageSize);
		HashMap<String, Object> paramPostData = new HashMap<String, Object>();
		paramPostData.put("methodName", serviceName);
		paramPostData.put("paramName", paramData);
		LKHttpRequest request = new LKHttpRequest(paramPostData,getInfoMoreHandler());
		LKHttpRequestQueue lkHttpRequestQueue = new LKHttpRequestQueue();
		lkHttpRequestQueue.addHttpRequest(request);
		lkHttpRequestQueue.executeQueue("请求中", new LKHttpRequestQueueDone() {
			@Override
			public void onComplete() {
				super.onComplete();
			}
		});
	}
	/**
	 * Reply handling matches getInfoHandler, except that rows are appended and page advances by
	 * one instead of being set to 2.
	 */
	private LKAsyncHttpResponseHandler getInfoMoreHandler() {
		return new LKAsyncHttpResponseHandler() {
			@Override
			public void successAction(Object result) {
				String jsons = (String) result;
				Log.i("json", jsons);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(jsons);
					String code = jsonObject.getString("code");
					if (code.equals("0")) {
						JSONObject rs = jsonObject.getJSONObject("rs");
						Gson gson = new GsonBuilder().disableHtmlEscaping()
								.create();
						baseModel = gson.fromJson(
								rs.toString(),
								new TypeToken<BaseDateModel<NewActivityModel>>() {
								}.getType());
						orderList.addAll(baseModel.list);
						newproductAdapter.notifyDataSetChanged();
						mPullRefreshListView.onRefreshComplete();
						// page moves only on success, so a failed footer pull asks for the same
						// page next time.
						page++;
					}else if(code.equals("122")){
				 		Intent intent=new Intent(context,LoginUpdateActivity.class);
				         startActivity(intent);
				         mPullRefreshListView.onRefreshComplete();
				 	}else{
			 			Toast.makeText(context, jsonObject.getString("msg"), 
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
	private void initViews() { 
		back = (ImageView) findViewById(R.id.openmenuid);
	    back.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) { 
				finish();
			}
		});
	    all_content=(RadioGroup) findViewById(R.id.all_content);
	    all_all=(RadioButton) findViewById(R.id.all_all);
	    start=(RadioButton) findViewById(R.id.start); 
	    going=(RadioButton) findViewById(R.id.going);
	    end=(RadioButton) findViewById(R.id.end);
	    // Each tab empties the list at once, resets page to 1 and loads the first page of its
	    // type. Clicks on other ids do nothing.
	    all_content.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) { 
				switch (checkedId) {
				case R.id.all_all:
					orderList.clear();
					newproductAdapter.notifyDataSetChanged();
					page=1;
					type="0";
					loadInfo();
					break;
				case R.id.start:
					orderList.clear();
					newproductAdapter.notifyDataSetChanged();
					page=1;
					type="1";
					loadInfo();
					break;
				case R.id.going:
					orderList.clear();
					newproductAdapter.notifyDataSetChanged();
					page=1;
					type="2";
					loadInfo();
					break;
				case R.id.end:
					orderList.clear();
					newproductAdapter.notifyDataSetChanged();
					page=1;
					type="3";
					loadInfo();
					break;

				default:
					break;
				}
			}
		});
		mPullRefreshListView = (PullToRefreshGridView) findViewById(R.id.pull_refresh_order_list);
		// Set a listener to be invoked when the list should be refreshed.
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
					@Override
					public void onRefresh(PullToRefreshBase<GridView> refreshView) {

						// The label shows the current date and time in abbreviated form as the
						// pull view's last-updated text.
						String label = DateUtils.formatDateTime(context,
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						// A header pull reloads the first page of the current type. A footer pull
						// loads the next page unless page has passed baseModel.totalPage.
						if (refreshView.isHeaderShown()) {
							// Do work to refresh the list here.
							orderList.clear();
							newproductAdapter.notifyDataSetChanged();
							page = 1;
							loadInfo();
						} else {
							// With totalPage 2: after the first page, page is 2, and 2 > 2 is
							// false, so page 2 loads and page becomes 3. On the next pull 3 > 2
							// holds, so the toast shows and the spinner stops without a request.
							if (page > baseModel.totalPage) {
								Toast.makeText(context, "已经最后一页",
										Toast.LENGTH_SHORT).show();
								mPullRefreshListView.onRefreshComplete();
							} else {
								loadInfoMore();
							}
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
        // mode becomes BOTH. Footer pulls, and so loadInfoMore, are possible only in a mode that
        // includes pulling from the end.
        mPullRefreshListView.setMode(mPullRefreshListView.getMode() == PullToRefreshBase.Mode.BOTH ? PullToRefreshBase.Mode.PULL_FROM_START
				: 
					PullToRefreshBase.Mode.BOTH);
        listview= mPullRefreshListView.getRefreshableView();
        // A single column makes the grid lay out like a list.
        listview.setNumColumns(1);
		newproductAdapter = new NewProductAdapter(context);
		listview.setAdapter(newproductAdapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The item is orderList at the clicked position. Its act_id goes out as "id" and
				// its title as "title".
				NewActivityModel model = (NewActivityModel) parent
						.getAdapter().getItem(position);
				Intent intent = new Intent(context,
						HotAcitivityNewDetailActivity.class);
				intent.putExtra("id", model.act_id);
				intent.putExtra("title", model.title);
				startActivity(intent);
                
			}
		});
		loadInfo();
	} 
	@Override
	protected void onResume() {
		super.onResume(); 
		// Returning to the screen reloads page 1 of the current type. The old rows stay until the
		// reply clears them.
		page=1;
		loadInfo();
	}
	class NewProductAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private Context context;

		public NewProductAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() { 
			return orderList.size();
		}

		@Override
		public Object getItem(int location) {
			return orderList.get(location);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rows are recycled: a new row finds its child views once and keeps them in an
		 * AdapterViews tag, and a reused row reads them back from that tag.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			AdapterViews views;
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.new_activity_list_item, null);
				views = new AdapterViews();
				views.a_image = (ImageView) convertView
						.findViewById(R.id.new_activity_image);
				views.a_name  = (TextView) convertView.findViewById(R.id.a_name);
				views.a_status = (TextView) convertView.findViewById(R.id.a_status);
				views.a_time = (TextView) convertView.findViewById(R.id.a_time);
				views.a_addr = (TextView) convertView.findViewById(R.id.a_addr); 
				convertView.setTag(views);
			} else {
				views = (AdapterViews) convertView.getTag();
			}
			NewActivityModel order = orderList.get(position);
			views.a_name.setText((order.title));
			// state "0", "1" and "2" each set their own label and background. Any other value
			// leaves the status view untouched, so a recycled row keeps the label it had before.
			switch (order.state) {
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
			views.a_time.setText(order.start_time); 
			views.a_addr.setText("" + (order.address));
			// While loading, for an empty URI and on failure, app_icon is shown. Images are cached
			// in memory and on disk and decoded as RGB_565, at 2 bytes per pixel instead of 4 for
			// ARGB_8888.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.app_icon)
            .showImageForEmptyUri(R.drawable.app_icon)
            .showImageOnFail(R.drawable.app_icon)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();
			ImageLoader.getInstance().displayImage(order.pic,views.a_image,options,null);
			return convertView;
		}
 
		public class AdapterViews {
		    public ImageView a_image; 
			public TextView a_name;
			public TextView a_status;
			public TextView a_time;
			public TextView a_addr;
		}
	}
}
