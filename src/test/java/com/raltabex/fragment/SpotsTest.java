/*
 * Exercises the spots tab of MainActivity against the server helpers in com.raltabex.testing. Each
 * test seeds users and posts through Server, sets a simulated GPS fix through Robolectric's
 * LocationManager shadow, and opens the tab. It then polls the spots list with Server.waitFor
 * until the rows match the expected spot. rows() flattens the list's post contents into one
 * string, and chip() finds a spot's button by its formatted coordinates. The fields hold the
 * seeded phone and coordinates so that the helpers and the assertions share them.
 */
package com.raltabex.fragment;

import static com.raltabex.testing.Ui.start;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.raltabex.bean.PostInfo;
import com.raltabex.db.CachePostsHelper;
import com.raltabex.iFishMania.InvitationInfoActivity;
import com.raltabex.iFishMania.MainActivity;
import com.raltabex.iFishMania.R;
import com.raltabex.testing.Server;
import com.raltabex.testing.Ui;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The 钓点 tab: spots from getGps, the current location, the posts at the chosen spot. */
@RunWith(RobolectricTestRunner.class)
public class SpotsTest {
	private final Context app = RuntimeEnvironment.getApplication();
	private double latA, lngA, latB, lngB;
	private String phone;

	/** Two posts at spot A, then one at spot B (the newest spot); coordinates unique to this run. */
	private void seed() {
		phone = Ui.phone("137");
		Server.register(phone, "钓点老李");
		// The offset keeps each run's spots apart from posts left by earlier runs. For example,
		// nanoTime % 4000 = 1234 gives latA = -10 - 12.34 = -22.34. A and B share a latitude and
		// sit one degree of longitude apart.
		latA = -10 - (System.nanoTime() % 4000) / 100.0;
		lngA = 100.5;
		latB = latA;
		lngB = 101.5;
		save("A岸边一 " + phone, latA, lngA);
		save("A岸边二 " + phone, latA, lngA);
		// B is saved last, so it is the newest spot, which withoutLocationNewestSpotUntilLocated
		// depends on.
		save("B坝下 " + phone, latB, lngB);
	}

	private void save(String content, double lat, double lng) {
		// Longitude goes in gpsx and latitude in gpsy. Swapping them would put the post at a
		// different spot from the one the tests format and search for.
		Server.call("/posts/posts-info!savePosts.action", "phonenum", phone, "content", content, "type", "钓点贴",
				"gpsx", String.valueOf(lng), "gpsy", String.valueOf(lat));
	}

