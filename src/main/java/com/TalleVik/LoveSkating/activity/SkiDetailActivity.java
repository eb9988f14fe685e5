/*
 * Shows the details of one rink, chosen by the "id" extra, with an auto-scrolling image pager,
 * name, address, phone, an HTML description and a button that starts GPS navigation. onCreate
 * reads the id and an optional start address from the intent, then the stored user id and token.
 * It builds the views and the pager around the shared imageUrlList, then requests the rink
 * details. The response handler parses the rs object with Gson and fills the text views. It also
 * sets the navigation end point from the rink's coordinates, refills imageUrlList, notifies the
 * pager adapter and loads the description HTML into the WebView.
 */
package com.TalleVik.LoveSkating.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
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
import com.TalleVik.LoveSkating.model.AddressModel;
import com.TalleVik.LoveSkating.model.SkiDetailModel;
import com.TalleVik.LoveSkating.model.SkiImageModel;
import com.TalleVik.LoveSkating.util.ListUtils;
import com.TalleVik.LoveSkating.view.AutoScrollViewPager;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.jakewharton.salvage.RecyclingPagerAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SkiDetailActivity extends BaseActivity {
	private ImageView backimage;
	private TextView ski_name, ski_address, ski_phone;
	private ImageView goto_ski;
	private WebView ski_info;
	private String uid, token, id;
	private Context context;
	private AutoScrollViewPager viewPager;
	private ImagePagerAdapter imageAdatper;
	private CirclePageIndicator indicator;
	/**
	 * The same list instance is handed to ImagePagerAdapter. Clearing and refilling it in the
	 * response handler, then calling notifyDataSetChanged, is how new images reach the pager.
	 */
	List<SkiImageModel> imageUrlList = new ArrayList<SkiImageModel>();
	private TextView user_name;
	private int pagesize = 5;
	private int page = 1;

	FragmentPagerAdapter adapter;
	public AddressModel endModel;
	/**
	 * startModel comes from the intent and may be null; endModel stays null until the rink details
	 * arrive.
	 */
	public AddressModel startModel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ski_detail);
		context = this;
		id = getIntent().getStringExtra("id");
		startModel = (AddressModel) getIntent().getSerializableExtra("start");
		init();
		initViews();
		// loadInfo runs last because its handler writes to the views and to imageAdatper created
		// in initViews, and it sends the uid and token read by init.
		loadInfo();
	}

	public void init() {
		uid = ApplicationEnvironment.getInstance().getPreferences()
				.getString("user_id", "");
		token = ApplicationEnvironment.getInstance().getPreferences()
				.getString("token", "");
	}

	private void initViews() {
		backimage = (ImageView) findViewById(R.id.openmenuid);
		backimage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		goto_ski = (ImageView) findViewById(R.id.goto_ski);
		goto_ski.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Navigation starts only once both ends are known. A missing "start" extra, or
				// details not yet loaded, make the tap do nothing.
				if (startModel == null || endModel == null) {
				} else {
					Intent intent = new Intent(context, GPSNaviActivity.class);
					intent.putExtra("start", startModel);
					intent.putExtra("end", endModel);
					startActivity(intent);
				}
			}
		});
		viewPager = (AutoScrollViewPager) findViewById(R.id.view_pager);
		indicator = (CirclePageIndicator) findViewById(R.id.circleindicator);

		// The adapter is created while imageUrlList is still empty, so the pager starts with zero
		// pages until the details response fills it.
		imageAdatper = new ImagePagerAdapter(context, imageUrlList);
		viewPager.setAdapter(imageAdatper);
		indicator.setViewPager(viewPager);
		viewPager.startAutoScroll();
		viewPager.setInterval(4000);
		viewPager.setSlideBorderMode(2);
		ski_name = (TextView) findViewById(R.id.ski_name);
		ski_address = (TextView) findViewById(R.id.ski_address);
		ski_phone = (TextView) findViewById(R.id.ski_phone);
		ski_info = (WebView) findViewById(R.id.ski_info);
		// Sets UTF-8 as the WebView's default text encoding; the loadDataWithBaseURL call in the
		// handler also passes UTF-8 explicitly.
		ski_info.getSettings().setDefaultTextEncodingName("utf-8");

		ski_phone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// When the phone field holds several numbers separated by slashes, only the first
				// is dialed: "0451-111/0451-222" gives "tel:0451-111". ACTION_DIAL opens the
				// dialer with the number filled in and does not place the call.
				String result[] = ski_phone.getText().toString().split("\\/");
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+result[0]));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});

	}

	private void loadInfo() {
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		// The rink id comes from the intent extra; if that extra was absent, null is put here.
		paramMap.put("id", this.id);
		paramMap.put("uid", uid);
		paramMap.put("token", token);

		HashMap<String, Object> requestMap = new HashMap<String, Object>();
		requestMap.put("methodName", "/api/rink/rink_details");
		requestMap.put("paramName", paramMap);
		LKHttpRequest request = new LKHttpRequest(requestMap, getInfoHandler());
		new LKHttpRequestQueue().addHttpRequest(request).executeQueue("请求中",
				new LKHttpRequestQueueDone() {
					@Override
					public void onComplete() {
						super.onComplete();
					}
				});
	}

	/**
	 * loadImager is never called, and its handler ignores the response.
	 */
	private void loadImager() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uid", uid);
		params.put("token", token);
		HashMap<String, Object> requestMap = new HashMap<String, Object>();
		requestMap.put("methodName", "/api/index/focus");
		requestMap.put("paramName", params);
		LKHttpRequest request = new LKHttpRequest(requestMap, getImageHandler());
		new LKHttpRequestQueue().addHttpRequest(request).executeQueue(null,
				new LKHttpRequestQueueDone() {
					@Override
					public void onComplete() {
						super.onComplete();
					}
				});
	}

	private LKAsyncHttpResponseHandler getImageHandler() {
		return new LKAsyncHttpResponseHandler() {
			@Override
			public void successAction(Object obj) {
			}
		};
	}

	private LKAsyncHttpResponseHandler getInfoHandler() {
		return new LKAsyncHttpResponseHandler() {
			@Override
			public void successAction(Object obj) {
				String str = (String) obj;
				Log.i("json", str);
				try {
					JSONObject object = new JSONObject(str);
					if (object.getString("code").equals("0")) {
						JSONObject jsonObject = object.getJSONObject("rs");
						// Disabling HTML escaping only affects serialization. fromJson here maps
						// the rs object onto SkiDetailModel fields by name.
						Gson gson = new GsonBuilder().disableHtmlEscaping()
								.create();
						SkiDetailModel skiDetailModel = gson.fromJson(
								jsonObject.toString(),
								new TypeToken<SkiDetailModel>() {
								}.getType());
						ski_name.setText(skiDetailModel.name);
						// Prefixing "" turns a null phone or address into the text "null" instead
						// of passing null to setText.
						ski_phone.setText("" + skiDetailModel.phone);
						ski_address.setText("" + skiDetailModel.address);
						// The rink's longitude and latitude become the navigation destination that
						// goto_ski sends to GPSNaviActivity.
						endModel = new AddressModel(skiDetailModel.longitude,
								skiDetailModel.latitude);

						imageUrlList.clear();
						// A rink without pictures may come without an images array.
						if (skiDetailModel.images != null) {
							imageUrlList.addAll(skiDetailModel.images);
						}
						imageAdatper.notifyDataSetChanged();
						// With no base URL, the info HTML is taken as it is (not as a data: URL,
						// where % and # would be read as URL syntax) and decoded as UTF-8.
						ski_info.loadDataWithBaseURL(null, skiDetailModel.info,
								"text/html", "UTF-8", null);
					} else {
						Toast.makeText(context, object.getString("msg"),
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Pager adapter over the shared image list. Each page is a single ImageView filled by
	 * Universal Image Loader.
	 */
	public class ImagePagerAdapter extends RecyclingPagerAdapter {

		private Context context;
		private List<SkiImageModel> imageIdList;
		private int size;
		private boolean isInfiniteLoop;

		public ImagePagerAdapter(Context context, List<SkiImageModel> imageIdList) {
			this.context = context;
			this.imageIdList = imageIdList;
			// size is taken once, while the list is still empty in this activity, and is read only
			// by getPosition. getCount reads the live list size instead.
			this.size = ListUtils.getSize(imageIdList);
			isInfiniteLoop = false;
		}

		@Override
		public int getCount() {
			// Infinite loop
			return isInfiniteLoop ? Integer.MAX_VALUE
					: ListUtils.getSize(imageIdList);
		}

		/**
		 * get really position
		 * 
		 * @param position
		 * @return
		 */
		private int getPosition(int position) {
			// With looping on, a large pager position wraps into the list: position 7 over 5
			// images gives 2.
			return isInfiniteLoop ? position % size : position;
		}

		@Override
		public View getView(int position, View view, ViewGroup container) {
			ViewHolder holder;
			// A recycled view carries its holder as its tag, so a new ImageView is created only
			// when no view is passed in.
			if (view == null) {
				holder = new ViewHolder();
				view = holder.imageView = new ImageView(context);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			// The URL is taken from imageIdList at the pager position as given. The app icon is
			// shown while loading, on failure and for an empty URL. resetViewBeforeLoading clears
			// a recycled view's old picture first, and RGB_565 uses 2 bytes per pixel against 4
			// for ARGB_8888.
			ImageLoader.getInstance().displayImage(
					imageIdList.get(position).img,
					holder.imageView,
					new DisplayImageOptions.Builder()
							.showImageForEmptyUri(R.drawable.app_icon)
							.showImageOnFail(R.drawable.app_icon)
							.showImageOnLoading(R.drawable.app_icon)
							.resetViewBeforeLoading(true).cacheOnDisk(true)
							.imageScaleType(ImageScaleType.NONE)
							.bitmapConfig(Bitmap.Config.RGB_565)
							.considerExifParams(true)
							.displayer(new FadeInBitmapDisplayer(100)).build(),
					new SimpleImageLoadingListener());

			return view;
		}

		private class ViewHolder {
			ImageView imageView;
		}

		/**
		 * @return the isInfiniteLoop
		 */
		public boolean isInfiniteLoop() {
			return isInfiniteLoop;
		}

		/**
		 * @param isInfiniteLoop
		 *            the isInfiniteLoop to set
		 */
		public ImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
			// Returns the adapter itself so the call can be chained after construction.
			this.isInfiniteLoop = isInfiniteLoop;
			return this;
		}
	}
}
