/*
 * Shows a phone and password login form, prefilled from the "phone" and "password" extras, with
 * focus and the soft keyboard on the phone field. The login button checks that both fields are
 * non-empty, then posts them to the server's login action while a loading dialog is shown. A
 * result of "0" stores the login state in preferences and opens MainActivity, passing on the
 * "main" extra so the tab that asked for login can be selected again. Back, register and
 * forgot-password controls lead to other screens. With "over" true, back returns RESULT_OK to the
 * caller instead of opening MainActivity.
 */
package com.raltabex.iFishMania;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltabex.bean.LoginInfo;
import com.raltabex.db.LoginInfoHelper;
import com.raltabex.net.TwitterRestClient;
import com.raltabex.utils.CloseMe;
import com.raltabex.utils.DialogUtils;
import com.raltabex.utils.JSONUtils;
import com.raltabex.utils.PreferencesUtils;
import com.raltabex.utils.ToastUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

public class LoginActivity extends Activity implements View.OnClickListener {
	private LinearLayout ImageView_Linearlayout_Back;
	private EditText edit_login_name, edit_login_password;
	private Button btn_login_login, btn_login_register;
	private TextView forget_password;
	private String userPhone;
	private String userPassword;
	private Dialog loadingDialog;
	/**
	 * Read from the "over" extra and false when it is absent; it decides which of the two back
	 * behaviours onClick uses.
	 */
	private boolean over=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// Registers this activity with CloseMe; MainActivity calls CloseMe.close() on its
		// double-back exit.
		CloseMe.add(this);
		loadingDialog = DialogUtils.requestDialog(this);
		// Both extras must be read before initView, which copies them into the edit fields; either
		// may be missing from the intent.
		userPhone = getIntent().getStringExtra("phone");
		userPassword = getIntent().getStringExtra("password");
		over=getIntent().getBooleanExtra("over", false);
		// initView must run first because setListener and openOrCloseKeybd dereference the views
		// it looks up.
		initView();
		setListener();
		openOrCloseKeybd(true);
	}

	private void setListener() {
		ImageView_Linearlayout_Back.setOnClickListener(this);
		btn_login_login.setOnClickListener(this);
		btn_login_register.setOnClickListener(this);
		forget_password.setOnClickListener(this);
	}

	private void initView() {
		ImageView_Linearlayout_Back = (LinearLayout) findViewById(R.id.ImageView_Linearlayout_Back);
		edit_login_name = (EditText) findViewById(R.id.edit_login_name);
		edit_login_password = (EditText) findViewById(R.id.edit_login_password);
		btn_login_login = (Button) findViewById(R.id.btn_login_login);
		btn_login_register = (Button) findViewById(R.id.btn_login_register);
		edit_login_name.setText(userPhone);
		edit_login_password.setText(userPassword);
		forget_password=(TextView)findViewById(R.id.forget_password);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ImageView_Linearlayout_Back:
			// In this branch the caller gets RESULT_OK with an empty intent and this activity
			// finishes.
			if(over){
				Intent i=new Intent();
				setResult(RESULT_OK,i);
				finish();
				findViewById(R.id.textView_Title_Left).setVisibility(View.GONE);
				overridePendingTransition(R.anim.zoomout, R.anim.zoomin);
			}else{
				Intent intent = new Intent(LoginActivity.this,
					MainActivity.class);
			// FLAG_ACTIVITY_CLEAR_TOP brings an existing MainActivity in this task forward and
			// clears the activities above it, including this one, instead of stacking a second
			// copy.
			startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			overridePendingTransition(R.anim.zoomout, R.anim.zoomin);
			}
			break;
		case R.id.forget_password://忘记密码
			startActivity(new Intent(LoginActivity.this,
					ForgetActivity.class));
			overridePendingTransition(R.anim.zoomout,R.anim.zoomin);
			break;
		case R.id.btn_login_login://登录
			// Nothing is sent unless both fields pass the check; a failed check has already shown
			// its own toast.
			if (checkInfoIsNull()) {
				goTologin();
			}
			break;
		case R.id.btn_login_register://注册
			startActivity(new Intent(LoginActivity.this,
					PhoneRegisterActivity.class));
			// Finishing here keeps the login screen off the back stack behind registration.
			finish();
			overridePendingTransition(R.anim.zoomout,
					R.anim.zoomin);
			break;
		default:
			break;
		}
	}

	/**
	 * Checks the name first, then the password, and toasts a prompt for the first empty one only;
	 * text made only of spaces counts as filled because only "" is rejected.
	 */
	private boolean checkInfoIsNull() {
		if (edit_login_name.getText().toString() == null
				|| "".equals(edit_login_name.getText().toString())) {
			ToastUtils.show(LoginActivity.this, R.string.edit_login_name);
			return false;
		}
		if (edit_login_password.getText().toString() == null
				|| "".equals(edit_login_password.getText().toString())) {
			ToastUtils.show(LoginActivity.this, R.string.edit_login_password);
			return false;
		}
		return true;
	}

	/**
	 * Every response path below dismisses the loading dialog, so the screen never stays blocked
	 * after a reply or a network error.
	 */
	private void goTologin() {
		loadingDialog.show();
		openOrCloseKeybd(false);
		RequestParams params = new RequestParams();
		params.put("phonenum", edit_login_name.getText().toString());
		params.put("password", edit_login_password.getText().toString());
		TwitterRestClient.post("/user/users!login.action", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						loadingDialog.dismiss();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						// The failure that carries a JSON body is forwarded to the string overload
						// above, so the dialog is dismissed in one place.
						onFailure(statusCode, headers, throwable.getMessage(),
								throwable);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						loadingDialog.dismiss();
						try {
							// "0" means the login succeeded; any other result shows the server's
							// resultMsg.
							if (JSONUtils.getResult(response).equals("0")) {
								saveLoginInfo(true);
							} else {
								ToastUtils.show(LoginActivity.this, response.getString("resultMsg"));
								PreferencesUtils.remove(getApplicationContext(), edit_login_name.getText().toString());
								PreferencesUtils.remove(getApplicationContext(), edit_login_password.getText().toString());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 保存登陆信息
	 * 
	 * @param isLogin
	 *            是否已经登陆
	 */
	private void saveLoginInfo(boolean isLogin) {
		// The "isLogin" flag written here is the one MainActivity checks before it opens the post
		// and myinfo tabs.
		PreferencesUtils.putBoolean(LoginActivity.this, "isLogin", isLogin);//保存登录状态
		PreferencesUtils.putString(LoginActivity.this, "username",
				edit_login_name.getText().toString());
		PreferencesUtils.putString(LoginActivity.this, "password",
				edit_login_password.getText().toString().replaceAll(".", "*"));
		Intent i=new Intent(LoginActivity.this, MainActivity.class);
		// Forwards the tab request, for example "TABPOST" or "TABME", which MainActivity.onCreate
		// turns into a tab selection.
		i.putExtra("main", getIntent().getStringExtra("main"));
		startActivity(i);
		overridePendingTransition(R.anim.zoomout, R.anim.zoomin);
		// Finishing after the start keeps the login screen off the back stack once login succeeds.
		finish();
	}

	private void showLoginInfo() {
		RequestParams params = new RequestParams();
		params.put("phonenum", edit_login_name.getText().toString());
		TwitterRestClient.get("/user/users!getUsersInfo.action", params,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						loadingDialog.dismiss();
						try {
							if (JSONUtils.getResult(response).equals("0")) {
								LoginInfo loginInfo = JSONUtils
										.getLoginInfo(response);
								LoginInfoHelper loginInfoHelper = new LoginInfoHelper(
										LoginActivity.this);
								loginInfoHelper
										.saveLoginfo(
												edit_login_name.getText()
														.toString(),
												loginInfo.getPic(),
												loginInfo.getNickname(),
												loginInfo.getLevelname(),
												loginInfo.getIntegral(),
												loginInfo.getFansCount(),
												loginInfo.getAttentionCount());

								Intent i = new Intent(LoginActivity.this,
										MainActivity.class);
								startActivity(i);
								finish();
								overridePendingTransition(R.anim.zoomout,
										R.anim.zoomin);
							} else {
								ToastUtils.show(LoginActivity.this,
										JSONUtils.getResultMsg(response));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						loadingDialog.dismiss();
					}
				});
	}

	/**
	 * 打开或关闭软键盘
	 * 
	 * @param isOpen
	 *            true打开
	 */
	private void openOrCloseKeybd(boolean isOpen) {

		if (isOpen) {
			// The name field must be focusable and focused before the keyboard is requested, so
			// that typed text goes into it.
			edit_login_name.setFocusable(true);
			edit_login_name.setFocusableInTouchMode(true);
			edit_login_name.requestFocus();

			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.showSoftInput(edit_login_name,
					InputMethodManager.SHOW_FORCED);
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

		} else {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			// Closes the keyboard through the name field's window token; flag 0 adds no conditions
			// on hiding it.
			imm.hideSoftInputFromWindow(edit_login_name.getWindowToken(), 0);
		}

	}

	/**
	 * 判断是否已经登录
	 */
	private boolean getLoginInfo() {
		return PreferencesUtils.getBoolean(LoginActivity.this, "isLogin");

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			// Opens MainActivity the same way as the back control with "over" false, using
			// FLAG_ACTIVITY_CLEAR_TOP.
			startActivity(new Intent(LoginActivity.this,MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			overridePendingTransition(R.anim.zoomout,R.anim.zoomin);
		}
		// The key still reaches super, so the default back handling runs as well after the launch
		// above.
		return super.onKeyDown(keyCode, event);
		
	}
}
