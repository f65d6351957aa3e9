package com.raltabex.fragment;

import static com.raltabex.testing.Ui.drag;
import static com.raltabex.testing.Ui.feed;
import static com.raltabex.testing.Ui.login;
import static com.raltabex.testing.Ui.phone;
import static com.raltabex.testing.Ui.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raltabex.bean.PostInfo;
import com.raltabex.db.CachePostsHelper;
import com.raltabex.iFishMania.MainActivity;
import com.raltabex.iFishMania.R;
import com.raltabex.testing.Server;
import com.raltabex.utils.PreferencesUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Browsing the 渔情 tab: the 最新 feed's pages, pull down, the new-posts count and the 关注 feed. */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {
	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void browseTheNewestAndTheFollowedFeed() {
		String a = phone("138"), b = phone("139");
		Server.register(a, "路亚老王" + a);
		Server.register(b, "看帖人" + b);
		for (int i = 1; i <= 12; i++) post(a, i);
		Server.call("/user/attention!saveAttention.action", "phonenum", b, "attentionNum", a);
		login(b);
		PreferencesUtils.putString(app, "time", "2000-01-01 00:00:00"); // the last visit

		View w = start(MainActivity.class, null).getWindow().getDecorView();
		Server.waitFor(() -> feed(w) != null && rows(feed(w)).size() == 10);
		assertEquals(mine(a, 12, 3), rows(feed(w)));
		TextView badge = (TextView) w.findViewById(R.id.attentionCount);
		Server.waitFor(() -> badge.getVisibility() == View.VISIBLE);
		assertEquals("12", badge.getText().toString());
		List<String> cached = new ArrayList<>();
		for (Object p : new CachePostsHelper(app).getCachePostInfo()) cached.add(((PostInfo) p).getContent());
		assertTrue(cached.containsAll(mine(a, 12, 3)));

		PullToRefreshListView list = feed(w);
		ListView lv = (ListView) list.getChildAt(0);
		lv.setSelection(lv.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		drag(list, 600, 100); // 上拉到底: 下一页
		Server.waitFor(() -> rows(list).size() >= 12);
		assertEquals(mine(a, 12, 1), rows(list).subList(0, 12));

		post(a, 13);
		int receivers = shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("HandleResendResultBroadCast")).size();
		lv.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		drag(list, 100, 600); // 下拉: 从第一页重新加载
		Server.waitFor(() -> rows(list).size() == 10 && rows(list).get(0).equals("第13条" + a));
		assertEquals(receivers, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("HandleResendResultBroadCast")).size()); // 换下的列表不再收广播

		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)); // the 关注 feed loads on Wi-Fi
		w.findViewById(R.id.attention).performClick();
		Server.waitFor(() -> feed(w) != list && rows(feed(w)).size() > 0);
		assertEquals(mine(a, 13, 4), rows(feed(w)));
		assertEquals(View.GONE, badge.getVisibility());
		PullToRefreshListView followed = feed(w);
		post(a, 14);
		drag(followed, 100, 600); // 下拉: 关注的人新发的帖子
		Server.waitFor(() -> rows(followed).equals(mine(a, 14, 5)));
	}

	private static void post(String phone, int i) {
		Server.call("/posts/posts-info!savePosts.action", "phonenum", phone, "content", "第" + i + "条" + phone, "type", "渔获贴", "fishWayName", "路亚");
	}

	private static List<String> mine(String phone, int from, int to) {
		List<String> l = new ArrayList<>();
		for (int i = from; i >= to; i--) l.add("第" + i + "条" + phone);
		return l;
	}

	/** Each row's post text as the feed's adapter draws it. */
	static List<String> rows(PullToRefreshListView p) {
		ListView lv = (ListView) p.getChildAt(0);
		List<String> l = new ArrayList<>();
		for (int i = lv.getHeaderViewsCount(); lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
			l.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.news_item_content)).getText().toString());
		}
		return l;
	}
}
