/*
 * Shows a paged, pull-to-refresh list of posts that the server returns for the logged-in user's
 * phone number. getPostsInfo sends one request for the current pageNo. Its success handler hands
 * the list field to JSONUtils.getInvitation and keeps the list that comes back. On page 1 it
 * builds a new adapter through setListView; on later pages it only notifies the adapter. Pull-down
 * starts over from page 1 with a new list, and pull-up asks for the next page. onResume copies
 * comment and praise counts from the shared FishMethodHander.commentPostInfo into the matching
 * row.
 */
package com.raltabex.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raltabex.adapter.InvitationAdapter;
import com.raltabex.bean.Constants;
import com.raltabex.bean.FishMethodHander;
import com.raltabex.bean.PostInfo;
import com.raltabex.iFishMania.InvitationInfoActivity;
import com.raltabex.iFishMania.R;
import com.raltabex.net.TwitterRestClient;
import com.raltabex.utils.DialogUtils;
import com.raltabex.utils.JSONUtils;
import com.raltabex.utils.NetUtils;
import com.raltabex.utils.PreferencesUtils;
import com.raltabex.utils.ToastUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tencent.tauth.Tencent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class AttentionFragment extends Fragment {
	PullToRefreshListView lv_invitation;
	InvitationAdapter adapter;
	Tencent mTencent;
	private Dialog loadingDialog;
	private View view;
	private TextView attention_isEmpty;
	/**
	 * Set by both pull callbacks so that the success handler stops the pull indicator, then
	 * cleared there.
	 */
	private boolean isRefresh=false;
	private boolean isPage=false;
	/**
	 * Next page to request. It starts at 1, goes up by one only after a successful non-empty page,
	 * and pull-down resets it to 1.
	 */
	private int pageNo=1;
	/**
	 * Rows are held as Object, but onResume and the click handler cast each one to PostInfo.
	 */
	List<Object> list = new ArrayList<Object>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_attention, container, false);
		lv_invitation = (PullToRefreshListView)view.findViewById(R.id.lv_invitation);
		attention_isEmpty=(TextView) view.findViewById(R.id.attention_isEmpty);
		loadingDialog = DialogUtils.requestDialog(getActivity());
		mTencent=Tencent.createInstance("YOUR_QQ_APP_ID", getActivity());
		
		getPostsInfo("全部");
		
		lv_invitation.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				isRefresh=true;
				// 下拉从第一页重新加载
				pageNo=1;
				// A fresh list together with pageNo 1 makes the next success rebuild the adapter
				// rather than add to the old rows.
				list=new ArrayList<Object>();
				getPostsInfo("全部");	
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				isRefresh=true;
				getPostsInfo("全部");
			}
			
		});
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		PostInfo pi;
		// commentPostInfo is a static hand-off. It is cleared only when a row with the same id is
		// found, so the update is applied once, and it stays set if nothing matches.
		if (FishMethodHander.commentPostInfo!=null&&list!=null) {
			for (int i = 0; i < list.size(); i++) {
				pi=(PostInfo)list.get(i);
				if (pi.getId().equals(FishMethodHander.commentPostInfo.getId())) {
					pi.setCommentCount(FishMethodHander.commentPostInfo.getCommentCount());
					pi.setPostsPraise(FishMethodHander.commentPostInfo.getPostsPraise());
					pi.setPraiseCount(FishMethodHander.commentPostInfo.getPraiseCount());
					adapter.notifyDataSetChanged();
					FishMethodHander.commentPostInfo=null;
					break;
				}
			}
		}
	}

	private void getPostsInfo(String fishWayName) {
		boolean net=NetUtils.checkNetConnection(getActivity());
		// A request is sent only with a connection (Wi-Fi or mobile); otherwise the user sees just
		// a toast and a pull ends.
		if (!net) {
			ToastUtils.show(getActivity(), "网络不可用");
			lv_invitation.onRefreshComplete();
		}else {
			loadingDialog.show();
			RequestParams params=new RequestParams();
			params.put("phonenum", PreferencesUtils.getString(getActivity(), "username"));
			params.put("postType", 1);
			// The catch-all name "全部" is sent as an empty fishWayName; any other name is sent as
			// it is.
			params.put("fishWayName", fishWayName.equals("全部")?"":fishWayName);
			params.put("size", Constants.SIZE);
			params.put("pageNo", pageNo);
			
			// Copies the phone number and page size into preferences; postType is stored there as
			// 0.
			PreferencesUtils.putString(getActivity(), "phonenum", PreferencesUtils.getString(getActivity(), "username"));
			PreferencesUtils.putInt(getActivity(), "postType", 0);
			PreferencesUtils.putInt(getActivity(), "size", Constants.SIZE);
			
			TwitterRestClient.get("/posts/posts-info!getPostsInfo.action", params, new JsonHttpResponseHandler(){
				@Override
				public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
					super.onFailure(statusCode, headers, responseString, throwable);
					loadingDialog.dismiss();
					lv_invitation.onRefreshComplete();
				}
				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
					// Failures with a JSON body are sent to the string overload, so the dialog and
					// indicator are closed in one place.
					onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
				}
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					loadingDialog.dismiss();
					
					try {
						// Only a result of "0" changes the list or pageNo; any other result leaves
						// both as they are.
						if (JSONUtils.getResult(response).equals("0")) {
							list = JSONUtils.getInvitation(response, list);
							if (list.size() > 0) {
								// Example: the first load runs with pageNo 1, calls setListView,
								// and pageNo becomes 2. A pull-up then asks for page 2 and only
								// calls notifyDataSetChanged.
								if (pageNo == 1) {
									setListView(list);
								} else {
									adapter.notifyDataSetChanged();
								}
								pageNo = pageNo + 1;
								attention_isEmpty.setVisibility(View.GONE);
								lv_invitation.setVisibility(View.VISIBLE);
							} else {
								// An empty result only sets the message text; the visibility of
								// the views is not changed.
								attention_isEmpty.setText(R.string.no_attention);
							}
						}
						if (isRefresh || isPage) {
							// Stops the pull-to-refresh indicator, whatever the result.
							lv_invitation.onRefreshComplete();
							isRefresh = false;
						}
					} catch (Exception e) {
						e.printStackTrace();
						loadingDialog.dismiss();
					}
				}
			});
		}
	}
	/**
	 * Replaces the adapter and the click listener, and both are bound to the list given here.
	 * Click positions are one ahead of list indexes, so position 1 opens list.get(0).
	 */
	public void setListView(final List<Object> list) {
		adapter = new InvitationAdapter(getActivity(), list, view, 0, "全部", mTencent, "");
		lv_invitation.setAdapter(adapter);
		lv_invitation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Intent i=new Intent(getActivity(),InvitationInfoActivity.class);
				Bundle bundle=new Bundle();
				bundle.putSerializable("info", (Serializable) list.get(position-1));
				// index is 1 when the post's phonenum equals the stored username and 10 otherwise.
				// position is passed as the raw click position, not as the list index.
				if (PreferencesUtils.getString(getActivity(), "username").equals(((PostInfo)list.get(position-1)).getPhonenum())) {
					bundle.putInt("index", 1);
				}else {
					bundle.putInt("index", 10);
				}
				bundle.putInt("position", position);
				i.putExtras(bundle);
				getActivity().startActivity(i);
			}
		});
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Passes every activity result to mTencent.
		mTencent.onActivityResult(requestCode, resultCode, data);
	}
	
}
