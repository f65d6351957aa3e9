/*
 * Stand-in for the ShareSDK social share service (ShareSDK entry point). No network and no keys:
 * it only hands out one Platform per platform name; sharing through them fails (see Platform).
 */
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Caches one Platform per name statically, so callers share its instance and its last-set
 * listener.
 */
public class ShareSDK {

	private static final Map<String, Platform> platforms = new HashMap<String, Platform>();

	/** Nothing to set up: the stand-in talks to no service. */
	public static void initSDK(Context context) {
	}

	/** The app key is not needed by the stand-in. */
	public static void initSDK(Context context, String appKey) {
	}

	/** The platform of this name, one instance per name. */
	public static synchronized Platform getPlatform(String name) {
		Platform platform = platforms.get(name);
		if (platform == null) {
			platform = new Platform(name);
			platforms.put(name, platform);
		}
		return platform;
	}
}
