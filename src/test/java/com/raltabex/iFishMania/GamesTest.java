/*
 * Drives the app's fishing-game screens under Robolectric against a local test server: each test
 * first seeds users, games, entries and posts through Server.call, signs a user in or out, then
 * starts screens with hand-built intents, clicks views and checks both the shown text and the
 * server's stored games. The helpers share one pattern: list and page take the inner ListView out
 * of a PullToRefreshListView, lists and click scan rows built fresh by the adapter, next checks
 * and starts the screen the previous one launched, and Server.waitFor and down wait for the
 * background loads to land. The tag taken from the tail of a new phone number goes into every
 * title, so a lookup by title matches only this test's rows. Data must be on the server before a
 * screen starts, because the screens load when they open.
 */
package com.raltabex.iFishMania;

import static com.raltabex.testing.Ui.drag;
import static com.raltabex.testing.Ui.find;
import static com.raltabex.testing.Ui.login;
import static com.raltabex.testing.Ui.phone;
import static com.raltabex.testing.Ui.receivers;
import static com.raltabex.testing.Ui.start;
import static com.raltabex.testing.Ui.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raltabex.bean.CachePostInfoHandler;
import com.raltabex.bean.GameInfo;
import com.raltabex.bean.PostInfo;
import com.raltabex.fragment.GamesFragment;
import com.raltabex.fragment.MyGamesFragment;
import com.raltabex.server.FishServer;
import com.raltabex.testing.Server;
import com.raltabex.utils.JSONUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Fishing games: find, create, join, my games, running game, notices, rankings. */
@RunWith(RobolectricTestRunner.class)
public class GamesTest {
	/** "yyyy-MM-dd HH:mm:ss" of now (the real clock) plus hours. */
	static String at(double hours) {
		// Hours become milliseconds before the cast to long, so fractional hours still count;
		// at(-1) is one hour ago and at(24) is the same clock time tomorrow, in the default time
		// zone.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(new Date().getTime() + (long) (hours * 3600000)));
	}

	/**
	 * Creates a game through the server's save action with a fixed location and content and start
	 * and end times relative to now, and passes the level string through unchanged. The new id
	 * comes back as a String because stored, info and the intents all compare ids as text.
	 */
	static String game(String owner, String title, double startHours, double endHours, String level) throws Exception {
		return String.valueOf(Server.call("/game/game-info!saveGame.action", "phonenum", owner, "title", title, "location", "东湖",
				"content", "比谁钓得多", "startTime", at(startHours), "endTime", at(endHours), "level", level).getLong("gameId"));
	}

	/**
	 * A linear scan comparing String.valueOf of each numeric id with the given text. It returns
	 * null when no game matches, which myGameCancelAndEnd relies on to show a deletion.
	 */
	static FishServer.Game stored(String id) {
		for (FishServer.Game g : Server.get().games) if (String.valueOf(g.id).equals(id)) return g;
		return null;
	}

	/** The next Activity a started, built and shown. */
	static <T extends Activity> T next(Activity a, Class<T> c) {
		// Robolectric's getNextStartedActivity removes the intent it returns, so each call sees
		// the next launch in turn; if nothing was started, i is null and the test fails here.
		Intent i = shadowOf(a).getNextStartedActivity();
		// The class is checked before the screen is built, so a wrong target fails with both names
		// rather than with a cast error later.
		assertEquals(c.getName(), i.getComponent().getClassName());
		return start(c, i);
	}

	static ListView list(Activity a, int id) {
		// Rows, scrolling and item clicks all go through the plain ListView that the
		// pull-to-refresh view holds as child 0.
		return (ListView) ((PullToRefreshListView) a.findViewById(id)).getChildAt(0);
	}

