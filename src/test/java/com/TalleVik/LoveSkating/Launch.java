package com.TalleVik.LoveSkating;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: runs the stand-in server, points the app at it and opens the manifest's launcher
 * screen; prints the screen's visible texts and saves it as target/launch.png.
 * Run with: mvn -q test -Dtest=Launch -Dsurefire.failIfNoSpecifiedTests=false
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch extends AppTest {
	/**
	 * Follows the launcher intent from the manifest, so the test opens whatever screen is marked
	 * as launcher without naming its class.
	 */
	@Test
	public void launch() throws Exception {
		Intent main = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity home = Robolectric.buildActivity(Activity.class.getClassLoader()
				.loadClass(main.getComponent().getClassName()).asSubclass(Activity.class), main).setup().get();
		settle();
		View root = home.getWindow().getDecorView();
		// A fixed 480×800 exact measure and layout, so the view tree fits the bitmap below and
		// every run saves a picture of the same size.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap shot = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		// FileOutputStream does not create target/; the write fails when that folder is missing.
		try (FileOutputStream out = new FileOutputStream(new File("target/launch.png"))) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen " + home.getClass().getName() + ": " + texts(home));
		System.out.println("Saved target/launch.png");
	}
}
