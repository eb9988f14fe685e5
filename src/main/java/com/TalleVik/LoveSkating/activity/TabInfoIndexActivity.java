/*
 * Home tab screen that loads banners and content categories for the user whose id and token are
 * read from preferences. The banner pager is sized to 16:9 of the screen width, then one request
 * queue sends the banner and category requests together. The banner handler refills imageUrlList
 * in place, and ImagePagerAdapter shares that list; the category handler fills infoTypeList and
 * builds an InfoListAdapter tab pager over it. Both handlers open LoginUpdateActivity on code
 * "122" and show the server's msg for other non-zero codes. Tapping a banner opens either an
 * in-app detail page or a logged web link.
 */
package com.TalleVik.LoveSkating.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.TalleVik.LoveSkating.model.BannerModel;
import com.TalleVik.LoveSkating.model.InfoTypeModel;
import com.TalleVik.LoveSkating.util.DownloadFileRequest;
import com.TalleVik.LoveSkating.util.ListUtils;
import com.TalleVik.LoveSkating.view.AutoScrollViewPager;
import com.TalleVik.LoveSkating.view.InfoListShow;
import com.TalleVik.LoveSkating.view.UpdateAlertDialog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.jakewharton.salvage.RecyclingPagerAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//首页
public class TabInfoIndexActivity extends BaseActivity {

