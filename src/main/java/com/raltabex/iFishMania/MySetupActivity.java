/*
 * Shows and edits the signed-in user's profile: nickname, phone, password, email, age, favoured
 * fishing methods and self-introduction. onCreate binds the views and click listeners, then fills
 * the labels first from the LoginInfo passed in the "info" extra and afterwards from the server's
 * getUsersInfo reply, which overwrites them when it arrives. Nickname, phone, password, email and
 * introduction are edited in child activities started with request codes and read back in
 * onActivityResult. Age comes from a date pop-up and fishing methods from a multi-choice dialog,
 * and both are sent to updateUserInfo. The fishing-method selection is shared through the static
 * lists on FishMethodHander and through the stringBuilder field, which the dialog fills before
 * updateFishWay reads it.
 */
package com.raltabex.iFishMania;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltabex.bean.FishMethod;
import com.raltabex.bean.FishMethodHander;
import com.raltabex.bean.LoginInfo;
import com.raltabex.db.LoginInfoHelper;
import com.raltabex.net.TwitterRestClient;
import com.raltabex.utils.CloseMe;
import com.raltabex.utils.JSONUtils;
import com.raltabex.utils.MyDateUtils;
import com.raltabex.utils.PreferencesUtils;
import com.raltabex.utils.StringUtils;
import com.raltabex.utils.ToastUtils;
import com.raltabex.wheel.widget.SelectDateTimePopWin;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so that a single onClick can dispatch every row tap by view id,
 * except the logout row, which gets its own listener in initView.
 */
public class MySetupActivity extends Activity implements View.OnClickListener {

	private LinearLayout ImageView_Linearlayout_Back;//返回键;
	private TextView mysetup_username;//昵称
	private TextView mysetup_phone;//手机号
	private TextView mysetup_password;//密码
	private TextView mysetup_email;//邮箱
	private TextView mysetup_age;//年龄
	private TextView mysetup_fish;//擅长的钓法
	private TextView mysetup_info;//个人简介
	private RelativeLayout rl_update_username;//「修改用户名」的点击
	private RelativeLayout rl_update_phone;//「修改手机号」的点击
	private RelativeLayout rl_update_password;//「修改密码」的点击
	private RelativeLayout rl_update_email;//「修改邮箱」的点击
	private RelativeLayout rl_age;//修改年龄
	private RelativeLayout rl_fish;//修改钓法
	private RelativeLayout rl_personInfo;//「修改个人简介」
	/**
	 * Holds the comma-terminated fishing-method ids from the last confirmed dialog, e.g. "2,5,".
	 * It must be filled before updateFishWay runs, because that method strips the trailing comma
	 * and sends the result.
	 */
	StringBuilder stringBuilder = new StringBuilder();
	private RelativeLayout over_login;

	private int introWidth;
	private int mScreenWidth;//屏幕的宽度
	private RelativeLayout rl_about_fish;//「关于鱼」的点击
	
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult. They must
	 * stay distinct so each returned result updates the right label.
	 */
	protected static final int LOGIN_RESULT = 0;//登陆
	protected static final int UPDATE_USERNAME = 1;//修改昵称
	protected static final int UPDATE_PHONE = 2;//修改手机号
	protected static final int UPDATE_PASSWORD = 3;//修改密码
	protected static final int UPDATE_EMAIL = 4;//修改邮箱
	protected static final int UPDATE_PERSONINFO = 5;//修改个人简介
	private boolean isMody = true;

