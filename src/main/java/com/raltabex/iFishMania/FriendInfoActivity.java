/*
 * Shows a user's profile. The phone number comes from the launching intent, or from the stored
 * username when the intent has none. It is sent to the server, and the reply fills the name,
 * level, points, fan and follow counts, avatar and section labels. initView must run before
 * setListener and showLoginInfo, because both use the view fields. loginInfo stays null until a
 * successful reply, so the click handlers check it. Each section row opens its own screen and
 * passes on the same phonenum, index and profile.
 */
package com.raltabex.iFishMania;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltabex.bean.LoginInfo;
import com.raltabex.cache.ImageLoader;
import com.raltabex.net.TwitterRestClient;
import com.raltabex.utils.CloseMe;
import com.raltabex.utils.DialogUtils;
import com.raltabex.utils.JSONUtils;
import com.raltabex.utils.PreferencesUtils;
import com.raltabex.utils.ToastUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

public class FriendInfoActivity extends Activity implements View.OnClickListener {
	private ImageView myinfo_userpic;
	private TextView myinfo_nickname, myinfo_rank, myinfo_integral,
			myinfo_fans, myinfo_attention;
	private LinearLayout rl_my_home, rl_my_friend, rl_my_revert,
			rl_my_attention, rl_my_fans, rl_my_collect, rl_my_game, rl_my_equip,
			rl_my_sponsor;
	/**
	 * Passed on unchanged to every screen opened from here; it is -1 when the launching intent has
	 * no "index".
	 */
	private int index;
	/**
	 * Set only by a successful profile reply, so it is null before that and after a failed
	 * request.
	 */
	LoginInfo loginInfo;
	private TextView tv_attention, tv_fans, tv_collect, tv_game, tv_equip,
			tv_sponor;
	private Dialog loadingDialog;
	/**
	 * Whose profile is shown; comparing it with the stored username tells one's own profile from
	 * another user's.
	 */
	private String phonenum;