	private Context context;
	private TextView user_name;
	private CirclePageIndicator indicator;
	private String uid;
	private String token;
	private ImagePagerAdapter imageAdatper;
	private AutoScrollViewPager viewPager;
	/**
	 * Set to true only when the user taps cancel in the update dialog.
	 */
	private boolean hasCheckedUpdate = false;// 是否验证过更新
	// 滚动图集合
	List<BannerModel> imageUrlList = new ArrayList<BannerModel>();
	// 资讯类型
	List<InfoTypeModel> infoTypeList = new ArrayList<InfoTypeModel>();
	private ViewPager pager;
	private TabPageIndicator tab_indicator;
	FragmentPagerAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab_info_index);
		context = this;
		init();
		initViews();
		initEvent();
		loadInfo();
	}

	public void init() {
		uid = ApplicationEnvironment.getInstance().getPreferences()
				.getString("user_id", "");
		token = ApplicationEnvironment.getInstance().getPreferences()
				.getString("token", "");
	}

	private void initViews() {

		viewPager = (AutoScrollViewPager) findViewById(R.id.info_view_pager);
		// Width divided by 16/9 gives a 16:9 banner; for example a 1080 px wide screen gives
		// 607.5, truncated to 607 below.
		double height = getScreenPixel().widthPixels / (16.0 / 9);
		ViewGroup.LayoutParams params = viewPager.getLayoutParams();
		params.height = (int) height;
		viewPager.setLayoutParams(params);
		indicator = (CirclePageIndicator) findViewById(R.id.info_indicator);
		// The adapter keeps a reference to imageUrlList itself, so later changes to that list show
		// up after notifyDataSetChanged.
		imageAdatper = new ImagePagerAdapter(context, imageUrlList);
		viewPager.setAdapter(imageAdatper);
		indicator.setViewPager(viewPager);
		viewPager.startAutoScroll();
		viewPager.setInterval(4000);
		viewPager.setSlideBorderMode(2);

		pager = (ViewPager) findViewById(R.id.zixun_pager);
		tab_indicator = (TabPageIndicator) findViewById(R.id.zixun_indicator);

	}

	public void initEvent() {
	}

	/**
	 * Both requests carry the same uid and token and run in a single queue shown with the "请稍等"
	 * message; the completion callback adds nothing beyond the base behaviour.
	 */
	private void loadInfo() {
		HashMap<String, Object> bannerMap = new HashMap<String, Object>();
		bannerMap.put("uid", uid);
		bannerMap.put("token", token);
		HashMap<String, Object> bannerParams = new HashMap<String, Object>();
		bannerParams.put("methodName", "/api/content/getBanner");
		bannerParams.put("paramName", bannerMap);
		LKHttpRequest bannerRequest = new LKHttpRequest(bannerParams,
				getInfoHandler());

		HashMap<String, Object> typeMap = new HashMap<String, Object>();
		typeMap.put("uid", uid);
		typeMap.put("token", token);
		HashMap<String, Object> typeParams = new HashMap<String, Object>();
		typeParams.put("methodName", "/api/content/getAllContentType");
		typeParams.put("paramName", typeMap);
		LKHttpRequest typeRequest = new LKHttpRequest(typeParams,
				getInfoTypeHandler());

		LKHttpRequestQueue queue = new LKHttpRequestQueue();
		queue.addHttpRequest(bannerRequest, typeRequest);
		queue.executeQueue("请稍等", new LKHttpRequestQueueDone() {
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
				// The response is expected to hold "code", an "rs" array on success and "msg"
				// otherwise. A JSONException is only printed, leaving the banner list as it was.
				String json = (String) obj;
				Log.i("json", json);
				try {
					JSONObject jsonObject = new JSONObject(json);
					String code = jsonObject.getString("code");
					if (code.equals("0")) {
						JSONArray rsJsonArray = jsonObject.getJSONArray("rs");
						Gson gson = new GsonBuilder()
								.disableHtmlEscaping().create();
						// The list is cleared and refilled rather than replaced, because
						// ImagePagerAdapter holds this same instance and would keep showing a
						// replaced list.
						imageUrlList.clear();
						imageUrlList
								.addAll(gson
										.fromJson(rsJsonArray.toString(),
												new TypeToken<ArrayList<BannerModel>>() {
												}.getType()));
						// getCount reads the list size, so this refresh makes the pager pick up
						// the new banners.
						imageAdatper.notifyDataSetChanged();
					} else if (code.equals("122")) {
						Intent intent = new Intent(context,
								LoginUpdateActivity.class);
						startActivity(intent);

					} else {
						Toast.makeText(context, jsonObject.getString("msg"), Toast.LENGTH_SHORT)
								.show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		};
	}

	private LKAsyncHttpResponseHandler getInfoTypeHandler() {
		return new LKAsyncHttpResponseHandler() {

			@Override
			public void successAction(Object obj) {
				// Same response contract as the banner handler, but success rebuilds the category
				// tab pager.
				String json = (String) obj;
				Log.i("json", json);
				try {
					JSONObject jsonObject = new JSONObject(json);
					String code = jsonObject.getString("code");
					if (code.equals("0")) {
						JSONArray rsJsonArray = jsonObject.getJSONArray("rs");
						Gson gson = new GsonBuilder()
								.disableHtmlEscaping().create();
						infoTypeList.clear();
						infoTypeList
								.addAll(gson
										.fromJson(
												rsJsonArray.toString(),
												new TypeToken<ArrayList<InfoTypeModel>>() {
												}.getType()));
						// 绑定Adapter
						adapter = new InfoListAdapter(
								getSupportFragmentManager());
						// A new adapter is built on every successful response; it reads
						// infoTypeList directly, so the tab count and titles follow that list.
						pager.setAdapter(adapter);

						// 绑定导航Indicator
						tab_indicator.setVisibility(View.VISIBLE); // 导航可见

						tab_indicator
								.setOnPageChangeListener(onPageChangeListener); // 导航切换监听
						tab_indicator.setViewPager(pager); // 绑定页面
						// Marks the first tab as selected once the indicator is bound to the
						// pager.
						tab_indicator.onPageSelected(0);

					} else if (code.equals("122")) {
						Intent intent = new Intent(context,
								LoginUpdateActivity.class);
						startActivity(intent);
					} else {
						Toast.makeText(context, jsonObject.getString("msg"), Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}

	/**
	 * 上传记录
	 */
	private void updateLog(String url) {
		// Sends only the uid and the clicked link (no token) to the link log endpoint; the
		// response is ignored by getLogHandler.
		HashMap<String, Object> logMap = new HashMap<String, Object>();
		logMap.put("uid", uid);
		logMap.put("link", url);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("methodName", "/api/app/outChianLog");
		params.put("paramName", logMap);
		LKHttpRequest getLog = new LKHttpRequest(params, getLogHandler());
		LKHttpRequestQueue queue = new LKHttpRequestQueue();
		queue.addHttpRequest(getLog).executeQueue(null,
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
			public void successAction(Object obj) {
			}
		};
	}

	/**
	 * 获取版本号
	 */
	private void getVersion() {
		// Asks the server for the current app version; the reply is handled by getVersionHandler.
		HashMap<String, Object> versionMap = new HashMap<String, Object>();
		versionMap.put("uid", uid);
		versionMap.put("token", token);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("methodName", "/api/app/app_version");
		params.put("paramName", versionMap);
		LKHttpRequest versionUpdate = new LKHttpRequest(params,
				getVersionHandler());
		LKHttpRequestQueue queue = new LKHttpRequestQueue();
		queue.addHttpRequest(versionUpdate).executeQueue("请稍等",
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
				String json = (String) obj;
				try {
					JSONObject job = new JSONObject(json);
					String code = job.getString("code");
					if (code.equals("0")) {
						JSONObject rsJson = job.getJSONObject("rs");
						final String newVersion = rsJson.getString("version");
						final String url = rsJson.getString("url");
						// Plain string inequality, not a version ordering: any value other than
						// "2.2.3", for example "2.2.4" or "2.2.2", brings up the update dialog.
						if (!"2.2.3".equals(newVersion)) {
							UpdateAlertDialog alertDialog = new UpdateAlertDialog(
									TabInfoIndexActivity.this);
							alertDialog.setTitle("更新提示");
							alertDialog.setMessage("有最新版本发布，是否需要更新");
							// Not cancelable, so the dialog closes only through one of its two
							// buttons.
							alertDialog.setCancelable(false);
							alertDialog.setPositiveButton("更新",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface d,
												int which) {
											d.dismiss();
											// Opens the server-supplied url with ACTION_VIEW,
											// leaving the download to whichever app handles that
											// link.
											Intent intent = new Intent(
													Intent.ACTION_VIEW, Uri
															.parse(url));
											startActivity(intent);
										}
									});
							alertDialog.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface d,
												int which) {
											d.dismiss();
											hasCheckedUpdate = true;
										}
									});
							alertDialog.createshow().show();
						}

					} else {
						Toast.makeText(context, job.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}

	/**
	 * Downloads the file at url under the name "ski.apk" and opens it through DownloadFileRequest.
	 */
	private void Update(String url) {
		DownloadFileRequest.sharedInstance().downloadAndOpen(this, url,
				"ski.apk");
	}

	/**
	 * All three callbacks are empty; it is passed to the tab indicator when the category pager is
	 * bound.
	 */
	public ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
		public void onPageSelected(int position) {
		}

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		public void onPageScrollStateChanged(int state) {
		}
	};

	/**
	 * 刷新广告页面数据
	 */
	public class ImagePagerAdapter extends RecyclingPagerAdapter {

		/**
		 * size is taken from the list once, in the constructor; it is used only by the modulo in
		 * getPosition.
		 */
		private int size;
		private boolean isInfiniteLoop;
		private List<BannerModel> imageIdList;
		private LayoutInflater inflater;
		private Context context;

		public ImagePagerAdapter(Context context, List<BannerModel> imageIdList) {
			this.context = context;
			this.imageIdList = imageIdList;
			this.size = ListUtils.getSize(imageIdList);
			isInfiniteLoop = false;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Integer.MAX_VALUE in infinite-loop mode lets the pager swipe far in either
			// direction; otherwise the count is the real banner count.
			return isInfiniteLoop ? Integer.MAX_VALUE
					: ListUtils.getSize(imageIdList);
		}

		/**
		 * get really position
		 */
		private int getPosition(int position) {
			// Maps a virtual position onto a list index: with 3 banners, position 7 gives 7 % 3 =
			// 1.
			return isInfiniteLoop ? position % size : position;
		}

		@Override
		public View getView(int position, View view, ViewGroup container) {
			ViewHolder holder;
			// A recycled view already carries its ViewHolder in its tag, so the layout is inflated
			// and searched only when no view is handed in.
			if (view == null) {
				view = inflater.inflate(R.layout.activity_banner_item, null);
				holder = new ViewHolder();
				holder.imageView = (ImageView) view
						.findViewById(R.id.banner_image_id);
				holder.banner_text = (TextView) view
						.findViewById(R.id.banner_text_id);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			// Held in a final local so the click listener below uses the banner for this position.
			final BannerModel model = imageIdList.get(position);
			holder.banner_text.setText(model.title);
			// The app icon stands in while loading, on failure and for an empty url. RGB_565 uses
			// 2 bytes per pixel instead of 4 for ARGB_8888, the image is cached on disk, and it
			// fades in over 100 ms.
			ImageLoader.getInstance().displayImage(
					imageIdList.get(position).pic, holder.imageView,
					new DisplayImageOptions.Builder()
							.showImageForEmptyUri(R.drawable.app_icon)
							.showImageOnFail(R.drawable.app_icon)
							.showImageOnLoading(R.drawable.app_icon)
							.resetViewBeforeLoading(true).cacheOnDisk(true)
							.bitmapConfig(Bitmap.Config.RGB_565)
							.considerExifParams(true)
							.displayer(new FadeInBitmapDisplayer(100)).build(),
					new SimpleImageLoadingListener());
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// "0" opens the in-app detail screen with the banner id, title and the detail
					// endpoint path; "1" logs the link and then opens it in WebLinkActivity. Any
					// other value does nothing on tap.
					if (model.is_link.equals("0")) {
						Intent intent = new Intent(context,
								CommontInfoDetailActivity.class);
						intent.putExtra("id", model.id);
						intent.putExtra("title", model.title);
						intent.putExtra("flag", "/api/content/info_details");
						startActivity(intent);
					} else if (model.is_link.equals("1")) {
						updateLog(model.link);
						Intent intent = new Intent(context,
								WebLinkActivity.class);
						intent.putExtra("title", model.title);
						intent.putExtra("link", model.link);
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
		 * Returns the adapter itself so the call can be chained.
		 */
		public ImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
			this.isInfiniteLoop = isInfiniteLoop;
			return this;
		}

		private class ViewHolder {
			ImageView imageView;
			TextView banner_text;

		}
	}

	/**
	 * Routes taps by view id to the nearby, order list and personal info screens; other ids fall
	 * through and do nothing.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.wzid:
				Intent nsIntent = new Intent(context, NeiborSkiActivity.class);
				startActivity(nsIntent);
				break;
			case R.id.yyid:
				Intent orderIntent = new Intent(context,
						OrderListActivity.class);
				startActivity(orderIntent);
				break;
			case R.id.grxxid:

				Intent myInfoIntent = new Intent(context, MyInfoActivity.class);
				startActivity(myInfoIntent);
				break;

			}
		}
	};

	/**
	 * One page per content type: getItem wraps infoTypeList at that index in an InfoListShow
	 * fragment, and the page title is the type's name.
	 */
	class InfoListAdapter extends FragmentPagerAdapter {

		public InfoListAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// 新建一个Fragment来展示ViewPager item的内容，并传递参数
			return new InfoListShow(infoTypeList.get(position));
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return infoTypeList.get(position).name;
		}

		@Override
		public int getCount() {
			return infoTypeList.size();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
