/*
 * Shows the signed-in user's profile hub and opens other screens from its rows. onCreate first
 * reads uid and token from the shared preferences, then finds the views and wires the listeners,
 * then requests /api/user/userinfo. The handler fills in the avatar and the name, and switches the
 * message icon when unread messages exist. onResume repeats the credential read and the request,
 * so on first start both onCreate and onResume send it, and returning from another screen
 * refreshes the data.
 */
package com.TalleVik.LoveSkating.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.TalleVik.LoveSkating.R;
import com.TalleVik.LoveSkating.client.ApplicationEnvironment;
import com.TalleVik.LoveSkating.client.BaseActivity;
import com.TalleVik.LoveSkating.client.LKAsyncHttpResponseHandler;
import com.TalleVik.LoveSkating.client.LKHttpRequest;
import com.TalleVik.LoveSkating.client.LKHttpRequestQueue;
import com.TalleVik.LoveSkating.client.LKHttpRequestQueueDone;
import com.TalleVik.LoveSkating.model.UserModel;
import com.TalleVik.LoveSkating.view.CircleImageView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class NewMyInfoActivity extends BaseActivity {
	private Context context;
	private LinearLayout activity_out;
	private LinearLayout message_out;
	private RelativeLayout collection_out;
	private RelativeLayout setting_out;
	private RelativeLayout help_out;
	private RelativeLayout call_out;
	private RelativeLayout about_out;
	private RelativeLayout feed_back_out;
	private String uid;
	private String token;
	private CircleImageView image_show;
	private TextView show_name;
	private TextView message_id;
	/**
	 * init must run before doGetInfo so the request carries the stored credentials, and initViews
	 * must run before initEvents so listeners are attached to views that were found.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_my_info);
		context=this;
		init();
		initViews();
		initEvents();
		doGetInfo();
	}
	
	private void initEvents() {
		image_show.setOnClickListener(onClickListener);
		activity_out.setOnClickListener(onClickListener);
		message_out.setOnClickListener(onClickListener);
		collection_out.setOnClickListener(onClickListener);
		setting_out.setOnClickListener(onClickListener);
		help_out.setOnClickListener(onClickListener);
		call_out.setOnClickListener(onClickListener);
		feed_back_out.setOnClickListener(onClickListener);
		about_out.setOnClickListener(onClickListener);
	}
	
	/**
	 * A single listener shared by every row picks its target by view id. Both the login_user_id
	 * and image_show ids open MyInfoActivity.
	 */
	private View.OnClickListener onClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
			case R.id.login_user_id:
			case R.id.image_show:
				intent=new Intent(context,MyInfoActivity.class);
				startActivity(intent);
				break;
			case R.id.message_out:
				intent=new Intent(context,MessageShow.class);
				startActivity(intent);
				break;
			case R.id.activity_out:
				intent=new Intent(context,My_New_Activity.class);
				startActivity(intent);
				break;
			case R.id.collection_out:
				intent=new Intent(context,MyCollection.class);
				startActivity(intent);
				break;
			case R.id.setting_out:
				intent=new Intent(context,SetUpActivity.class);
				startActivity(intent);
				break;
			case R.id.help_out:
				intent=new Intent(context,WebDetailActivity.class);
				// The "flag" extra carries the API path that WebDetailActivity loads, here the
				// help center; the about row passes "/api/app/about" the same way.
				intent.putExtra("flag", "/api/app/help_center");
				startActivity(intent);
				break;
			case R.id.call_out://拨打电话
				// ACTION_DIAL opens the dialer with the number filled in; it does not place the
				// call.
				intent = new Intent(Intent.ACTION_DIAL);
		        Uri data = Uri.parse("tel:" + "010-55501234");
		        intent.setData(data);
				startActivity(intent);
				break;
			case R.id.feed_back_out:
				intent=new Intent(context,FeedBack.class);
				startActivity(intent);
				break;
			case R.id.about_out:
				intent=new Intent(context,WebDetailActivity.class);
				intent.putExtra("flag", "/api/app/about");
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Empty strings are the defaults when no user_id or token is stored; the request still goes
	 * out with them.
	 */
	public void init(){
		SharedPreferences sf=ApplicationEnvironment.getInstance().getPreferences();
		uid=sf.getString("user_id", "");
		token=sf.getString("token", "");
	}
	private void initViews() {
		image_show= (CircleImageView) findViewById(R.id.image_show);
		show_name=(TextView)findViewById(R.id.show_name);
		activity_out=(LinearLayout)findViewById(R.id.activity_out);
		message_out=(LinearLayout)findViewById(R.id.message_out);
		collection_out=(RelativeLayout)findViewById(R.id.collection_out);
		setting_out=(RelativeLayout)findViewById(R.id.setting_out);
		help_out=(RelativeLayout)findViewById(R.id.help_out);
		call_out=(RelativeLayout)findViewById(R.id.call_out);
		feed_back_out=(RelativeLayout)findViewById(R.id.feed_back_out);
		about_out=(RelativeLayout)findViewById(R.id.about_out);
		message_id=(TextView)findViewById(R.id.message_id);
	}
	
	
	
	/**
	 * Wraps uid and token under "paramName" with the endpoint under "methodName"; getInfoHandler
	 * handles the reply.
	 */
	private void doGetInfo() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("uid", uid);
		map.put("token", token);
		HashMap<String, Object> mapend = new HashMap<String, Object>();
		mapend.put("methodName", "/api/user/userinfo");
		mapend.put("paramName", map);

		LKHttpRequest req = new LKHttpRequest(mapend, getInfoHandler());
		new LKHttpRequestQueue().addHttpRequest(req).executeQueue("请稍候...",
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
				String json = (String) obj;
				
				try {
					JSONObject jobj=new JSONObject(json);
					String code=jobj.getString("code");
					// getString throws JSONException when "msg" is missing, even on success; the
					// catch below then swallows it and nothing on screen is updated.
					String msg=jobj.getString("msg");
					Log.i("json", json);
					if (code.equals("0")) {
						JSONObject userObject=jobj.getJSONObject("rs");
						Gson gson 	= new GsonBuilder().disableHtmlEscaping()
								.setDateFormat("yyyy-MM-dd HH:mm:ss").create();
						 UserModel userModel=gson.fromJson(userObject.toString(), UserModel.class);
						 // The icon drawable shows while loading, for an empty URL and on failure;
						 // the image is cached in memory and drawn with 3-pixel rounded corners.
						 ImageLoader.getInstance().displayImage(userModel.pic, image_show,new DisplayImageOptions.Builder()
							 .showImageOnLoading(R.drawable.icon)
							 .showImageForEmptyUri(R.drawable.icon)
							 .showImageOnFail(R.drawable.icon)
							 .cacheInMemory(true)
							 .considerExifParams(true)
							 .displayer(new RoundedBitmapDisplayer(3))//设置图片圆角
							 .build(),null);
						 // Any nonzero message_count puts the has_message drawable above the text,
						 // and zero restores message_icon, so the badge follows each refresh.
						 if (userModel.message_count!=0) {
							Drawable top=getResources().getDrawable(R.drawable.has_message);
							message_id.setCompoundDrawablesWithIntrinsicBounds(null, top, null, null);
						}else {
							Drawable top=getResources().getDrawable(R.drawable.message_icon);
							message_id.setCompoundDrawablesWithIntrinsicBounds(null, top, null, null);
						}
						show_name.setText(userModel.name);
					}else {
						Toast.makeText(NewMyInfoActivity.this, msg, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}
	
	@Override
	protected void onResume() {
		// Rereads the credentials and fetches again on every resume, so changes made on other
		// screens, such as a new name or a read message, appear here.
		super.onResume();
		init();
		doGetInfo();
	}

}
