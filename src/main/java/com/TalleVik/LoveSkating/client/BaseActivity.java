/*
 * Supplies every screen of the app with a shared slide-in menu, a registry of live screens and a
 * small dialog toolkit. Each instance pushes itself onto a static stack in onCreate and leaves it
 * in finish or onDestroy, so static helpers can reach the newest screen or all of them. The left
 * menu is built on each onCreate, and its items all come back to onClick, which opens a list
 * screen or, for quit, clears the stored login, finishes every tracked screen and exits the
 * process. Dialogs flow from showDialog(type, message) through the deprecated showDialog(int) and
 * onCreateDialog to one of three show methods.
 */
package com.TalleVik.LoveSkating.client;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.TalleVik.LoveSkating.R;
import com.TalleVik.LoveSkating.activity.EquipmentListActivity;
import com.TalleVik.LoveSkating.activity.EventsListActivity;
import com.TalleVik.LoveSkating.activity.IndexShowActivity;
import com.TalleVik.LoveSkating.activity.NeiborSkiActivity;
import com.TalleVik.LoveSkating.activity.OrderCoachActivity;
import com.TalleVik.LoveSkating.activity.PlayListActivity;
import com.TalleVik.LoveSkating.activity.TrainListActivity;
import com.TalleVik.LoveSkating.activity.VideoListActivity;
import com.TalleVik.LoveSkating.view.LKAlertDialog;
import com.TalleVik.LoveSkating.view.LKProgressDialog;
import com.TalleVik.LoveSkating.view.LoadingDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.special.ResideMenu.ResideMenu;
import com.special.ResideMenu.ResideMenuItem;

import java.util.ArrayList;
import java.util.Stack;

public class BaseActivity extends FragmentActivity implements View.OnClickListener{
	/**
	 * Type ids shared by showDialog, onCreateDialog and hideDialog; ALL_DIALOG only means
	 * something to hideDialog, as onCreateDialog ignores it.
	 */
	public static final int MODAL_DIALOG = 1;
	public static final int PROGRESS_DIALOG = 0;
	public static final int ALL_DIALOG = 3;
	public static final int Loading_DIALOG = 4;
	
	public ResideMenu resideMenu;
	private Context context;
	
