/*
 * Collects a reply of at most 140 characters for a post and sends it to the saveComment endpoint
 * with the post id, comment id and stored username. onCreate reads the routing extras, binds the
 * views, attaches the length watcher and opens the keyboard; the send button runs saveConmment.
 * After a successful save, the shared PostInfo comment count goes up by one. The activity then
 * broadcasts changeCommentCount, returns a RESULT_OK intent or just finishes, chosen by isComment,
 * commentIndex and two.
 */
package com.raltabex.iFishMania;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.raltabex.bean.Comment;
import com.raltabex.bean.FishMethodHander;
import com.raltabex.bean.PostInfo;
import com.raltabex.net.TwitterRestClient;
import com.raltabex.utils.CloseMe;
import com.raltabex.utils.DialogUtils;
import com.raltabex.utils.PreferencesUtils;
import com.raltabex.utils.StringUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 我的评论
 */
public class CommentActivity extends Activity {

	private EditText edit_comment;
	private TextView tv_conmment_finish;
	private String postId;
	private TextView textView_Title_Left;
	private Dialog loadingDialog;
	private String whichType;
	List<Comment> list;
	private int position;
	private boolean isComment;
	/**
	 * Static, so the count incremented in onSuccess can be seen outside this instance; each new
	 * instance replaces it from the "info" extra, and it is null when that extra is absent.
	 */
	public static PostInfo postInfo;
	private boolean two;
	private String commentId;
	private int commentIndex;
	private String differenceComment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment);
		CloseMe.add(this);
		// getExtras() is dereferenced for each read, so the caller must supply at least one extra.
		// A missing commentIndex reads as 0 and missing booleans read as false.
		postId = getIntent().getExtras().getString("postsId");
		whichType = getIntent().getExtras().getString("whichType");
		position = getIntent().getExtras().getInt("position");
		isComment = getIntent().getExtras().getBoolean("isComment", false);
		postInfo = (PostInfo) getIntent().getExtras().getSerializable("info");
		two = getIntent().getBooleanExtra("two", false);
		commentId = getIntent().getStringExtra("commentId");
		differenceComment = getIntent().getStringExtra("differenceComment");
		commentIndex = getIntent().getExtras().getInt("commentIndex");
		loadingDialog = DialogUtils.requestDialog(this);
		// initView must come before setListener and openOrCloseKeybd, because both use
		// edit_comment.
		initView();
		setListener();
		openOrCloseKeybd(true);
		tv_conmment_finish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				saveConmment();
			}
		});
		findViewById(R.id.ImageView_Linearlayout_Back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						textView_Title_Left.setVisibility(View.GONE);
						openOrCloseKeybd(false);
						findViewById(R.id.textView_Title_Left).setVisibility(
								View.GONE);
						finish();
						overridePendingTransition(R.anim.zoomout,
								R.anim.zoomin);
					}

				});
	}

	/**
	 * 回复评论
	 */
	private void saveConmment() {
		// When isEmpty reports the text empty, no request is made and the keyboard stays open.
		if (!StringUtils.isEmpty(edit_comment.getText().toString())) {
			loadingDialog.show();
			RequestParams params = new RequestParams();
			params.put("postsId", postId);
			params.put("comment", edit_comment.getText().toString());
			params.put("phonenum", PreferencesUtils.getString(this, "username"));
			params.put("commentId", commentId);
			TwitterRestClient.get("/posts/posts-comment!saveComment.action", params,new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							super.onSuccess(statusCode, headers, response);
							loadingDialog.dismiss();
							PreferencesUtils.getString(
									getApplicationContext(), "username");
							if (postInfo != null) {
								// The count is kept as a string: "5" is parsed, incremented and
								// stored back as "6". A non-numeric count makes parseInt throw.
								postInfo.setCommentCount(""
										+ (Integer.parseInt(postInfo
												.getCommentCount()) + 1));
								FishMethodHander.commentPostInfo = postInfo;
							}

							// With isComment, commentIndex 2 only finishes, while 1 or any other
							// value (including the default 0) also broadcasts the post id. Without
							// isComment, two picks the broadcast path; otherwise the post id and
							// index 3 go back to the caller through setResult.
							if (isComment) {
								if (commentIndex == 1) {
									Intent intent = new Intent();
									intent.setAction("changeCommentCount");
									intent.putExtra("postId", postId);
									sendBroadcast(intent);
									finish();
								} else if (commentIndex == 2) {
									finish();
								} else {
									Intent intent = new Intent();
									intent.setAction("changeCommentCount");
									intent.putExtra("postId", postId);
									sendBroadcast(intent);
									finish();
								}
							} else {
								if (two) {
									Intent intent = new Intent();
									intent.setAction("changeCommentCount");
									intent.putExtra("postId", postId);
									sendBroadcast(intent);
									finish();
								} else {
									Intent i = new Intent(CommentActivity.this,
											InvitationInfoActivity.class);
									i.putExtra("postId", postId);
									i.putExtra("index", 3);
									setResult(RESULT_OK, i);
									finish();
									overridePendingTransition(R.anim.zoomout,
											R.anim.zoomin);
								}

							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							super.onFailure(statusCode, headers,
									responseString, throwable);
							loadingDialog.dismiss();
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONObject errorResponse) {
							// Funnels the JSON error shape into the String overload, so both
							// failure shapes dismiss the dialog; a null error body becomes the
							// text "null".
							onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
						}

					});
			// Runs as soon as the request is queued, not when the reply arrives, so the keyboard
			// closes while the loading dialog is showing.
			openOrCloseKeybd(false);
		}
	}

	/**
	 * 关闭打开输入框
	 * 
	 * @param isOpen
	 */
	private void openOrCloseKeybd(final boolean isOpen) {
		// Opening first makes the field focusable and focused so the forced soft input has a
		// target; closing hides it through the field's window token.
		if (isOpen) {
			edit_comment.setFocusable(true);
			edit_comment.setFocusableInTouchMode(true);
			edit_comment.requestFocus();
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(edit_comment, InputMethodManager.SHOW_FORCED);
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
					InputMethodManager.HIDE_IMPLICIT_ONLY);
		} else {
			InputMethodManager imm = (InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(this.edit_comment.getWindowToken(), 0);
		}
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		edit_comment = (EditText) findViewById(R.id.edit_comment);
		tv_conmment_finish = (TextView) findViewById(R.id.tv_conmment_finish);
		textView_Title_Left = (TextView) findViewById(R.id.textView_Title_Left);
	}

	/**
	 * 给控件添加监听
	 */
	private void setListener() {
		edit_comment.addTextChangedListener(edit_commentTextWatcher);
	}

	TextWatcher edit_commentTextWatcher = new TextWatcher() {

		// Holds the latest text from onTextChanged, which the framework calls before
		// afterTextChanged, so the length check sees current content.
		private CharSequence temp;
		private int editStart;
		private int editEnd;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			temp = s;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			editStart = edit_comment.getSelectionStart();
			editEnd = edit_comment.getSelectionEnd();

			// Over 140 characters, a toast is shown and the range editStart - 1 to editEnd is
			// deleted before the text and cursor are set back. For example, with the cursor at 141
			// in 141 characters, character 140 goes and 140 remain.
			if (temp.length() > 140) {
				Toast.makeText(getApplicationContext(), "你输入的位数已经超过了限制！",
						Toast.LENGTH_SHORT).show();
				s.delete(editStart - 1, editEnd);
				int tempSelection = editStart;
				edit_comment.setText(s);
				edit_comment.setSelection(tempSelection);

			}
		}

	};
}
