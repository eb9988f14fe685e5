/*
 * Fragment that lists the teaching videos of one VideoTypeModel in a two-column pull-to-refresh
 * grid, fetched page by page from "/api/video/get_videos". Pulling down clears the list, resets
 * page to 1 and reloads. Pulling up fetches the next page until page passes the server's
 * totalPage. The response handler parses the JSON, appends the new items to videoItemList, which
 * the adapter reads, and advances page. Tapping an item opens one of three activities, chosen by
 * is_link and enjoy_type. Two runnables step the static paddingTop by one pixel per millisecond
 * under a class lock and post to a Handler, which applies it as the top padding of the host
 * activity's content, sliding that content up or down.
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
import com.TalleVik.LoveSkating.activity.VideoDetailActivity;
import com.TalleVik.LoveSkating.activity.VideoTeachActivity;
import com.TalleVik.LoveSkating.activity.WebLinkActivity;
import com.TalleVik.LoveSkating.client.ApplicationEnvironment;
import com.TalleVik.LoveSkating.client.LKAsyncHttpResponseHandler;
import com.TalleVik.LoveSkating.client.LKHttpRequest;
import com.TalleVik.LoveSkating.client.LKHttpRequestQueue;
import com.TalleVik.LoveSkating.client.LKHttpRequestQueueDone;
import com.TalleVik.LoveSkating.model.BaseDateModel;
import com.TalleVik.LoveSkating.model.TeachItemModel;
import com.TalleVik.LoveSkating.model.VideoTypeModel;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lint check is suppressed because the fragment is created with a model argument, which it
 * also keeps in its arguments.
 */
@SuppressLint("ValidFragment")
public class VideoListShow extends Fragment {
	private Context context;
	private View mRootView;
	private PullToRefreshGridView mPullRefreshListView;
	private GridView listview;
	private NewProductAdapter newproductAdapter;
	public RelativeLayout show_flag;
	private LinearLayout show_content;
	/**
	 * Static, so every instance of this fragment shares it; it is the current top padding of
	 * show_content, kept between minus show_flag's height and 0.
	 */
	public static int paddingTop = 0;
	DisplayImageOptions options;
	public VideoTypeModel videoTypeModel;
	private String uid;
	private String token;
	public int pagesize = 10;
	/**
	 * page is the next page to request: it starts at 1 and goes up only after a successful
	 * response, e.g. after the first load it is 2.
	 */
	public int page = 1;
	/**
	 * Holds the last parsed response; its totalPage is what the pull-up check compares page
	 * against.
	 */
	private BaseDateModel<TeachItemModel> baseModel = new BaseDateModel<TeachItemModel>();
	/**
	 * Accumulates every page loaded since the last reset; the grid adapter reads it directly.
	 */
	List<TeachItemModel> videoItemList = new ArrayList<TeachItemModel>();
	public VideoListShow(){
		
	}
	public VideoListShow(VideoTypeModel model){
		this.videoTypeModel=model;
		Bundle args = new Bundle();
		args.putSerializable("videoTypeModel", model);
		setArguments(args);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		// show_flag and show_content belong to the host activity's layout, not this fragment's, so
		// that layout must contain both ids.
		show_flag = (RelativeLayout) this.getActivity().findViewById(R.id.scroll_auto_id);
		show_content =(LinearLayout) getActivity().findViewById(R.id.show_content);
		mRootView = View.inflate(getActivity(), R.layout.activity_video_list_update,null);
		return mRootView;
	}
	public void initParam(){
		uid =ApplicationEnvironment.getInstance().getPreferences().getString("user_id", "");
		token =ApplicationEnvironment.getInstance().getPreferences().getString("token", "");
		// mShowAction moves a view down by its own full height over 500 ms.
		mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
		mShowAction.setDuration(500);
		mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
		mHiddenAction.setDuration(500);
	}
	
