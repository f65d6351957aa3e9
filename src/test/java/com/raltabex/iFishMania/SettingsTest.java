/*
 * Drives the settings screen through Robolectric as a logged-in user. Each test registers a fresh
 * number on the Server helper, opens MySetupActivity the way the profile tab does, clicks a row to
 * start an editing screen, types into it and saves. The open and back helpers share the started
 * field, so a child screen must be opened with open before back can return its result to the
 * settings screen. Each change is checked on the settings row, in the user record read back
 * through the server, and again after a second setup() reloads the profile.
 */
package com.raltabex.iFishMania;

import static com.raltabex.testing.Server.call;
import static com.raltabex.testing.Server.waitFor;
import static com.raltabex.testing.Ui.login;
import static com.raltabex.testing.Ui.phone;
import static com.raltabex.testing.Ui.start;
import static com.raltabex.testing.Ui.text;
import static com.raltabex.testing.Ui.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;

import com.raltabex.bean.FishMethodHander;
import com.raltabex.testing.Server;
import com.raltabex.utils.JSONUtils;
import com.raltabex.utils.PreferencesUtils;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings screen (MySetupActivity) and the screens it opens, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * Robolectric's application context, used for building intents and for reading and writing
	 * preferences.
	 */
	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * The phone-change test reassigns phone, so later setup() and user() calls follow the new
	 * number.
	 */
	private String phone, nick;
	/**
	 * Intent of the screen last started by open(); back() passes it to receiveResult so the result
	 * matches the request the parent made.
	 */
	private Intent started;

	/** A new user, logged in as LoginActivity leaves the preferences. */
	@Before
	public void newUser() {
		phone = phone("130");
		// The nickname is 钓友 followed by the phone from its sixth character on, so it varies with
		// the number; the refusal test expects it unchanged at the end.
		nick = "钓友" + phone.substring(5);
		Server.register(phone, nick);
		login(phone);
		// The password row is compared against this same masked value after a password change.
		PreferencesUtils.putString(app, "password", "******");
	}

	private JSONObject user() {
		// Reads the profile from the server on every call, so assertions see what was saved rather
		// than what a screen shows.
		return call("/user/users!getUsersInfo.action", "phonenum", phone).optJSONObject("user");
	}

	/** Opens settings as the 我的 tab does: the profile as "info" and "username". */
	private MySetupActivity setup() throws Exception {
		Bundle b = new Bundle();
		// The profile goes in as a Serializable under "info", next to the phone as "username".
		b.putSerializable("info", JSONUtils.getLoginInfo(call("/user/users!getUsersInfo.action", "phonenum", phone)));
		Intent i = new Intent(app, MySetupActivity.class).putExtras(b).putExtra("username", phone);
		MySetupActivity a = start(MySetupActivity.class, i);
		// The rows fill in after a load, so a matching phone row means loading is done; after a
		// phone change this waits for the new number.
		waitFor(() -> phone.equals(text(a, R.id.mysetup_phone)));
		return a;
	}

	/** Clicks a row and starts the screen it asked for, with its intent. */
	private <T extends Activity> T open(Activity from, int row, Class<T> c) {
		from.findViewById(row).performClick();
		started = shadowOf(from).getNextStartedActivity();
		// Checking the class name catches a row that starts the wrong screen before start() tries
		// to build it.
		assertEquals(c.getName(), started.getComponent().getClassName());
		return start(c, started);
	}

	/** Waits for the screen to finish and hands its result back to the one that opened it. */
	private void back(Activity child, Activity parent) {
		// A child saves asynchronously and finishes only once the server replies, so its result
		// code and intent are read only after it is finishing.
		waitFor(child::isFinishing);
		// Robolectric does not deliver results by itself; this is what lets the settings screen
		// update its row from the child's intent.
		shadowOf(parent).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	@Test
	public void nicknameIntroAndAgeAreStoredAndShownAgain() throws Exception {
		MySetupActivity setup = setup();
		UpdateUserNameActivity name = open(setup, R.id.rl_update_username, UpdateUserNameActivity.class);
		// On the nickname screen the field with id new_email opens holding the current nickname.
		assertEquals(nick, text(name, R.id.new_email));
		type(name, R.id.new_email, "新" + nick);
		name.findViewById(R.id.tv_update_save).performClick();
		back(name, setup);
		assertEquals("新" + nick, text(setup, R.id.mysetup_username));

		ModifyPersonInfoActivity intro = open(setup, R.id.rl_personInfo, ModifyPersonInfoActivity.class);
		type(intro, R.id.new_personInfo, "周末去水库");
		Server.unreachable(); // a failed save says so and can be tried again
		intro.findViewById(R.id.tv_update_save).performClick();
		// The save button showing again marks the failed request as finished, so the failure toast
		// is checked only after that.
		waitFor(() -> intro.findViewById(R.id.tv_update_save).getVisibility() == View.VISIBLE);
		assertEquals("修改失败！", ShadowToast.getTextOfLatestToast());
		// The retry that follows must succeed, so the server has to answer from here on.
		Server.get();
		intro.findViewById(R.id.tv_update_save).performClick();
		back(intro, setup);
		assertEquals("周末去水库", text(setup, R.id.mysetup_info));

		setup.findViewById(R.id.rl_age).performClick();
		// The age picker is a popup window on the settings screen, not a separate activity.
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((NumberPicker) pop.findViewById(R.id.year)).setValue(Calendar.getInstance().get(Calendar.YEAR) - 30);
		// The year is set to the current year minus 30, so the age works out as year − (year − 30)
		// = 30.
		pop.findViewById(R.id.submit).performClick();
		// The row updates at once, while the server save is asynchronous and is awaited on the
		// next line.
		assertEquals("30", text(setup, R.id.mysetup_age));
		waitFor(() -> "30".equals(user().optString("age")));

		// A new settings screen reloads everything from the server, proving all three values were
		// stored.
		MySetupActivity again = setup();
		assertEquals("新" + nick, text(again, R.id.mysetup_username));
		assertEquals("周末去水库", text(again, R.id.mysetup_info));
		assertEquals("30", text(again, R.id.mysetup_age));
	}

	@Test
	public void sexPickerShowsTheCurrentChoiceAndReturnsTheNewOne() {
		// The current choice is passed in as "sex"; only the matching tick is visible.
		Intent i = new Intent(app, SexActivity.class).putExtra("sex", "女");
		SexActivity sex = start(SexActivity.class, i);
		assertEquals(View.VISIBLE, sex.findViewById(R.id.sex_img_women).getVisibility());
		assertEquals(View.INVISIBLE, sex.findViewById(R.id.sex_img_man).getVisibility());
		// A single tap finishes with RESULT_OK and the new value, with no save button.
		sex.findViewById(R.id.sex_man).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(sex).getResultCode());
		assertEquals("男", shadowOf(sex).getResultIntent().getStringExtra("sex"));
	}

	@Test
	public void fishingMethodsAreChosenStoredAndShownAgain() throws Exception {
		FishMethodHander.list = new ArrayList<>(); // not loaded yet: the row does nothing
		MySetupActivity setup = setup();
		setup.findViewById(R.id.rl_fish).performClick();
		// With an empty list the row opens no dialog at all.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// as the 最新 tab (NewsFragment) loads them; the dialog leaves out 全部 and 其他 without taking them from the tab
		FishMethodHander.list = JSONUtils.getFishMethod(call("/fish/fish-way!getFishWay.action"));
		setup.findViewById(R.id.rl_fish).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog shows 8 of the 10 loaded methods, and the list itself keeps all 10.
		assertEquals(8, shadowOf(d).getItems().length);
		assertEquals(10, FishMethodHander.list.size());
		// Items 0 and 2 are ticked; they are saved joined by a comma in list order, giving
		// "台钓,路亚".
		shadowOf(d).clickOnItem(0);
		shadowOf(d).clickOnItem(2);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The save is asynchronous, so the stored fishname is polled.
		waitFor(() -> "台钓,路亚".equals(user().optString("fishname")));
		MySetupActivity again = setup();
		waitFor(() -> "台钓,路亚".equals(text(again, R.id.mysetup_fish)));
	}

	@Test
	public void emailPasswordAndPhoneChangesShowAndWorkForLogin() throws Exception {
		MySetupActivity setup = setup();
		UpdateEmailActivity email = open(setup, R.id.rl_update_email, UpdateEmailActivity.class);
		// A new user has no email, so the field starts empty.
		assertEquals("", text(email, R.id.new_email));
		// The address uses the phone from its fourth digit on, so it differs between users and is
		// well formed, unlike the "fish@qq" refused later.
		String addr = "f" + phone.substring(3) + "@qq.com";
		type(email, R.id.new_email, addr);
		email.findViewById(R.id.tv_update_save).performClick();
		back(email, setup);
		assertEquals(addr, text(setup, R.id.mysetup_email));
		// Because back() waited for the screen to finish after saving, the email is already
		// stored.
		assertEquals(addr, user().getString("email"));

		UpdatePasswordActivity pw = open(setup, R.id.rl_update_password, UpdatePasswordActivity.class);
		type(pw, R.id.new_password, "654321");
		type(pw, R.id.new_password_again, "654321");
		pw.findViewById(R.id.tv_update_save).performClick();
		back(pw, setup);
		// After a password change the row stays masked.
		assertEquals("******", text(setup, R.id.mysetup_password));

		UpdatePhoneActivity ph = open(setup, R.id.rl_update_phone, UpdatePhoneActivity.class);
		// A second fresh number, not yet registered.
		String np = phone("130");
		type(ph, R.id.new_phonenumber, np);
		ph.findViewById(R.id.regitser_getcode).performClick();
		// Requesting a code makes the server record it in authCodes under the new number; the test
		// types that code in.
		waitFor(() -> Server.get().authCodes.containsKey(np));
		assertEquals(np, text(ph, R.id.new_phonenumber));
		type(ph, R.id.new_authcode, Server.get().authCodes.get(np));
		ph.findViewById(R.id.tv_update_save).performClick();
		back(ph, setup);
		assertEquals(np, text(setup, R.id.mysetup_phone));
		// Logging in with the new number and the new password returns "0", so both changes took
		// effect together.
		assertEquals("0", call("/user/users!login.action", "phonenum", np, "password", "654321").getString("result"));

		// setup() now waits for the new number in the phone row before returning.
		phone = np;
		MySetupActivity again = setup(); // waits for the new phone
		waitFor(() -> addr.equals(text(again, R.id.mysetup_email)));
	}

	@Test
	public void aboutOpensAndReturns() throws Exception {
		AboutFishActivity about = open(setup(), R.id.rl_about_fish, AboutFishActivity.class);
		about.findViewById(R.id.ImageView_Linearlayout_Back).performClick();
		// The back button finishes the about screen without needing a result.
		assertTrue(about.isFinishing());
	}

	@Test
	public void refusalsShowTheReasonAndChangeNothing() throws Exception {
		MySetupActivity setup = setup();
		UpdateEmailActivity email = open(setup, R.id.rl_update_email, UpdateEmailActivity.class);
		// Without a dot in the domain the address is rejected locally, so the toast appears at
		// once and the screen stays open.
		type(email, R.id.new_email, "fish@qq");
		email.findViewById(R.id.tv_update_save).performClick();
		assertEquals("您输入的邮箱格式不正确！", ShadowToast.getTextOfLatestToast());
		assertFalse(email.isFinishing());

		String taken = "占用" + phone("130");
		// A second user now owns the nickname that is tried next.
		Server.register(phone("130"), taken);
		UpdateUserNameActivity name = open(setup, R.id.rl_update_username, UpdateUserNameActivity.class);
		type(name, R.id.new_email, taken);
		name.findViewById(R.id.tv_update_save).performClick();
		// This refusal comes from the server, so the toast arrives asynchronously.
		waitFor(() -> "昵称已被使用".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(name.isFinishing());

		UpdatePhoneActivity ph = open(setup, R.id.rl_update_phone, UpdatePhoneActivity.class);
		type(ph, R.id.new_phonenumber, phone("130"));
		// A code that was never issued for the number.
		type(ph, R.id.new_authcode, "000000");
		ph.findViewById(R.id.tv_update_save).performClick();
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		// The stored username still holds the old number after the refused change.
		assertEquals(phone, PreferencesUtils.getString(app, "username"));

		// Server side nothing changed: same nickname, still no email, and 111111 still logs in, so
		// no password was changed.
		JSONObject u = user();
		assertEquals(nick, u.getString("nickname"));
		assertEquals("", u.getString("email"));
		assertEquals("0", call("/user/users!login.action", "phonenum", phone, "password", "111111").getString("result"));
	}
}