	/**
	 * 创建Acitivity时调用
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friendinfo);
		CloseMe.add(FriendInfoActivity.this);
		loadingDialog = DialogUtils.requestDialog(FriendInfoActivity.this);
		phonenum = getIntent().getStringExtra("phonenum");
		index = getIntent().getIntExtra("index", -1);
		// With no number in the intent, the screen shows the signed-in user's own profile.
		if (phonenum == null) {
			phonenum = PreferencesUtils.getString(FriendInfoActivity.this,
					"username");
		}

		// Views are bound first because the listeners and the reply handler both use the view
		// fields.
		initView();
		setListener();
		showLoginInfo();
	}

	/**
	 * 显示个人信息
	 */
	private void showLoginInfo() {
		// The dialog is dismissed in onSuccess and in both onFailure overloads (a text body, or a
		// JSON body or none), so every finished request closes it.
		loadingDialog.show();
		RequestParams params = new RequestParams();
		params.put("phonenum", phonenum);
		// The handler callbacks below fill the views once the request finishes.
		TwitterRestClient.get("/user/users!getUsersInfo.action", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						loadingDialog.dismiss();
						try {
							// Result code "0" marks success; any other code shows the server's
							// message as a toast instead.
							if (JSONUtils.getResult(response).equals("0")) {
								loginInfo = JSONUtils.getLoginInfo(response);
								myinfo_nickname
										.setText(loginInfo.getNickname());
								myinfo_rank.setText(loginInfo.getLevelname());
								// Counts get a label prefix, so an integral of 120 shows as
								// 积分:120.
								myinfo_integral.setText("积分:"
										+ String.valueOf(loginInfo
												.getIntegral()));
								myinfo_fans.setText("粉丝:"
										+ String.valueOf(loginInfo
												.getFansCount()));
								myinfo_attention.setText("关注:"
										+ String.valueOf(loginInfo
												.getAttentionCount()));
								ImageLoader mImageLoader = ImageLoader
										.getInstance(3,
												ImageLoader.Type.LIFO);
								// The avatar counts as missing when it is null, empty or the
								// literal text "null"; a null pic fails the two equals checks,
								// then takes the else branch at the null check.
								if (!"".equals(loginInfo.getPic())
										&& !"null".equals(loginInfo.getPic())
										&& loginInfo.getPic() != null) {
									// Picture paths are relative: the URL is the root URL +
									// "message/" + pic.
									mImageLoader
											.loadImage(
													TwitterRestClient.getRootUrl() + "message/"
															+ loginInfo
																	.getPic(),
													myinfo_userpic, true);
								} else {
									myinfo_userpic
											.setImageResource(R.drawable.userpic_register);
								}
								// When the number matches the stored username the labels read 我的…;
								// otherwise they use the nickname, so a user named Tom gives
								// Tom的关注.
								if (phonenum.equals(PreferencesUtils.getString(
										getApplicationContext(), "username"))) {
									tv_attention.setText("我的关注");
									tv_fans.setText("我的粉丝");
									tv_collect.setText("我的收藏");
									tv_game.setText("我的比赛");
									tv_equip.setText("我的装备");
									tv_sponor.setText("我的赞助商");
								} else {
									tv_attention.setText(loginInfo.getNickname()
											+ "的关注");
									tv_fans.setText(loginInfo.getNickname()
											+ "的粉丝");
									tv_collect.setText(loginInfo.getNickname()
											+ "的收藏");
									tv_game.setText(loginInfo.getNickname()
											+ "的比赛");
									tv_equip.setText(loginInfo.getNickname()
											+ "的装备");
									tv_sponor.setText(loginInfo.getNickname()
											+ "的赞助商");
								}
							} else {
								ToastUtils.show(FriendInfoActivity.this,
										JSONUtils.getResultMsg(response));
							}
						} catch (Exception e) {
							// Any parse or view error is only logged; the dialog was dismissed
							// before parsing, so it does not stay up.
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						loadingDialog.dismiss();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						// Forwards to the text overload so this failure path also dismisses the
						// dialog; a missing JSON body becomes the string "null".
						onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
					}
				});
	}

	/**
	 * 设置Listener
	 */
	private void setListener() {
		rl_my_home.setOnClickListener(this);
		rl_my_friend.setOnClickListener(this);
		rl_my_revert.setOnClickListener(this);
		rl_my_attention.setOnClickListener(this);
		rl_my_fans.setOnClickListener(this);
		rl_my_collect.setOnClickListener(this);
		rl_my_game.setOnClickListener(this);
		rl_my_equip.setOnClickListener(this);
		rl_my_sponsor.setOnClickListener(this);

		// A tap on the avatar opens the picture viewer on a one-element array, starting at index
		// 0.
		myinfo_userpic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Before the profile has loaded (or when loading failed) there is no picture to show.
				if (loginInfo == null) return;
				String[] pics = { loginInfo.getPic() };
				// An empty or "null" picture name shows a toast instead of opening the viewer.
				if (pics == null || "".equals(pics[0])
						|| "null".equals(pics[0])) {
					ToastUtils.show(getApplicationContext(), "该用户还没有设置头像哦");
				} else {
					imageBrower(0, pics);
				}
			}
		});
	}

	/**
	 * 初始化
	 */
	private void initView() {
		myinfo_userpic = (ImageView) findViewById(R.id.myinfo_userpic);
		myinfo_nickname = (TextView) findViewById(R.id.myinfo_nickname);
		myinfo_rank = (TextView) findViewById(R.id.myinfo_rank);
		myinfo_integral = (TextView) findViewById(R.id.myinfo_integral);
		myinfo_fans = (TextView) findViewById(R.id.myinfo_fans);
		myinfo_attention = (TextView) findViewById(R.id.myinfo_attention);
		rl_my_home = (LinearLayout) findViewById(R.id.rl_my_home);
		rl_my_friend = (LinearLayout) findViewById(R.id.rl_my_friend);
		rl_my_revert = (LinearLayout) findViewById(R.id.rl_my_revert);
		rl_my_attention = (LinearLayout) findViewById(R.id.rl_my_attention);
		rl_my_fans = (LinearLayout) findViewById(R.id.rl_my_fans);
		rl_my_collect = (LinearLayout) findViewById(R.id.rl_my_collect);
		rl_my_game = (LinearLayout) findViewById(R.id.rl_my_game);
		rl_my_equip = (LinearLayout) findViewById(R.id.rl_my_equip);
		rl_my_sponsor = (LinearLayout) findViewById(R.id.rl_my_sponsor);

		tv_attention = (TextView) findViewById(R.id.tv_attention);
		tv_fans = (TextView) findViewById(R.id.tv_fans);
		tv_collect = (TextView) findViewById(R.id.tv_collect);
		tv_game = (TextView) findViewById(R.id.tv_game);
		tv_equip = (TextView) findViewById(R.id.tv_equip);
		tv_sponor = (TextView) findViewById(R.id.tv_sponor);
	}

	/**
	 * 点击条目跳转到对应页面
	 */
	@Override
	public void onClick(View v) {
		// These extras are shared by every target screen: index, loginInfo as "postInfo", and the
		// display name. The display name is "我" when viewing one's own profile, and absent while
		// the profile has not loaded (the target screens then keep their own titles).
		Intent i = new Intent();
		i.putExtra("index", index);
		Bundle bundle = new Bundle();
		bundle.putSerializable("postInfo", loginInfo);
		// Ownership is decided the same way as for the labels in showLoginInfo.
		if (phonenum.equals(PreferencesUtils.getString(getApplicationContext(), "username"))) {
			i.putExtra("nickname", "我");
		} else {
			i.putExtra("nickname", loginInfo == null ? null : loginInfo.getNickname());
		}

		// Only the nine section rows use this listener, so each click matches one case;
		// MyFriendActivity gets friend mode 0 for friends, 1 for followed users and 2 for fans.
		switch (v.getId()) {
		// 个人主页
		case R.id.rl_my_home:
			i.setClass(FriendInfoActivity.this, MyHomeActivity.class);
			break;
		// 我的朋友
		case R.id.rl_my_friend:
			i.setClass(FriendInfoActivity.this, MyFriendActivity.class);
			i.putExtra("friend", 0);
			break;
		// 我的回复
		case R.id.rl_my_revert:
			i.setClass(FriendInfoActivity.this, MyReplyActivity.class);
			break;
		// 我的关注
		case R.id.rl_my_attention:
			i.setClass(FriendInfoActivity.this, MyFriendActivity.class);
			i.putExtra("friend", 1);
			break;
		// 我的粉丝
		case R.id.rl_my_fans:
			i.setClass(FriendInfoActivity.this, MyFriendActivity.class);
			i.putExtra("friend", 2);
			break;
		// 我的收藏
		case R.id.rl_my_collect:
			i.setClass(FriendInfoActivity.this, MyFavoriteActivity.class);
			break;
		// 我的比赛
		case R.id.rl_my_game:
			i.setClass(FriendInfoActivity.this, MyGamesActivity.class);
			break;
		// 我的装备
		case R.id.rl_my_equip:
			i.setClass(FriendInfoActivity.this, MyEquipActivity.class);
			break;
		// 我的赞助商
		case R.id.rl_my_sponsor:
			i.setClass(FriendInfoActivity.this, MySponsorActivity.class);
			break;
		}
		// These extras are added after the switch so every target also gets the profile bundle and
		// the number of the user being viewed.
		i.putExtras(bundle);
		i.putExtra("phonenum", phonenum);
		startActivity(i);
	}

	/**
	 * Opens ImagePagerActivity on urls at position; the intent is started from the application
	 * context, which Android allows only with FLAG_ACTIVITY_NEW_TASK.
	 */
	public void imageBrower(int position, String[] urls) {
		Intent intent = new Intent(getApplicationContext(),
				ImagePagerActivity.class);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", position);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
}
