/*
 * Lets the user change their stored email address. The screen opens with the current address taken
 * from the launching intent. The edited value is checked for emptiness and format, then sent to
 * the server together with the phone number saved under "username". On a "0" result the new
 * address is written to preferences and returned to the caller as the "email" extra with RESULT_OK
 * before the screen closes. The save button is hidden while a request is pending and shown again
 * by either callback, so only one request can be in flight at a time.
 */
package com.raltabex.iFishMania;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raltabex.net.TwitterRestClient;
import com.raltabex.utils.CheckUtils;
import com.raltabex.utils.CloseMe;
import com.raltabex.utils.JSONUtils;
import com.raltabex.utils.PreferencesUtils;
import com.raltabex.utils.StringUtils;
import com.raltabex.utils.ToastUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

public class UpdateEmailActivity extends Activity implements View.OnClickListener {
	private LinearLayout ImageView_Linearlayout_Back;
	/**
	 * Address passed in by the caller; it is used only to prefill the input field.
	 */
	private String email;
	
	private TextView tv_update_save;
	private EditText new_email;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_email);
		CloseMe.add(this);
		initView();
		// Listeners are attached after initView because they need the views it looks up.
		setListener();
	}
	
	private void setListener(){
		ImageView_Linearlayout_Back.setOnClickListener(this);
		tv_update_save.setOnClickListener(this);
		new_email.addTextChangedListener(new_emailTextWatcher);
	}

	private void initView(){
		ImageView_Linearlayout_Back = (LinearLayout) findViewById(R.id.ImageView_Linearlayout_Back);
		tv_update_save = (TextView) findViewById(R.id.tv_update_save);
		new_email = (EditText) findViewById(R.id.new_email);
		if(getIntent() != null){
			email = getIntent().getStringExtra("email");
			new_email.setText(email);
			// Places the cursor after the prefilled address so typing continues at its end.
			new_email.setSelection(email.length());
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.ImageView_Linearlayout_Back:
			finish();
			// finish() only schedules the close, so the title view can still be found and hidden
			// here.
			findViewById(R.id.textView_Title_Left).setVisibility(View.GONE);
			overridePendingTransition(R.anim.zoomout, R.anim.zoomin);
			break;
		case R.id.tv_update_save:
			updateEmail();
			break;
		}
	}
	
	/**
	 * 检测输入框是否为空
	 */
	private boolean checkEmail(){
		boolean flag = true;
		if (StringUtils.isEmpty(new_email.getText().toString())) {
			ToastUtils.show(this, "请输入新的邮箱地址");
			flag = false;
		} 
		return flag;
	}
	
	/**
	 * 修改邮箱
	 */
	private void updateEmail(){
		if(!checkEmail())return;
		// Format rules live in CheckUtils; this only runs once the empty check has passed, so each
		// failure shows a single message.
		if(!CheckUtils.checkEmail(new_email.getText().toString())){
			ToastUtils.show(getApplicationContext(),"您输入的邮箱格式不正确！");
			return;
		}
		// Hiding the button stops repeated taps from sending duplicate update requests.
		tv_update_save.setVisibility(View.GONE);
		RequestParams params = new RequestParams();
		// The account is identified by the phone number stored as "username" at login, not by the
		// old email.
		params.put("phonenum", PreferencesUtils.getString(this,"username"));
		params.put("email", new_email.getText().toString());
		TwitterRestClient.get("/user/users!updateUserInfo.action", params, new JsonHttpResponseHandler(){
			public void onSuccess(int statusCode, Header[] headers, JSONObject response){
				super.onSuccess(statusCode, headers, response);
				try {
					String result = JSONUtils.getResult(response);
					// The button is restored before the result is checked, so it reappears on both
					// server success and server error.
					tv_update_save.setVisibility(View.VISIBLE);
					// Any result other than "0" is treated as a server-side refusal, and its
					// message is shown as is.
					if(result.equals("0")){
						ToastUtils.show(UpdateEmailActivity.this, "邮箱修改成功");
						// The cached email in preferences is updated only after the server
						// confirms the change.
						PreferencesUtils.putString(getApplicationContext(),"email",new_email.getText().toString());
						Intent i = new Intent();
						i.putExtra("email",new_email.getText().toString());
						setResult(RESULT_OK,i);
						finish();
						overridePendingTransition(R.anim.zoomout, R.anim.zoomin);
					}else {
						ToastUtils.show(UpdateEmailActivity.this, JSONUtils.getResultMsg(response));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable){
				super.onFailure(statusCode, headers, responseString, throwable);
				tv_update_save.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * Caps the email field at 21 characters by undoing the keystroke that went past the limit.
	 */
	TextWatcher new_emailTextWatcher = new TextWatcher() {
        private CharSequence temp;//输入后的文本
        private int editStart;//光标开始位置
        private int editEnd;//光标结束位置
        private final int charMaxNum = 21;
        
       
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Keeps the changed text so afterTextChanged can measure its length.
            temp = s;
        }

        @Override
        public void afterTextChanged(Editable s) {
            editStart = new_email.getSelectionStart();
            editEnd = new_email.getSelectionEnd();
            // Example: typing a 22nd character with the cursor at 22 gives delete(21, 22), which
            // removes that character and leaves 21.
            if (temp.length() > charMaxNum) {
                Toast.makeText(getApplicationContext(),
                       "你输入的位数已经超过了限制！",
                       Toast.LENGTH_SHORT).show();
                s.delete(editStart - 1, editEnd);
                // setText runs the watcher again, but the text is now at the limit, so the second
                // pass changes nothing.
                new_email.setText(s);
            }
        }
    };
}
