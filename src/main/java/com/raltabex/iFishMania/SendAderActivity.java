/*
 * Publishes a notice for one game. The caller passes the game as a GameInfo, and its id is sent
 * with the title and content the user types. Text watchers cap the title at 20 characters and the
 * content at 30, warning and trimming input past those limits. The send button checks that both
 * fields are filled before calling the save-notice endpoint. On a "0" result it broadcasts so the
 * notice list reloads, then closes.
 */
package com.raltabex.iFishMania;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raltabex.adapter.NotifycationAdapter;
import com.raltabex.bean.GameInfo;
import com.raltabex.net.TwitterRestClient;
import com.raltabex.utils.CloseMe;
import com.raltabex.utils.DialogUtils;
import com.raltabex.utils.JSONUtils;
import com.raltabex.utils.ToastUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class SendAderActivity extends Activity implements View.OnClickListener {
	private LinearLayout ImageView_Linearlayout_Back;
	private Dialog loadingDialog;
	private GameInfo gameInfo;
	private Bundle bundle;
	private TextView sendNotice;
	private EditText titleEdt;
	private EditText contentEdt;
	private String titleStr;
	private String contentStr;
	private String gameId;
	private boolean isRefresh = false;
	private boolean isPage = false;
	private int pageNo = 1;
	private List<Object> listAll = new ArrayList<Object>();
	List<Object> noticelist = new ArrayList<Object>();
	NotifycationAdapter noticeAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_adver);
		CloseMe.add(this);
		loadingDialog = DialogUtils.requestDialog(this);
		bundle = getIntent().getExtras();
		// The caller must pass a GameInfo under the extra "gameInfo"; its title, content and id
		// are read straight away.
		gameInfo = (GameInfo) bundle.getSerializable("gameInfo");
		titleStr = gameInfo.getTitle();
		contentStr = gameInfo.getContent();
		gameId = gameInfo.getId();

		// initView wires the send button before the edit fields are looked up below. This is
		// harmless because its listener finds the fields again on each click.
		initView();

		titleEdt = (EditText) findViewById(R.id.my_title);
		contentEdt = (EditText) findViewById(R.id.my_content);
		titleEdt.addTextChangedListener(titleEdtTextWatcher);
		contentEdt.addTextChangedListener(contentEdtTextWatcher);

		// Runs after both watchers are attached, so clearing the fields here also passes through
		// them.
		setContent(titleStr, contentStr);
		ImageView_Linearlayout_Back.setOnClickListener(this);
	}
	
	/**
	 * Empties the title field when titleStr is non-null and the content field when contentStr is
	 * non-null. It runs once on load and again after a successful publish.
	 */
	private void setContent(String title, String content) {
		if (gameInfo != null) {
			gameInfo.getSponsors();
			if (titleStr != null) {
				titleEdt.setText("");
			}

			if (contentStr != null) {
				contentEdt.setText("");
			}

		}
	}

	// 发布
	private void getSendAdverInfo(String gameId, String title, String content) {

		loadingDialog.show();
		this.gameId = gameId;
		RequestParams params = new RequestParams();
		params.put("gameId", gameId);
		params.put("title", title);
		// Content that is exactly the text "null" is sent as an empty "context" value.
		if (!content.equals("null")) {
			params.put("context", content);
		} else {
			params.put("context", "");
		}
		TwitterRestClient.get("/fish/notice!saveGameNotice.action", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onFailure(final int statusCode,
							final Header[] headers,
							final String responseString,
							final Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						loadingDialog.dismiss();
						ToastUtils.show(SendAderActivity.this.getApplicationContext(), "发布失败");
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
						// A JSON error body is routed into the string overload, so every failure
						// dismisses the dialog and shows the same toast.
						onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
					}

					@Override
					public void onSuccess(final int statusCode,
							final Header[] headers, JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						loadingDialog.dismiss();
						try {
							// On success the trimmed field text is stored, and setContent then
							// blanks both fields before the screen closes.
							if (JSONUtils.getResult(response).equals("0")) {
								List<Object> noticelist = new ArrayList<Object>();
								titleStr=titleEdt.getText().toString().trim();
								contentStr=contentEdt.getText().toString().trim();
								setContent(titleStr, contentStr);
								
							} else {
								// A refused notice stays on this screen with the failure shown.
								ToastUtils.show(SendAderActivity.this.getApplicationContext(), "发布失败");
								return;
							}
							if (!isRefresh) {

							}
							if (pageNo != 1) {
								if (noticeAdapter != null) {
									noticeAdapter.notifyDataSetChanged();
								}
							}
							// Runs only for result "0". Tells the notice list that opened
							// this screen to reload (an implicit broadcast, so its registered receiver
							// gets it) and returns to it.
							Intent intent = new Intent("com.raltabex.iFishMania.ListDetaiActivity");
							sendBroadcast(intent);
							finish();
							// Called after finish so this screen leaves with the zoom animations.
							overridePendingTransition(R.anim.zoomout, R.anim.zoomin);
							
						} catch (Exception e) {
							e.printStackTrace();
							loadingDialog.dismiss();
						}

					}
				});
	}

	private void getGameUser() {

	}

	private void initView() {
		ImageView_Linearlayout_Back = (LinearLayout) this.findViewById(R.id.ImageView_Linearlayout_Back);
		sendNotice = (TextView) findViewById(R.id.send_notice);
		sendNotice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 标题和内容都不为空时才发布
				titleEdt = (EditText) findViewById(R.id.my_title);
				contentEdt = (EditText) findViewById(R.id.my_content);

				// Each field is rejected when it is empty or is exactly "null". The title is
				// checked first, so when both are empty only the title prompt appears.
				if (titleEdt.getText().toString() != null
						&& !titleEdt.getText().toString().equals("null")
						&& !titleEdt.getText().toString().equals("")) {
					
					if (contentEdt.getText().toString() != null
							&& !contentEdt.getText().toString().equals("null")
							&& !contentEdt.getText().toString().equals("")) {
						
						getSendAdverInfo(gameId, titleEdt.getText().toString(),
								contentEdt.getText().toString());
						
					}else{
						ToastUtils.show(SendAderActivity.this.getApplicationContext(), "请输入公告内容");
					}

				} else{
					ToastUtils.show(SendAderActivity.this.getApplicationContext(), "请输入公告标题");
				}

			}
		});

	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ImageView_Linearlayout_Back:
			this.finish();
			overridePendingTransition(R.anim.zoomout, R.anim.zoomin);
			break;
		
		}
	}

	/**
	 * Title limit: onTextChanged keeps the latest text, and afterTextChanged compares its length
	 * with 20.
	 */
	TextWatcher titleEdtTextWatcher = new TextWatcher() {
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
			editStart = titleEdt.getSelectionStart();
			editEnd = titleEdt.getSelectionEnd();
			// Past 20 characters it warns and deletes the one character just before the cursor.
			// For example, a 21st character typed at the cursor is removed again.
			if (temp.length() > 20) {
				Toast.makeText(getApplicationContext(), "公告标题不能超过20个字！",
						Toast.LENGTH_SHORT).show();
				s.delete(editStart - 1, editEnd);
				int tempSelection = editStart;
				// Putting the trimmed text back fires this watcher again, and the length check
				// then decides whether anything more is removed.
				titleEdt.setText(s);
				titleEdt.setSelection(tempSelection);
			}
		}
	};

	/**
	 * Content limit, worked the same way as the title watcher but with a maximum of 30 characters.
	 */
	TextWatcher contentEdtTextWatcher = new TextWatcher() {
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
			editStart = contentEdt.getSelectionStart();
			editEnd = contentEdt.getSelectionEnd();
			// Past 30 characters it warns and deletes the one character before the cursor. For
			// example, a 31st character typed at the cursor is removed.
			if (temp.length() > 30) {
				Toast.makeText(getApplicationContext(), "公告内容不能超过30个字！",
						Toast.LENGTH_SHORT).show();
				s.delete(editStart - 1, editEnd);
				int tempSelection = editStart;
				contentEdt.setText(s);
				contentEdt.setSelection(tempSelection);
			}

		}
	};

}
