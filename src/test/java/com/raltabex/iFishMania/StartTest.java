/*
 * Seeds the server with two posts by one newly registered user, the newer one with a picture
 * uploaded multipart. It then starts MainActivity and idles the main looper until both texts and
 * the picture appear in its window. It checks the tab count, the current tab and the fish-spots
 * label, and draws the whole window into a PNG. Server.waitFor drives both the upload callback and
 * the feed's loading, so each wait must finish before the assertions that read the views.
 */
package com.raltabex.iFishMania;

import static com.raltabex.testing.Ui.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.raltabex.bean.Constants;
import com.raltabex.net.TwitterRestClient;
import com.raltabex.testing.Server;
import com.raltabex.testing.Ui;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Properties;

import org.apache.http.Header;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The start: MainActivity with its four tabs and the feed from the server, a post's picture drawn; PNG into the build dir (target/start.png). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

	@Test
	public void mainShowsFourTabsAndTheFeed() throws Exception {
		String phone = Ui.phone("137");
		Server.register(phone, "开竿钓友");
		// Both contents end in this run's phone number, so a text search matches only these posts
		// and not posts that other tests left in the same JVM-wide server.
		String first = "水库鲫鱼十斤 " + phone, second = "黑坑鲤鱼爆护 " + phone;
		Server.call("/posts/posts-info!savePosts.action", "phonenum", phone, "content", first, "type", "渔获贴");
		// the newer post carries a picture, sent multipart to PostsUpload as PostFragment sends it
		File file = Ui.png(RuntimeEnvironment.getApplication().getCacheDir(), 400, 100);
		RequestParams params = new RequestParams();
		params.put("phonenum", phone);
		params.put("content", second);
		params.put("type", "渔获贴");
		params.put("file0", file);
		params.put("picWidth", "400");
		params.put("picHeight", "100");
		// A one-element array is used because the anonymous handler can only write to an
		// effectively final variable. waitFor polls it after each looper idle, since the callback
		// runs on the main looper.
		boolean[] sent = new boolean[1];
		TwitterRestClient.post(Constants.SEND_INVITATION, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				sent[0] = true;
			}
		});
		// Waiting here means the picture is stored before the activity asks for the feed, so the
		// first load already contains both posts.
		Server.waitFor(() -> sent[0]);

		MainActivity main = start(MainActivity.class, null);
		View window = main.getWindow().getDecorView();
		// The && short-circuits, so pictureShown only runs once the second text is found;
		// otherwise its search would start from a null row.
		Server.waitFor(() -> shows(window, first) && shows(window, second) && pictureShown(window, second));
		assertEquals(4, main.tabWidget.getTabCount());
		// "condition" is the tag of the tab that is selected after start.
		assertEquals("condition", main.tabHost.getCurrentTabTag());
		assertTrue(shows(window, main.getString(R.string.tv_main_fishspots)));

		window.layout(0, 0, window.getWidth(), window.getHeight());
		// The bitmap takes the window's current width and height, so it captures the whole decor
		// view as laid out.
		Bitmap png = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(png));
		// the build directory (target/ by default) holds the resources apk named in the test config
		Properties config = new Properties();
		config.load(StartTest.class.getResourceAsStream("/com/android/tools/test_config.properties"));
		// The PNG is written into the directory that holds the resources apk. If the property were
		// absent, new File(null) would throw a NullPointerException.
		File dir = new File(config.getProperty("android_resource_apk")).getParentFile();
		try (OutputStream out = new FileOutputStream(new File(dir, "start.png"))) {
			png.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private static boolean shows(View v, String text) {
		return Ui.find(v, text) != null;
	}

	/** The row showing text holds the uploaded picture (its colour) in its one-picture view. */
	private static boolean pictureShown(View window, String text) {
		View row = Ui.find(window, text);
		while (row.findViewById(R.id.iv_oneimage) == null) row = (View) row.getParent();
		ImageView pic = (ImageView) row.findViewById(R.id.iv_oneimage);
		// Pixel (5,5) must be the solid colour that Ui.png paints, so a placeholder or other
		// default drawable does not count as the picture.
		return pic.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) pic.getDrawable()).getBitmap().getPixel(5, 5) == 0xff3366cc;
	}
}
