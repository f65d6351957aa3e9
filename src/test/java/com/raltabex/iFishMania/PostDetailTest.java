/*
 * Exercises one post end to end against the Server test backend. Users, posts, comments and
 * sponsors are seeded through Server.call or the multipart upload helper, a user is signed in with
 * login, and MainActivity is started until the post's row appears in the 最新 feed. The tests then
 * click rows, popups and dialogs and check both the screens and what the server reports for that
 * post afterwards. Under Robolectric a click that starts an activity only records an Intent, so
 * each test starts the next screen itself from getNextStartedActivity, and feeds results back by
 * hand where the detail expects one.
 */
package com.raltabex.iFishMania;

import static com.raltabex.testing.Ui.login;
import static com.raltabex.testing.Ui.phone;
import static com.raltabex.testing.Ui.receivers;
import static com.raltabex.testing.Ui.start;
import static com.raltabex.testing.Ui.text;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raltabex.bean.PostInfo;
import com.raltabex.db.CachePostsHelper;
import com.raltabex.testing.Server;
import com.raltabex.testing.Ui;

import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A post: opened from the feed, commented and replied to, praised, favourited, reposted, shared, deleted. */
@RunWith(RobolectricTestRunner.class)
public class PostDetailTest {
	/**
	 * The application context, used for CachePostsHelper and for intents built by hand.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void openAPostFromTheFeed() throws Exception {
		// a writes the post; b reads it and is the one signed in.
		String a = phone("136"), b = phone("135");
		Server.register(a, "台钓阿强" + a);
		Server.register(b, "看帖人" + b);
		// A sponsor registered for a gives the detail's sponsor grid the single cell counted
		// below.
		Server.call("/user/sponsor!saveSponsor.action", "phonenum", a, "name", "渔具店", "address", "shop.example", "pic", "s.png");
		String text = "大坝钓点" + a;
		// upload sends three picture parts and the extra fields as multipart. The detail later
		// shows quantity, fishLength, fishQuantity and quanFingerling in the order joined below.
		String id = upload(a, text, 3, "type", "钓点贴", "quantity", "5", "fishLength", "30", "fishQuantity", "2.5", "quanFingerling", "3");
		// This builds one thread: b comments, a replies under that comment id, and b replies again
		// under the same id. So the detail has one top-level comment with two replies, and again
		// is the second reply's id.
		String c = Server.call("/posts/posts-comment!saveComment.action", "postsId", id, "phonenum", b, "comment", "好地方").getString("commentId");
		Server.call("/posts/posts-comment!saveComment.action", "postsId", id, "phonenum", a, "comment", "谢谢", "commentId", c);
		String again = Server.call("/posts/posts-comment!saveComment.action", "postsId", id, "phonenum", b, "comment", "几点去", "commentId", c).getString("commentId");
		login(b);

		MainActivity main = start(MainActivity.class, null);
		ListView lv = shown(main, text);
		// The row's picture layout has one child per uploaded picture.
		assertEquals(3, ((ViewGroup) row(lv, text).findViewById(R.id.iv_ngrid_layout)).getChildCount());
		InvitationInfoActivity detail = open(main, lv, text);
		ListView comments = (ListView) detail.findViewById(R.id.lv_invitation_comment);
		// Waiting for exactly one top-level entry shows that the two replies were nested under the
		// comment rather than listed beside it.
		Server.waitFor(() -> comments.getAdapter() != null && comments.getAdapter().getCount() == 1);
		assertEquals(text, text(detail, R.id.news_item_content));
		// Joining the four fields with "|" checks them in one assertion; the leading space and the
		// units come from how the detail formats each value.
		assertEquals(" 5| 30厘米| 2.5千克|3", text(detail, R.id.max_count) + "|" + text(detail, R.id.max_lenth) + "|"
				+ text(detail, R.id.max_quantity) + "|" + text(detail, R.id.max_quantity_ingerling));
		assertEquals(1, ((GridView) detail.findViewById(R.id.news_item_gv)).getAdapter().getCount()); // 赞助商
		View thread = comments.getAdapter().getView(0, null, comments);
		assertEquals("好地方", ((TextView) thread.findViewById(R.id.comment_content)).getText().toString());
		ListView replies = (ListView) thread.findViewById(R.id.comment_lv);
		assertEquals("谢谢", ((TextView) replies.getAdapter().getView(0, null, replies).findViewById(R.id.comment2_content)).getText().toString());
		// Position 1 of the reply list is the second reply, so the CommentActivity it starts must
		// carry that reply's commentId, not the thread's.
		replies.performItemClick(null, 1, 1); // 回复第二条回复
		assertEquals(again, shadowOf(detail).getNextStartedActivity().getStringExtra("commentId"));

		// Counts the registered CommentBroadCast receivers, then takes a second detail through
		// setup, pause, stop and destroy. An unchanged count afterwards shows that the receiver
		// registered during setup is unregistered again.
		long receivers = receivers(InvitationInfoActivity.CommentBroadCast.class); // closing the detail lets go of its receiver
		Robolectric.buildActivity(InvitationInfoActivity.class, detail.getIntent()).setup().pause().stop().destroy();
		assertEquals(receivers, receivers(InvitationInfoActivity.CommentBroadCast.class));

		// Uses the first detail, which is still alive. Tapping picture 1 must open the pager at
		// index 1 with all three URLs.
		ViewGroup pictures = (ViewGroup) detail.findViewById(R.id.iv_ngrid_layout);
		assertEquals(3, pictures.getChildCount());
		pictures.getChildAt(1).performClick();
		Intent big = shadowOf(detail).getNextStartedActivity();
		assertEquals(ImagePagerActivity.class.getName(), big.getComponent().getClassName());
		assertEquals(1, big.getIntExtra("image_index", -1));
		assertEquals(3, big.getStringArrayExtra("image_urls").length);
	}

	@Test
	public void commentFromTheFeedAndReplyOnTheDetail() throws Exception {
		String a = phone("136"), b = phone("135");
		Server.register(a, "台钓阿强" + a);
		Server.register(b, "评论人" + b);
		String text = "水库夜钓" + a;
		String id = save(a, text);
		login(b);
		// A controller is kept instead of using start, so MainActivity can be paused and resumed
		// around the comment screen, as it would be when returning to it.
		ActivityController<MainActivity> mc = Robolectric.buildActivity(MainActivity.class).setup();
		ListView lv = shown(mc.get(), text);

		// The row's comment button starts CommentActivity. After the comment is sent and
		// MainActivity resumes, the row's count must read (1) without the feed being reopened.
		row(lv, text).findViewById(R.id.layout_comment).performClick();
		mc.pause();
		send(shadowOf(mc.get()).getNextStartedActivity(), "鱼真大");
		mc.resume();
		Server.waitFor(() -> "(1)".equals(((TextView) row(lv, text).findViewById(R.id.news_item_commentcount)).getText().toString()));

		InvitationInfoActivity detail = open(mc.get(), lv, text);
		ListView comments = (ListView) detail.findViewById(R.id.lv_invitation_comment);
		Server.waitFor(() -> comments.getAdapter() != null && comments.getAdapter().getCount() == 1);
		assertEquals("(1)", text(detail, R.id.tv_comment));
		detail.findViewById(R.id.comment_invitation).performClick();
		Intent asked = shadowOf(detail).getNextStartedActivity();
		CommentActivity comment = send(asked, "在哪个水库");
		// Robolectric does not deliver results between activities by itself, so the comment
		// screen's result code and intent are handed to the detail, whose result handling
		// refreshes the list.
		shadowOf(detail).receiveResult(asked, shadowOf(comment).getResultCode(), shadowOf(comment).getResultIntent());
		Server.waitFor(() -> comments.getAdapter().getCount() == 2);
		assertEquals("(2)", text(detail, R.id.tv_comment));

		// The newer top-level comment is listed first, so position 1 is the earlier 鱼真大. Clicking
		// its parent view starts a reply to it.
		comments.getAdapter().getView(1, null, comments).findViewById(R.id.comment_parent).performClick(); // 回复 "鱼真大"
		send(shadowOf(detail).getNextStartedActivity(), "不告诉你");
		// tv_comment counts replies as well, reaching (3), while the server's top-level list below
		// still holds two entries.
		Server.waitFor(() -> "(3)".equals(text(detail, R.id.tv_comment)) && replies(comments, 1) != null);
		assertEquals("不告诉你", ((TextView) replies(comments, 1).getAdapter().getView(0, null, replies(comments, 1)).findViewById(R.id.comment2_content)).getText().toString());
		assertEquals(2, Server.call("/posts/posts-comment!getPostsComment.action", "postsId", id).getJSONArray("info").length());
	}

	@Test
	public void praiseAndFavouriteFromTheRowAndTheDetail() throws Exception {
		String a = phone("136"), b = phone("135");
		Server.register(a, "台钓阿强" + a);
		Server.register(b, "点赞人" + b);
		String text = "野河翘嘴" + a, other = "水库白条" + a;
		// A second post by the same author, used to check that one row's popup does not carry
		// another row's favourite state.
		save(a, other);
		String id = save(a, text);
		login(b);
		MainActivity main = start(MainActivity.class, null);
		ListView lv = shown(main, text);

		row(lv, text).findViewById(R.id.layout_praise).performClick();
		Server.waitFor(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
		// After the toast, settle gives the row time to redraw before its count and icon are read.
		settle();
		assertEquals("(1)", ((TextView) row(lv, text).findViewById(R.id.news_item_praiseCount)).getText().toString());
		assertEquals(R.drawable.zan_pressed, shadowOf(((ImageView) row(lv, text).findViewById(R.id.img_zans)).getDrawable()).getCreatedFromResId());
		assertEquals("Y", seen(id, b, "postsPraise"));
		// popup returns the label shown before the click: 收藏 means not yet collected, and clicking
		// it collects.
		assertEquals("收藏", popup(row(lv, text), R.id.layout_news_transmit, R.id.main_pop_collect));
		Server.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("Y", seen(id, b, "postsCollect"));
		settle();
		// The other post's popup must still offer 收藏, and text's popup must now offer 取消收藏, which
		// uncollects.
		row(lv, other).findViewById(R.id.layout_news_transmit).performClick(); // each row's popup follows its own post
		assertEquals("收藏", ((TextView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.main_pop_collect_tv)).getText().toString());
		assertEquals("取消收藏", popup(row(lv, text), R.id.layout_news_transmit, R.id.main_pop_collect));
		Server.waitFor(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("N", seen(id, b, "postsCollect"));

		InvitationInfoActivity detail = open(main, lv, text);
		assertEquals("(1)", text(detail, R.id.tv_zan));
		// The click runs while the server fails. The count must end at (1) again instead of
		// keeping a change the server never stored.
		Server.down(() -> detail.findViewById(R.id.zan_invitation).performClick()); // a failed praise is taken back
		Server.waitFor(() -> "(1)".equals(text(detail, R.id.tv_zan)));
		// With the server back, the same button removes the praise b made earlier from the row.
		detail.findViewById(R.id.zan_invitation).performClick();
		Server.waitFor(() -> "已取消点赞".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("(0)", text(detail, R.id.tv_zan));
		assertEquals("N", seen(id, b, "postsPraise"));
		assertEquals("收藏", popup(detail.getWindow().getDecorView(), R.id.zhuanfa_invitation, R.id.main_pop_collect));
		Server.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("Y", seen(id, b, "postsCollect"));
		settle();
		// The detail's share grid uses the same cells as the row's: cell 4 shows the xinlang
		// drawable and this label.
		assertEquals("新浪微博", cell(shareGrid(detail.getWindow().getDecorView(), R.id.zhuanfa_invitation), 4, R.drawable.xinlang));
	}

	@Test
	public void repostInsideAndShareOutside() throws Exception {
		String a = phone("136"), b = phone("135");
		Server.register(a, "台钓阿强" + a);
		Server.register(b, "转发人" + b);
		String text = "溪流马口" + a;
		String id = save(a, text);
		login(b);
		MainActivity main = start(MainActivity.class, null);
		ListView lv = shown(main, text);

		// main_pop_ie opens the post in a browser. Its started intent's data must be the server's
		// share page for this id.
		popup(row(lv, text), R.id.layout_news_transmit, R.id.main_pop_ie); // 浏览器打开
		Server.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		assertEquals(Server.get().baseUrl() + "/share/" + id + ".html", shadowOf(main).getNextStartedActivity().getDataString());
		GridView grid = shareGrid(row(lv, text), R.id.layout_news_transmit);
		assertEquals("新浪微博", cell(grid, 4, R.drawable.xinlang));
		// Cell 1 is a share target that cannot complete in the test environment, so the app
		// reports the failure with a toast.
		grid.performItemClick(null, 1, 1); // 微信好友: the stand-in can't share
		Server.waitFor(() -> "分享失败".equals(ShadowToast.getTextOfLatestToast()));

		// Cell 0 reposts inside the app by starting ShareToHandFishActivity. Its intent si is
		// reused further down for a second, late attempt.
		shareGrid(row(lv, text), R.id.layout_news_transmit).performItemClick(null, 0, 0); // 本应用
		Server.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent si = shadowOf(main).getNextStartedActivity();
		ShareToHandFishActivity share = start(ShareToHandFishActivity.class, si);
		assertEquals("台钓阿强" + a + ": " + text, text(share, R.id.tv_share_author) + ": " + text(share, R.id.tv_share_content));
		EditText say = (EditText) share.findViewById(R.id.edit_share_your_monent_idear);
		say.setText("转给大家看");
		Server.unreachable(); // no network: the share fails and says so
		share.findViewById(R.id.btn_share).performClick();
		Server.waitFor(() -> "分享失败，请重新分享！".equals(ShadowToast.getTextOfLatestToast()));
		// After the failure the progress dialog must be closed, not left over the screen.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// The retry below is expected to succeed once Server.get() has been called again.
		Server.get();
		share.findViewById(R.id.btn_share).performClick();
		Server.waitFor(share::isFinishing);
		assertEquals("分享成功！", ShadowToast.getTextOfLatestToast());
		// The newest single post of type 0 must be b's repost, pointing at the original id and
		// carrying the typed text.
		JSONObject repost = Server.call("/posts/posts-info!getPostsInfo.action", "postType", "0", "size", "1").getJSONArray("postsInfo").getJSONObject(0);
		assertEquals(b + " " + id + " 转给大家看", repost.getString("phonenum") + " " + repost.getString("originalPostsId") + " " + repost.getString("shareContent"));
		// The repost shows as feed row 1, whose share-author line joins the original author's name
		// and b's words with two spaces.
		Server.waitFor(() -> feed(main).getChildCount() > 1 && ("分享自台钓阿强" + a + "  转给大家看").equals(
				((TextView) feed(main).getChildAt(1).findViewById(R.id.news_item_shareauthor)).getText().toString()));

		// the post deleted meanwhile: the server refuses and the screen says so
		ShareToHandFishActivity late = start(ShareToHandFishActivity.class, si);
		// The original is deleted after the screen opened but before share is pressed, so the
		// server refuses the repost and the screen stays open.
		Server.call("/posts/posts-info!deletePosts.action", "postsId", id, "phonenum", a);
		late.findViewById(R.id.btn_share).performClick();
		Server.waitFor(() -> "分享失败，请重新分享！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(late.isFinishing());
	}

	@Test
	public void deleteOwnPostsFromTheFeedAndTheDetail() throws Exception {
		String a = phone("136"), c = phone("137");
		Server.register(a, "台钓阿强" + a);
		Server.register(c, "别人" + c);
		// Eleven posts by c fill more than the first page, so the feed has a second page to pull
		// up to later.
		for (int i = 0; i < 11; i++) Server.call("/posts/posts-info!savePosts.action", "phonenum", c, "content", "台钓" + i + c, "fishWayName", "台钓");
		String first = "先删这条" + a, second = "再删这条" + a, unsent = "没发出去" + a;
		String firstId = save(a, first), secondId = save(a, second);
		// postSuccess 2 marks the post as failed to send. It lives only in the local cache, and
		// its createTime is the key that getCacheOnePostInfo looks it up by below.
		PostInfo failed = new PostInfo(); // 发送失败, 只在本地缓存里
		failed.setPostSuccess(2);
		failed.setCreateTime("2030-01-01 08:00:00");
		failed.setContent(unsent);
		failed.setPhonenum(a);
		failed.setOriginal("N");
		new CachePostsHelper(app).saveCachePostInfo(new ArrayList<Object>(Collections.singletonList(failed)));
		login(a);
		MainActivity main = start(MainActivity.class, null);
		ListView lv = shown(main, unsent);
		// With no pictures, the unsent post's detail hides the image layout.
		assertEquals(View.GONE, open(main, lv, unsent).findViewById(R.id.layout_images).getVisibility()); // 没有图片

		// Delete asks for confirmation. settle runs before confirm so the dialog exists, and after
		// it so the list has redrawn.
		row(lv, unsent).findViewById(R.id.tv_deletepost).performClick();
		settle();
		confirm();
		settle();
		assertNull(row(lv, unsent));
		// Looking up the same createTime returns nothing, so the local delete also cleared the
		// cache.
		assertEquals(0, new CachePostsHelper(app).getCacheOnePostInfo("2030-01-01 08:00:00").size());

		// Waits for both the row and the cache entry, so the delete below can be shown to remove
		// the post from both.
		Server.waitFor(() -> row(feed(main), second) != null && cached().contains(second));
		InvitationInfoActivity detail = open(main, feed(main), second); // 点整行
		assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_delete_post).getVisibility());
		detail.findViewById(R.id.tv_delete_post).performClick();
		confirm();
		// Only second may vanish: first must still be in the feed once the success toast shows.
		Server.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()) && row(feed(main), second) == null && row(feed(main), first) != null);
		assertEquals("帖子不存在", Server.call("/posts/posts-info!getPostsInfoById.action", "postsId", secondId).getString("resultMsg"));
		assertFalse(cached().contains(second));

		ListView all = feed(main); // 上拉到第二页再删: 从第一页重新加载
		// Selecting the last item and dragging the list's parent upward pulls up the next page;
		// more than 11 rows means page two arrived.
		all.setSelection(all.getCount() - 1);
		settle();
		Ui.drag((View) all.getParent(), 600, 100);
		Server.waitFor(() -> all.getAdapter().getCount() > 11);
		all.setSelection(0);
		settle();
		// Taps the original-post block rather than the whole row; that also starts the detail,
		// which is started by hand from the recorded intent.
		row(feed(main), first).findViewById(R.id.linearlayout_originalPost).performClick(); // 点正文
		detail = start(InvitationInfoActivity.class, shadowOf(main).getNextStartedActivity());
		detail.findViewById(R.id.tv_delete_post).performClick();
		confirm();
		Server.waitFor(() -> "帖子不存在".equals(Server.call("/posts/posts-info!getPostsInfoById.action", "postsId", firstId).optString("resultMsg")));
		// After a delete from a two-page feed, the feed must show c's newest post 台钓10 again, as a
		// reload from page one would.
		Server.waitFor(() -> GamesTest.lists(feed(main), "台钓10" + c));
		// 其他页(台钓)的帖子还在
		assertEquals(3, Server.call("/posts/posts-info!getPostsInfo.action", "postType", "0", "fishWayName", "台钓", "size", "3").getJSONArray("postsInfo").length());
	}

	@Test
	public void signedOutEachAsksToLogInAndAnEmptyCommentIsNotSent() throws Exception {
		String a = phone("136");
		Server.register(a, "台钓阿强" + a);
		String text = "没登录看看" + a;
		String id = save(a, text);
		MainActivity main = start(MainActivity.class, null);
		ListView lv = shown(main, text);
		// Signed out, the praise, transmit and comment buttons on the row each start LoginActivity
		// instead of acting.
		for (int button : new int[] { R.id.layout_praise, R.id.layout_news_transmit, R.id.layout_comment }) {
			row(lv, text).findViewById(button).performClick();
			assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
		InvitationInfoActivity detail = open(main, lv, text);
		// The detail's three buttons behave the same way when signed out.
		for (int button : new int[] { R.id.zan_invitation, R.id.zhuanfa_invitation, R.id.comment_invitation }) {
			detail.findViewById(button).performClick();
			assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		}
		// praiseCount 0 and postsCollect N show that none of those clicks reached the server.
		assertEquals("0|N", seen(id, a, "praiseCount") + "|" + seen(id, a, "postsCollect"));

		login(a);
		// postsId and commentIndex are the extras this test gives to start CommentActivity
		// directly.
		Intent i = new Intent(app, CommentActivity.class).putExtra("postsId", id).putExtra("commentIndex", 1);
		CommentActivity comment = start(CommentActivity.class, i);
		// With an empty text box, finish sends nothing and the screen stays open.
		comment.findViewById(R.id.tv_conmment_finish).performClick();
		settle();
		assertFalse(comment.isFinishing());
		((EditText) comment.findViewById(R.id.edit_comment)).setText("这里水深多少");
		Server.down(() -> comment.findViewById(R.id.tv_conmment_finish).performClick()); // a failed send: the screen stays to send again
		Server.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertFalse(comment.isFinishing());
		// The failed send stored no comment on the server.
		assertEquals(0, Server.call("/posts/posts-comment!getPostsComment.action", "postsId", id).getJSONArray("info").length());
	}

	/** Opens the share popup with the button in v, clicks the item in the popup; returns the item's label before the click. */
	static String popup(View v, int button, int item) {
		v.findViewById(button).performClick();
		// The popup is read through the application's shadow because it is not a child of v. Its
		// collect label is read before the click, so the caller sees what was offered.
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		String label = ((TextView) pop.findViewById(R.id.main_pop_collect_tv)).getText().toString();
		pop.findViewById(item).performClick();
		return label;
	}

