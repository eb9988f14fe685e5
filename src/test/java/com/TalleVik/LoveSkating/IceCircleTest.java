/*
 * Tests the 冰圈 circle: everyone's posts or only those of followed users, a post with text,
 * pictures and an address or with a video, an empty post being refused, and the animated home
 * screen. openCircle goes from home to ShareShow and waits for the first list, publish opens the
 * post screen from the circle, add opens the add-picture popup and returns the intent the chosen
 * item starts, and file writes a small red JPEG to a path. Pictures is a content provider that
 * answers every query with the paths in its static array, so the picture picker lists files the
 * test wrote. Results from the picker and the recorder are passed back to the post screen with
 * receiveResult.
 */
package com.TalleVik.LoveSkating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.TalleVik.LoveSkating.activity.LoginUpdateActivity;
import com.TalleVik.LoveSkating.activity.NeiborListActivity;
import com.TalleVik.LoveSkating.activity.PublicImageShow;
import com.TalleVik.LoveSkating.activity.SelectPictureActivity;
import com.TalleVik.LoveSkating.activity.ShareShow;
import com.base.myapplication.IceIndexActivity;
import com.base.myapplication.IceIndexActivityWithMoving;
import com.maiml.wechatrecodervideolibrary.recoder.WechatRecoderActivity;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

public class IceCircleTest extends AppTest {

	/** The device's pictures, as the media store lists them. */
	public static class Pictures extends ContentProvider {
		/**
		 * Set by a test before the provider is built; query reads it on every call.
		 */
		static String[] paths;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// A single DATA column, one row per path in array order, whatever uri, projection,
			// selection or order is asked for.
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			for (String p : paths)
				c.addRow(new Object[] { p });
			return c;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@After
	public void recorderCancelsAgain() {
		// Clears the video path that postToTheCircle_video sets, after every test.
		WechatRecoderActivity.setVideoPath(null);
	}

	/** Home → 冰圈, with its first list loaded. */
	private ShareShow openCircle() throws Exception {
		IceIndexActivity home = open(IceIndexActivity.class);
		home.findViewById(R.id.bingquan).performClick();
		final ShareShow circle = open(ShareShow.class, started(home));
		// The first list counts as loaded once a known post's text appears.
		waitFor(() -> texts(circle).contains("什刹海的冰真不错"));
		return circle;
	}

	/** 发布 in the circle opens the post screen. */
	private static PublicImageShow publish(ShareShow circle) {
		circle.findViewById(R.id.share_publish).performClick();
		return open(PublicImageShow.class, started(circle));
	}

	/** The item of the add-picture popup (btn_pick_photo or video): the screen it opens. */
	private static Intent add(PublicImageShow p, int item) {
		p.findViewById(R.id.add_pic).performClick();
		// The popup's content view holds the item ids, so the item is clicked inside the latest
		// popup window the application showed.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
		return started(p);
	}

	private static String file(String path) throws Exception {
		// Makes the parent folders, then writes a 40 by 30 bitmap filled red as a JPEG at quality
		// 90; the video test uses it too, so its video file holds JPEG bytes.
		new File(path).getParentFile().mkdirs();
		Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(path)) {
			b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return path;
	}

	@Test
	public void iceCircle_everyoneAndThoseIFollow() throws Exception {
		login("13900000001");
		final ShareShow circle = openCircle();
		assertTrue(texts(circle), texts(circle).contains("冰上飞燕 | " ));
		assertTrue(texts(circle).contains("今天第一次完成了后内结环跳！"));
		// With no follows yet, share_follow shows share_empty and 暂无动态.
		circle.findViewById(R.id.share_follow).performClick();
		waitFor(() -> circle.findViewById(R.id.share_empty).getVisibility() == View.VISIBLE);
		assertTrue(texts(circle).contains("暂无动态"));

		// Following coach 1 through the API, then pressing share_follow again, brings that coach's
		// post into the followed list without the everyone post.
		post("/api/rink/follow", "uid=1&token=" + prefs().getString("token", "") + "&coach_id=1");
		circle.findViewById(R.id.share_follow).performClick();
		waitFor(() -> texts(circle).contains("本周六上午基础班还有两个名额"));
		assertTrue(texts(circle).contains("李教练"));
		assertTrue(!texts(circle).contains("什刹海的冰真不错"));
		circle.findViewById(R.id.share_all).performClick();
		waitFor(() -> texts(circle).contains("什刹海的冰真不错"));
	}

