/*
 * Shows the logged-in user's own profile header and a set of rows that open per-feature screens.
 * onCreateView wires the views, registers a receiver for the "attention" broadcast and calls
 * showLoginInfo, which fetches the profile by the stored username and fills the header; every
 * later "attention" broadcast repeats that fetch. The fetched LoginInfo is kept in a field and
 * shared by the avatar click, which opens ImagePagerActivity, and by onClick, which passes it to
 * the started screen. The receiver registered in onCreateView is unregistered in onDestroyView, so
 * the two calls must stay paired.
 */
package com.raltabex.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltabex.bean.LoginInfo;
import com.raltabex.cache.ImageLoader;
import com.raltabex.iFishMania.ImagePagerActivity;
import com.raltabex.iFishMania.MyEquipActivity;
import com.raltabex.iFishMania.MyFavoriteActivity;
import com.raltabex.iFishMania.MyFriendActivity;
import com.raltabex.iFishMania.MyGamesActivity;
import com.raltabex.iFishMania.MyHomeActivity;
import com.raltabex.iFishMania.MyReplyActivity;
import com.raltabex.iFishMania.MySetupActivity;
import com.raltabex.iFishMania.MySponsorActivity;
import com.raltabex.iFishMania.R;
import com.raltabex.net.TwitterRestClient;
import com.raltabex.utils.DialogUtils;
import com.raltabex.utils.JSONUtils;
import com.raltabex.utils.PreferencesUtils;
import com.raltabex.utils.ToastUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * "我的"标签页：登录用户自己的资料（头像、昵称、等级、积分、粉丝、关注）和各条目，
 * 与 FriendInfoActivity 同样的界面和跳转，另有"设置"条目打开 MySetupActivity。
 * MainActivity 每次显示本页都发 "attention" 广播，收到后重新读取资料。
 */
