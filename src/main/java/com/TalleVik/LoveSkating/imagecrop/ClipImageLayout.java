/*
 * Shows a bitmap filling the layout with a white square outline centred over it, and clip copies
 * the pixels inside that square. The square is worked out from the current size each time, so the
 * outline and the cut always match, and both need a measured layout.
 */
package com.TalleVik.LoveSkating.imagecrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * 裁剪控件：图片居中显示，裁剪中间白框内的正方形
 */
public class ClipImageLayout extends FrameLayout {
	private static final int MARGIN = 20;
	private ImageView imageView;
	private Paint borderPaint = new Paint();

	public ClipImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		borderPaint.setColor(Color.WHITE);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(2);
	}

	public void setImageBitmap(Bitmap bitmap) {
		imageView.setImageBitmap(bitmap);
	}

	// 中间的正方形
	private Rect square() {
		// Example: a 1080×1920 layout gives side 1040, left 20 and top 440, so the square touches
		// the margin on the short axis and is centred on the long one.
		int side = Math.min(getWidth(), getHeight()) - 2 * MARGIN;
		int left = (getWidth() - side) / 2;
		int top = (getHeight() - side) / 2;
		return new Rect(left, top, left + side, top + side);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		canvas.drawRect(square(), borderPaint);
	}

	/**
	 * 裁剪框内的图片；scale大于0时缩放成scale×scale
	 */
	public Bitmap clip(int scale) {
		Bitmap whole = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		// Drawing the child onto an offscreen bitmap captures the image as it is scaled on screen,
		// not the source bitmap's own pixels.
		imageView.draw(new Canvas(whole));
		Rect rect = square();
		Bitmap bitmap = Bitmap.createBitmap(whole, rect.left, rect.top, rect.width(), rect.height());
		if (scale > 0) {
			bitmap = Bitmap.createScaledBitmap(bitmap, scale, scale, true);
		}
		return bitmap;
	}
}
