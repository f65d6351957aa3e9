/*
 * Shows one page of games for the "state" argument as a pull-to-refresh list. onCreateView reads
 * the argument and calls getInfo, which sends a GET to the game-info action with userState 0 and
 * pageNo 1. A success with result "0" hands the parsed list to setListView. setListView installs a
 * new adapter, an item click handler that opens EventDetailActivity with the tapped entry, and the
 * pull listeners. Those listeners call getInfo again with the same arguments, so either pull
 * direction reloads the first page.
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
import com.raltabex.adapter.GamedetailInfoAdapter;
import com.raltabex.bean.Constants;
import com.raltabex.iFishMania.EventDetailActivity;
import com.raltabex.iFishMania.R;
import com.raltabex.net.TwitterRestClient;
import com.raltabex.utils.DialogUtils;
import com.raltabex.utils.JSONUtils;
import com.raltabex.utils.NetUtils;
import com.raltabex.utils.ToastUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class GamesFragment extends Fragment{
	
	private View view;
	private int state;
	private PullToRefreshListView listView;
	GamedetailInfoAdapter adapter;
	private Dialog loadingDialog;
	
	/**
	 * Set by either pull listener so the success handler knows to end the pull indicator; it is
	 * reset there once that is done.
	 */
	private boolean isRefresh = false;
	private boolean isPage = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		view = inflater.inflate(R.layout.fragment_consult, container,false);
		
		loadingDialog = DialogUtils.requestDialog(getActivity());
		
		listView = (PullToRefreshListView) view.findViewById(R.id.lv_consult);
		
		// getArguments() must not be null here; a bundle without "state" yields 0.
		state = getArguments().getInt("state");
		
		getInfo(state);
		
		return view;
	}


	private void getInfo(final int state) {
		// Without a connection a toast is shown, but the request below is still sent.
		boolean net = NetUtils.checkNetConnection(getActivity());
		
		if (!net) {
			ToastUtils.show(getActivity(), "网络不可用");
		} 
		// Every callback dismisses this dialog, including the exception branch in onSuccess.
		loadingDialog.show();
		RequestParams params = new RequestParams();
		params.put("userState", 0);
		params.put("state", state);
		params.put("size", Constants.SIZE);
		// The page is fixed at 1, so every load, pull-up included, fetches the same first
		// Constants.SIZE entries.
		params.put("pageNo", 1);
		
		TwitterRestClient.get("/game/game-info!getGameInfo.action", params, new JsonHttpResponseHandler() {
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				loadingDialog.dismiss();
				listView.onRefreshComplete();

			}

			// Passes JSON error bodies to the overload above as text; a null body becomes the
			// string "null".
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
			}

			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				loadingDialog.dismiss();
				try {
					
					if(JSONUtils.getResult(response).equals("0")){
						// A new list is parsed on each success, so the shown items are replaced,
						// not appended.
						setListView(JSONUtils.getGameInfo(response, new ArrayList<Object>()));

						if(isRefresh || isPage){
							
							listView.onRefreshComplete();
							isRefresh = false;
						}
					}
					
					
					
				} catch (Exception e) {
					e.printStackTrace();
					loadingDialog.dismiss();
					
				}
			}

		});
	}
	
	
	/**
	 * Runs after each successful load, so the adapter and both listeners are rebuilt every time.
	 */
	private void setListView(final List<Object> list){
		adapter = new GamedetailInfoAdapter(getActivity(), list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Intent i = new Intent(getActivity(), EventDetailActivity.class);
				Bundle bundle = new Bundle();
				
				// Click positions count one row before the data, so position 1 maps to list index
				// 0; each element must be Serializable or the cast throws.
				bundle.putSerializable("info", (Serializable) list.get(position - 1));
				
				i.putExtras(bundle);
				startActivity(i);

			}
			
		});
		
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				isRefresh = true;

				getInfo(state);

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				isRefresh = true;

				getInfo(state);
			}
		});
	}
	
}
