/*
 * Acts as a pass-through screen: when extras are present it sends the push userId and channelId
 * with the stored username to BIND_BAIDUPUSH and ignores the reply, then sets Constants.isCall,
 * starts MainActivity and finishes.
 */
package com.raltabex.iFishMania;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.raltabex.bean.Constants;
import com.raltabex.net.TwitterRestClient;
import com.raltabex.utils.CloseMe;
import com.raltabex.utils.PreferencesUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 推送绑定成功后打开的首页：把推送的 userId、channelId 和登录的手机号交给服务器，
 * 记下已处理（Constants.isCall），再进入 MainActivity。
 */
public class HomePagerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CloseMe.add(this);
		setContentView(R.layout.activity_homepager);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			RequestParams params = new RequestParams();
			params.put("phonenum", PreferencesUtils.getString(this, "username"));
			params.put("userId", bundle.getString("userId"));
			params.put("channelId", bundle.getString("channelId"));
			// An empty handler makes this fire-and-forget; neither success nor failure changes
			// anything here.
			TwitterRestClient.get(Constants.BIND_BAIDUPUSH, params, new JsonHttpResponseHandler());
		}
		// Set even when no extras arrived and no request was sent.
		Constants.isCall = true;
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}
}
