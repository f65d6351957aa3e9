/*
 * Gives the tests shared screen steps built on Robolectric. Activities start through its
 * controller, sign-in writes the preferences directly instead of going through LoginActivity, and
 * view lookups walk the tree depth first while skipping anything not visible.
 */
package com.raltabex.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raltabex.utils.PreferencesUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test helper: the screen steps the test classes share (start, read, type, sign in, find, drag) and a picture file. */
public final class Ui {
	/**
	 * Added to the clock so that two calls within the same microsecond still differ; the method is
	 * synchronized so increments of seq are not lost.
	 */
	private static long seq;

	private Ui() {}

	/** A phone number not used before in this run: prefix + 8 digits. */
	public static synchronized String phone(String prefix) {
		// nanoTime / 1000 gives microseconds, and mod 10^8 keeps eight zero-padded digits.
		// Example: 123456789012 µs plus seq 3 gives 56789015, so phone("137") returns 13756789015.
		return prefix + String.format("%08d", (System.nanoTime() / 1000 + seq++) % 100000000);
	}

	/** Signs in as LoginActivity leaves the preferences; null signs out. */
	public static void login(String phone) {
		// isLogin is true exactly when a phone is given.
		PreferencesUtils.putBoolean(RuntimeEnvironment.getApplication(), "isLogin", phone != null);
		PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "username", phone);
	}

	public static <T extends Activity> T start(Class<T> c, Intent i) {
		// setup() takes the activity through create, start, post-create, resume and visible, so
		// the returned activity has its views in place.
		return Robolectric.buildActivity(c, i).setup().get();
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	public static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	/** The first shown TextView under v that shows text, or null. */
	public static View find(View v, String text) {
		// An invisible or gone view hides its whole subtree, so the search stops there. A match
		// needs the full text to be equal.
		if (v.getVisibility() != View.VISIBLE) return null;
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
		// The loop condition includes the ViewGroup check, so leaf views run no iterations.
		// Children are searched in order, depth first, and the first hit wins.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), text);
			if (f != null) return f;
		}
		return null;
	}

	/** The first shown pull-to-refresh list under v (the 最新 pager's first page, or the 关注 feed), or null. */
	public static PullToRefreshListView feed(View v) {
		if (v.getVisibility() != View.VISIBLE) return null;
		// A list is returned as soon as it is reached, so nothing inside it is searched.
		if (v instanceof PullToRefreshListView) return (PullToRefreshListView) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			PullToRefreshListView f = feed(((ViewGroup) v).getChildAt(i));
			if (f != null) return f;
		}
		return null;
	}

	/** Writes a solid blue (0xff3366cc) PNG picture of width x height to dir/catch.png, as the album or camera leaves one. */
	public static File png(File dir, int width, int height) throws IOException {
		// Every call uses the same file name, so a later call overwrites the earlier picture.
		File f = new File(dir, "catch.png");
		Bitmap bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// This colour is what StartTest reads back at pixel (5,5) to recognise the uploaded
		// picture, so the two values must stay equal.
		bm.eraseColor(0xff3366cc);
		try (FileOutputStream out = new FileOutputStream(f)) {
			bm.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f;
	}

	/** The receivers of this class registered now. */
	public static long receivers(Class<?> c) {
		// The count uses isInstance, so receivers of subclasses of c count too.
		return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream().filter(w -> c.isInstance(w.broadcastReceiver)).count();
	}

	/** A finger drag from y to y on v, as a pull down (from < to) or a pull up. */
	public static void drag(View v, float from, float to) {
		long t = SystemClock.uptimeMillis();
		// Down, move and up share x = 100 and are 10 ms apart. The single move jumps straight to
		// the end y.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, to, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, to, 0));
	}
}
