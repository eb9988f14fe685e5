/*
 * Logs in by phone number, opens the launcher, checks its six tile labels in order, and waits
 * until the avatar holds a rounded drawable, which appears only once the image loader has shown a
 * bitmap through its rounded displayer.
 */
package com.TalleVik.LoveSkating;

import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import com.base.myapplication.IceIndexActivity;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import org.junit.Test;

public class StartTest extends AppTest {
	@Test
	public void launcherShowsTilesAndLoadsTheLoggedInUsersAvatar() throws Exception {
		login("13900000001");
		final IceIndexActivity home = open(IceIndexActivity.class);
		assertTrue(texts(home).contains("冰圈 | 徽章 | 直播 | 约滑 | 活动 | 约课"));
		final ImageView avatar = (ImageView) home.findViewById(R.id.touxiang);
		waitFor(() -> avatar.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable);
	}
}
