/*
 * Test screen for the Tencent share SDK. One button shares a fixed link card to a QQ friend and
 * the other shares it to Qzone. The two share types differ in how the image is passed: one string
 * for QQ, a list of strings for Qzone. The screen closes when the SDK reports completion or an
 * error, and stays open on cancel.
 */
package com.raltabex.iFishMania;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

public class Test extends Activity{

	/**
	 * Static, so it is shared by every instance of this screen; onCreate replaces it each time,
	 * and share and onActivityResult rely on it being set first.
	 */
	private static Tencent mTencent;
	private Button btn_qq,btn_qone;
	private int type;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test);
		btn_qq = (Button) findViewById(R.id.btn_qq);
		btn_qone = (Button) findViewById(R.id.btn_qone);
		btn_qq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				share(1);
			}
		});
		btn_qone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				share(2);
			}
		});
		// Created after the listeners are attached; that is safe because no click can be handled
		// until onCreate returns.
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
	}

	/**
	 * Only 1 and 2 do anything; any other value builds an empty Bundle and returns. Both branches
	 * send req_type 1 with the same title, summary, target and app name.
	 */
	public void share(final int type){
		final Bundle params = new Bundle();
		
		if(type == 1){
			params.putInt("req_type", 1);
			params.putString("title", "分享标题");
			params.putString("summary", "我是一个分享的内容");
			params.putString("targetUrl",  "http://www.baidu.com");
			//分享图片的URL或者本地路径
			params.putString("imageUrl", "http://imgcache.qq.com/qzone/space_item/pre/0/66768.gif");
			params.putString("appName", "掌上钓鱼");
			mTencent.shareToQQ(Test.this, params, new IUiListener() {
				@Override
				public void onError(UiError e) {
					finish();
				}
				@Override
				public void onComplete(Object response) {
					finish();
				}
				@Override
				public void onCancel() {}
			});
		}else if(type == 2){
			params.putInt("req_type", 1);
			params.putString("title", "分享标题");
			params.putString("summary", "我是一个分享的内容");
			params.putString("targetUrl",  "http://www.baidu.com");
			//分享图片的URL或者本地路径
			ArrayList<String> imageUrls = new ArrayList<String>();
			imageUrls.add("http://imgcache.qq.com/qzone/space_item/pre/0/66768.gif");
			params.putStringArrayList("imageUrl", imageUrls);
			params.putString("appName", "掌上钓鱼");
			// Unlike the QQ branch, the Qzone call is made from a new background thread, and its
			// listener calls finish() from whatever thread the SDK uses.
			new Thread(){
				@Override
				public void run() {
					mTencent.shareToQzone(Test.this, params, new IUiListener() {
						@Override
						public void onCancel() {
							
						}
						@Override
						public void onError(UiError e) {
							System.out.println("onError:"+e.errorCode+e.errorMessage);
							
							finish();
							
						}
						@Override
						public void onComplete(Object response) {
							finish();
						}
					});
				}
			}.start();
		}
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Passes results from the SDK's own screens back to mTencent so the IUiListener given to
		// shareToQQ or shareToQzone receives onComplete, onError or onCancel.
		mTencent.onActivityResult(requestCode, resultCode, data);
	}
}
