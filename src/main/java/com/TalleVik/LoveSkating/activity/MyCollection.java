/*
 * Shows the signed-in user's collected items in a paged pull-to-refresh list whose rows swipe open
 * to show a delete button. onCreate reads uid and token, builds the views, then requests page 1.
 * Each successful list response is parsed into baseModel, appended to infoList (which the adapter
 * reads directly) and advances page. Pulling from the top clears the list and starts again at page
 * 1, while pulling from the end loads the next page until totalPage is passed. Tapping a row opens
 * a detail screen chosen by the item's type, and a successful delete closes the activity.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.TalleVik.LoveSkating.model.CollectionModel;
import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的收藏
 */
public class MyCollection extends BaseActivity {
	/**
	 * The activity itself, used for toasts, intents, date formatting and the adapter.
	 */
	private Context context;
    private TextView user_name;
	private LinearLayout hangyedongtai,hangyejiaoliuid,yangshoubiaozhunid,youhuiid;
	private PullToRefreshListView mPullRefreshListView;
	
	/**
	 * Read from preferences in init, falling back to an empty string when missing, and sent with
	 * every list and delete request.
	 */
	private String uid,token;
	private ListView listview;
	private CollectionAdapter  newproductAdapter;
	private ImageView back;
	public int postion;
	
