/*
 * Reads the active network from the system connectivity service and reports whether it is
 * connected and whether it is Wi‑Fi. A missing service or no active network counts as offline.
 * CancleDialog uses the same check to close a showing dialog and warn the user.
 */
package com.raltabex.utils;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetUtils {

	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	/** 是否有可用的网络连接 */
	public static boolean checkNetConnection(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected();
	}

	/** 当前连接是否是wifi */
	public static boolean isWifiConnection(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/** 没有网络时关闭加载框并提示 */
	public static void CancleDialog(Context context, Dialog dialog) {
		// With a connection this does nothing and leaves the dialog as it is.
		if (!checkNetConnection(context)) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			ToastUtils.show(context, "网络不可用");
		}
	}
}