	/**
	 * Opens the share popup with the button in v and returns its grid, whose cells are share
	 * targets chosen by position.
	 */
	static GridView shareGrid(View v, int button) {
		v.findViewById(button).performClick();
		PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return (GridView) pw.getContentView().findViewById(R.id.main_pop_gv);
	}

	/** The label of share grid cell i, checking that it shows the picture. */
	static String cell(GridView grid, int i, int picture) {
		// Cell i is built fresh through the adapter, so it can be checked even if the grid has not
		// laid that cell out.
		View v = grid.getAdapter().getView(i, null, grid);
		assertEquals(picture, shadowOf(((ImageView) v.findViewById(R.id.main_pop_img)).getDrawable()).getCreatedFromResId());
		return ((TextView) v.findViewById(R.id.main_pop_tv)).getText().toString();
	}

	/**
	 * Presses the positive button of the latest AlertDialog, which the delete confirmations need.
	 */
	static void confirm() {
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/**
	 * The content of every post in the local cache, used to check that a delete reached the cache
	 * too.
	 */
	List<String> cached() {
		List<String> l = new ArrayList<>();
		for (Object p : new CachePostsHelper(app).getCachePostInfo()) l.add(((PostInfo) p).getContent());
		return l;
	}

	/**
	 * Ten rounds of idling the main looper with 50 ms sleeps between them, about half a second in
	 * all, so work handed back from other threads has time to reach the main thread and run.
	 */
	static void settle() throws InterruptedException {
		for (int i = 0; i < 10; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
	}

	/** Types text into the CommentActivity the intent starts and sends it; waits for the answer. */
	static CommentActivity send(Intent i, String text) {
		CommentActivity c = start(CommentActivity.class, i);
		((EditText) c.findViewById(R.id.edit_comment)).setText(text);
		c.findViewById(R.id.tv_conmment_finish).performClick();
		// Returns only once the comment screen finishes, which a successful send causes; a failed
		// send keeps it open, and the wait never ends.
		Server.waitFor(c::isFinishing);
		return c;
	}

	/** The reply list under comment thread i, once it has replies. */
	static ListView replies(ListView comments, int i) {
		ListView l = (ListView) comments.getAdapter().getView(i, null, comments).findViewById(R.id.comment_lv);
		// Null while the thread's reply list has no adapter, so waiting conditions can test
		// replies(...) != null.
		return l.getAdapter() == null ? null : l;
	}

	/** Taps the feed row of this post and starts the detail it asks for. */
	static InvitationInfoActivity open(MainActivity main, ListView lv, String text) {
		View r = row(lv, text);
		// The position is taken from the row view itself, so it stays right whatever rows sit
		// above it; the id argument is 0.
		lv.performItemClick(r, lv.getPositionForView(r), 0);
		return start(InvitationInfoActivity.class, shadowOf(main).getNextStartedActivity());
	}

	/** A field of the post as the server shows it to viewer. */
	static String seen(String id, String viewer, String key) throws Exception {
		// Passing the viewer's phonenum makes fields such as postsPraise and postsCollect refer to
		// that viewer's own praise and favourite.
		return Server.call("/posts/posts-info!getPostsInfoById.action", "postsId", id, "phonenum", viewer).getJSONObject("postsInfo").getString(key);
	}

	static String save(String phone, String text) throws Exception {
		return Server.call("/posts/posts-info!savePosts.action", "phonenum", phone, "content", text, "type", "渔获贴").getString("postsId");
	}

	/** The 最新 feed's list (the first page of its pager). */
	static ListView feed(MainActivity main) {
		PullToRefreshListView p = Ui.feed(main.getWindow().getDecorView());
		// The PullToRefreshListView's first child is its ListView. The result is null while no
		// feed exists, which row accepts.
		return p == null ? null : (ListView) p.getChildAt(0);
	}

	/** The feed's row on screen that shows this post text, or null. */
	static View row(ListView lv, String text) {
		// Only children currently laid out are searched, so a post scrolled off the list gives
		// null, as does a null lv.
		for (int i = 0; lv != null && i < lv.getChildCount(); i++) {
			TextView t = (TextView) lv.getChildAt(i).findViewById(R.id.news_item_content);
			if (t != null && text.equals(t.getText().toString())) return lv.getChildAt(i);
		}
		return null;
	}

	/** Waits until the 最新 feed shows the post; returns the feed's list. */
	static ListView shown(MainActivity main, String text) {
		Server.waitFor(() -> row(feed(main), text) != null);
		return feed(main);
	}

	/** Saves a post with pictures as the app's upload does (multipart); returns its id. */
	static String upload(String phone, String content, int pictures, String... more) throws Exception {
		// The body is built by hand: one form-data part per name/value pair, then one file part
		// per picture named pic0, pic1 and so on, with a short text body each, then the closing
		// boundary.
		String bd = "fishboundary";
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		// kv alternates name and value. more must have an even length, or kv.get(i + 1) throws for
		// the last name.
		List<String> kv = new ArrayList<>(Arrays.asList("phonenum", phone, "content", content));
		kv.addAll(Arrays.asList(more));
		for (int i = 0; i < kv.size(); i += 2) {
			o.write(("--" + bd + "\r\nContent-Disposition: form-data; name=\"" + kv.get(i) + "\"\r\n\r\n" + kv.get(i + 1) + "\r\n").getBytes(UTF_8));
		}
		for (int i = 0; i < pictures; i++) {
			o.write(("--" + bd + "\r\nContent-Disposition: form-data; name=\"pic" + i + "\"; filename=\"f" + i + ".png\"\r\n\r\npng" + i + "\r\n").getBytes(UTF_8));
		}
		o.write(("--" + bd + "--\r\n").getBytes(UTF_8));
		HttpURLConnection c = (HttpURLConnection) new URL(Server.get().baseUrl() + "/PostsUpload").openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + bd);
		c.getOutputStream().write(o.toByteArray());
		// The response body is JSON, and its postsId is the new post's id.
		return new JSONObject(new String(c.getInputStream().readAllBytes(), UTF_8)).getString("postsId");
	}
}
