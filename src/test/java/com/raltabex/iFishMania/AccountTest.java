// Restored from its compiled class after an accidental deletion (its comments were lost); its owner may replace it.
package com.raltabex.iFishMania;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import com.raltabex.server.FishServer;
import com.raltabex.testing.Server;
import com.raltabex.utils.PreferencesUtils;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import org.junit.Assert;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	private final FishServer s = Server.get();

	@Test
	public void registerCompleteProfileThenLogIn() throws Exception {
		String phone = "17600060001";
		PhoneRegisterActivity reg = start(PhoneRegisterActivity.class, null);
		type(reg, R.id.register_phone, phone);
		click(reg, R.id.regitser_getcode);
		Server.waitFor(() -> this.code(phone) != null);
		type(reg, R.id.edit_authcode, this.code(phone));
		click(reg, R.id.regitser_next);
		Server.waitFor(() -> reg.isFinishing());
		Intent toInfo = Shadows.shadowOf(reg).getNextStartedActivity();
		Assert.assertEquals(phone, toInfo.getStringExtra("phone"));
		PersonInfoActivity info = start(PersonInfoActivity.class, toInfo);
		click(info, R.id.rl_info_sex);
		Intent toSex = Shadows.shadowOf(info).getNextStartedActivity();
		SexActivity sex = start(SexActivity.class, toSex);
		click(sex, R.id.sex_women);
		Shadows.shadowOf(info).receiveResult(toSex, Shadows.shadowOf(sex).getResultCode(), Shadows.shadowOf(sex).getResultIntent());
		click(info, R.id.rl_info_fish);
		Intent toFish = Shadows.shadowOf(info).getNextStartedActivity();
		FishWayActivity way = start(FishWayActivity.class, toFish);
		ListView lv = (ListView)way.findViewById(R.id.lv);
		Server.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
		lv.performItemClick(null, 0, 0L);
		Shadows.shadowOf(info).receiveResult(toFish, Shadows.shadowOf(way).getResultCode(), Shadows.shadowOf(way).getResultIntent());
		click(info, R.id.rl_info_age);
		PopupWindow date = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((NumberPicker)date.getContentView().findViewById(R.id.year)).setValue(1990);
		date.getContentView().findViewById(R.id.submit).performClick();
		click(info, R.id.upload_userpic);
		ShadowDialog.getLatestDialog().findViewById(R.id.btnPickPhoto).performClick();
		Intent toPick = Shadows.shadowOf(info).getNextStartedActivity();
		Uri pic = Uri.parse("content://media/pic/1");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		Shadows.shadowOf(info.getContentResolver()).registerInputStream(pic, new ByteArrayInputStream(png.toByteArray()));
		Shadows.shadowOf(info).receiveResult(toPick, -1, new Intent().setData(pic));
		Server.waitFor(() -> !this.s.users.get(phone).pic.isEmpty());
		type(info, R.id.edit_info_nickname, "钓鱼新手06");
		type(info, R.id.et_vp2_password, "pw0601");
		type(info, R.id.edit_info_address, "杭州");
		type(info, R.id.edit_info_intro, "周末去水库");
		click(info, R.id.person_finish);
		Server.waitFor(() -> info.isFinishing());
		FishServer.User u = this.s.users.get(phone);
		Assert.assertEquals("钓鱼新手06", u.nickname);
		Assert.assertEquals("pw0601", u.password);
		Assert.assertEquals("女", u.info.get("sex"));
		Assert.assertEquals("2", u.info.get("fishwayId"));
		Assert.assertTrue(u.info.get("brithday").startsWith("1990-"));
		Assert.assertEquals("杭州", u.info.get("address"));
		Assert.assertEquals("周末去水库", u.info.get("intro"));
		LoginActivity login = start(LoginActivity.class, Shadows.shadowOf(info).getNextStartedActivity());
		click(login, R.id.btn_login_login);
		Server.waitFor(() -> login.isFinishing());
		Assert.assertTrue(PreferencesUtils.getBoolean(login, "isLogin"));
		Assert.assertEquals(phone, PreferencesUtils.getString(login, "username"));
	}

	@Test
	public void loginShowsTheServersReasonThenStoresPrefsAndReturnsToTheTab() {
		String phone = "17600060002";
		Server.register(phone, "登录06");
		MainActivity main = start(MainActivity.class, null);
		main.tabHost.setCurrentTab(3);
		LoginActivity login = start(LoginActivity.class, Shadows.shadowOf(main).getNextStartedActivity());
		type(login, R.id.edit_login_name, phone);
		type(login, R.id.edit_login_password, "wrong");
		click(login, R.id.btn_login_login);
		Server.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		Assert.assertFalse(PreferencesUtils.getBoolean(login, "isLogin"));
		type(login, R.id.edit_login_password, "111111");
		click(login, R.id.btn_login_login);
		Server.waitFor(() -> login.isFinishing());
		Assert.assertTrue(PreferencesUtils.getBoolean(login, "isLogin"));
		Assert.assertEquals(phone, PreferencesUtils.getString(login, "username"));
		Assert.assertEquals("111111", PreferencesUtils.getString(login, "password"));
		MainActivity back = start(MainActivity.class, Shadows.shadowOf(login).getNextStartedActivity());
		Assert.assertEquals("myinfo", back.tabHost.getCurrentTabTag());
	}

	@Test
	public void forgotPasswordThenOnlyTheNewOneLogsIn() throws Exception {
		String phone = "17600060003";
		Server.register(phone, "忘记06");
		LoginActivity login = start(LoginActivity.class, null);
		click(login, R.id.forget_password);
		ForgetActivity forget = start(ForgetActivity.class, Shadows.shadowOf(login).getNextStartedActivity());
		type(forget, R.id.forget_phone, phone);
		click(forget, R.id.forget_getcode);
		Server.waitFor(() -> this.code(phone) != null);
		type(forget, R.id.forget_authcode, this.code(phone));
		click(forget, R.id.forget_next);
		Server.waitFor(() -> forget.isFinishing());
		UpdatePasswordActivity update = start(UpdatePasswordActivity.class, Shadows.shadowOf(forget).getNextStartedActivity());
		type(update, R.id.new_password, "new0603");
		type(update, R.id.new_password_again, "new0603");
		click(update, R.id.tv_update_save);
		Server.waitFor(() -> update.isFinishing());
		Assert.assertEquals("密码错误", Server.call("/user/users!login.action", "phonenum", phone, "password", "111111").getString("resultMsg"));
		type(login, R.id.edit_login_name, phone);
		type(login, R.id.edit_login_password, "new0603");
		click(login, R.id.btn_login_login);
		Server.waitFor(() -> login.isFinishing());
		Assert.assertTrue(PreferencesUtils.getBoolean(login, "isLogin"));
	}

	@Test
	public void logoutClearsPrefsAndTheMeTabAsksToLogIn() {
		String phone = "17600060004";
		Server.register(phone, "退出06");
		LoginActivity login = start(LoginActivity.class, null);
		type(login, R.id.edit_login_name, phone);
		type(login, R.id.edit_login_password, "111111");
		click(login, R.id.btn_login_login);
		Server.waitFor(() -> login.isFinishing());
		MySetupActivity setup = start(MySetupActivity.class, null);
		click(setup, R.id.over_login);
		Assert.assertTrue(setup.isFinishing());
		Assert.assertFalse(PreferencesUtils.getBoolean(setup, "isLogin"));
		Assert.assertEquals("", PreferencesUtils.getString(setup, "username", ""));
		Assert.assertEquals("", PreferencesUtils.getString(setup, "password", ""));
		MainActivity main = start(MainActivity.class, Shadows.shadowOf(setup).getNextStartedActivity());
		main.tabHost.setCurrentTab(3);
		Assert.assertEquals(LoginActivity.class.getName(), Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void registerRefusesATakenPhoneAnEmptyCodeAndAWrongOne() {
		String taken = "17600060005";
		String phone = "17600060006";
		Server.register(taken, "占用06");
		PhoneRegisterActivity reg = start(PhoneRegisterActivity.class, null);
		type(reg, R.id.register_phone, taken);
		click(reg, R.id.regitser_getcode);
		Server.waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
		Assert.assertEquals(8L, reg.findViewById(R.id.regitser_next).getVisibility());
		Assert.assertNull(this.code(taken));
		type(reg, R.id.register_phone, phone);
		click(reg, R.id.regitser_getcode);
		Server.waitFor(() -> this.code(phone) != null);
		click(reg, R.id.regitser_next);
		Assert.assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.edit_authcode, this.code(phone).equals("000000") ? "111111" : "000000");
		click(reg, R.id.regitser_next);
		Server.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		Assert.assertNull(this.s.users.get(phone));
		Assert.assertFalse(reg.isFinishing());
	}

	@Test
	public void profileNeedsNicknameAndPasswordAndRefusesATakenNickname() {
		String phone = "17600060007";
		Server.register("17600060008", "老王06");
		Server.register(phone, "新人06");
		PersonInfoActivity info = start(PersonInfoActivity.class, new Intent().putExtra("phone", phone));
		click(info, R.id.person_finish);
		Assert.assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
		type(info, R.id.edit_info_nickname, "老王06");
		click(info, R.id.person_finish);
		Assert.assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		type(info, R.id.et_vp2_password, "pw0607");
		click(info, R.id.person_finish);
		Server.waitFor(() -> "昵称已被使用".equals(ShadowToast.getTextOfLatestToast()));
		Assert.assertEquals("新人06", this.s.users.get(phone).nickname);
		Assert.assertEquals("111111", this.s.users.get(phone).password);
		Assert.assertFalse(info.isFinishing());
	}

	@Test
	public void forgotPasswordRefusesEmptyFieldsAWrongCodeAndUnequalPasswords() {
		String phone = "17600060009";
		Server.register(phone, "验证06");
		ForgetActivity forget = start(ForgetActivity.class, null);
		click(forget, R.id.forget_getcode);
		Assert.assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
		type(forget, R.id.forget_phone, phone);
		click(forget, R.id.forget_next);
		Assert.assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
		click(forget, R.id.forget_getcode);
		Server.waitFor(() -> this.code(phone) != null);
		type(forget, R.id.forget_authcode, this.code(phone).equals("000000") ? "111111" : "000000");
		click(forget, R.id.forget_next);
		Server.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		Assert.assertFalse(forget.isFinishing());
		UpdatePasswordActivity update = start(UpdatePasswordActivity.class, new Intent().putExtra("phonenum", phone).putExtra("type", 1));
		type(update, R.id.new_password, "aaa06");
		type(update, R.id.new_password_again, "bbb06");
		click(update, R.id.tv_update_save);
		Assert.assertEquals("输入的两次新密码不相同", ShadowToast.getTextOfLatestToast());
		Assert.assertEquals("111111", this.s.users.get(phone).password);
	}

	private String code(String phone) {
		synchronized (s) {
			return s.authCodes.get(phone);
		}
	}

	private static <T extends Activity> T start(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().get();
	}

	private static void type(Activity a, int id2, String text) {
		((EditText)a.findViewById(id2)).setText(text);
	}

	private static void click(Activity a, int id2) {
		a.findViewById(id2).performClick();
	}
}
