/*
 * Walks a new user through phone-number registration. Tapping the get-code button checks an
 * 11-digit number with the server. When the server answers result "0", the code asks the server to
 * send a code to the phone, starts a 60-second countdown on the button and shows the next button.
 * Tapping next posts the number, the typed code and a random password, and on result "0" opens
 * PersonInfoActivity. Every reply comes through JsonHttpResponseHandler callbacks that update the
 * same view fields and the shared loading dialog.
 */
package com.raltabex.iFishMania;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltabex.net.TwitterRestClient;
import com.raltabex.utils.CloseMe;
import com.raltabex.utils.DialogUtils;
import com.raltabex.utils.JSONUtils;
import com.raltabex.utils.StringUtils;
import com.raltabex.utils.ToastUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class PhoneRegisterActivity extends Activity implements View.OnClickListener{
	
	private LinearLayout ImageView_Linearlayout_Back;
	private Button regitser_next;
	private EditText register_phone;
	private Button regitser_getcode;
	private Dialog loadingDialog;
	private TextView fish_clause;
	private EditText edit_authcode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phoneregister);
		CloseMe.add(PhoneRegisterActivity.this);
		loadingDialog = DialogUtils.requestDialog(this);
		initView();
		setListener();
		// Must run after initView because it uses register_phone; it focuses the phone field and
		// forces the keyboard open when the screen starts.
		openOrCloseKeybd(true);
	}
	
	private void setListener(){
		ImageView_Linearlayout_Back.setOnClickListener(this);
		regitser_next.setOnClickListener(this);
		regitser_getcode.setOnClickListener(this);
		register_phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The lookup runs only when the field loses focus while it holds text. The length
				// is not checked here, and the result only produces a toast.
				if(!hasFocus){
					if(!register_phone.getText().toString().equals("")){
						verifyPhoneIsExsitt(register_phone.getText().toString());
					}
				}
			}
		});
	}
	
	private void initView(){
		ImageView_Linearlayout_Back = (LinearLayout) findViewById(R.id.ImageView_Linearlayout_Back);
		regitser_next = (Button) findViewById(R.id.regitser_next);		
		register_phone = (EditText) findViewById(R.id.register_phone);
		regitser_getcode = (Button) findViewById(R.id.regitser_getcode);
		fish_clause = (TextView) findViewById(R.id.fish_clause);
		edit_authcode = (EditText) findViewById(R.id.edit_authcode);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ImageView_Linearlayout_Back:
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), LoginActivity.class);
			startActivity(intent);
			findViewById(R.id.textView_Title_Left).setVisibility(View.GONE);
			overridePendingTransition(R.anim.zoomout, R.anim.zoomin);
			break;
		case R.id.regitser_getcode:
			String num = register_phone.getText().toString();
			// Only exactly 11 characters pass: a 10-character entry shows the toast and sends no
			// request.
			if(!num.equals("") && num.length() == 11){
				verifyPhoneIsExsit(num);
			} else {
				ToastUtils.show(getApplicationContext(), "请输入11号手机号码");
			}
			break;
		case R.id.regitser_next:
			openOrCloseKeybd(false);
			registerInfo();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Returns false and shows a toast when the phone field is empty. With type 0 it also requires
	 * the get-code button's text to be non-empty. On failure it dismisses any open loading dialog,
	 * and getAuthCode passes 1 so that only the phone is checked.
	 */
	private boolean checkInfoIsNull(int type) {
		boolean returnValue = true;
		if (register_phone.getText().toString() == null
				|| "".equals(register_phone.getText().toString())) {
			disLoadDialog();
			ToastUtils.show(this,
					R.string.nickname_isnull);
			returnValue = false;
		} else if (type == 0 && (regitser_getcode.getText().toString() == null || "".equals(regitser_getcode.getText().toString()))) {
			disLoadDialog();
			ToastUtils.show(this, R.string.authcode__isnull);
			returnValue = false;
		}
		return returnValue;
	}
	
	/**
	 * The request is gated three times: checkInfoIsNull(0), then a non-empty edit_authcode, and
	 * only then does the loading dialog appear, so the early return leaves no dialog open.
	 */
	private void registerInfo() {
		if (checkInfoIsNull(0)) {
			if(StringUtils.isEmpty(edit_authcode.getText().toString())){
				ToastUtils.show(this, "验证码不能为空");
				return;
			}
			showLoadDialog();
			RequestParams params = new RequestParams();
			params.put("phonenum", register_phone.getText().toString());
			params.put("authCode", edit_authcode.getText().toString());
			// A fresh random UUID string is sent as the password, so each attempt carries a
			// different value and the user never types one on this screen.
			params.put("password", UUID.randomUUID().toString());
			TwitterRestClient.post("/user/users!register.action", params,new JsonHttpResponseHandler() {
				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
					super.onFailure(statusCode, headers, responseString,
							throwable);
					disLoadDialog();
					ToastUtils.show(PhoneRegisterActivity.this,
							"注册手机号失败：" + responseString);
					
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, JSONObject errorResponse) {
					// Routes the JSON-error variant into the string variant above with the
					// throwable's message, so both failure kinds dismiss the dialog and toast the
					// same way.
					onFailure(statusCode, headers, throwable.getMessage(), throwable);
				}
				
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					disLoadDialog();
					try {
						// Only result "0" counts as success; any other result toasts the server's
						// message and keeps the user here. A JSONException is only printed, after
						// the dialog is already dismissed.
						if(JSONUtils.getResult(response).equals("0")){
							Intent i = new Intent(PhoneRegisterActivity.this ,PersonInfoActivity.class);
							// The phone is read from the field when the response arrives, not from
							// the request params; finish() then removes this screen from the back
							// stack.
							i.putExtra("phone", register_phone.getText().toString());
							startActivity(i);
							overridePendingTransition(R.anim.zoomout, R.anim.zoomin);
							finish();
						}else{
							ToastUtils.show(PhoneRegisterActivity.this, JSONUtils.getResultMsg(response));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				
			});
		}
	}
	
	/**
	 * Sends the same check request as verifyPhoneIsExsit but is used on focus loss. It only toasts
	 * availability and never requests a code, starts the countdown or changes the next button.
	 */
	private void verifyPhoneIsExsitt(String phoneNumber){
		RequestParams params = new RequestParams();
		params.put("phonenum", phoneNumber);
		TwitterRestClient.get("/user/users!checkUsername.action", params, new JsonHttpResponseHandler(){

			@Override
			public void onStart() {
				super.onStart();
				ToastUtils.show(getApplicationContext(), "验证码已发送");
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					if(JSONUtils.getResult(response).equals("0")){
						ToastUtils.show(PhoneRegisterActivity.this, R.string.phonenumber_isOk);
					}else{
						ToastUtils.show(PhoneRegisterActivity.this, R.string.phonenumber_isexsit);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	private void verifyPhoneIsExsit(String phoneNumber) {
		RequestParams params = new RequestParams();
		params.put("phonenum", phoneNumber);
		TwitterRestClient.get("/user/users!checkUsername.action", params,new JsonHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				ToastUtils.show(getApplicationContext(), "验证码已发送");
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString,
						throwable);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					if (JSONUtils.getResult(response).equals("0")) {
						ToastUtils.show(PhoneRegisterActivity.this,
								R.string.phonenumber_isOk);
						// On an available number, the code request and the countdown start side by
						// side. The next button is made visible only here and is hidden again when
						// the number is taken.
						getAuthCode();
						countTime();
						regitser_next.setVisibility(View.VISIBLE);
					} else {
						ToastUtils.show(PhoneRegisterActivity.this,
								R.string.phonenumber_isexsit);
						regitser_next.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Seconds left on the get-code countdown; it is reset to 60 when a run ends, ready for the
	 * next one.
	 */
	int recLen = 60;
	/**
	 * Each what==1 message lowers recLen, shows it on the button and queues the next tick one
	 * second later. Starting from 60, the first tick shows "59秒" and the 60th tick reaches 0,
	 * restores the button text and re-enables the button, about 60 seconds after countTime.
	 */
	final Handler handler = new Handler(){  
        
        @Override  
        public void handleMessage(Message msg) {  
           switch (msg.what) {  
           case 1:                
                recLen--;  
                regitser_getcode.setText(String.valueOf(recLen)+"秒");  
                if(recLen > 0 ){  
                    Message message = handler.obtainMessage(1);                    
                    handler.sendMessageDelayed(message, 1000);      
                }else{                    
                	regitser_getcode.setText(R.string.getAuthcode_again);  
                	regitser_getcode.setEnabled(true);
                 recLen = 60;  
                }                
                break;  
                }  
           super.handleMessage(msg);  
        }        
    };  
	
	/**
	 * The button is disabled before the first tick is queued, so it cannot start a second chain of
	 * messages while one is running.
	 */
	private void countTime(){
		regitser_getcode.setText(R.string.no_receiver);
		regitser_getcode.setEnabled(false);
		Message message = handler.obtainMessage(1);
		handler.sendMessageDelayed(message, 1000);
	}
	
	private void getAuthCode() {
		// Failures are silent unless the server returns a result other than "0", which shows a
		// toast. The countdown the caller started keeps running in either case.
		if (checkInfoIsNull(1)) {
			RequestParams params = new RequestParams();
			params.put("phonenum", register_phone.getText().toString());
			TwitterRestClient.get("/user/users!authCodeToPhone.action", params,new JsonHttpResponseHandler() {
				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
					super.onFailure(statusCode, headers, responseString,
							throwable);
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {

					super.onSuccess(statusCode, headers, response);
					try {
						if (!JSONUtils.getResult(response).equals("0")) {
							ToastUtils.show(PhoneRegisterActivity.this, "验证码获取失败");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	public void showLoadDialog() {
		loadingDialog.show();
	}

	public void disLoadDialog() {
		// Guarded so that calling it when no dialog is showing, as checkInfoIsNull may, does
		// nothing.
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}
	
	@SuppressLint("NewApi")
	private void openOrCloseKeybd(boolean isOpen){
		if(isOpen){
			register_phone.setFocusable(true);
			register_phone.setFocusableInTouchMode(true);
			register_phone.requestFocus();
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(register_phone, InputMethodManager.SHOW_FORCED);
	        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
		}else{
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(register_phone.getWindowToken(), 0);
		}
	}
	
}
