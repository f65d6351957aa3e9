/*
 * A single callback that receives a map from each Platform to its own map of share values keyed by
 * string.
 */
package com.raltabex.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

import java.util.HashMap;

public interface ThemeShareCallback {
	public void doShare(HashMap<Platform, HashMap<String, Object>> shareData);
}
