/*
 * Tests the equipment screens through Robolectric and the testing Server: listing, adding,
 * editing, deleting, making one item the default, and picking an item for a post. Each test logs
 * in a fresh user in login(), and some seed items directly with the save action. open() clicks a
 * view and starts the screen it launched, remembering that intent in started. save() types, saves
 * and replays the result into the list with that intent, so it must follow the open() that started
 * the editor. stored() reads the server's copy to check what was persisted, including each item's
 * isSelect flag.
 */
package com.raltabex.iFishMania;

import static com.raltabex.testing.Server.call;
import static com.raltabex.testing.Server.waitFor;
import static com.raltabex.testing.Ui.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.raltabex.testing.Server;
import com.raltabex.testing.Ui;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My equipment (MyEquipActivity, SaveMyEquipActivity) and the picker (SelectEquipActivity), against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class EquipmentTest {
	/**
	 * The save action also lets tests seed items for a user without going through the screens.
	 */
	private static final String SAVE = "/user/equipment!saveEquipment.action";
	private final Context app = RuntimeEnvironment.getApplication();
	private String phone;
	/**
	 * Written by open() and read by save() as the request intent when the editor's result is
	 * handed back.
	 */
	private Intent started;

	@Before
	public void login() {
		phone = Ui.phone("150");
		// The nickname takes the phone's characters from index 6 on, giving each fresh user a
		// distinct name.
		Server.register(phone, "钓友" + phone.substring(6));
		Ui.login(phone);
	}

	private static JSONArray stored(String phone) {
		// optJSONArray yields null when the response has no equipment key.
		return call("/user/equipment!getEquipment.action", "phonenum", phone).optJSONArray("equipment");
	}

	/** Clicks v and starts the screen it asked for, with its intent. */
	private <T extends Activity> T open(Activity from, View v, Class<T> c) {
		v.performClick();
		started = shadowOf(from).getNextStartedActivity();
		// Fails early if the click launched some other screen, before anything is started from the
		// intent.
		assertEquals(c.getName(), started.getComponent().getClassName());
		return start(c, started);
	}

	/** Types the text, saves and hands the result back to the list that asked for it. */
	private void save(Activity list, SaveMyEquipActivity s, String text) {
		((EditText) s.findViewById(R.id.myequip_content)).setText(text);
		s.findViewById(R.id.tv_update_save).performClick();
		waitFor(s::isFinishing);
		// The list refreshes only after its onActivityResult gets the editor's code and intent.
		shadowOf(list).receiveResult(started, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
	}

	private static String row(ListView lv, int i) {
		// A fresh row is built with a null convertView, so the text comes from the adapter's
		// current data.
		View v = lv.getAdapter().getView(i, null, lv);
		return ((TextView) v.findViewById(R.id.tv_equip_item)).getText().toString();
	}

	private PopupWindow clickRow(ListView lv, int i) {
		lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
		// Returns the application's most recent popup; the read-only test expects null here.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	@Test
	public void ownerAddsEditsAndDeletesEquipment() throws Exception {
		FriendInfoActivity me = start(FriendInfoActivity.class, new Intent(app, FriendInfoActivity.class).putExtra("phonenum", phone));
		// The equipment label appears once the profile of the logged-in user has loaded.
		waitFor(() -> "我的装备".equals(((TextView) me.findViewById(R.id.tv_equip)).getText().toString()));
		MyEquipActivity list = open(me, me.findViewById(R.id.rl_my_equip), MyEquipActivity.class);
		assertEquals("我的装备", ((TextView) list.findViewById(R.id.tv_myequip)).getText().toString());
		ListView lv = (ListView) list.findViewById(R.id.lv_equip_display);

		SaveMyEquipActivity add = open(list, list.findViewById(R.id.btn_equip_add), SaveMyEquipActivity.class);
		assertEquals("新增装备", ((TextView) add.findViewById(R.id.tv_save_equip)).getText().toString());
		save(list, add, "光威鱼竿 4.5米");
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
		assertEquals("光威鱼竿 4.5米", row(lv, 0));
		// An item added without touching the switch is stored with isSelect "0".
		assertEquals("0", stored(phone).getJSONObject(0).getString("isSelect"));

		SaveMyEquipActivity edit = open(list, clickRow(lv, 0).getContentView().findViewById(R.id.item_equippopup_modify),
				SaveMyEquipActivity.class);
		assertEquals("修改装备", ((TextView) edit.findViewById(R.id.tv_save_equip)).getText().toString());
		assertEquals("光威鱼竿 4.5米", ((EditText) edit.findViewById(R.id.myequip_content)).getText().toString());
		// Toggling the switch before saving makes this the default, stored as isSelect "1" below.
		edit.findViewById(R.id.splitbutton).performClick(); // 设为默认
		save(list, edit, "光威鱼竿 5.4米");
		waitFor(() -> "光威鱼竿 5.4米".equals(row(lv, 0)));
		// Editing replaces the item instead of adding one, so one entry remains.
		assertEquals(1, stored(phone).length());
		assertEquals("1", stored(phone).getJSONObject(0).getString("isSelect"));

		clickRow(lv, 0).getContentView().findViewById(R.id.item_equippopup_delete).performClick();
		waitFor(() -> lv.getAdapter().getCount() == 0);
		assertEquals(0, stored(phone).length());
	}

	@Test
	public void emptyTextIsRefusedAndEditKeepsTheDefault() throws Exception {
		call(SAVE, "phonenum", phone, "content", "达瓦渔轮", "isSelect", "1");
		// No phonenum extra is passed; the row edited is the one seeded for the logged-in user.
		MyEquipActivity list = start(MyEquipActivity.class, new Intent(app, MyEquipActivity.class).putExtra("nickname", "我"));
		ListView lv = (ListView) list.findViewById(R.id.lv_equip_display);
		waitFor(() -> lv.getAdapter() != null);
		SaveMyEquipActivity edit = open(list, clickRow(lv, 0).getContentView().findViewById(R.id.item_equippopup_modify),
				SaveMyEquipActivity.class);

		((EditText) edit.findViewById(R.id.myequip_content)).setText("  ");
		edit.findViewById(R.id.tv_update_save).performClick();
		assertEquals("装备内容不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(edit.isFinishing());
		((EditText) edit.findViewById(R.id.myequip_content)).setText("达瓦渔轮 2500型");
		Server.unreachable(); // no network: the wait ends and the screen stays
		edit.findViewById(R.id.tv_update_save).performClick();
		Dialog loading = ShadowDialog.getLatestDialog();
		// Waits until the loading dialog closes after the failed request; the editor must still be
		// open.
		waitFor(() -> !loading.isShowing());
		assertFalse(edit.isFinishing());
		Server.get();

		save(list, edit, "达瓦渔轮 2500型"); // the switch shows on and is left alone
		JSONObject e = stored(phone).getJSONObject(0);
		assertEquals("达瓦渔轮 2500型", e.getString("content"));
		// The seeded default stays "1" through the edit.
		assertEquals("1", e.getString("isSelect"));
	}

	@Test
	public void anotherUsersEquipmentIsReadOnly() throws Exception {
		String other = Ui.phone("150");
		Server.register(other, "老张");
		call(SAVE, "phonenum", other, "content", "老张的鱼竿", "isSelect", "0");
		MyEquipActivity list = start(MyEquipActivity.class, new Intent(app, MyEquipActivity.class).putExtra("phonenum", other).putExtra("nickname", "老张"));
		ListView lv = (ListView) list.findViewById(R.id.lv_equip_display);
		waitFor(() -> lv.getAdapter() != null);
		// The title is the passed nickname followed by the equipment suffix.
		assertEquals("老张的装备", ((TextView) list.findViewById(R.id.tv_myequip)).getText().toString());
		assertEquals("老张的鱼竿", row(lv, 0));
		assertEquals(View.GONE, list.findViewById(R.id.btn_equip_add).getVisibility());
		// The add button is hidden and tapping a row opens no popup, so another user's items
		// cannot be changed.
		assertNull(clickRow(lv, 0));
	}

	@Test
	public void pickerReturnsTheChosenItem() throws Exception {
		call(SAVE, "phonenum", phone, "content", "矶钓竿", "isSelect", "0");
		// The id returned for the second item is what the picker must hand back.
		String id = call(SAVE, "phonenum", phone, "content", "路亚竿", "isSelect", "0").getString("equipmentId");
		Activity composer = start(Activity.class, null);
		// A plain activity asks for the picker with request code 7, so the picker has a caller to
		// return its result to.
		composer.startActivityForResult(new Intent(composer, SelectEquipActivity.class), 7);
		SelectEquipActivity pick = start(SelectEquipActivity.class, shadowOf(composer).getNextStartedActivityForResult().intent);
		ListView lv = (ListView) pick.findViewById(R.id.lv_equip_display);
		// Items are listed in the order saved, so the second one is row 1.
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
		assertEquals("路亚竿", row(lv, 1));

		lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
		Server.unreachable(); // a failed save says so and can be confirmed again
		pick.findViewById(R.id.tv_positive).performClick();
		// The confirm button is hidden while saving and shown again after the failure, so the same
		// choice can be confirmed again.
		waitFor(() -> pick.findViewById(R.id.tv_positive).getVisibility() == View.VISIBLE);
		assertEquals("保存失败，请重试", ShadowToast.getTextOfLatestToast());
		Server.get();
		pick.findViewById(R.id.tv_positive).performClick();
		waitFor(pick::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
		Intent result = shadowOf(pick).getResultIntent();
		assertEquals("路亚竿", result.getStringExtra("equip"));
		assertEquals(id, result.getStringExtra("equipmentId"));
		// Confirming marks the chosen item as the default on the server.
		assertEquals("1", stored(phone).getJSONObject(1).getString("isSelect"));
	}

	@Test
	public void itemSavedFromThePickerAppearsInIt() throws Exception {
		SelectEquipActivity pick = start(SelectEquipActivity.class, null);
		TextView hint = (TextView) pick.findViewById(R.id.select_equipement);
		// With no items, the hint is shown and serves as the way to add one.
		waitFor(() -> hint.getVisibility() == View.VISIBLE);
		SaveMyEquipActivity add = open(pick, hint, SaveMyEquipActivity.class);
		((EditText) add.findViewById(R.id.myequip_content)).setText("台钓竿 3.6米");
		add.findViewById(R.id.tv_update_save).performClick();
		ListView lv = (ListView) pick.findViewById(R.id.lv_equip_display);
		// No result is replayed here; the picker's list still fills with the new item, and the
		// hint hides.
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
		assertEquals("台钓竿 3.6米", row(lv, 0));
		assertEquals(View.GONE, hint.getVisibility());
		assertTrue(add.isFinishing());
	}
}
