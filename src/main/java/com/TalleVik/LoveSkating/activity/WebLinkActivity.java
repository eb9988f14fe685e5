/*
 * Shows a web page in a WebView under a title bar, both taken from the launching intent's "title"
 * and "link" extras. The back image closes the screen at once, without stepping back through the
 * page's history.
 */
package com.TalleVik.LoveSkating.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.TalleVik.LoveSkating.R;
import com.TalleVik.LoveSkating.client.BaseActivity;

public class WebLinkActivity extends BaseActivity{
	
	private Context context;
	private TextView titleText;
	private ImageView openback;
	private TextView user_name;
	private ImageView back;
	private WebView linkweb;
	private String title;
	private String link;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		context = this;
		// Both extras are read before initViews, which uses them; if an extra is missing the field
		// stays null.
		title = getIntent().getStringExtra("title");
		link = getIntent().getStringExtra("link");
		init();
		initViews();
	}
	
	public void init() {
		
	}
	
	private void initViews() {
		titleText = (TextView) findViewById(R.id.title); 
		openback = (ImageView) findViewById(R.id.openback); 
		openback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleText.setText(title);
		linkweb = (WebView) findViewById(R.id.linkweb);
		// Sets the charset used for pages that do not declare one.
		linkweb.getSettings().setDefaultTextEncodingName("utf-8");
		// The page starts loading only after the title is set; no WebViewClient is set here.
		linkweb.loadUrl(link);
	}
	

	@Override
	protected void onResume() {
		super.onResume();

	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.login_user_id:
				// 进入用户中心
				Intent intent = new Intent(context,MyInfoActivity.class);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};
}
