/*
 * Lets the user edit a short profile introduction of at most 30 characters and save it to the
 * server. onCreate fills the edit box from the "tvPersonInfo" extra and puts the cursor at the
 * end. A TextWatcher cuts input back to 30 characters as the user types. Tapping save sends the
 * stored "username" phone number and the text through updatePersonInfo, and on result "0" the
 * screen returns RESULT_OK with the new text under "info". The back button finishes without
 * setting a result.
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
import com.raltabex.utils.JSONUtils;
import com.raltabex.utils.PreferencesUtils;
import com.raltabex.utils.StringUtils;
import com.raltabex.utils.ToastUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

public class ModifyPersonInfoActivity extends Activity implements View.OnClickListener {
	private LinearLayout ImageView_Linearlayout_Back;
	private EditText    new_personInfo;
	/**
	 * Text received from the caller; it is used only to seed the edit box and to place the cursor.
	 */
	private String tvPersonInfo;
	private TextView tv_update_save;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modifypersoninfo);
		
		
		
		new_personInfo=(EditText)findViewById(R.id.new_personInfo);
		tv_update_save=(TextView)findViewById(R.id.tv_update_save);
		ImageView_Linearlayout_Back=(LinearLayout)findViewById(R.id.ImageView_Linearlayout_Back);
		
		if (this.getIntent()!=null&&!this.getIntent().equals("null")) {
			// The caller passes the current introduction under "tvPersonInfo" so the user edits
			// the existing text instead of retyping it.
			tvPersonInfo=this.getIntent().getStringExtra("tvPersonInfo");
			new_personInfo.setText(tvPersonInfo);
			//光标移动到最后
			new_personInfo.setSelection(tvPersonInfo.length());
		}
		
		
		
		tv_update_save.setOnClickListener(this);
		ImageView_Linearlayout_Back.setOnClickListener(this);
		//监听修改的文字改变
		new_personInfo.addTextChangedListener(new_personInfoTextWatcher);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ImageView_Linearlayout_Back:	//返回
			findViewById(R.id.textView_Title_Left).setVisibility(View.GONE);
			// Leaving this way sets no result, so the calling screen keeps showing its old
			// introduction.
			finish();
			overridePendingTransition(R.anim.zoomout, R.anim.zoomin);
			break;
		case R.id.tv_update_save:
			// The save button is hidden before the request so repeated taps cannot send it twice.
			// After a failure or a non-"0" result it is shown again, with the reason, to retry.
			tv_update_save.setVisibility(View.GONE);
			updatePersonInfo();	//保存
			break;

		default:
			break;
		}
		
	}
	// 检查EditText内容是否为空
		private boolean checkEditTextIsNull(){
			
			if (new_personInfo.getText().toString().equals("")||
					StringUtils.isEmpty(new_personInfo.getText().toString())||
					new_personInfo.getText().toString().equals("null")||
					new_personInfo.getText().toString() == null) {
				
				ToastUtils.show(this, "个人简介不能为空");
				return false;
			}
			
			return true;
			
		}
		
//		 当EditText发生变化，即用户对它输入新的字符串的时候，这个方法会被调用
		TextWatcher new_personInfoTextWatcher = new TextWatcher() {
			// Holds the whole text after the latest change, so afterTextChanged measures the
			// length including what was just typed or pasted.
			private CharSequence temp; // 变化后的文字
			private int editStart; // 光标开始位置
			private int editEnd; // 光标结束位置

			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {
				this.temp=s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {}

			@Override
			public void afterTextChanged(Editable s) {
				editStart =new_personInfo.getSelectionStart();
				editEnd   =new_personInfo.getSelectionEnd();
				// Example: pasting until the text is 35 characters long deletes positions 30 to
				// 35, leaving 30. The setText call fires this watcher again, but the length is
				// then 30, so nothing more is cut.
				if (temp.length()>30) {//超出
					Toast.makeText(getApplicationContext(), "个人简介最长不能超过30个字！", Toast.LENGTH_SHORT).show();
					// 截掉超出30个字的部分
					s.delete(30, s.length());
					new_personInfo.setText(s);
				}
				
			}
		};

		private void updatePersonInfo(){
			tv_update_save.setVisibility(View.GONE);
			RequestParams params = new RequestParams();
			params.put("phonenum", PreferencesUtils.getString(
					this, "username"));	//修改用户 电话号码
			// The text is sent as it is; the 30-character cap comes only from the watcher above.
			params.put("intro", new_personInfo.getText().toString());
			
			// The request is asynchronous; the callbacks below decide whether the screen closes or
			// the save button comes back.
			TwitterRestClient.get("/user/users!updateUserInfo.action", params,
					new JsonHttpResponseHandler(){

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							super.onSuccess(statusCode, headers, response);
							try {
								// Only result "0" returns RESULT_OK with the text under "info" and
								// closes the screen. Any other result leaves the screen open and
								// shows the server's reason and the save button again.
								if (JSONUtils.getResult(response).equals("0")) {
									ToastUtils.show(getApplicationContext(), "修改成功！");
									Intent i = new Intent();
									// An empty or "null" text is sent back as "无" so the caller
									// gets a value it can display; for example, saving "" returns
									// info="无".
									if("null".equals(new_personInfo.getText().toString())||new_personInfo.getText().toString() == null||"".equals(new_personInfo.getText().toString())){
										i.putExtra("info","无");
									}else{
										i.putExtra("info", new_personInfo.getText().toString());
									    
									}
									setResult(RESULT_OK, i);
									finish();
									overridePendingTransition(R.anim.zoomout, R.anim.zoomin);
								} else {
									tv_update_save.setVisibility(View.VISIBLE);
									ToastUtils.show(getApplicationContext(), JSONUtils.getResultMsg(response));
								}

							} catch (Exception e) {
								// If the response cannot be read, the exception is only printed
								// and the save button stays hidden.
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							super.onFailure(statusCode, headers, responseString,
									throwable);
							tv_update_save.setVisibility(View.VISIBLE);
							ToastUtils.show(getApplicationContext(), "修改失败！");
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONObject errorResponse) {
							// A JSON error body is turned into text with String.valueOf (a null
							// body becomes "null") and passed to the string overload. Both kinds
							// of failure therefore show the save button again and the same toast.
							onFailure(statusCode, headers, String.valueOf(errorResponse),
									throwable);
						}
						
						
					});
		}

}
