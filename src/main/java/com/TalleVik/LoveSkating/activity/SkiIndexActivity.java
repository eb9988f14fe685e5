/*
 * Builds a home screen that, on each resume, posts the stored user id and token to
 * "/api/index/getAll", parses the "rs" object into a SkiIndexModel with Gson, and copies its
 * banner, teaching-video, enjoy-video and information entries into four lists owned by the
 * activity. The banner pager and the two horizontal galleries read those same list instances
 * directly, so every refresh clears and refills them in place and then notifies the adapters. Taps
 * route to other activities, chosen by the tapped item's fields or the view id. On the first
 * resume only, the activity also asks "/api/app/app_version" for a version and offers to download
 * and open an update.
 */
package com.TalleVik.LoveSkating.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
import com.TalleVik.LoveSkating.model.BannerItemModel;
import com.TalleVik.LoveSkating.model.InformationModel;
import com.TalleVik.LoveSkating.model.SkiIndexModel;
import com.TalleVik.LoveSkating.model.TeachVideoModel;
import com.TalleVik.LoveSkating.util.DownloadFileRequest;
import com.TalleVik.LoveSkating.util.ListUtils;
import com.TalleVik.LoveSkating.view.AutoScrollViewPager;
import com.TalleVik.LoveSkating.view.UpdateAlertDialog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.jakewharton.salvage.RecyclingPagerAdapter;
import com.meetme.android.horizontallistview.HorizontalListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SkiIndexActivity extends BaseActivity {
	private ImagePagerAdapter imageAdatper;
	private TeachVideoAdapter teachAdatper;
	private EnjoyVideoAdapter enjoyAdatper;
	private Context context;
	private HorizontalListView gallery;
	private HorizontalListView playGallery;
	private ImageView wzImage, yyImage, grxxImage, infomation;
	/**
	 * Last parsed index response; the four lists below are copied from it on each successful load.
	 */
	private SkiIndexModel baseModel;
	private boolean hasCheckedUpdate = false;
	private CirclePageIndicator indicator;
	private String token, uid;
	private AutoScrollViewPager viewPager;
	/**
	 * These list instances are created once and never replaced, because the adapters keep or read
	 * these exact references; refreshes must mutate them rather than assign new lists.
	 */
	List<BannerItemModel> imageUrlList = new ArrayList<BannerItemModel>();
	List<TeachVideoModel> teachVideoList = new ArrayList<TeachVideoModel>();
	List<TeachVideoModel> enjoyVideoList = new ArrayList<TeachVideoModel>();
	List<InformationModel> infomationList=new ArrayList<InformationModel>();
	private TextView user_name,infomationText;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ski_index);
		// Kept so anonymous listeners and inner adapters can build intents and toasts without
		// qualifying the outer instance.
		this.context = this;
		// Credentials are read before the views are wired, and initEvent runs after initViews
		// because it attaches listeners to the image views that initViews looks up.
		init();
		initViews();
		initEvent();
	}

	public void init() {
		uid = ApplicationEnvironment.getInstance().getPreferences()
				.getString("user_id", "");
		token = ApplicationEnvironment.getInstance().getPreferences()
				.getString("token", "");
	}

	private void initViews() {
		gallery = (HorizontalListView) findViewById(R.id.teachvedioid);
		teachAdatper = new TeachVideoAdapter(context);
		gallery.setAdapter(teachAdatper);
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(context,
						TeachVidelListActivity.class);
				// The gallery position is passed as "num" and the tapped item's own type as
				// "type"; e.g. tapping the third teaching video sends num 2 and that model's type.
				intent.putExtra("num", position);
				intent.putExtra("type", teachVideoList.get(position).type);
				startActivity(intent);
			}
		});

		playGallery = (HorizontalListView) findViewById(R.id.playvideoid);
		enjoyAdatper = new EnjoyVideoAdapter(context);
		playGallery.setAdapter(enjoyAdatper);
		playGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(context,
						TeachVidelListActivity.class);
				intent.putExtra("num", position);
				// Same extras as the teaching gallery, but the type is taken from enjoyVideoList,
				// so the two galleries open the same list screen with different categories.
				intent.putExtra("type", enjoyVideoList.get(position).type);
				startActivity(intent);
			}
		});

		viewPager = (AutoScrollViewPager) findViewById(R.id.view_pager);
		indicator = (CirclePageIndicator) findViewById(R.id.indicator);
		// The adapter receives imageUrlList itself, which is why the response handler can clear
		// and refill it and then call notifyDataSetChanged.
		imageAdatper = new ImagePagerAdapter(context, imageUrlList);
		viewPager.setAdapter(imageAdatper);
		indicator.setViewPager(viewPager);
		viewPager.startAutoScroll();
		viewPager.setInterval(4000);
		viewPager.setSlideBorderMode(2);
		wzImage = (ImageView) findViewById(R.id.wzid);
		yyImage = (ImageView) findViewById(R.id.yyid);
		grxxImage = (ImageView) findViewById(R.id.grxxid);
		infomation=(ImageView) findViewById(R.id.infomationid);
		infomationText=(TextView) findViewById(R.id.infomationtextid);
	}

	/**
	 * Banner pager adapter that binds one full-size ImageView per page and opens a detail screen
	 * chosen by the banner's source_type.
	 */
	public class ImagePagerAdapter extends RecyclingPagerAdapter {
		private Context context;

		private List<BannerItemModel> imageIdList;
		private int size;
		private boolean isInfiniteLoop;

		public ImagePagerAdapter(Context context,
				List<BannerItemModel> imageIdList) {
			this.context = context;
			this.imageIdList = imageIdList;
			this.size = ListUtils.getSize(imageIdList);
			isInfiniteLoop = false;
		}

		/**
		 * With isInfiniteLoop false, which the constructor sets and nothing here changes, the
		 * count is just the list size.
		 */
		@Override
		public int getCount() {
			// Infinite loop
			return isInfiniteLoop ? Integer.MAX_VALUE : ListUtils
					.getSize(imageIdList);
		}

		/**
		 * get really position
		 */
		private int getPosition(int position) {
			// Maps a virtual page index back into the list when looping; e.g. with size 3,
			// position 7 gives 7 % 3 = 1.
			return isInfiniteLoop ? position % size : position;
		}

		@Override
		public View getView(int position, View view, ViewGroup container) {
			ViewHolder holder;
			// A recycled page already carries its ViewHolder in its tag, so only a new page
			// creates an ImageView.
			if (view == null) {
				holder = new ViewHolder();
				view = holder.imageView = new ImageView(context);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			// Captured as final so the click listener below refers to the banner bound at this
			// position.
			final BannerItemModel model = imageIdList.get(position);
			ImageLoader.getInstance().displayImage(
					imageIdList.get(position).pic, holder.imageView,
					new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.app_icon)
							.showImageOnFail(R.drawable.app_icon)
							.showImageOnLoading(R.drawable.app_icon)
							.resetViewBeforeLoading(true).cacheOnDisk(true)
							.bitmapConfig(Bitmap.Config.RGB_565)
							.considerExifParams(true)
							.displayer(new FadeInBitmapDisplayer(100))
							.build(), new SimpleImageLoadingListener());
			// The listener is set again on every bind, so a recycled page opens the banner it
			// currently shows rather than the one it showed before.
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// source_type "1" opens an information detail with the info_details flag, "3"
					// opens VideoDetailActivity, "2" opens VideoTeachActivity; any other value
					// makes the tap do nothing.
					if(model.source_type.equals("1")){
						Intent intent = new Intent(context,
								CommontDetailActivity.class);
						intent.putExtra("id", model.source_id);
						intent.putExtra("title", model.name);
						intent.putExtra("flag", "/api/content/info_details");
						startActivity(intent);
					}else if(model.source_type.equals("3")){
						Intent intent = new Intent(context,
								VideoDetailActivity.class);
						intent.putExtra("video_id", model.source_id);
						startActivity(intent);
					}else if (model.source_type.equals("2")) {
								Intent intent=new Intent(context, VideoTeachActivity.class);
						intent.putExtra("video_id", model.source_id);
						startActivity(intent);
					}
				}
			});

			return view;
		}

		public boolean isInfiniteLoop() {
			return isInfiniteLoop;
		}

		/**
		 * Returns this so the call can be chained after construction.
		 */
		public ImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
			this.isInfiniteLoop = isInfiniteLoop;
			return this;
		}

		private class ViewHolder {
			ImageView imageView;
		}

	}

	/**
	 * All three image views share one listener that dispatches on view id; the information image
	 * gets its own listener only once data has loaded.
	 */
	public void initEvent() {
		wzImage.setOnClickListener(onClickListener);
		yyImage.setOnClickListener(onClickListener);
		grxxImage.setOnClickListener(onClickListener);
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.wzid:
				Intent intent = new Intent(context, NeiborSkiActivity.class);
				startActivity(intent);
				break;
			case R.id.yyid:
				Intent intent1 = new Intent(context, OrderListActivity.class);
				startActivity(intent1);
				break;
			case R.id.grxxid:
				Intent intent2 = new Intent(context, MyInfoActivity.class);
				startActivity(intent2);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Wraps uid and token under "paramName" next to the "methodName" path; getVersion builds its
	 * request the same way.
	 */
	private void loadInfo() {
		HashMap<String, Object> paramName = new HashMap<String, Object>();
		paramName.put("uid", uid);
		paramName.put("token", token);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("methodName", "/api/index/getAll");
		params.put("paramName", paramName);
		LKHttpRequest request = new LKHttpRequest(params,
				getInfoHandler());
		LKHttpRequestQueue queue = new LKHttpRequestQueue();
		// "请稍等" is passed as the text to show while the queue runs; the completion callback only
		// defers to the base behaviour.
		queue.addHttpRequest(request).executeQueue("请稍等",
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
				// The response body arrives as a String and must be a JSON object carrying "code",
				// plus "rs" on success or "msg" otherwise.
				String data = (String) obj;
				try {
					JSONObject jsonObjectData = new JSONObject(data);
					String code = jsonObjectData.getString("code");
					// Code "0" refreshes the screen, "122" sends the user to LoginUpdateActivity,
					// and any other code shows the server's "msg" as a toast.
					if (code.equals("0")) {
						JSONObject rsObject = jsonObjectData
								.getJSONObject("rs");
						Gson gson = new GsonBuilder().disableHtmlEscaping()
								.create();
						// HTML escaping is disabled on this Gson instance, and the whole "rs"
						// object is mapped onto SkiIndexModel in one step.
						baseModel = gson.fromJson(rsObject.toString(),
								new TypeToken<SkiIndexModel>() {
								}.getType());
						// Each list is cleared and refilled before its adapter is notified, so
						// repeated resumes replace the content instead of appending duplicates.
						imageUrlList.clear();
						imageUrlList.addAll(baseModel.banner);
						imageAdatper.notifyDataSetChanged();

						teachVideoList.clear();
						teachVideoList.addAll(baseModel.teachVideo);
						teachAdatper.notifyDataSetChanged();

						enjoyVideoList.clear();
						enjoyVideoList.addAll(baseModel.enjoyVideo);
						enjoyAdatper.notifyDataSetChanged();

						infomationList.clear();
						infomationList.addAll(baseModel.information);
						// Only the first information entry is shown; with an empty list the image
						// and text keep whatever they showed before.
						if (infomationList.size()!=0) {
					ImageLoader
					.getInstance()
					.displayImage(
							infomationList.get(0).pic,
							infomation,
							new DisplayImageOptions.Builder()
									.showImageOnLoading(
											R.drawable.ic_launcher)
									.showImageForEmptyUri(
											R.drawable.ic_launcher)
									.showImageOnFail(
											R.drawable.ic_launcher)
									.cacheInMemory(true)
									.cacheOnDisk(true)
									.considerExifParams(true)
									.bitmapConfig(Bitmap.Config.RGB_565)
									.build());
					infomationText.setText(infomationList.get(0).title);
					infomation.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent=new Intent(context, CommontDetailActivity.class);
							// The list is read at click time, so after a later refresh the tap
							// opens whatever entry is first then.
							intent.putExtra("id", infomationList.get(0).id);
							intent.putExtra("title",infomationList.get(0).title);
							intent.putExtra("flag", "/api/content/info_details");
							startActivity(intent);
						}
					});
				}
					} else if (code.equals("122")) {
						Intent intent = new Intent(context,
								LoginUpdateActivity.class);
						startActivity(intent);
					}else {
						Toast.makeText(context, jsonObjectData.getString("msg"),
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}

	/**
	 * Gallery adapter that reads teachVideoList from the enclosing activity on every call, so it
	 * reflects in-place refills once notified.
	 */
	private class TeachVideoAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private DisplayImageOptions options;

		/**
		 * Display options are built once per adapter and reused for every row, with the launcher
		 * icon shown while loading, for an empty URI and on failure.
		 */
		TeachVideoAdapter(Context context) {
			inflater = LayoutInflater.from(context);
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.ic_launcher)
					.showImageForEmptyUri(R.drawable.ic_launcher)
					.showImageOnFail(R.drawable.ic_launcher)
					.cacheInMemory(true).cacheOnDisk(true)
					.considerExifParams(true)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
		}

		@Override
		public int getCount() {
			return teachVideoList.size();
		}

		@Override
		public Object getItem(int position) {
			return teachVideoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are inflated from activity_item_gallery only when no recycled view exists; the
			// holder caches the four child views in the row's tag.
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.activity_item_gallery, null);
				holder = new ViewHolder();
				holder.imageView = ((ImageView) convertView
						.findViewById(R.id.videoimageid));
				holder.textView = ((TextView) convertView
						.findViewById(R.id.bili));
				holder.video_title = ((TextView) convertView
						.findViewById(R.id.videotitle));
				holder.video_content = ((TextView) convertView
						.findViewById(R.id.video_content));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			TeachVideoModel teachModel = teachVideoList.get(position);
			// Shows the model's percentage between a fixed prefix and "%"; e.g. a percentage of 40
			// displays as the prefix followed by "40%".
			holder.textView.setText("已阅读" + teachModel.percentage + "%");
			holder.video_title.setText(teachModel.name);
			holder.video_content.setText(teachModel.description);
			ImageLoader.getInstance().displayImage(teachModel.pic,
					holder.imageView, options);
			return convertView;
		}

		public class ViewHolder {
			public ImageView imageView;
			public TextView textView;
			public TextView video_content;
			public TextView video_title;
		}
	}

	/**
	 * Same row layout and binding as TeachVideoAdapter, but backed by enjoyVideoList.
	 */
	private class EnjoyVideoAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private DisplayImageOptions options;

		EnjoyVideoAdapter(Context context) {
			inflater = LayoutInflater.from(context);
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.ic_launcher)
					.showImageForEmptyUri(R.drawable.ic_launcher)
					.showImageOnFail(R.drawable.ic_launcher)
					.cacheInMemory(true).cacheOnDisk(true)
					.considerExifParams(true)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
		}

		@Override
		public int getCount() {
			return enjoyVideoList.size();
		}

		@Override
		public Object getItem(int position) {
			return enjoyVideoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.activity_item_gallery, null);
				holder = new ViewHolder();
				holder.imageView = ((ImageView) convertView
						.findViewById(R.id.videoimageid));
				holder.textView = ((TextView) convertView
						.findViewById(R.id.bili));
				holder.video_title = ((TextView) convertView
						.findViewById(R.id.videotitle));
				holder.video_content = ((TextView) convertView
						.findViewById(R.id.video_content));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			TeachVideoModel teachModel = enjoyVideoList.get(position);
			holder.textView.setText("已阅读" + teachModel.percentage + "%");
			holder.video_title.setText(teachModel.name);
			holder.video_content.setText(teachModel.description);
			ImageLoader.getInstance().displayImage(teachModel.pic,
					holder.imageView, options);
			return convertView;
		}

		public class ViewHolder {
			public ImageView imageView;
			public TextView textView;
			public TextView video_content;
			public TextView video_title;
		}
	}

	/**
	 * Requests the server's current version with the same uid and token parameters that loadInfo
	 * uses.
	 */
	private void getVersion() {
		HashMap<String, Object> paramName = new HashMap<String, Object>();
		paramName.put("uid", uid);
		paramName.put("token", token);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("methodName", "/api/app/app_version");
		params.put("paramName", paramName);
		LKHttpRequest request = new LKHttpRequest(params,
				getVersionHandler());
		LKHttpRequestQueue queue = new LKHttpRequestQueue();
		queue.addHttpRequest(request).executeQueue("请稍等",
				new LKHttpRequestQueueDone() {
					@Override
					public void onComplete() {
						super.onComplete();
					}
				});
	}

	private LKAsyncHttpResponseHandler getVersionHandler() {
		return new LKAsyncHttpResponseHandler() {
			@Override
			public void successAction(Object obj) {
				String data = (String) obj;
				try {
					JSONObject jsonObject = new JSONObject(data);
					String code = jsonObject.getString("code");
					if (code.equals("0")) {
						JSONObject object = jsonObject.getJSONObject("rs");
						final String version = object.getString("version");
						final String url = object.getString("url");
						// Any server version string other than the literal "2.2.3", including a
						// differently formatted one, triggers the non-cancelable update dialog.
						if (!"2.2.3".equals(version)) {
							UpdateAlertDialog builder = new UpdateAlertDialog(SkiIndexActivity.this);
							builder.setTitle("更新提示");
							builder.setMessage("有最新版本发布，是否需要更新");
							builder.setCancelable(false);
							builder.setPositiveButton("更新",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											// The url is captured as final from the response so
											// this later click can use it.
											Update(url);
										}
									});
							builder.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											// Declining only sets the flag; onResume has already
											// set it, so the check is not repeated while this
											// instance lives.
											hasCheckedUpdate = true;
										}
									});
							// createshow builds the dialog and the result is shown immediately.
							builder.createshow().show();
						}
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
	 * Hands the response URL to DownloadFileRequest, which downloads it as "ski.apk" and opens it
	 * with this activity as context.
	 */
	private void Update(String url) {
		DownloadFileRequest.sharedInstance().downloadAndOpen(this, url,
				"ski.apk");

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Credentials are read again so a login or logout made on another screen is used by the
		// next request.
		uid = ApplicationEnvironment.getInstance().getPreferences()
				.getString("user_id", "");
		token = ApplicationEnvironment.getInstance().getPreferences()
				.getString("token", "");
		// Runs on every resume, including the first one right after onCreate, so the content is
		// refetched each time the screen returns to the front.
		loadInfo();
		// The flag is set right after the request is queued, not when it answers, so the version
		// check runs at most once per activity instance.
		if (!hasCheckedUpdate) {
			getVersion();
			hasCheckedUpdate = true;
		}
	}
}
