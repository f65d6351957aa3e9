/*
 * Changes the account's phone number in two steps: the user enters a new 11-digit number and
 * requests an SMS code, then types the code and saves. Requesting a code checks the length and
 * that the number differs from the stored "username". It then starts a 60-second countdown on the
 * code button and asks the server to send the code. Saving sends the old number, the new number
 * and the code. On a "0" result the new number replaces "username" in preferences and is returned
 * as the "phone" extra with RESULT_OK. The countdown runs on a Handler that reposts itself each
 * second and shares the recLen counter with countTime.
 */
package com.raltabex.iFishMania;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raltabex.net.TwitterRestClient;
import com.raltabex.utils.CloseMe;
import com.raltabex.utils.DialogUtils;
import com.raltabex.utils.JSONUtils;
import com.raltabex.utils.PreferencesUtils;
import com.raltabex.utils.StringUtils;
import com.raltabex.utils.ToastUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

public class UpdatePhoneActivity extends Activity implements View.OnClickListener{
	private LinearLayout ImageView_Linearlayout_Back;
	private TextView tv_update_save;
	
	private EditText new_phonenumber;
	private Button regitser_getcode;
	private EditText new_authcode;
	
	private String phone;
	private Dialog loadingDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_phone);
		CloseMe.add(this);
		initView();
		setListener();
	}
	private void initView(){
		// The loading dialog is built once here, so showLoadDialog and disLoadDialog can reuse it.
		loadingDialog = DialogUtils.requestDialog(this);
		ImageView_Linearlayout_Back = (LinearLayout) findViewById(R.id.ImageView_Linearlayout_Back);
		tv_update_save = (TextView) findViewById(R.id.tv_update_save);
		new_phonenumber = (EditText) findViewById(R.id.new_phonenumber);
		regitser_getcode = (Button) findViewById(R.id.regitser_getcode);
		new_authcode = (EditText) findViewById(R.id.new_authcode);
	}
	
	private void setListener(){
		ImageView_Linearlayout_Back.setOnClickListener(this);
		tv_update_save.setOnClickListener(this);
		regitser_getcode.setOnClickListener(this);
		new_phonenumber.addTextChangedListener(new_phonenumbertTextWatcher);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.ImageView_Linearlayout_Back:
			// Unlike the other update screens, the title is hidden before finish() is called.
			findViewById(R.id.textView_Title_Left).setVisibility(View.GONE);
			finish();
			overridePendingTransition(R.anim.zoomout, R.anim.zoomin);
			break;
		case R.id.tv_update_save:
			updatePhone();
			break;
		case R.id.regitser_getcode:
			String num = new_phonenumber.getText().toString();
			// Shorter numbers are rejected here and the watcher removes anything past 11, so only
			// exactly 11 characters get through.
			if(num.equals("") || num.length() < 11){
				ToastUtils.show(getApplicationContext(),"请先输入11位手机号");
				return;
			}
			// This shows a toast and clears the field when the number matches the stored one, but
			// it returns nothing; the next line repeats the comparison to decide whether to go on.
			checkEditTextIsNull();
			if(!num.equals(PreferencesUtils.getString(getApplicationContext(),"username"))){
				// The save button is shown only after a code has been requested for a number
				// different from the current one.
				tv_update_save.setVisibility(View.VISIBLE);
				// The countdown starts before the request is sent, so the button is disabled at
				// once, even if the request later fails.
				countTime();
				getAuthCode();
			}
			break;
		}
	}
	
	/**
	 * 检测输入框是否为空
	 */
	private void checkEditTextIsNull(){
		if (StringUtils.isEmpty(new_phonenumber.getText().toString())) {
			ToastUtils.show(this, "新手机号不能为空");
		} else if (PreferencesUtils.getString(getApplicationContext(),"username").equals(new_phonenumber.getText().toString())) {
			ToastUtils.show(this, "新手机号和原手机号重复，请重新输入");
			new_phonenumber.setText("");
		}
	}
	
	/**
	 * The stored number, the new number and the code are sent as entered; checking the code and
	 * the new number is left to the server.
	 */
	private void updatePhone(){
		RequestParams params = new RequestParams();
		params.put("phonenum", PreferencesUtils.getString(this,"username"));
		params.put("newPhonenum", new_phonenumber.getText().toString());
		params.put("authCode", new_authcode.getText().toString());
		TwitterRestClient.get("/user/users!updateUserphonenum.action", params, new JsonHttpResponseHandler(){
			public void onSuccess(int statusCode, Header[] headers, JSONObject response){
				super.onSuccess(statusCode, headers, response);
				try {
					String result = JSONUtils.getResult(response);
					if(result.equals("0")){
						ToastUtils.show(UpdatePhoneActivity.this, R.string.phone_success);
						// Since "username" holds the phone number, updating it makes later
						// requests on other screens use the new number.
						PreferencesUtils.putString(getApplicationContext(),"username",new_phonenumber.getText().toString());
						Intent i = new Intent();
						i.putExtra("phone",new_phonenumber.getText().toString());
						setResult(RESULT_OK,i);
						finish();
					}else {
						ToastUtils.show(UpdatePhoneActivity.this, JSONUtils.getResultMsg(response));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable){
				super.onFailure(statusCode, headers, responseString, throwable);
			}
		});
	}
	
	/**
	 * Drives the code button's countdown. Each message with what 1 takes one second off, and the
	 * handler posts the next message itself until the count reaches zero.
	 */
	final Handler handler = new Handler(){

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Example: starting at 60, the first message after one second shows "59秒". Sixty
				// messages later the count is 0, and the button is re-enabled with its retry text.
				recLen--;
				regitser_getcode.setText(recLen + "秒");
				if (recLen > 0) {
					Message message = handler.obtainMessage(1);
					handler.sendMessageDelayed(message, 1000);
				} else {
					regitser_getcode.setText(R.string.getAuthcode_again);
					regitser_getcode.setEnabled(true);
					// Resetting the counter lets the next code request count down a full 60
					// seconds again.
					recLen = 60;
				}
				break;
			}
			super.handleMessage(msg);
		}
		
	};
	
	/**
	 * Seconds left on the countdown. It is shared with the handler, which decrements it and resets
	 * it to 60 when it runs out.
	 */
	int recLen = 60;
	private void countTime() {
		regitser_getcode.setText(R.string.no_receiver);
		// Disabling the button stops a second countdown, and a second set of self-posting
		// messages, from starting while one is running.
		regitser_getcode.setEnabled(false);
		
		Message message = handler.obtainMessage(1);
		handler.sendMessageDelayed(message, 1000);
	}
	
	private void getAuthCode(){
		// Returns early, without a request, when the new number field is empty.
		if(!checkInfoIsNull(1)){
			return ;
		}
		RequestParams params = new RequestParams();
		params.put("phonenum", new_phonenumber.getText().toString());
		TwitterRestClient.get("/user/users!authCodeToPhone.action", params, new JsonHttpResponseHandler(){
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable){
				super.onFailure(statusCode, headers, responseString, throwable);
			}
			public void onSuccess(int statusCode, Header[] headers, JSONObject response){
				super.onSuccess(statusCode, headers, response);
				try {
					String result = JSONUtils.getResult(response);
					// Only failure is reported; on success the countdown already running is the
					// user's only feedback.
					if(!result.equals("0")){
						ToastUtils.show(UpdatePhoneActivity.this, "验证码获取失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	private boolean checkInfoIsNull(int i) {
		// True when the new number field is non-empty.
		return !StringUtils.isEmpty(new_phonenumber.getText().toString());
	}
	
	/**
	 * 监听输入框字符
	 */
	TextWatcher new_phonenumbertTextWatcher = new TextWatcher() {
        private CharSequence temp;//输入后的文本
        private int editStart;//光标开始位置
        private int editEnd;//光标结束位置
        private final int charMaxNum = 11;
        
       
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            temp = s;
        }

        @Override
        public void afterTextChanged(Editable s) {
            editStart = new_phonenumber.getSelectionStart();
            editEnd = new_phonenumber.getSelectionEnd();
            // Example: a 12th digit typed at cursor 12 gives delete(11, 12), which leaves the 11
            // digits already entered.
            if (temp.length() > charMaxNum) {
                Toast.makeText(getApplicationContext(),
                       "你输入的位数已经超过了限制！",
                       Toast.LENGTH_SHORT).show();
                s.delete(editStart - 1, editEnd);
                int tempSelection = editStart;
                new_phonenumber.setText(s);
                new_phonenumber.setSelection(tempSelection);
            }
        }
    };
    
    public void showLoadDialog(){
		loadingDialog.show();
	}
	
	/**
	 * Dismisses only when the dialog is showing, so it can be called whether or not it is open.
	 */
	public void disLoadDialog(){
		if(loadingDialog.isShowing()){
			loadingDialog.dismiss();
		}
	}
}
