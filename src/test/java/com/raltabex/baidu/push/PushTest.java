/*
 * Sends push action broadcasts to the app's receiver and checks which activity it starts and how
 * the bind_flag preference changes. A BIND starts HomePagerActivity once, which sends the push ids
 * to the test server and hands over to MainActivity; MESSAGE and NOTIFICATION_CLICKED start
 * MainActivity, and UNBIND clears the flag only when it carries no error code. Constants.isCall is
 * shared static state and is reset after each test.
 */
package com.raltabex.baidu.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.raltabex.bean.Constants;
import com.raltabex.iFishMania.HomePagerActivity;
import com.raltabex.iFishMania.MainActivity;
import com.raltabex.testing.Server;
import com.raltabex.testing.Ui;
import com.raltabex.utils.PreferencesUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

/** Push through the Baidu stand-in: the broadcasts reach FishPushMessageReceiver as the manifest declares it. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final ShadowApplication shadowApp = shadowOf(app);

	/**
	 * Extras come as key, value pairs, and a trailing key without a value is skipped by the loop
	 * bound. Idling the main looper lets the receiver run before the next started activity, or
	 * null when none, is read.
	 */
	private Intent push(String what, String... extras) {
		Intent i = new Intent("com.baidu.frontia.action." + what);
		for (int k = 0; k + 1 < extras.length; k += 2) i.putExtra(extras[k], extras[k + 1]);
		app.sendBroadcast(i);
		shadowOf(Looper.getMainLooper()).idle();
		return shadowApp.getNextStartedActivity();
	}

	@After
	public void notCalled() {
		// Resets the shared static flag so one test's bind does not show up in the next.
		Constants.isCall = false;
	}

	@Test
	public void bindOpensHomePagerWhichBindsThePhoneAndOpensMain() {
		String phone = Ui.phone("137");
		Server.register(phone, "推送钓友");
		Ui.login(phone);
		// Cleared after login so the later assertion shows HomePagerActivity is what set it.
		Constants.isCall = false;

		Intent home = push("BIND", "userId", "u-" + phone, "channelId", "c-" + phone);
		assertEquals(HomePagerActivity.class.getName(), home.getComponent().getClassName());
		assertTrue(PreferencesUtils.getBoolean(app, "bind_flag"));

		// setup runs the activity's lifecycle; its upload of the ids finishes later, hence the
		// wait on channelId before reading the user's info.
		ActivityController<HomePagerActivity> pager = Robolectric.buildActivity(HomePagerActivity.class, home).setup();
		Server.waitFor(() -> ("c-" + phone).equals(Server.get().user(phone).info.get("channelId")));
		assertEquals("u-" + phone, Server.get().user(phone).info.get("userId"));
		assertTrue(Constants.isCall);
		assertTrue(pager.get().isFinishing());
		// The pager finishes itself and its next started activity is MainActivity.
		assertEquals(MainActivity.class.getName(), shadowOf(pager.get()).getNextStartedActivity().getComponent().getClassName());

		// With bind_flag already set, a second BIND starts no activity.
		assertNull(push("BIND", "userId", "u2", "channelId", "c2")); // once bound, no second HomePager
	}

	@Test
	public void messageAndNotificationOpenMainUnbindClearsTheFlag() {
		Intent main = push("MESSAGE", "message", "新帖", "customContent", "{\"postsId\":1}");
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// A receiver's context is not an Activity, so the started intent must carry
		// FLAG_ACTIVITY_NEW_TASK.
		assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		main = push("NOTIFICATION_CLICKED", "title", "比赛通知", "description", "明早开赛", "customContent", "{}");
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// The last broadcast sent is the receiver's own notice of the click, which carries the
		// notification title on.
		Intent told = shadowApp.getBroadcastIntents().get(shadowApp.getBroadcastIntents().size() - 1);
		assertEquals("reeching.on_notification_clicked", told.getAction());
		assertEquals("比赛通知", told.getStringExtra("title"));

		// Sets the flag directly so both unbind cases start from the bound state.
		Utils.setBind(app, true);
		Intent failed = new Intent("com.baidu.frontia.action.UNBIND").putExtra("errorCode", 30607);
		// Sent without the push helper because no activity is expected from it.
		app.sendBroadcast(failed);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(PreferencesUtils.getBoolean(app, "bind_flag")); // a failed unbind keeps it
		push("UNBIND");
		assertFalse(PreferencesUtils.getBoolean(app, "bind_flag"));
	}
}
