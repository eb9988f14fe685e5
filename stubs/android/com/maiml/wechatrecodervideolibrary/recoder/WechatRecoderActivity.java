// Stand-in for the maiml WeChat-style video recorder screen: records nothing; it returns at once the
// video file a test set with setVideoPath (as extra "video_path", RESULT_OK), else RESULT_CANCELED.
package com.maiml.wechatrecodervideolibrary.recoder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class WechatRecoderActivity extends Activity {
	private static String videoPath;

	/** Test hook: the file the next recordings return; null makes them cancel. */
	public static void setVideoPath(String path) {
		videoPath = path;
	}

	public static void launchActivity(Activity activity, int requestCode) {
		activity.startActivityForResult(new Intent(activity, WechatRecoderActivity.class), requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (videoPath != null) {
			setResult(RESULT_OK, new Intent().putExtra("video_path", videoPath));
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
