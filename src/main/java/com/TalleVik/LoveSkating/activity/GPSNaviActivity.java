/*
 * Reads the "start" and "end" addresses from the intent and shows their coordinates. On "go" it
 * builds a geo: URI with the start point as the location and the end point as the query. It checks
 * that some installed app can handle that URI before launching it, and shows a toast when none
 * can.
 */
package com.TalleVik.LoveSkating.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.TalleVik.LoveSkating.R;
import com.TalleVik.LoveSkating.client.BaseActivity;
import com.TalleVik.LoveSkating.model.AddressModel;

/**
 * Navigation to a rink: shows the "start" and "end" points (AddressModel) and hands the route to a
 * map app through a geo: URI.
 */
public class GPSNaviActivity extends BaseActivity {

	private AddressModel start;
	private AddressModel end;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gps_navi);
		// Both extras are read straight into the labels and the URI, so the caller has to pass
		// both.
		start = (AddressModel) getIntent().getSerializableExtra("start");
		end = (AddressModel) getIntent().getSerializableExtra("end");
		((TextView) findViewById(R.id.navi_start)).setText("起点：" + start.latitude + "," + start.longitude);
		((TextView) findViewById(R.id.navi_end)).setText("终点：" + end.latitude + "," + end.longitude);
		findViewById(R.id.navi_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.navi_go).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// For example, start 30.5,114.3 and end 30.6,114.2 give
				// "geo:30.5,114.3?q=30.6,114.2".
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + start.latitude + ","
						+ start.longitude + "?q=" + end.latitude + "," + end.longitude));
				// resolveActivity returns null when no installed app handles the intent; calling
				// startActivity then would throw ActivityNotFoundException.
				if (intent.resolveActivity(getPackageManager()) != null) {
					startActivity(intent);
				} else {
					Toast.makeText(GPSNaviActivity.this, "未找到地图应用", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
