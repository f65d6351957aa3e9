/*
 * Receives Baidu Frontia push callbacks for bind, unbind, messages, notification clicks and tag
 * operations. Each callback gathers its arguments into a JSONObject under an "optName" key and
 * logs it with TAG. Every callback except onBind then calls updateContent, which brings up
 * MainActivity. onBind may instead start HomePagerActivity with the push userId and channelId.
 * Bind and unbind results with errorCode 0 are recorded through Utils.setBind.
 */
package com.raltabex.baidu.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.raltabex.bean.Constants;
import com.raltabex.iFishMania.HomePagerActivity;
import com.raltabex.iFishMania.MainActivity;
import com.raltabex.net.TwitterRestClient;
import com.raltabex.utils.PreferencesUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FishPushMessageReceiver extends FrontiaPushMessageReceiver {
	
	 /** TAG to Log */
    public static final String TAG = FishPushMessageReceiver.class.getSimpleName();

    @Override
    public void onBind(Context context, int errorCode, String appid, String userId, String channelId, String requestId) {
        String responseString = "onBind errorCode=" + errorCode + " appid=" + appid
                + " userId=" + userId + " channelId=" + channelId + " requestId=" + requestId;
        Log.d(TAG, responseString);

        // An errorCode of 0 marks success and is the only case that calls setBind with true. The
        // JSON logging and the launch check below run for any code.
        if (errorCode == 0) {
            // 绑定成功
            Utils.setBind(context, true);
        }
        JSONObject resultJson = new JSONObject();
        try {
			resultJson.put("optName", "onBind");
			resultJson.put("errorCode", errorCode);
			resultJson.put("appid", appid);
			resultJson.put("userId", userId);
			resultJson.put("channelId", channelId);
			resultJson.put("requestId", requestId);
			
			// When Constants.isCall is false, HomePagerActivity is started with the userId and
			// channelId extras. NEW_TASK is needed because a receiver's context is not an
			// activity, and EXCLUDE_FROM_RECENTS keeps this launch out of the recent-apps list.
			if(!Constants.isCall){
				Intent intent = new Intent(context.getApplicationContext(),
						HomePagerActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("userId", userId);
				bundle.putString("channelId", channelId);
				intent.putExtras(bundle);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				context.startActivity(intent);
			}
        } catch (JSONException e) {
			// A JSONException raised in this try is printed and also skips the launch, because the
			// launch sits inside the same block.
			e.printStackTrace();
		}
        Log.d(TAG, resultJson.toString());
    }
    
	@Override
	public void onMessage(Context context, String message,
			String customContentString) {
		JSONObject resultJson = new JSONObject();
        try {
            resultJson.put("optName", "onMessage");
            resultJson.put("message", message);

            // Custom content is parsed as JSON only when non-empty. Malformed content throws a
            // JSONException, which is printed; the event is then logged without that key, and
            // updateContent still runs.
            if (!TextUtils.isEmpty(customContentString)) { 
                resultJson.put("customContentJson", new JSONObject(customContentString));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, resultJson.toString());
        updateContent(context, resultJson);
	}

	@Override
	public void onNotificationClicked(Context context, String title,
			String description, String customContentString) {
		JSONObject resultJson = new JSONObject();
        try {
            resultJson.put("optName", "onNotificationClicked");
            resultJson.put("title", title);
            resultJson.put("description", description);

            if (!TextUtils.isEmpty(customContentString)) {
                resultJson.put("customContentJson", new JSONObject(customContentString));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, resultJson.toString());

        // The click is also broadcast under the action "reeching.on_notification_clicked". The
        // broadcast carries the title, the description and the raw custom content string,
        // unparsed, so receivers get it even when it is not valid JSON.
        Intent intent = new Intent();
        intent.setAction("reeching.on_notification_clicked");
        intent.putExtra("title", title);
        intent.putExtra("description", description);
        intent.putExtra("pushContentJson", customContentString);
        context.sendBroadcast(intent);
        updateContent(context, resultJson);
	}

	@Override
	public void onSetTags(Context context, int errorCode,
			List<String> sucessTags, List<String> failTags, String requestId) {
		// The lists of tags that were set and tags that failed are stored as given, beside the
		// error code and request id.
		JSONObject resultJson = new JSONObject();
        try {
            resultJson.put("optName", "onSetTags");
            resultJson.put("sucessTags", sucessTags);
            resultJson.put("failTags", failTags);
            resultJson.put("errorCode", errorCode);
            resultJson.put("requestId", requestId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, resultJson.toString());
        updateContent(context, resultJson);
	}

	@Override
	public void onDelTags(Context context, int errorCode,
			List<String> sucessTags, List<String> failTags, String requestId) {
		// The same shape as onSetTags, recorded under the optName "onDelTags".
		JSONObject resultJson = new JSONObject();
        try {
            resultJson.put("optName", "onDelTags");
            resultJson.put("sucessTags", sucessTags);
            resultJson.put("failTags", failTags);
            resultJson.put("errorCode", errorCode);
            resultJson.put("requestId", requestId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, resultJson.toString());
        updateContent(context, resultJson);
	}

	@Override
	public void onListTags(Context context, int errorCode, List<String> tags,
			String requestId) {
		// The tag list from the server is stored as given, with the error code and request id.
		JSONObject resultJson = new JSONObject();
        try {
            resultJson.put("optName", "onListTags");
            resultJson.put("tags", tags);
            resultJson.put("errorCode", errorCode);
            resultJson.put("requestId", requestId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, resultJson.toString());
        updateContent(context, resultJson);
	}

	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {
        JSONObject resultJson = new JSONObject();
        try {
            resultJson.put("optName", "onUnbind");
            resultJson.put("errorCode", errorCode);
            resultJson.put("requestId", requestId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, resultJson.toString());

        // 解绑定成功，设置未绑定flag
        if (errorCode == 0) {
            // Only a successful unbind (errorCode 0) clears the bound flag; the JSON above is
            // logged in either case.
            Utils.setBind(context, false);
        }
        updateContent(context, resultJson);
	}

	/**
	 * Starts MainActivity from the application context. FLAG_ACTIVITY_NEW_TASK is required when an
	 * activity is started from a non-activity context.
	 */
	private void updateContent(Context context, JSONObject contentJson) {
		Intent intent = new Intent();
		intent.setClass(context.getApplicationContext(),
				MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.getApplicationContext().startActivity(intent);
	}
	
	/**
	 * Sends a GET to the REST client with an empty path. The request carries a "phonenum"
	 * parameter filled from the stored "username" preference, plus userId and channelId. The
	 * response handler overrides no callback.
	 */
	private void onBindPushMsg(final Context context, String userId, String channelId){
		RequestParams params = new RequestParams();
		params.add("phonenum", PreferencesUtils.getString(context,"username"));
		params.add("userId", userId);
		params.add("channelId", channelId);
		TwitterRestClient.get("", params, new JsonHttpResponseHandler(){
		});
	}

}
