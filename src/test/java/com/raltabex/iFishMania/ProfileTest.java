/*
 * Checks the 我的 tab and the profile screens reached from it or from the feed. All data is seeded
 * through Server.call, and the server's users and posts are sometimes read back directly through
 * Server.get(). The helpers find a list row by walking the view tree for a TextView with a given
 * id and text and then climbing to the child of the enclosing list. They tap rows with the
 * position and id a real tap passes, and take the next started intent from the activity or else
 * from the application. The h1200dp qualifier gives the lists room to lay out many rows, which the
 * tree search needs because it only sees rows that are laid out.
 */
package com.raltabex.iFishMania;

import static com.raltabex.testing.Ui.drag;
import static com.raltabex.testing.Ui.login;
import static com.raltabex.testing.Ui.start;
import static com.raltabex.testing.Ui.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raltabex.bean.LoginInfo;
import com.raltabex.bean.PostInfo;
import com.raltabex.server.FishServer;
import com.raltabex.testing.Server;
import com.raltabex.testing.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The 我的 tab and profiles: my info, others' profiles, follow, friends and fans, my posts, favourites, replies. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class ProfileTest {
	/** A fresh registered user named name + its phone. */
	static String user(String name) {
		// The nickname is name followed by the phone, which is how the tests later find rows and
		// titles.
		String phone = Ui.phone("136");
		Server.register(phone, name + phone);
		return phone;
	}

	static void follow(String who, String whom) {
		// who starts following whom; the reply is not read.
		Server.call("/user/attention!saveAttention.action", "phonenum", who, "attentionNum", whom);
	}

	static String post(String phone, String content) {
		// optString yields an empty string when the reply carries no postsId.
		return Server.call("/posts/posts-info!savePosts.action", "phonenum", phone, "content", content).optString("postsId");
	}

	/** The text of the TextView id in a list row. */
	static String field(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The list row (a child of a ListView) that shows text in the TextView id, or null. */
	static View row(View v, int id, String text) {
		// A match must be a TextView with this id and text. Parents are then climbed until the
		// next one is an AbsListView, and that list's child is returned, or null if no list
		// encloses the text.
		if (v.getId() == id && v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			while (v.getParent() instanceof View && !(v.getParent() instanceof AbsListView)) v = (View) v.getParent();
			return v.getParent() instanceof AbsListView ? v : null;
		}
		// Searches depth-first through the children; the first match found wins.
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View r = row(((ViewGroup) v).getChildAt(i), id, text);
				if (r != null) return r;
			}
		}
		return null;
	}

	/** Clicks a list row as a tap does. */
	static void click(View row) {
		// row must be a direct child of a ListView, or the cast fails. The item id comes from the
		// adapter, as a real tap would pass it.
		ListView lv = (ListView) row.getParent();
		int pos = lv.getPositionForView(row);
		lv.performItemClick(row, pos, lv.getItemIdAtPosition(pos));
	}

	/** The next Activity that a started, from it or the application context. */
	static Intent next(Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		// Some screens start activities through the application context, so the application's
		// shadow is the fallback when the activity recorded nothing.
		return i != null ? i : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Pulls p down while the server can't be reached: the refresh shows, then ends. */
	static void pullDownFails(PullToRefreshListView p) {
		// Dragging from 300 to 600 pulls the list down. The refresh label must appear at once and
		// disappear once the failed load ends the refresh.
		drag(p, 300, 600);
		assertNotNull(Ui.find(p, "正在刷新…"));
		Server.waitFor(() -> Ui.find(p, "正在刷新…") == null);
	}

	static MainActivity meTab(String me) {
		login(me);
		MainActivity main = start(MainActivity.class, null);
		// The tab is chosen by tag. The nickname view only exists after the fragment is created,
		// hence the null check before the text.
		main.tabHost.setCurrentTabByTag("myinfo");
		Server.waitFor(() -> main.findViewById(R.id.myinfo_nickname) != null && text(main, R.id.myinfo_nickname).equals("我" + me));
		return main;
	}

	@Test
	public void meTabShowsMyCountsRefreshesOnShowAndItsRowsCarryMyData() {
		// fan follows me and me follows idol, giving one fan and one follow, and me has one post
		// before the tab opens.
		String me = user("我"), fan = user("粉"), idol = user("偶像");
		follow(fan, me);
		follow(me, idol);
		post(me, "鲫鱼");
		MainActivity main = meTab(me);
		assertEquals("粉丝:1", text(main, R.id.myinfo_fans));
		assertEquals("关注:1", text(main, R.id.myinfo_attention));
		assertEquals("积分:10", text(main, R.id.myinfo_integral));

		// 又多一个粉丝：离开再回到"我的"，MainActivity 发 "attention"，本页重新读取
		follow(user("新粉"), me);
		// Leaving the tab and coming back is what makes the page read the counts again, so the new
		// fan shows as 粉丝:2.
		main.tabHost.setCurrentTabByTag("condition");
		main.tabHost.setCurrentTabByTag("myinfo");
		Server.waitFor(() -> text(main, R.id.myinfo_fans).equals("粉丝:2"));

		main.findViewById(R.id.rl_my_setting).performClick();
		// The settings screen gets the loaded LoginInfo and the signed-in phone.
		Intent set = next(main);
		assertEquals(MySetupActivity.class.getName(), set.getComponent().getClassName());
		assertEquals("我" + me, ((LoginInfo) set.getExtras().getSerializable("info")).getNickname());
		assertEquals(me, set.getStringExtra("username"));

		main.findViewById(R.id.rl_my_fans).performClick();
		Intent fans = next(main);
		// The fans row starts MyFriendActivity with friend 2, index 0 and the owner's phone; the
		// list started from that intent must show the fan.
		assertEquals(2, fans.getIntExtra("friend", -1));
		assertEquals(0, fans.getIntExtra("index", -1));
		assertEquals(me, fans.getStringExtra("phonenum"));
		MyFriendActivity list = start(MyFriendActivity.class, fans);
		Server.waitFor(() -> row(list.getWindow().getDecorView(), R.id.tv_friend_username, "粉" + fan) != null);
		assertEquals("我的粉丝", text(list, R.id.tv_friend_title));
	}

	@Test
	public void authorsProfileFromTheFeedShowsTheirCountsAsIFollowAndUnfollow() {
		String me = user("看客"), other = user("钓神"), name = "钓神" + other;
		post(other, "翘嘴 " + other);
		login(me);
		// s gives direct access to the server's user records, so follow state is checked there
		// rather than on screen.
		FishServer s = Server.get();
		MainActivity main = start(MainActivity.class, null);
		View window = main.getWindow().getDecorView();
		Server.waitFor(() -> row(window, R.id.news_item_username, name) != null);
		// The author's row has a follow button; the wait is on the server record, since the
		// click's request runs asynchronously.
		row(window, R.id.news_item_username, name).findViewById(R.id.news_item_attention).performClick();
		Server.waitFor(() -> s.user(me).following.containsKey(s.user(other)));

		row(window, R.id.news_item_username, name).findViewById(R.id.news_item_userpic).performClick();
		Intent open = next(main);
		assertEquals(other, open.getStringExtra("phonenum"));
		FriendInfoActivity profile = start(FriendInfoActivity.class, open);
		Server.waitFor(() -> text(profile, R.id.myinfo_fans).equals("粉丝:1"));
		assertEquals(name, text(profile, R.id.myinfo_nickname));
		assertEquals(name + "的装备", text(profile, R.id.tv_equip));
		// With no picture set, tapping the avatar shows a toast instead of opening anything.
		profile.findViewById(R.id.myinfo_userpic).performClick();
		assertEquals("该用户还没有设置头像哦", ShadowToast.getTextOfLatestToast());

		// 再点"已关注"取消关注, 粉丝数回到 0; 有头像时点头像看大图
		row(window, R.id.news_item_username, name).findViewById(R.id.news_item_attention).performClick();
		Server.waitFor(() -> s.user(me).following.isEmpty());
		// The picture is set on the server's record, then a new profile screen is started so it
		// loads with the picture.
		s.user(other).pic = "p9.jpg";
		FriendInfoActivity again = start(FriendInfoActivity.class, open);
		Server.waitFor(() -> text(again, R.id.myinfo_nickname).equals(name));
		assertEquals("粉丝:0", text(again, R.id.myinfo_fans));
		again.findViewById(R.id.myinfo_userpic).performClick();
		Intent pic = next(again);
		assertEquals(ImagePagerActivity.class.getName(), pic.getComponent().getClassName());
		// The pager gets the picture value exactly as the server stored it.
		assertEquals("p9.jpg", pic.getStringArrayExtra("image_urls")[0]);

		// 他的主页: MyHomeActivity 列出他发的帖子
		again.findViewById(R.id.rl_my_home).performClick();
		MyHomeActivity home = start(MyHomeActivity.class, next(again));
		Server.waitFor(() -> row(home.getWindow().getDecorView(), R.id.news_item_content, "翘嘴 " + other) != null);
		assertEquals(name + "的主页", text(home, R.id.tv_home));
	}

	@Test
	public void friendsAreMutualFollowsFollowingIsAllIFollowAndARowOpensThatProfile() {
		String me = user("我"), mutual = user("互粉"), idol = user("偶像");
		follow(me, mutual);
		follow(mutual, me);
		follow(me, idol);
		login(me);
		// A null intent makes FriendInfoActivity show the signed-in user's own profile.
		FriendInfoActivity mine = start(FriendInfoActivity.class, null);
		Server.waitFor(() -> text(mine, R.id.myinfo_nickname).equals("我" + me));
		assertEquals("我的关注", text(mine, R.id.tv_attention));

		mine.findViewById(R.id.rl_my_friend).performClick();
		MyFriendActivity friends = start(MyFriendActivity.class, next(mine));
		View fw = friends.getWindow().getDecorView();
		Server.waitFor(() -> row(fw, R.id.tv_friend_username, "互粉" + mutual) != null);
		// The friends list holds mutual follows only, so idol, whom me follows one way, is absent.
		assertNull(row(fw, R.id.tv_friend_username, "偶像" + idol));
		assertEquals("我的好友", text(friends, R.id.tv_friend_title));

		mine.findViewById(R.id.rl_my_attention).performClick();
		MyFriendActivity following = start(MyFriendActivity.class, next(mine));
		View w = following.getWindow().getDecorView();
		Server.waitFor(() -> row(w, R.id.tv_friend_username, "偶像" + idol) != null);
		// The following list holds everyone me follows, mutual or not.
		assertTrue(row(w, R.id.tv_friend_username, "互粉" + mutual) != null);
		click(row(w, R.id.tv_friend_username, "偶像" + idol));
		Intent open = next(following);
		assertEquals(FriendInfoActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(idol, open.getStringExtra("phonenum"));
		// A row opens that user's profile with index 10.
		assertEquals(10, open.getIntExtra("index", -1));
	}

	@Test
	public void myPostsListWhatIPostedShowTheirPraiseAndLoseOneDeletedFromItsDetail() {
		String me = user("我"), fan = user("赞");
		String kept = post(me, "甲" + me);
		String gone = post(me, "乙" + me);
		MainActivity main = meTab(me);
		main.findViewById(R.id.rl_my_home).performClick();
		MyHomeActivity home = start(MyHomeActivity.class, next(main));
		View w = home.getWindow().getDecorView();
		Server.waitFor(() -> row(w, R.id.news_item_content, "乙" + me) != null && row(w, R.id.news_item_content, "甲" + me) != null);
		assertEquals("我的主页", text(home, R.id.tv_home));

		// 别人点了赞: 点"发布的"刷新, 赞数显示出来
		Server.call("/posts/posts-praise!savePostsPraise.action", "phonenum", fan, "postsId", gone);
		home.findViewById(R.id.tv_myhome_publish).performClick();
		// Tapping the publish tab reloads the list, so the praise added on the server shows as
		// (1).
		Server.waitFor(() -> field(row(w, R.id.news_item_content, "乙" + me), R.id.news_item_praiseCount).equals("(1)"));

		click(row(w, R.id.news_item_content, "乙" + me));
		InvitationInfoActivity detail = start(InvitationInfoActivity.class, next(home));
		detail.findViewById(R.id.tv_delete_post).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Server.waitFor(() -> row(w, R.id.news_item_content, "乙" + me) == null);
		assertTrue(row(w, R.id.news_item_content, "甲" + me) != null);
		// The deleted post is gone from the server's stored posts as well as from the list.
		assertTrue(Server.get().posts.stream().noneMatch(p -> String.valueOf(p.id).equals(gone)));

		// 已在别处删掉的帖子: 服务器说不存在, 不显示"删除成功"
		Server.call("/posts/posts-info!deletePosts.action", "postsId", kept);
		click(row(w, R.id.news_item_content, "甲" + me));
		InvitationInfoActivity again = start(InvitationInfoActivity.class, next(home));
		again.findViewById(R.id.tv_delete_post).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Server.waitFor(() -> "帖子不存在".equals(ShadowToast.getTextOfLatestToast()));
		// The refused delete leaves the row in place.
		assertTrue(row(w, R.id.news_item_content, "甲" + me) != null);
	}

	@Test
	public void myFavouritesListWhatICollectedAndMyRepliesShowThePostOrThreadTheyAnswer() {
		String me = user("我"), author = user("钓神"), name = "钓神" + author;
		String kept = post(author, "丙" + me), other = post(author, "丁" + me);
		Server.call("/posts/posts-collect!savePostsCollect.action", "phonenum", me, "postsId", kept);
		String mine = Server.call("/posts/posts-comment!saveComment.action", "phonenum", me, "postsId", other, "comment", "好大的鱼").optString("commentId");
		String his = Server.call("/posts/posts-comment!saveComment.action", "phonenum", author, "postsId", other, "comment", "谢谢", "commentId", mine).optString("commentId");
		Server.call("/posts/posts-comment!saveComment.action", "phonenum", me, "postsId", other, "comment", "不客气", "commentId", his);
		login(me);
		FriendInfoActivity mineInfo = start(FriendInfoActivity.class, null);
		Server.waitFor(() -> text(mineInfo, R.id.myinfo_nickname).equals("我" + me));

		mineInfo.findViewById(R.id.rl_my_collect).performClick();
		MyFavoriteActivity fav = start(MyFavoriteActivity.class, next(mineInfo));
		View fw = fav.getWindow().getDecorView();
		Server.waitFor(() -> row(fw, R.id.news_item_content, "丙" + me) != null);
		assertNull(row(fw, R.id.news_item_content, "丁" + me));
		assertEquals("我的收藏", text(fav, R.id.tv_my_collect));
		click(row(fw, R.id.news_item_content, "丙" + me));
		Intent open = next(fav);
		// The favourites row passes its PostInfo as the serializable extra info, with index 10.
		assertEquals(kept, ((PostInfo) open.getSerializableExtra("info")).getId());
		assertEquals(10, open.getIntExtra("index", -1));

		mineInfo.findViewById(R.id.rl_my_revert).performClick();
		MyReplyActivity replies = start(MyReplyActivity.class, next(mineInfo));
		View rw = replies.getWindow().getDecorView();
		Server.waitFor(() -> row(rw, R.id.titleTw, "好大的鱼") != null);
		View first = row(rw, R.id.titleTw, "好大的鱼");
		assertEquals(name, field(first, R.id.name));
		assertEquals("丁" + me, field(first, R.id.content_tw));
		View answer = row(rw, R.id.titleTw, "回复" + name + "：不客气");
		assertEquals("回复您：谢谢", field(answer, R.id.content_tw));
		assertEquals("我的回复", text(replies, R.id.tv_myreply));
	}

	@Test
	public void myRepliesInALongThreadShowEveryAnswerAndEachRowsPicture() {
		String me = user("我"), author = user("钓神"), name = "钓神" + author, post = post(author, "戊" + me);
		String id = "";
		for (int i = 1; i <= 5; i++) { // 我1, 他2 答 1, 我3 答 2, 他4 答 3, 我5 答 4
			// Odd turns come from me and even ones from the author. Each comment answers the
			// previous id, starting from an empty id, which makes the first a top-level comment.
			id = Server.call("/posts/posts-comment!saveComment.action", "phonenum", i % 2 == 1 ? me : author, "postsId", post,
					"comment", "话" + i, "commentId", id).optString("commentId");
		}
		// Two top-level comments with no thread, listed before the long one.
		for (String c : new String[] { "甲", "乙" }) {
			Server.call("/posts/posts-comment!saveComment.action", "phonenum", me, "postsId", post, "comment", c, "commentId", "");
		}
		login(me);
		MyReplyActivity replies = start(MyReplyActivity.class, new Intent().putExtra("phonenum", me));
		View rw = replies.getWindow().getDecorView();
		Server.waitFor(() -> row(rw, R.id.titleTw, "回复" + name + "：话5") != null);
		View thread = row(rw, R.id.titleTw, "回复" + name + "：话5"); // 第3行: 乙, 甲, 话5
		// The row shows a picture once loaded.
		assertTrue(((ImageView) thread.findViewById(R.id.icon)).getDrawable() != null);
		// Child 1 of the thread's inner list is the second entry, 话2 from the author, answering
		// me.
		View earlier = ((ListView) thread.findViewById(R.id.child_lisview)).getChildAt(1); // 话3, 话2, 话1, 帖子
		assertEquals("回复您：话2", field(earlier, R.id.content_tw));
		assertEquals(name, field(earlier, R.id.name));

		// 没有对话的"乙"行的视图复用给有对话的行: 展开箭头重新显示
		ListView lv = (ListView) thread.getParent();
		// The 乙 row's view is passed as convertView for the thread row; the arrow hidden for 乙
		// must be shown again.
		View reused = lv.getAdapter().getView(lv.getPositionForView(thread), row(rw, R.id.titleTw, "乙"), lv);
		assertEquals(View.VISIBLE, reused.findViewById(R.id.arrow_icon).getVisibility());
	}

	@Test
	public void myPostsPullUpLoadsThePageAfterTheFirstEvenAfterATabTapReloadedIt() {
		String me = user("我");
		for (int i = 1; i <= 12; i++) post(me, "帖" + i);
		login(me);
		Intent in = new Intent().putExtra("index", 0).putExtra("nickname", "我").putExtra("phonenum", me);
		MyHomeActivity home = start(MyHomeActivity.class, in);
		PullToRefreshListView p = (PullToRefreshListView) home.findViewById(R.id.vp_myhome).findViewById(R.id.myhome_lv);
		ListView lv = (ListView) p.getChildAt(0);
		// 11 rows means the header plus the first 10 of the 12 posts.
		Server.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 11); // 表头 + 10
		// "发布的" 发 "refresh": 两个接收者各重新加载第1页
		home.findViewById(R.id.tv_myhome_publish).performClick();
		// Waits one second of wall time, so both page-one reloads started by the tab tap have
		// landed before the pull-up.
		long settled = System.nanoTime() + 1000000000L;
		Server.waitFor(() -> System.nanoTime() > settled);
		// Scrolls to the last row and waits until it is visible, because the drag upward only
		// loads more from the list's end; 13 rows means header plus all 12.
		lv.setSelection(lv.getCount() - 1);
		Server.waitFor(() -> lv.getLastVisiblePosition() == lv.getCount() - 1);
		drag(p, 600, 300);
		Server.waitFor(() -> lv.getAdapter().getCount() == 13);

		lv.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		// The header view, where the pull-down refresh label appears.
		View header = lv.getAdapter().getView(0, null, lv);
		Server.down(() -> drag(p, 100, 600)); // 服务器出错: 下拉结束, 加载框关掉
		assertNotNull(Ui.find(header, "正在刷新…"));
		// The failure must end both the refresh label and the loading dialog.
		Server.waitFor(() -> Ui.find(header, "正在刷新…") == null && !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void myProfileAndListsEndTheirLoadingWhenTheNetworkIsDown() {
		String me = user("我");
		// Eleven fans, one more than the first page holds, so a second page exists.
		for (int i = 0; i < 11; i++) follow(user("粉"), me);
		login(me);
		Server.unreachable();
		start(FriendInfoActivity.class, null);
		Dialog loading = ShadowDialog.getLatestDialog();
		// With the server unreachable, the own-profile loading dialog must still close.
		Server.waitFor(() -> !loading.isShowing());

		// 粉丝: 下拉失败, 刷新结束; 上拉失败的那一页, 下一次上拉再取
		Server.get();
		MyFriendActivity fans = start(MyFriendActivity.class, new Intent().putExtra("phonenum", me).putExtra("friend", 2));
		PullToRefreshListView p = (PullToRefreshListView) fans.findViewById(R.id.lv_friend_list);
		ListView lv = (ListView) p.getChildAt(0);
		Server.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 11); // 表头 + 10
		Server.unreachable();
		pullDownFails(p);
		lv.setSelection(lv.getCount() - 1);
		Server.waitFor(() -> lv.getLastVisiblePosition() == lv.getCount() - 1);
		drag(p, 600, 300);
		// The failed pull-up must also close its loading dialog.
		Dialog d = ShadowDialog.getLatestDialog();
		Server.waitFor(() -> !d.isShowing());
		Server.get();
		drag(p, 600, 300);
		// A second pull-up with the server back fetches the page that failed: 12 rows means header
		// plus all 11 fans.
		Server.waitFor(() -> lv.getAdapter().getCount() == 12);

		// 收藏, 回复: 下拉失败, 刷新结束
		MyFavoriteActivity fav = start(MyFavoriteActivity.class, null);
		PullToRefreshListView fp = (PullToRefreshListView) fav.findViewById(R.id.myfavourite_lv);
		// Waiting for the adapter ensures the first load finished before the network is cut.
		Server.waitFor(() -> ((ListView) fp.getChildAt(0)).getAdapter() != null);
		Server.unreachable();
		pullDownFails(fp);
		Server.get();
		MyReplyActivity replies = start(MyReplyActivity.class, null);
		PullToRefreshListView rp = (PullToRefreshListView) replies.findViewById(R.id.parent_lisview);
		Server.waitFor(() -> ((ListView) rp.getChildAt(0)).getAdapter() != null);
		Server.unreachable();
		pullDownFails(rp);
	}

	@Test
	public void profilesOfUnknownOrUnnamedUsersShowTheServersReasonOrTheirListsUnnamed() {
		login(user("我"));
		// No user was registered with this phone, so the server's reason is shown as a toast.
		FriendInfoActivity none = start(FriendInfoActivity.class, new Intent().putExtra("phonenum", "10000000000"));
		Server.waitFor(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
		none.findViewById(R.id.myinfo_userpic).performClick(); // no profile, no picture: nothing opens
		// No profile was loaded, so tapping the picture starts nothing.
		assertNull(next(none));
		none.findViewById(R.id.rl_my_fans).performClick();
		// The fans row still opens, carrying the requested phone.
		assertEquals("10000000000", next(none).getStringExtra("phonenum"));

		// 注册后没填昵称的用户(列表里显示"匿名"): 他的粉丝列表照样打开
		String phone = Ui.phone("137"), fan = user("粉");
		// Registers through the auth code step only, so this user never gets a nickname.
		String code = Server.call("/user/users!authCodeToPhone.action", "phonenum", phone).optString("authCode");
		Server.call("/user/users!register.action", "phonenum", phone, "authCode", code, "password", "111111");
		follow(fan, phone);
		FriendInfoActivity anon = start(FriendInfoActivity.class, new Intent().putExtra("phonenum", phone));
		// With no nickname, the fans label is just 的粉丝.
		Server.waitFor(() -> text(anon, R.id.tv_fans).equals("的粉丝"));
		anon.findViewById(R.id.rl_my_fans).performClick();
		MyFriendActivity fans = start(MyFriendActivity.class, next(anon));
		Server.waitFor(() -> row(fans.getWindow().getDecorView(), R.id.tv_friend_username, "粉" + fan) != null);

		// 未登录时从帖子点开他的资料: 同样显示, 行也能打开
		login(null);
		FriendInfoActivity out = start(FriendInfoActivity.class, new Intent().putExtra("phonenum", phone));
		Server.waitFor(() -> text(out, R.id.tv_fans).equals("的粉丝"));
		out.findViewById(R.id.rl_my_fans).performClick();
		// The fans row still opens with this user's phone when no one is signed in.
		assertEquals(phone, next(out).getStringExtra("phonenum"));
	}
}
