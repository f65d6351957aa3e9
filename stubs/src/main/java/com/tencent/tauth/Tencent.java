/*
 * Stand-in for the Tencent Open SDK (QQ sign-in and sharing to QQ / QQ Zone). No QQ client and no
 * network here: every share tells its listener onError (a null listener is allowed), never a fake
 * result, so the caller's failure path runs.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {

	/** errorCode of the UiError that every request gets. */
	private static final int ERROR_NOT_AVAILABLE = -1;

	private final String appId;

	private Tencent(String appId) {
		this.appId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		// onError runs before this call returns, whereas the SDK starts the QQ client and reports
		// the result later.
		fail("QQ", listener);
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		fail("QQ Zone", listener);
	}

	/** No request of this stand-in waits for an activity result. */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	private void fail(String target, IUiListener listener) {
		if (listener != null) {
			listener.onError(new UiError(ERROR_NOT_AVAILABLE,
					target + " sharing is not available on this machine (app " + appId + ")"));
		}
	}
}
