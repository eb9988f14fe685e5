/*
 * Loads the signed-in user's avatar on a home screen built around a Myview, and checks once for a
 * newer app build, using the JSON request-and-handler flow that answers with code, msg and rs.
 * onCreate reads uid and token once from preferences and then always calls doGetInfo, even when
 * uid is empty. onResume and onPause forward to circleview, and onResume also runs getVersion on
 * its first call. onClick opens a screen for two ids and toasts for four others, with no login
 * check.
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
import android.widget.Toast;

import com.TalleVik.LoveSkating.R;
import com.TalleVik.LoveSkating.activity.LoginUpdateActivity;
import com.TalleVik.LoveSkating.activity.ShareShow;
import com.TalleVik.LoveSkating.activity.TabAcitivityListActivity;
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

public class IceIndexActivityWithMoving extends Activity implements View.OnClickListener{
	public Context context;

	/**
	 * Must be found in initView before onResume runs, since onResume and onPause call into it
	 * without a null check.
	 */
	public Myview circleview;
	private CircleImageView touxiang;
	/**
	 * Read only once, by init in onCreate; nothing in this class reads the preferences again after
	 * a later login.
	 */
	private String uid;
	private String token;
	/**
	 * Limits getVersion to one run per activity instance.
	 */
	private boolean hasCheckedUpdate = false;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ice_with_moving);
		context = this;
		init();
		initView();
		// Runs whether or not uid is empty, so a signed-out user still sends a request with empty
		// uid and token.
		doGetInfo();
	}

	public void init() {
		uid = ApplicationEnvironment.getInstance().getPreferences()
				.getString("user_id", "");
		token = ApplicationEnvironment.getInstance()
				.getPreferences().getString("token", "");
	}



	private void initView(){
		circleview = (Myview) findViewById(R.id.circleview);
		touxiang = (CircleImageView) findViewById(R.id.touxiang);
		// touxiang is the only view given this activity as its click listener here.
		touxiang.setOnClickListener(this);
	}

	/**
	 * Nests uid and token under paramName next to the endpoint path in methodName; the done
	 * callback only calls super.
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
				String json = (String) obj;
				try {
					// getString throws if code or msg is missing, and the catch only prints the
					// trace, so nothing is shown for such a reply.
					JSONObject jobj = new JSONObject(json);
					String code = jobj.getString("code");
					String msg = jobj.getString("msg");
					Log.i("json", json);
					// Codes are compared as strings: "0" loads the avatar from rs, "122" leaves
					// for the login screen, and any other code toasts msg.
					if (code.equals("0")) {
						JSONObject userObject = jobj.getJSONObject("rs");
						GsonBuilder gsonBuilder = new GsonBuilder();
						Gson gson = gsonBuilder.disableHtmlEscaping()
								.setDateFormat("yyyy-MM-dd HH:mm:ss").create();
						UserModel userModel = gson.fromJson(
								userObject.toString(), UserModel.class);
						// A null or empty pic or a failed load falls back to R.drawable.icon;
						// corners are rounded with a 3-pixel radius.
						ImageLoader.getInstance().displayImage(userModel.pic, touxiang,
                                new DisplayImageOptions.Builder()
                                        .showImageOnLoading(R.drawable.icon)
                                        //设置图片Uri为空或是错误的时候显示的图片
                                        .showImageForEmptyUri(R.drawable.icon)
                                        //设置图片加载或解码过程中发生错误显示的图片
                                        .showImageOnFail(R.drawable.icon)
                                        .cacheInMemory(true)
                                        .considerExifParams(true)
                                        .displayer(new RoundedBitmapDisplayer(3))
                                        .build(), null);
					} else if(code.equals("122")){
						Intent intent = new Intent(context,
								LoginUpdateActivity.class);
						startActivity(intent);
						// Finishing removes this screen, so pressing back from login does not
						// return here.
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

	protected void onResume() {
		super.onResume();
		// The flag is set right after the request is queued, so a second resume before the reply
		// arrives does not send another check.
		if(!hasCheckedUpdate){
			getVersion();
			hasCheckedUpdate = true;
		}
		circleview.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the forward in onResume, so circleview is paused whenever this activity
		// leaves the foreground.
		circleview.onPause();
	}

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
						// The prompt appears for any server version other than 2.2.3, for example
						// 2.3.0 or 2.2.0, and a reply with a nonzero code toasts msg instead.
						if(!"2.2.3".equals(version)){
							UpdateAlertDialog dialog = new UpdateAlertDialog(IceIndexActivityWithMoving.this);
							dialog.setTitle("更新提示");
							dialog.setMessage("有最新版本发布，是否需要更新");
							// Not cancelable, so the user must choose update or cancel to dismiss
							// it.
							dialog.setCancelable(false);
							dialog.setPositiveButton("更新",new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									// Opens the server-supplied url with ACTION_VIEW, leaving the
									// handling of the link to whatever app receives it.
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
		// No branch checks uid: bingquan opens ShareShow, huodong opens TabAcitivityListActivity,
		// and any id without a case falls through to default and does nothing.
		Intent intent;
		switch (v.getId()){
		case R.id.bingquan:
			intent = new Intent(context, ShareShow.class);
			startActivity(intent);
			break;
		case R.id.weizhang:
			Toast.makeText(context, "敬请期待", Toast.LENGTH_SHORT).show();
			break;
		case R.id.zhibo:
			Toast.makeText(context, "敬请期待", Toast.LENGTH_SHORT).show();
			break;
		case R.id.yueke:
			Toast.makeText(context, "敬请期待", Toast.LENGTH_SHORT).show();
			break;
		case R.id.huodong:
			intent= new Intent(context,TabAcitivityListActivity.class);
			startActivity(intent);
			break;
		case R.id.yuehua:
			Toast.makeText(context, "敬请期待", Toast.LENGTH_SHORT).show();
			break;

		default:
			break;
		}
	}
}
