/*
 * A lazily created single instance fetches a URL into a file on external storage with one shared
 * AsyncHttpClient. On success it asks the system to open that file as an Android package. Each
 * call replaces the held handler, and failures are only logged.
 */
package com.TalleVik.LoveSkating.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import org.apache.http.Header;

import java.io.File;

/**
 * 下载文件(更新包)，下载完成后打开它
 */
public class DownloadFileRequest {
	private static DownloadFileRequest instance;
	private AsyncHttpClient client = new AsyncHttpClient();
	// loopj只以弱引用持有回调，下载结束前这里保留强引用
	private FileAsyncHttpResponseHandler handler;

	public static DownloadFileRequest sharedInstance() {
		if (instance == null) {
			instance = new DownloadFileRequest();
		}
		return instance;
	}

	public void downloadAndOpen(final Activity activity, String url, String fileName) {
		// The file sits at the root of external storage under the given name.
		File file = new File(Environment.getExternalStorageDirectory(), fileName);
		handler = new FileAsyncHttpResponseHandler(file) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, File file) {
				// The package-archive MIME type routes the file to the system installer.
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(intent);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable error, File file) {
				Log.e("DownloadFileRequest", "下载失败 " + statusCode, error);
			}
		};
		client.get(url, handler);
	}
}
