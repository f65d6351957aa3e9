/*
 * Drives MainActivity's feed tab against the test server: paging by pulling up, reloading by
 * pulling down, the followed-posts badge, switching to the followed feed and a failing server. The
 * second test keeps a failed post in the local cache and checks it stays once on top through
 * paging, through the pager rebuilding its first page, and through deleting another post. rows
 * reads each list's text by building every adapter row, and Server.waitFor polls until background
 * loads settle.
 */
package com.raltabex.fragment;

import static com.raltabex.testing.Ui.drag;
import static com.raltabex.testing.Ui.feed;
import static com.raltabex.testing.Ui.find;
import static com.raltabex.testing.Ui.login;
import static com.raltabex.testing.Ui.phone;
import static com.raltabex.testing.Ui.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raltabex.bean.PostInfo;
import com.raltabex.db.CachePostsHelper;
import com.raltabex.iFishMania.InvitationInfoActivity;
import com.raltabex.iFishMania.MainActivity;
import com.raltabex.iFishMania.R;
import com.raltabex.testing.Server;
import com.raltabex.utils.PreferencesUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Browsing the 渔情 tab: the 最新 feed's pages, pull down, the new-posts count and the 关注 feed. */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {
	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void browseTheNewestAndTheFollowedFeed() {
		String a = phone("138"), b = phone("139");
		Server.register(a, "路亚老王" + a);
		Server.register(b, "看帖人" + b);
		// Twelve posts are two more than one page, so the next page has the remaining two.
		for (int i = 1; i <= 12; i++) post(a, i);
		Server.call("/user/attention!saveAttention.action", "phonenum", b, "attentionNum", a);
		login(b);
		// An early last visit makes every post of a count as new for the badge.
		PreferencesUtils.putString(app, "time", "2000-01-01 00:00:00"); // the last visit

		View w = start(MainActivity.class, null).getWindow().getDecorView();
		Server.waitFor(() -> feed(w) != null && rows(feed(w)).size() == 10);
		// The first page is the ten newest, 第12条 down to 第3条.
		assertEquals(mine(a, 12, 3), rows(feed(w)));
		TextView badge = (TextView) w.findViewById(R.id.attentionCount);
		Server.waitFor(() -> badge.getVisibility() == View.VISIBLE);
		assertEquals("12", badge.getText().toString());
		List<String> cached = new ArrayList<>();
		for (Object p : new CachePostsHelper(app).getCachePostInfo()) cached.add(((PostInfo) p).getContent());
		// Whatever the first page showed was also written to the local post cache.
		assertTrue(cached.containsAll(mine(a, 12, 3)));

		PullToRefreshListView list = feed(w);
		ListView lv = (ListView) list.getChildAt(0);
		// Scrolling to the last row first lets the upward drag start loading the next page.
		lv.setSelection(lv.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		drag(list, 600, 100); // 上拉到底: 下一页
		Server.waitFor(() -> rows(list).size() >= 12);
		// After the second page the first twelve rows are all of a's posts, newest first.
		assertEquals(mine(a, 12, 1), rows(list).subList(0, 12));

		post(a, 13);
		// Counts the resend-result receivers now, so the check after the reload shows the replaced
		// list did not leave one registered.
		int receivers = shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("HandleResendResultBroadCast")).size();
		lv.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		drag(list, 100, 600); // 下拉: 从第一页重新加载
		// A pull-down reload starts over from the first page, so only ten rows remain, headed by
		// the new post.
		Server.waitFor(() -> rows(list).size() == 10 && rows(list).get(0).equals("第13条" + a));
		assertEquals(receivers, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("HandleResendResultBroadCast")).size()); // 换下的列表不再收广播

		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Mobile data counts as connected here, and the followed feed still loads over it.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED)); // the 关注 feed loads over mobile data too
		w.findViewById(R.id.attention).performClick();
		// The followed feed is a different list object from the newest feed.
		Server.waitFor(() -> feed(w) != list && rows(feed(w)).size() > 0);
		// The followed feed's first page is the ten newest of a's thirteen posts, 第13条 down to
		// 第4条.
		assertEquals(mine(a, 13, 4), rows(feed(w)));
		// Opening the followed feed hides the new-posts badge.
		assertEquals(View.GONE, badge.getVisibility());
		PullToRefreshListView followed = feed(w);
		post(a, 14);
		drag(followed, 100, 600); // 下拉: 关注的人新发的帖子
		// Pulling the followed feed reloads it with the newest post on top.
		Server.waitFor(() -> rows(followed).equals(mine(a, 14, 5)));
		w.findViewById(R.id.news).performClick();
		w.findViewById(R.id.attention).performClick(); // 再点"关注": 还是那一页
		shadowOf(Looper.getMainLooper()).idle();
		// Returning to the followed tab shows the same list object, not a rebuilt one.
		assertSame(followed, feed(w));

		// While the server fails, the refreshing label appears; afterwards both the label and the
		// latest dialog must go.
		Server.down(() -> drag(followed, 100, 600)); // 服务器出错: 下拉结束, 加载框关掉
		assertTrue(find(w, "正在刷新…") != null);
		Server.waitFor(() -> find(w, "正在刷新…") == null && !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void anUnsentPostStaysOnceOnTopAsPagesLoadAndTheTabIsRebuilt() {
		String a = phone("138");
		Server.register(a, "路亚老王" + a);
		for (int i = 1; i <= 11; i++) post(a, i);
		// State 2 marks a failed post that exists only in the local cache; its late createTime
		// keeps it first in the merged list.
		PostInfo unsent = new PostInfo(); // 发送失败, 只在本地缓存里
		unsent.setPostSuccess(2);
		unsent.setCreateTime("2030-01-01 08:00:00");
		unsent.setContent("没发出去" + a);
		unsent.setPhonenum(a);
		unsent.setOriginal("N");
		new CachePostsHelper(app).saveCachePostInfo(new ArrayList<Object>(Collections.singletonList(unsent)));
		login(a);
		MainActivity main = start(MainActivity.class, null);
		View w = main.getWindow().getDecorView();
		// Eleven rows are the cached post plus the server's first page of ten.
		Server.waitFor(() -> feed(w) != null && rows(feed(w)).size() == 11);
		assertEquals("没发出去" + a, rows(feed(w)).get(0));

		PullToRefreshListView list = feed(w);
		ListView lv = (ListView) list.getChildAt(0);
		lv.setSelection(lv.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		drag(list, 600, 100); // 上拉: 下一页
		Server.waitFor(() -> rows(list).contains("第1条" + a));
		// Loading the next page does not add the cached post a second time, and the cache still
		// holds exactly one failed post.
		assertEquals(1, Collections.frequency(rows(list), "没发出去" + a));
		assertEquals(1, new CachePostsHelper(app).getCacheFailurePostInfo("ispostsuccess", "2").size());

		ViewPager pager = (ViewPager) w.findViewById(R.id.vp_newest);
		// Moving two pages away and back makes the pager build the 全部 page again with a new list.
		pager.setCurrentItem(2, false); // 换到"传统钓"再回来: "全部"页重新建出来, 只有第一页
		shadowOf(Looper.getMainLooper()).idle();
		pager.setCurrentItem(0, false);
		// Waits for the rebuilt fragment's view and for its list to differ from the old one.
		Server.waitFor(() -> page0(main).getView() != null && page0(main).getView().findViewById(R.id.lv_invitation) != list);
		PullToRefreshListView again = (PullToRefreshListView) page0(main).getView().findViewById(R.id.lv_invitation);
		Server.waitFor(() -> rows(again).size() >= 11);
		// A second's pause lets any stray page loads arrive before the exact rows are compared.
		long settled = System.nanoTime() + 1000000000L;
		Server.waitFor(() -> System.nanoTime() > settled);
		List<String> first = mine(a, 11, 2);
		first.add(0, "没发出去" + a);
		// The rebuilt page has only its first page: the cached post, then 第11条 down to 第2条.
		assertEquals(first, rows(again));

		ListView inner = (ListView) again.getChildAt(0); // 重建后的页删一条自己的帖子: 只删一次
		// Position 2 counts the list's header, so the wait below expects the 第11条 row to go.
		inner.performItemClick(null, 2, 0);
		InvitationInfoActivity detail = start(InvitationInfoActivity.class, shadowOf(main).getNextStartedActivity());
		detail.findViewById(R.id.tv_delete_post).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// After the delete the list reloads, so 第1条 moves onto the first page while 第11条 is gone.
		Server.waitFor(() -> !rows(again).contains("第11条" + a) && rows(again).contains("第1条" + a));
		// Another second's pause lets any repeated delete finish before the last toast is read.
		long deleted = System.nanoTime() + 1000000000L;
		Server.waitFor(() -> System.nanoTime() > deleted);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
	}

	/** The 最新 pager's first page (全部). */
	private static Fragment page0(MainActivity main) {
		// FragmentPagerAdapter tags its fragments as android:switcher, the pager id and the
		// position, so position 0 finds the first page.
		return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_newest + ":0");
	}

	private static void post(String phone, int i) {
		// Each post's content is 第i条 followed by the phone number, which is what rows and mine
		// compare.
		Server.call("/posts/posts-info!savePosts.action", "phonenum", phone, "content", "第" + i + "条" + phone, "type", "渔获贴", "fishWayName", "路亚");
	}

	private static List<String> mine(String phone, int from, int to) {
		List<String> l = new ArrayList<>();
		// Counts down from from to to, both included, matching the feed's newest-first order;
		// mine(a, 12, 3) gives ten entries.
		for (int i = from; i >= to; i--) l.add("第" + i + "条" + phone);
		return l;
	}

	/** Each row's post text as the feed's adapter draws it. */
	static List<String> rows(PullToRefreshListView p) {
		ListView lv = (ListView) p.getChildAt(0);
		List<String> l = new ArrayList<>();
		// Starts after the header views and stops at once when there is no adapter, returning an
		// empty list.
		for (int i = lv.getHeaderViewsCount(); lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
			l.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.news_item_content)).getText().toString());
		}
		return l;
	}
}
