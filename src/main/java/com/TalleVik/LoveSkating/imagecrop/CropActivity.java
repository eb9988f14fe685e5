/*
 * Crop screen: it shows the image at the path in the "PATH" extra in a ClipImageLayout, and on a
 * tap of txt_ok it clips using the "scale" extra, saves the result as a JPEG and hands the file
 * path back. The path returns in the "bitmap" extra with RESULT_OK, and the activity finishes only
 * when saveBitmapFile returns a non-empty path. If there is no image directory or the write fails,
 * no result is set and the screen stays open.
 */
package com.TalleVik.LoveSkating.imagecrop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.TalleVik.LoveSkating.R;
import com.TalleVik.LoveSkating.util.FileUtil;
import com.TalleVik.LoveSkating.util.ImageUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * 图片剪裁的类
 */
public class CropActivity extends Activity {

	private Context context;
	// 裁剪图片的大小
	private int scale;
	// 这是选择图片之后进行的裁剪的Code
	public static final int CLIPIMAGE = 231;
	// 这是选择图片之后进行的裁剪的Code
	public static final int CLIPIMAGEOther = 232;
	// 这是选择图片之后进行的裁剪的Code
	public static final int CLIPIMAGEThree = 234;

	private ClipImageLayout mClipImageLayout;

	private TextView txt_ok;
	private String uid, token;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.clip_image);
		context = this;

		mClipImageLayout = (ClipImageLayout) findViewById(R.id.id_clipImageLayout);
		// 裁剪图片的大小
		scale = getIntent().getIntExtra("scale", 0);

		String filePath = getIntent().getStringExtra("PATH");
		mClipImageLayout.setImageBitmap(ImageUtil.getImage(filePath));

		txt_ok = (TextView) findViewById(R.id.txt_ok);
		txt_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bitmap bitmap = mClipImageLayout.clip(scale);
				String path = saveBitmapFile(bitmap);
				// A null or empty path means nothing was saved, so the tap does nothing and the
				// user can tap again.
				if (!TextUtils.isEmpty(path)) {
					Intent intent = new Intent();
					// The key says bitmap, but the value is a file path string, so the receiver
					// must read it as a String extra.
					intent.putExtra("bitmap", path);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
	}

	/**
	 * 保存文件图片到本地
	 */
	public String saveBitmapFile(Bitmap bitmap) {
		String strImgPath = null;
		// 获取图片保存目录
		String path = FileUtil.getSDImagePath();
		// No image directory is available, so return null before any file is created.
		if (path == null) {
			return strImgPath;
		}
		UUID uuid = UUID.randomUUID();
		// The directory string is joined with no separator added; a 36-character UUID loses its
		// four dashes, giving a 32-character name plus .jpg.
		strImgPath = path + uuid.toString().replaceAll("-", "") + ".jpg";// 获产图片的路径

		File file = new File(strImgPath);
		try {
			BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
			// Quality 100 is the top of the 0 to 100 range that the JPEG encoder accepts.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			bos.flush();
			bos.close();
		} catch (IOException e) {
			e.printStackTrace();
			// No path for an image that was not written, so the confirm handler keeps the screen open.
			strImgPath = null;
		}
		return strImgPath;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