	/**
	 * Static, so it outlives any single instance. It keeps the full introduction while the label
	 * shows a cut-down copy, and the full text is what gets handed to ModifyPersonInfoActivity for
	 * editing.
	 */
	private static String introstatc = "";
	private String date;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mysetup);
		// initView must run before setListener and setMySetInfo, because both dereference the view
		// fields it assigns.
		CloseMe.add(this);
		initView();
		setListener();
		setMySetInfo();

	}

	/**
	 * 填充个人信息
	 */
	LoginInfo loginInfo;
	/**
	 * Fills the labels in two stages: synchronously from the intent extras, then asynchronously
	 * from the server. This means a slow or failed request leaves the extras' values showing.
	 */
	private void setMySetInfo() {
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		mScreenWidth = dm.widthPixels;
		Bundle bundle=getIntent().getExtras();
		// Without extras only the server request fills the labels, and the phone and password
		// labels stay as laid out.
		if(bundle!=null){
			loginInfo =  (LoginInfo) getIntent().getExtras().getSerializable("info");
			if(loginInfo!=null){
				// A value counts as missing when it is empty, the literal text "null", or null. A
				// missing nickname, age or fishing method shows blank, while a missing email shows
				// the unbound placeholder.
				if(!"".equals(loginInfo.getNickname())&&!"null".equals(loginInfo.getNickname())&&loginInfo.getNickname()!=null){
					mysetup_username.setText(loginInfo.getNickname());}else{mysetup_username.setText("");}
				if(!"".equals(loginInfo.getEmail())&&!"null".equals(loginInfo.getEmail())&&loginInfo.getEmail()!=null){
					mysetup_email.setText(loginInfo.getEmail());}else{mysetup_email.setText("未绑定");}
				if(!"".equals(loginInfo.getAge())&&!"null".equals(loginInfo.getAge())&&loginInfo.getAge()!=null){
					mysetup_age.setText(loginInfo.getAge());}else{mysetup_age.setText("");}
				if(!"".equals(loginInfo.getFishname())&&!"null".equals(loginInfo.getFishname())&&loginInfo.getFishname()!=null){
					mysetup_fish.setText(loginInfo.getFishname());}else{mysetup_fish.setText("");}
			}
			// Phone and password are read from the preferences stored under "username" and
			// "password", not from LoginInfo.
			mysetup_phone.setText(PreferencesUtils.getString(this, "username"));
			mysetup_password.setText(PreferencesUtils.getString(this, "password"));
			if(loginInfo!=null){
				if(loginInfo.getIntro()!=null&&!loginInfo.getIntro().equals("")&&!loginInfo.getIntro().equals("null")){
					// An introduction of 12 characters or fewer is shown whole. A 20-character one
					// shows its first 12 characters plus "...". introstatc keeps the full text in
					// both cases.
					if(loginInfo.getIntro().length()<=12){
						mysetup_info.setText(loginInfo.getIntro());
						introstatc = loginInfo.getIntro();
					}else{
						introstatc = loginInfo.getIntro();
						mysetup_info.setText(loginInfo.getIntro().substring(0,12)+"...");}

				}else{
					mysetup_info.setText("未填写个人简介");
				}
			}
		}

		// The server lookup is keyed by the phone number saved under the "username" preference.
		final RequestParams params = new RequestParams();
		params.put("phonenum", PreferencesUtils.getString(this, "username"));
		TwitterRestClient.get("/user/users!getUsersInfo.action",params,new JsonHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					// Only a result of "0" is treated as success; any other result shows the
					// server's message as a toast.
					if(JSONUtils.getResult(response).equals("0")){
						JSONObject jsonObject=response.getJSONObject("user");//user对象
						// getString throws JSONException when a key is absent. The catch below
						// then skips every remaining label update.
						String emial=jsonObject.getString("email");//获得邮箱
						String age=jsonObject.getString("age");//获得年龄
						String nickname = jsonObject.getString("nickname");
						String intro = jsonObject.getString("intro");
						if(nickname.equals(null)){
							mysetup_username.setText("****");
						}else{
							mysetup_username.setText(nickname);//昵称
						}
						
						// The server's comma-separated fishname replaces the shared fishNameList,
						// so the dialog pre-checks these names. An empty value leaves the previous
						// list untouched.
						if(jsonObject.getString("fishname")!=null&&!"".equals(jsonObject.getString("fishname"))){
							String[] fishnames = jsonObject.getString("fishname").split(",");
							FishMethodHander.fishNameList.clear();
							for (String fishName : fishnames) {
								FishMethodHander.fishNameList.add(fishName);
							}
						}
						
						if(!"".equals(jsonObject.getString("fishname"))&&!"null".equals(jsonObject.getString("fishname"))&&jsonObject.getString("fishname")!=null){
							// The length check ignores the last character (normally a trailing
							// comma). For "A,B," the checked length is 3, so the full "A,B," is
							// shown. A 20-character value shows its first 15 characters plus
							// "...". A one-character value fails both tests and leaves the label
							// as it was.
							if(jsonObject.getString("fishname").substring(0,jsonObject.getString("fishname").length()-1).length()<=14&&jsonObject.getString("fishname").substring(0,jsonObject.getString("fishname").length()-1).length()>0){
								mysetup_fish.setText(jsonObject.getString("fishname").substring(0,jsonObject.getString("fishname").length()));//擅长的钓法
							}else if(jsonObject.getString("fishname").substring(0,jsonObject.getString("fishname").length()-1).length()>14){
								mysetup_fish.setText(jsonObject.getString("fishname").substring(0,15)+"...");
							}

						}

						// The email shows as bound only when the server value passes
						// StringUtils.isEmpty and is not "null", and the locally stored "email"
						// preference is neither empty nor "null". Otherwise the placeholder is
						// shown.
						if(StringUtils.isEmpty(emial)==false){//表示不为空
							if(emial!=null&&!emial.equals("null")&&!PreferencesUtils.getString(getApplicationContext(), "email").equals("")&&!PreferencesUtils.getString(getApplicationContext(), "email").equals("null")){
								mysetup_email.setText(emial);//「邮箱已绑定」
							}else{
								mysetup_email.setText("未绑定");
							}
						}
						if(StringUtils.isEmpty(age)==false){//不为空
							// A literal "null" age from the server shows the unbound placeholder
							// instead of a number.
							if("null".equals(age)){

								mysetup_age.setText("未绑定");

							}else{
								mysetup_age.setText(age);
							}

						}
						if(StringUtils.isEmpty(intro)==false){
							if(intro!=null&&!"null".equals(intro)){
								introstatc = intro;
								// This path cuts at 13 characters, while the extras and
								// onActivityResult paths cut at 12, so the same introduction can
								// display differently depending on where it came from.
								if(intro.length()<=13){
									mysetup_info.setText(intro);
								}else{
									mysetup_info.setText(intro.substring(0, 13)+"...");
								}

							}else{
								mysetup_info.setText("未填写个人简介");
								introstatc = "";
							}

						}
					}else{
						ToastUtils.show(MySetupActivity.this, JSONUtils.getResultMsg(response));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Does nothing beyond the superclass, so a failed request leaves the values taken from
			// the extras on screen.
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);

			}

		});
	}

	/**
	 * 设置监听
	 */
	private void setListener() {
		// over_login is not registered here; initView gives it its own listener, and only when the
		// user is logged in.
		ImageView_Linearlayout_Back.setOnClickListener(this);
		rl_update_username.setOnClickListener(this);
		rl_update_phone.setOnClickListener(this);
		rl_update_password.setOnClickListener(this);
		rl_update_email.setOnClickListener(this);
		rl_age.setOnClickListener(this);
		rl_fish.setOnClickListener(this);
		rl_about_fish.setOnClickListener(this);
		rl_personInfo.setOnClickListener(this);//修改个人简介

	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		rl_personInfo = (RelativeLayout) findViewById(R.id.rl_personInfo);//「个人简介」的点击
		mysetup_info = (TextView) findViewById(R.id.mysetup_info);//个人简介
		ImageView_Linearlayout_Back = (LinearLayout) findViewById(R.id.ImageView_Linearlayout_Back);
		mysetup_username = (TextView) findViewById(R.id.mysetup_username);//昵称
		mysetup_phone = (TextView) findViewById(R.id.mysetup_phone);
		mysetup_password = (TextView) findViewById(R.id.mysetup_password);
		mysetup_email = (TextView) findViewById(R.id.mysetup_email);
		rl_update_username = (RelativeLayout) findViewById(R.id.rl_update_username);
		rl_update_phone = (RelativeLayout) findViewById(R.id.rl_update_phone);
		rl_update_password = (RelativeLayout) findViewById(R.id.rl_update_password);
		rl_update_email = (RelativeLayout) findViewById(R.id.rl_update_email);
		rl_age = (RelativeLayout) findViewById(R.id.rl_age);
		rl_fish = (RelativeLayout) findViewById(R.id.rl_fish);
		mysetup_age = (TextView) findViewById(R.id.mysetup_age);
		mysetup_fish = (TextView) findViewById(R.id.mysetup_fish);

		rl_about_fish = (RelativeLayout) findViewById(R.id.rl_about_fish);
		
		over_login = (RelativeLayout) findViewById(R.id.over_login);
		// The logout row appears only when the "isLogin" preference is true.
		if(PreferencesUtils.getBoolean(this, "isLogin")){
			over_login.setVisibility(View.VISIBLE);
			over_login.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Logout removes the stored credentials, clears isLogin and deletes the saved
					// LoginInfo through LoginInfoHelper. It then opens MainActivity and finishes,
					// so Back does not return to this screen.
					PreferencesUtils.remove(MySetupActivity.this, "username");
					PreferencesUtils.remove(MySetupActivity.this, "password");
					PreferencesUtils.putBoolean(MySetupActivity.this, "isLogin", false);
					LoginInfoHelper loginInfoHelper=new LoginInfoHelper(MySetupActivity.this);
					loginInfoHelper.deleteLoginInfo();
					Intent i = new Intent(MySetupActivity.this,MainActivity.class);
					startActivity(i);
					overridePendingTransition(R.anim.zoomout,R.anim.zoomin);
					finish();
				}
			});
		}else{
			over_login.setVisibility(View.GONE);
		}
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ImageView_Linearlayout_Back:// 返回按钮
			finish();
			findViewById(R.id.textView_Title_Left).setVisibility(View.GONE);
			overridePendingTransition(R.anim.zoomout,R.anim.zoomin);
			break;

		case R.id.rl_update_username:// 修改用户名
			Intent intent = new Intent(this,UpdateUserNameActivity.class);
			// The username extra is forwarded from this activity's own intent, while nickName is
			// the text currently shown.
			intent.putExtra("username", getIntent().getStringExtra("username"));
			intent.putExtra("nickName", mysetup_username.getText().toString());
			startActivityForResult(intent, UPDATE_USERNAME);
			overridePendingTransition(R.anim.zoomout,R.anim.zoomin);
			break;

		case R.id.rl_update_phone:// 修改手机号
			Intent phone = new Intent(this,UpdatePhoneActivity.class);
			startActivityForResult(phone, UPDATE_PHONE);
			overridePendingTransition(R.anim.zoomout,R.anim.zoomin);
			break;
		case R.id.rl_update_password:// 修改密码
			Intent password = new Intent(this,UpdatePasswordActivity.class);
			startActivityForResult(password, UPDATE_PASSWORD);
			overridePendingTransition(R.anim.zoomout,R.anim.zoomin);
			break;
		case R.id.rl_update_email:// 修改邮箱
			Intent email = new Intent(this,UpdateEmailActivity.class);
			// The unbound placeholder is turned into an empty extra so the email editor never
			// receives it as an address.
			if("未绑定".equals(mysetup_email.getText().toString())){
				email.putExtra("email", "");
			}else{
				email.putExtra("email", mysetup_email.getText().toString());
			}
			startActivityForResult(email, UPDATE_EMAIL);
			overridePendingTransition(R.anim.zoomout,R.anim.zoomin);

			break;
		case R.id.rl_age:// 修改年龄
			// The anonymous subclass overrides returnDate so that the picked "yyyy-MM-dd" date
			// flows into updateAge.
			SelectDateTimePopWin selectDateTimePopWin = new SelectDateTimePopWin(MySetupActivity.this,"", findViewById(R.id.parent), "yyyy-MM-dd") {
				@Override
				public void returnDate(String date) {
					updateAge(date);
				}
			};
			break;
		case R.id.rl_fish:// 修改钓法
			showMultiChoiceItems();
			break;
		case R.id.rl_personInfo://修改个人简介
			isMody = false;
			Intent personInfo = new Intent(this,ModifyPersonInfoActivity.class);
			personInfo.putExtra("tvPersonInfo", introstatc);
			startActivityForResult(personInfo, UPDATE_PERSONINFO);
			overridePendingTransition(R.anim.zoomout,R.anim.zoomin);
			break;

		case R.id.rl_about_fish:// 关于鱼
			Intent i = new Intent(this,AboutFishActivity.class);
			startActivity(i);
			overridePendingTransition(R.anim.zoomout,R.anim.zoomin);
			break;
		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results and results without data are ignored, and the labels keep their
		// values.
		if(data!=null&&resultCode==RESULT_OK){
			switch (requestCode) {
			case UPDATE_USERNAME:
				mysetup_username.setText(data.getStringExtra("username"));
				break;
			case UPDATE_PHONE:
				mysetup_phone.setText(data.getStringExtra("phone"));
				break;
			case UPDATE_PASSWORD:
				// The new password is never shown; the label is always masked.
				mysetup_password.setText("******");
				break;
			case UPDATE_EMAIL:
				mysetup_email.setText(data.getStringExtra("email"));
				// The email is also saved to the "email" preference, which the server path in
				// setMySetInfo requires before it will show an address as bound.
				PreferencesUtils.putString(this, "email", data.getStringExtra("email"));
				break;
			case UPDATE_PERSONINFO:
				// An empty or "null" result resets introstatc, so the next edit starts from a
				// blank introduction.
				if(!"null".equals(data.getStringExtra("info"))&&data.getStringExtra("info")!=null&&!"".equals(data.getStringExtra("info"))){

					introstatc = data.getStringExtra("info");
					if(data.getStringExtra("info").length()<=12){
						mysetup_info.setText(data.getStringExtra("info"));
					}else{mysetup_info.setText((data.getStringExtra("info")).substring(0,12)+"...");}

				}else{
					mysetup_info.setText("未填写个人简介");
					//清空数据
					introstatc = "";
				}
				break;
			default:
				break;
			}
		}

	}

	private void showMultiChoiceItems(){

		// Maps each shown method name to its fishway id. On confirm, checked names are translated
		// through this map into the ids sent to the server.
		Map<String, String> map = new HashMap<String, String>();

		ArrayList<FishMethod> list = removeItem(FishMethodHander.list);
		// removeItem returns null unless the shared list has exactly 10 or 8 entries, in which
		// case no dialog appears.
		if (list == null) return; // 钓法列表还没有加载

		final String[] arrayFruit = new String[list.size()];
		final boolean[] arrayFruitSelected = new boolean[list.size()];
		for (int i =0 ; i < list.size() ; i ++) {
			arrayFruit[i] = list.get(i).getFishName();
			// An item is checked if its name appears in fishNameList, and the loop stops at the
			// first match. With an empty fishNameList every item stays unchecked.
			for(int j = 0; j < FishMethodHander.fishNameList.size();j++){
					if(arrayFruit[i].equals(FishMethodHander.fishNameList.get(j))){
						arrayFruitSelected[i] = true;
						break;
					}else{
						arrayFruitSelected[i] = false;
					}
			}
			map.put(list.get(i).getFishName(), list.get(i).getFishWayId());
		}

		Dialog alertDialog = new AlertDialog.Builder(this)
				.setTitle("你擅长哪种钓法？")
				.setMultiChoiceItems(arrayFruit, arrayFruitSelected, new DialogInterface.OnMultiChoiceClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which, boolean isChecked) {
				// The dialog updates the same array in place, and the confirm handler reads it.
				arrayFruitSelected[which] = isChecked;
			}
		})
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						StringBuffer buffer = new StringBuffer();
						// Rebuilds fishNameList and stringBuilder from the checked items in list
						// order, with names going into buffer and ids into stringBuilder, both
						// comma-terminated. Checking "A" and "C" with ids 2 and 5 gives buffer
						// "A,C," and stringBuilder "2,5,".
						FishMethodHander.fishNameList.clear();;
						stringBuilder.setLength(0);
						for (int i =0 ; i < arrayFruitSelected.length ; i ++) {
							if(arrayFruitSelected[i]){
								FishMethodHander.fishNameList.add(arrayFruit[i]);
								stringBuilder.append(map.get(arrayFruit[i])+",");
								buffer.append(arrayFruit[i]+",");
							}
						}
						if("".equals(buffer.toString())){
							mysetup_fish.setText("");
						}else if(buffer.toString().substring(0,buffer.toString().length()-1).length()<=14&&buffer.toString().substring(0,buffer.toString().length()-1).length()>0){
							mysetup_fish.setText(buffer.toString().substring(0,buffer.toString().length()-1));
						}else if(buffer.toString().substring(0,buffer.toString().length()-1).length()>14){
							mysetup_fish.setText(buffer.toString().substring(0,15)+"...");
						}
						// Must come after the loop, because updateFishWay reads stringBuilder as
						// filled there.
						updateFishWay(buffer.toString());
					}
				})

				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create();
		alertDialog.show();
	}

	/**
	 * 去掉钓法列表中的第一项和第九项
	 * @param list
	 * @return
	 */
	private ArrayList<FishMethod> removeItem(ArrayList<FishMethod> list){
		// Works on a copy of FishMethodHander.list, leaving the shared list unchanged. With 10
		// entries, remove(0) and then remove(8) on the shortened list drop the original positions
		// 0 and 9. With 8 entries the copy is returned as is, and any other size yields null.
		ArrayList<FishMethod> data = new ArrayList<FishMethod>();
		ArrayList<FishMethod> dataList = new ArrayList<FishMethod>(FishMethodHander.list);

		if(dataList.size() == 10 ){
			dataList.remove(0);
			dataList.remove(8);
			for (int i = 0; i < dataList.size(); i++) {
				data.add(dataList.get(i));
			}


			return data;

		}else if(dataList.size() == 8){
			data = dataList;

		}else{
			data = null;
		}

		return data;

	}

	/**
	 * Stores the comma-terminated names under "fishmethod" before the request, then sends the
	 * phone number and the ids to updateUserInfo.
	 */
	private void updateFishWay(final String fishName){
		RequestParams params = new RequestParams();
		params.put("phonenum", PreferencesUtils.getString(this, "username"));
		String fishway = stringBuilder.toString();
		PreferencesUtils.putString(getApplicationContext(), "fishmethod", fishName);
		// An empty selection sends an empty fishwayId. Otherwise the trailing comma is stripped,
		// which is safe because the confirm loop appends to stringBuilder whenever it appends to
		// buffer.
		if(fishName.equals("")){
			params.put("fishwayId", "");
		}else{
			fishway = fishway.substring(0, fishway.length()-1);
			params.put("fishwayId", fishway);
		}
		TwitterRestClient.get("/user/users!updateUserInfo.action",params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					// On a "0" result the preference and label are rewritten using the same
					// truncation rules as the dialog. Other results and failures change nothing
					// further.
					if(JSONUtils.getResult(response).equals("0")){
						PreferencesUtils.remove(getApplicationContext(), "fishmethod");
						PreferencesUtils.putString(getApplicationContext(), "fishmethod", fishName);
						if(fishName.equals("")){
							mysetup_fish.setText("");
						}else if(fishName.substring(0,fishName.length()-1).length()<=14&&fishName.substring(0,fishName.length()-1).length()>0){
							mysetup_fish.setText(fishName.substring(0,fishName.length()-1));
						}else if(fishName.substring(0,fishName.length()-1).length()>14){
							mysetup_fish.setText(fishName.substring(0,15)+"...");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Age is the current year minus the birth year, taken from the text before the first "-" of
	 * each date; month and day are ignored. A birth year 30 below the current year gives 30.
	 * Integer.valueOf throws NumberFormatException if either part is not numeric.
	 */
	private void updateAge(String dates){
		String[] dat = dates.split("-"); 
		String time = MyDateUtils.getStringDateShort();

		String[] str = time.split("-"); 
		int yage = Integer.valueOf(str[0])-Integer.valueOf(dat[0]);
		 if(Integer.valueOf(str[0])>Integer.valueOf(dat[0])){
		}
		 // A birth year in the future gives a negative age, which is rejected with a toast, and
		 // nothing is stored or sent.
		 if(yage>=0){
			 mysetup_age.setText(yage+"");
			 PreferencesUtils.remove(getApplicationContext(), "age");
			 // The label and the "age" preference are updated before the request is sent. The
			 // server receives the raw date under the "brithday" key.
			 PreferencesUtils.putString(getApplicationContext(), "age", yage+"");
			 RequestParams params = new RequestParams();
				params.put("phonenum", PreferencesUtils.getString(this, "username"));
				params.put("brithday", dates);
				TwitterRestClient.get("/user/users!updateUserInfo.action",params, new JsonHttpResponseHandler(){
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							// The reply's result is checked but not acted on, so a rejected update
							// leaves the new age on screen.
							if(JSONUtils.getResult(response).equals("0")){
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
		 }else{
			 ToastUtils.show(getApplicationContext(), "年龄不能为负数，请重新输入");
		 }

	}

}