	/**
	 * Rows shown by the adapter: each loaded page is appended, and the list is cleared only on a
	 * pull from the top.
	 */
	List<CollectionModel> infoList = new ArrayList<CollectionModel>();
	/**
	 * Replaced by each successful list response; its totalPage decides when a pull from the end
	 * stops loading.
	 */
	private BaseDateModel<CollectionModel> baseModel = new BaseDateModel<CollectionModel>();
	/**
	 * Rows asked for per request.
	 */
	private int pagesize = 5;
	/**
	 * Next page to request. It starts at 1 and rises only after a successful load, so after pages
	 * 1 and 2 load it is 3.
	 */
	private int page = 1;
	/**
	 * init must run before loadInfo because the request needs uid and token, and initViews must
	 * run first because the response handler uses the adapter and the list view.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_collect);
		context = this;
		init();
		initViews();
		loadInfo();
	}
	public void init(){
		uid =  ApplicationEnvironment.getInstance().getPreferences().getString("user_id", "");
		token=ApplicationEnvironment.getInstance().getPreferences().getString("token", "");
	}
	
	private void initViews() {
		back = (ImageView)findViewById(R.id.openmenuid);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MyCollection.this.finish();
			}
		});
		mPullRefreshListView = (PullToRefreshListView)findViewById(R.id.pull_refresh_collection);
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				//设置最新更新时间
					String label = DateUtils.formatDateTime(context,
							System.currentTimeMillis(),
							DateUtils.FORMAT_SHOW_TIME
									| DateUtils.FORMAT_SHOW_DATE
									| DateUtils.FORMAT_ABBREV_ALL);
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
							label);
				// A visible header means the user pulled from the top, so loading restarts from
				// the first page.
				if (refreshView.isHeaderShown()) {
					page = 1;
					// The adapter reads infoList directly, so it must be notified after clearing,
					// or it keeps reporting the old rows until the reload returns.
					infoList.clear();
					newproductAdapter.notifyDataSetChanged();
                    loadInfo();
				} else {
					// With totalPage 3, three loads leave page at 4, so this branch shows the
					// last-page toast and skips the request.
					if (page > baseModel.totalPage) {
						Toast.makeText(context, "已经最后一页", Toast.LENGTH_SHORT)
								.show();
						// No request will finish this refresh, so the indicator is closed here
						// after one second.
						mPullRefreshListView.postDelayed(new Runnable() {
							@Override
							public void run() {
								mPullRefreshListView.onRefreshComplete();
							}
						}, 1000);
						
					}else{
					    loadInfo();
					}
			    }
			}
			});
			mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener(){

				@Override
				public void onLastItemVisible() {
				}
				
			});
			// Switches to PULL_FROM_START if the list is already in BOTH, and to BOTH otherwise.
			mPullRefreshListView.setMode(mPullRefreshListView.getMode() == PullToRefreshBase.Mode.BOTH ? PullToRefreshBase.Mode.PULL_FROM_START
					: PullToRefreshBase.Mode.BOTH);
		listview = mPullRefreshListView.getRefreshableView();
		newproductAdapter = new CollectionAdapter(context);
		listview.setAdapter(newproductAdapter);
		/**
		 * 列表的点击事件
		 */
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The item comes from the adapter the list actually uses, so position is resolved
				// against that adapter rather than infoList.
				CollectionModel model = (CollectionModel) parent.getAdapter().getItem(position);
				// Type "1", "2" and "3" each open a different detail screen, and other values open
				// nothing.
				if(model.type.equals("1")){   //咨询
					Intent intent = new Intent(context,CommontInfoDetailActivity.class);
					intent.putExtra("id", model.source_id);
					intent.putExtra("title", model.source_name);
					intent.putExtra("img_url", model.source_pic);
					intent.putExtra("content", model.source_description);
					intent.putExtra("flag", "/api/content/info_details");
					startActivity(intent);
					
				}else if(model.type.equals("2")){   //视频
					// For videos, enjoy_type picks the screen: "2" opens VideoTeachActivity, "1"
					// opens VideoDetailActivity, and other values do nothing.
					if( model.enjoy_type.equals("2")){
						Intent intent = new Intent(context,VideoTeachActivity.class);
						intent.putExtra("video_id", model.source_id);
						intent.putExtra("title", model.source_name);
						startActivity(intent);
					}else if(model.enjoy_type.equals("1")){
						Intent intent = new Intent(context,VideoDetailActivity.class);
						intent.putExtra("video_id", model.source_id);
						intent.putExtra("title", model.source_name);
						intent.putExtra("img_url", model.source_pic);
						intent.putExtra("content", model.source_description);
						startActivity(intent);
					}
				}else if(model.type.equals("3")){   //活动
					Intent intent = new Intent(context,HotAcitivityNewDetailActivity.class);
					intent.putExtra("id", model.source_id);
					intent.putExtra("title", model.source_name);
					intent.putExtra("is_enroll", model.is_enroll);
					intent.putExtra("is_end", model.is_end);
					intent.putExtra("flag", "/api/activity/getDetails");
					startActivity(intent);
				}
			}
		});
	}
	
	/**
	 * 删除收藏
	 */
	private void deleteCollection(String id){
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("uid", uid);
		paramsMap.put("token", token);
		paramsMap.put("id", id);
		HashMap<String,Object> requestMap = new HashMap<String,Object>();
		requestMap.put("methodName", "/api/collect/delete");
		requestMap.put("paramName", paramsMap);
		// The handler from getDeleteHandler receives the raw response text.
		LKHttpRequest request = new LKHttpRequest(requestMap,getDeleteHandler());
		LKHttpRequestQueue queue = new LKHttpRequestQueue();
		queue.addHttpRequest(request).executeQueue("请求中",new LKHttpRequestQueueDone(){
			@Override
			public void onComplete() {
				super.onComplete();
			}
		});
	}
	
	private LKAsyncHttpResponseHandler getDeleteHandler(){
		return new LKAsyncHttpResponseHandler(){
			@Override
			public void successAction(Object obj){
				String result = (String)obj;
				try {
					JSONObject object = new JSONObject(result);
					// A code of "0" means success. The activity then closes instead of removing
					// the row, while other codes show the server's msg.
					if (object.getString("code").equals("0")) {
						Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT)
						.show();
                        MyCollection.this.finish();
					} else {
						Toast.makeText(context, object.getString("msg"), Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}};
	}
	
	
	
	
	/**
	 * 获得收藏列表
	 */
	private void loadInfo(){
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("uid", uid);
		paramsMap.put("token", token);
		paramsMap.put("page", page);
		paramsMap.put("pagesize", pagesize);
		HashMap<String,Object> requestMap = new HashMap<String,Object>();
		requestMap.put("methodName", "/api/collect/list");
		requestMap.put("paramName", paramsMap);
		LKHttpRequest request = new LKHttpRequest(requestMap,getInfoHandler());
		LKHttpRequestQueue queue = new LKHttpRequestQueue();
		queue.addHttpRequest(request).executeQueue("请求中",new LKHttpRequestQueueDone(){
			@Override
			public void onComplete() {
				super.onComplete();
			}
		});
	}
	
	private LKAsyncHttpResponseHandler getInfoHandler(){
		return new LKAsyncHttpResponseHandler(){
			@Override
			public void successAction(Object obj){
				String result = (String)obj;
				Log.i("json", result);
				try {
					JSONObject object = new JSONObject(result);
					if (object.getString("code").equals("0")) {
						JSONObject rs = object.getJSONObject("rs");
						Gson gson = new GsonBuilder().disableHtmlEscaping()
								.create();
						// Overwrites the previous page's model, so totalPage always reflects the
						// latest response.
						baseModel = gson.fromJson(
								rs.toString(),
								new TypeToken<BaseDateModel<CollectionModel>>() {
								}.getType());
						// Appends rather than replaces, which is how the list grows page by page.
						infoList.addAll(baseModel.list);
						newproductAdapter.notifyDataSetChanged();
						// Called in the success, error-code and parse-failure branches alike, so
						// the refresh indicator stops however the response turns out.
						mPullRefreshListView.onRefreshComplete();
						page++;
					}  else {
						Toast.makeText(context, object.getString("msg"), Toast.LENGTH_SHORT)
								.show();
						mPullRefreshListView.onRefreshComplete();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					mPullRefreshListView.onRefreshComplete();
				}
			}};
	}
	
	/**
	 * Opens MyInfoActivity for a click on login_user_id and ignores other views.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener()
	  {
	    public void onClick(View v)
	    {
	      switch (v.getId())
	      {
	      
	      case R.id.login_user_id:
	    	  Intent intent = new Intent(context,MyInfoActivity.class);
	    	  startActivity(intent);
	    	  break;
	    	  default:break;
	      }
	    }
	  };
	  
	/**
	 * 收藏列表适配器
	 */
	class CollectionAdapter extends BaseSwipeAdapter{
		public Context mContext;
		public CollectionModel model;
		
		public CollectionAdapter(Context mContext){
			this.mContext = mContext;
		}
		@Override
		public int getCount() {
			return infoList.size();
		}

		@Override
		public Object getItem(int position) {
			return infoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position stands in for the id.
			return position;
		}
		
		@Override
		public void fillValues(int position, View convertView) {
			CollectionModel model = infoList.get(position);
			TextView textTitle = (TextView)convertView.findViewById(R.id.title_id);
			TextView dateText= (TextView)convertView.findViewById(R.id.date_id);
			ImageView info_image = (ImageView)convertView.findViewById(R.id.info_image);
			TextView text_id = (TextView) convertView.findViewById(R.id.text_id);
			textTitle.setText(model.source_name);
			dateText.setText(model.collect_time);
			text_id.setText(model.source_description);
			// The tag holds the collection record's id, not source_id, and that id is what the
			// delete request sends.
			convertView.findViewById(R.id.tv_delete).setTag(model.id);
			// The app icon is shown while loading, for an empty URL and on failure. The image is
			// cached in memory and drawn with corners rounded by 3.
			ImageLoader.getInstance().displayImage(model.source_pic, info_image, new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.app_icon).showImageOnFail(R.drawable.app_icon).showImageOnLoading(R.drawable.app_icon).cacheInMemory(true)
					.considerExifParams(true).displayer(new RoundedBitmapDisplayer(3))
					.build(), null);
		}

		@Override
		public View generateView(int position, final ViewGroup parent) {
			// The delete button deletes the row it shows now: fillValues puts that row's id in its tag.
			View v = LayoutInflater.from(mContext).inflate(R.layout.collection_item, null);
			// Every position uses the same swipe layout id, R.id.swipe.
			final SwipeLayout swipeLayout = (SwipeLayout) v.findViewById(getSwipeLayoutResourceId(position));
			swipeLayout.addSwipeListener(new SimpleSwipeListener() {
				@Override
				public void onOpen(SwipeLayout layout) {
				}
			});
			v.findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// The row is closed before the request is sent.
					swipeLayout.close();
					deleteCollection((String) v.getTag());
				}
			});
			return v;
		}
		@Override
		public int getSwipeLayoutResourceId(int position) {
			// The same id for every row, matching the single item layout.
			return R.id.swipe;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
