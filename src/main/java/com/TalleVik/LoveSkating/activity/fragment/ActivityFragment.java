/*
 * Shows a paged, pull-to-refresh list of activities fetched from "/api/activity/getActivitys" with
 * the stored uid and token. Pulling down clears the list and reloads page 1 through loadInfo.
 * Pulling up appends the next page through loadInfoMore, unless page already exceeds the server's
 * totalPage. Each response handler parses the reply into baseModel, updates orderList (which
 * NewProductAdapter reads directly), advances page on success and ends the refresh indicator on
 * each branch. Tapping a row opens a native detail screen or WebLinkActivity, depending on the
 * item's is_link flag.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.TalleVik.LoveSkating.R;
import com.TalleVik.LoveSkating.activity.HotAcitivityNewDetailActivity;
import com.TalleVik.LoveSkating.activity.LoginUpdateActivity;
import com.TalleVik.LoveSkating.activity.WebLinkActivity;
import com.TalleVik.LoveSkating.client.ApplicationEnvironment;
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
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class ActivityFragment extends Fragment{

	private View mRootView;
	private Context context;
	private String type ="0";
	/**
	 * The next page to request, not the last one loaded: it starts at 1 and goes up by one after
	 * each successful response.
	 */
	private int page = 1;
	private int pageSize = 10;
	private PullToRefreshListView mPullRefreshListView;// 刷新加载
	private ListView listview;
	private NewProductAdapter newproductAdapter;
	/**
	 * The most recently parsed page; its totalPage decides whether pull-up may fetch more.
	 */
	private BaseDateModel<ActivityModel> baseModel = new BaseDateModel<ActivityModel>();
	/**
	 * Backing data for the adapter, shared by every load path. It is cleared on pull-down, refresh
	 * and each first-page response, and appended to by loadInfoMore.
	 */
	public ArrayList<ActivityModel> orderList = new ArrayList<ActivityModel>(); // 数据
	private String uid;
	private String token;

	public int total = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept for the toasts, intents and adapter created later.
		context = getActivity();
		mRootView = View.inflate(getActivity(), R.layout.activity_list_fragment,
				null);
		return mRootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Reads uid and token before any listener can trigger a request that sends them.
		init();

		mPullRefreshListView = (PullToRefreshListView) mRootView
				.findViewById(R.id.pull_refresh_listll);

		// 设置下拉刷新监听器
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The list is cleared and the adapter told before reloading, so old rows
						// vanish while page 1 loads.
						orderList.clear();
						newproductAdapter.notifyDataSetChanged();
						page = 1;
						loadInfo();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Because page is the next page to fetch, page > totalPage means every
						// page is loaded. For example, with totalPage 3, after pages 1–3 page is 4
						// and the toast shows.
						if (page > baseModel.totalPage) {
							Toast.makeText(context, "已经最后一页", Toast.LENGTH_SHORT).show();
							// Ends the pull-up indicator after one second, since no request is
							// made that would end it.
							mPullRefreshListView.postDelayed(new Runnable() {

								@Override
								public void run() {
									mPullRefreshListView.onRefreshComplete();
								}
							}, 1000);
						} else {
							loadInfoMore();
						}
					}
				});
		// 设置拉到底部监听器
		mPullRefreshListView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {

					}
				});
		// 添加下拉刷新
		mPullRefreshListView.setMode(mPullRefreshListView.getMode() == PullToRefreshBase.Mode.BOTH ? PullToRefreshBase.Mode.PULL_FROM_START
				: PullToRefreshBase.Mode.BOTH);
		listview = mPullRefreshListView.getRefreshableView();
		// In this class, loading starts only from a pull-down or from refresh(); nothing here
		// fetches the first page on creation.
		newproductAdapter = new NewProductAdapter(context);
		listview.setAdapter(newproductAdapter);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ActivityModel model = (ActivityModel) parent
						.getAdapter().getItem(position);
				// An is_link of "0" opens the native detail screen, passing the detail API path as
				// "flag". An is_link of "1" opens the item's link in WebLinkActivity. Any other
				// value does nothing.
				if(model.is_link.equals("0")){
					Intent intent = new Intent(context,
							HotAcitivityNewDetailActivity.class);
					intent.putExtra("id", model.id);
					intent.putExtra("title", model.title);
					intent.putExtra("is_enroll", model.is_enroll);
					intent.putExtra("is_end", model.is_end);
					intent.putExtra("flag", "/api/activity/getDetails");
					startActivity(intent);
				}else if(model.is_link.equals("1")){
					Intent intent = new Intent(context,
							WebLinkActivity.class);
					intent.putExtra("title", model.title);
					intent.putExtra("link", model.link);
					startActivity(intent);
				}
			}
		});

	}

	/**
	 * Requests the page held in page; the reply goes to getInfoHandler, which replaces the list.
	 */
	private void loadInfo() {
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("uid", uid);
		paramMap.put("token", token);
		paramMap.put("page", page);
		paramMap.put("pagesize", pageSize);

		HashMap<String, Object> requestMap = new HashMap<String, Object>();
		requestMap.put("methodName", "/api/activity/getActivitys");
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
	 * Handles first-page replies. Code "0" means success, "122" opens LoginUpdateActivity, and any
	 * other code shows the server's "msg" as a toast.
	 */
	private LKAsyncHttpResponseHandler getInfoHandler() {
		return new LKAsyncHttpResponseHandler() {

			@Override
			public void successAction(Object response) {
				String json = ((String) response);
				Log.i("json", json);
				try {
					JSONObject object = new JSONObject(json);
					String code = object.getString("code");
					if (code.equals("0")) {
						JSONObject jsonObject = object.getJSONObject("rs");
						Gson gson = new GsonBuilder().disableHtmlEscaping()
								.create();
						// Clears again right before adding, so the reply replaces whatever the
						// list holds even if two loads overlapped.
						orderList.clear();
						// The TypeToken keeps the generic type, so list entries become
						// ActivityModel objects.
						baseModel = gson.fromJson( jsonObject.toString(), new TypeToken<BaseDateModel<ActivityModel>>(){}.getType());
						orderList.addAll(baseModel.list);
						newproductAdapter.notifyDataSetChanged();
						mPullRefreshListView.onRefreshComplete();
						// After page 1 loads, page becomes 2, ready for the next pull-up.
						page++;
					}else if(code.equals("122")){
						Intent intent = new Intent(context,LoginUpdateActivity.class);
						startActivity(intent);
						mPullRefreshListView.onRefreshComplete();
					}
					else {
						Toast.makeText(context, object.getString("msg"), Toast.LENGTH_SHORT)
								.show();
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
	 * Same request as loadInfo, but the reply goes to getInfoHandlerMore, which appends instead of
	 * replacing.
	 */
	private void loadInfoMore() {
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("uid", uid);
		paramMap.put("token", token);
		paramMap.put("page", page);
		paramMap.put("pagesize", pageSize);

		HashMap<String, Object> requestMap = new HashMap<String, Object>();
		requestMap.put("methodName", "/api/activity/getActivitys");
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
				String json = ((String) response);
				Log.i("json", json);
				try {
					JSONObject object = new JSONObject(json);
					String code = object.getString("code");
					if (code.equals("0")) {
						JSONObject jsonObject = object.getJSONObject("rs");
						Gson gson = new GsonBuilder().disableHtmlEscaping()
								.create();
						// Replacing baseModel refreshes totalPage, so the next pull-up check uses
						// the latest server value.
						baseModel = gson.fromJson( jsonObject.toString(), new TypeToken<BaseDateModel<ActivityModel>>(){}.getType());
						// Appends without clearing, so rows from earlier pages stay on top.
						orderList.addAll(baseModel.list);
						newproductAdapter.notifyDataSetChanged();
						mPullRefreshListView.onRefreshComplete();
						page++;

					}else if(code.equals("122")){
						Intent intent = new Intent(context,LoginUpdateActivity.class);
						startActivity(intent);
						mPullRefreshListView.onRefreshComplete();
					}
					else {
						Toast.makeText(context, object.getString("msg"), Toast.LENGTH_SHORT)
								.show();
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
	 * Missing preference values become empty strings, which are still sent as uid and token.
	 */
	public void init() {
		uid = ApplicationEnvironment.getInstance().getPreferences()
				.getString("user_id", "");
		token = ApplicationEnvironment.getInstance().getPreferences()
				.getString("token", "");

	}
	
	/**
	 * Resets to page 1 and reloads. It uses newproductAdapter, so it needs onActivityCreated to
	 * have run first.
	 */
	public void refresh(){
		page = 1;
		orderList.clear();
		newproductAdapter.notifyDataSetChanged();
		loadInfo();
	}

	/**
	 * Reads the fragment's orderList directly, so every change to that list must be followed by
	 * notifyDataSetChanged.
	 */
	class NewProductAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private Context context;
		public class AdapterViews {

			public ImageView ac_image;
			public TextView ac_name;
			public ImageView status;
			public LinearLayout bg_id;
		}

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
			// Row ids are just positions, so they change when the list is cleared or reordered.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			AdapterViews views;
			// New rows are inflated once and their child views cached in the tag; recycled rows
			// reuse that holder.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.activity_item, null);
				views = new AdapterViews();
				views.ac_image = (ImageView) convertView
						.findViewById(R.id.ac_image);
				views.ac_name = (TextView) convertView
						.findViewById(R.id.ac_name);
				views.status = (ImageView) convertView
						.findViewById(R.id.status);
				views.bg_id = (LinearLayout) convertView
						.findViewById(R.id.bg_id);
				convertView.setTag(views);
			} else {
				views = (AdapterViews) convertView.getTag();
			}
			ActivityModel order = orderList.get(position);
			views.ac_name.setText(order.title);
			// An is_end of "1" shows the status image; any other value hides it with GONE.
			if(order.is_end.equals("1")){
				views.status.setVisibility(View.VISIBLE);
			}else{
				views.status.setVisibility(View.GONE);
			}
			// The app icon shows while loading, for an empty URI and on failure. Images are cached
			// in memory and on disk, downsampled by integer factors and decoded as RGB_565, which
			// uses two bytes per pixel instead of four.
			ImageLoader.getInstance()
					.displayImage(
							order.pic,
							views.ac_image,
							new DisplayImageOptions.Builder()
									.showImageOnLoading(
											R.drawable.app_icon)
									.showImageForEmptyUri(
											R.drawable.app_icon)
									.showImageOnFail(
											R.drawable.app_icon)
									.cacheInMemory(true)
									.cacheOnDisk(true)
									.imageScaleType(
											ImageScaleType.IN_SAMPLE_INT)
									.bitmapConfig(
											Bitmap.Config.RGB_565)
									.build(), null);
			return convertView;
		}
	}

	

}
