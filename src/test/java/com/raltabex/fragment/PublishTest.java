/*
 * Publishes posts through the composer on MainActivity's 发帖 tab, through MyShareActivity and
 * through a game's GameInvitationActivity, then checks what the test server stored and what the
 * feed and local cache show. A post is cached as sending (3) at once, replaced by a sent row (1)
 * on success or left as failed (2) when the upload fails, and a failed post can be resent from its
 * feed row. Each test logs in a fresh phone number first; the helpers read the newest feed's list,
 * its top post and its top row.
 */
package com.raltabex.fragment;

import static com.raltabex.testing.Ui.start;
import static com.raltabex.testing.Ui.text;
import static com.raltabex.testing.Ui.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raltabex.bean.GameInfo;
import com.raltabex.bean.PostInfo;
import com.raltabex.db.CachePostsHelper;
import com.raltabex.iFishMania.FishWayActivity;
import com.raltabex.iFishMania.GameInvitationActivity;
import com.raltabex.iFishMania.GameRunActivity;
import com.raltabex.iFishMania.MainActivity;
import com.raltabex.iFishMania.MyShareActivity;
import com.raltabex.iFishMania.R;
import com.raltabex.iFishMania.SelectEquipActivity;
import com.raltabex.server.FishServer;
import com.raltabex.testing.Server;
import com.raltabex.testing.Ui;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 发帖: the 发帖 tab, failure and resend, a post in a game, the composer as MyShareActivity. */
@RunWith(RobolectricTestRunner.class)
public class PublishTest {
	private final Context app = RuntimeEnvironment.getApplication();
	private String phone;

	@Before
	public void login() {
		phone = Ui.phone("137");
		// The nickname uses the phone number's tail so each test's user is distinct.
		Server.register(phone, "发帖人" + phone.substring(7));
		Ui.login(phone);
	}

