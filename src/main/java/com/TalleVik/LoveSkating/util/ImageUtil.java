/*
 * Starts camera or gallery activities for a result, and each public method uses its own request
 * code. resetImageOrientation afterwards rewrites a photo upright from its EXIF tag. It reads the
 * photo through getImage, which downsamples so the longest side stays within MAX_SIDE.
 */
package com.TalleVik.LoveSkating.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;

/**
 * 拍照、从相册选图和读取图片。请求码与SendActivity.onActivityResult对应
 */
public class ImageUtil {
	private static final int MAX_SIDE = 1280;

	public static String getPicture(Activity activity) {
		return takePicture(activity, 99);
	}

	public static String getPictureOther(Activity activity) {
		return takePicture(activity, 101);
	}

	public static String getPictureThree(Activity activity) {
		return takePicture(activity, 104);
	}

	public static void fromLocal(Activity activity) {
		pickPicture(activity, 18);
	}

	public static void fromLocalOther(Activity activity) {
		pickPicture(activity, 100);
	}

	public static void fromLocalThree(Activity activity) {
		pickPicture(activity, 103);
	}

	// 照片存到新文件，返回它的路径
	private static String takePicture(Activity activity, int requestCode) {
		// The path is the image directory plus the current time in milliseconds; the caller keeps
		// the returned path to find the photo once the camera result arrives.
		String path = FileUtil.getSDImagePath() + System.currentTimeMillis() + ".jpg";
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
		activity.startActivityForResult(intent, requestCode);
		return path;
	}

	private static void pickPicture(Activity activity, int requestCode) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * 按照片的EXIF方向把文件旋转过来
	 */
	public static void resetImageOrientation(String path) {
		try {
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			// Only the three pure rotations are handled; any other tag value, mirrored ones
			// included, yields 0 and leaves the file alone.
			int degree = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
					: orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
					: orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
			if (degree == 0) {
				return;
			}
			Bitmap bitmap = getImage(path);
			if (bitmap == null) {
				return;
			}
			Matrix matrix = new Matrix();
			matrix.postRotate(degree);
			Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			// The rotated bitmap overwrites the original path as JPEG, and it may be smaller than
			// before because getImage downsampled it.
			ImgUtil.saveBitmapFile(rotated, path, "jpeg");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 读取图片，长边缩小到MAX_SIDE以内；没有路径时返回null
	 */
	public static Bitmap getImage(String path) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Example: for a 4000×3000 photo, 4000 > 1280 and 2000 > 1280, and the loop stops at 1000,
		// so sample is 4. An unreadable file leaves outWidth at -1 and sample at 1, and the second
		// decode returns null.
		while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