	private void setDeviceLocation(double lat, double lng) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		// The fix is timestamped now, and simulateLocation delivers it through the application's
		// LocationManager shadow. Tests call this before the tab is opened, or before btn_location
		// is clicked, so the screen reads it there.
		l.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
	}

	private MainActivity openSpotsTab() {
		MainActivity main = start(MainActivity.class, null);
		((ViewGroup) main.findViewById(android.R.id.tabs)).getChildAt(1).performClick();
		// Index 1 of the tab widget's children is the spots tab, and clicking it attaches the
		// fragment that loads the list.
		return main;
	}

	private static String rows(MainActivity main) {
		ListView lv = (ListView) main.findViewById(R.id.lv_spots_info);
		StringBuilder s = new StringBuilder();
		// The null checks let rows() return an empty string until the list and its adapter exist.
		// This lets waitFor poll it right after the tab opens instead of throwing.
		for (int i = 0; lv != null && lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
			// Each content is followed by '|', so two posts a and b give "a|b|". The tests compare
			// whole strings, which checks both order and count.
			s.append(((PostInfo) lv.getAdapter().getItem(i)).getContent()).append('|');
		}
		return s.toString();
	}

	private static View chip(MainActivity main, double lat, double lng) {
		// NewsFragment's fish-way strip has the same id: look inside the 钓点 tab
		ViewGroup strip = (ViewGroup) main.getSupportFragmentManager().findFragmentByTag("spots").getView().findViewById(R.id.hsv_content);
		// Locale.US keeps the decimal point a '.' under any default locale. For example, lat
		// -22.34 and lng 101.5 give "-22.3400, 101.5000", the text the chip is matched on.
		String text = String.format(Locale.US, "%.4f, %.4f", lat, lng);
		for (int i = 0; i < strip.getChildCount(); i++) {
			if (text.equals(((TextView) strip.getChildAt(i)).getText().toString())) return strip.getChildAt(i);
		}
		// Returns null when no chip has that text, so a caller's performClick then fails with a
		// NullPointerException.
		return null;
	}

	@Test
	public void nearestSpotFirstThenAChosenSpotsPostOpens() {
		seed();
		// The device is 0.05 degrees of latitude from A but a full degree of longitude from B, so
		// A is the nearest spot. A's two posts are expected newest first.
		setDeviceLocation(latA + 0.05, lngA);
		MainActivity main = openSpotsTab();
		Server.waitFor(() -> rows(main).equals("A岸边二 " + phone + "|A岸边一 " + phone + "|"));
		// The location line uses the same %.4f formatting as chip(), applied to the simulated fix.
		assertEquals(String.format(Locale.US, "当前位置：纬度 %.4f，经度 %.4f", latA + 0.05, lngA),
				((TextView) main.findViewById(R.id.location)).getText().toString());

		// Choosing B's chip swaps the list to B's single post.
		chip(main, latB, lngB).performClick();
		Server.waitFor(() -> rows(main).equals("B坝下 " + phone + "|"));
		ListView list = (ListView) main.findViewById(R.id.lv_spots_info);
		// The row view is built with a null convertView and passed with position 0, as a tap on
		// the first row would be.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(InvitationInfoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("B坝下 " + phone, ((PostInfo) next.getSerializableExtra("info")).getContent());
		assertEquals(10, next.getIntExtra("index", 0)); // 1 only for the author
	}

	@Test
	public void postFromThePublishTabIsListedUnderItsSpot() {
		phone = Ui.phone("137");
		Server.register(phone, "钓点老张");
		Ui.login(phone);
		// A positive latitude keeps this spot apart from the negative ones seed() creates in the
		// other tests.
		double lat = 10 + (System.nanoTime() % 4000) / 100.0, lng = 110.5;
		setDeviceLocation(lat, lng);
		MainActivity main = start(MainActivity.class, null);
		((ViewGroup) main.findViewById(android.R.id.tabs)).getChildAt(2).performClick();
		// Idling the main looper runs the pending tab switch, so the publish screen's fields exist
		// before typing.
		shadowOf(Looper.getMainLooper()).idle();
		String text = "定位钓获 " + phone;
		Ui.type(main, R.id.et_share_content, text);
		Ui.type(main, R.id.tv_share_address, "水库");
		main.findViewById(R.id.tv_myshare_share).performClick();
		// The wait ends once the post cache holds no failed post for this phone.
		Server.waitFor(() -> new CachePostsHelper(app).getCacheFailurePostInfo("phonenum", phone).isEmpty()); // sent
		((ViewGroup) main.findViewById(android.R.id.tabs)).getChildAt(1).performClick();
		Server.waitFor(() -> rows(main).equals(text + "|"));
		// The new post's spot gets a chip of its own, found by the same formatted coordinates as
		// the fix.
		assertEquals(View.VISIBLE, chip(main, lat, lng).getVisibility());
	}

	@Test
	public void withoutLocationNewestSpotUntilLocated() {
		seed();
		MainActivity main = openSpotsTab();
		// With no fix, only the newest spot (B) is listed, and the location line shows the
		// no-location text.
		Server.waitFor(() -> rows(main).equals("B坝下 " + phone + "|"));
		assertEquals("未能获取当前位置", ((TextView) main.findViewById(R.id.location)).getText().toString());

		// The fix is placed nearest A, and clicking btn_location makes the screen re-read it. The
		// prefix check accepts A's list in either length.
		setDeviceLocation(latA, lngA - 0.1);
		main.findViewById(R.id.btn_location).performClick();
		Server.waitFor(() -> rows(main).startsWith("A岸边二 " + phone));
	}
}