	private ResideMenuItem itemHome;
    private ResideMenuItem itemTrain;
    private ResideMenuItem itemPlay;
    private ResideMenuItem itemEvent;
    private ResideMenuItem itemVideos;
    private ResideMenuItem itemEquipment;
    private ResideMenuItem itemNeibor;
    private ResideMenuItem itemCoach;
    private ResideMenuItem itemQuit;
    
	
	/**
	 * Mirrors the live screens in creation order, newest on top; entries are added only in
	 * onCreate and removed in finish or onDestroy.
	 */
	private static Stack<BaseActivity> stack = new Stack<BaseActivity>();
	/**
	 * Static, unlike the other two dialogs, so one progress dialog is shared by all screens and
	 * hideDialog in any of them can dismiss it.
	 */
	private static LKProgressDialog progressDialog = null;
	private LKAlertDialog alertDialog = null;
	private LoadingDialog loadingDialog = null;
	
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	
	/**
	 * Set by showDialog(int, String) and read later by the show methods, so the text shown is
	 * whatever was stored last.
	 */
	private String message = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature must be requested before content is set, so subclasses should call
		// setContentView only after super.onCreate returns.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Stored before the menu is built because onClick uses it to start the target screens.
		context=this;
		stack.push(this);
		setUpMenu();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	protected DisplayMetrics getScreenPixel() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm;
	}
	
	
	 // initialize the residemenu attaching to current activity
	private void setUpMenu(){
         resideMenu=new ResideMenu(this);
         resideMenu.setUse3D(true);
         resideMenu.setBackground(R.drawable.menu_backgroud);
         
         resideMenu.attachToActivity(this);
         resideMenu.setMenuListener(menuListener);
         resideMenu.setScaleValue(0.6f);
        
         itemHome     = new ResideMenuItem(this, R.drawable.sy_item,  "首    页");
         itemNeibor  = new ResideMenuItem(this, R.drawable.fjbc_item,  "附近冰场");
         itemCoach = new ResideMenuItem(this, R.drawable.yyjl_item,  "预约教练");
         itemTrain     = new ResideMenuItem(this, R.drawable.zypx_item,   "专业培训");
         itemPlay   = new ResideMenuItem(this, R.drawable.byzx_item,   "表演咨询");
         itemEvent = new ResideMenuItem(this, R.drawable.bszx_item,  "比赛咨询");
         itemVideos = new ResideMenuItem(this, R.drawable.spzx_item,   "视频咨询");
         itemEquipment=new ResideMenuItem(this,R.drawable.zbzx_item,"装备咨询");
         itemQuit=new ResideMenuItem(this,R.drawable.tc_item,"退    出");
        
         
         
         // Every item reports to this activity's onClick, which tells them apart by reference.
         itemHome.setOnClickListener(this);
         itemNeibor.setOnClickListener(this);
         itemCoach.setOnClickListener(this);
         itemTrain.setOnClickListener(this);
         itemPlay.setOnClickListener(this);
         itemEvent.setOnClickListener(this);
         itemVideos.setOnClickListener(this);
         itemEquipment.setOnClickListener(this);
         itemQuit.setOnClickListener(this);
         
         // Items appear in the left menu in the order they are added here.
         resideMenu.addMenuItem(itemHome, ResideMenu.DIRECTION_LEFT);
         resideMenu.addMenuItem(itemNeibor, ResideMenu.DIRECTION_LEFT);
         resideMenu.addMenuItem(itemCoach, ResideMenu.DIRECTION_LEFT);
         resideMenu.addMenuItem(itemTrain, ResideMenu.DIRECTION_LEFT);
         resideMenu.addMenuItem(itemPlay, ResideMenu.DIRECTION_LEFT);
         resideMenu.addMenuItem(itemEvent, ResideMenu.DIRECTION_LEFT);
         resideMenu.addMenuItem(itemVideos, ResideMenu.DIRECTION_LEFT);
         resideMenu.addMenuItem(itemEquipment, ResideMenu.DIRECTION_LEFT);
         resideMenu.addMenuItem(itemQuit, ResideMenu.DIRECTION_LEFT);
         
         //禁用右侧菜单
         resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_RIGHT);
	}
	
	private ResideMenu.OnMenuListener menuListener = new ResideMenu.OnMenuListener() {
        @Override
        public void openMenu() {
 
        }
 
        @Override
        public void closeMenu() {
        	
        }
    };
	
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
	}
	
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
	}
	
	@Override
	protected void onDestroy() {
		// Vector.remove returns false when the entry is absent, so finish followed by onDestroy
		// just makes the second removal a no-op.
		stack.remove(this);
		super.onDestroy();
	}
	
	@Override
	public void finish() {
		stack.remove(this);
		super.finish();
	}
	
	public static BaseActivity getTopActivity() {
		BaseActivity activity = null;
		// peek throws EmptyStackException when nothing is tracked; the fallback is a bare instance
		// made with new, which never ran onCreate and is not on the stack.
		try {
			activity = stack.peek();
		} catch (Exception e) {
			activity = new BaseActivity();
		}
		return activity;
	}

	/**
	 * Returns a copy, or null rather than an empty list when nothing is tracked; the copy lets
	 * callers finish activities, which removes them from the stack, while looping over them.
	 */
	public static ArrayList<BaseActivity> getAllActiveActivity() {
		ArrayList<BaseActivity> temp = null;
		if (stack != null && !stack.isEmpty()) {
			temp = new ArrayList<BaseActivity>();
			for (int i = 0; i < stack.size(); i++) {
				temp.add(stack.get(i));
			}
		}
		return temp;
	}

	/**
	 * Drops the top entry without finishing that activity; on an empty stack the exception is only
	 * printed.
	 */
	public static void popActivity() {
		try {
			stack.pop();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// ---------------------输出窗口信息--------------------------------//
	public void showDialog(final int type, String message) {
		// 在UI线程中显示对话框
		this.message = message;
		// Stores the message first, then runs showDialog(int) on the UI thread so this method can
		// be called from worker threads.
		runOnUiThread(new Runnable() {
			public void run() {
				showDialog(type);
			}
		});
	}

	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case PROGRESS_DIALOG:
			this.showProgressDialog();
			break;
		case MODAL_DIALOG:
			this.showAlertDialog();
			break;
		case Loading_DIALOG: 
			this.showLoadingDialog();
			break;
		default:
			break;
		}
		// The base implementation returns null, so the framework keeps no managed dialog for the
		// id and each showDialog call comes back through this switch.
		return super.onCreateDialog(id);
	}

	private void showProgressDialog() {
		try {
			// Dismisses every visible dialog first, so at most one of the three shows at a time,
			// then builds a new dialog instead of reusing the old one.
			this.hideDialog(ALL_DIALOG);
			createProgressDialog();
			// A null message is shown as an empty string.
			progressDialog.setMessage(message == null ? "" : message);
			progressDialog.createshow().show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showAlertDialog() {
		try {
			this.hideDialog(ALL_DIALOG);
			createAlertDialog();
			alertDialog.setMessage(message == null ? "" : message);
			alertDialog.createshow().show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void showLoadingDialog(){
		try {
			this.hideDialog(ALL_DIALOG);
			loadingDialog = new LoadingDialog(this);
			// The loading dialog carries no message, and touches outside it do not close it.
			loadingDialog.setCanceledOnTouchOutside(false);
			loadingDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// ---------------------关闭窗口信息--------------------------------//
	public void hideDialog(int type) {
		// Each branch checks null and isShowing, so hiding a dialog never created or already
		// closed does nothing; any unknown type falls to default, which hides all three like
		// ALL_DIALOG.
		switch (type) {
		case PROGRESS_DIALOG:
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			break;
		case MODAL_DIALOG:
			if (alertDialog != null && alertDialog.isShowing()) {
				alertDialog.dismiss();
			}
			break;
		case Loading_DIALOG:
			if(loadingDialog != null && loadingDialog.isShowing()){
				loadingDialog.dismiss();
			}
			break;
		case ALL_DIALOG:
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (alertDialog != null && alertDialog.isShowing()) {
				alertDialog.dismiss();
			}
			if(loadingDialog != null && loadingDialog.isShowing()){
				loadingDialog.dismiss();
			}
			break;
		default:
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (alertDialog != null && alertDialog.isShowing()) {
				alertDialog.dismiss();
			}
			if(loadingDialog != null && loadingDialog.isShowing()){
				loadingDialog.dismiss();
			}
			break;
		}
	}

	private void createProgressDialog() {
		progressDialog = new LKProgressDialog(this);
		// Not cancelable; its negative button both dismisses it and cancels the newest queued
		// request.
		progressDialog.setCancelable(false);
		progressDialog.setTitle("请稍候");
		progressDialog.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// cancel 取消请求队列末端的消息
						if (!LKHttpRequestQueue.queueList.isEmpty()) {
							LKHttpRequestQueue.queueList.get(
									LKHttpRequestQueue.queueList.size() - 1)
									.cancel();
						}
					}
				});
	}

	private void createAlertDialog() {
		alertDialog = new LKAlertDialog(this);
		alertDialog.setTitle("提示");
		alertDialog.setCancelable(false);
		alertDialog.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
	}

	public void showToast(String message){
		Toast toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	@Override
	public void onClick(View v) {
	// Views are matched by reference; whatever view was clicked, matched or not, the menu is
	// closed at the end.
	if(v==itemHome){
		    Intent intent=new Intent(context,IndexShowActivity.class);
			startActivity(intent);
		}else if(v==itemTrain){
			 Intent intent=new Intent(context,TrainListActivity.class);
			 startActivity(intent);
		}else if(v==itemPlay){
			Intent intent=new Intent(context,PlayListActivity.class);
			startActivity(intent);
		}else if(v==itemVideos){
			Intent intent=new Intent(context,VideoListActivity.class);
			startActivity(intent);
		}else if(v==itemEquipment){
			Intent intent=new Intent(context,EquipmentListActivity.class);
			startActivity(intent);
		}else if(v==itemNeibor){
			Intent intent=new Intent(context,NeiborSkiActivity.class);
			startActivity(intent);
		}else if(v==itemEvent){
			Intent intent=new Intent(context,EventsListActivity.class);
			startActivity(intent);
		}else if(v==itemCoach){
			Intent intent=new Intent(context,OrderCoachActivity.class);
			startActivity(intent);
		}else if(v==itemQuit){
			// Logging out writes empty strings instead of removing the keys, and commit writes
			// synchronously before the process ends; the "user_id" and "token" literals must stay
			// equal to Constants.USER_ID and Constants.TOKEN.
			SharedPreferences.Editor editor = ApplicationEnvironment.getInstance().getPreferences().edit();
			editor.putString("user_id", "");
			editor.putString("token","");
			editor.putString(Constants.USERMODEL, "");
			editor.commit();
			// Finishes every tracked screen through the copied list, then System.exit(0) ends the
			// process, so closeMenu below is not reached on this path.
			ArrayList<BaseActivity> list=BaseActivity.getAllActiveActivity();
			for(BaseActivity activity:list){
				activity.finish();
			}
			System.exit(0);
		}
		resideMenu.closeMenu();
	}
	/**
	 * Returns the menu built in onCreate; it is null until super.onCreate has run.
	 */
	public  ResideMenu getResideMenu(){
        return resideMenu;
    }
}
