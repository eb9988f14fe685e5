/*
 * Shows the user's bookings in a one-column pull-to-refresh grid and lets a booking be cancelled.
 * onActivityCreated reads uid and token from preferences, wires the refresh listener, attaches
 * NewProductAdapter and asks for the first page through refreshPData. Each successful response
 * from /api/user/my_regs is parsed with Gson and appended to orderList, the list the adapter
 * renders, and then page moves on. A pull from the top resets page and clears orderList first,
 * while a pull from the bottom fetches the next page. A row's cancel image carries its order id as
 * a tag and hands it to cancelDate, whose handler toasts the server's msg.
 */
package com.TalleVik.LoveSkating.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.TalleVik.LoveSkating.R;
import com.TalleVik.LoveSkating.client.ApplicationEnvironment;
import com.TalleVik.LoveSkating.client.LKAsyncHttpResponseHandler;
import com.TalleVik.LoveSkating.client.LKHttpRequest;
import com.TalleVik.LoveSkating.client.LKHttpRequestQueue;
import com.TalleVik.LoveSkating.client.LKHttpRequestQueueDone;
import com.TalleVik.LoveSkating.model.BaseDateModel;
import com.TalleVik.LoveSkating.model.MyOrderModel;
import com.TalleVik.LoveSkating.util.DateUtil;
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

/**
 * The inner adapter and the response handlers read and change this fragment's fields directly, so
 * mRootView, mContext, orderList and page are shared state across them.
 */
