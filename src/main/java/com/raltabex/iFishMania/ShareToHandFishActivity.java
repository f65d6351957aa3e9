/*
 * Lets the user repost an existing post with their own comment. onCreate reads the post's id,
 * author, text and first image URL from the launching Intent and shows them. It then wires the two
 * buttons and a 140-character limit on the comment box. Share sends the post id, the stored phone
 * number and the comment in one POST, with a loading dialog shown for the duration. On a "0"
 * result the screen closes, and when shareIndex is 0 it also broadcasts a refresh request.
 */
package com.raltabex.iFishMania;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.raltabex.cache.ImageLoader;
import com.raltabex.net.TwitterRestClient;
import com.raltabex.utils.DialogUtils;
import com.raltabex.utils.PreferencesUtils;
import com.raltabex.utils.ToastUtils;
import com.raltabex.view.CircleImageView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import org.apache.http.Header;
import org.json.JSONObject;

public class ShareToHandFishActivity extends Activity implements View.OnClickListener {
	private String TAG = "ShareToHandFishActivity";
	private EditText edit_share_your_monent_idear;
	private Button btn_share;
	private Intent intent;
	private String pic;
	private String username;
	private String content;
	private TextView tv_share_content;
	private TextView tv_share_author;
	private byte[] bitmapArray;
	private String id;
	private Button btn_cancel;
	private String shareContent;
	private String phoneNumUser;
	private Dialog dialog;
	/**
	 * Taken from the "shareIndex" extra, defaulting to -1 when absent; after a successful share
	 * only the value 0 sends the refresh broadcast.
	 */
	private int shareIndex;
	private CircleImageView iv_touxiaing;
	private String firstShareUrl;
	private ImageLoader mImageLoader;
    private DisplayImageOptions options; // DisplayImageOptions
    private ImageView iv_firstImage;
    private Bitmap bitmap;
	private AlertDialog.Builder pBarSuccess;
	private AlertDialog.Builder pBarFailed;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_share_handfish);
		iv_firstImage = (ImageView) findViewById(R.id.iv_firstImage);
		// The first image URL is read here rather than in getIntentExtras, so it must be set
		// before the loadImage call below.
		firstShareUrl = getIntent().getStringExtra("firstShareUrl");
		// 加载图片
		mImageLoader = ImageLoader.getInstance(3, ImageLoader.Type.LIFO);
		options = new DisplayImageOptions.Builder()
				 .showImageOnLoading(R.drawable.userpic_register) // resource
																// or drawable或资源图片
                .showImageForEmptyUri(R.drawable.userpic_register) // resource
																	// or drawable或资源图片
                .showImageOnFail(R.drawable.userpic_register) // resource or drawable或资源图片
                .imageScaleType(ImageScaleType.EXACTLY).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
		// 初始化控件 
		initView();
		// 设置监听
		setListener();
		// 获取列表项信息
		getIntentExtras();
		
		// initView, setListener and getIntentExtras have run in that order above: setListener
		// needs the buttons that initView looks up, and the two setText calls below need username
		// and content from the extras. The sender's phone number comes from the preference stored
		// under "username".
		phoneNumUser = PreferencesUtils.getString(getApplicationContext(),
				"username");
		tv_share_author.setText(username);
		tv_share_content.setText(content);
		// The loading dialog is created after this, but before any click can start a request; the
		// request's onStart shows it, so it must exist by then.
		mImageLoader.loadImage(firstShareUrl, iv_firstImage, true);
		// 动画加载框
		dialog = DialogUtils.requestDialog(ShareToHandFishActivity.this);
		
		
	}

	/**
	 * Requires initView to have run, since it attaches to the button and edit fields that initView
	 * fills.
	 */
	private void setListener() {
		btn_share.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		edit_share_your_monent_idear.addTextChangedListener(edit_share_your_monent_idearWatcher);
	}

	/**
	 * 获取列表项信息
	 */
	private void getIntentExtras() {
		// Missing string extras become null and are passed on as is; a missing "shareIndex"
		// becomes -1.
		intent = getIntent();
		id = intent.getStringExtra("id");
		pic = intent.getStringExtra("pic");
		username = intent.getStringExtra("username");
		content = intent.getStringExtra("content");
		shareIndex = intent.getIntExtra("shareIndex", -1);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		btn_share = (Button) findViewById(R.id.btn_share);
		edit_share_your_monent_idear = (EditText) findViewById(R.id.edit_share_your_monent_idear);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		tv_share_author = (TextView) findViewById(R.id.tv_share_author);
		tv_share_content = (TextView) findViewById(R.id.tv_share_content);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			finish();
			break;
		case R.id.btn_share:
			
			// The comment is sent exactly as typed, including an empty string; the length limit is
			// kept by the TextWatcher below.
			shareContent = edit_share_your_monent_idear.getText().toString();
			shareUsersMomentIdearUrl(id,phoneNumUser,shareContent);
			break;

		default:
			break;
		}
	}

	/**
	 * Sends postsId, phonenum and shareContent to the repost action; the handler callbacks run on
	 * the UI thread, so they can touch the dialog and finish the activity.
	 */
	private void shareUsersMomentIdearUrl(String id, String phoneNumUser,
			String shareContent) {
		RequestParams params = new RequestParams();
		params.put("postsId", id);
		params.put("phonenum", phoneNumUser);
		params.put("shareContent", shareContent);
		TwitterRestClient.post("/posts/posts-info!transpondPosts.action", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onStart() {
						dialog.show();
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						dialog.dismiss();
						ToastUtils.show(getApplicationContext(), "分享失败，请重新分享！");
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						// Routes JSON error responses to the string overload, so both failure
						// paths dismiss the dialog and show the same toast; a null body becomes
						// "null".
						onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						dialog.dismiss();
						// A result other than "0" (e.g. the post was deleted meanwhile) is a failure.
						if (!"0".equals(response.optString("result"))) {
							ToastUtils.show(getApplicationContext(), "分享失败，请重新分享！");
							return;
						}
						// finish() only schedules the close; the code below still runs, so the
						// broadcast is sent after the activity starts finishing.
						ToastUtils.show(getApplicationContext(), "分享成功！");
						finish();
						
						// Receivers registered for the action "SharePostBroadCast" get frashType
						// 0.
						if(shareIndex == 0){
							Intent intent = new Intent();
							intent.setAction("SharePostBroadCast");
							intent.putExtra("frashType", 0);
							sendBroadcast(intent);
						}
					}
				});

	}
	
	/**
	 * Keeps the comment at most 140 characters: onTextChanged saves the current text, and
	 * afterTextChanged trims it when it is longer.
	 */
	TextWatcher edit_share_your_monent_idearWatcher = new TextWatcher() {
		private CharSequence temp;// 输入的文本  
		private int editStart;//光标开始位置  
		private int editEnd;//光标结束位置  
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			temp = s;
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {}
		
		@Override
		public void afterTextChanged(Editable s) {
			/** 得到光标开始和结束位置 ,超过最大数后记录刚超出的数字索引进行控制 */    
	        editStart = edit_share_your_monent_idear.getSelectionStart();    
	        editEnd = edit_share_your_monent_idear.getSelectionEnd();    
	        // Example: typing a 141st character at the end leaves the cursor at 141, so
	        // delete(140, 141) removes that character and leaves 140. The setText call fires this
	        // watcher again, and that second pass finds 140 characters and stops.
	        if (temp.length() > 140) {    
	        	Toast.makeText(getApplicationContext(), "你输入的字数已经超过了限制！", Toast.LENGTH_SHORT).show();  
	            s.delete(editStart-1, editEnd);    
	            int tempSelection = editStart;    
	            edit_share_your_monent_idear.setText(s);    
	            edit_share_your_monent_idear.setSelection(tempSelection);    
	        }  
		}
	};
	
	
}
