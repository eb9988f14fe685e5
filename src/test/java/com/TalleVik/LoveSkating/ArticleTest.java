package com.TalleVik.LoveSkating;

import static com.TalleVik.LoveSkating.NewsTest.list;
import static com.TalleVik.LoveSkating.NewsTest.page;
import static com.TalleVik.LoveSkating.NewsTest.pull;
import static com.TalleVik.LoveSkating.NewsTest.screen;
import static com.TalleVik.LoveSkating.NewsTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.TalleVik.LoveSkating.activity.*;
import com.daimajia.swipe.SwipeLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** An article's and a video's details (like, favourite, comment, all comments) and the favourites list. */
public class ArticleTest extends AppTest {

	/**
	 * The id must name a TextView in this activity; any other view type makes the cast fail.
	 */
	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Types the text and taps send without waiting; callers then read the toast or waitFor the
	 * reply's effect.
	 */
	private static void comment(android.app.Activity a, String content) {
		((EditText) a.findViewById(R.id.comment_edit)).setText(content);
		a.findViewById(R.id.send_id).performClick();
	}

	@Test
	public void articleDetailsInTheChosenFontSizeWithLikeFavouriteAndComments() throws Exception {
		String me = login("13900000009").getString("id");
		FontSize font = open(FontSize.class);
		((ListView) font.findViewById(R.id.font_list)).performItemClick(null, 2, 2);
		TabInfoIndexActivity tab = (TabInfoIndexActivity) NewsTest.tabOfHub(0);
		AbsListView grid = page(tab, R.id.zixun_pager, 0, R.id.pull_refresh_info_list);
		waitFor(() -> grid.getCount() == 4);
		tapRow(grid, 0);
		// started(tab) gives the intent that the tapped row launched, so the detail screen opens
		// just as the app would open it.
		CommontInfoDetailActivity detail = open(CommontInfoDetailActivity.class, started(tab));
		// Waiting for the view count first makes sure the detail reply has landed before the title
		// and font size are read.
		waitFor(() -> text(detail, R.id.count_text).contains("浏览 231"));
		assertEquals("北京冬季冰场全面开放", text(detail, R.id.title));
		assertEquals(24, ((WebView) detail.findViewById(R.id.content_web)).getSettings().getDefaultFontSize());
		// like, then unlike
		detail.findViewById(R.id.upvote_id).performClick();
		// Liking toggles both the label and the count, which goes 12 to 13 here and back to 12
		// after the second tap.
		waitFor(() -> text(detail, R.id.upvote_id).equals("取消点赞") && text(detail, R.id.count_text).contains("点赞 13"));
		detail.findViewById(R.id.upvote_id).performClick();
		waitFor(() -> text(detail, R.id.upvote_id).equals("点赞") && text(detail, R.id.count_text).contains("点赞 12"));
		// favourite
		detail.findViewById(R.id.collect_id).performClick();
		waitFor(() -> text(detail, R.id.collect_id).equals("已收藏"));
		// The favourite stored on the server points at article 1, the row tapped in the news grid.
		assertEquals("1", server.rows("collects").get(0).s("source_id"));
		// an empty comment is refused, a written one is sent
		comment(detail, "  ");
		// A blank comment is refused with a toast before any request is made, so no wait is
		// needed.
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
		comment(detail, "周末就去");
		waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));

		// all comments: 13, ten a page, newest (mine) first and deletable
		detail.findViewById(R.id.all_comment_id).performClick();
		CommentListActivity all = open(CommentListActivity.class, started(detail));
		AbsListView rows = list(all, R.id.pull_refresh_comment_list);
		waitFor(() -> rows.getCount() == 10);
		assertEquals("北京冬季冰场全面开放", text(all, R.id.show_comemtnid));
		View mine = rows.getAdapter().getView(0, null, rows);
		assertTrue(texts(mine).contains("周末就去"));
		assertEquals(View.VISIBLE, mine.findViewById(R.id.delete).getVisibility());
		assertEquals(View.GONE, rows.getAdapter().getView(1, null, rows).findViewById(R.id.delete).getVisibility());
		pull(rows, false);
		assertEquals(13, rows.getCount());
		// the mistake: paging past the last page
		pull(rows, false);
		assertEquals("已经最后一页", ShadowToast.getTextOfLatestToast());
		assertEquals(13, rows.getCount());
		// Deleting reloads the first page, so the count falls back to 10, and the server keeps 12
		// comments on article 1, none of them this member's.
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.delete).performClick();
		waitFor(() -> rows.getCount() == 10 && !texts(rows.getAdapter().getView(0, null, rows)).contains("周末就去"));
		assertEquals(12, server.rows("comments").stream().filter(c -> c.s("target").equals("1") && c.s("kind").equals("content")).count());
		assertTrue(server.rows("comments").stream().noneMatch(c -> c.s("member").equals(me)));
	}

	@Test
	public void allCommentsOfAnArticleWhenTheServerIsInTrouble() throws Exception {
		// Same uid and token form fields that the app sends, so the comment is stored as this
		// user's without going through a screen.
		String auth = "uid=" + login("13900000001").getString("id") + "&token=" + prefs().getString("token", "");
		post("/api/content/comment", auth + "&content_id=1&content=" + enc("周末就去"));
		CommentListActivity all = open(CommentListActivity.class, new Intent().putExtra("id", "1").putExtra("title", "北京冬季冰场全面开放"));
		AbsListView rows = list(all, R.id.pull_refresh_comment_list);
		waitFor(() -> rows.getCount() == 10);
		// a busy server: its message shows and the spinner stops
		troubledServer("/api/content/getComment", BUSY);
		pull(rows, true);
		assertEquals("服务器忙", ShadowToast.getTextOfLatestToast());
		assertFalse(refreshing(rows));
		// the list emptied by the pull shows as empty, and scrolls without asking for the rows it lost
		scroll(rows);
		assertEquals(0, rows.getCount());
		backToServer();
		pull(rows, true);
		assertEquals(10, rows.getCount());
		// the user deletes their comment, and the list it reloads fails to come
		troubledServer("/api/content/delComment", "{\"code\":\"0\",\"msg\":\"删除成功\",\"rs\":{}}");
		View mine = rows.getAdapter().getView(0, null, rows);
		assertTrue(texts(mine).contains("周末就去"));
		mine.findViewById(R.id.delete).performClick();
		// settle rather than waitFor, since no condition marks the end of the delete and the
		// failed reload.
		settle();
		scroll(rows);
		assertEquals(0, rows.getCount());
	}

	@Test
	public void videoDetailsPlayLikeCommentAndFavourite() throws Exception {
		login("13900000009");
		TabVideoIndexActivity tab = (TabVideoIndexActivity) NewsTest.tabOfHub(1);
		waitFor(() -> texts(tab).contains("300次"));
		// Page 2 of the video pager, whose list is expected to hold two rows.
		AbsListView enjoy = page(tab, R.id.tab_video_pager, 2, R.id.pull_refresh_video_list);
		waitFor(() -> enjoy.getCount() == 2);
		tapRow(enjoy, 0);
		Intent i = started(tab);
		assertEquals("VideoDetailActivity", screen(i));
		VideoDetailActivity video = open(VideoDetailActivity.class, i);
		waitFor(() -> text(video, R.id.play_count).matches("播放 \\d+"));
		// substring(3) drops "播放 " (two characters and a space), so "播放 57" gives 57, and one tap
		// on play must show 58.
		int plays = Integer.parseInt(text(video, R.id.play_count).substring(3));
		assertEquals("世锦赛自由滑", text(video, R.id.title));
		video.findViewById(R.id.play_id).performClick();
		waitFor(() -> text(video, R.id.play_count).equals("播放 " + (plays + 1)));
		video.findViewById(R.id.upvote_id).performClick();
		waitFor(() -> text(video, R.id.upvote_id).startsWith("已点赞"));
		comment(video, "太精彩了");
		waitFor(() -> text(video, R.id.comment_text).contains("太精彩了"));
		video.findViewById(R.id.collect_id).performClick();
		waitFor(() -> text(video, R.id.collect_id).equals("已收藏"));
		// The stored favourite records enjoy_type "1" for the video opened from this page.
		assertEquals("1", server.rows("collects").get(0).s("enjoy_type"));

		video.findViewById(R.id.all_comment_id).performClick();
		CommentVideoListActivity all = open(CommentVideoListActivity.class, started(video));
		AbsListView rows = list(all, R.id.pull_refresh_comment_list);
		waitFor(() -> rows.getCount() == 2);
		View mine = rows.getAdapter().getView(0, null, rows);
		assertTrue(texts(mine).contains("太精彩了"));
		mine.findViewById(R.id.delete).performClick();
		// The comment list held 2 rows; deleting this user's comment leaves 1.
		waitFor(() -> rows.getCount() == 1);
	}

	@Test
	public void allCommentsOfAVideoWhenTheServerIsInTrouble() throws Exception {
		String auth = "uid=" + login("13900000001").getString("id") + "&token=" + prefs().getString("token", "");
		// Posts 第1条 to 第8条 in order; the check further down expects 第8条, the newest, on the top
		// row.
		for (int k = 1; k <= 8; k++)
			post("/api/video/comment", auth + "&video_id=1&content=" + enc("第" + k + "条"));
		// This screen reads the video id from "video_id", where the article list reads "id".
		CommentVideoListActivity all = open(CommentVideoListActivity.class, new Intent().putExtra("video_id", "1").putExtra("title", "冬奥精彩回顾"));
		AbsListView rows = list(all, R.id.pull_refresh_comment_list);
		waitFor(() -> rows.getCount() == 10);
		troubledServer("/api/video/getComments", BUSY);
		pull(rows, true);
		assertEquals("服务器忙", ShadowToast.getTextOfLatestToast());
		assertFalse(refreshing(rows));
		scroll(rows);
		assertEquals(0, rows.getCount());
		backToServer();
		pull(rows, true);
		assertEquals(10, rows.getCount());
		// the user deletes a comment of theirs, and the list it reloads fails to come
		troubledServer("/api/video/delComment", "{\"code\":\"0\",\"msg\":\"删除成功\",\"rs\":{}}");
		View mine = rows.getAdapter().getView(0, null, rows);
		assertTrue(texts(mine).contains("第8条"));
		mine.findViewById(R.id.delete).performClick();
		settle();
		scroll(rows);
		assertEquals(0, rows.getCount());
	}

	@Test
	public void favouritesOpenByTypeAndSwipeToDeleteTheRowShown() throws Exception {
		login("13900000002");
		String auth = "uid=" + prefs().getString("user_id", "") + "&token=" + prefs().getString("token", "");
		// Four favourites of types 1, 2, 2 and 3; the two of type 2 differ only in enjoy_type, and
		// each is expected to open a different screen.
		post("/api/collect/add", auth + "&type=1&source_id=1");
		post("/api/collect/add", auth + "&type=2&source_id=1&enjoy_type=2");
		post("/api/collect/add", auth + "&type=2&source_id=9&enjoy_type=1");
		post("/api/collect/add", auth + "&type=3&source_id=1");
		android.app.Activity me = NewsTest.tabOfHub(3);
		me.findViewById(R.id.collection_out).performClick();
		MyCollection mine = open(MyCollection.class, started(me));
		AbsListView rows = list(mine, R.id.pull_refresh_collection);
		// a list view counts the pull header and footer too
		waitFor(() -> rows.getCount() == 4 + 2);
		assertTrue(texts(mine).contains("冬季滑冰嘉年华"));
		String[] screens = { "HotAcitivityNewDetailActivity", "VideoDetailActivity", "VideoTeachActivity", "CommontInfoDetailActivity" };
		for (int k = 0; k < 4; k++) {
			// Position k + 1 skips the pull header at position 0.
			tapRow(rows, k + 1);
			assertEquals(screens[k], screen(started(mine)));
		}
		// another device adds a favourite; a pull down shows it on top, and deleting the top row deletes it
		post("/api/collect/add", auth + "&type=1&source_id=2");
		// The list is brought back to its start so the downward drag reloads it rather than
		// scrolling.
		NewsTest.scrollTo(rows, 0);
		pull(rows, true);
		assertEquals(5 + 2, rows.getCount());
		// The first data row's child index is the header count minus the first visible position;
		// for example, with one header and position 0 visible, that is child 1.
		View top = rows.getChildAt(((ListView) rows).getHeaderViewsCount() - rows.getFirstVisiblePosition());
		assertTrue(texts(top).contains("青少年花滑比赛报名启动"));
		((SwipeLayout) top.findViewById(R.id.swipe)).open();
		top.findViewById(R.id.tv_delete).performClick();
		waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		// After a successful delete the screen finishes. The server keeps 4 rows and none is the
		// type 1 favourite for source 2, which shows the row deleted was the one shown on top.
		assertTrue(mine.isFinishing());
		assertEquals(4, server.rows("collects").size());
		assertTrue(server.rows("collects").stream().noneMatch(c -> c.s("type").equals("1") && c.s("source_id").equals("2")));
	}

	@Test
	public void favouritesWhenTheServerIsInTrouble() throws Exception {
		String auth = "uid=" + login("13900000002").getString("id") + "&token=" + prefs().getString("token", "");
		post("/api/collect/add", auth + "&type=1&source_id=1");
		MyCollection mine = open(MyCollection.class);
		AbsListView rows = list(mine, R.id.pull_refresh_collection);
		// a list view counts the pull header and footer too
		waitFor(() -> rows.getCount() == 1 + 2);
		// Only the list path answers BUSY, so the pull down gets the busy message and stops its
		// spinner.
		troubledServer("/api/collect/list", BUSY);
		pull(rows, true);
		assertEquals("服务器忙", ShadowToast.getTextOfLatestToast());
		assertFalse(refreshing(rows));
		backToServer();
		pull(rows, true);
		assertEquals(1 + 2, rows.getCount());
	}
}