	@Test
	public void publishWithPictureShowsAtTopOfNewest() throws Exception {
		MainActivity main = composer();
		String text = "今天爆护" + phone;
		type(main, R.id.et_share_content, text);
		type(main, R.id.tv_share_address, "东湖");
		// 钓法: FishWayActivity for a result
		main.findViewById(R.id.rl_share_method).performClick();
		// The method picker is opened for a result; its intent is replayed into a real
		// FishWayActivity.
		Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
		FishWayActivity way = start(FishWayActivity.class, pick);
		ListView lv = (ListView) way.findViewById(R.id.lv);
		Server.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
		lv.performItemClick(null, 0, 0);
		String wayName = shadowOf(way).getResultIntent().getStringExtra("fishName");
		// The picked name is fed back as MainActivity's result and shows in the method field.
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, shadowOf(way).getResultIntent());
		assertEquals(wayName, text(main, R.id.tv_share_method));
		// a picture from the album: the add cell, then 从相册选择
		File png = Ui.png(app.getCacheDir(), 40, 30);
		GridView photos = (GridView) main.findViewById(R.id.share_photo);
		// Position 0 of the empty grid is the add cell, which opens the popup with the album
		// choice.
		photos.performItemClick(null, 0, 0);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.item_popupwindows_Photo).performClick();
		ShadowActivity.IntentForResult album = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, album.intent.getAction());
		shadowOf(main).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		// After one picture the grid holds two cells.
		assertEquals(2, photos.getAdapter().getCount());

		main.findViewById(R.id.tv_myshare_share).performClick();
		// stored first as sending (3)
		assertEquals(text, ((PostInfo) new CachePostsHelper(app).getCacheFailurePostInfo("ispostsuccess", "3").get(0)).getContent());
		// Waits for the server to store the post and for the feed's top post to show it as sent.
		Server.waitFor(() -> stored(text) != null && top(main) != null && text.equals(top(main).getContent()) && top(main).isPostSuccess() == 1);
		FishServer.Post p = stored(text);
		assertEquals("东湖", p.f.get("location"));
		assertEquals(wayName, p.f.get("fishWayName"));
		// With no type chosen in this composer, the post goes up as 钓点贴.
		assertEquals("钓点贴", p.f.get("type"));
		// The uploaded file's bytes equal the picked image.
		assertTrue(Arrays.equals(Files.readAllBytes(png.toPath()), Server.get().files.get(p.f.get("picPath"))));
		// Once sent, the cached row for that createTime is gone.
		assertTrue(new CachePostsHelper(app).getCacheOnePostInfo(top(main).getCreateTime()).isEmpty());
	}

	@Test
	public void resendOfFailedPostTurnsItSent() throws Exception {
		MyShareActivity share = start(MyShareActivity.class, null);
		String text = "断网时发的" + phone;
		type(share, R.id.et_share_content, text);
		type(share, R.id.tv_share_address, "西湖");
		// The click runs while the server is down, so the upload fails and the post is cached with
		// state 2.
		Server.down(() -> share.findViewById(R.id.tv_myshare_share).performClick()); // the upload gets a 404
		Server.waitFor(() -> new CachePostsHelper(app).getCacheFailurePostInfo("ispostsuccess", "2").size() == 1);
		// the feed shows it on top with 重发
		MainActivity main = start(MainActivity.class, null);
		// The feed shows the failed post on top with its resend button.
		Server.waitFor(() -> top(main) != null && text.equals(top(main).getContent()) && top(main).isPostSuccess() == 2);
		assertEquals(View.VISIBLE, topRow(main).findViewById(R.id.tv_resend).getVisibility());

		// A resend while the server is still down must still close the loading dialog.
		Server.down(() -> topRow(main).findViewById(R.id.tv_resend).performClick()); // 重发也失败: 加载框关掉
		Server.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		// 重发失败后重取帖子的那张表不显示: 收广播的只有窗口里列表的适配器
		Set<Object> shown = new HashSet<>();
		adapters(main.getWindow().getDecorView(), shown);
		for (Object r : shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("HandleResendResultBroadCast"))) {
			// Each receiver is an inner class, so this$0 is the adapter that registered it, and it
			// must belong to a list in the window.
			Field adapter = r.getClass().getDeclaredField("this$0");
			adapter.setAccessible(true);
			assertTrue(shown.contains(adapter.get(r)));
		}
		topRow(main).findViewById(R.id.tv_resend).performClick();
		// A successful resend replaces the top post with a sent one and clears the failed cache
		// row.
		Server.waitFor(() -> stored(text) != null && text.equals(top(main).getContent()) && top(main).isPostSuccess() == 1);
		assertTrue(new CachePostsHelper(app).getCacheFailurePostInfo("ispostsuccess", "2").isEmpty());
		assertEquals(View.GONE, topRow(main).findViewById(R.id.tv_resend).getVisibility());
	}

	@Test
	public void gamePostCarriesGameIdAndShowsInGameList() throws Exception {
		// The game's window is wide enough to be running whenever the test runs.
		String gameId = String.valueOf(Server.call("/game/game-info!saveGame.action", "phonenum", phone, "title", "周末赛",
				"startTime", "2000-01-01 00:00:00", "endTime", "2999-01-01 00:00:00").getLong("gameId"));
		GameInfo g = new GameInfo();
		g.setId(gameId);
		Bundle b = new Bundle();
		b.putSerializable("info", g);
		// GameRunActivity receives the game through the serialized GameInfo extra.
		GameRunActivity run = start(GameRunActivity.class, new Intent(app, GameRunActivity.class).putExtras(b));
		run.findViewById(R.id.game_add).performClick();
		Intent i = shadowOf(run).getNextStartedActivityForResult().intent;
		GameInvitationActivity post = start(GameInvitationActivity.class, i);
		String text = "比赛里钓到一条" + phone;
		type(post, R.id.et_share_content, text);
		type(post, R.id.tv_share_address, "南湖");
		post.findViewById(R.id.tv_myshare_share).performClick();
		// The composer finishes only after the server accepts the post.
		Server.waitFor(() -> post.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(post).getResultCode());
		// The stored post carries the game's id.
		assertEquals(gameId, String.valueOf(stored(text).gameId));
		// Handing the result back makes the game's list reload, and its first row shows the new
		// post.
		shadowOf(run).receiveResult(i, Activity.RESULT_OK, null);
		ListView lv = (ListView) run.findViewById(R.id.lv_consult);
		Server.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0 && text.equals(content(lv.getAdapter().getView(0, null, lv))));
	}

	@Test
	public void refusedGamePostShowsTheServersReason() {
		// An id the server has no game for makes the post be refused.
		GameInvitationActivity post = start(GameInvitationActivity.class, new Intent(app, GameInvitationActivity.class).putExtra("gameId", "999999999"));
		type(post, R.id.et_share_content, "比赛没了" + phone);
		type(post, R.id.tv_share_address, "南湖");
		post.findViewById(R.id.tv_myshare_share).performClick();
		// The server's reason is shown as the toast text.
		Server.waitFor(() -> "比赛不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!post.isFinishing() && stored("比赛没了" + phone) == null);
	}

	@Test
	public void myShareActivityHostsTheComposer() throws Exception {
		Server.call("/user/equipment!saveEquipment.action", "phonenum", phone, "content", "碳素竿 5.4米");
		MyShareActivity share = start(MyShareActivity.class, null);
		// 装备: SelectEquipActivity for a result
		share.findViewById(R.id.rl_share_equip).performClick();
		// The equipment picker is opened for a result; its intent is replayed into a real
		// SelectEquipActivity.
		Intent pick = shadowOf(share).getNextStartedActivityForResult().intent;
		SelectEquipActivity sel = start(SelectEquipActivity.class, pick);
		ListView lv = (ListView) sel.findViewById(R.id.lv_equip_display);
		Server.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
		lv.performItemClick(null, 0, 0);
		sel.findViewById(R.id.tv_positive).performClick();
		Server.waitFor(() -> sel.isFinishing());
		shadowOf(share).receiveResult(pick, Activity.RESULT_OK, shadowOf(sel).getResultIntent());
		assertEquals("碳素竿 5.4米", text(share, R.id.tv_share_equip));
		String text = "其他贴" + phone;
		type(share, R.id.et_share_content, text);
		type(share, R.id.tv_share_address, "北湖");
		// Chooses the other type, which the server stores as 其他贴.
		share.findViewById(R.id.rb_myshare_other).performClick();
		share.findViewById(R.id.tv_myshare_share).performClick();
		// MyShareActivity finishes right after the click, before the upload completes.
		assertTrue(share.isFinishing());
		// Success is when the server has the post and no cached row for this phone number remains.
		Server.waitFor(() -> stored(text) != null && new CachePostsHelper(app).getCacheFailurePostInfo("phonenum", phone).isEmpty());
		FishServer.Post p = stored(text);
		assertEquals("其他贴", p.f.get("type"));
		assertEquals("碳素竿 5.4米", p.f.get("equipmentName"));
		// With no picture the stored picPath is an empty string.
		assertEquals("", p.f.get("picPath"));
	}

	@Test
	public void emptyTextOrMissingLocationIsRefused() {
		MyShareActivity share = start(MyShareActivity.class, null);
		type(share, R.id.tv_share_address, "东湖");
		share.findViewById(R.id.tv_myshare_share).performClick();
		// Empty content is refused first, before the location is checked.
		assertEquals(app.getString(R.string.content_is_null), ShadowToast.getTextOfLatestToast());
		type(share, R.id.et_share_content, "没写位置" + phone);
		type(share, R.id.tv_share_address, "");
		share.findViewById(R.id.tv_myshare_share).performClick();
		assertEquals(app.getString(R.string.location_is_null), ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idle();
		// Neither refusal finishes the activity or reaches the server.
		assertTrue(!share.isFinishing() && stored("没写位置" + phone) == null);
		// Refused posts are not written to the local cache either.
		assertTrue(new CachePostsHelper(app).getCacheFailurePostInfo("phonenum", phone).isEmpty());
	}

	/** MainActivity with its feed loaded, switched to the 发帖 tab. */
	private MainActivity composer() {
		MainActivity main = start(MainActivity.class, null);
		// Waits for the feed and its adapter before switching to tab 2, the composer.
		Server.waitFor(() -> feed(main.getWindow().getDecorView()) != null && adapterOf(main) != null);
		((TabWidget) main.findViewById(android.R.id.tabs)).getChildTabViewAt(2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	private FishServer.Post stored(String content) {
		// Walks a copy of the server's post list, so a post added during the loop does not change
		// the list being walked.
		for (FishServer.Post p : new ArrayList<>(Server.get().posts)) if (content.equals(p.f.get("content"))) return p;
		return null;
	}

	private static String content(View row) {
		return ((TextView) row.findViewById(R.id.news_item_content)).getText().toString();
	}

	/** The visible 最新 list. */
	private static ListView feed(View v) {
		PullToRefreshListView p = Ui.feed(v);
		return p == null ? null : (ListView) p.getChildAt(0);
	}

	private static ListAdapter adapterOf(Activity a) {
		ListView l = feed(a.getWindow().getDecorView());
		return l == null ? null : l.getAdapter();
	}

	private static PostInfo top(Activity a) {
		ListView l = feed(a.getWindow().getDecorView());
		// Null when there is no list, no adapter, or only header rows; otherwise the first item
		// after the headers.
		return l == null || l.getAdapter() == null || l.getAdapter().getCount() <= l.getHeaderViewsCount() ? null
				: (PostInfo) l.getAdapter().getItem(l.getHeaderViewsCount());
	}

	private static void adapters(View v, Set<Object> into) {
		if (v instanceof ListView) {
			ListAdapter a = ((ListView) v).getAdapter();
			// Header-wrapped adapters are unwrapped so they compare with the receivers' outer
			// instances.
			into.add(a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a);
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) adapters(((ViewGroup) v).getChildAt(i), into);
	}

	private static View topRow(Activity a) {
		ListView l = feed(a.getWindow().getDecorView());
		// Builds a fresh view for the first row after the headers; it needs a list with an
		// adapter.
		return l.getAdapter().getView(l.getHeaderViewsCount(), null, l);
	}
}