public class MyInformationFragmet extends Fragment implements View.OnClickListener {
	/**
	 * Kept as a field so the receiver can refuse to refresh before the layout has been inflated.
	 */
	private View view;
	private ImageView myinfo_userpic;
	private TextView myinfo_nickname, myinfo_rank, myinfo_integral, myinfo_fans, myinfo_attention;
	private Dialog loadingDialog;
	private LoginInfo loginInfo;
	private AttentionBroadCast attentionBroadCast;
	/**
	 * Every id here is routed to onClick and cast to LinearLayout when wired, so each must be a
	 * LinearLayout in the layout and have a matching case in onClick.
	 */
	private static final int[] ROWS = { R.id.rl_my_home, R.id.rl_my_friend, R.id.rl_my_revert, R.id.rl_my_attention,
			R.id.rl_my_fans, R.id.rl_my_collect, R.id.rl_my_game, R.id.rl_my_equip, R.id.rl_my_sponsor, R.id.rl_my_setting };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_my_information, container, false);
		// Created once per view and reused by every refresh, which shows it before the request and
		// dismisses it in both callbacks.
		loadingDialog = DialogUtils.requestDialog(getActivity());
		myinfo_userpic = (ImageView) view.findViewById(R.id.myinfo_userpic);
		myinfo_nickname = (TextView) view.findViewById(R.id.myinfo_nickname);
		myinfo_rank = (TextView) view.findViewById(R.id.myinfo_rank);
		myinfo_integral = (TextView) view.findViewById(R.id.myinfo_integral);
		myinfo_fans = (TextView) view.findViewById(R.id.myinfo_fans);
		myinfo_attention = (TextView) view.findViewById(R.id.myinfo_attention);
		// A row whose view type changes away from LinearLayout would throw ClassCastException
		// here.
		for (int id : ROWS) {
			((LinearLayout) view.findViewById(id)).setOnClickListener(this);
		}
		myinfo_userpic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 与 FriendInfoActivity 相同：把图片名原样交给图片浏览
				if (loginInfo == null || loginInfo.getPic() == null || "".equals(loginInfo.getPic())
						|| "null".equals(loginInfo.getPic())) {
					// Shown when the profile has not loaded yet, or the picture name is null,
					// empty or the literal text "null".
					ToastUtils.show(getActivity(), "您还没有设置头像哦");
				} else {
					Intent intent = new Intent(getActivity(), ImagePagerActivity.class);
					// A one-element array gives a single page; ImagePagerActivity builds the full
					// URL itself from the root URL plus "message/".
					intent.putExtra("image_urls", new String[] { loginInfo.getPic() });
					intent.putExtra("image_index", 0);
					startActivity(intent);
				}
			}
		});
		attentionBroadCast = new AttentionBroadCast();
		// Registered on the host activity, so the same instance must be passed to
		// unregisterReceiver when the view goes away.
		getActivity().registerReceiver(attentionBroadCast, new IntentFilter("attention"));
		showLoginInfo();
		return view;
	}

	@Override
	public void onDestroyView() {
		// Each recreated view registers a fresh receiver, so unregistering here keeps at most one
		// receiver per view.
		getActivity().unregisterReceiver(attentionBroadCast);
		super.onDestroyView();
	}

	/**
	 * The stored "username" preference is used as the phone number in the profile request and in
	 * every extra passed on.
	 */
	private String phonenum() {
		return PreferencesUtils.getString(getActivity(), "username");
	}

	/**
	 * 显示个人信息
	 */
	private void showLoginInfo() {
		loadingDialog.show();
		RequestParams params = new RequestParams();
		params.put("phonenum", phonenum());
		TwitterRestClient.get("/user/users!getUsersInfo.action", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				loadingDialog.dismiss();
				// The response can arrive after the fragment is detached; without this return the
				// toast below would get a null context.
				if (getActivity() == null) return;
				try {
					// Only a result of "0" updates the header; any other value shows the server's
					// message and leaves the previous loginInfo in place.
					if (JSONUtils.getResult(response).equals("0")) {
						loginInfo = JSONUtils.getLoginInfo(response);
						myinfo_nickname.setText(loginInfo.getNickname());
						myinfo_rank.setText(loginInfo.getLevelname());
						myinfo_integral.setText("积分:" + loginInfo.getIntegral());
						myinfo_fans.setText("粉丝:" + loginInfo.getFansCount());
						myinfo_attention.setText("关注:" + loginInfo.getAttentionCount());
						// Same null, empty and "null" check as the avatar click; otherwise the
						// default picture replaces any avatar shown earlier.
						if (!"".equals(loginInfo.getPic()) && !"null".equals(loginInfo.getPic()) && loginInfo.getPic() != null) {
							// The URL is the root URL, then "message/", then the picture name,
							// e.g. name "a.jpg" gives root + "message/a.jpg".
							ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(
									TwitterRestClient.getRootUrl() + "message/" + loginInfo.getPic(), myinfo_userpic, true);
						} else {
							myinfo_userpic.setImageResource(R.drawable.userpic_register);
						}
					} else {
						ToastUtils.show(getActivity(), JSONUtils.getResultMsg(response));
					}
				} catch (Exception e) {
					// Parse errors are only logged; the dialog is already dismissed above.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				// A network failure only closes the dialog; no message is shown and loginInfo
				// keeps its last value.
				loadingDialog.dismiss();
			}
		});
	}

	/**
	 * 点击条目跳转到对应页面，附带与 FriendInfoActivity 相同的参数（自己的资料：index 0，昵称"我"）
	 */
	@Override
	public void onClick(View v) {
		// The switch picks the target class and row-specific extras; all rows except settings then
		// fall through to the shared extras below.
		Intent i = new Intent();
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.rl_my_home:
			i.setClass(getActivity(), MyHomeActivity.class);
			break;
		case R.id.rl_my_friend:
			i.setClass(getActivity(), MyFriendActivity.class);
			// The same MyFriendActivity serves three rows, told apart by "friend": 0 for the
			// friend row, 1 for the attention row, 2 for the fans row.
			i.putExtra("friend", 0);
			break;
		case R.id.rl_my_revert:
			i.setClass(getActivity(), MyReplyActivity.class);
			break;
		case R.id.rl_my_attention:
			i.setClass(getActivity(), MyFriendActivity.class);
			i.putExtra("friend", 1);
			break;
		case R.id.rl_my_fans:
			i.setClass(getActivity(), MyFriendActivity.class);
			i.putExtra("friend", 2);
			break;
		case R.id.rl_my_collect:
			i.setClass(getActivity(), MyFavoriteActivity.class);
			break;
		case R.id.rl_my_game:
			i.setClass(getActivity(), MyGamesActivity.class);
			break;
		case R.id.rl_my_equip:
			i.setClass(getActivity(), MyEquipActivity.class);
			break;
		case R.id.rl_my_sponsor:
			i.setClass(getActivity(), MySponsorActivity.class);
			break;
		case R.id.rl_my_setting:
			// 设置页读取 "info"（LoginInfo）和 "username"
			i.setClass(getActivity(), MySetupActivity.class);
			// If no profile fetch has succeeded yet, loginInfo is still null and is passed as
			// null.
			bundle.putSerializable("info", loginInfo);
			i.putExtras(bundle);
			i.putExtra("username", phonenum());
			startActivity(i);
			// Returning here keeps settings from also getting the shared "postInfo", "index",
			// "nickname" and "phonenum" extras.
			return;
		}
		// Every other id in ROWS has a case above, so a target class is always set by the time
		// this point is reached.
		bundle.putSerializable("postInfo", loginInfo);
		i.putExtras(bundle);
		i.putExtra("index", 0);
		i.putExtra("nickname", "我");
		i.putExtra("phonenum", phonenum());
		startActivity(i);
	}

	/** MainActivity 显示本页时发出，重新读取资料（关注数、粉丝数等可能已变） */
	public class AttentionBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Refreshes only for the "attention" action and only once the layout exists.
			if ("attention".equals(intent.getAction()) && view != null) {
				showLoginInfo();
			}
		}
	}
}
