/*
 * Lets the user tick pictures from the device's external image store in a grid, up to max, and
 * hands back the chosen file paths. loadPictures fills pathList once in onCreate. Each tap toggles
 * a path in selectedList, refreshes the grid so PictureAdapter redraws the frames, and updates the
 * counter on the confirm button. The confirm handler returns selectedList as it stands, which may
 * be empty.
 */
package com.TalleVik.LoveSkating.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.TalleVik.LoveSkating.R;
import com.TalleVik.LoveSkating.client.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Picks up to 9 - img_num pictures of the device (MediaStore). 确定 returns their file paths as
 * the ArrayList<String> "intent_selected_picture" with RESULT_OK; back returns RESULT_CANCELED.
 */
public class SelectPictureActivity extends BaseActivity {

	/**
	 * Total picture slots; the caller passes how many are already used as "img_num".
	 */
	private static final int MAX = 9;
	private Context context;
	private int max;
	private ArrayList<String> pathList = new ArrayList<String>();
	private ArrayList<String> selectedList = new ArrayList<String>();
	private TextView confirm;
	private PictureAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_picture);
		context = this;
		// With img_num 3, max is 6. An img_num of 9 or more leaves max at 0 or below, so every tap
		// on an unticked picture shows the toast.
		max = MAX - getIntent().getIntExtra("img_num", 0);
		// Runs before the adapter is built, so the grid starts with every path.
		loadPictures();
		confirm = (TextView) findViewById(R.id.select_picture_ok);
		GridView grid = (GridView) findViewById(R.id.select_picture_grid);
		adapter = new PictureAdapter();
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = pathList.get(position);
				// A second tap on a ticked picture unticks it, even when the limit has been
				// reached.
				if (selectedList.contains(path)) {
					selectedList.remove(path);
				} else if (selectedList.size() < max) {
					selectedList.add(path);
				} else {
					Toast.makeText(context, "最多选择" + max + "张图片", Toast.LENGTH_SHORT).show();
				}
				// Redraws every visible cell so the frame follows the selection.
				adapter.notifyDataSetChanged();
				confirm.setText("确定(" + selectedList.size() + "/" + max + ")");
			}
		});
		confirm.setText("确定(0/" + max + ")");
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				data.putExtra("intent_selected_picture", selectedList);
				setResult(RESULT_OK, data);
				finish();
			}
		});
		findViewById(R.id.select_picture_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}

	/**
	 * The device's pictures, newest first.
	 */
	private void loadPictures() {
		// Only the DATA column, the file path, is read, sorted by DATE_ADDED descending.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		// A null cursor leaves pathList empty and the grid blank.
		if (cursor == null) {
			return;
		}
		while (cursor.moveToNext()) {
			pathList.add(cursor.getString(0));
		}
		cursor.close();
	}

	class PictureAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return pathList.size();
		}

		@Override
		public Object getItem(int position) {
			return pathList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled cells are always ImageViews made below, so the cast holds.
			ImageView image = (ImageView) convertView;
			if (image == null) {
				image = new ImageView(context);
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// Fixed 240-pixel-high cells that fill the column width.
				image.setLayoutParams(new AbsListView.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, 240));
			}
			String path = pathList.get(position);
			// A selected picture gets a blue frame.
			boolean selected = selectedList.contains(path);
			// 8 pixels of padding all round let the background colour show as a frame. Unselected
			// cells reset the padding to 0 because views are reused.
			image.setPadding(selected ? 8 : 0, selected ? 8 : 0, selected ? 8 : 0, selected ? 8 : 0);
			image.setBackgroundColor(selected ? Color.rgb(30, 155, 230) : Color.TRANSPARENT);
			// The DATA column holds a plain path, so the file scheme is added for ImageLoader.
			ImageLoader.getInstance().displayImage("file://" + path, image);
			return image;
		}
	}
}
