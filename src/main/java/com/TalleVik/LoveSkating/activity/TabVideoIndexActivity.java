/*
 * Builds a video home screen with an auto-scrolling banner carousel on top and one swipeable tab
 * page per video type below it. onCreate reads the saved user id and token, sets up the views with
 * empty adapters, and then sends two queued requests: one for banners and one for video types. The
 * banner handler refills imageUrlList in place, so the banner adapter that holds that same list
 * picks up the new entries. The type handler fills videoTypeList and then builds the tab adapter
 * and indicator over it. Tapping a banner opens a video screen or a web page, and web links are
 * first reported through updateLog.
 */
package com.TalleVik.LoveSkating.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import com.TalleVik.LoveSkating.model.BannerVideoModel;
import com.TalleVik.LoveSkating.model.VideoTypeModel;
import com.TalleVik.LoveSkating.util.DownloadFileRequest;
import com.TalleVik.LoveSkating.util.ListUtils;
import com.TalleVik.LoveSkating.view.AutoScrollViewPager;
import com.TalleVik.LoveSkating.view.VideoListShow;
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
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabVideoIndexActivity extends BaseActivity{
	private Context context;
	/**
	 * Read from preferences in init and sent with the requests; it is an empty string when no
	 * value is saved.
	 */
	private String uid;
	private String token;
	
	private AutoScrollViewPager viewPager;
	private ImagePagerAdapter imageAdatper;
	private CirclePageIndicator indicator;
	
	/**
	 * This list object is handed to ImagePagerAdapter, so the handlers must change it in place and
	 * never replace it, or the banner would stop seeing new data.
	 */
	List<BannerVideoModel> imageUrlList = new ArrayList<BannerVideoModel>();
	/**
	 * Backs InfoListAdapter; each entry becomes one tab and its fragment.
	 */
	List<VideoTypeModel> videoTypeList = new ArrayList<VideoTypeModel>();
	
	private ViewPager pager;
	FragmentPagerAdapter adapter;
	private TabPageIndicator tab_indicator;
	
	private TextView user_name;
	
	/**
	 * Passed to the tab indicator once the types load; all three callbacks are empty.
	 */
	public ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener()
	{

		@Override
		public void onPageSelected(int position)
		{
			
		}

		@Override
		public void onPageScrollStateChanged(int state)
		{
			
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) 
		{
			
		}
	};
	
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab_video_index);
		
		// Set before anything else so the adapters and handlers built later have a Context.
		context = this;
		init();
		
		// initViews must run before loadInfo because the response handlers use imageAdatper, pager
		// and tab_indicator, and loadInfo relies on init having set uid and token.
		initViews();
		initEvent();
		loadInfo();
	}
	
	public void init()
	{
		uid = ApplicationEnvironment.getInstance().getPreferences().getString("user_id", "");
		token = ApplicationEnvironment.getInstance().getPreferences().getString("token", "");
	}
	
	private void initViews()
	{
		viewPager = (AutoScrollViewPager) findViewById(R.id.video_view_pager);
		// Banner keeps a 16:9 aspect ratio based on the screen width
		double height = (this.getScreenPixel().widthPixels)/(1280.0/720.0); 
		ViewGroup.LayoutParams params = viewPager.getLayoutParams();
		// Example: a width of 1080 px gives 1080 / 1.777… = 607.5, which the cast truncates to
		// 607.
		params.height = (int) height;
		viewPager.setLayoutParams(params);
		
		indicator = (CirclePageIndicator) findViewById(R.id.video_indicator);
		
		// The adapter starts over the still-empty list and is filled when the banner response
		// arrives.
		imageAdatper = new ImagePagerAdapter(context, imageUrlList);
		viewPager.setAdapter(imageAdatper);
		indicator.setViewPager(viewPager);
		
		// The banner advances every 4000 ms.
		viewPager.startAutoScroll();
        viewPager.setInterval(4000);
        viewPager.setSlideBorderMode(2);
        
        // This pager has no adapter until the video-type response succeeds.
        pager = (ViewPager) findViewById(R.id.tab_video_pager);
		tab_indicator = (TabPageIndicator) findViewById(R.id.tab_video_indicator);
	}
	
	
	public void initEvent()
	{	
		
	}
	

	private void loadInfo()
	{
		// Each request is a map with methodName for the endpoint and paramName for its arguments,
		// here uid and token.
		HashMap<String, Object> paramName_mapinfo1 = new HashMap<String, Object>();
		paramName_mapinfo1.put("uid", uid);
		paramName_mapinfo1.put("token", token);
		HashMap<String, Object> mapinfo1 = new HashMap<String, Object>();
		mapinfo1.put("methodName", "/api/video/getVideoBanner");
		mapinfo1.put("paramName", paramName_mapinfo1);
		LKHttpRequest bannerRequest = new LKHttpRequest(mapinfo1, getInfoHandler());
		
		HashMap<String, Object> paramName_mapinfo = new HashMap<String, Object>();
		paramName_mapinfo.put("uid", uid);
		paramName_mapinfo.put("token", token);
		HashMap<String, Object> mapinfo = new HashMap<String, Object>();
		mapinfo.put("methodName", "/api/video/getVideoType");
		mapinfo.put("paramName", paramName_mapinfo);
		LKHttpRequest typeRequest = new LKHttpRequest(mapinfo, getInfoTypeHandler());
		
		LKHttpRequestQueue queue = new LKHttpRequestQueue();
		// Both requests go through one queue with a wait message text; the completion callback
		// only defers to super, because each request's own handler does the work.
		queue.addHttpRequest(bannerRequest, typeRequest).executeQueue("请稍等", new LKHttpRequestQueueDone()
		{
			@Override
			public void onComplete()
			{
				super.onComplete();
			}
		});
	}
	
	private LKAsyncHttpResponseHandler getInfoHandler()
	{
		return new LKAsyncHttpResponseHandler()
		{
			@Override
			public void successAction(Object object)
			{
				
				// The response body is expected to arrive as a String; any other type fails this
				// cast.
				String responseMsg = (String) object;
				Log.i("json", responseMsg);
				
				JSONObject jsonObject = null;

				try
				{
					jsonObject = new JSONObject(responseMsg);
					String code = jsonObject.getString("code");
					
					// Code "0" means success, "122" opens LoginUpdateActivity, and any other code
					// shows the server's msg as a toast.
					if (code.equals("0"))
					{
						
						JSONArray jsonArray = jsonObject.getJSONArray("rs");
						
						GsonBuilder builder = new GsonBuilder();
						// HTML escaping is turned off; Gson turns the "rs" array into
						// BannerVideoModel objects.
						Gson gson = builder.disableHtmlEscaping().create();
						
						// Clear then addAll keeps the same list instance that the banner adapter
						// holds, and notifyDataSetChanged then redraws the pages.
						imageUrlList.clear();
						imageUrlList.addAll(gson.<Collection<? extends BannerVideoModel>> fromJson(jsonArray.toString(), new TypeToken<ArrayList<BannerVideoModel>>(){}.getType()));
						
						imageAdatper.notifyDataSetChanged();
						
					}else if(code.equals("122")){
						Intent intent = new Intent(context, LoginUpdateActivity.class);
						startActivity(intent);
					}else{
						
						Toast.makeText(context, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
						
					}
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		};
	}
	
	private LKAsyncHttpResponseHandler getInfoTypeHandler()
	{
		return new LKAsyncHttpResponseHandler()
		{
			@Override
			public void successAction(Object object)
			{
				
				String responseMsg = (String) object;
				Log.i("json", responseMsg);
				
				JSONObject jsonObject = null;

				try
				{
					jsonObject = new JSONObject(responseMsg);
					String code = jsonObject.getString("code");
					
					if (code.equals("0"))
					{
						
						JSONArray jsonArray = jsonObject.getJSONArray("rs");
						
						GsonBuilder builder = new GsonBuilder();
						Gson gson = builder.disableHtmlEscaping().create();
						
						videoTypeList.clear();
						videoTypeList.addAll(gson.<Collection<? extends VideoTypeModel>> fromJson(jsonArray.toString(), new TypeToken<ArrayList<VideoTypeModel>>(){}.getType()));
						
						// A new InfoListAdapter is built on each successful response; it reads
						// videoTypeList directly, so the list must be filled first.
						adapter = new InfoListAdapter(getSupportFragmentManager());
						pager.setAdapter(adapter);
						
					    // The indicator is shown, given the listener, bound to the pager, and then
					    // marked on the first tab.
					    tab_indicator.setVisibility(View.VISIBLE);
						tab_indicator.setOnPageChangeListener(onPageChangeListener);
						tab_indicator.setViewPager(pager);
						tab_indicator.onPageSelected(0);
						
					}else if(code.equals("122")){
						Intent intent = new Intent(context, LoginUpdateActivity.class);
						startActivity(intent);
					}else{
						Toast.makeText(context, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		};
	}
	
	/**
	 * Downloads the file at urlAddress under the name "ski.apk" and opens it through
	 * DownloadFileRequest.
	 */
	private void Update(String urlAddress) {
		DownloadFileRequest.sharedInstance().downloadAndOpen(TabVideoIndexActivity.this,
				urlAddress,"ski.apk");
	}

	
	/**
	 * Opens a different activity for each of three view ids; clicks from any other id are ignored.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View view)
		{
			switch (view.getId())
			{
				case R.id.yyid:
					Intent yyid = new Intent(context, OrderListActivity.class);
					startActivity(yyid);
					break;
					
				case R.id.wzid:
					Intent wzid = new Intent(context, NeiborSkiActivity.class);
					startActivity(wzid);
					break;
					
				case R.id.grxxid:
					Intent grxxid = new Intent(context, MyInfoActivity.class);
					startActivity(grxxid);
					break;
			}
		}
	};
	
	private LKAsyncHttpResponseHandler getLogHandler()
	{
		// The log response is ignored.
		return new LKAsyncHttpResponseHandler()
		{
			@Override
			public void successAction(Object object)
			{
				
				
			}
		};
	}
	
	/**
	 * Reports an opened banner link by sending uid and link, without the token, through its own
	 * queue with a null message.
	 */
	private void updateLog(String link){
		HashMap<String, Object> paramName_mapinfo1 = new HashMap<String, Object>();
		paramName_mapinfo1.put("uid", uid);
		paramName_mapinfo1.put("link", link);
		
		HashMap<String, Object> mapinfo1 = new HashMap<String, Object>();
		mapinfo1.put("methodName", "/api/app/outChianLog");
		mapinfo1.put("paramName", paramName_mapinfo1);
		LKHttpRequest request = new LKHttpRequest(mapinfo1, getLogHandler());
		
		LKHttpRequestQueue queue = new LKHttpRequestQueue();
		queue.addHttpRequest(request).executeQueue(null, new LKHttpRequestQueueDone()
		{
			@Override
			public void onComplete()
			{
				super.onComplete();
			}
		});
	}

	
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}
	
	
	/**
	 * Supplies the banner pages from the shared BannerVideoModel list, reusing page views through
	 * RecyclingPagerAdapter.
	 */
	public class ImagePagerAdapter extends RecyclingPagerAdapter {

		private List<BannerVideoModel> imageIdList;

		private int size;
		
		private Context context;
		private boolean isInfiniteLoop;
		private LayoutInflater inflater;

		public ImagePagerAdapter(Context context, List<BannerVideoModel> imageIdList) {
			this.context = context;
			this.imageIdList = imageIdList;
			// size is taken once here and used only by getPosition.
			this.size = ListUtils.getSize(imageIdList);
			isInfiniteLoop = false;
			inflater = LayoutInflater.from(context);
		}

		/**
		 * When looping, the count is Integer.MAX_VALUE; otherwise it is the current list size, so
		 * data added later is counted.
		 */
		@Override
		public int getCount() {
			// Infinite loop
			return isInfiniteLoop ? Integer.MAX_VALUE : ListUtils.getSize(imageIdList);
		}

		/**
		 * get really position
		 * 
		 * @param position
		 * @return
		 */
		private int getPosition(int position) {
			// Example: with size 3 and looping on, position 7 maps to 7 % 3 = 1.
			return isInfiniteLoop ? position % size : position;
		}
		
		@Override
		public View getView(int position, View view, ViewGroup container) 
		{
			ViewHolder holder;

			// A new view is inflated only when none is recycled; its ViewHolder is kept in the tag
			// so later binds skip findViewById.
			if (view == null)
			{
				view = inflater.inflate(R.layout.activity_banner_item, null);
				holder = new ViewHolder();
				holder.imageView = (ImageView) view.findViewById(R.id.banner_image_id);
				holder.banner_text = (TextView)	view.findViewById(R.id.banner_text_id);
				view.setTag(holder);

			} else
			{
				holder = (ViewHolder) view.getTag();
			}

			holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			
			// final lets the click listener below capture the model for this position; each bind
			// sets a new listener, so a reused view never keeps an old model.
			final BannerVideoModel model = imageIdList.get(position);
			holder.banner_text.setText(model.title);
			
			// app_icon stands in while loading, on failure and for an empty URI; images are cached
			// on disk, decoded as RGB_565 and faded in over 100 ms.
			ImageLoader.getInstance().displayImage(model.pic, holder.imageView,  
			new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.app_icon)
			.showImageOnFail(R.drawable.app_icon).showImageOnLoading(R.drawable.app_icon)
			.resetViewBeforeLoading(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
			.considerExifParams(true).displayer(new FadeInBitmapDisplayer(100))
			.build(),
			new SimpleImageLoadingListener());
			
			view.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// With is_link "0", enjoy_type "1" opens the video detail screen and "2" opens
					// the teaching screen. With is_link "1", the link is logged and then opened in
					// WebLinkActivity. Any other values do nothing.
					if(model.is_link.equals("0")){
						if(model.enjoy_type.equals("1")){
							Intent intent = new Intent(context, VideoDetailActivity.class);
							intent.putExtra("video_id", model.id);
							startActivity(intent);
						}else if(model.enjoy_type.equals("2")){
							Intent intent = new Intent(context, VideoTeachActivity.class);
							intent.putExtra("video_id", model.id);
							startActivity(intent);
						}
						
					}else if(model.is_link.equals("1")){
						updateLog(model.link);
						Intent intent = new Intent(context, WebLinkActivity.class);
						intent.putExtra("title", model.title);
						intent.putExtra("link", model.link);
						startActivity(intent);
					}
				}
			});

			return view;
		}
		
		/**
		 * Holds the two child views of one banner page so they are looked up only once.
		 */
		private class ViewHolder 
		{
			ImageView imageView;
			TextView banner_text;
		}

		public boolean isInfiniteLoop() {
			return isInfiniteLoop;
		}

		/**
		 * @return this adapter
		 */
		public ImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
			this.isInfiniteLoop = isInfiniteLoop;
			return this;
		}

	}
	
/**
 * Inner, non-static class, so it reads the activity's videoTypeList; each position gets a
 * VideoListShow fragment and a tab titled with that type's name.
 */
class InfoListAdapter extends FragmentPagerAdapter
{

	public InfoListAdapter(FragmentManager fm)
	{
		super(fm);
	}

	public Fragment getItem(int position)
	{
		return new VideoListShow(videoTypeList.get(position));
	}

	@Override
	public CharSequence getPageTitle(int position)
	{
		return videoTypeList.get(position).name;
	}

	@Override
	public int getCount()
	{
		// The tab count follows the list size, so an empty response produces no tabs.
		return videoTypeList.size();
	}
}

}
