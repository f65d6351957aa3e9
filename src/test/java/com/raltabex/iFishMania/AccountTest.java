/*
 * Drives the registration, profile, login, password-reset and logout screens through Robolectric,
 * checking both the screens and the records of the FishServer that Server.get() returns. Screens
 * are started by hand from the intents their predecessor fired, and picker results are handed back
 * with receiveResult. Network calls are awaited with Server.waitFor. Server.unreachable() makes a
 * request fail, and a later Server.get() precedes the click that is expected to succeed again. The
 * access log is scanned so that passwords never appear in a request line.
 */
package com.raltabex.iFishMania;

import static com.raltabex.testing.Ui.start;
import static com.raltabex.testing.Ui.text;
import static com.raltabex.testing.Ui.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.raltabex.server.FishServer;
import com.raltabex.testing.Server;
import com.raltabex.utils.PreferencesUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The account: register and fill in the profile, log in, forgotten password, log out, and their refusals. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * The shared server instance whose users, authCodes and accessLog maps the assertions read
	 * directly.
	 */
	private final FishServer server = Server.get();

	/** The auth code the server last sent to phone, or null. */
	private String code(String phone) {
		// The map is read under the server's monitor because the app's requests reach the server
		// while the test thread polls this through waitFor.
		synchronized (server) {
			return server.authCodes.get(phone);
		}
	}

	/** A code that is not the one sent. */
	private String wrongCode(String phone) {
		// Precondition: a code was already sent, because a null code throws here. If the sent code
		// is "000000" the result is "111111", otherwise "000000", so it never matches.
		return code(phone).equals("000000") ? "111111" : "000000";
	}

	/** No request line in the server's access log shows s (a password). */
	private void notInUrls(String s) {
		// Each log line is also the assertion message, so a failure prints the request that
		// carried the text.
		for (String line : server.accessLog) assertFalse(line, line.contains(s));
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	private static void logIn(LoginActivity login, String phone, String password) {
		type(login, R.id.edit_login_name, phone);
		type(login, R.id.edit_login_password, password);
		click(login, R.id.btn_login_login);
	}

	@Test
	public void registerCompleteProfileThenLogIn() throws Exception {
		String phone = "17600060001";
		PhoneRegisterActivity reg = start(PhoneRegisterActivity.class, null);
		type(reg, R.id.register_phone, phone);
		click(reg, R.id.regitser_getcode);
		Server.waitFor(() -> code(phone) != null);
		type(reg, R.id.edit_authcode, code(phone));
		click(reg, R.id.regitser_next);
		Server.waitFor(reg::isFinishing);
		String first = server.users.get(phone).password; // the one the app chose; no shared one logs in
		// Server.register gives accounts "111111" (see profileNeedsNickname…), and this shows
		// registration did not leave that password in place.
		assertEquals("密码错误", Server.call("/user/users!login.action", "phonenum", phone, "password", "111111").getString("resultMsg"));
		Intent toInfo = shadowOf(reg).getNextStartedActivity();
		assertEquals(phone, toInfo.getStringExtra("phone"));
		PersonInfoActivity info = start(PersonInfoActivity.class, toInfo);

		// each picker is a screen started from the profile; its result is handed back by hand
		click(info, R.id.rl_info_sex);
		// The click only records the intent. The sex screen is then started from it, so its extras
		// match what the profile screen sent.
		Intent toSex = shadowOf(info).getNextStartedActivity();
		SexActivity sex = start(SexActivity.class, toSex);
		click(sex, R.id.sex_women);
		// Replays the picker's result code and intent into the profile's onActivityResult, keyed
		// by the original request intent.
		shadowOf(info).receiveResult(toSex, shadowOf(sex).getResultCode(), shadowOf(sex).getResultIntent());

		click(info, R.id.rl_info_fish);
		Intent toFish = shadowOf(info).getNextStartedActivity();
		FishWayActivity way = start(FishWayActivity.class, toFish);
		ListView lv = (ListView) way.findViewById(R.id.lv);
		Server.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
		// Picks the first fish-way row. The assertion below expects fishwayId "2" for it.
		lv.performItemClick(null, 0, 0);
		shadowOf(info).receiveResult(toFish, shadowOf(way).getResultCode(), shadowOf(way).getResultIntent());

		click(info, R.id.rl_info_age);
		PopupWindow date = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((NumberPicker) date.getContentView().findViewById(R.id.year)).setValue(1990);
		date.getContentView().findViewById(R.id.submit).performClick();

		// the photo: 从相册选择, then a small PNG handed back as the picked content
		click(info, R.id.upload_userpic);
		ShadowDialog.getLatestDialog().findViewById(R.id.btnPickPhoto).performClick();
		Intent toPick = shadowOf(info).getNextStartedActivity();
		Uri pic = Uri.parse("content://media/pic/1");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// An 8×8 ARGB bitmap compressed to PNG gives real image bytes for the upload path to
		// decode.
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		// Opening pic through the content resolver now yields these bytes, as if they came from
		// the gallery.
		shadowOf(info.getContentResolver()).registerInputStream(pic, new ByteArrayInputStream(png.toByteArray()));
		shadowOf(info).receiveResult(toPick, Activity.RESULT_OK, new Intent().setData(pic));
		// The upload is done once the server's user record has a non-empty pic.
		Server.waitFor(() -> !server.users.get(phone).pic.isEmpty());

		type(info, R.id.edit_info_nickname, "钓鱼新手06");
		type(info, R.id.et_vp2_password, "pw0601");
		type(info, R.id.edit_info_address, "杭州");
		type(info, R.id.edit_info_intro, "周末去水库");
		click(info, R.id.person_finish);
		Server.waitFor(info::isFinishing);
		FishServer.User u = server.users.get(phone);
		assertEquals("钓鱼新手06", u.nickname);
		assertEquals("pw0601", u.password);
		assertEquals("女", u.info.get("sex"));
		assertEquals("2", u.info.get("fishwayId"));
		assertTrue(u.info.get("brithday").startsWith("1990-"));
		assertEquals("杭州", u.info.get("address"));
		assertEquals("周末去水库", u.info.get("intro"));

		// the login screen comes filled in with the new account
		LoginActivity login = start(LoginActivity.class, shadowOf(info).getNextStartedActivity());
		click(login, R.id.btn_login_login);
		Server.waitFor(login::isFinishing);
		assertTrue(PreferencesUtils.getBoolean(login, "isLogin"));
		assertEquals(phone, PreferencesUtils.getString(login, "username"));
		notInUrls(first);
		notInUrls("pw0601");
	}

	@Test
	public void loginShowsTheServersReasonThenStoresPrefsAndReturnsToTheTab() {
		String phone = "17600060002";
		Server.register(phone, "登录06");
		MainActivity main = start(MainActivity.class, null);
		// Selecting tab 3 while signed out fires an intent to LoginActivity instead of showing the
		// tab.
		main.tabHost.setCurrentTab(3); // 我的, signed out: to sign in first
		LoginActivity login = start(LoginActivity.class, shadowOf(main).getNextStartedActivity());
		logIn(login, phone, "wrong");
		Server.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(PreferencesUtils.getBoolean(login, "isLogin"));

		type(login, R.id.edit_login_password, "111111");
		Server.unreachable(); // no network: the wait ends and nothing is stored
		click(login, R.id.btn_login_login);
		// The dialog is captured right after the click, while the request is pending, so the wait
		// can watch it close.
		Dialog loading = ShadowDialog.getLatestDialog();
		Server.waitFor(() -> !loading.isShowing());
		assertFalse(PreferencesUtils.getBoolean(login, "isLogin"));
		Server.get();
		click(login, R.id.btn_login_login);
		Server.waitFor(login::isFinishing);
		assertTrue(PreferencesUtils.getBoolean(login, "isLogin"));
		assertEquals(phone, PreferencesUtils.getString(login, "username"));
		// The stored password is masked, so only the asterisks string is kept in the preferences.
		assertEquals("******", PreferencesUtils.getString(login, "password"));
		MainActivity back = start(MainActivity.class, shadowOf(login).getNextStartedActivity());
		// The login result reopens MainActivity on the tab that asked for the login.
		assertEquals("myinfo", back.tabHost.getCurrentTabTag());
	}

	@Test
	public void forgotPasswordThenOnlyTheNewOneLogsIn() throws Exception {
		String phone = "17600060003";
		Server.register(phone, "忘记06");
		LoginActivity login = start(LoginActivity.class, null);
		click(login, R.id.forget_password);
		ForgetActivity forget = start(ForgetActivity.class, shadowOf(login).getNextStartedActivity());
		type(forget, R.id.forget_phone, phone);
		click(forget, R.id.forget_getcode);
		Server.waitFor(() -> code(phone) != null);
		type(forget, R.id.forget_authcode, code(phone));
		click(forget, R.id.forget_next);
		Server.waitFor(forget::isFinishing);

		UpdatePasswordActivity update = start(UpdatePasswordActivity.class, shadowOf(forget).getNextStartedActivity());
		type(update, R.id.new_password, "new0603");
		type(update, R.id.new_password_again, "new0603");
		click(update, R.id.tv_update_save);
		Server.waitFor(update::isFinishing);
		// After the reset, the old password is refused by the server.
		assertEquals("密码错误", Server.call("/user/users!login.action", "phonenum", phone, "password", "111111").getString("resultMsg"));

		// The original login screen is still open underneath and is reused here.
		logIn(login, phone, "new0603");
		Server.waitFor(login::isFinishing);
		assertTrue(PreferencesUtils.getBoolean(login, "isLogin"));
		notInUrls("new0603");
	}

	@Test
	public void logoutClearsPrefsAndTheMeTabAsksToLogIn() {
		String phone = "17600060004";
		Server.register(phone, "退出06");
		LoginActivity login = start(LoginActivity.class, null);
		logIn(login, phone, "111111");
		Server.waitFor(login::isFinishing);

		MySetupActivity setup = start(MySetupActivity.class, null);
		click(setup, R.id.over_login);
		// Logout is checked without waitFor, so it finishes the screen and clears the preferences
		// synchronously.
		assertTrue(setup.isFinishing());
		assertFalse(PreferencesUtils.getBoolean(setup, "isLogin"));
		// The "" default makes a removed key and an emptied one read alike.
		assertEquals("", PreferencesUtils.getString(setup, "username", ""));
		assertEquals("", PreferencesUtils.getString(setup, "password", ""));
		MainActivity main = start(MainActivity.class, shadowOf(setup).getNextStartedActivity());
		main.tabHost.setCurrentTab(3);
		Intent toLogin = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());

		// back from there returns to the main screen already open instead of stacking another
		LoginActivity again = start(LoginActivity.class, toLogin);
		again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Intent back = shadowOf(again).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
		// The back-key intent must carry FLAG_ACTIVITY_CLEAR_TOP; testing the bit allows other
		// flags alongside.
		assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}

	@Test
	public void registerRefusesATakenPhoneAnEmptyCodeAndAWrongOne() {
		String taken = "17600060005", phone = "17600060006";
		Server.register(taken, "占用06");
		PhoneRegisterActivity reg = start(PhoneRegisterActivity.class, null);
		type(reg, R.id.register_phone, taken);
		click(reg, R.id.regitser_getcode);
		Server.waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
		// After the taken-phone refusal the next button stays hidden, and no code is recorded for
		// that phone.
		assertEquals(View.GONE, reg.findViewById(R.id.regitser_next).getVisibility());
		assertNull(code(taken));

		type(reg, R.id.register_phone, phone);
		click(reg, R.id.regitser_getcode);
		Server.waitFor(() -> code(phone) != null);
		click(reg, R.id.regitser_next);
		// Empty-code refusal happens before any request, so the toast is checked at once.
		assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.edit_authcode, wrongCode(phone));
		click(reg, R.id.regitser_next);
		Server.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A wrong code creates no user and leaves the screen open.
		assertNull(server.users.get(phone));
		assertFalse(reg.isFinishing());

		Server.unreachable(); // no network: the wait ends with the reason
		click(reg, R.id.regitser_next);
		// Only the prefix is fixed; the failure reason after it comes from the failed request. The
		// loading dialog must be closed afterwards.
		Server.waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("注册手机号失败："));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		Server.get();
	}

	@Test
	public void profileNeedsNicknameAndPasswordAndRefusesATakenNickname() {
		String phone = "17600060007";
		Server.register("17600060008", "老王06");
		Server.register(phone, "新人06");
		PersonInfoActivity info = start(PersonInfoActivity.class, new Intent().putExtra("phone", phone));
		click(info, R.id.person_finish);
		// Checks run nickname first, then password, both locally and before any request.
		assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
		type(info, R.id.edit_info_nickname, "老王06");
		click(info, R.id.person_finish);
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		type(info, R.id.et_vp2_password, "pw0607");
		click(info, R.id.person_finish);
		// The taken nickname is refused by the server. The user's stored nickname and the default
		// password stay unchanged, and the screen stays open.
		Server.waitFor(() -> "昵称已被使用".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("新人06", server.users.get(phone).nickname);
		assertEquals("111111", server.users.get(phone).password);
		assertFalse(info.isFinishing());
	}

	@Test
	public void forgotPasswordRefusesEmptyFieldsAWrongCodeAndUnequalPasswords() {
		String phone = "17600060009";
		Server.register(phone, "验证06");
		ForgetActivity forget = start(ForgetActivity.class, null);
		click(forget, R.id.forget_getcode);
		// Asking for a code with an empty phone is refused locally; the next empty-code check
		// likewise needs no wait.
		assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
		type(forget, R.id.forget_phone, phone);
		click(forget, R.id.forget_next);
		assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
		click(forget, R.id.forget_getcode);
		Server.waitFor(() -> code(phone) != null);
		type(forget, R.id.forget_authcode, wrongCode(phone));
		click(forget, R.id.forget_next);
		Server.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(forget.isFinishing());

		// opened as ForgetActivity opens it (type 1)
		UpdatePasswordActivity update = start(UpdatePasswordActivity.class, new Intent().putExtra("phonenum", phone).putExtra("type", 1));
		type(update, R.id.new_password, "aaa06");
		type(update, R.id.new_password_again, "bbb06");
		click(update, R.id.tv_update_save);
		// Mismatched passwords are refused before any request, so the stored password stays
		// "111111".
		assertEquals("输入的两次新密码不相同", ShadowToast.getTextOfLatestToast());
		assertEquals("111111", server.users.get(phone).password);

		// a 21st character typed into the second field is taken off that field alone
		EditText again = (EditText) update.findViewById(R.id.new_password_again);
		again.setText("bbbbbbbbbbbbbbbbbbbb");
		// The cursor is put at the end, so the appended character lands as a typed one would.
		// Twenty characters is the limit being checked.
		again.setSelection(20);
		again.getText().append("b");
		assertEquals("bbbbbbbbbbbbbbbbbbbb", again.getText().toString());
		assertEquals("aaa06", text(update, R.id.new_password));
	}
}
