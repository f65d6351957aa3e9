/*
 * Keeps one lazily started FishServer per JVM and points the app's base URL at it through a system
 * property, which unreachable and down redirect for failure tests. waitFor polls while idling the
 * main looper so callbacks run on the test thread, and call and register seed data with plain GET
 * requests.
 */
package com.raltabex.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.raltabex.server.FishServer;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;

/**
 * Test helper: one stand-in server (stubs/server) per JVM/sandbox, started on first use, with
 * "fish.server.url" pointing TwitterRestClient at it; a wait that runs the main looper, where
 * loopj posts its callbacks; and plain HTTP calls for seeding data as the app would.
 */
public final class Server {
	private static FishServer server;

	private Server() {}

	public static synchronized FishServer get() {
		if (server == null) server = FishServer.start();
		// The property is set on every call, not only the first, so any get() undoes an earlier
		// unreachable().
		System.setProperty("fish.server.url", server.baseUrl());
		return server;
	}

	/** Points the app at a closed port, as when the network is down, until the next get(). */
	public static void unreachable() {
		get();
		// get() runs first so the server exists; only the property is overwritten, and the server
		// keeps running.
		System.setProperty("fish.server.url", "http://127.0.0.1:1/fish");
	}

	/** Points the app at a missing path while send runs, so the request it starts gets a 404 (a JSON body). */
	public static void down(Runnable send) {
		String url = System.getProperty("fish.server.url");
		// The request reads the URL when send starts it, so restoring the old value right after
		// run returns only affects later requests.
		System.setProperty("fish.server.url", url + "/down");
		send.run();
		System.setProperty("fish.server.url", url);
	}

	/** Idles the main looper until cond holds; fails after about ten seconds. */
	public static void waitFor(BooleanSupplier cond) {
		// 400 rounds with a 25 ms sleep give the ten seconds. The condition is tested after each
		// idle, so even a condition that is already true costs one idle.
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) return;
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("condition never held");
	}

	/** GETs base URL + path with the given key/value pairs, e.g. call("/user/users!login.action", "phonenum", p, "password", pw). */
	public static JSONObject call(String path, String... keyValues) {
		try {
			StringBuilder q = new StringBuilder();
			// The i + 1 < length test drops a trailing key that has no value; for example
			// ("a","1","b") builds "?a=1".
			for (int i = 0; i + 1 < keyValues.length; i += 2) {
				q.append(i == 0 ? '?' : '&').append(URLEncoder.encode(keyValues[i], StandardCharsets.UTF_8))
						.append('=').append(URLEncoder.encode(keyValues[i + 1], StandardCharsets.UTF_8));
			}
			HttpURLConnection c = (HttpURLConnection) new URL(get().baseUrl() + path + q).openConnection();
			// Status 400 and above is still read, from the error stream, because the server sends
			// a JSON body with its 404 and 500 answers too.
			try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
				return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			throw new AssertionError(path, e);
		}
	}

	/** Registers phone (password 111111) with the auth code the server issues, and names it. */
	public static void register(String phone, String nickname) {
		try {
			// The code is taken from the reply's authCode field and passed straight back to
			// register, so no SMS step is needed.
			String code = call("/user/users!authCodeToPhone.action", "phonenum", phone).getString("authCode");
			call("/user/users!register.action", "phonenum", phone, "authCode", code, "password", "111111");
			call("/user/users!updateUserInfo.action", "phonenum", phone, "nickname", nickname);
		} catch (Exception e) {
			throw new AssertionError(phone, e);
		}
	}
}
