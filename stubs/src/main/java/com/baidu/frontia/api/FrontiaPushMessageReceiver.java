/*
 * Stand-in for Baidu Frontia's push message receiver. There is no push service here; a broadcast
 * sent on this machine plays its part. onReceive hands these broadcasts to the callbacks:
 *
 *   action com.baidu.frontia.action.BIND     -> onBind(errorCode, appid, userId, channelId, requestId)
 *       extras: "errorCode" (int, 0 = success, default 0), "appid", "userId", "channelId", "requestId"
 *   action com.baidu.frontia.action.MESSAGE  -> onMessage(message, customContent)
 *       extras: "message", "customContent" (a JSON object as text, may be absent)
 *   action com.baidu.frontia.action.NOTIFICATION_CLICKED
 *                                            -> onNotificationClicked(title, description, customContent)
 *       extras: "title", "description", "customContent"
 *   action com.baidu.frontia.action.UNBIND   -> onUnbind(errorCode, requestId)
 *       extras: "errorCode" (int, 0 = success, default 0), "requestId"
 *
 * The tag callbacks answer tag requests, which nothing makes, so no broadcast leads to them.
 */
package com.baidu.frontia.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public abstract class FrontiaPushMessageReceiver extends BroadcastReceiver {

	private static final String ACTION_BIND = "com.baidu.frontia.action.BIND";
	private static final String ACTION_MESSAGE = "com.baidu.frontia.action.MESSAGE";
	private static final String ACTION_NOTIFICATION_CLICKED = "com.baidu.frontia.action.NOTIFICATION_CLICKED";
	private static final String ACTION_UNBIND = "com.baidu.frontia.action.UNBIND";

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (ACTION_BIND.equals(action)) {
			onBind(context, intent.getIntExtra("errorCode", 0), intent.getStringExtra("appid"),
					intent.getStringExtra("userId"), intent.getStringExtra("channelId"),
					intent.getStringExtra("requestId"));
		} else if (ACTION_MESSAGE.equals(action)) {
			onMessage(context, intent.getStringExtra("message"), intent.getStringExtra("customContent"));
		} else if (ACTION_NOTIFICATION_CLICKED.equals(action)) {
			onNotificationClicked(context, intent.getStringExtra("title"),
					intent.getStringExtra("description"), intent.getStringExtra("customContent"));
		} else if (ACTION_UNBIND.equals(action)) {
			onUnbind(context, intent.getIntExtra("errorCode", 0), intent.getStringExtra("requestId"));
		}
	}

	public abstract void onBind(Context context, int errorCode, String appid, String userId,
			String channelId, String requestId);

	public abstract void onUnbind(Context context, int errorCode, String requestId);

	public abstract void onSetTags(Context context, int errorCode, List<String> successTags,
			List<String> failTags, String requestId);

	public abstract void onDelTags(Context context, int errorCode, List<String> successTags,
			List<String> failTags, String requestId);

	public abstract void onListTags(Context context, int errorCode, List<String> tags, String requestId);

	public abstract void onMessage(Context context, String message, String customContentString);

	public abstract void onNotificationClicked(Context context, String title, String description,
			String customContentString);
}
