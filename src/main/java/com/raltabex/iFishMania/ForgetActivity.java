/*
 * Runs the forgot-password step: the user enters a phone number, requests a verification code,
 * then submits the number and code for checking. Requesting a code starts a 60-second countdown on
 * the request button, driven by the Handler sending itself a message every second. A successful
 * check opens UpdatePasswordActivity with the phone number and type 1, then closes this screen.
 * Both requests go through TwitterRestClient and treat a result of "0" as success, and
 * checkInfoIsNull gates each one on the required fields being filled.
 */
package com.raltabex.iFishMania;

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
import com.raltabex.utils.DialogUtils;
import com.raltabex.utils.JSONUtils;
import com.raltabex.utils.ToastUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 忘记密码界面
 * 输入账号和验证码判断跳转修改密码界面
 *
 */
public class ForgetActivity extends Activity implements View.OnClickListener{
	
	//返回
	private LinearLayout ImageView_Linearlayout_Back;
	private TextView forget_next;
	//电话账号
	private EditText forget_phone;
	//填入的验证码
	private EditText forget_authcode;
	//获取验证码
	private Button forget_getcode;
	private int openThisAc=0;
	private int AuthCodeUsetimes=0;
	/**
	 * Seconds left on the countdown; the Handler decrements it on each tick and sets it back to 60
	 * when it reaches zero, so the next request starts a full minute again.
	 */
	int recLen = 60;
	//声明dialog读取提示
	private Dialog loadingDialog;
	/*******************************倒计时60秒******************************/ 
	final Handler handler = new Handler(){  

        @Override  
        public void handleMessage(Message msg) {    
            switch (msg.what) {    
                case 1:   
                    // Starting from 60, the first tick after one second shows 59. The 60th tick
                    // brings recLen to 0, skips rescheduling, and the else branch re-enables the
                    // button, so it stays disabled for about 60 seconds.
                    recLen--;  
                    forget_getcode.setText("若"+recLen+"秒内未收到,请点击再次获取");  
                    if(recLen > 0){    
                        // Each tick queues the next one a second later; nothing else drives the
                        // countdown, so this chain is the whole timer.
                        Message message = handler.obtainMessage(1);    
                        handler.sendMessageDelayed(message, 1000);      
                    }else{  
                    	 forget_getcode.setText(R.string.getAuthcode_again);  
                         forget_getcode.setEnabled(true);
                         recLen = 60;
                        break;    
                    }    
            }    
            super.handleMessage(msg);    
        }    
    }; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget);
		openThisAc++;
		loadingDialog = DialogUtils.requestDialog(this);
		//返回
		ImageView_Linearlayout_Back= (LinearLayout) findViewById(R.id.ImageView_Linearlayout_Back);
		//填写信息下一步
		forget_next=(TextView) findViewById(R.id.forget_next);
		//用户输入的电话账号信息
		forget_phone=(EditText) findViewById(R.id.forget_phone);
		//用户输入得到验证码
		forget_authcode=(EditText) findViewById(R.id.forget_authcode);
		//获取验证码的按钮
		forget_getcode=(Button) findViewById(R.id.forget_getcode);
		
		ImageView_Linearlayout_Back.setOnClickListener(this);
		forget_next.setOnClickListener(this);
		forget_getcode.setOnClickListener(this);
	}
	
	//点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//返回
		case R.id.ImageView_Linearlayout_Back:
			finish();
			findViewById(R.id.textView_Title_Left).setVisibility(View.GONE);
			overridePendingTransition(R.anim.zoomout, R.anim.zoomin);
			break;
		case R.id.forget_next:
			checkPhoneNum();
			break;
		//获取验证码
		case R.id.forget_getcode:
			getAuthCode();
			// After a code request the soft keyboard is hidden, using the code field's window
			// token.
			openOrCloseKeybd(false);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 
	 * 倒计时60秒
	 */
	private void countTime(){
		// Disabling the button blocks new code requests until the Handler re-enables it at the end
		// of the count.
		forget_getcode.setText(R.string.no_receiver);
		forget_getcode.setEnabled(false);//按钮不可用 
		/***************倒计时60秒******************/
		Message message = handler.obtainMessage(1);
		handler.sendMessageDelayed(message, 1000);
	}
	
	/**
	 * 判断账号和验证码是否正确
	 */
	private  void checkPhoneNum(){
		// Type 1 requires both the phone number and the code to be non-empty before anything is
		// sent.
		if (checkInfoIsNull(1)) {
			showLoadDialog();
			RequestParams params = new RequestParams();
			params.put("phonenum", forget_phone.getText().toString());
			params.put("authCode", forget_authcode.getText().toString());
			TwitterRestClient.get("/user/users!checkPhonenum.action", params,
					new JsonHttpResponseHandler() {
						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							super.onFailure(statusCode, headers, responseString,
									throwable);
							disLoadDialog();
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							super.onSuccess(statusCode, headers, response);
							disLoadDialog();
							try {
								if (JSONUtils.getResult(response).equals("0")) {
									ToastUtils.show(ForgetActivity.this,
											JSONUtils.getResultMsg(response));
									Intent i = new Intent(ForgetActivity.this,
											UpdatePasswordActivity.class);
									i.putExtra("phonenum", forget_phone.getText()
											.toString());
									// 用来标识是忘记密码
									i.putExtra("type", 1);
									startActivity(i);
									// Finishing here removes this form from the back stack, so
									// going back from the password screen does not return to it.
									finish();
								} else {
									ToastUtils.show(ForgetActivity.this,
											JSONUtils.getResultMsg(response));
								}
							} catch (JSONException e) {
								e.printStackTrace();
								disLoadDialog();
							}
						}
			});
		}
	}
	
	/**
	 * 获取验证码
	 */
	private void getAuthCode(){
		if (checkInfoIsNull(0)) {
			// 有手机号码，计时
			countTime();
			// This request shows no loading dialog; disLoadDialog dismisses only a showing dialog,
			// so this call and those in the callbacks do nothing unless a dialog is already up.
			disLoadDialog();
			// 获取authCode
			RequestParams params = new RequestParams();
			params.put("phonenum", forget_phone.getText().toString());
			TwitterRestClient.get("/user/users!authCodeToPhone.action", params,
					new JsonHttpResponseHandler() {
						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							super.onFailure(statusCode, headers, responseString,
									throwable);
							disLoadDialog();
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							super.onSuccess(statusCode, headers, response);
							disLoadDialog();
							try {
								// Only a non-"0" result produces a toast; on success the running
								// countdown is the only feedback.
								if (!(JSONUtils.getResult(response)).equals("0")) {
									ToastUtils.show(ForgetActivity.this,"验证码获取失败");
								}
							} catch (Exception e) {
								e.printStackTrace();
								disLoadDialog();
							}
						}
			});
		}
	}
	
	/**
	 * 检验输入信息是否为空
	 * @param type 为1时同时检验验证码
	 * @return 信息完整时返回true
	 */
	private boolean checkInfoIsNull(int type) {
		// The phone number is checked first, so at most one toast appears, and an empty phone
		// number stops both requests whatever the type.
		boolean flag = false;
		if (forget_phone.getText().toString() == null
				|| "".equals(forget_phone.getText().toString())) {
			ToastUtils.show(ForgetActivity.this, R.string.phone_isnull);
		} else if (type == 1
				&& (forget_authcode.getText().toString() == null || "".equals(forget_authcode.getText().toString()))) {
			ToastUtils.show(ForgetActivity.this, R.string.authcode__isnull);
		} else {
			flag = true;
		}
		return flag;
	}
	
	/**加载条**/
	public void showLoadDialog() {
		loadingDialog.show();
	}
	//取消加载条
	public void disLoadDialog() {
		// The isShowing guard lets callbacks and catch blocks call this more than once without
		// effect.
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}
	/*******************************打开或关闭键盘****************************/
	private void openOrCloseKeybd(boolean isOpen){
		// Calls in this class pass only false; true would focus the code field and force the
		// keyboard open.
		if(isOpen){
			forget_authcode.setFocusable(true);  
			forget_authcode.setFocusableInTouchMode(true);  
			forget_authcode.requestFocus();  
			//InputMethodManager管理全局的输入法框架，操作输入法
	        InputMethodManager imm=(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
	        /** 
	         * InputMethodManager.SHOW_FORCED 表示强制显示输入法
	         * */
	        imm.showSoftInput(forget_authcode, InputMethodManager.SHOW_FORCED);    
	        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,InputMethodManager.HIDE_IMPLICIT_ONLY);
		}else{
			//InputMethodManager管理全局的输入法框架，操作输入法
			InputMethodManager imm=(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	 		imm.hideSoftInputFromWindow(forget_authcode.getWindowToken(), 0); 		
		}
	}
}
