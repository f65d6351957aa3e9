/*
 * Collects a newly registered user's profile, keyed by the phone number passed in the "phone"
 * extra. Sex and fishing method come back from child activities through onActivityResult, the
 * birthday from a date popup, and the avatar from a camera or gallery result that is uploaded at
 * once. Pressing finish runs checkNickname; its success chains into saveInfo, and saveInfo's
 * success opens login with the phone and password. All three requests share the Saved handler,
 * which runs ok only on a "0" result.
 */
package com.raltabex.iFishMania;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltabex.bean.Constants;
import com.raltabex.net.TwitterRestClient;
import com.raltabex.utils.CloseMe;
import com.raltabex.utils.DialogUtils;
import com.raltabex.utils.JSONUtils;
import com.raltabex.utils.StringUtils;
import com.raltabex.utils.ToastUtils;
import com.raltabex.view.PhotoDialog;
import com.raltabex.wheel.widget.SelectDateTimePopWin;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 完善个人资料：注册成功后（extra "phone"）填昵称、密码、性别、生日、地区、擅长的钓法、简介和头像，
 * 昵称先经服务器检查，保存后带着手机号和密码去登录界面。
 */
public class PersonInfoActivity extends Activity implements View.OnClickListener {

	private static final int SEX = 1, FISH = 2;// 头像用 PhotoDialog 的 0（拍照）和 102（相册）
	private String phone;
	/**
	 * fishId starts empty, so saveInfo leaves fishwayId out until FishWayActivity returns a
	 * choice.
	 */
	private String fishId = "";
	private ImageView upload_userpic;
	private EditText edit_info_nickname, et_vp2_password, edit_info_address, edit_info_intro;
	private TextView tv_info_sex, edit_info_age, tv_info_fish;
	private Dialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personinfo);
		CloseMe.add(this);
		loadingDialog = DialogUtils.requestDialog(this);
		phone = getIntent().getStringExtra("phone");
		upload_userpic = (ImageView) findViewById(R.id.upload_userpic);
		edit_info_nickname = (EditText) findViewById(R.id.edit_info_nickname);
		et_vp2_password = (EditText) findViewById(R.id.et_vp2_password);
		edit_info_address = (EditText) findViewById(R.id.edit_info_address);
		edit_info_intro = (EditText) findViewById(R.id.edit_info_intro);
		tv_info_sex = (TextView) findViewById(R.id.tv_info_sex);
		edit_info_age = (TextView) findViewById(R.id.edit_info_age);
		tv_info_fish = (TextView) findViewById(R.id.tv_info_fish);
		for (int id : new int[] { R.id.person_finish, R.id.upload_userpic, R.id.rl_info_sex, R.id.rl_info_age, R.id.rl_info_fish }) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.upload_userpic:
			new PhotoDialog(this).showDialog(Gravity.BOTTOM);
			break;
		case R.id.rl_info_sex:
			Intent sex = new Intent(this, SexActivity.class);
			// The current choice is passed so the picker can start from it.
			sex.putExtra("sex", tv_info_sex.getText().toString());
			startActivityForResult(sex, SEX);
			break;
		case R.id.rl_info_fish:
			startActivityForResult(new Intent(this, FishWayActivity.class), FISH);
			break;
		case R.id.rl_info_age:// 生日
			// The popup is built and shown from its constructor, so nothing keeps a reference to
			// it.
			new SelectDateTimePopWin(this, "", v, "yyyy-MM-dd") {
				@Override
				public void returnDate(String date) {
					edit_info_age.setText(date);
				}
			};
			break;
		case R.id.person_finish:
			checkNickname();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, or a result without data, leaves the form untouched.
		if (resultCode != RESULT_OK || data == null) return;
		switch (requestCode) {
		case SEX:
			tv_info_sex.setText(data.getStringExtra("sex"));
			break;
		case FISH:
			tv_info_fish.setText(data.getStringExtra("fishName"));
			// The name is only for display; the id is what saveInfo sends.
			fishId = data.getStringExtra("fishId");
			break;
		case 0:
		case 102:
			try {
				// Code 0 takes the bitmap the camera puts in the "data" extra; code 102 decodes
				// the picked content URI. Any exception here ends in the toast, including a null
				// bitmap reaching compress inside uploadPic.
				Bitmap bitmap = requestCode == 0 ? (Bitmap) data.getExtras().get("data")
						: BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));
				uploadPic(bitmap);
			} catch (Exception e) {
				ToastUtils.show(this, "读取图片失败");
			}
			break;
		default:
			break;
		}
	}

	/** 上传头像，成功后显示 */
	private void uploadPic(final Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The image is encoded in memory as JPEG at quality 90 and sent as a multipart file named
		// "userpic.jpg".
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		RequestParams params = new RequestParams();
		params.put("phonenum", phone);
		params.put("file", new ByteArrayInputStream(out.toByteArray()), "userpic.jpg");
		TwitterRestClient.post(Constants.UPLOAD_USERPIC, params, new Saved() {
			@Override
			void ok() {
				// The preview changes only after the server accepts the upload.
				upload_userpic.setImageBitmap(bitmap);
			}
		});
	}

	/** 昵称和密码不能为空，昵称不能和别人的重复 */
	private void checkNickname() {
		// The nickname is trimmed before checking and saving, while the password is checked and
		// sent as typed.
		final String nickname = edit_info_nickname.getText().toString().trim();
		if (StringUtils.isEmpty(nickname)) {
			ToastUtils.show(this, R.string.tv_register_input_nickName);
			return;
		}
		if (StringUtils.isEmpty(et_vp2_password.getText().toString())) {
			ToastUtils.show(this, R.string.password__isnull);
			return;
		}
		// The dialog stays up across both the check and the save. Saved dismisses it on any error,
		// and saveInfo's ok dismisses it once the save succeeds.
		loadingDialog.show();
		RequestParams params = new RequestParams();
		params.put("nickname", nickname);
		TwitterRestClient.get(Constants.CHECKNICKNAME, params, new Saved() {
			@Override
			void ok() {
				// Saving runs only after the server reports the nickname as free.
				saveInfo(nickname);
			}
		});
	}

	private void saveInfo(String nickname) {
		final String password = et_vp2_password.getText().toString();
		RequestParams params = new RequestParams();
		params.put("phonenum", phone);
		params.put("nickname", nickname);
		params.put("password", password);
		// Keys pair with values by index, so both arrays must keep the same order and length. A
		// field whose text is empty is left out of the request.
		String[] keys = { "sex", "brithday", "address", "intro", "fishwayId" };
		String[] values = { tv_info_sex.getText().toString(), edit_info_age.getText().toString(),
				edit_info_address.getText().toString(), edit_info_intro.getText().toString(), fishId };
		for (int i = 0; i < keys.length; i++) {
			if (!StringUtils.isEmpty(values[i])) params.put(keys[i], values[i]);
		}
		TwitterRestClient.post(Constants.UPDATE_USERINFO, params, new Saved() {
			@Override
			void ok() {
				loadingDialog.dismiss();
				ToastUtils.show(PersonInfoActivity.this, R.string.register_success);
				Intent i = new Intent(PersonInfoActivity.this, LoginActivity.class);
				i.putExtra("phone", phone);
				i.putExtra("password", password);
				startActivity(i);
				overridePendingTransition(R.anim.zoomout, R.anim.zoomin);
				// Finishing here takes the form off the back stack, so Back from login does not
				// return to it.
				finish();
			}
		});
	}

	/** 结果为"0"时调 ok，否则关掉加载框并显示服务器的原因 */
	private abstract class Saved extends JsonHttpResponseHandler {
		abstract void ok();

		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			try {
				if (JSONUtils.getResult(response).equals("0")) {
					ok();
					// Returning here skips the dismiss below, so each ok decides what happens to
					// the dialog; uploadPic's ok never touches it.
					return;
				}
				ToastUtils.show(PersonInfoActivity.this, JSONUtils.getResultMsg(response));
			} catch (Exception e) {
				// A reply that cannot be read falls through to the dismiss with no message shown.
				e.printStackTrace();
			}
			loadingDialog.dismiss();
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			loadingDialog.dismiss();
			// Network and HTTP errors show the raw response text after the prefix.
			ToastUtils.show(PersonInfoActivity.this, "保存失败：" + responseString);
		}
	}
}
