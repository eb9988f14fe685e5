/*
 * Holds one lazily created shared instance that gives the rest of the app process-wide helpers:
 * screen metrics, the private preferences file, a connectivity check, an external storage check,
 * an app relaunch and the device id. Every helper reaches the system through getApplication(),
 * which caches the SkiApplication instance on first use, so none of them work before that instance
 * exists.
 */
package com.TalleVik.LoveSkating.client;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.TalleVik.LoveSkating.SkiApplication;

public class ApplicationEnvironment {
	public final static String SKI = "com.TalleVik.LoveSkating";
	private static ApplicationEnvironment appEnv = null;

	/**
	 * Creates the instance on the first call; every later call returns that same object.
	 */
	public static ApplicationEnvironment getInstance() {
		if (appEnv == null) {
			appEnv = new ApplicationEnvironment();
		}
		return appEnv;
	}

	private Application application = null;

	public Application getApplication() {
		if (application == null) {
			application = SkiApplication.getInstance();
		}
		return application;
	}

	// ------------------------屏幕尺寸信息

	public DisplayMetrics getPixels() {
		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager) getApplication().getSystemService(
				Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
		return dm;
	}
	
	
	// ---------------------偏好设置=-----------------//
	private SharedPreferences preferences = null;

	public SharedPreferences getPreferences() {
		// Returns null while no Application is available; once created, the SharedPreferences
		// object named by SKI in private mode is kept and reused.
		if (preferences == null && getApplication() != null) {
			preferences = getApplication().getSharedPreferences(SKI,
					android.content.Context.MODE_PRIVATE);
		}
		return preferences;
	}

	// ---------------------网络检查=-----------------//
	public boolean checkNetworkAvailable() {
		// Gives true only when an active network exists and reports itself connected; a missing
		// ConnectivityManager or no active network leaves it false.
		boolean b = false;
		ConnectivityManager manager = (ConnectivityManager) getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (null != manager) {
			NetworkInfo netinfo = manager.getActiveNetworkInfo();
			if (null != netinfo && netinfo.isConnected()) {
				b = true;
			}
		}
		return b;
	}

	// ---------------------sd卡是否存在=-----------------//
	public boolean isSdPresent() {
		// Only the fully mounted state counts; a read-only mount reports a different state string
		// and so gives false.
		return android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
	}
	
	
	  /**
     * 重新启动应用程序
     */
    public void restartApp(){
        // Builds the package's own launch intent; CLEAR_TOP asks the system to drop activities
        // above that screen if it is already in the task.
        Intent intent = getApplication().getBaseContext().getPackageManager()
                .getLaunchIntentForPackage(
                		getApplication().getBaseContext().getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        getApplication().startActivity(intent);
    }
    
    public String getIEME(){
    						TelephonyManager tManager=(TelephonyManager) getApplication().getSystemService(Context.TELEPHONY_SERVICE);
    						return tManager.getDeviceId();
    }
    
    
}
