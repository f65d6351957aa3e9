/*
 * Lists one phone number's games with userState 1, a page at a time, and opens MyActActivity for
 * the tapped one. Only states 0 and 2 load when the view is created; changePager loads when
 * nothing is held yet, and onResume reloads every time. Each success empties listAll before
 * parsing the answer into it, so it holds only the latest page. onResume also copies edited fields
 * from the hosting activity's intent onto the item last tapped, which it finds through
 * gamePosition.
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
import com.raltabex.bean.GameInfo;
import com.raltabex.iFishMania.MyActActivity;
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

public class MyGamesListFragment extends Fragment{
	private PullToRefreshListView pullToRefreshListView;
	private int state;
	private View view;
	private Dialog loadingDialog;
	private String phonenum;
	
	private boolean isRefresh = false;
	/**
	 * Page to request. Pull-up raises it before sending, pull-down resets it to 1, and neither a
	 * success nor a failure changes it: after two pull-ups from the start it is 3.
	 */
	private int pageNo = 1;	
	
	GamedetailInfoAdapter adapter;
	List<Object> listAll = new ArrayList<Object>();
	/**
	 * Index in listAll of the last tapped item, read by onResume to patch that entry.
	 */
	private int gamePosition;
	private String type;
	private int kind;
	
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container,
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
		
		// getPostInfo does not show the dialog itself, so callers that want it shown do so first,
		// as here and in changePager.
		if(state == 0 || state ==2){
			loadingDialog.show();
			getPostInfo(state);
		}
		
		
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				isRefresh = true;
				pageNo=1;
				listAll = new ArrayList<Object>();
				getPostInfo(state);

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				isRefresh = true;
				pageNo ++;
				getPostInfo(state);
			}
		});
		
		return view;
	}
	
	
	/**
	 * Loads only while listAll is null or empty, so calling it again after data has arrived sends
	 * nothing.
	 */
	public void changePager() {

		if(listAll==null || listAll.size()==0){
			loadingDialog.show();
			getPostInfo(state);
		}

	}
	
	
	
	
	private void getPostInfo(final int state){
			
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
				// The pull indicator is ended on failure, but pageNo keeps any increment from a
				// pull-up.
				pullToRefreshListView.onRefreshComplete();
				
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
			}

			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				loadingDialog.dismiss();
				// Called on every answer, whether or not a pull started the request.
				pullToRefreshListView.onRefreshComplete();
				
				try {
					
					if(JSONUtils.getResult(response).equals("0")){
						// Emptied before being handed to the parser, so earlier pages are dropped
						// from it.
						listAll.clear();
						listAll = JSONUtils.getGameInfo(response, listAll);
						
						// Page 1 binds a new adapter; later pages only notify the adapter bound
						// earlier.
						if(pageNo == 1){
							setListView(listAll);
						}else{
							adapter.notifyDataSetChanged();
						}
						
						
					}
				
				} catch (Exception e) {
					e.printStackTrace();
					loadingDialog.dismiss();
					
				}
			}

		});
	}
	
	private void setListView(final List<Object> list){
		adapter = new GamedetailInfoAdapter(getActivity(), list);
		pullToRefreshListView.setAdapter(adapter);
		pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Intent i = new Intent(getActivity(), MyActActivity.class);
				Bundle bundle = new Bundle();
				
				gamePosition = position - 1;
				bundle.putSerializable("info", (Serializable) list.get(position -1));
				bundle.putInt("state", state);
				bundle.putString("phonenum", phonenum);
				// Unlike gamePosition, this is the raw click position, one above the list index.
				bundle.putInt("position", position);
				bundle.putInt("kind", 1);
				i.putExtras(bundle);
				startActivity(i);

			}
			
		});

	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Refetches with the current pageNo on every resume, without the loading dialog.
		getPostInfo(state);
		
		
		// The request above is asynchronous, so this patch applies to the list held now, and the
		// answer later replaces listAll. It needs a non-null "gameInfo" in the bundle and listAll
		// elements that are GameInfo; gamePosition is 0 if no item was tapped.
		Bundle bundle = getActivity().getIntent().getBundleExtra("info");
		if(bundle!=null){
			GameInfo gameInfo = (GameInfo) bundle.getSerializable("gameInfo");
			if(listAll !=null && listAll.size()>0){
				GameInfo newGameinfo = (GameInfo) listAll.get(gamePosition);
				newGameinfo.setTitle(gameInfo.getTitle());
				newGameinfo.setStartTime(gameInfo.getStartTime());
				newGameinfo.setEndTime(gameInfo.getEndTime());
				newGameinfo.setUsername(gameInfo.getUsername());
				newGameinfo.setLocation(gameInfo.getLocation());
				newGameinfo.setContent(gameInfo.getContent());
				newGameinfo.setLevel(gameInfo.getLevel());
				
				listAll.set(gamePosition, newGameinfo);
				
				adapter.notifyDataSetChanged();
			}
		}
		
	}

	
}
