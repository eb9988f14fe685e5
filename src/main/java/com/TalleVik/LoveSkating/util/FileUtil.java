/*
 * Small static file helpers: isExist treats null as missing, and getSDImagePath creates the image
 * directory under external storage on first use.
 */
package com.TalleVik.LoveSkating.util;

import android.os.Environment;

import java.io.File;

public class FileUtil {

	public static boolean isExist(String path) {
		return path != null && new File(path).exists();
	}

	/**
	 * 图片保存目录，以分隔符结尾；没有目录时返回null
	 */
	public static String getSDImagePath() {
		File dir = new File(Environment.getExternalStorageDirectory(), "com/TalleVik/LoveSkating/image");
		if (!dir.isDirectory() && !dir.mkdirs()) {
			return null;
		}
		return dir.getAbsolutePath() + File.separator;
	}
}
