/*
 * Switches R.id.content between a NewsFragment tab and an AttentionFragment tab and shows a badge
 * with the count of new followed posts. onCreateView registers MeReceiver, asks for the count
 * since the stored "time" preference and, when logged in, overwrites "time" with the current date.
 * Tab clicks call selection, which hides both fragments and then shows or creates the chosen one.
 * Clicks and the receiver also restyle the two labels and send broadcasts. The receiver registered
 * in onCreateView is unregistered in onDestroyView.
 */
package com.raltabex.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltabex.bean.Constants;
import com.raltabex.iFishMania.LoginActivity;
import com.raltabex.iFishMania.R;
import com.raltabex.net.TwitterRestClient;
import com.raltabex.utils.DateUtils;
import com.raltabex.utils.PreferencesUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description：鱼情Fragment
 */
public class FishConditionFragment extends Fragment {

	private static final String TAG = "FishConditionFragment";
	private TextView news, attention, attentionCount;
	private View view;
	NewsFragment fragment1;
	AttentionFragment fragment2;
	private String time;
	/**
	 * Per-instance counter that is read only in onCreateView. The first view creation hides the
	 * badge, and later ones fetch the count again.
	 */
	private int countOpenView = 0;
	private MeReceiver meReceiver;

	int type;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_fish_condition, null);
		IntentFilter filter=new IntentFilter();
		filter.addAction("FishConditionFragment");
		getActivity().registerReceiver(meReceiver = new MeReceiver(), filter);
		
		news = (TextView) view.findViewById(R.id.news);
		attention = (TextView) view.findViewById(R.id.attention);
		attentionCount = (TextView) view.findViewById(R.id.attentionCount);
		// A null or empty stored "time" skips the request; otherwise posts are counted since that
		// time.
		if (PreferencesUtils.getString(getActivity(), "time")==null||PreferencesUtils.getString(getActivity(), "time").equals("")) {
			
		}else {
			getNewPostsCount(PreferencesUtils.getString(getActivity(), "time"));
		}
		
		// In both branches "time" is then reset to now. The request above has already been given
		// the old value, so the next check counts from this moment. A reply to that request can
		// still show the badge after the first-creation branch has hidden it.
		if (PreferencesUtils.getBoolean(getActivity(), "isLogin")) {
			if (countOpenView == 0) {
				attentionCount.setVisibility(View.GONE);
				countOpenView++;
			} else {
				getNewPostsCount(PreferencesUtils.getString(getActivity(), "time"));
				countOpenView++;
			}
			PreferencesUtils.remove(getActivity(), "time");
			PreferencesUtils.putString(getActivity(), "time", DateUtils.getStringDate());
		} else {
			attentionCount.setVisibility(View.GONE);
		}

		// The view always opens on the news tab, with its label highlighted.
		selection(0);
		news.setTextColor(Constants.fish_color);
		
		
		news.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selection(0);
				news.setTextColor(Constants.fish_color);
				news.setTextSize(20);
				attention.setTextSize(17);
				attention.setTextColor(Color.WHITE);
				// Sends NSFRAGMENT and then NewsInvitation, both with no extras.
				Intent intent = new Intent();
				intent.setAction("NSFRAGMENT");
				getActivity().sendBroadcast(intent);
				Intent i = new Intent();
				i.setAction("NewsInvitation");
				getActivity().sendBroadcast(i);
			}
		});

		attention.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opening the follow tab hides the badge. When selection sends a logged-out user
				// to LoginActivity, the labels are restyled all the same.
				attentionCount.setVisibility(View.GONE);
				selection(1);
				news.setTextColor(Color.WHITE);
				attention.setTextColor(Constants.fish_color);
				attention.setTextSize(20);
				news.setTextSize(17);
			}
		});
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Paired with the registration in onCreateView, so each view holds one registration.
		getActivity().unregisterReceiver(meReceiver);
	}

	/**
	 * 选择显示Fragment
	 */
	private void selection(int i) {

		// 获取的是FragmentManager的实例（兼容库的需要获取support中的FragmentManager）
		FragmentManager fm = getActivity().getSupportFragmentManager();
		// 开始一个Fragment事务
		FragmentTransaction ft = fm.beginTransaction();
		// Hiding both fragments first means that only the chosen one is visible after the commit.
		if (fragment1 != null) {
			ft.hide(fragment1);
		}
		if (fragment2 != null) {
			ft.hide(fragment2);
		}
		switch (i) {
		case 0:
			if (fragment1 == null) {
				fragment1 = new NewsFragment();
				ft.add(R.id.content, fragment1);
			} else {
				// Re-showing news clears a stored isRefresh flag; the value is not used in any
				// other way here.
				boolean isRefresh = PreferencesUtils.getBoolean(getActivity(),"isRefresh", false);
				if (isRefresh) {
					PreferencesUtils.putBoolean(getActivity(), "isRefresh", false);
				}
				ft.show(fragment1);
			}
			break;
		case 1:
			// A user who is not logged in and has no AttentionFragment goes to LoginActivity
			// instead. Otherwise the first tap adds an AttentionFragment, which loads its first
			// page, and later taps show it again.
			if (fragment2 == null && !PreferencesUtils.getBoolean(getActivity(), "isLogin")) {
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			} else {
				if (fragment2 == null) {
					fragment2 = new AttentionFragment();
					ft.add(R.id.content, fragment2);
				}
				ft.show(fragment2);
			}
			break;
		}
		// Unlike commit, commitAllowingStateLoss does not throw if the activity has already saved
		// its state, for example when called from the receiver. The change may then be lost on
		// restore.
		ft.commitAllowingStateLoss();
	}

	/**
	 * 获取帖子和关注帖子的更新数量
	 */
	public void getNewPostsCount(String updateTime) {

		RequestParams params = new RequestParams();
		params.put("updateTime", updateTime);
		params.put("phonenum", PreferencesUtils.getString(getActivity(), "username"));
		TwitterRestClient.post("/posts/posts-info!getNewPostsCount.action", params,new JsonHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					String newAttentionCount = response.getString("newAttentionCount");
					// "0" hides the badge; any other value, such as "3", is shown as the text.
					if (newAttentionCount.equals("0")) {
						attentionCount.setVisibility(View.GONE);
					} else {
						attentionCount.setVisibility(View.VISIBLE);
						attentionCount.setText(newAttentionCount);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}
	
	public class MeReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// Handles only the "FishConditionFragment" action: it refetches the count with the
			// stored time, returns to the news tab, and forwards createTime unchanged in an
			// NSFRAGMENT broadcast.
			if ("FishConditionFragment".equals(intent.getAction())&&intent!=null){
				String createTime=intent.getStringExtra("createTime");
				getNewPostsCount(PreferencesUtils.getString(getActivity(), "time"));
				selection(0);
				news.setTextColor(Constants.fish_color);
				news.setTextSize(20);
				attention.setTextSize(17);
				attention.setTextColor(Color.WHITE);
				Intent intet = new Intent();
				intet.setAction("NSFRAGMENT");
				intet.putExtra("createTime",createTime);
				getActivity().sendBroadcast(intet);
			}
		}
		
	}
}