	/**
	 * Each row is built by getView with no recycled view instead of reading the laid-out children,
	 * so rows scrolled off screen still count; the scan stops at the first row that contains text.
	 */
	static boolean lists(ListView l, String text) {
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			// find returns null when the text is absent, and that null check is what every list
			// check in this class rests on.
			if (find(l.getAdapter().getView(i, null, l), text) != null) return true;
		}
		return false;
	}

	/** Clicks the row of l that shows text. */
	static void click(ListView l, String text) {
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			View v = l.getAdapter().getView(i, null, l);
			if (find(v, text) != null) {
				// Passing the built row, its adapter position and its id hands the list's item
				// listener the same arguments a tap would give it.
				l.performItemClick(v, i, l.getAdapter().getItemId(i));
				return;
			}
		}
		// A missing row fails the test with the text that was sought, instead of clicking nothing.
		throw new AssertionError("no row " + text);
	}

	/** Shows a games-list fragment for state 0 (running) on a screen of its own. */
	static FragmentActivity host(Fragment f) {
		// With a null intent this is a bare FragmentActivity, so the only view on screen is the
		// fragment's own.
		FragmentActivity host = start(FragmentActivity.class, null);
		Bundle args = new Bundle();
		args.putInt("state", 0);
		// The arguments are set before the add transaction, so the fragment can already read its
		// state when it creates its view.
		f.setArguments(args);
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
		// Running the transaction now builds the fragment's view at once; without it, findViewById
		// on the host would return null.
		host.getSupportFragmentManager().executePendingTransactions();
		return host;
	}

	/** A finger drag upwards at the last row of a pull-to-refresh list: the next page. */
	static void pullUp(Activity a, int id) {
		PullToRefreshListView p = (PullToRefreshListView) a.findViewById(id);
		ListView l = (ListView) p.getChildAt(0);
		// Selecting the last row scrolls the list to its bottom, and idling the main looper
		// applies that layout before the drag; the drag from 300 to 100 moves upward, the reverse
		// of the 100-to-300 and 100-to-600 pulls that refresh.
		l.setSelection(l.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		drag(p, 300, 100);
	}

	/** Server.down, then waits for the loading dialog to close. */
	static void down(Runnable send) {
		Server.down(send);
		// Only the latest dialog is checked, so this wait must follow a load that showed a dialog.
		Server.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	static PopupWindow popup() {
		// The time pickers, the game menu and the place list all show in PopupWindows, and each
		// helper call reads whichever one opened last.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Clicks the time row, sets the picker to now + hours (whole hour) and confirms; returns the time as shown. */
	static String pick(Activity a, int row, double hours) {
		a.findViewById(row).performClick();
		View w = popup().getContentView();
		Calendar c = Calendar.getInstance();
		// The target time is now plus the hours, built the same way as in at(), so it agrees with
		// the times that game() sends.
		c.setTime(new Date(new Date().getTime() + (long) (hours * 3600000)));
		int[] ids = { R.id.year, R.id.month, R.id.day, R.id.hour, R.id.minute };
		// Calendar.MONTH counts from 0, so the +1 gives the calendar month, and the minute is
		// forced to 0. For example, at 14:37 with hours 25 the pickers are set to 15:00 on the day
		// after tomorrow, and that is the time returned.
		int[] vals = { c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY), 0 };
		for (int i = 0; i < 5; i++) ((NumberPicker) w.findViewById(ids[i])).setValue(vals[i]);
		w.findViewById(R.id.submit).performClick();
		// The pattern drops the minutes and prints 00, matching the forced minute, so the result
		// can be compared with the form's time rows and, with ":00" added, with the stored
		// startTime.
		return new SimpleDateFormat("yyyy-MM-dd HH:00").format(c.getTime());
	}

	/** A game as the lists hand it on (getGameInfo parsed by JSONUtils). */
	static GameInfo info(String viewer, int userState, int state, String id) throws Exception {
		// For a signed-out viewer, String.valueOf(null) sends the text "null". A size of 1000 puts
		// every game on one page, so the id lookup below never misses a game because of paging.
		JSONObject r = Server.call("/game/game-info!getGameInfo.action", "phonenum", String.valueOf(viewer), "userState", "" + userState,
				"state", "" + state, "size", "1000");
		// Parsing with the app's own JSONUtils yields the same GameInfo object a list row would
		// pass to a detail screen.
		for (Object o : JSONUtils.getGameInfo(r, new ArrayList<Object>())) if (((GameInfo) o).getId().equals(id)) return (GameInfo) o;
		throw new AssertionError("no game " + id);
	}

	/**
	 * Builds the extras a game screen reads: the GameInfo under "info" plus "kind" and "state". In
	 * every call here kind repeats the userState the info was fetched with, and state repeats the
	 * game state.
	 */
	static Intent detail(GameInfo g, int kind, int state) {
		Bundle b = new Bundle();
		b.putSerializable("info", g);
		b.putInt("kind", kind);
		b.putInt("state", state);
		return new Intent().putExtras(b);
	}

	@Test
	public void findGamesListPagesAndOpensOne() throws Exception {
		// tag is the number's digits from index 5 on, and it keeps this test's titles apart from
		// those of other tests.
		String owner = phone("139"), tag = owner.substring(5);
		Server.register(owner, "塘主" + tag);
		// The sponsor is saved for the owner before any game exists; its address comes back later
		// as the data of the intent opened by the detail screen's logo.
		Server.call("/user/sponsor!saveSponsor.action", "phonenum", owner, "name", "渔具店", "address", "shop.example", "pic", "shop.png");
		game(owner, "老比赛" + tag, 24, 48, "0");
		// Ten newer games follow the old one; the test expects only the newer ones on the first
		// page, so the old game can only show up after a next-page load.
		for (int i = 0; i < 10; i++) game(owner, "新比赛" + i + "-" + tag, 24, 48, "0");
		login(null);

		ConsultActivity consult = start(ConsultActivity.class, new Intent());
		consult.findViewById(R.id.rl_game_apply).performClick();
		// A controller is built here instead of using next, so the screen can be paused and
		// resumed later in the test.
		ActivityController<GamesActivity> gc = Robolectric.buildActivity(GamesActivity.class, shadowOf(consult).getNextStartedActivity()).setup();
		GamesActivity games = gc.get();
		ListView lv = list(games, R.id.lv_consult);
		// The adapter may still be null while the first load runs, so it is checked before any
		// rows are read.
		Server.waitFor(() -> lv.getAdapter() != null && lists(lv, "新比赛0-" + tag));
		assertFalse(lists(lv, "老比赛" + tag));
		down(() -> drag(games.findViewById(R.id.lv_consult), 100, 300)); // a failed refresh ends
		assertNull(find(games.getWindow().getDecorView(), "正在刷新…"));
		// After the failed next-page load, the next upward drag must ask for the same page again
		// rather than skip it.
		down(() -> pullUp(games, R.id.lv_consult)); // a failed next page is asked again
		pullUp(games, R.id.lv_consult);
		Server.waitFor(() -> lists(lv, "老比赛" + tag));
		assertTrue(lists(lv, "新比赛0-" + tag));
		int rows = lv.getAdapter().getCount();
		// Resuming loads the list again; an unchanged row count shows that the loaded page
		// replaced the rows instead of adding them a second time.
		gc.pause().resume(); // back from a game: the page loaded again replaces itself
		Server.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(rows, lv.getAdapter().getCount());

		// The ninth new game was the last one created.
		click(lv, "新比赛9-" + tag);
		MyActActivity detail = next(games, MyActActivity.class);
		assertEquals("新比赛9-" + tag, text(detail, R.id.tv_consult_title));
		// The screen shows the owner's nickname, not the phone number.
		assertEquals("发起人：塘主" + tag, text(detail, R.id.faqire));
		GridView logos = detail.findViewById(R.id.games_item_gv);
		logos.performItemClick(logos.getAdapter().getView(0, null, logos), 0, 0);
		assertEquals("http://shop.example", shadowOf(detail).getNextStartedActivity().getDataString());
	}

	@Test
	public void gameDetailShowsSponsorsAndEntrants() throws Exception {
		String owner = phone("139"), fan = phone("139"), tag = owner.substring(5);
		Server.register(owner, "塘主" + tag);
		Server.register(fan, "钓友" + tag);
		Server.call("/user/sponsor!saveSponsor.action", "phonenum", owner, "name", "渔具店", "pic", "shop.png");
		String id = game(owner, "有赞助" + tag, 24, 48, "0");
		Server.call("/game/game-apply!saveGameApply.action", "gameId", id, "phonenum", fan);
		login(null);

		// GamesFragment runs in the bare host with state 0, the same as on the games screen.
		FragmentActivity host = host(new GamesFragment());
		ListView lv = list(host, R.id.lv_consult);
		Server.waitFor(() -> lv.getAdapter() != null && lists(lv, "有赞助" + tag));
		// The drag goes to the PullToRefreshListView, the list's parent, and 600 pulls far enough
		// to start a refresh.
		Server.down(() -> drag((View) lv.getParent(), 100, 600)); // 服务器出错: 下拉结束, 加载框关掉
		// Right after the drag the refreshing text is in the list, which shows the refresh
		// actually started before the server failed.
		assertTrue(find(lv, "正在刷新…") != null);
		Server.waitFor(() -> find(lv, "正在刷新…") == null && !ShadowDialog.getLatestDialog().isShowing());
		click(lv, "有赞助" + tag);
		EventDetailActivity detail = next(host, EventDetailActivity.class);
		ListView joined = detail.findViewById(R.id.lv_joined);
		// The detail screen loads its entrants in the background after it opens.
		Server.waitFor(() -> joined.getAdapter() != null);
		assertTrue(lists(joined, "钓友" + tag));
		// One sponsor was saved for the owner, so the sponsor grid holds one logo.
		assertEquals(1, ((GridView) detail.findViewById(R.id.detail_gv)).getAdapter().getCount());
		assertEquals("参加比赛", text(detail, R.id.join_game));
	}

	@Test
	public void createGameThenEditIt() throws Exception {
		String owner = phone("139"), tag = owner.substring(5);
		Server.register(owner, "塘主" + tag);
		login(owner);
		ConsultActivity consult = start(ConsultActivity.class, new Intent());
		// The create button starts StartGameActivity with no game, which is why the saved game
		// below is a new one and not an edit.
		consult.findViewById(R.id.tv_create_game).performClick();
		StartGameActivity form = next(consult, StartGameActivity.class);
		((EditText) form.findViewById(R.id.edit_game_title)).setText("周末赛" + tag);
		// The times are 25 and 49 hours ahead, so both fall after the form's current time and the
		// end falls after the start.
		String start = pick(form, R.id.rl_game_starttime, 25), end = pick(form, R.id.rl_game_endtime, 49);
		assertEquals(start, text(form, R.id.tv_game_starttime));
		assertEquals(end, text(form, R.id.tv_game_endtime));
		((EditText) form.findViewById(R.id.edit_game_address)).setText("西湖");
		((EditText) form.findViewById(R.id.et_share_content)).setText("鲫鱼赛");
		((RadioButton) form.findViewById(R.id.rb_btn2)).setChecked(true);
		// While the server is down the send fails; the form shows an error toast and stays open,
		// so the same data can be sent again.
		down(() -> form.findViewById(R.id.tv_game_finish).performClick()); // a failed send: the form stays to send again
		assertEquals("发起失败:", ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());
		form.findViewById(R.id.tv_game_finish).performClick();
		Server.waitFor(form::isFinishing);
		// The newest game is taken from the end of the server's list, since it was appended by the
		// successful send.
		FishServer.Game g = Server.get().games.get(Server.get().games.size() - 1);
		assertEquals("周末赛" + tag, g.f.get("title"));
		// The form sends whole hours and the server stores them with ":00" seconds added.
		assertEquals(start + ":00", g.f.get("startTime"));
		assertEquals("1", g.f.get("level"));
		// No option in the form was changed to produce "Y", so this checks the value the form
		// sends by default.
		assertEquals("Y", g.f.get("open"));

		// Viewed as the owner (userState 1, kind 1), the screen shows the edit menu.
		MyActActivity act = start(MyActActivity.class, detail(info(owner, 1, 0, "" + g.id), 1, 0));
		act.findViewById(R.id.edit_game).performClick();
		popup().getContentView().findViewById(R.id.edit_act_btn).performClick();
		// The edit form is opened for a result, and that result is passed back to act below; a
		// plain start would leave act showing the old title.
		Intent edit = shadowOf(act).getNextStartedActivityForResult().intent;
		StartGameActivity editForm = start(StartGameActivity.class, edit);
		assertEquals("编辑比赛", text(editForm, R.id.launch_edit_tw));
		((EditText) editForm.findViewById(R.id.edit_game_title)).setText("改名赛" + tag);
		editForm.findViewById(R.id.tv_game_finish).performClick();
		Server.waitFor(editForm::isFinishing);
		// The same server object g is changed in place, so its fields show the edit; the level is
		// kept even though the form's level button was never touched again.
		assertEquals("改名赛" + tag, g.f.get("title"));
		assertEquals("1", g.f.get("level"));
		// Robolectric does not deliver results between screens on its own, so the result code and
		// intent of the edit form are handed to act here.
		shadowOf(act).receiveResult(edit, shadowOf(editForm).getResultCode(), shadowOf(editForm).getResultIntent());
		assertEquals("改名赛" + tag, text(act, R.id.tv_consult_title));
		// With the end set to now plus 49 hours, rounded down to the hour, the end is 48 to 49
		// hours away; at 14:37 it is 48h23m away, which the countdown shows as 2 days and 00
		// hours.
		assertTrue(text(act, R.id.countdown), text(act, R.id.countdown).startsWith("2天00小时")); // to the end, 48-49 hours away
	}

	@Test
	public void createGameRefusesStartAfterEndAndEmptyTitle() throws Exception {
		login(phone("139"));
		// The "type" extra is given as the create screen expects it, and the form opens empty.
		StartGameActivity form = start(StartGameActivity.class, new Intent().putExtra("type", "发起比赛"));
		int games = Server.get().games.size();
		form.findViewById(R.id.tv_game_finish).performClick();
		// The title is checked first: an empty form is refused before any time checks.
		assertEquals("请输入比赛标题", ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.edit_game_title)).setText("倒时赛");
		pick(form, R.id.rl_game_starttime, 25);
		// An end before the start is refused as soon as it is picked, and the end row is cleared.
		pick(form, R.id.rl_game_endtime, 10);
		assertEquals("结束时间不能小于开始时间", ShadowToast.getTextOfLatestToast());
		assertEquals("", text(form, R.id.tv_game_endtime));
		pick(form, R.id.rl_game_endtime, 49);
		// Moving the start past an end that was already accepted is not checked when the start is
		// picked; the check runs only when the form is sent.
		pick(form, R.id.rl_game_starttime, 73);
		((EditText) form.findViewById(R.id.edit_game_address)).setText("西湖");
		((EditText) form.findViewById(R.id.et_share_content)).setText("鲫鱼赛");
		// The toast is cleared so the check below can only pass through a toast made by the send.
		ShadowToast.reset();
		form.findViewById(R.id.tv_game_finish).performClick();
		// The refusal is made on the main thread with no server call, so idling the looper is
		// enough and nothing is waited for.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("结束时间不能小于开始时间", ShadowToast.getTextOfLatestToast());
		// An unchanged game count shows that nothing reached the server.
		assertEquals(games, Server.get().games.size());
		assertFalse(form.isFinishing());
	}

	@Test
	public void joinSignedOutLogsInThenJoinsAndQuits() throws Exception {
		String owner = phone("139"), fan = phone("139"), tag = owner.substring(5);
		Server.register(owner, "塘主" + tag);
		Server.register(fan, "钓友" + tag);
		String id = game(owner, "公开赛" + tag, 24, 48, "0");
		login(null);
		// Built from the signed-out view of the game, the same as on the public list.
		MyActActivity act = start(MyActActivity.class, detail(info(null, 0, 0, id), 0, 0));
		assertEquals("参加比赛", text(act, R.id.join_game));
		act.findViewById(R.id.join_game).performClick();
		// A signed-out join goes to the login screen and does not change the entries.
		next(act, LoginActivity.class);

		// Signing in while the detail screen stays open: the next click reads the new user and
		// joins.
		login(fan);
		act.findViewById(R.id.join_game).performClick();
		Server.waitFor(() -> "退出比赛".equals(text(act, R.id.join_game)));
		// The server keys entries by its user object, looked up by phone number.
		assertTrue(stored(id).applies.containsKey(Server.get().user(fan)));
		// Result code 1 tells the screen that opened this one that the user joined; it goes back
		// to 0 after quitting below.
		assertEquals(1, shadowOf(act).getResultCode());
		act.findViewById(R.id.join_view).performClick();
		ListDetaiActivity joined = next(act, ListDetaiActivity.class);
		ListView lv = list(joined, R.id.my_listview);
		Server.waitFor(() -> lv.getAdapter() != null && lists(lv, "钓友" + tag));

		act.findViewById(R.id.join_game).performClick();
		Server.waitFor(() -> "参加比赛".equals(text(act, R.id.join_game)));
		assertTrue(stored(id).applies.isEmpty());
		assertEquals(0, shadowOf(act).getResultCode());
	}

	/** Signs in and caches the user's own info, as the feed does (NewsInvitationFragment.showLoginInfo). */
	static void loginWithLevel(String phone) throws Exception {
		// Signs in first, because the info call below is made for the signed-in phone number.
		login(phone);
		JSONObject me = Server.call("/user/users!getUsersInfo.action", "phonenum", phone);
		// The cached user info gets the level name parsed from the server's own user info, so the
		// join checks see this user's level and not the one left by the previous sign-in.
		CachePostInfoHandler.cacheLogInfo.setLevelname(JSONUtils.getLoginInfo(me).getLevelname());
	}

	@Test
	public void joinFollowsTheViewersLevelAndShowsARefusal() throws Exception {
		String owner = phone("139"), novice = phone("139"), expert = phone("139"), tag = owner.substring(5);
		Server.register(owner, "塘主" + tag);
		Server.register(novice, "新手" + tag);
		Server.register(expert, "老手" + tag);
		// Ten posts are saved for the expert and none for the novice; the test below expects the
		// expert to meet the game's level and the novice not to.
		for (int i = 0; i < 10; i++) Server.call("/posts/posts-info!savePosts.action", "phonenum", expert, "content", "渔获" + i, "type", "渔获贴");
		String id = game(owner, "中级赛" + tag, 24, 48, "2");

		loginWithLevel(expert);
		MyActActivity act = start(MyActActivity.class, detail(info(expert, 0, 0, id), 0, 0));
		// The level row shows the name for the game's level, "2" as passed to game().
		assertEquals("中级钓手", text(act, R.id.tv_joinLevel));
		act.findViewById(R.id.join_game).performClick();
		Server.waitFor(() -> "退出比赛".equals(text(act, R.id.join_game)));

		loginWithLevel(novice);
		MyActActivity other = start(MyActActivity.class, detail(info(novice, 0, 0, id), 0, 0));
		// For a novice the join button on this screen is hidden altogether.
		assertEquals(View.GONE, other.findViewById(R.id.join_game).getVisibility());
		// The event detail screen still offers the join, so the server refuses it there and the
		// test checks the refusal message.
		EventDetailActivity detail = start(EventDetailActivity.class, detail(info(novice, 0, 0, id), 0, 0));
		Server.waitFor(() -> ((ListView) detail.findViewById(R.id.lv_joined)).getAdapter() != null);
		detail.findViewById(R.id.join_game).performClick();
		Server.waitFor(() -> "等级不够，不能报名".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("参加比赛", text(detail, R.id.join_game));
		// Only the expert's entry is stored; the refused join added none.
		assertEquals(1, stored(id).applies.size());
	}

	/** The list of page i of InitiatedActivity's pager. */
	static ListView page(InitiatedActivity a, int i) {
		ViewPager vp = a.findViewById(R.id.vp_mygame);
		// The pager's adapter is asked for the fragment of page i, and that fragment's view must
		// already exist, or the lookup fails on a null view.
		View v = ((FragmentPagerAdapter) vp.getAdapter()).getItem(i).getView();
		return (ListView) ((PullToRefreshListView) v.findViewById(R.id.mygame_lv)).getChildAt(0);
	}

	@Test
	public void myGamesListCreatedAndJoined() throws Exception {
		String me = phone("139"), other = phone("139"), tag = me.substring(5);
		Server.register(me, "我" + tag);
		Server.register(other, "别人" + tag);
		game(me, "我办的" + tag, 24, 48, "0");
		// Ending a game moves it from the first tab to the ended tab, which the next two checks
		// show.
		String over = game(me, "办完的" + tag, 24, 48, "0");
		Server.call("/game/game-info!overGame.action", "gameId", over);
		String theirs = game(other, "我参加的" + tag, 24, 48, "0");
		// The user joins someone else's game, so it belongs in the joined list and not in the
		// created list.
		Server.call("/game/game-apply!saveGameApply.action", "gameId", theirs, "phonenum", me);
		login(me);

		MyGamesActivity mine = start(MyGamesActivity.class, new Intent());
		mine.findViewById(R.id.layout_Initiated).performClick();
		// Built through a controller so the screen can be recreated, as on a rotation.
		ActivityController<InitiatedActivity> ic = Robolectric.buildActivity(InitiatedActivity.class, shadowOf(mine).getNextStartedActivity()).setup();
		Server.waitFor(() -> page(ic.get(), 0).getAdapter() != null && lists(page(ic.get(), 0), "我办的" + tag));
		assertFalse(lists(page(ic.get(), 0), "办完的" + tag));
		// After recreate, page is given the new activity, and the ended tab must reach the
		// restored pages.
		InitiatedActivity created = ic.recreate().get(); // turned: the tabs work on the pages restored
		created.findViewById(R.id.mygame_gameover).performClick();
		Server.waitFor(() -> page(created, 1).getAdapter() != null && lists(page(created, 1), "办完的" + tag));
		Server.down(() -> drag((View) page(created, 1).getParent(), 100, 600)); // 服务器出错: 下拉结束
		assertTrue(find(page(created, 1), "正在刷新…") != null);
		// The wait looks through the pull-to-refresh view, where the refreshing header lives,
		// until the failed pull has ended.
		Server.waitFor(() -> find((View) page(created, 1).getParent(), "正在刷新…") == null);

		mine.findViewById(R.id.layout_hasin).performClick();
		// The joined button opens the same InitiatedActivity class, but its first page lists only
		// joined games.
		InitiatedActivity joined = next(mine, InitiatedActivity.class);
		Server.waitFor(() -> page(joined, 0).getAdapter() != null && lists(page(joined, 0), "我参加的" + tag));
		click(page(joined, 0), "我参加的" + tag);
		MyActActivity act = next(joined, MyActActivity.class);
		assertEquals("我参加的" + tag, text(act, R.id.tv_consult_title));
		// The user does not own this game, so the edit menu is hidden.
		assertEquals(View.GONE, act.findViewById(R.id.edit_game).getVisibility());
	}

	@Test
	public void myGamesFragmentPagesOnAndEndsAFailedPull() throws Exception {
		String me = phone("139"), tag = me.substring(5);
		Server.register(me, "我" + tag);
		// Eleven games: the test expects ten rows plus one extra row in a count of 11, and the
		// oldest game, the first one made, only on the next page.
		for (int i = 0; i < 11; i++) game(me, "第" + i + "场" + tag, 24, 48, "0");
		login(me);
		FragmentActivity host = host(new MyGamesFragment());
		Server.waitFor(() -> list(host, R.id.mygame_lv).getAdapter() != null && list(host, R.id.mygame_lv).getAdapter().getCount() == 11);
		pullUp(host, R.id.mygame_lv); // 下一页: 第11场
		Server.waitFor(() -> lists(list(host, R.id.mygame_lv), "第0场" + tag));
		// Twelve with the eleventh game added by the next page.
		assertEquals(12, list(host, R.id.mygame_lv).getAdapter().getCount());

		ListView lv = list(host, R.id.mygame_lv);
		// Row 0 is that extra row; it is the one that shows the refreshing text during a pull.
		View header = lv.getAdapter().getView(0, null, lv);
		// The list is scrolled back to the top, as a pull-down only refreshes from there.
		lv.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		Server.down(() -> drag((View) lv.getParent(), 100, 600)); // 服务器出错: 下拉结束
		assertTrue(find(header, "正在刷新…") != null);
		Server.waitFor(() -> find(header, "正在刷新…") == null && !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void myGameCancelAndEnd() throws Exception {
		String me = phone("139"), tag = me.substring(5);
		Server.register(me, "我" + tag);
		// One game starts tomorrow and can be deleted; the other started an hour ago, so it can be
		// ended.
		String soon = game(me, "要删的" + tag, 24, 48, "0"), running = game(me, "要结束的" + tag, -1, 48, "0");
		login(me);

		MyActActivity act = start(MyActActivity.class, detail(info(me, 1, 0, soon), 1, 0));
		act.findViewById(R.id.edit_game).performClick();
		// Delete first asks for confirmation; the positive button sends it, and the screen closes
		// once the server answers.
		popup().getContentView().findViewById(R.id.detel_act_btn).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Server.waitFor(act::isFinishing);
		assertNull(stored(soon));

		MyActActivity run = start(MyActActivity.class, detail(info(me, 1, 0, running), 1, 0));
		run.findViewById(R.id.edit_game).performClick();
		// Ending has no confirmation dialog, and the screen closes only after the server's answer.
		popup().getContentView().findViewById(R.id.end_act_btn).performClick();
		assertFalse(run.isFinishing()); // until the server has ended it
		Server.waitFor(run::isFinishing);
		// An ended game stays stored with its over flag set, unlike the deleted one.
		assertTrue(stored(running).over);
	}

	@Test
	public void runningGameShowsPostsAndEachEntrantsOwn() throws Exception {
		String owner = phone("139"), fan = phone("139"), other = phone("139"), tag = owner.substring(5);
		Server.register(owner, "塘主" + tag);
		Server.register(fan, "钓友" + tag);
		Server.register(other, "邻座" + tag);
		String id = game(owner, "进行赛" + tag, 24, 48, "0");
		// The entries are made while the game has not started yet, and only then is its start
		// moved an hour into the past, so the game is running when the posts are made.
		for (String u : new String[] { fan, other }) Server.call("/game/game-apply!saveGameApply.action", "gameId", id, "phonenum", u);
		Server.call("/game/game-info!editGameInfo.action", "gameId", id, "startTime", at(-1));
		// Ten older posts by the other entrant, so that with the one made later they run past a
		// ten-row first page on that entrant's own list.
		for (int i = 0; i < 10; i++) Server.call("/posts/posts-info!savePosts.action", "phonenum", other, "content", "早鲤鱼" + i + tag, "type", "渔获贴", "gameId", id);
		Server.call("/posts/posts-info!savePosts.action", "phonenum", fan, "content", "鲫鱼一条" + tag, "type", "渔获贴", "gameId", id);
		Server.call("/posts/posts-info!savePosts.action", "phonenum", other, "content", "鲤鱼两条" + tag, "type", "渔获贴", "gameId", id);
		login(fan);

		// State 1 is the running game; the screen lists the game's posts.
		GameRunActivity run = start(GameRunActivity.class, detail(info(fan, 0, 1, id), 0, 1));
		ListView posts = run.findViewById(R.id.lv_consult);
		Server.waitFor(() -> posts.getAdapter() != null && lists(posts, "鲫鱼一条" + tag) && lists(posts, "鲤鱼两条" + tag));
		click(posts, "鲫鱼一条" + tag);
		Intent open = shadowOf(run).getNextStartedActivity();
		// Clicking a post opens the post screen with the PostInfo under "info".
		assertEquals("鲫鱼一条" + tag, ((PostInfo) open.getSerializableExtra("info")).getContent());
		run.findViewById(R.id.game_add).performClick();
		Intent post = shadowOf(run).getNextStartedActivity();
		assertEquals(GameInvitationActivity.class.getName(), post.getComponent().getClassName());
		// The add button opens the post form with this game's id, so a new post is filed under the
		// game.
		assertEquals(id, post.getStringExtra("gameId"));

		MyActActivity act = start(MyActActivity.class, detail(info(fan, 0, 1, id), 0, 1));
		act.findViewById(R.id.join_view).performClick();
		ListDetaiActivity entrants = next(act, ListDetaiActivity.class);
		ListView lv = list(entrants, R.id.my_listview);
		Server.waitFor(() -> lv.getAdapter() != null && lists(lv, "邻座" + tag));
		click(lv, "邻座" + tag);
		// Clicking an entrant opens only that entrant's posts for this game.
		JoinPostActivity theirs = next(entrants, JoinPostActivity.class);
		ListView own = list(theirs, R.id.my_listview);
		Server.waitFor(() -> own.getAdapter() != null && lists(own, "鲤鱼两条" + tag));
		assertFalse(lists(own, "鲫鱼一条" + tag));
		// The oldest of the other entrant's eleven posts is past the first page.
		assertFalse(lists(own, "早鲤鱼0" + tag));
		// The refresh drag goes to the PullToRefreshListView's id, and it must end even when the
		// server fails.
		down(() -> drag(theirs.findViewById(R.id.my_listview), 100, 300)); // a failed refresh ends
		assertNull(find(theirs.getWindow().getDecorView(), "正在刷新…"));
		pullUp(theirs, R.id.my_listview);
		// The next page brings in the oldest post, while the newest stays on the list.
		Server.waitFor(() -> lists(own, "早鲤鱼0" + tag));
		assertTrue(lists(own, "鲤鱼两条" + tag));

		// kind 1 with state 1 shows the my-posts view, listing only the signed-in entrant's posts.
		MyActActivity mine = start(MyActActivity.class, detail(info(fan, 0, 1, id), 1, 1));
		mine.findViewById(R.id.my_post_view).performClick();
		ListDetaiActivity myPosts = next(mine, ListDetaiActivity.class);
		ListView ml = list(myPosts, R.id.my_listview);
		Server.waitFor(() -> lists(ml, "鲫鱼一条" + tag));
		assertFalse(lists(ml, "鲤鱼两条" + tag));

		// act is the entrant's view from above; its posts view lists everyone's posts for the
		// game.
		act.findViewById(R.id.join_post_view).performClick();
		ListDetaiActivity gamePosts = next(act, ListDetaiActivity.class);
		ListView pl = list(gamePosts, R.id.my_listview);
		Server.waitFor(() -> pl.getAdapter() != null && lists(pl, "鲫鱼一条" + tag) && lists(pl, "鲤鱼两条" + tag));
		assertEquals("发帖", text(gamePosts, R.id.tv_create_game_listdetail));
		gamePosts.findViewById(R.id.tv_create_game_listdetail).performClick();
		// The post button of the game posts list also carries the game id.
		assertEquals(id, shadowOf(gamePosts).getNextStartedActivity().getStringExtra("gameId"));
	}

	@Test
	public void noticePublishedShowsInTheGameAndInTheLists() throws Exception {
		String owner = phone("139"), fan = phone("139"), tag = owner.substring(5);
		Server.register(owner, "塘主" + tag);
		Server.register(fan, "钓友" + tag);
		String id = game(owner, "有公告" + tag, 24, 48, "0");
		Server.call("/game/game-apply!saveGameApply.action", "gameId", id, "phonenum", fan);
		login(owner);

		MyActActivity act = start(MyActActivity.class, detail(info(owner, 1, 0, id), 1, 0));
		// The owner's notices view opens the notice list, with a button to publish.
		act.findViewById(R.id.my_notice_view).performClick();
		ListDetaiActivity notices = next(act, ListDetaiActivity.class);
		assertEquals("公告", text(notices, R.id.tv_listDetailTitle));
		assertEquals("发布公告", text(notices, R.id.tv_create_game_listdetail));
		notices.findViewById(R.id.tv_create_game_listdetail).performClick();
		SendAderActivity send = next(notices, SendAderActivity.class);
		send.findViewById(R.id.send_notice).performClick();
		// An empty title is refused on the phone with no server call.
		assertEquals("请输入公告标题", ShadowToast.getTextOfLatestToast());
		((EditText) send.findViewById(R.id.my_title)).setText("   "); // blank: the server refuses it
		((EditText) send.findViewById(R.id.my_content)).setText("早上六点东门集合");
		send.findViewById(R.id.send_notice).performClick();
		Server.waitFor(() -> "发布失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(send.isFinishing());
		((EditText) send.findViewById(R.id.my_title)).setText("集合时间" + tag);
		((EditText) send.findViewById(R.id.my_content)).setText("早上六点东门集合");
		send.findViewById(R.id.send_notice).performClick();
		Server.waitFor(send::isFinishing);
		// After a successful send the screen just closes; the list that opened it shows the new
		// notice.
		assertNull(shadowOf(send).getNextStartedActivity());
		ListView lv = list(notices, R.id.my_listview);
		Server.waitFor(() -> lv.getAdapter() != null && lists(lv, "集合时间" + tag));

		ConsultActivity consult = start(ConsultActivity.class, new Intent());
		// The announcement entry lists notices from all games, and the notice entry lists the
		// signed-in user's notices.
		consult.findViewById(R.id.rl_announcement).performClick();
		NotifycationActivity all = next(consult, NotifycationActivity.class);
		assertEquals("公告", text(all, R.id.notice_title));
		ListView al = all.findViewById(R.id.notifycation_lv);
		Server.waitFor(() -> al.getAdapter() != null && lists(al, "集合时间" + tag));
		// Signing in as the entrant before the second list loads, so that list is the entrant's
		// own notices.
		login(fan);
		consult.findViewById(R.id.rl_notice).performClick();
		NotifycationActivity mine = next(consult, NotifycationActivity.class);
		assertEquals("告示", text(mine, R.id.notice_title));
		ListView ml = mine.findViewById(R.id.notifycation_lv);
		Server.waitFor(() -> ml.getAdapter() != null && lists(ml, "集合时间" + tag));
		// notifycation_lv is a plain ListView, so position 0 is the newest notice itself, and a
		// null view is enough for its listener.
		ml.performItemClick(null, 0, 0);
		NotifycationActivity one = next(mine, NotifycationActivity.class);
		assertEquals("早上六点东门集合", text(one, R.id.notify_content));
	}

	@Test
	public void creatorRanksEntrantsAndEveryoneSeesIt() throws Exception {
		String owner = phone("139"), first = phone("139"), second = phone("139"), tag = owner.substring(5);
		Server.register(owner, "塘主" + tag);
		Server.register(first, "先来" + tag);
		Server.register(second, "后到" + tag);
		String id = game(owner, "排名赛" + tag, 24, 48, "0");
		for (String u : new String[] { first, second }) Server.call("/game/game-apply!saveGameApply.action", "gameId", id, "phonenum", u);
		// Ranking happens on an ended game, and the owner opens it with state 1.
		Server.call("/game/game-info!overGame.action", "gameId", id);
		login(owner);

		MyActActivity act = start(MyActActivity.class, detail(info(owner, 1, 1, id), 1, 1));
		act.findViewById(R.id.ranking_relayout_view).performClick();
		ListDetaiActivity rank = next(act, ListDetaiActivity.class);
		// For the owner the list's button saves the places.
		assertEquals("确定", text(rank, R.id.tv_create_game_listdetail));
		ListView lv = list(rank, R.id.my_listview);
		Server.waitFor(() -> lv.getAdapter() != null && lists(lv, "后到" + tag));
		click(lv, "后到" + tag);
		// Clicking an entrant opens a popup list of places.
		ListView places = (ListView) ((PullToRefreshListView) popup().getContentView().findViewById(R.id.my_listview)).getChildAt(0);
		assertTrue(lists(places, "金奖"));
		((CheckBox) places.getAdapter().getView(1, null, places).findViewById(R.id.select_cbox)).setChecked(true);
		assertFalse(popup().isShowing());
		// Row 2 is the second place; the entrant is then clicked again and the popup's button
		// takes the place back.
		click(lv, "先来" + tag); // 银奖, then taken back
		places = (ListView) ((PullToRefreshListView) popup().getContentView().findViewById(R.id.my_listview)).getChildAt(0);
		((CheckBox) places.getAdapter().getView(2, null, places).findViewById(R.id.select_cbox)).setChecked(true);
		click(lv, "先来" + tag);
		popup().getContentView().findViewById(R.id.end_rank_btn).performClick();
		rank.findViewById(R.id.tv_create_game_listdetail).performClick();
		Server.waitFor(() -> "排名已保存".equals(ShadowToast.getTextOfLatestToast()));
		// Only the second entrant's place is saved, as "1"; the one that was taken back stays
		// null.
		assertEquals("1", stored(id).applies.get(Server.get().user(second)).ranking);
		assertNull(stored(id).applies.get(Server.get().user(first)).ranking);

		login(first);
		// An entrant sees the ranking with userState 1 and state 3.
		MyActActivity theirs = start(MyActActivity.class, detail(info(first, 1, 3, id), 1, 3));
		theirs.findViewById(R.id.ranking_relayout_view).performClick();
		ListDetaiActivity seen = next(theirs, ListDetaiActivity.class);
		ListView sl = list(seen, R.id.my_listview);
		// A count of 3 for two entrants means one extra row in front of them, so the top entrant
		// is at position 1.
		Server.waitFor(() -> sl.getAdapter() != null && sl.getAdapter().getCount() == 3);
		View top = sl.getAdapter().getView(1, null, sl);
		assertTrue(find(top, "后到" + tag) != null);
		// Only the placed entrant's row shows the picture; the unplaced one hides it.
		assertEquals(View.VISIBLE, top.findViewById(R.id.img_consult_rank_userpic).getVisibility());
		assertEquals(View.GONE, sl.getAdapter().getView(2, null, sl).findViewById(R.id.img_consult_rank_userpic).getVisibility());
	}

	@Test
	public void gamePostDeletedWhileTheNoticesAreOpen() throws Exception {
		String owner = phone("139"), tag = owner.substring(5);
		Server.register(owner, "塘主" + tag);
		String id = game(owner, "删帖赛" + tag, 24, 48, "0");
		Server.call("/posts/posts-info!savePosts.action", "phonenum", owner, "content", "要删的" + tag, "type", "渔获贴", "gameId", id);
		login(owner);
		// The count of registered receivers is read before any screen opens, so the check at the
		// end sees only what this test added.
		long before = receivers(ListDetaiActivity.DeleteGameBroascast.class);

		MyActActivity act = start(MyActActivity.class, detail(info(owner, 1, 0, id), 1, 0));
		act.findViewById(R.id.my_notice_view).performClick();
		// The notices screen is built through a controller and left open behind the others, so its
		// receiver is still live when the post is deleted.
		ActivityController<ListDetaiActivity> notices = Robolectric.buildActivity(ListDetaiActivity.class, shadowOf(act).getNextStartedActivity()).setup();
		act.findViewById(R.id.join_post_view).performClick();
		ListDetaiActivity posts = next(act, ListDetaiActivity.class);
		ListView pl = list(posts, R.id.my_listview);
		Server.waitFor(() -> lists(pl, "要删的" + tag));
		// Row 1 is the first post; the click goes to the original-post area inside it, which opens
		// the post.
		pl.getAdapter().getView(1, null, pl).findViewById(R.id.linearlayout_originalPost).performClick();
		InvitationInfoActivity post = next(posts, InvitationInfoActivity.class);
		// Deleting asks for confirmation, and the positive button sends the delete.
		post.findViewById(R.id.tv_delete_post).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The posts list removes the deleted post on its own, without a reload by the test.
		Server.waitFor(() -> !lists(pl, "要删的" + tag));
		// The deletion reaches the open notices screen too; idling and sleeping in turn lets its
		// main-thread work and background load finish before the check.
		for (int i = 0; i < 10; i++) { // the notices screen's turn
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		// The post is also gone from the server's store.
		assertTrue(Server.get().posts.stream().noneMatch(p -> ("要删的" + tag).equals(p.f.get("content"))));

		// The notices screen is paused, stopped and destroyed before the receivers are counted
		// again.
		notices.pause().stop().destroy();
		assertEquals(before + 1, receivers(ListDetaiActivity.DeleteGameBroascast.class));
	}
}
