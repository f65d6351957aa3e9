/*
 * Edits the user's nickname in two server calls. checkNickname validates the text and asks whether
 * the name is taken; only on a "0" result does updateUserName save it against the phone number
 * stored under "username". The save button is hidden while either request is in flight and shown
 * again when a request fails or is rejected. On success the new name goes back to the caller as
 * the "username" extra with RESULT_OK.
 */
package com.raltabex.iFishMania;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltabex.bean.Constants;
import com.raltabex.net.TwitterRestClient;
import com.raltabex.utils.CloseMe;
import com.raltabex.utils.JSONUtils;
import com.raltabex.utils.PreferencesUtils;
import com.raltabex.utils.StringUtils;
import com.raltabex.utils.ToastUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 修改昵称：先查新昵称是否已被使用，再保存，把新昵称以 "username" 返回给设置页。
 */
public class UpdateUserNameActivity extends Activity implements View.OnClickListener {
	private LinearLayout ImageView_Linearlayout_Back;
	private TextView tv_update_save;
	private EditText new_nickname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_username);
		CloseMe.add(this);
		ImageView_Linearlayout_Back = (LinearLayout) findViewById(R.id.ImageView_Linearlayout_Back);
		tv_update_save = (TextView) findViewById(R.id.tv_update_save);
		// The nickname field is bound to the view with this id.
		new_nickname = (EditText) findViewById(R.id.new_email);
		String nickName = getIntent().getStringExtra("nickName");
		if (nickName != null) {
			new_nickname.setText(nickName);
			// Puts the cursor after the prefilled name, so typing appends to it.
			new_nickname.setSelection(nickName.length());
		}
		ImageView_Linearlayout_Back.setOnClickListener(this);
		tv_update_save.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ImageView_Linearlayout_Back:
			finish();
			overridePendingTransition(R.anim.zoomout, R.anim.zoomin);
			break;
		case R.id.tv_update_save:
			checkNickname();
			break;
		}
	}

	/**
	 * 检查昵称是否可用
	 */
	private void checkNickname() {
		final String nickname = new_nickname.getText().toString().trim();
		if (StringUtils.isEmpty(nickname)) {
			ToastUtils.show(this, "昵称不能为空");
			return;
		}
		// An unchanged name closes the screen without setResult or any request, so the caller
		// receives RESULT_CANCELED.
		if (nickname.equals(getIntent().getStringExtra("nickName"))) {// 没有改
			finish();
			return;
		}
		// Hiding the button keeps a second tap from starting another check while one is running.
		tv_update_save.setVisibility(View.GONE);
		RequestParams params = new RequestParams();
		params.put("nickname", nickname);
		TwitterRestClient.get(Constants.CHECKNICKNAME, params, new JsonHttpResponseHandler() {
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					if (JSONUtils.getResult(response).equals("0")) {
						// The button stays hidden here; updateUserName shows it again when its
						// reply arrives.
						updateUserName(nickname);
					} else {
						tv_update_save.setVisibility(View.VISIBLE);
						ToastUtils.show(UpdateUserNameActivity.this, JSONUtils.getResultMsg(response));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				tv_update_save.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * 保存昵称
	 */
	private void updateUserName(final String nickname) {
		RequestParams params = new RequestParams();
		params.put("phonenum", PreferencesUtils.getString(this, "username"));
		params.put("nickname", nickname);
		// The update is sent as a GET with only the phone number and nickname, so no other profile
		// field is included.
		TwitterRestClient.get(Constants.UPDATE_USERINFO, params, new JsonHttpResponseHandler() {
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					// The button is restored before the result is checked, so it comes back even
					// when the server rejects the name.
					tv_update_save.setVisibility(View.VISIBLE);
					if (JSONUtils.getResult(response).equals("0")) {
						ToastUtils.show(UpdateUserNameActivity.this, R.string.username_success);
						Intent i = new Intent();
						i.putExtra("username", nickname);
						setResult(RESULT_OK, i);
						finish();
						overridePendingTransition(R.anim.zoomout, R.anim.zoomin);
					} else {
						ToastUtils.show(UpdateUserNameActivity.this, JSONUtils.getResultMsg(response));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				tv_update_save.setVisibility(View.VISIBLE);
			}
		});
	}
}
