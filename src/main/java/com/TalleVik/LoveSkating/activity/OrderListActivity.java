/*
 * Shows a paged, pull-to-refresh list of coaches fetched from "/api/rink/coach_list" and can send
 * follow and unfollow calls that reload the list from page 1 on success. onCreate reads the user
 * id and token from preferences, builds a one-column grid whose adapter reads coachList directly,
 * then requests the first page. Each request is a map of "methodName" and "paramName" sent through
 * a new LKHttpRequestQueue. The handlers parse a JSON body where a "code" of "0" means success;
 * any other code shows its "msg". The page counter is shared: a successful list load advances it,
 * while pull-down, follow and unfollow reset it to 1.
 */
package com.TalleVik.LoveSkating.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.TalleVik.LoveSkating.model.CoachModel;
import com.TalleVik.LoveSkating.view.CircleImageView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

//进入教练添加添加预约列表
public class OrderListActivity extends BaseActivity {
	private PullToRefreshGridView mPullRefreshListView;
	/**
	 * Backing data for the adapter; only the list handler's successAction changes it, so adapter
	 * rows match this list after notifyDataSetChanged.
	 */
	List<CoachModel> coachList = new ArrayList<CoachModel>();
	private NewProductAdapter newproductAdapter;
	private GridView listview;
	private Context context;
	private TextView user_name;
	private String uid;
	private String token;
	private ImageView back;
	/**
	 * Replaced by each successful page response; its totalPage drives the last-page check on
	 * pull-up.
	 */
	private BaseDateModel<CoachModel> baseModel = new BaseDateModel<CoachModel>();
	/**
	 * pagesize is sent with every list request; page is the next page to ask for, so after page 1
	 * loads it holds 2.
	 */
	private int pagesize = 5;
	private int page = 1;
	private LinearLayout hangyedongtai;
	private LinearLayout hangyejiaoliuid;
	private LinearLayout yangshoubiaozhunid;
	private LinearLayout youhuiid;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ordercoach_list);
		context = this;
		init();//初始化
		initViews();//初始化listView
		loadInfo();
	}
	public void init() {
		// Missing preferences give empty strings, which are sent to the server unchanged.
		uid = ApplicationEnvironment.getInstance().getPreferences()
				.getString("user_id", "");
		token = ApplicationEnvironment.getInstance().getPreferences()
				.getString("token", "");
	}

	/**
	 * 
	 * @Title: initViews
	 * @Description: 初始化
	 */
	private void initViews() {
		back = (ImageView) findViewById(R.id.openmenuid);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mPullRefreshListView = (PullToRefreshGridView) findViewById(R.id.pull_refresh_listll);
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {

			@Override
			public void onRefresh(PullToRefreshBase<GridView> refreshView) {
				String label = DateUtils.formatDateTime(context,
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// 下拉刷新
				if (refreshView.isHeaderShown()) {
					page = 1;
					loadInfo();
				} else if (page > baseModel.totalPage) {
					Toast.makeText(context, "已经最后一页", Toast.LENGTH_SHORT)
							.show();
					mPullRefreshListView.onRefreshComplete();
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

		// Flips the mode: BOTH becomes PULL_FROM_START, and any other mode becomes BOTH.
		mPullRefreshListView.setMode(mPullRefreshListView.getMode() == PullToRefreshBase.Mode.BOTH ? PullToRefreshBase.Mode.PULL_FROM_START
				: PullToRefreshBase.Mode.BOTH);
		listview = mPullRefreshListView.getRefreshableView();
		// One column makes the grid lay out like a plain list.
		listview.setNumColumns(1);
		newproductAdapter = new NewProductAdapter(context);
		listview.setAdapter(newproductAdapter);

	}

	/**
	 * 获取教练列表
	 */
	private void loadInfo() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("uid", uid);
		map.put("token", token);
		map.put("page", page);
		map.put("pagesize", pagesize);
		HashMap<String, Object> mapnew = new HashMap<String, Object>();
		mapnew.put("methodName", "/api/rink/coach_list");
		mapnew.put("paramName", map);
		// The handler is bound to the request here; executeQueue gets a label text, where the
		// follow and unfollow calls pass null.
		LKHttpRequest req = new LKHttpRequest(mapnew, getInfoHandler());
		LKHttpRequestQueue queue = new LKHttpRequestQueue();
		queue.addHttpRequest(req).executeQueue("请求中",
				new LKHttpRequestQueueDone() {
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
				// A non-JSON body, a missing "code" or a missing "rs" throws JSONException, which
				// is logged; the list is left unchanged and the refresh indicator stops.
				String json = (String) obj;
				try {
					JSONObject jsonObject = new JSONObject(json);
					String code = jsonObject.getString("code");
					if (code.equals("0")) {
						JSONObject value = jsonObject.getJSONObject("rs");
						final GsonBuilder builder = new GsonBuilder()
								.disableHtmlEscaping();
						final Gson gson = builder.create();
						baseModel = gson.fromJson(value.toString(),
								new TypeToken<BaseDateModel<CoachModel>>() {
								}.getType());
						// Page 1 replaces the list; the following pages are added below it.
						if (page == 1) {
							coachList.clear();
						}
						coachList.addAll(baseModel.list);
						newproductAdapter.notifyDataSetChanged();
						mPullRefreshListView.onRefreshComplete();
						// page advances only on success, so a failed or non-zero response leaves
						// it unchanged and the next pull-up asks for the same page.
						page++;
					} else {
						// A non-zero code keeps the current list and stops the refresh indicator.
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
	 * 关注教练
	 */
	public void followData(String coach_id) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("coach_id", coach_id);
		map.put("uid", uid);
		map.put("token", token);
		HashMap<String, Object> mapend = new HashMap<String, Object>();
		mapend.put("methodName", "/api/rink/follow");
		mapend.put("paramName", map);
		LKHttpRequest req = new LKHttpRequest(mapend, getHandler());
		LKHttpRequestQueue queue = new LKHttpRequestQueue();
		queue.addHttpRequest(req).executeQueue(null,
				new LKHttpRequestQueueDone() {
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
					JSONObject jsonObject = new JSONObject(json);
					String code = jsonObject.getString("code");
					if (code.equals("0")) {
						Toast.makeText(context, jsonObject.getString("msg"),
								Toast.LENGTH_SHORT).show();
						// On success the whole list is reloaded from page 1, which replaces rather
						// than appends.
						page = 1;
						loadInfo();
					} else {
						Toast.makeText(context, jsonObject.getString("msg"),
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}

	/**
	 * 取消关注教练
	 */
	public void escData(String coach_id) {
		// Mirror of followData against "/api/rink/esc_follow"; the response goes to escHandler.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("coach_id", coach_id);
		map.put("uid", uid);
		map.put("token", token);
		HashMap<String, Object> mapend = new HashMap<String, Object>();
		mapend.put("methodName", "/api/rink/esc_follow");
		mapend.put("paramName", map);
		LKHttpRequest req = new LKHttpRequest(mapend, escHandler());
		LKHttpRequestQueue queue = new LKHttpRequestQueue();
		queue.addHttpRequest(req).executeQueue(null,
				new LKHttpRequestQueueDone() {
					@Override
					public void onComplete() {
						super.onComplete();
					}
				});
	}

	private LKAsyncHttpResponseHandler escHandler() {
		return new LKAsyncHttpResponseHandler() {
			@Override
			public void successAction(Object obj) {
				String json = (String) obj;
				try {
					JSONObject jsonObject = new JSONObject(json);
					String code = jsonObject.getString("code");
					if (code.equals("0")) {
						// Like the follow handler, success restarts from page 1 and reloads the
						// list, here before the toast is shown.
						page = 1;
						loadInfo();
						Toast.makeText(context, jsonObject.getString("msg"),
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(context, jsonObject.getString("msg"),
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}

	/**
	 * 教练列表适配器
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
			return coachList.size();
		}

		@Override
		public Object getItem(int location) {
			return coachList.get(location);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			AdapterViews adapterView;
			// A new row is inflated and its child views are looked up once and stored as the tag;
			// recycled rows take them back from the tag.
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.activity_guanzhu_order_coach_item, null);
				adapterView = new AdapterViews();

				adapterView.coach_phone = (TextView) convertView
						.findViewById(R.id.coach_phone);
				adapterView.my_order_address = (TextView) convertView
						.findViewById(R.id.my_order_address);
				adapterView.my_order_coach_name = (TextView) convertView
						.findViewById(R.id.my_order_coach_name);
				adapterView.my_order_coach_image = (CircleImageView) convertView
						.findViewById(R.id.my_order_coach_image);
				adapterView.coach_info = (TextView) convertView
						.findViewById(R.id.order_time);
				adapterView.zkshowid = (ImageView) convertView
						.findViewById(R.id.zkshowid);
				adapterView.zk_content = (RelativeLayout) convertView
						.findViewById(R.id.zk_content);
				adapterView.sq_content = (LinearLayout) convertView
						.findViewById(R.id.sq_content);
				adapterView.introductionid = (TextView) convertView
						.findViewById(R.id.introductionid);
				adapterView.shouqiid = (ImageView) convertView
						.findViewById(R.id.shouqiid);

				adapterView.zsid = (ImageView) convertView.findViewById(R.id.zsid);
				
				convertView.setTag(adapterView);
			} else {
				adapterView = (AdapterViews) convertView.getTag();
			}
			// Final copies are needed because the anonymous click listeners below capture them.
			final AdapterViews views = adapterView;
			final CoachModel coach = coachList.get(position);
			String coach_id=coach.id;
			
			views.my_order_coach_name.setText("教练: " + coach.username);
			views.coach_phone.setText("电话: " + coach.phone);
			views.my_order_address.setText("位置: " + coach.addr);
			views.coach_info.setText(coach.introduction);
			views.introductionid.setText(coach.introduction);
			// 展开简介
			views.zkshowid.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					views.zk_content.setVisibility(View.GONE);
					views.sq_content.setVisibility(View.VISIBLE);
				}
			});
			// 收起简介
			views.shouqiid.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					views.sq_content.setVisibility(View.GONE);
					views.zk_content.setVisibility(View.VISIBLE);
				}
			});
			// coach.photo goes into zsid, scaled exactly to the view; the launcher icon stands in
			// while loading, for an empty URI and on failure, and corners are rounded with radius
			// 3.
			ImageLoader.getInstance().displayImage(coach.photo,
					views.zsid,
					new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.ic_launcher)
					.showImageOnFail(R.drawable.ic_launcher)
					.showImageOnLoading(R.drawable.ic_launcher)
					.cacheInMemory(true).considerExifParams(true)
					.imageScaleType(ImageScaleType.EXACTLY)
					.displayer(new RoundedBitmapDisplayer(3)).build(), null);
			// coach.pic goes into the circular avatar with the same placeholders and memory
			// caching, but without the exact scale type.
			ImageLoader.getInstance().displayImage(coach.pic,
					views.my_order_coach_image,
					new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.ic_launcher)
					.showImageOnFail(R.drawable.ic_launcher)
					.showImageOnLoading(R.drawable.ic_launcher)
					.cacheInMemory(true).considerExifParams(true)
					.displayer(new RoundedBitmapDisplayer(3)).build(), null);

			return convertView;
		}

		/**
		 * Row view holder; one instance is stored on each inflated row's tag.
		 */
		public class AdapterViews {
			public TextView coach_phone;
			public TextView introductionid;
			public LinearLayout sq_content;
			public ImageView shouqiid;
			public TextView my_order_address;
			public TextView my_order_coach_name;
			public CircleImageView my_order_coach_image;
			public TextView coach_info;
		    public ImageView imageview;
			public ImageView zkshowid;
			public RelativeLayout zk_content;
			public ImageView zsid;
		}
	}
	/**
	 * Opens MyInfoActivity when the view with id login_user_id is clicked; clicks from any other
	 * view id do nothing.
	 */
	private View.OnClickListener onClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent = null;
			switch (v.getId()) {
			case R.id.login_user_id://个人中心
				intent = new Intent(context,
						MyInfoActivity.class);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onResume() {
		super.onResume();
	}
}
