/*
 * Lists the posts for one game and one phone number, loaded page by page from the request path in
 * the "kindType" extra. getPostInfo sends the game id, phone number and pageNo. Only the
 * posts-by-game path changes the list view: a first page with rows builds an InvitationAdapter,
 * and other results are added to it. Pull-down resets pageNo to 1 and pull-up advances it;
 * failures step it back, but never below 1. Tapping a row opens InvitationInfoActivity with that
 * post and index 3.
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
import com.raltabex.bean.GameInfo;
import com.raltabex.bean.PostInfo;
import com.raltabex.net.TwitterRestClient;
import com.raltabex.utils.DialogUtils;
import com.raltabex.utils.JSONUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class JoinPostActivity extends Activity {

	private InvitationAdapter inAdapter = null;
	private List<Object> noticelist = null;
	private PullToRefreshListView myPostListVw;
	private int pageNo = 1;
	private LinearLayout detail_list_page;
	private boolean isRefresh = false; // 是否刷新帖子
	private Dialog loadingDialog;
	private String kindType;	// 帖子类型
	private String phonenum;
	/**
	 * Read in init and sent as gameId with each request.
	 */
	private String gameId;
	
	private GameInfo gameInfo;
	
	private TextView tv_listDetailTitle;
	private TextView tv_create_game_listdetail;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_under_list);
		// init must run first: it reads kindType, phonenum and gameId, which the pull listeners
		// and the first request use.
		init();
		tv_listDetailTitle.setText("参赛钓贴");
		tv_create_game_listdetail.setVisibility(View.GONE);
		
		findViewById(R.id.ImageView_Linearlayout_Back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				finish();
				findViewById(R.id.textView_Title_Left).setVisibility(View.GONE);
				overridePendingTransition(R.anim.zoomout,R.anim.zoomin);
			}
		});
		
		// 下拉刷新和上拉加载，第三方
		myPostListVw.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			// Pull listeners are set before any data arrives, so pulls work even after an empty
			// first page. A pull-down whose page 1 has rows builds a new adapter, dropping the
			// earlier rows.
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				isRefresh = true;
				pageNo = 1;
				// Replacing the field leaves the adapter's list alone; the response overwrites the
				// field again.
				noticelist = new ArrayList<Object>();
				getPostInfo(kindType, "");
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				isRefresh=true;
				// Advanced before the request. An error or a non-"0" result steps it back, but an
				// empty success keeps the new number.
				pageNo++;
				noticelist = new ArrayList<Object>();
				getPostInfo(kindType, "");
			}
		});
		
		getPostInfo(kindType, "");
	}
	
	// 初始化view
	public void init(){
		this.myPostListVw = (PullToRefreshListView) findViewById(R.id.my_listview);
		detail_list_page = (LinearLayout) findViewById(R.id.detail_list_page);
		loadingDialog = DialogUtils.requestDialog(this);
		
		
		// kindType is both the request path and the key onSuccess compares against.
		kindType = getIntent().getStringExtra("kindType");
		phonenum = getIntent().getStringExtra("phonenum");
		gameId = getIntent().getStringExtra("gameId");
		gameInfo = (GameInfo)getIntent().getSerializableExtra("gameInfo");
		
		tv_listDetailTitle = (TextView) findViewById(R.id.tv_listDetailTitle);
		tv_create_game_listdetail = (TextView) findViewById(R.id.tv_create_game_listdetail);

	}
	
	/**
	 * The parameter hides the noticelist field; the adapter is kept in inAdapter, and later pages
	 * are added to its list. An empty or null list leaves the current adapter and click listener
	 * as they are.
	 */
	private void setJoinPostListView(final List<Object> noticelist){
		if(noticelist != null && noticelist.size() > 0){
			inAdapter = new InvitationAdapter(this, noticelist, detail_list_page, 0,null, null,"");
			myPostListVw.setAdapter(inAdapter);
			myPostListVw.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(), InvitationInfoActivity.class);
					Bundle bundle =new Bundle();
					
					// position - 1 maps the list position to the index in the list passed in, and
					// that row must be a PostInfo.
					bundle.putSerializable("info", (PostInfo)noticelist.get(position-1));
					bundle.putInt("index", 3);
					intent.putExtras(bundle);
					startActivity(intent);
					overridePendingTransition(R.anim.zoomout,R.anim.zoomin);
				}
			});
		}
	}

	/**
	 * url is the request path. Sends gameId, phonenum (also as gamePhonenum, the author), pageNo
	 * and a page size of 10.
	 */
	private void getPostInfo(String url, final String condition) {
		loadingDialog.show();
		RequestParams params = new RequestParams();
		
		params.put("gameId", gameId);
		params.put("size", Constants.SIZE);
		params.put("phonenum", phonenum);
		// 只要这位参赛者的帖子（同 MyActActivity 的“我的帖子”）
		params.put("gamePhonenum", phonenum);

		params.put("pageNo",pageNo);
		
		TwitterRestClient.get(url, params,new JsonHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				loadingDialog.dismiss();
				myPostListVw.onRefreshComplete();
				// Undoes a pull-up's increment: a failed page 2 sets pageNo back to 1, so the next
				// pull-up asks for page 2 again.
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
				try {
					// Ends the pull animation before parsing, so it stops even if parsing throws.
					myPostListVw.onRefreshComplete();
					if (JSONUtils.getResult(response).equals("0")) {

						// From here the field holds only this answer's rows.
						noticelist = JSONUtils.getPostInfoList(response, kindType);
						
						// Any other path parses the rows but leaves the list view as it is.
						if(kindType.equals("/posts/posts-info!getPostsInfoByGameId.action")){
							// Only a non-empty first page builds the list view. Every other result
							// is added to the list the adapter shows, once there is one.
							if (noticelist != null && noticelist.size() > 0 && pageNo==1) {
								setJoinPostListView(noticelist);
							} else if (inAdapter != null) {
								inAdapter.getList().addAll(noticelist);
								inAdapter.notifyDataSetChanged();
							}
						} 
					} else if (pageNo > 1) {
						pageNo--;
					}
				} catch (Exception e) {
					e.printStackTrace();
					loadingDialog.dismiss();
				}
			}
			
		});

	}
	

	

}
