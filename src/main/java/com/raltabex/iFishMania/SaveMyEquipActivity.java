/*
 * Lets the user add or edit one equipment entry and save it to the server. The int extra
 * "updateequip" picks the title, and "isSelect" sets the initial switch state. The separate
 * boolean "updateEquip" decides whether the text is prefilled from "equip" and whether "equipId"
 * is sent. equipMentId mirrors the switch and is submitted as isSelect. A successful save sets
 * RESULT_OK, broadcasts the "selectequip" action and finishes.
 */
package com.raltabex.iFishMania;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltabex.net.TwitterRestClient;
import com.raltabex.utils.CloseMe;
import com.raltabex.utils.DialogUtils;
import com.raltabex.utils.JSONUtils;
import com.raltabex.utils.PreferencesUtils;
import com.raltabex.utils.SlipButton;
import com.raltabex.utils.StringUtils;
import com.raltabex.utils.ToastUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

public class SaveMyEquipActivity extends Activity implements View.OnClickListener{
	
	private LinearLayout ImageView_Linearlayout_Back;
	private EditText myequip_content;
	private boolean updateEquip;
	private String equipId;
	private String equip;
	private Dialog loadingDialog;
	private TextView tv_save_equip;
	private TextView  tv_update_save;
	private SlipButton sButton=null;
	private Button btn=null;
	/**
	 * Holds 0 or 1 and is sent as isSelect. It is seeded from the isSelect extra and then kept in
	 * step with the switch by its change listener.
	 */
	private int equipMentId = 0;
	/**
	 * Defaults to -1 when the extra is absent, which matches neither case. The title then keeps
	 * its layout text and the save broadcast carries no selectEquip extra.
	 */
	private int updateequip;
	private String isSelect;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_savemyequip);
		CloseMe.add(this);
		loadingDialog = DialogUtils.requestDialog(this);
		initView();
		if(getIntent()!=null){
			updateequip=getIntent().getIntExtra("updateequip", -1);
			isSelect=getIntent().getStringExtra("isSelect");			
			switch (updateequip) {
			case MyEquipActivity.SAVE_EQUIP:
				tv_save_equip.setText("新增装备");
				break;
			case MyEquipActivity.UPDATE_EQUIP:
				tv_save_equip.setText("修改装备");
				break;
			}
			if (isSelect!=null) {
				if (isSelect.equals("1")) {
					sButton.setCheck(true);
					equipMentId = 1;	// 开关显示为开时，保存也按默认装备提交
				}else {
					sButton.setCheck(false);
				}
			}
			
		}
		sButton.SetOnChangedListener(new SlipButton.OnChangedListener() {

			@Override
			public void OnChanged(boolean CheckState) {
				if (CheckState) {
					equipMentId = 1;
				} else {
					equipMentId = 0;				
				}
			}
		});
		setListener();
		// Separate from updateequip: this flag only controls prefilling and whether equipmentId is
		// sent. setSelection puts the cursor after the prefilled text, for example at 5 for a
		// five-character entry.
		updateEquip = getIntent().getBooleanExtra("updateEquip", false);
		if(updateEquip){
			equip = getIntent().getStringExtra("equip");
			equipId = getIntent().getStringExtra("equipId");
			if(equip != null){
				myequip_content.setText(equip);
				myequip_content.setSelection(equip.length());
			}
		}
	}
	
	private void setListener(){
		ImageView_Linearlayout_Back.setOnClickListener(this);
		tv_update_save.setOnClickListener(this);
	}
	
	private void initView(){
		ImageView_Linearlayout_Back = (LinearLayout) findViewById(R.id.ImageView_Linearlayout_Back);
		tv_update_save=(TextView) findViewById(R.id.tv_update_save);	
		myequip_content = (EditText) findViewById(R.id.myequip_content);
		sButton = (SlipButton) findViewById(R.id.splitbutton);
		sButton.setCheck(false);// 设置未选中
		myequip_content.addTextChangedListener(myequip_contentTextWatcher);
		this.tv_save_equip=(TextView) findViewById(R.id.tv_save_equip);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ImageView_Linearlayout_Back:
			finish();
			findViewById(R.id.textView_Title_Left).setVisibility(View.GONE);
			overridePendingTransition(R.anim.zoomout, R.anim.zoomin);
			break;	
		case R.id.tv_update_save:
			saveEquipInfo();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Returns "2" when the trimmed text is non-empty, and otherwise "1" after a toast.
	 * saveEquipInfo goes ahead on anything but "1", so input made only of spaces is rejected.
	 */
	private String checkEditTextIsNull(){
		if(myequip_content.getText() != null && !StringUtils.isEmpty(myequip_content.getText().toString().trim())){
			return "2";
		}else{
			ToastUtils.show(this, "装备内容不能为空");
			return "1";
		}
	}
	
	private void saveEquipInfo(){
		String result = checkEditTextIsNull();
		if (!"1".equals(result)) {
			loadingDialog.show();
			RequestParams params = new RequestParams();
			params.put("phonenum", PreferencesUtils.getString(this, "username"));
			params.put("content", myequip_content.getText().toString());
			// Sent as an int: 1 when the switch was on, 0 otherwise.
			params.put("isSelect", equipMentId);
			if(updateEquip){
				// Left out for a new entry; this param is what separates an edit from an add in
				// the request.
				params.put("equipmentId", equipId);
			}
			TwitterRestClient.get("/user/equipment!saveEquipment.action", params, new JsonHttpResponseHandler(){

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					loadingDialog.dismiss();
					try {
						if(JSONUtils.getResult(response).equals("0")){
							ToastUtils.show(SaveMyEquipActivity.this, "保存成功");
							Intent i = new Intent();
							// Reports RESULT_OK with an empty data intent to whoever started this
							// screen for a result.
							setResult(Activity.RESULT_OK,i);
							Intent intent=new Intent();							
							// The broadcast goes out on every successful save. In either mode, the
							// selectEquip extra with the entered text is attached only when
							// sButton.isSelected() is false.
							intent.setAction("selectequip");
							if (updateequip==MyEquipActivity.SAVE_EQUIP) {
								if(!sButton.isSelected()){
									intent.putExtra("selectEquip", myequip_content.getText().toString());
								}
							}else if (updateequip==MyEquipActivity.UPDATE_EQUIP) {
								if(!sButton.isSelected()){
									intent.putExtra("selectEquip", myequip_content.getText().toString());
								}
								
							}
							sendBroadcast(intent);
							finish();
						}else{
							ToastUtils.show(SaveMyEquipActivity.this, JSONUtils.getResultMsg(response));
						}
					} catch (Exception e) {
						e.printStackTrace();
						ToastUtils.show(SaveMyEquipActivity.this, e.toString());
						loadingDialog.dismiss();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
					super.onFailure(statusCode, headers, responseString, throwable);
					loadingDialog.dismiss();
					ToastUtils.show(SaveMyEquipActivity.this, responseString);
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, JSONObject errorResponse) {
					// Hands off to the string overload with the throwable's message, so both
					// failure kinds dismiss the dialog and show a toast.
					onFailure(statusCode, headers, throwable.getMessage(), throwable);
				}
				
			});
		}
	}
	
	/**
	 * 监听输入框内输入的字符
	 */
	TextWatcher myequip_contentTextWatcher = new TextWatcher() {
        
		private CharSequence temp;
        private int editStart;
        private int editEnd;
  
        @Override  
        public void beforeTextChanged(CharSequence s, int start, int count,  
                int after) {  
        }  
  
        @Override  
        public void onTextChanged(CharSequence s, int start, int before,  
                int count) {  
            temp = s;  
        }  
  
        @Override  
        public void afterTextChanged(Editable s) {  
        }  
    }; 

}
