/*
 * Opens a booking web page in a WebView with JavaScript on, built from a fixed base address, the
 * intent's "phone" extra and fixed query parameters. Both the title-bar back image and the
 * hardware back key step back through the WebView's history first. Only when no history remains
 * does the back image close the screen or the back key fall through to normal handling. Links
 * followed inside the page load in the same WebView.
 */
package com.TalleVik.LoveSkating.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.TalleVik.LoveSkating.R;
import com.TalleVik.LoveSkating.client.BaseActivity;

public class YueKeCommitActivity extends BaseActivity{

	private Context context;
	private TextView titleText;
	private ImageView openback;
	private TextView user_name;
	private ImageView back;
	private WebView linkweb;
	/**
	 * The title is fixed here and is not read from the intent.
	 */
	private String title = "约课";
	private String link = "http://web.skateapp.example/Weixin.isk/u/info?phoneNo=";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		context = this;
		String phone = getIntent().getStringExtra("phone");
		// The phone value is appended as is; Java string concatenation turns a missing extra into
		// the text "null".
		link += phone;
		link += "&params=noImg,noIncome,noExist";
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
				// Steps back one page while web history exists, so the screen closes only from the
				// first page.
				if(linkweb.canGoBack()){
					linkweb.goBack();
				}else{
					finish();
				}
			}
		});
		titleText.setText(title);
		linkweb = (WebView) findViewById(R.id.linkweb);
		linkweb.getSettings().setDefaultTextEncodingName("utf-8");
		linkweb.setOnKeyListener(new View.OnKeyListener() {
		 @Override
		 public boolean onKey(View v, int keyCode, KeyEvent event) {
		        // Only the key-down event is consumed, and only when the WebView has history to go
		        // back to. Any other case returns false, so the activity's default back handling
		        // runs.
		        if(event.getAction() == KeyEvent.ACTION_DOWN){
		            if(keyCode == KeyEvent.KEYCODE_BACK && linkweb.canGoBack()){
		            	linkweb.goBack();
		                return true;
		            }
		        }
		        return false;
		    }
		});
		linkweb.getSettings().setJavaScriptEnabled(true);
		// Loading the URL here and returning true keeps each followed link inside this WebView.
		linkweb.setWebViewClient(new WebViewClient() { 
            @Override 
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url); 
                return true; 
            } 
        }); 
		// Loading starts after the client and key listener are set, so the first page's links
		// already follow these rules.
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
