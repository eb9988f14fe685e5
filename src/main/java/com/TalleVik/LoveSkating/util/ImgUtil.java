/*
 * Writes a bitmap to a file path at quality 100 and creates missing parent directories; a null
 * bitmap writes nothing and I/O errors are only printed.
 */
package com.TalleVik.LoveSkating.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImgUtil {

	/**
	 * 把图片保存到path，format为"png"时存为png，否则为jpeg
	 */
	public static void saveBitmapFile(Bitmap bitmap, String path, String format) {
		if (bitmap == null) {
			return;
		}
		File file = new File(path);
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress("png".equals(format) ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
