/*
 * Shows a server-provided list of activities in a single-column pull-to-refresh grid, loaded page
 * by page. onCreate reads the user id and token from preferences, wires the views and requests the
 * first page. loadInfo sends the current page number, and its handler appends the parsed rows to
 * acitivityList and advances page. Pulling from the top clears the list and restarts at page 1.
 * Pulling from the bottom requests the next page until totalPage is passed, and tapping a row
 * opens either a detail screen or a logged web link.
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
import android.widget.TextView;
import android.widget.Toast;

import com.TalleVik.LoveSkating.R;
import com.TalleVik.LoveSkating.client.ApplicationEnvironment;
import com.TalleVik.LoveSkating.client.BaseActivity;
import com.TalleVik.LoveSkating.client.LKAsyncHttpResponseHandler;
import com.TalleVik.LoveSkating.client.LKHttpRequest;
import com.TalleVik.LoveSkating.client.LKHttpRequestQueue;
import com.TalleVik.LoveSkating.client.LKHttpRequestQueueDone;
import com.TalleVik.LoveSkating.model.ActivityModel;
import com.TalleVik.LoveSkating.model.BaseDateModel;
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

public class TabAcitivityListActivity extends BaseActivity{
	private TextView user_name;
	private Context context;
	private ImageView openmenuid;
	private PullToRefreshGridView mPullRefreshListView;
	private GridView listview;
	private String uid,token;
	private NewProductAdapter newproductAdapter;
	/**
	 * Backing store for the adapter, filled by appending each successful page, so its order is the
	 * server's page order.
	 */
	List<ActivityModel> acitivityList=new ArrayList<ActivityModel>();
	/**
	 * Holds the most recent parsed response; its totalPage bounds bottom-pull paging.
	 */
	private BaseDateModel<ActivityModel> baseModel=new BaseDateModel<ActivityModel>();
	private int pagesize=10;
	/**
	 * Number of the next page to request: it starts at 1 and is advanced only after a successful
	 * load.
	 */
	private int page=1;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activity_list);
		context=this;
		init();
		initViews();
		loadInfo();
	}
	/**
	 * Must run before loadInfo, because uid and token are sent with every request; a missing
	 * preference yields an empty string.
	 */
	public void init() 
	{
		uid=ApplicationEnvironment.getInstance().getPreferences().getString("user_id", "");
		token=ApplicationEnvironment.getInstance().getPreferences().getString("token", "");
	}
	private void initViews() {
		openmenuid=(ImageView) findViewById(R.id.openmenuid);
		openmenuid.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				TabAcitivityListActivity.this.finish();
			}
		});
		mPullRefreshListView = (PullToRefreshGridView) findViewById(R.id.pull_refresh_listll);
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>(){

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
				// A top pull clears the rows and redraws before reloading, so stale entries vanish
				// and page 1 is appended to an empty list.
				if(refreshView.isHeaderShown()){
					acitivityList.clear();
					newproductAdapter.notifyDataSetChanged();
					page=1;
					loadInfo();
				}else{
					// Because page already points past the last loaded page, with totalPage 3 and
					// pages 1 to 3 loaded, page is 4 and the pull ends with a toast and no
					// request.
					if(page>baseModel.totalPage){
						Toast.makeText(context,"已经最后一页", Toast.LENGTH_SHORT).show();
						// Without this the bottom refresh indicator would keep spinning, since no
						// request will complete it.
						mPullRefreshListView.onRefreshComplete();
						return ;
					}
					loadInfo();
				}
			}

		});
		mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener(){
			@Override
			public void onLastItemVisible() {
			}
		});
		// Flips the mode: BOTH becomes pull-from-start only and any other mode becomes BOTH, so
		// the result depends on the mode the view had before this line.
		mPullRefreshListView.setMode(mPullRefreshListView.getMode() == PullToRefreshBase.Mode.BOTH ? PullToRefreshBase.Mode.PULL_FROM_START
				: PullToRefreshBase.Mode.BOTH);
		listview=mPullRefreshListView.getRefreshableView();
		listview.setNumColumns(1);
		newproductAdapter=new NewProductAdapter(context);
		listview.setAdapter(newproductAdapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter's getItem reads acitivityList, so position indexes the same entry in
				// both lists below. Rows whose is_link is neither "0" nor "1" do nothing.
				ActivityModel model=(ActivityModel) parent.getAdapter().getItem(position);
				if(model.is_link.equals("0")){
					Intent intent=new Intent(context,CommontAcitivityDetailActivity.class);
					intent.putExtra("id",acitivityList.get(position).id);
					intent.putExtra("title",acitivityList.get(position).title);
					intent.putExtra("is_end",acitivityList.get(position).is_end);
					intent.putExtra("flag","/api/activity/getDetails");
					startActivity(intent);
				}else if(model.is_link.equals("1")){
					// Records the outbound link on the server before opening it; the result is not
					// awaited.
					updateLog(model.link);
					Intent intent = new Intent(context,WebLinkActivity.class);
					intent.putExtra("title",model.title);
					intent.putExtra("link",model.link);
					startActivity(intent);
				}
			}
		});
	}
	
	/**
	 * Posts uid and link to the link-log endpoint through a one-request queue, with null where
	 * loadInfo passes a message.
	 */
	private void updateLog(String link) {
	    HashMap<String, Object> paramMap = new HashMap<String, Object>();
	    paramMap.put("uid",uid);
	    paramMap.put("link",link);
	    HashMap<String, Object> requestMap = new HashMap<String, Object>();
	    requestMap.put("methodName", "/api/app/outChianLog");
	    requestMap.put("paramName", paramMap);
	    LKHttpRequest request = new LKHttpRequest(requestMap, getLogHandler());
	    LKHttpRequestQueue httpQueue = new LKHttpRequestQueue();
	    httpQueue.addHttpRequest(request).executeQueue(null, new LKHttpRequestQueueDone() {
	      @Override
	      public void onComplete() {
	        super.onComplete();
	      }
	    });
	}
	
	/**
	 * The response is ignored: successAction does nothing.
	 */
	private LKAsyncHttpResponseHandler getLogHandler() {
	    return new LKAsyncHttpResponseHandler() {

	      @Override
	      public void successAction(Object obj) {

	      }

	    };
	  }
	
	/**
	 * Builds the page request from uid, token, page and pagesize; the handler from getInfoHandler
	 * does the list update.
	 */
	private void loadInfo() {
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("uid",uid);
		paramMap.put("token",token);
		paramMap.put("page",page);
		paramMap.put("pagesize",pagesize);
		HashMap<String, Object> requestMap = new HashMap<String, Object>();
		requestMap.put("methodName", "/api/activity/getActivitys");
		requestMap.put("paramName", paramMap);
		LKHttpRequest request = new LKHttpRequest(requestMap, getInfoHandler());
		LKHttpRequestQueue httpQueue = new LKHttpRequestQueue();
		httpQueue.addHttpRequest(request).executeQueue("请求中", new LKHttpRequestQueueDone() {
			@Override
			public void onComplete() {
				super.onComplete();
			}
		});
	}
	private LKAsyncHttpResponseHandler getInfoHandler() {
		return new LKAsyncHttpResponseHandler() {
			@Override
			public void successAction(Object obj) {
				// The response arrives as a string and is parsed as a JSON object, with code "0"
				// meaning success.
				String json=(String) obj;
				Log.i("json",json);
				try {
					JSONObject mjson=new JSONObject(json);
					if(mjson.getString("code").equals("0")){
						JSONObject jsonObject = mjson.getJSONObject("rs");
						Gson gson = new GsonBuilder().disableHtmlEscaping().create();
						// The "rs" object is parsed into a BaseDateModel, replacing baseModel so
						// that totalPage reflects the latest response.
						baseModel=gson.fromJson(jsonObject.toString(), new TypeToken<BaseDateModel<ActivityModel>>(){}.getType());
						acitivityList.addAll(baseModel.list);
						newproductAdapter.notifyDataSetChanged();
						mPullRefreshListView.onRefreshComplete();
						// Incremented only here, so a failed or unparsable response leaves page
						// unchanged and the next pull retries the same page.
						page++;
					}else{
						// On a non-zero code the server's msg text is shown, and the refresh
						// indicator is stopped in every branch.
						Toast.makeText(context,mjson.getString("msg"), Toast.LENGTH_SHORT).show();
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
	 * Reads acitivityList directly, so every change to that list must be followed by
	 * notifyDataSetChanged.
	 */
	class NewProductAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private Context context;
		/**
		 * Caches the row's child views in the row's tag so recycled rows skip findViewById.
		 */
		public class AdapterViews{
			public TextView acitivity_date_id,activity_nameid,acitivity_isopen;
			public ImageView info_image;
		}
		public NewProductAdapter(Context context) {
			this.context=context;
			inflater=LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			return acitivityList.size();
		}
		@Override
		public Object getItem(int position) {
			return acitivityList.get(position);
		}
		@Override
		public long getItemId(int position) {
			// The row position doubles as its id.
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			AdapterViews views = null;
			// A new row is inflated only when no recycled view is supplied; otherwise the cached
			// holder is reused.
			if (convertView == null) {
				convertView=inflater.inflate(R.layout.activity_acitivity_item, null);
				views = new AdapterViews();
				views.acitivity_date_id = (TextView) convertView.findViewById(R.id.acitivity_date_id);
				views.info_image=(ImageView) convertView.findViewById(R.id.acitivity_image_id);
				views.activity_nameid=(TextView) convertView.findViewById(R.id.activity_nameid);
				views.acitivity_isopen=(TextView) convertView.findViewById(R.id.acitivity_isopen);
				convertView.setTag(views);
			} else {
				views = (AdapterViews) convertView.getTag();
			}
			ActivityModel activityModel=acitivityList.get(position);
			views.acitivity_date_id.setText(activityModel.class_time);
			views.activity_nameid.setText(activityModel.title);
			// is_end "0" gets one status label; any other value gets the other.
			if(activityModel.is_end.equals("0")){
				views.acitivity_isopen.setText("活动未结束");
			}else{
				views.acitivity_isopen.setText("活动已结束");
			}
			// The app icon stands in while loading, on failure and for an empty URI; images are
			// cached in memory and drawn with corners rounded by 3.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.app_icon).
			showImageOnFail(R.drawable.app_icon)
			.showImageOnLoading(R.drawable.app_icon)
			.cacheInMemory(true)
			.considerExifParams(true)
			.displayer(new RoundedBitmapDisplayer(3)).build();
			ImageLoader.getInstance().displayImage(activityModel.pic,views.info_image,options,null);
			return convertView;
		}
	}
}
