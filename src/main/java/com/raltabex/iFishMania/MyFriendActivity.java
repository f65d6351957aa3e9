/*
 * Shows a paged, pull-to-refresh list of one user's friends, follows or fans, chosen by the friend
 * extra (0, 1 or 2). The user is the phonenum extra or, without it, the signed-in user.
 * getFriendList sends pageNo and the type. Page 1 builds a new MyFriendAdapter through
 * setListView, and later pages append to that adapter's list. Pull-down returns to page 1, pull-up
 * asks for the next page, and tapping a row opens FriendInfoActivity for that person.
 */
package com.raltabex.iFishMania;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raltabex.adapter.MyFriendAdapter;
import com.raltabex.bean.Constants;
import com.raltabex.bean.MyFriend;
import com.raltabex.net.TwitterRestClient;
import com.raltabex.utils.CloseMe;
import com.raltabex.utils.DialogUtils;
import com.raltabex.utils.JSONUtils;
import com.raltabex.utils.PreferencesUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class MyFriendActivity extends Activity {

	/**
	 * Reassigned to each newly received page, so it holds only the latest page, not everything
	 * shown.
	 */
	private List<MyFriend> list;
	private PullToRefreshListView lv_friend_list;
	private int pageNo = 1;
	private boolean isRefresh = false;
	private Dialog loadingDialog;
	MyFriendAdapter myFriendAdapter = null;
	private String nickname, phonenum;
	/**
	 * Sent as the request type and used to pick the title: 0 friends, 1 follows, 2 fans. It
	 * defaults to 0 when the extra is absent.
	 */
	private int friendType;
	private LinearLayout ImageView_Linearlayout_Back;
	private TextView tv_friend_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myfriend);
		loadingDialog = DialogUtils.requestDialog(this);
		CloseMe.add(this);
		tv_friend_title = (TextView) findViewById(R.id.tv_friend_title);
		friendType = getIntent().getIntExtra("friend", 0);

		if (getIntent().getStringExtra("phonenum") != null) {
			phonenum = getIntent().getStringExtra("phonenum");// 好友或关注或粉丝的手机位号
		} else {
			phonenum = PreferencesUtils.getString(this, "username");// 手机位号
		}

		if (getIntent().getStringExtra("nickname") != null && !getIntent().getStringExtra("nickname").equals("null") && !getIntent().getStringExtra("nickname").equals("")) {
			nickname = getIntent().getStringExtra("nickname");
		}

		// Reads nickname, so it must run after the nickname lookup above. Without a nickname (a user
		// who never set one) the layout's title stays, as on the sibling list screens.
		if (nickname != null)
			setCurrentTitle(friendType);

		ImageView_Linearlayout_Back = (LinearLayout) findViewById(R.id.ImageView_Linearlayout_Back);

		ImageView_Linearlayout_Back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				findViewById(R.id.textView_Title_Left).setVisibility(
						View.GONE);
				overridePendingTransition(R.anim.zoomout, R.anim.zoomin);
			}
		});
		lv_friend_list = (PullToRefreshListView) findViewById(R.id.lv_friend_list);
		getFriendList(friendType);
	}

	/**
	 * 设置当前标题内容
	 * 
	 * @param type
	 */
	private void setCurrentTitle(int type) {
		// Appends a suffix for the type to the nickname. Any type outside 0 to 2 leaves the title
		// unchanged.
		switch (type) {
		case 0:// 好友
			if (nickname.equals("我")) {
				tv_friend_title.setText(nickname + "的好友");
			} else {
				tv_friend_title.setText(nickname + "的好友");
			}
			break;
		case 1:// 关注
			if (nickname.equals("我")) {
				tv_friend_title.setText(nickname + "的关注");
			} else {
				tv_friend_title.setText(nickname + "的关注");
			}
			break;
		case 2:// 粉丝
			if (nickname.equals("我")) {
				tv_friend_title.setText(nickname + "的粉丝");
			} else {
				tv_friend_title.setText(nickname + "的粉丝");
			}
			break;
		}
	}

	/**
	 * Requests page pageNo of the given type. On result "0" the page is parsed: page 1 rebuilds
	 * the adapter, and later pages append to myFriendAdapter.list and notify it.
	 */
	private void getFriendList(int type) {

		loadingDialog.show();
		RequestParams params = new RequestParams();
		params.put("phonenum", phonenum);
		params.put("size", Constants.SIZE);
		params.put("pageNo", pageNo);
		params.put("type", type);

		TwitterRestClient.get("/user/attention!getAttentionByType.action", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				loadingDialog.dismiss();
				try {
					if (JSONUtils.getResult(response).equals("0")) {
						list = JSONUtils.getMyFriend(response);
						lv_friend_list.onRefreshComplete();
						if (pageNo == 1) {
							setListView(list);// 设置刷新时的list
						} else {
							// Appending needs the adapter built for page 1. Pages above 1 come
							// only from pull-up, and that listener is installed only by
							// setListView, so the adapter already exists here.
							myFriendAdapter.list.addAll(list);
							myFriendAdapter.notifyDataSetChanged();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					loadingDialog.dismiss();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				loadingDialog.dismiss();
				// For example, a pull-up from page 2 to 3 that fails sets pageNo back to 2, so the
				// next pull-up requests 3 again.
				lv_friend_list.onRefreshComplete();
				// The page that failed is asked for again by the next pull-up.
				if (pageNo > 1) pageNo--;
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// The JSON failure overload forwards to the string one, so cleanup and the page
				// step-back live in one place.
				onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
			}
		});

	}

	private void setListView(final List<MyFriend> list) {
		myFriendAdapter = new MyFriendAdapter(getApplicationContext(), list);
		lv_friend_list.setAdapter(myFriendAdapter);

		lv_friend_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent i = new Intent(MyFriendActivity.this, FriendInfoActivity.class);
				// position - 1 skips the pull-to-refresh header row. index is 0 when the tapped
				// row is the signed-in user and 10 otherwise.
				i.putExtra("phonenum", list.get(position - 1).getPhonenum());
				if (list.get(position-1).getPhonenum().equals(PreferencesUtils.getString(getApplicationContext(), "username")))
					i.putExtra("index", 0);
				  else
					i.putExtra("index", 10);
				
				
				startActivity(i);
				overridePendingTransition(R.anim.zoomout, R.anim.zoomin);
			}
		});

		lv_friend_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				isRefresh = true;
				// Only pageNo is reset here. The reply for page 1 builds a new adapter, which
				// drops the earlier pages from the list.
				pageNo = 1;
				getFriendList(friendType);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				isRefresh = true;
				pageNo++;
				getFriendList(friendType);
			}
		});
	}
}
