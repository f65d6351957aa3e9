/*
 * Sets a new password either for the logged-in account or, when launched with type 1, for the
 * phone number passed in the intent. Both password fields must be non-empty and equal before a
 * POST is sent with the chosen phone number. On a "0" result the new password is returned to the
 * caller as the "password" extra with RESULT_OK and the screen closes. A network failure shows the
 * raw response text. One text watcher instance serves both fields and caps each at 20 characters,
 * and the keyboard is opened on the first field at start.
 */
package com.raltabex.iFishMania;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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

public class UpdatePasswordActivity extends Activity implements View.OnClickListener{
	private LinearLayout ImageView_Linearlayout_Back;
	private RelativeLayout layout_oldpassword;
	
	private TextView tv_update_save;
	// 输入新密码
	private EditText new_password;
	private EditText new_password_again;
	
	/**
	 * Selects whose password changes: 0 uses the saved "username", 1 uses the phonenum extra, and
	 * any other value sends no phone number.
	 */
	private int type;
	
	private String phonenum;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_password);
		// Defaults to 0, the logged-in account, when the intent carries no "type".
		type = getIntent().getIntExtra("type", 0);
		phonenum = getIntent().getStringExtra("phonenum");
		CloseMe.add(this);
		initView();
		setListener();
		// Must come after initView, because it focuses new_password.
		openOrCloseKeybd(true);
	}
	
	private void setListener(){
		ImageView_Linearlayout_Back.setOnClickListener(this);
		tv_update_save.setOnClickListener(this);
		new_password.addTextChangedListener(new_passwordTextWatcher);
		new_password_again.addTextChangedListener(new_passwordTextWatcher);
	}
	
	private void initView(){
		ImageView_Linearlayout_Back = (LinearLayout) findViewById(R.id.ImageView_Linearlayout_Back);
		tv_update_save = (TextView) findViewById(R.id.tv_update_save);
		new_password = (EditText) findViewById(R.id.new_password);
		new_password_again = (EditText) findViewById(R.id.new_password_again);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.ImageView_Linearlayout_Back:
			finish();
			findViewById(R.id.textView_Title_Left).setVisibility(View.GONE);
			overridePendingTransition(R.anim.zoomout, R.anim.zoomin);
			break;
		case R.id.tv_update_save:
			updatePassWord();
			break;
		}
	}
	
	/**
	 * 检测输入框是否为空
	 */
	public boolean checkEditTextIsNull(){
		// The checks run in order and stop at the first failure, so only one message shows; for
		// example, an empty first field reports "新密码不能为空" whatever the second holds.
		boolean flag = true;
		if (StringUtils.isEmpty(new_password.getText().toString())) {
			ToastUtils.show(this, "新密码不能为空");
			flag = false;
		} else if (StringUtils.isEmpty(new_password_again.getText()
				.toString())) {
			ToastUtils.show(this, "请再输入一次新密码");
			flag = false;
		} else if (!new_password.getText().toString()
				.equals(new_password_again.getText().toString())) {
			ToastUtils.show(this, "输入的两次新密码不相同");
			flag = false;
		}
		return flag;
	}
	
	/**
	 * 修改密码
	 */
	private void updatePassWord(){
		if(!checkEditTextIsNull())return;
		RequestParams params = new RequestParams();
		if(type == 0){
			params.put("phonenum", PreferencesUtils.getString(this,"username"));
		}else if(type == 1){
			params.put("phonenum", phonenum);
		}
		// Only the first field is sent; the equality check above ensures the second holds the same
		// text.
		params.put("newPassword", new_password.getText().toString());
		TwitterRestClient.post("/user/users!updatePassword.action", params, new JsonHttpResponseHandler(){
			public void onSuccess(int statusCode, Header[] headers, JSONObject response){
				super.onSuccess(statusCode, headers, response);
				try {
					String result = JSONUtils.getResult(response);
					// "0" is the success code; any other result shows the server's own message and
					// keeps the screen open.
					if(result.equals("0")){
						ToastUtils.show(UpdatePasswordActivity.this, R.string.password_success);
						Intent i = new Intent();
						i.putExtra("password",new_password.getText().toString());
						setResult(RESULT_OK,i);
						finish();
					}else {
						ToastUtils.show(UpdatePasswordActivity.this, JSONUtils.getResultMsg(response));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable){
				super.onFailure(statusCode, headers, responseString, throwable);
				// responseString may be null when the failure carries no body, and the message
				// would then end in "null".
				ToastUtils.show(UpdatePasswordActivity.this, "密码修改失败:" + responseString);
			}
		});
	}
	private void openOrCloseKeybd(boolean isOpen) {
		if (isOpen) {
			// The field is made focusable and given focus first, so the soft keyboard has a target
			// when it is requested.
			new_password.setFocusable(true);
			new_password.setFocusableInTouchMode(true);
			new_password.requestFocus();
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(new_password, InputMethodManager.SHOW_FORCED);
			// Forces the keyboard up as well, since showSoftInput alone may not take effect while
			// the window is still being created in onCreate.
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
					InputMethodManager.HIDE_IMPLICIT_ONLY);
		} else {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(
					new_password.getWindowToken(), 0); // 隐藏键盘
		}
	}
	
	/**
	 * Shared by both password fields. temp holds whichever field last changed, because
	 * onTextChanged always runs just before afterTextChanged for the same edit.
	 */
	TextWatcher new_passwordTextWatcher = new TextWatcher() {
        private CharSequence temp;//输入后的文本
        private int editStart;//光标开始位置
        private int editEnd;//光标结束位置
        private final int charMaxNum = 20;
        
       
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            temp = s;
        }

        @Override
        public void afterTextChanged(Editable s) {
            // An EditText hands its own Editable to its watchers, so an identity comparison with
            // new_password_again's text tells which field is being edited; anything else maps to
            // new_password.
            EditText edit = s == new_password_again.getText() ? new_password_again : new_password;
            editStart = edit.getSelectionStart();
            editEnd = edit.getSelectionEnd();
            if (temp.length() > charMaxNum) {
                Toast.makeText(getApplicationContext(),
                       "你输入的密码已经超过了限制！",
                       Toast.LENGTH_SHORT).show();
                // Example: a 21st character typed at cursor 21 gives delete(20, 21), which brings
                // the field back to 20 characters.
                s.delete(editStart-1, editEnd);
                // Setting the text fires the watcher again, but the length is now within the
                // limit, so nothing more is removed.
                edit.setText(s);
            }
        }
    };
}