	@Test
	public void postToTheCircle_textPicturesAndAddress() throws Exception {
		login("13900000002");
		final ShareShow circle = openCircle();
		PublicImageShow p = publish(circle);
		((EditText) p.findViewById(R.id.content)).setText("新冰鞋到了");
		String dir = Environment.getExternalStorageDirectory() + "/DCIM/";
		// Three JPEGs are listed; items 0 and 2 are picked, so the counter reads 2 of 9 and the
		// post later carries two files.
		Pictures.paths = new String[] { file(dir + "p1.jpg"), file(dir + "p2.jpg"), file(dir + "p3.jpg") };
		// The provider is created under MediaStore.AUTHORITY before the picker opens, so the
		// picker's query is answered from Pictures.paths.
		Robolectric.buildContentProvider(Pictures.class).create(MediaStore.AUTHORITY);
		Intent pick = add(p, R.id.btn_pick_photo);
		SelectPictureActivity select = open(SelectPictureActivity.class, pick);
		GridView grid = (GridView) select.findViewById(R.id.select_picture_grid);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		assertTrue(texts(select).contains("确定(2/9)"));
		select.findViewById(R.id.select_picture_ok).performClick();
		// The picker's result code and intent are handed to the post screen, as a finished
		// activity's result would be.
		shadowOf(p).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());

		p.findViewById(R.id.address).performClick();
		Intent where = started(p);
		assertEquals(NeiborListActivity.class.getName(), where.getComponent().getClassName());
		shadowOf(p).receiveResult(where, Activity.RESULT_OK, new Intent().putExtra("address", "世纪星滑冰场"));
		assertTrue(texts(p).contains("世纪星滑冰场"));

		p.findViewById(R.id.send).performClick();
		waitFor(() -> p.isFinishing());
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		waitFor(() -> texts(circle).contains("发布 | 滑冰老王 | 新冰鞋到了 | "));
		// The server holds four posts before this one, as the empty-text test counts, so index 4
		// is the new post.
		Map<String, Object> sent = server.rows("posts").get(4);
		assertEquals("世纪星滑冰场", sent.get("address"));
		// The files go as one comma-separated value: two names for two pictures.
		assertEquals(2, sent.get("files").toString().split(",").length);
	}

	@Test
	public void postToTheCircle_video() throws Exception {
		login("13900000002");
		final ShareShow circle = openCircle();
		final PublicImageShow p = publish(circle);
		((EditText) p.findViewById(R.id.content)).setText("第一次跳跃");
		String video = file(Environment.getExternalStorageDirectory() + "/video/jump.mp4");
		// Adds a frame for the video's path so that reading a frame from that file finds one.
		ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(video), 0, Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
		WechatRecoderActivity.setVideoPath(video);
		Intent record = add(p, R.id.video);
		WechatRecoderActivity recorder = open(WechatRecoderActivity.class, record);
		shadowOf(p).receiveResult(record, shadowOf(recorder).getResultCode(), shadowOf(recorder).getResultIntent());
		p.findViewById(R.id.send).performClick();
		waitFor(() -> p.isFinishing());
		waitFor(() -> texts(circle).contains("发布 | 滑冰老王 | 第一次跳跃 | "));
		assertTrue(server.rows("posts").get(4).get("video").toString().endsWith("jump.mp4"));
	}

	@Test
	public void postToTheCircle_emptyTextIsNotSent() throws Exception {
		login("13900000002");
		PublicImageShow p = publish(openCircle());
		// Sending with empty text only toasts; the screen stays open and the server still has four
		// posts.
		p.findViewById(R.id.send).performClick();
		assertEquals("请写点啥", ShadowToast.getTextOfLatestToast());
		settle();
		assertTrue(!p.isFinishing());
		assertEquals(4, server.rows("posts").size());
	}

	@Test
	public void animatedHome_showsAvatarAndChecksVersion() throws Exception {
		login("13900000001");
		final IceIndexActivityWithMoving home = open(IceIndexActivityWithMoving.class);
		final ImageView avatar = (ImageView) home.findViewById(R.id.touxiang);
		// The avatar counts as loaded once a rounded drawable is set on it.
		waitFor(() -> avatar.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable);
		settle();
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(View.VISIBLE, home.circleview.getVisibility());
	}

	@Test
	public void animatedHome_loggedOutGoesToLogin() throws Exception {
		// Logged out, the animated home finishes and starts LoginUpdateActivity.
		final IceIndexActivityWithMoving home = open(IceIndexActivityWithMoving.class);
		waitFor(() -> home.isFinishing());
		assertEquals(LoginUpdateActivity.class.getName(), started(home).getComponent().getClassName());
	}
}
