/*
 * Lists, page by page, the posts collected by one user in a pull-to-refresh list. The user is the
 * phonenum extra when given, otherwise the signed-in user from preferences. getPostInfo requests
 * the page in pageNo with getType 2. Pull-down resets to page 1 with a fresh list, and pull-up
 * moves to the next page. Tapping a post opens InvitationInfoActivity with that post.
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
import com.raltabex.adapter.InvitationAdapter;
import com.raltabex.bean.Constants;
import com.raltabex.bean.PostInfo;
import com.raltabex.net.TwitterRestClient;
import com.raltabex.utils.CloseMe;
import com.raltabex.utils.DialogUtils;
import com.raltabex.utils.JSONUtils;
import com.raltabex.utils.NetUtils;
import com.raltabex.utils.PreferencesUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tencent.tauth.Tencent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class MyFavoriteActivity extends Activity implements View.OnClickListener {

	private LinearLayout ImageView_Linearlayout_Back;
	private PullToRefreshListView pullToRefreshListView;
	/**
	 * The 1-based page requested next. The refresh listener steps it, and it is stepped back when
	 * a later page fails.
	 */
	private int pageNo = 1;
	InvitationAdapter adapter;
	/**
	 * Posts gathered across the loaded pages. Pull-down replaces it with a fresh list, so page 1
	 * starts empty.
	 */
	List<Object> listAll = new ArrayList<Object>();
	private Dialog loadingDialog;
	private String nickname;
	private boolean isRefresh = false;
	private TextView tv_my_collect;
	private String phonenum;
	private Tencent mTencent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favorite);
		CloseMe.add(this);
		mTencent = Tencent.createInstance("YOUR_TENCENT_APP_ID", this);
		loadingDialog = DialogUtils.requestDialog(MyFavoriteActivity.this);
		ImageView_Linearlayout_Back = (LinearLayout) findViewById(R.id.ImageView_Linearlayout_Back);
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.myfavourite_lv);
		tv_my_collect = (TextView) findViewById(R.id.tv_my_collect);
		// The nickname extra is ignored when absent, empty or the literal text "null", so the
		// layout's default title stays.
		if (getIntent().getStringExtra("nickname") != null && !getIntent().getStringExtra("nickname").equals("null") && !getIntent().getStringExtra("nickname").equals("")) {
			nickname = getIntent().getStringExtra("nickname");
			tv_my_collect.setText(nickname + "的收藏");
		}
		ImageView_Linearlayout_Back.setOnClickListener(this);

		if (getIntent().getStringExtra("phonenum") != null) {
			phonenum = getIntent().getStringExtra("phonenum");// 好友或关注或粉丝的手机位号
		} else {
			phonenum = PreferencesUtils.getString(MyFavoriteActivity.this, "username");// 手机位号
		}

		getPostInfo();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ImageView_Linearlayout_Back:
				finish();
				findViewById(R.id.textView_Title_Left).setVisibility(View.GONE);
				overridePendingTransition(R.anim.zoomout, R.anim.zoomin);
				break;
		}
	}

	private void getPostInfo() {
		loadingDialog.show();
		NetUtils.CancleDialog(getApplicationContext(), loadingDialog);
		RequestParams params = new RequestParams();
		params.put("pageNo", pageNo);
		params.put("size", Constants.SIZE);
		params.put("phonenum", phonenum);
		params.put("getType", 2);
		TwitterRestClient.get("/posts/posts-info!getPostsInfoByType.action", params, new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				loadingDialog.dismiss();
				pullToRefreshListView.onRefreshComplete();
				// The page that failed is asked for again by the next pull-up.
				if (pageNo > 1) pageNo--;
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				loadingDialog.dismiss();
				pullToRefreshListView.onRefreshComplete();
				try {
					if (JSONUtils.getResult(response).equals("0")) {
						// JSONUtils.getInvitation merges the parsed page, and its returned list
						// becomes listAll. Page 1 builds a new adapter on that list. Later pages
						// only notify the existing adapter, so they depend on it already holding
						// the list the merge wrote into.
						listAll = JSONUtils.getInvitation(response, listAll);
						if (pageNo == 1) {
							setListView(listAll);
						} else {
							adapter.notifyDataSetChanged();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Binds a new InvitationAdapter on list and installs the click and refresh listeners. It runs
	 * each time page 1 loads, replacing the previous adapter and listeners.
	 */
	private void setListView(final List<Object> list) {
		adapter = new InvitationAdapter(this, list, findViewById(R.id.container), 0, "全部", mTencent, "");
		pullToRefreshListView.setAdapter(adapter);
		pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent i = new Intent(MyFavoriteActivity.this, InvitationInfoActivity.class);
				Bundle bundle = new Bundle();
				// The pull-to-refresh header takes position 0, so the tapped post is at position -
				// 1. The entry must be a PostInfo for the cast on the next line. index is 0 for
				// the signed-in user's own post and 10 otherwise.
				bundle.putSerializable("info", (Serializable) list.get(position - 1));
				if (((PostInfo) list.get(position - 1)).getPhonenum().equals(PreferencesUtils.getString(getApplicationContext(), "username")))
					bundle.putInt("index", 0);
				else
					bundle.putInt("index", 10);
				i.putExtras(bundle);
				startActivity(i);
			}
		});
		// 设置刷新
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				isRefresh = true;
				pageNo = 1;
				listAll = new ArrayList<Object>();
				getPostInfo();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				isRefresh = true;
				// Pull-up only advances the page. If that request fails, the failure handler
				// undoes the step, e.g. a failed move from 2 to 3 returns to 2, so the next
				// pull-up asks for 3 again.
				pageNo++;
				getPostInfo();
			}
		});
	}
}
