/*
 * Keeps the running Application in a static field for global access, sets up the universal image
 * loader with its default configuration, and initialises the IM kit and RongCloudEvent only when
 * the current process name equals the package name; any other process of the app skips that step.
 */
package com.TalleVik.LoveSkating;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import io.rong.imkit.RongIM;

public class SkiApplication extends Application {
	/**
	 * Assigned in onCreate, so getInstance returns null until the application has been created.
	 */
	private static Application instance;

	public static SkiApplication getInstance() {
		return (SkiApplication) instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		// 融云只在主进程中初始化
		if (getApplicationInfo().packageName.equals(getCurProcessName(this))) {
			RongIM.init(this);
			RongCloudEvent.init(this);
		}
	}

	/**
	 * 当前进程的名字
	 */
	public static String getCurProcessName(Context context) {
		int pid = android.os.Process.myPid();
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Matches this process's pid against the running processes; with no match it returns null,
		// the equals check in onCreate is then false and IM setup is skipped.
		for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
			if (process.pid == pid) {
				return process.processName;
			}
		}
		return null;
	}
}