	private TranslateAnimation mShowAction;
	private TranslateAnimation mHiddenAction;
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Reading the model from the arguments requires the fragment to have been built with the
		// model constructor.
		videoTypeModel = (VideoTypeModel) getArguments().getSerializable("videoTypeModel");
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.app_icon_icon)
				.showImageForEmptyUri(R.drawable.app_icon_icon)
				.showImageOnFail(R.drawable.app_icon_icon).cacheInMemory(true)
				.considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(3)).build();
		initParam();
		mPullRefreshListView = (PullToRefreshGridView) mRootView.findViewById(R.id.pull_refresh_video_list);
		mPullRefreshListView.setOnRefreshListener(new OnRefreshListener<GridView>() {
					@Override
					public void onRefresh(PullToRefreshBase<GridView> refreshView) {
					// Stamps the current date and time, abbreviated, as the pull header's
					// last-updated label.
					String label = DateUtils.formatDateTime(context,
							System.currentTimeMillis(),DateUtils.FORMAT_SHOW_TIME|DateUtils.FORMAT_SHOW_DATE|DateUtils.FORMAT_ABBREV_ALL);
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
					// A shown header means a pull from the top, which is treated as a full reload.
					if (refreshView.isHeaderShown()) {
							// If the banner was hidden, it is brought back with the show
							// animation.
							if (show_flag.getVisibility()==View.GONE) {
								show_flag.startAnimation(mShowAction);
									show_flag.setVisibility(View.VISIBLE);						
							}
							// Clearing and notifying empties the grid at once, so the new page 1
							// is not shown after old items; the down thread then slides the
							// content back to padding 0.
							videoItemList.clear();
							newproductAdapter.notifyDataSetChanged();
							page = 1;
							loadInfo();
							new Thread(new HanderToDownThead()).start();
					} else {
						// Example: with totalPage 3, a successful load of page 3 leaves page at 4,
						// so the next pull up only shows the last-page toast.
						if (page > baseModel.totalPage) {
							Toast.makeText(context, "已经最后一页", Toast.LENGTH_SHORT)
									.show();
							// No request is sent on this path, so the refresh indicator must be
							// closed here.
							mPullRefreshListView.onRefreshComplete();
						} else {
							loadInfo();
						}
					}
				}
				});
		mPullRefreshListView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// When the scroll state changes while the first item is at the top, the up thread
				// slides the content up by the banner's height.
				if (view.getFirstVisiblePosition() == 0) {
					new Thread(new HanderToUpThead()).start();

				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		mPullRefreshListView.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
					}
		});
		// The mode is switched: BOTH becomes PULL_FROM_START, and any other mode becomes BOTH.
		mPullRefreshListView.setMode(mPullRefreshListView.getMode() == Mode.BOTH ? Mode.PULL_FROM_START: Mode.BOTH);
		listview = mPullRefreshListView.getRefreshableView();
		listview.setNumColumns(2);
		newproductAdapter = new NewProductAdapter(context);
		listview.setAdapter(newproductAdapter);
		listview.setOnItemClickListener(new  OnItemClickListener() {
			@Override
			 public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				TeachItemModel model =(TeachItemModel)adapterView.getAdapter().getItem(position);
				String type =videoTypeModel.enjoy_type;
				// is_link "0" opens a video screen chosen by enjoy_type ("2" teaching, "1" detail
				// with picture and text); other enjoy_type values, and is_link values other than
				// "0" or "1", do nothing.
				if (model.is_link.equals("0")) {
					if (type.equals("2")) {
						Intent intent = new Intent(context,VideoTeachActivity.class);
						intent.putExtra("video_id", model.id);
						intent.putExtra("title",model.name);
						startActivity(intent);
					} else if (type.equals("1")) {
						Intent intent = new Intent(context,VideoDetailActivity.class);
						intent.putExtra("video_id", model.id);
						intent.putExtra("title",model.name);
						intent.putExtra("img_url", model.pic);
						intent.putExtra("content", model.description);
						startActivity(intent);
					}
				}else if(model.is_link.equals("1")){
					// The external link is reported to the server before the web page is opened.
					updateLog(model.link);
					Intent intent = new Intent(context,WebLinkActivity.class);
					intent.putExtra("title",model.name);
					intent.putExtra("link", model.link);
					startActivity(intent);
				}
			}
		});
		 // The first load also starts from an empty list at page 1.
		 videoItemList.clear();
		 newproductAdapter.notifyDataSetChanged();
         page =1;
		loadInfo();
	}

	/**
	 * 统计外部链接
	 * @param link
	 */
	private void updateLog(String link) {
		// Sends the user id and the tapped link to "/api/app/outChianLog"; getLogHandler ignores
		// the response.
		HashMap<String, Object> paramName = new HashMap<String, Object>();
		paramName.put("uid", uid);
		paramName.put("link", link);
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("methodName", "/api/app/outChianLog");
		map.put("paramName", paramName);
		LKHttpRequest hand = new LKHttpRequest(map, getLogHandler());
		LKHttpRequestQueue quene = new LKHttpRequestQueue();
		quene.addHttpRequest(hand).executeQueue(null,new LKHttpRequestQueueDone() {
							public void onComplete() {
								super.onComplete();
							};
				});
	}

	private LKAsyncHttpResponseHandler getLogHandler() {
		return new LKAsyncHttpResponseHandler() {
			@Override
			public void successAction(Object response) {}
		};
	}

	
	/**
	 * The request carries the current page; page is not advanced here, so a failed response means
	 * the same page is requested next time.
	 */
	public void loadInfo() {
		HashMap<String, Object> paramName = new HashMap<String, Object>();
		paramName.put("video_type",videoTypeModel.id);
		paramName.put("uid", uid);
		paramName.put("token", token);
		paramName.put("page", page);
		paramName.put("pagesize", pagesize);
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("methodName", "/api/video/get_videos");
		map.put("paramName", paramName);
		LKHttpRequest hand = new LKHttpRequest(map, getHandler());
		LKHttpRequestQueue quene = new LKHttpRequestQueue();
		quene.addHttpRequest(hand).executeQueue(null,
				new LKHttpRequestQueueDone() {
					public void onComplete() {
						super.onComplete();
					};
				});
	}

	private LKAsyncHttpResponseHandler getHandler() {
		return new LKAsyncHttpResponseHandler() {
			@Override
			public void successAction(Object response) {
				String json = (String) response;
				Log.i("json", json);
				try {
					JSONObject jsonobj = new JSONObject(json);
					String code = jsonobj.getString("code");
					// A code of "0" means success; any other code shows the server's msg text.
					if (code.equals("0")) {
						JSONObject rs=jsonobj.getJSONObject("rs");
						Gson gson =new GsonBuilder()
						.disableHtmlEscaping()
						.create();
						// The TypeToken keeps the generic type, so Gson fills list with
						// TeachItemModel objects rather than maps.
						baseModel = gson.fromJson(rs.toString(), new TypeToken<BaseDateModel<TeachItemModel>>() {}.getType());
						// New items are appended, so earlier pages stay in the grid until the next
						// pull down clears them.
						videoItemList.addAll(baseModel.list);
						newproductAdapter.notifyDataSetChanged();
						mPullRefreshListView.onRefreshComplete();
						// Advanced only on success, so page always names the next page to fetch.
						page++;
					} else {
						Toast.makeText(context, jsonobj.getString("msg"),Toast.LENGTH_SHORT).show();
						mPullRefreshListView.onRefreshComplete();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					mPullRefreshListView.onRefreshComplete();
				}
			}
		};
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
			return videoItemList.size();
		}

		@Override
		public Object getItem(int location) {
			return videoItemList.get(location);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			AdapterViews holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.activity_video_item_update, null);
				holder = new AdapterViews();
				holder.imageview = (ImageView) convertView.findViewById(R.id.video_image_detail);
				holder.playflag = (ImageView) convertView.findViewById(R.id.playflag);
				holder.video_name = (TextView) convertView.findViewById(R.id.detail_name);
				holder.detail_content = (TextView) convertView.findViewById(R.id.detail_content_id);
				holder.playnum = (TextView) convertView.findViewById(R.id.playnum);
				convertView.setTag(holder);
			} else {
				holder = (AdapterViews) convertView.getTag();
			}
			TeachItemModel model = videoItemList.get(position);
			holder.video_name.setText(model.name);
			holder.detail_content.setText(model.description);
			// The play count is shown followed by the "次" unit.
			holder.playnum.setText(model.play_count+"次");
			// myPlay "0" and "1" select the two play-state icons.
			if (model.myPlay.equals("0")) {
				holder.playflag.setImageResource(R.drawable.pic_wkg);
			} else if (model.myPlay.equals("1")) {
				holder.playflag.setImageResource(R.drawable.pic_ykg);
			}
			// Rounded corners with radius 3, images cached in memory, and the app icon as the
			// placeholder while loading, for an empty URI and on failure.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.app_icon)
					.showImageOnFail(R.drawable.app_icon)
					.showImageOnLoading(R.drawable.app_icon)
					.cacheInMemory(true)
					.considerExifParams(true)
					.displayer(new RoundedBitmapDisplayer(3)).build();
			ImageLoader.getInstance().displayImage(model.pic, holder.imageview,
					options, null);

			return convertView;
		}
		public class AdapterViews {
			public ImageView imageview;
			public ImageView playflag;
			public TextView video_name;
			public TextView detail_content;
			public TextView playnum;
		}
	}

	private class HanderToUpThead implements Runnable {
		@Override
		public void run() {
			// Both runnables lock the same class object, so an up slide and a down slide run one
			// after the other, never interleaved on paddingTop.
			synchronized (VideoListShow.class) {
				// Example: with a banner 120 px high, this runs 120 steps from 0 to -120, posting
				// one padding update about every millisecond.
				while (paddingTop > -show_flag.getHeight()) {
					paddingTop = paddingTop - 1;
					handler.sendEmptyMessage(0);
					try {
						Thread.currentThread();
						Thread.sleep(1);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	private class HanderToDownThead implements Runnable {
		@Override
		public void run() {
			// Counts back up to 0, after any up thread under way, so the two take turns on the
			// shared paddingTop.
			synchronized (VideoListShow.class) {
				// Counts paddingTop back up to 0 one pixel per step; if it is already 0, nothing
				// is posted.
				while (paddingTop < 0) {
					paddingTop = paddingTop + 1;
					handler.sendEmptyMessage(0);
					try {
						Thread.currentThread();
						Thread.sleep(1);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * The Handler binds to the looper of the thread that creates the fragment, so the padding is
	 * applied there rather than on the worker threads.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// A negative top padding pulls the content up; for example, -120 hides a 120 px
				// band at the top.
				show_content.setPadding(0,paddingTop, 0, 0);
				break;
			default:
				break;
			}
		}
	};

}