@SuppressLint("NewApi")
public class MyOrderCoachList extends Fragment implements View.OnClickListener {
	private View mRootView;
	private PullToRefreshGridView mPullRefreshListView;
	private GridView listview;
    private NewProductAdapter newproductAdapter;
    private Context mContext;
    /**
     * Next page number sent to the server: 1 at start and after a pull from the top, so after two
     * successful loads it holds 3.
     */
    private int page=1;
    /**
     * Rows asked for per request, sent with every list request alongside page.
     */
    private int pagesize=5;
    DisplayImageOptions options; // DisplayImageOptions是用于设置图片显示的类
	/**
	 * Backing data for NewProductAdapter: getCount, getItem and getView all read it, the response
	 * handler appends to it and a pull from the top clears it, so each change must be followed by
	 * notifyDataSetChanged.
	 */
	List<MyOrderModel> orderList = new ArrayList<MyOrderModel>();
	/**
	 * Replaced by each parsed response; only its list is used, copied into orderList.
	 */
	private BaseDateModel<MyOrderModel> baseModel = new BaseDateModel<MyOrderModel>();
	private String uid;
	private String token;
	/**
	 * Only inflates the layout and keeps the activity as context; the view lookups wait for
	 * onActivityCreated, which needs mRootView set here first.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		mRootView = View.inflate(getActivity(), R.layout.activity_my_order_list,
				null);
		return mRootView;
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_launcher) // 设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.ic_launcher)// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.ic_launcher) // 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.displayer(new RoundedBitmapDisplayer(3))// 是否设置为圆角，弧度为多少
				.build(); // 构建完成
		// Must run before the refreshPData call at the end of this method so the first request
		// already carries uid and token.
		initParam();
		mPullRefreshListView = (PullToRefreshGridView)mRootView.findViewById(R.id.pull_refresh_listll);
		
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
			public void onRefresh(PullToRefreshBase<GridView> refreshView) {
				// Stamps the pull header with the current date and time in the abbreviated locale
				// format before any request is sent.
				String label = DateUtils.formatDateTime(mContext,
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// A pull from the top starts over: page goes back to 1 and the old rows are
				// removed and redrawn as empty before the request, so page 1 is not appended after
				// stale rows. A pull from the bottom keeps both and asks for the page left by the
				// last success; after the first load that is page 2.
				if(refreshView.isHeaderShown()){
					page=1;
					orderList.clear();
					newproductAdapter.notifyDataSetChanged();
					refreshPData();
				}else{
					refreshPData();
				}
				
			}

		});
		mPullRefreshListView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

					public void onLastItemVisible() {
					}
				});
		// Flips the mode the layout set: BOTH becomes PULL_FROM_START, any other mode becomes
		// BOTH.
		mPullRefreshListView
				.setMode(mPullRefreshListView.getMode() == PullToRefreshBase.Mode.BOTH ? PullToRefreshBase.Mode.PULL_FROM_START
						: PullToRefreshBase.Mode.BOTH);

		// The grid inside the refresh wrapper; one column makes it lay out like a vertical list.
		listview = mPullRefreshListView.getRefreshableView();
		listview.setNumColumns(1);
		// The adapter must exist before the first refreshPData, since the response handler calls
		// notifyDataSetChanged on it.
		newproductAdapter = new NewProductAdapter(mContext);
		listview.setAdapter(newproductAdapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
			}

		});
      refreshPData();
	}

	public void initParam() {
		// Both values fall back to an empty string when the key is missing, and requests then
		// carry that empty string.
		uid=ApplicationEnvironment.getInstance().getPreferences().getString("user_id", "");
		token=ApplicationEnvironment.getInstance().getPreferences().getString("token", "");

	}

	/**
	 * Renders orderList; position is an index into that list and also serves as the item id.
	 */
	class NewProductAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private Context context;
		/**
		 * Holder for a row's child views, stored as the row's tag so a recycled row skips the
		 * findViewById calls.
		 */
		public class AdapterViews {
			public RelativeLayout zk_content;
			public LinearLayout sq_content;
			public TextView mye_order_time;
			public TextView order_time;
			public TextView zouji;
			public TextView my_order_time_show;
			public TextView my_order_address;
			public TextView my_order_coach_name;
			public CircleImageView my_order_coach_image;
			public RatingBar my_coachrateshow_id;
			public ImageView quxiaoorder;
			public ImageView zkshowid;
			public ImageView shouqiid;
			public ImageView imageview;
		}
		public NewProductAdapter(final Context context) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);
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

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			AdapterViews view = null;
			// Views are inflated and cached only when convertView is null; a recycled row takes
			// its holder from the tag, and every field below is then rebound from the model at
			// position.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.activity_my_order_coach_item, null);
				view = new AdapterViews();
				view.mye_order_time = (TextView)convertView.findViewById(R.id.mye_order_time);
				view.my_order_address = (TextView)convertView.findViewById(R.id.my_order_address);
				view.my_order_coach_name = (TextView)convertView.findViewById(R.id.my_order_coach_name);
				view.my_order_coach_image = (CircleImageView)convertView.findViewById(R.id.my_order_coach_image);
				view.my_coachrateshow_id = (RatingBar)convertView.findViewById(R.id.my_coachrateshow_id);
				view.order_time=(TextView)convertView.findViewById(R.id.order_time);
				view.zouji=(TextView)convertView.findViewById(R.id.zouji);
				view.zkshowid=(ImageView)convertView.findViewById(R.id.zkshowid);
				view.zk_content=(RelativeLayout)convertView.findViewById(R.id.zk_content);
				view.sq_content=(LinearLayout)convertView.findViewById(R.id.sq_content);
				view.my_order_time_show=(TextView)convertView.findViewById(R.id.my_order_time_show);
				view.quxiaoorder=(ImageView)convertView.findViewById(R.id.quxiaoorder);
				view.shouqiid=(ImageView)convertView.findViewById(R.id.shouqiid);
				convertView.setTag(view);
			} else {
				view = (AdapterViews) convertView.getTag();
			}
			MyOrderModel model = orderList.get(position);
			view.mye_order_time.setText(model.order_date);
			view.my_order_address.setText(model.address);
			view.my_order_coach_name.setText("教练:"+model.name);
			view.order_time.setText(model.order_date);
			// The weekday is the integer DateUtil gives after parsing order_date, appended to the
			// label, so order_date must be in a form parseSimpleDate accepts.
			view.zouji.setText("星期 "+new DateUtil().parseSimpleDate(model.order_date).dayOfWeekInt());
			// Final copy so the anonymous listeners can reach this row's views; zkshowid hides
			// zk_content and shows sq_content, and shouqiid does the reverse.
			final AdapterViews view1=view;
			view.zkshowid.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					view1.zk_content.setVisibility(View.GONE);
					view1.sq_content.setVisibility(View.VISIBLE);
				}
			});
			// Joins the two times with a dash, so a model holding 09:00 and 10:00 shows
			// 09:00-10:00.
			view.my_order_time_show.setText(model.begin_time+"-"+model.end_time);
			// The order id rides on the view's tag; onclick reads it back as a String, so model.id
			// must be a String or the cast fails.
			view.quxiaoorder.setTag(model.id);
			view.quxiaoorder.setOnClickListener(onclick);
			view.shouqiid.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					view1.sq_content.setVisibility(View.GONE);
					view1.zk_content.setVisibility(View.VISIBLE);
					
				}
			});
			// star must be a decimal number string such as 4.5; a null or non-numeric value makes
			// parseFloat throw.
			view.my_coachrateshow_id.setRating(Float.parseFloat(model.star));
			// Builds a fresh option set for each row, with the same placeholders, memory cache and
			// 3-pixel rounded corners as the options field.
			ImageLoader.getInstance().displayImage(model.pic, view.my_order_coach_image, new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.ic_launcher).showImageOnFail(R.drawable.ic_launcher).showImageOnLoading(R.drawable.ic_launcher).cacheInMemory(true).considerExifParams(true).displayer(new RoundedBitmapDisplayer(3)).build(), null);		
			return convertView;
		}
		/**
		 * Shared by every row's cancel image; it acts only on views with id quxiaoorder and sends
		 * their tagged order id to cancelDate.
		 */
		public View.OnClickListener onclick = new View.OnClickListener() {
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.quxiaoorder:
					String id=(String) v.getTag();
					cancelDate(id);
					break;
				default:
					break;
				}
			}
		};	
	}
		/**
		 * Posts page, pagesize, uid, token and fixed coordinates to /api/rink/rink_list; its
		 * handler only toasts msg when code is not "0" and leaves orderList untouched.
		 */
		public void getDate(){
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("lat", "39.91532961");
			map.put("lon", "116.42823531");
			map.put("page", page);
			map.put("pagesize", pagesize);
			map.put("uid", uid);
			map.put("token", token);
			HashMap<String, Object> mapend = new HashMap<String, Object>();
			mapend.put("methodName", "/api/rink/rink_list");
			mapend.put("paramName", map);
			LKHttpRequest httpRequest = new LKHttpRequest(mapend, getDataHandler());
			LKHttpRequestQueue reqQueue = new LKHttpRequestQueue();
			reqQueue.addHttpRequest(httpRequest).executeQueue("正在登录请稍候...",
					new LKHttpRequestQueueDone() {
						@Override
						public void onComplete() {
							super.onComplete();
						}
					});	
			
		}
		private LKAsyncHttpResponseHandler getDataHandler() {
			return new LKAsyncHttpResponseHandler() {
				@Override
				public void successAction(Object obj) {

					String json = (String) obj;
                    Log.i("json",json);
                    JSONObject object;
                    try {
						object=new JSONObject(json);
						if(!object.getString("code").equals("0")){
							Toast.makeText(mContext, object.getString("msg"), Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			};
		}
		
		/**
		 * Asks the server to cancel order_id for this uid and token; the result comes back through
		 * getcancelHandler as a toast.
		 */
		public void cancelDate(String order_id){
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("uid", uid);
			map.put("token", token);
			map.put("order_id", order_id);
			HashMap<String, Object> mapend = new HashMap<String, Object>();
			mapend.put("methodName", "/api/rink/esc_reg");
			mapend.put("paramName", map);
			LKHttpRequest httpRequest = new LKHttpRequest(mapend, getcancelHandler());
			LKHttpRequestQueue reqQueue = new LKHttpRequestQueue();
			reqQueue.addHttpRequest(httpRequest).executeQueue("正在登录请稍候...",
					new LKHttpRequestQueueDone() {
						@Override
						public void onComplete() {
							super.onComplete();
						}
					});	
			
		}
		private LKAsyncHttpResponseHandler getcancelHandler() {
			return new LKAsyncHttpResponseHandler() {
				@Override
				public void successAction(Object obj) {

					String json = (String) obj;
                    Log.i("json",json);
                    JSONObject object;
                    try {
						object=new JSONObject(json);
						// Both outcomes toast the server's msg, so the text shown always comes
						// from the response, whatever the code.
						if(object.getString("code").equals("0")){
							Toast.makeText(mContext, object.getString("msg"), Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(mContext, object.getString("msg"), Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			};
		}
		
		
		/**
		 * Requests one page of bookings from /api/user/my_regs with the current page, pagesize,
		 * uid and token. page is not changed here, only by getPHandler on success, and null is
		 * passed where the other requests pass a message string.
		 */
		public void refreshPData(){
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("page", page);
			map.put("pagesize", pagesize);
			map.put("uid", uid);
			map.put("token", token);

			HashMap<String, Object> mapend = new HashMap<String, Object>();
			mapend.put("methodName", "/api/user/my_regs");
			mapend.put("paramName", map);
			LKHttpRequest httpRequest = new LKHttpRequest(mapend, getPHandler());
			LKHttpRequestQueue reqQueue = new LKHttpRequestQueue();
			reqQueue.addHttpRequest(httpRequest).executeQueue(null,
					new LKHttpRequestQueueDone() {
						@Override
						public void onComplete() {
							super.onComplete();
						}
					});	
			
		}
		private LKAsyncHttpResponseHandler getPHandler() {
			
			return new LKAsyncHttpResponseHandler() {

				@Override
				public void successAction(Object obj) {

					String json = (String) obj;
					JSONObject object;
					try {
						object = new JSONObject(json);
						// Only code "0" advances the page; any other code shows msg. Both end
						// the refresh animation.
						if(object.getString("code").equals("0")){
							// The payload sits under rs and is mapped onto
							// BaseDateModel<MyOrderModel>; the TypeToken keeps the generic element
							// type so list holds MyOrderModel objects.
							JSONObject jsonObject=object.getJSONObject("rs");
							Gson gson = new GsonBuilder().disableHtmlEscaping().create();
							baseModel = gson
									.fromJson(jsonObject.toString(),
										new TypeToken<BaseDateModel<MyOrderModel>>() {
											}.getType());
							// Appends the page after the rows already shown; with pagesize 5 and
							// two successful pages, orderList holds up to 10 rows.
							orderList.addAll(baseModel.list);
							newproductAdapter.notifyDataSetChanged();
							mPullRefreshListView.onRefreshComplete();
							page=page+1;
					}else{
						Toast.makeText(mContext, object.getString("msg"), Toast.LENGTH_SHORT).show();	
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
	public void onClick(View v) {
		v.getId();
		
	}
}
