/*
 * Drives MainActivity under Robolectric the way a user would. The launch lands on the condition
 * fragment. Tab clicks show one fragment and hide the other. The 我的 tab, while signed out, starts
 * LoginActivity instead of adding a fragment. One back press only shows a toast. Each test starts
 * after Server.get() in the @Before method, and each tab click is followed by idling the main
 * looper, so fragment changes have run before the fragment manager is queried.
 */
package com.raltabex.iFishMania;

import static com.raltabex.testing.Ui.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltabex.bean.Constants;
import com.raltabex.fragment.FishConditionFragment;
import com.raltabex.fragment.FishingSpotsFragment;
import com.raltabex.testing.Server;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/** Start and exit as a user does: the 渔情 tab first, switching tabs, back twice to leave. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	/**
	 * Runs before each test, so Server.get() has been called before any MainActivity is started.
	 */
	@Before
	public void server() {
		Server.get();
	}

	/**
	 * Looks up a tab's fragment by the tag it was added under. The result is null for a tab whose
	 * fragment was never added, which the final 我的 check relies on.
	 */
	private static Fragment tab(MainActivity main, String tag) {
		return main.getSupportFragmentManager().findFragmentByTag(tag);
	}

	/**
	 * The fragment switch that performClick starts only completes once the main looper is idled,
	 * so the hidden/shown checks that follow see the new state.
	 */
	private static void click(MainActivity main, int tab) {
		main.tabWidget.getChildTabViewAt(tab).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void opensOnConditionAndSwitchesTabs() {
		MainActivity main = start(MainActivity.class, null);
		assertTrue(tab(main, "condition") instanceof FishConditionFragment);
		assertEquals("最新", ((TextView) main.findViewById(R.id.news)).getText().toString());
		assertEquals("关注", ((TextView) main.findViewById(R.id.attention)).getText().toString());

		click(main, 1);
		assertTrue(tab(main, "spots") instanceof FishingSpotsFragment);
		assertTrue(tab(main, "condition").isHidden());
		assertFalse(tab(main, "spots").isHidden());
		// Tab 1's view is cast to a ViewGroup whose second child is its label; the selected tab's
		// label must use Constants.tab_color.
		assertEquals(Constants.tab_color, ((TextView) ((ViewGroup) main.tabWidget.getChildTabViewAt(1)).getChildAt(1)).getCurrentTextColor());

		click(main, 0);
		assertFalse(tab(main, "condition").isHidden());
		assertTrue(tab(main, "spots").isHidden());

		click(main, 3); // 我的, signed out: to sign in first
		Intent login = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("TABME", login.getStringExtra("main"));
		// No myinfo fragment exists, because the click went to login instead of switching tabs.
		assertNull(tab(main, "myinfo"));
	}

	@Test
	public void firstBackOnlyWarns() {
		MainActivity main = start(MainActivity.class, null);
		// A second press within 2 s calls System.exit, which would end this JVM: the one press here
		// comes more than 2 s after the start (the sandbox clock is also moved on, in case
		// System.currentTimeMillis ever reads it, as it starts near 0).
		ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
	}
}
