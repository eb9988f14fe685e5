/*
 * Shows one ImageView per URL in a ViewPager. Each page is built on demand, filled by the image
 * loader and removed again when the pager drops it. A page listener keeps the "n/total" label in
 * step with the page shown, and onCreate writes the label once more for the starting page.
 */
package com.TalleVik.LoveSkating.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.TalleVik.LoveSkating.R;
import com.TalleVik.LoveSkating.client.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * A meetup's photos full screen: pages through the URLs of "list", starting at "position"; a tap
 * closes it.
 */
public class GalleryImagesActivity extends BaseActivity {

	private ArrayList<String> list;
	private TextView indexText;

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery_images);
		// The caller must pass "list"; getCount and the labels read its size directly.
		list = (ArrayList<String>) getIntent().getSerializableExtra("list");
		indexText = (TextView) findViewById(R.id.gallery_index);
		ViewPager pager = (ViewPager) findViewById(R.id.gallery_pager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return list.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page's key object is its ImageView, so a view matches only itself.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView image = new ImageView(GalleryImagesActivity.this);
				image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				// The image loader fetches the URL into the view asynchronously, so a page appears
				// before its picture.
				ImageLoader.getInstance().displayImage(list.get(position), image);
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Removes pages the pager has dropped, so only the pages near the current one stay
				// in the container.
				container.removeView((View) object);
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// position is zero-based; for example the third of five pages shows "3/5".
				indexText.setText((position + 1) + "/" + list.size());
			}
		});
		int position = getIntent().getIntExtra("position", 0);
		pager.setCurrentItem(position);
		// Setting item 0 on a new pager does not change the page, so the listener would not fire;
		// the label is written here for the starting page.
		indexText.setText((position + 1) + "/" + list.size());
	}
}
