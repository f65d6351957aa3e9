/*
 * Lists the games of one state, chosen by the "state" extra, in a pull-to-refresh list that loads
 * page by page. getInfo sends the state, the "kind" extra, pageNo and the stored username to the
 * game-info endpoint. Its handler merges each answer into listAll, then builds the adapter on page
 * 1 or refreshes it on later pages. Pulling down resets pageNo to 1 and pulling up advances it; a
 * failed or rejected answer steps pageNo back, but never below 1. Tapping a row opens
 * MyActActivity with that game, and for state 0 the result code sets the game's apply flag.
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
import com.raltabex.adapter.GamedetailInfoAdapter;
import com.raltabex.bean.Constants;
import com.raltabex.bean.GameInfo;
import com.raltabex.net.TwitterRestClient;
import com.raltabex.utils.CloseMe;
import com.raltabex.utils.DialogUtils;
import com.raltabex.utils.JSONUtils;
import com.raltabex.utils.NetUtils;
import com.raltabex.utils.PreferencesUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class GamesActivity extends Activity{
	private LinearLayout ImageView_Linearlayout_Back;
	private TextView game_title;
	private TextView game_isEmpty;
	private PullToRefreshListView listView;
	private Dialog loadingDialog;
	/**
	 * Game state from the intent, 0 when absent. It picks the title, goes out with every request
	 * and decides whether a tapped row waits for a result.
	 */
	private int state;
	GamedetailInfoAdapter adapter;
	private boolean isRefresh=false;
	private boolean isPage = false;
	private int pageNo = 1;
	/**
	 * Holds rows across pages. Each answer first drops the rows of its own page (all of them when
	 * pageNo is 1), so later pages are appended to earlier ones and a page asked again replaces
	 * itself.
	 */
	List<Object> listAll = new ArrayList<Object>();
	int listposition = 0;
	
	@Override
	protected void onResume() {
		super.onResume();
		getInfo(state);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_consult);
		CloseMe.add(this);
		initView();
		state=getIntent().getIntExtra("state", 0);
		setTitleByState();
		getInfo(state);
	}
	/**
	 * A state other than 0, 1 or 2 leaves the layout's own title text.
	 */
	private void setTitleByState() {
		switch (state) {
		case 0:
			game_title.setText(R.string.game_apply);
			
			break;

		case 1:
			game_title.setText(R.string.game_running);
			
			
			break;

		case 2:
			game_title.setText(R.string.game_finish);
			
			break;

		default:
			break;
		}
		
	}
	private void initView() {
		loadingDialog =DialogUtils.requestDialog(this);
		ImageView_Linearlayout_Back=(LinearLayout)findViewById(R.id.ImageView_Linearlayout_Back);
		game_title=(TextView)findViewById(R.id.game_title);
		game_isEmpty=(TextView)findViewById(R.id.game_isEmpty);
		listView=(PullToRefreshListView)findViewById(R.id.lv_consult);
		ImageView_Linearlayout_Back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.zoomout,R.anim.zoomin);
			}
		});
	}
	
/**
 * The parameter hides the state field. The loading dialog shown here is dismissed on each response
 * path.
 */
private void getInfo(final int state) {
		
		loadingDialog.show();
		NetUtils.CancleDialog(getApplicationContext(), loadingDialog);
		RequestParams params = new RequestParams();
		// getExtras() must be non-null here. The "kind" extra is sent as userState and is 0 when
		// absent.
		params.put("userState", getIntent().getExtras().getInt("kind"));
		params.put("state", state);
		params.put("size", Constants.SIZE);
		params.put("pageNo",pageNo);
		String phone=PreferencesUtils.getString(this, "username");
		params.put("phonenum", phone);
		TwitterRestClient.get("/game/game-info!getGameInfo.action", params,new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				
				loadingDialog.dismiss();
				try {
					if(JSONUtils.getResult(response).equals("0")){
						//清掉原来list里面这一页及以后的数据
						listAll.subList(Math.min((pageNo - 1) * 10, listAll.size()), listAll.size()).clear();
						listAll = JSONUtils.getGameInfo(response,listAll);
						listView.onRefreshComplete();
						// The empty message appears only when listAll ends up with no rows at all,
						// whichever page was asked.
						if(listAll.size()>0){
							// Page 1 builds a new adapter and sets both listeners again; later
							// pages only notify the adapter made then.
							if(pageNo==1){
							setListView(listAll);
							isRefresh=false;
							}else {
								adapter.notifyDataSetChanged();
							}
						}else {
							game_isEmpty.setVisibility(View.VISIBLE);
							game_isEmpty.setText("没有比赛信息");
						}
					} else {
						listView.onRefreshComplete();
						// Undoes the pull-up increment, so the next pull-up asks for the same page
						// again.
						if (pageNo > 1) pageNo--;
					}
				} catch (Exception e) {
					e.printStackTrace();
					loadingDialog.dismiss();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				loadingDialog.dismiss();	
				listView.onRefreshComplete();
				if (pageNo > 1) pageNo--;
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
			}
			
		});	
	}
	
	/**
	 * Every page-1 success calls this, replacing the adapter and both listeners. The refresh
	 * listener is registered only here, so pulls reach getInfo only after a page-1 answer with
	 * rows.
	 */
	private void setListView(final List<Object> list) {
		adapter = new GamedetailInfoAdapter(this, list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// The list view puts one entry ahead of the rows, so position 1 is index 0 in list
				// and listAll.
				listposition = position;
				if(state == 0){
					Intent i = new Intent(GamesActivity.this,MyActActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("info", (Serializable)list.get(position-1));
					bundle.putInt("state", state);
					bundle.putInt("kind", 0);
					i.putExtras(bundle);
					// Only state 0 waits for a result, with request code 2; states 1 and 2 open
					// the same screen without one.
					startActivityForResult(i, 2);
					overridePendingTransition(R.anim.zoomout,R.anim.zoomin);
				}else if(state == 1){
					Intent i = new Intent(GamesActivity.this,MyActActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("state", state);
					bundle.putInt("kind", 0);
					
					bundle.putSerializable("info", (Serializable)list.get(position-1));
					i.putExtras(bundle);
					GamesActivity.this.startActivity(i);
					overridePendingTransition(R.anim.zoomout,R.anim.zoomin);
				}else if(state == 2){
					Intent i = new Intent(GamesActivity.this,MyActActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("info", (Serializable)list.get(position-1));
					bundle.putInt("state", state);
					bundle.putInt("kind", 0);
					
					i.putExtras(bundle);
					GamesActivity.this.startActivity(i);
					overridePendingTransition(R.anim.zoomout,R.anim.zoomin);
				}
			}
		});
		//刷新和加载更多
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				isRefresh = true;
				pageNo = 1;
				getInfo(state);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				isRefresh=true;
				pageNo++;
				getInfo(state);
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Switches on the result code, not the request code, and marks the row last tapped.
		// onResume then runs getInfo, which clears and refills the rows of the current page.
		switch (resultCode) {
		case 0:
			((GameInfo) listAll.get(listposition-1)).setIfApply(0);
			break;
		case 1:
			((GameInfo) listAll.get(listposition-1)).setIfApply(1);
			break;
		default:
			break;
		}
	}
}
