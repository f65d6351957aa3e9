/*
 * Lists the games linked to one phone number, one page of Constants.SIZE at a time. The number
 * comes from the "phonenum" argument, or else from the stored "username". getPostInfo sends pageNo
 * with userState 1; a success with result "0" passes listAll to the parser, keeps the returned
 * list and rebinds it, then advances pageNo. Pull-down resets pageNo and listAll before loading,
 * while pull-up keeps both so the next page is requested. The listeners, callbacks and getPostInfo
 * all share pageNo, listAll and isRefresh.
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

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raltabex.adapter.GameInfoAdapter;
import com.raltabex.bean.Constants;
import com.raltabex.iFishMania.EventDetailActivity;
import com.raltabex.iFishMania.R;
import com.raltabex.net.TwitterRestClient;
import com.raltabex.utils.DialogUtils;
import com.raltabex.utils.JSONUtils;
import com.raltabex.utils.PreferencesUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class MyGamesFragment extends Fragment{
	
	private PullToRefreshListView pullToRefreshListView;
	private int state;
	/**
	 * Always 1 here; it is only forwarded to the detail screen with each click.
	 */
	private int kind;
	private View view;
	private Dialog loadingDialog;
	
	private boolean isRefresh = false;
	private boolean isPage = false;// 是否加载多页
	/**
	 * Next page to request. Example: the first load asks for 1 and leaves 2; a pull-up asks for 2
	 * and leaves 3; a pull-down sets it back to 1.
	 */
	private int pageNo = 1;	
	
	GameInfoAdapter adapter;
	private String phonenum;
	
	
	List<Object> listAll = new ArrayList<Object>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		view = inflater.inflate(R.layout.fragment_mygames, null);
		
		loadingDialog = DialogUtils.requestDialog(getActivity());
		
		pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.mygame_lv);
		state = getArguments().getInt("state");
		kind = 1;
		phonenum = getArguments().getString("phonenum");
		if(phonenum == null){
			phonenum = PreferencesUtils.getString(getActivity(), "username");
		}
		
		getPostInfo(state);
		
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				isRefresh = true;
				pageNo=1;
				// A fresh list stops page 1 from being added after the items already shown.
				listAll = new ArrayList<Object>();
				getPostInfo(state);

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Keeps pageNo and listAll, so the request asks for the next page and it is
				// appended.
				isRefresh = true;
				
				getPostInfo(state);
			}
		});
		
		return view;
	}
	
	
	private void getPostInfo(final int state){
		
		// Shown for every request, pulls included; each callback dismisses it.
		loadingDialog.show();
		
		RequestParams params = new RequestParams();
		params.put("userState", 1);
		params.put("state", state);
		params.put("size", Constants.SIZE);
		params.put("phonenum", phonenum);
		params.put("pageNo", pageNo);
		
		TwitterRestClient.get("/game/game-info!getGameInfo.action", params, new JsonHttpResponseHandler()  {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				loadingDialog.dismiss();
				pullToRefreshListView.onRefreshComplete();
				// pageNo is left as it was, so the next pull-up asks for the same page again.
				isRefresh = false;
				
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
			}

			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				loadingDialog.dismiss();
				
				
				try {
					
					if(JSONUtils.getResult(response).equals("0")){
						
						listAll = JSONUtils.getGameInfo(response, listAll);
						
						setListView(listAll);
						
					}
				
				
					if(isRefresh || isPage){
						
						// 下拉刷新后数据完成
						pullToRefreshListView.onRefreshComplete();
						
						isRefresh = false;
					}
					
					// Page 1 binds a new adapter to listAll; later pages notify the current
					// adapter so the ListView redraws.
					if(pageNo == 1){
						setListView(listAll);
						
					}else{
						adapter.notifyDataSetChanged();
					}
					
					// Advanced on any success that does not throw, even when the result is not
					// "0".
					pageNo++;
					
					
					
				} catch (Exception e) {
					e.printStackTrace();
					loadingDialog.dismiss();
					
				}
			}

		});
	}
	
	
	private void setListView(final List<Object> list){
		adapter = new GameInfoAdapter(getActivity(), list);
		pullToRefreshListView.setAdapter(adapter);
		pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Intent i = new Intent(getActivity(), EventDetailActivity.class);
				Bundle bundle = new Bundle();
				
				// state and kind go with the item so the detail screen gets the same filter;
				// position minus 1 skips the row before the data.
				bundle.putInt("state", state);
				bundle.putInt("kind", kind);
				bundle.putSerializable("info", (Serializable) list.get(position - 1));
				
				i.putExtras(bundle);
				startActivity(i);

			}
			
		});

	}
}
