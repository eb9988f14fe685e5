/*
 * Shows a home screen of tiles and an avatar, loads the signed-in user's avatar and checks once
 * for a newer app build. init() reads user_id and token from preferences into uid and token, which
 * doGetInfo, getVersion and onClick all read. onCreate runs init, then initView, then doGetInfo
 * only when uid is non-empty. onResume runs getVersion on its first call and re-reads the
 * preferences every time. Both requests go through LKHttpRequestQueue, whose handlers parse a JSON
 * body of code, msg and rs, and onClick sends most tiles to a login screen while uid is empty.
 */
package com.base.myapplication;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.TalleVik.LoveSkating.R;
import com.TalleVik.LoveSkating.activity.HuiZhangActivity;
import com.TalleVik.LoveSkating.activity.LiveList;
import com.TalleVik.LoveSkating.activity.LoginUpdateActivity;
import com.TalleVik.LoveSkating.activity.MainTabActivity;
import com.TalleVik.LoveSkating.activity.MyActivity;
import com.TalleVik.LoveSkating.activity.ShareShow;
import com.TalleVik.LoveSkating.activity.YueHuaActivity;
import com.TalleVik.LoveSkating.client.ApplicationEnvironment;
import com.TalleVik.LoveSkating.client.LKAsyncHttpResponseHandler;
import com.TalleVik.LoveSkating.client.LKHttpRequest;
import com.TalleVik.LoveSkating.client.LKHttpRequestQueue;
import com.TalleVik.LoveSkating.client.LKHttpRequestQueueDone;
import com.TalleVik.LoveSkating.model.UserModel;
import com.TalleVik.LoveSkating.view.CircleImageView;
import com.TalleVik.LoveSkating.view.UpdateAlertDialog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class IceIndexActivity extends Activity implements View.OnClickListener{
	/**
	 * Set to this in onCreate so the anonymous handlers and listeners can build Intents and
	 * Toasts; it is null before then.
	 */
	public Context context;

	/**
	 * Each tile is given this activity as its click listener in initView, and its view id picks
	 * the branch in onClick.
	 */
	private TextView bingquan,weizhang,zhibo,yueke,yuehua,huodong;
	private CircleImageView touxiang;
	/**
	 * An empty string rather than null when no user is stored, because init passes "" as the
	 * default; length() == 0 is the signed-out test used throughout.
	 */
	private String uid;
	private String token;
	/**
	 * Limits getVersion to one run per activity instance; a recreated activity starts at false and
	 * checks again.
	 */
	private boolean hasCheckedUpdate = false;

	/**
	 * init must come before doGetInfo because the request reads uid and token, and initView must
	 * come before it because the response handler writes into touxiang.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ice);
		context = this;
		init();
		initView();
		// Skipped for a signed-out user, so the avatar keeps whatever image the layout gives it.
		if (uid.length() != 0)
			doGetInfo();
	}

	public void init() {
		uid = ApplicationEnvironment.getInstance().getPreferences()
				.getString("user_id", "");
		token = ApplicationEnvironment.getInstance()
				.getPreferences().getString("token", "");
	}



	private void initView(){
		bingquan = (TextView) findViewById(R.id.bingquan);
		weizhang = (TextView) findViewById(R.id.weizhang);
		zhibo  = (TextView) findViewById(R.id.zhibo);
		yuehua = (TextView) findViewById(R.id.yuehua);
		huodong = (TextView) findViewById(R.id.huodong);
		yueke = (TextView) findViewById(R.id.yueke);
		touxiang = (CircleImageView) findViewById(R.id.touxiang);
		bingquan.setOnClickListener(this);
		weizhang.setOnClickListener(this);
		zhibo.setOnClickListener(this);
		yuehua.setOnClickListener(this);
		huodong.setOnClickListener(this);
		yueke.setOnClickListener(this);
		touxiang.setOnClickListener(this);
	}

	/**
	 * Nests uid and token under paramName next to the endpoint path in methodName, the map shape
	 * LKHttpRequest is built from; the reply goes to getInfoHandler and the done callback only
	 * calls super.
	 */
	private void doGetInfo() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("uid", uid);
		map.put("token", token);

		HashMap<String, Object> mapend = new HashMap<String, Object>();
		mapend.put("methodName", "/api/user/userinfo");
		mapend.put("paramName", map);
		LKHttpRequest req = new LKHttpRequest(mapend, getInfoHandler());
		LKHttpRequestQueue queue = new LKHttpRequestQueue();
		queue.addHttpRequest(req).executeQueue("请稍候...",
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
				// getString throws if code or msg is absent, and the catch below only prints the
				// trace, so such a reply shows nothing at all.
				String json = (String) obj;
				try {
					JSONObject jobj = new JSONObject(json);
					String code = jobj.getString("code");
					String msg = jobj.getString("msg");
					Log.i("json", json);
					// Codes are compared as strings: "0" parses rs into UserModel, "122" leaves
					// for the login screen, and any other code toasts msg.
					if (code.equals("0")) {
						JSONObject userObject = jobj.getJSONObject("rs");
						GsonBuilder gsonBuilder = new GsonBuilder();
						Gson gson = gsonBuilder.disableHtmlEscaping()
								.setDateFormat("yyyy-MM-dd HH:mm:ss").create();
						UserModel userModel = gson.fromJson(
								userObject.toString(), UserModel.class);
						// A null or empty pic or a failed load shows R.drawable.icon instead; 3 is
						// the corner radius in pixels given to RoundedBitmapDisplayer.
						ImageLoader.getInstance().displayImage(userModel.pic, touxiang,
                                new DisplayImageOptions.Builder()
                                        .showImageOnLoading(R.drawable.icon)
                                        //设置图片Uri为空或是错误的时候显示的图片
                                        .showImageForEmptyUri(R.drawable.icon)
                                        //设置图片加载或解码过程中发生错误显示的图片
                                        .showImageOnFail(R.drawable.icon)
                                        .cacheInMemory(true)
                                        .considerExifParams(true)
                                        .displayer(new  RoundedBitmapDisplayer(3))
                                        .build(), null);
					} else if(code.equals("122")){
						Intent intent = new Intent(context,
								LoginUpdateActivity.class);
						startActivity(intent);
						// Finishing removes this screen, so pressing back from the login screen
						// does not return to it.
						finish();
					}else{
						Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			};
		};
	}

	/**
	 * On first display this runs after onCreate, so uid is already loaded when getVersion reads
	 * it; the init call afterwards picks up a login made on another screen, and onClick then sees
	 * it.
	 */
	protected void onResume() {
		super.onResume();
		if(!hasCheckedUpdate){
			getVersion();
			hasCheckedUpdate = true;
		}
		init();
	}

	/**
	 * Builds the same request shape as doGetInfo, aimed at the version endpoint, with its reply
	 * going to getVersionHandler.
	 */
	private void getVersion(){
		HashMap<String, Object> map2 = new HashMap<String, Object>();
		map2.put("uid", uid);
		map2.put("token", token);
		HashMap<String, Object> map3 = new HashMap<String, Object>();
		map3.put("methodName", "/api/app/app_version");
		map3.put("paramName", map2);
		LKHttpRequest req = new LKHttpRequest(map3, getVersionHandler());
		LKHttpRequestQueue queue = new LKHttpRequestQueue();
		queue.addHttpRequest(req).executeQueue("请稍等",
				new LKHttpRequestQueueDone() {

					@Override
					public void onComplete() {
						super.onComplete();
					}
				});
	}

	private LKAsyncHttpResponseHandler getVersionHandler(){
		return new LKAsyncHttpResponseHandler(){
			@Override
			public void successAction(Object obj){
				String str = (String)obj;
				try {
					JSONObject object = new JSONObject(str);
					if(object.getString("code").equals("0")){
						JSONObject jsonObject = object.getJSONObject("rs");
						String version = jsonObject.getString("version");
						final String url = jsonObject.getString("url");
						// Any mismatch shows the prompt: a server version of 2.2.4 or 2.2.2 both
						// open the dialog, and only 2.2.3 shows nothing.
						if(!"2.2.3".equals(version)){
							UpdateAlertDialog dialog = new UpdateAlertDialog(IceIndexActivity.this);
							dialog.setTitle("更新提示");
							dialog.setMessage("有最新版本发布，是否需要更新");
							// Not cancelable, so the dialog closes only through one of its two
							// buttons.
							dialog.setCancelable(false);
							dialog.setPositiveButton("更新",new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									// Opens the server-supplied url with ACTION_VIEW; because
									// hasCheckedUpdate is already true, later resumes of this
									// instance do not ask again.
									Intent intent = new Intent(
											Intent.ACTION_VIEW, Uri.parse(url));
									startActivity(intent);
								}
							});
							dialog.setNegativeButton("取消",new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									hasCheckedUpdate=true;
								}
							});
							dialog.createshow().show();
						}
					}
					else{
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
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()){
		case R.id.bingquan:
			if (uid.length() == 0) {
				intent = new Intent(context, LoginUpdateActivity.class);
				startActivity(intent);
			} else {
				intent = new Intent(context, ShareShow.class);
				startActivity(intent);
			}
			break;
		case R.id.weizhang:
			if (uid.length() == 0) {
				intent = new Intent(context, LoginUpdateActivity.class);
				startActivity(intent);
			} else {
				intent= new Intent(context, HuiZhangActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.zhibo:
			intent= new Intent(context, LiveList.class);
			startActivity(intent);
			break;
		case R.id.yueke:
			Toast.makeText(context, "敬请期待", Toast.LENGTH_SHORT).show();
			break;
		case R.id.huodong:
			if (uid.length() == 0) {
				intent = new Intent(context, LoginUpdateActivity.class);
				startActivity(intent);
			} else {
				intent= new Intent(context, MyActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.yuehua:
			if (uid.length() == 0) {
				intent = new Intent(context, LoginUpdateActivity.class);
				startActivity(intent);
			} else {
				intent= new Intent(context, YueHuaActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.touxiang:
			if (uid.length() == 0) {
				intent = new Intent(context, LoginUpdateActivity.class);
				startActivity(intent);
			} else {
				// A signed-in tap on the avatar opens MainTabActivity; a signed-out tap goes to
				// login like the other gated tiles.
				intent= new Intent(context, MainTabActivity.class);
				startActivity(intent);
			}
			break;

		default:
			break;
		}
	}
}
