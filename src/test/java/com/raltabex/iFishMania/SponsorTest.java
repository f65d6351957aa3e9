package com.raltabex.iFishMania;

import static com.raltabex.testing.Server.call;
import static com.raltabex.testing.Server.waitFor;
import static com.raltabex.testing.Ui.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.raltabex.bean.Sponsor;
import com.raltabex.testing.Server;
import com.raltabex.testing.Ui;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sponsors (MySponsorActivity: grid, popupwindow_sponsor, the activity_update_sponsor dialog), against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SponsorTest {
	/**
	 * Path used to seed sponsors straight on the server, without going through the screens.
	 */
	private static final String SAVE = "/user/sponsor!saveSponsor.action";
	private final Context app = RuntimeEnvironment.getApplication();
	private String phone;

	@Before
	public void login() {
		// A fresh 151 number per test, so sponsors and posts from other runs do not mix in.
		phone = Ui.phone("151");
		Server.register(phone, "钓友" + phone.substring(6));
		Ui.login(phone);
	}

	private static JSONArray stored(String phone) {
		// After the last sponsor is deleted the tests expect an empty array here, not a missing
		// one.
		return call("/user/sponsor!getSponsor.action", "phonenum", phone).optJSONArray("sponsor");
	}

	/** The name under grid cell i. */
	private static String cell(GridView gv, int i) {
		// Draws a fresh cell from the adapter rather than reading the one on screen; the name
		// label is the cell's second child.
		ViewGroup v = (ViewGroup) gv.getAdapter().getView(i, null, gv);
		return ((TextView) v.getChildAt(1)).getText().toString();
	}

	private static PopupWindow click(GridView gv, int i) {
		// The position also serves as the item id. For the + 添加 cell a dialog opens instead of a
		// popup, and callers ignore the returned window.
		gv.performItemClick(gv.getAdapter().getView(i, null, gv), i, i);
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Fills the add/edit dialog and presses 保存. */
	private static Dialog fill(String name, String url) {
		// The add/edit dialog must already be showing.
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		((EditText) d.findViewById(R.id.sponsor_usename)).setText(name);
		((EditText) d.findViewById(R.id.sponsor_url)).setText(url);
		// update_sponsor_text is the dialog's 保存 button.
		d.findViewById(R.id.update_sponsor_text).performClick();
		return d;
	}

	private MySponsorActivity open(String phonenum, String nickname) {
		// The nickname extra sets the title, as in "老李的赞助商" for another user.
		return start(MySponsorActivity.class, new Intent(app, MySponsorActivity.class).putExtra("index", 0).putExtra("phonenum", phonenum).putExtra("nickname", nickname));
	}

	@Test
	public void ownerAddsEditsEntersAndDeletesSponsors() throws Exception {
		FriendInfoActivity me = start(FriendInfoActivity.class, new Intent(app, FriendInfoActivity.class).putExtra("phonenum", phone));
		// The profile label fills in asynchronously; 我的赞助商 shows the screen treats this number as
		// the viewer's own.
		waitFor(() -> "我的赞助商".equals(((TextView) me.findViewById(R.id.tv_sponor)).getText().toString()));
		me.findViewById(R.id.rl_my_sponsor).performClick();
		MySponsorActivity a = start(MySponsorActivity.class, shadowOf(me).getNextStartedActivity());
		assertEquals("我的赞助商", ((TextView) a.findViewById(R.id.tv_my_sponsor)).getText().toString());
		GridView gv = (GridView) a.findViewById(R.id.gv_sponsor);
		// With no sponsors the grid has only the add cell, at position 0.
		assertEquals("+ 添加", cell(gv, 0));

		click(gv, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.img_sponsor).performClick(); // 选择图片
		Intent pick = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// A seven-byte temp file is handed back as the picked image; the upload check below
		// compares against that length.
		File logo = File.createTempFile("logo", ".png");
		Files.write(logo.toPath(), new byte[] { (byte) 0x89, 'P', 'N', 'G', 1, 2, 3 });
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(logo)));
		Dialog d = fill("渔具大世界", "www.yuju.example");
		// The new sponsor is placed before the add cell, giving a count of 2 with the sponsor at
		// 0.
		waitFor(() -> gv.getAdapter().getCount() == 2);
		assertEquals("渔具大世界", cell(gv, 0));
		// The dialog closes only after a successful save.
		assertFalse(d.isShowing());
		JSONObject s = stored(phone).getJSONObject(0);
		assertEquals("www.yuju.example", s.getString("address"));
		// The uploaded file is kept under the name stored in "pic", and its 7 bytes match what was
		// written.
		assertEquals(7, Server.get().files.get(s.getString("pic")).length);

		// Editing goes through the popup, and the dialog opens prefilled with the current name.
		click(gv, 0).getContentView().findViewById(R.id.pop_sponsor_update).performClick();
		assertEquals("渔具大世界", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.sponsor_usename)).getText().toString());
		fill("渔具大世界旗舰店", "www.yuju.example/shop");
		waitFor(() -> "渔具大世界旗舰店".equals(cell(gv, 0)));
		// An edit replaces the sponsor, so the server still holds one.
		assertEquals(1, stored(phone).length());
		assertEquals("www.yuju.example/shop", stored(phone).getJSONObject(0).getString("address"));

		click(gv, 0).getContentView().findViewById(R.id.pop_sponsor_enter).performClick();
		Intent web = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://www.yuju.example/shop", web.getDataString());

		click(gv, 0).getContentView().findViewById(R.id.pop_sponsor_delete).performClick();
		// Deleting leaves only the add cell, and the server list is emptied.
		waitFor(() -> gv.getAdapter().getCount() == 1);
		assertEquals(0, stored(phone).length());
	}

	@Test
	public void sponsorShowsOnTheOwnersPosts() throws Exception {
		call(SAVE, "phonenum", phone, "name", "鱼饵坊", "address", "yuer.example");
		// Putting the phone in the post text makes Ui.find match only this run's post.
		String post = "赞助钓获 " + phone;
		call("/posts/posts-info!savePosts.action", "phonenum", phone, "content", post, "type", "渔获贴", "fishWayName", "台钓");
		MyHomeActivity home = start(MyHomeActivity.class, new Intent(app, MyHomeActivity.class).putExtra("index", 0).putExtra("nickname", "我").putExtra("phonenum", phone));
		View w = home.getWindow().getDecorView();
		waitFor(() -> Ui.find(w, post) != null);
		// Climbs from the matched text view to the first ancestor that holds the sponsor grid,
		// which is the post's row.
		View row = Ui.find(w, post);
		while (row.findViewById(R.id.news_item_gv) == null) row = (View) row.getParent();
		ListAdapter logos = ((GridView) row.findViewById(R.id.news_item_gv)).getAdapter();
		assertEquals(1, logos.getCount());
		// The post's logo grid holds the author's one sponsor.
		assertEquals("yuer.example", ((Sponsor) logos.getItem(0)).getAddress());
	}

	@Test
	public void eachFeedRowsLogoOpensItsAuthorsSponsor() throws Exception {
		String other = Ui.phone("151");
		Server.register(other, "老李");
		// The other user has two sponsors and this user one, so logo positions can be told apart.
		call(SAVE, "phonenum", phone, "name", "鱼饵坊", "address", "yuer.example");
		call(SAVE, "phonenum", other, "name", "老李鱼饵", "address", "laoli.example");
		call(SAVE, "phonenum", other, "name", "老李渔具", "address", "yuju.example");
		String mine = "我的台钓 " + phone, theirs = "老李台钓 " + other;
		call("/posts/posts-info!savePosts.action", "phonenum", phone, "content", mine, "type", "渔获贴", "fishWayName", "台钓");
		call("/posts/posts-info!savePosts.action", "phonenum", other, "content", theirs, "type", "渔获贴", "fishWayName", "台钓");
		MainActivity main = start(MainActivity.class, null);
		waitFor(() -> PostDetailTest.feed(main) != null && row(main, mine) != null);
		View theirsRow = row(main, theirs), mineRow = row(main, mine); // mine drawn last
		// Logo 1 of the other user's row opens their second sponsor, yuju.example, and logo 0 of
		// this user's row opens yuer.example.
		assertEquals("http://yuju.example", tapLogo(main, theirsRow, 1));
		assertEquals("http://yuer.example", tapLogo(main, mineRow, 0));
	}

	/** The 最新 feed's row for the post with this text, drawn by its adapter (rows above it drawn first), or null. */
	private static View row(MainActivity main, String text) {
		ListView lv = PostDetailTest.feed(main);
		// Starts past the header views and tolerates a missing adapter while the feed is still
		// loading.
		for (int i = lv.getHeaderViewsCount(); lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
			View v = lv.getAdapter().getView(i, null, lv);
			if (Ui.find(v, text) != null) return v;
		}
		return null;
	}

	/** Taps logo i in the row's sponsor grid; returns the address it opens. */
	private static String tapLogo(Activity a, View row, int i) {
		((GridView) row.findViewById(R.id.news_item_gv)).performItemClick(null, i, 0);
		// The item click passes a null view, so the handler relies only on the position; the
		// started intent carries the address.
		return shadowOf(a).getNextStartedActivity().getDataString();
	}

	@Test
	public void emptyNameIsRefused() throws Exception {
		GridView gv = (GridView) open(phone, "我").findViewById(R.id.gv_sponsor);
		click(gv, 0);
		// A name of a single space counts as empty.
		Dialog d = fill(" ", "www.x.example");
		assertEquals("赞助商名称不能为空", ShadowToast.getTextOfLatestToast());
		assertTrue(d.isShowing());
		// A refused name saves nothing on the server.
		assertEquals(0, stored(phone).length());
	}

	@Test
	public void anotherUsersSponsorsAreReadOnly() throws Exception {
		String other = Ui.phone("151");
		Server.register(other, "老李");
		call(SAVE, "phonenum", other, "name", "老李鱼饵", "address", "yuer.example");
		MySponsorActivity a = open(other, "老李");
		GridView gv = (GridView) a.findViewById(R.id.gv_sponsor);
		// Another user's sponsors load asynchronously and have no add cell, so a count of 1 means
		// the one sponsor is shown.
		waitFor(() -> gv.getAdapter().getCount() == 1);
		assertEquals("老李的赞助商", ((TextView) a.findViewById(R.id.tv_my_sponsor)).getText().toString());
		assertEquals("老李鱼饵", cell(gv, 0));
		View pop = click(gv, 0).getContentView();
		// For another user's sponsor the popup hides edit and delete and leaves only the enter
		// entry.
		assertEquals(View.GONE, pop.findViewById(R.id.pop_sponsor_update).getVisibility());
		assertEquals(View.GONE, pop.findViewById(R.id.pop_sponsor_delete).getVisibility());
		assertEquals(View.VISIBLE, pop.findViewById(R.id.pop_sponsor_enter).getVisibility());
	}
}
