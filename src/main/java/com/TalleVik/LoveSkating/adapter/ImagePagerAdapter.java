/*
 * Pager adapter that creates one full-size ImageView per image and loads its pic with a shared set
 * of display options. Pages are added to and removed from the container through the pager's calls
 * to instantiateItem and destroyItem. getItemPosition makes every page rebuild after
 * notifyDataSetChanged.
 */
package com.TalleVik.LoveSkating.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.TalleVik.LoveSkating.R;
import com.TalleVik.LoveSkating.model.Image;
import com.TalleVik.LoveSkating.util.ListUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 轮播图：每页显示一张图片的pic。保留传入的列表，列表变化后调用notifyDataSetChanged
 */
public class ImagePagerAdapter extends PagerAdapter {
	private Context context;
	private List<Image> imageList;
	/**
	 * app_icon is shown while loading, for an empty URL and on failure; loaded images are cached
	 * on disk.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.app_icon).showImageOnFail(R.drawable.app_icon)
			.showImageOnLoading(R.drawable.app_icon).cacheOnDisk(true).build();

	public ImagePagerAdapter(Context context, List<Image> imageList) {
		this.context = context;
		this.imageList = imageList;
	}

	@Override
	public int getCount() {
		return ListUtils.getSize(imageList);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page object returned by instantiateItem is the view itself.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(context);
		// FIT_XY stretches each picture to fill the page.
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		ImageLoader.getInstance().displayImage(imageList.get(position).pic, imageView, options);
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	// 列表重新填充后所有页面都重新创建
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
