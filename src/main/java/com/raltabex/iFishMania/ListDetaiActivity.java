/*
 * Shows one list about a fishing game on a single pull-to-refresh list: its notices, its entrants,
 * or the posts made in it, chosen by an endpoint path passed in the intent. getPostInfo sends the
 * request for that path and stores the path in kindType, and the response handler uses kindType to
 * pick which adapter setter to call. The loaded rows replace the shared noticelist field, which
 * the ranking popup, updateActivity and sendRankResult then read and reorder. Two broadcast
 * receivers registered in onCreate and unregistered in onDestroy reload the list or remove a
 * deleted post.
 */
package com.raltabex.iFishMania;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raltabex.adapter.InvitationAdapter;
import com.raltabex.adapter.NotifycationAdapter;
import com.raltabex.adapter.RankAdapter;
import com.raltabex.adapter.SetRankAdapter;
import com.raltabex.bean.Constants;
import com.raltabex.bean.GameInfo;
import com.raltabex.bean.PostInfo;
import com.raltabex.bean.RankBean;
import com.raltabex.bean.RankingUser;
import com.raltabex.net.TwitterRestClient;
import com.raltabex.utils.CloseMe;
import com.raltabex.utils.DialogUtils;
import com.raltabex.utils.JSONUtils;
import com.raltabex.utils.PreferencesUtils;
import com.raltabex.utils.ToastUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class ListDetaiActivity extends FragmentActivity implements OnClickListener{
	private Bundle bundle;
	private Dialog loadingDialog;
	/**
	 * kind, state and vieww are ints from the intent; together with whether the user owns the
	 * game, they decide which action button shows and what a row tap does.
	 */
	private int kind, vieww;
	private int state;
	/**
	 * Holds the endpoint path for this screen. Every load dispatches on it, and so do the title
	 * and the action button.
	 */
	private String kindAction;
    private List<Object> listAll=new ArrayList<Object>();
	private int pageNo = 1;
	private boolean isGetData=false;
	private GameInfo gameInfo;
	private String phonenum;
	private String gameId;
	private TextView tv_create_game_listdetail,tv_listDetailTitle;
	
	private String isMine;
	
	private String kindType;
	
	private Button joinBtn;//join game
	
	private PullToRefreshListView noticeListVw,joinListVw, joinPostListVw, myPostListVw;
	
	private RankAdapter joinUserAdapter;
	
	private TextView editTw;
	
	private boolean isRefresh=false,isPage=false;
	
	private LinearLayout parentLayout;
	View popView;
	public  PopupWindow popupWindow;
	/**
	 * Index into the entrant list of the row last tapped (position minus one in setJoinListView).
	 * The revoke button and updateActivity both use it.
	 */
	public static  int selectIndex;
	public RankAdapter  rankAdapter;
	private PullToRefreshListView rankListVw;
	/**
	 * Rows of the latest successful load. Each response replaces the whole list, and the ranking
	 * code edits it in place.
	 */
	public List<Object> noticelist=new ArrayList<Object>();
	
	private int index;
	private Intent intentB;
	

	/**
	 * Set to this instance in onCreate, so that code outside the activity can reach it.
	 */
	public static ListDetaiActivity listActivity;
	private String TAG = "ListDetaiActivity";
	private InvitationAdapter inAdapter = null;
	NotifycationAdapter noticeAdapter = null;
	/**
	 * Both receivers are created with the activity and registered in onCreate. onDestroy
	 * unregisters them, so they only act while the screen exists.
	 */
	private RefreshNotifyBroascast refreshNotifyBroascast = new RefreshNotifyBroascast();
	private DeleteGameBroascast deleteGameBroascast = new DeleteGameBroascast();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_under_list);
		CloseMe.add(this);
		// The action string is the name this receiver listens for; when another screen sends it,
		// this list reloads.
		IntentFilter flt =  new IntentFilter();
		flt.addAction("com.raltabex.iFishMania.ListDetaiActivity");
		registerReceiver(refreshNotifyBroascast, flt);
		
		// Posts deleted on another screen are announced with this action, and the row is then
		// removed here.
		IntentFilter dfilter =  new IntentFilter();
		dfilter.addAction("POSTGAMEDELETE");
		registerReceiver(deleteGameBroascast, dfilter);
		
		loadingDialog = DialogUtils.requestDialog(this);
		bundle = getIntent().getExtras();
		parentLayout = (LinearLayout) findViewById(R.id.detail_list_page);
		tv_listDetailTitle = (TextView) findViewById(R.id.tv_listDetailTitle);
		
		// Without extras, every field stays at its default: kindAction is null, which sets no
		// title, hides nothing, and leads to a load with no parameters.
		if(bundle!=null){
			kind = bundle.getInt("userState");
			state = bundle.getInt("state");
			vieww = bundle.getInt("vieww");
			// The extra key is the notice endpoint path itself, and its value is the endpoint this
			// screen should load.
			kindAction = bundle.getString("/fish/notice!getGameNotice.action");
			gameInfo = (GameInfo) bundle.getSerializable("info");
			isMine = bundle.getString("ismine");
		}
		if(gameInfo!=null){
			gameId = gameInfo.getId();
		}
		phonenum = PreferencesUtils.getString(this,"username");
		
		editTw = (TextView) findViewById(R.id.tv_create_game_listdetail);
		
		// All the list fields below come from the same view id, so they refer to one
		// PullToRefreshListView. Whichever setter runs last supplies its adapter and tap handler.
		rankListVw = (PullToRefreshListView) findViewById(R.id.my_listview);
		listActivity = this;
		rankAdapter = new RankAdapter(this,noticelist,kind,state);
		rankListVw.setAdapter(rankAdapter);
		rankListVw.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (kind != 0) {
					selectIndex = position;
					initPopupWindow(((List)noticelist.get(selectIndex)).get(selectIndex));
					popupWindow.setAnimationStyle(R.style.main_popWindow_animation);
					popupWindow.showAtLocation(parentLayout, Gravity.BOTTOM, 0, 0);
				}
			}
		});
		
		noticeListVw = (PullToRefreshListView) findViewById(R.id.my_listview);
		joinPostListVw = (PullToRefreshListView) findViewById(R.id.my_listview);
		myPostListVw = (PullToRefreshListView) findViewById(R.id.my_listview);
		joinListVw = (PullToRefreshListView) findViewById(R.id.my_listview);
		
		// The branches set the title, and they show the action button only to users allowed to use
		// it. The button's label later drives its click handler.
		if(kindAction!=null){
			if(kindAction.equals("/fish/notice!getGameNotice.action")){
				tv_listDetailTitle.setText("公告");
				if(PreferencesUtils.getString(getApplicationContext(),"username")!=null&&
						PreferencesUtils.getString(getApplicationContext(),"username").equals(gameInfo.getPhonenum())){
					editTw.setText("发布公告");
					editTw.setVisibility(View.VISIBLE);
				}else{
					editTw.setVisibility(View.GONE);
				}
				
			}else if(kindAction.equals("/game/game-apply!getGameApplyInfo.action")){
				tv_listDetailTitle.setText("参赛人员");
				// The confirm button appears only for the game's owner (stored username equals the
				// game's phonenum), with vieww 5 and one of three kind/state pairs.
				if(((kind == 0&&state == 2&&vieww == 5)||(kind == 1&&state == 1&&vieww == 5)||(kind == 1&&state == 3&&vieww == 5) )&&PreferencesUtils.getString(getApplicationContext(),"username")!=null&&
						PreferencesUtils.getString(getApplicationContext(),"username").equals(gameInfo.getPhonenum())){
					editTw.setText("确定");
					editTw.setVisibility(View.VISIBLE);
				}else{
					editTw.setVisibility(View.GONE);
				}
				
			}else if(kindAction.equals("/game/game-info!getGameInfo.action")){
				tv_listDetailTitle.setText("参赛人员");
			}else if(kindAction.equals("/posts/posts-info!getPostsInfoByGameId.action")){
				tv_listDetailTitle.setText("参赛钓贴");
				// The post button also requires gameInfo.getIfApply() to be 1, as well as one of
				// three kind/state pairs.
				if(((kind == 10&&state == 0)||(kind == 0&&state == 1)||(kind == 1&&state == 2))&&gameInfo.getIfApply()==1){
					editTw.setText("发帖");
					editTw.setVisibility(View.VISIBLE);
				}else{
					editTw.setVisibility(View.GONE);
				}
				
			}
		}
		// Chooses what to do by the button's current label: the confirm label submits rankings,
		// the post label opens the post editor, and any other label opens SendAderActivity to
		// publish a notice.
		editTw.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(editTw.getText().equals("确定")){
					sendRankResult("/game/game-apply!updateRanking.action");
				}else if(editTw.getText().equals("发帖")){
					Intent intentPost = new Intent(getApplicationContext(),GameInvitationActivity.class);
					intentPost.putExtra("gameId", gameId);
					startActivity(intentPost);
					overridePendingTransition(R.anim.zoomout, R.anim.zoomin);
				}else{
					Intent ii = new Intent();
					Bundle bundleData = new Bundle();
					bundleData.putSerializable("gameInfo", gameInfo);
					ii.putExtras(bundleData);
					ii.setClass(ListDetaiActivity.this, SendAderActivity.class);      
					startActivity(ii);
					overridePendingTransition(R.anim.zoomout, R.anim.zoomin);
				}
				
			}
		});
		
		
		// String.valueOf turns a missing action into the text "null". That matches no branch in
		// getPostInfo, so the request goes out with empty parameters.
		getPostInfo(String.valueOf(kindAction), isMine);
		findViewById(R.id.ImageView_Linearlayout_Back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.zoomout, R.anim.zoomin);
			}
		});
	}
	@Override
	public void onClick(View v) {
		
	}
	
	/**
	 * Shows the loading dialog, then builds parameters for the given endpoint. List endpoints get
	 * gameId, phonenum, a page size and pageNo, which stays 1 because nothing here changes it.
	 * condintion set to "ismine" also adds gamePhonenum for the posts endpoint.
	 */
	private void getPostInfo(String type, String condintion) {
		loadingDialog.show();
		kindType = type;
		RequestParams params = new RequestParams();
		// Only the notice endpoint is sent without paging or phonenum; it gets gameId alone.
		if (type.equals("/fish/notice!getGameNotice.action")) {
			params.put("gameId", gameId);
		}else if (type.equals("/game/game-apply!getGameApplyInfo.action")) {
			params.put("gameId", gameId);
			params.put("size", Constants.SIZE);
			params.put("phonenum", phonenum);
			params.put("pageNo", pageNo);
		} else if (type.equals("/posts/posts-info!getPostsInfoByGameId.action")&&!"ismine".equals(condintion)) {
			params.put("gameId", gameId);
			params.put("size", Constants.SIZE);
			params.put("phonenum", phonenum);
			params.put("pageNo", pageNo);
		} else if (type.equals("/posts/posts-info!getPostsInfoByGameId.action")&&condintion.equals("ismine")) {
			params.put("gameId", gameId);
			params.put("size", Constants.SIZE);
			params.put("phonenum", phonenum);
			params.put("gamePhonenum", phonenum);
			params.put("pageNo", pageNo);
		} else if (type.equals("/game/game-apply!saveGameApply.action")) {
			params.put("gameId", gameId);
			params.put("phonenum", phonenum);
		} else if (type.equals("/game/game-apply!cancelGameApply.action")) {
			params.put("gameId", gameId);
			params.put("phonenum", phonenum);
		} else if (type.equals("/game/game-apply!getGameApplyInfo.action")) {
			params.put("gameId", gameId);
			params.put("phonenum", phonenum);
			params.put("size", Constants.SIZE);
			params.put("pageNo", pageNo);
		}
		TwitterRestClient.get(type, params, new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				loadingDialog.dismiss();
			}

			// The JSON failure overload passes to the string overload, so both failure paths
			// dismiss the loading dialog.
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				loadingDialog.dismiss();
				try {
					if (JSONUtils.getResult(response).equals(
							"0")) {

						// A result code of "0" replaces noticelist with the parsed rows. Another
						// code keeps the earlier rows on screen.
						noticelist = JSONUtils.getPostInfoList(response,kindType);
						// Each branch checks for a non-empty list first. An empty response leaves
						// the previous adapter in place instead of clearing the screen.
						if (kindType.equals("/fish/notice!getGameNotice.action")) {
							if (noticelist != null && noticelist.size() > 0) {
								setNoticeListView(noticelist);
							}
						} else if (kindType.equals("/game/game-info!getGameInfo.action")) {
							if (noticelist != null && noticelist.size() > 0) {
								setJoinListView(noticelist);
							}
						} else if (kindType.equals("/game/game-apply!getGameApplyInfo.action")) {
							if (noticelist != null && noticelist.size() > 0) {
								setJoinListView(noticelist);
								isGetData=true;

							}
						} else if (kindType.equals("/posts/posts-info!getPostsInfoByGameId.action")) {
							if (noticelist != null && noticelist.size() > 0) {
								setJoinPostListView(noticelist);
							}
						} else if (kindType.equals("/posts/posts-info!getPostsInfoByGameId.action")) {
							if (noticelist != null && noticelist.size() > 0) {
								setMyPostListView(noticelist);
							}
						} else if (kindType.equals("/game/game-apply!saveGameApply.action")) {
							if (noticelist != null && noticelist.size() > 0) {
								joinBtn.setText("已参加");
							}
						} else if (kindType.equals("/game/game-apply!cancelGameApply.action")) {
							if (noticelist != null && noticelist.size() > 0) {
								joinBtn.setText("参加比赛");
							}
						} 

					} 
					
					if(!isRefresh){
					}
					
				} catch (Exception e) {
					e.printStackTrace();
					loadingDialog.dismiss();
				}
			}
		});
	}

	/**
	 * Attaches a fresh NotifycationAdapter to the shared list view. onRestart uses the non-null
	 * noticeAdapter as its sign that notices were shown.
	 */
	private void setNoticeListView(List<Object> noticelist) {
		if (noticelist != null && noticelist.size() > 0) {
			noticeAdapter = new NotifycationAdapter(this,noticelist);
			noticeListVw.setAdapter(noticeAdapter);
			noticeListVw.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					
				}
			});

		}

	}
	/**
	 * Builds the entrant adapter, then routes each tap by kind, state, vieww and ownership. In
	 * some cases it opens the ranking popup, in others the entrant's posts, in others the
	 * entrant's profile.
	 */
	private void setJoinListView(final List<Object> noticelist) {
		if (noticelist != null && noticelist.size() > 0) {
			
			joinUserAdapter = new RankAdapter(this,noticelist,kind,state);
			joinListVw.setAdapter(joinUserAdapter);
			joinListVw.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// index keeps the raw position for SetRankAdapter. selectIndex takes off one
					// for the pull-to-refresh header row, so tapping the first entrant gives
					// position 1 and selectIndex 0.
					index = position;
					selectIndex = position - 1;
					// Owner with kind 0, state 2 and vieww 5 may set rankings, so the popup opens
					// for the tapped entrant.
					if(kind == 0&&state == 2&&PreferencesUtils.getString(getApplicationContext(),"username")!=null&&
							PreferencesUtils.getString(getApplicationContext(),"username").equals(gameInfo.getPhonenum())&&vieww == 5){
						if(joinUserAdapter.list.size()>0){
							RankingUser rankUser = (RankingUser) joinUserAdapter.list.get(position-1);
							initPopupWindow(rankUser);
							popupWindow.setAnimationStyle(R.style.main_popWindow_animation);
							popupWindow.showAtLocation(parentLayout, Gravity.BOTTOM, 0, 0);
						}
					}else if(state == 3&&kind == 1&&PreferencesUtils.getString(getApplicationContext(),"username")!=null&&
							PreferencesUtils.getString(getApplicationContext(),"username").equals(gameInfo.getPhonenum())){
						if(joinUserAdapter.list.size()>0){
							RankingUser rankUser = (RankingUser) joinUserAdapter.list.get(position-1);
							initPopupWindow(rankUser);
							popupWindow.setAnimationStyle(R.style.main_popWindow_animation);
							popupWindow.showAtLocation(parentLayout, Gravity.BOTTOM, 0, 0);
						}
					}else if(state == 1&&kind == 1&&vieww == 5){
						if(joinUserAdapter.list.size()>0){
							RankingUser rankUser = (RankingUser) joinUserAdapter.list.get(position-1);
							initPopupWindow(rankUser);
							popupWindow.setAnimationStyle(R.style.main_popWindow_animation);
							popupWindow.showAtLocation(parentLayout, Gravity.BOTTOM, 0, 0);
						}
					}
					else if((state == 2&&kind == 0&&vieww == 4)||(state == 1&&kind == 0)||(state == 0&&kind == 1)||(state == 2&&kind == 1)||(state == 1&&kind == 1&&vieww == 4)){
						Intent i = new Intent(getApplicationContext(),JoinPostActivity.class);
						i.putExtra("kindType", "/posts/posts-info!getPostsInfoByGameId.action");
						i.putExtra("phonenum", ((RankingUser)noticelist.get(position-1)).getPhonenum());
						i.putExtra("gameId", gameInfo.getId());
						i.putExtra("gameInfo", gameInfo);
						startActivity(i);	
						overridePendingTransition(R.anim.zoomout, R.anim.zoomin);
					}
					else if(kind == 0&&state == 0){
						Intent i = new Intent(getApplicationContext(),FriendInfoActivity.class);
						i.putExtra("phonenum", ((RankingUser)noticelist.get(position-1)).getPhonenum());
						startActivity(i);	
						overridePendingTransition(R.anim.zoomout, R.anim.zoomin);
					}
					
				}
			});

		}
	}
	
	/**
	 * Keeps the adapter in the inAdapter field. deleteOriginalPosts and DeleteGameBroascast need
	 * it to remove a row after a delete.
	 */
	private void setJoinPostListView(final List<Object> noticelist) {
		if (noticelist != null && noticelist.size() > 0) {
			inAdapter = new InvitationAdapter(ListDetaiActivity.this,
					noticelist, parentLayout,0,null,null,gameId);
			joinPostListVw.setAdapter(inAdapter);
			joinPostListVw.setOnItemClickListener(new OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent(getApplicationContext(),InvitationInfoActivity.class);
					Bundle bundle = new Bundle();
					// The position minus one skips the header row. The index extra of 4 goes to
					// InvitationInfoActivity with the chosen post.
					bundle.putSerializable("info", (PostInfo)noticelist.get(position-1));
					bundle.putInt("index", 4);
					intent.putExtras(bundle);
					startActivity(intent);
					
				}
			});

		}
	}
	
	/**
	 * Unlike setJoinPostListView, this adapter is local and gets no parent layout. A post deleted
	 * later therefore cannot be removed through inAdapter.
	 */
	private void setMyPostListView(final List<Object> noticelist) {
		if (noticelist != null && noticelist.size() > 0) {
			InvitationAdapter inAdapter = new InvitationAdapter(ListDetaiActivity.this,
					noticelist, null,0,null,null,gameId);
			myPostListVw.setAdapter(inAdapter);
			myPostListVw.setOnItemClickListener(new OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					
					
				}
			});

		}
	}

	/**
	 * Inflates a new popup on every call, so each tap gets fresh listeners. It is focusable and
	 * closes on outside touch, which the background drawable allows.
	 */
	private void initPopupWindow(Object postInfo) {
		popView = LayoutInflater.from(ListDetaiActivity.this).inflate(R.layout.rank_popupwindow, null);
		popupWindow = new PopupWindow(popView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		PullToRefreshListView myListView = (PullToRefreshListView) popView.findViewById(R.id.my_listview);

		List<Object> rankList = new ArrayList<Object>();
		// One RankBean per entry of Constants.RANK_NAME, numbered from 1. With three names, the
		// beans carry ranks 1, 2 and 3.
		for (int i = 0; i < Constants.RANK_NAME.length; i++) {
			RankBean rankBean = new RankBean();
			rankBean.setRankIndex(i + 1);
			rankBean.setRanking(i + 1 + "");
			rankBean.setRangkingName(Constants.RANK_NAME[i]);
			rankList.add(rankBean);

		}
		
		// SetRankAdapter gets the raw tapped position in index, not selectIndex.
		myListView.setAdapter(new SetRankAdapter(this,rankList,index));
		Button revokeBtn = (Button) popView.findViewById(R.id.end_rank_btn);
		// Revoking clears the entrant's rank, then calls updateActivity with no place. That moves
		// the entrant to the end of the list as unranked.
		revokeBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Reads from joinUserAdapter, so this relies on setJoinListView having run before
				// the popup opens.
				RankingUser ru = (RankingUser)joinUserAdapter.getItem(selectIndex);
				ru.setRank(null);
				popupWindow.dismiss();
				updateActivity(null, selectIndex);
				isSelected = true;
			}
		});

		Button cancleBtn = (Button) popView.findViewById(R.id.cancel_rank_btn);
		cancleBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				
			}
		});

	
	}  
	private void handle(int newPlace,int oldPlaces){
		
	}
	
	
	/**
	 * Moves the entrant at position to its new place in noticelist, rebinds rankAdapter to the
	 * list, and relabels the action button so that its next tap submits the rankings. With several
	 * rows, the entrant is taken out first and put back in order of ranking.
	 */
	public void updateActivity(Integer newPlace, int position){
		if(noticelist!=null&&noticelist.size()>0){
			if(noticelist.size()>1){
				RankingUser ruSelected = (RankingUser)noticelist.get(position);

				noticelist.remove(ruSelected);
				// Reinserts the entrant before the first row whose ranking is missing or at least
				// newPlace. Example: rankings 1, 3, unset; moving the first row to place 2 gives
				// 3, unset after removal, and the entrant goes in at index 0 as 2.
				if(newPlace!=null){
					for(int i=0;i<noticelist.size();i++){
						
						RankingUser ru = (RankingUser)noticelist.get(i);
						// Rows ranked "null" or unranked are at the tail, so the new place goes
						// before them. Example: remaining 3, unset, with newPlace 5, gives 3, 5,
						// unset.
						if(ru.getRanking()==null||ru.getRanking().equals("null")){
							ruSelected.setRanking(""+newPlace);
							noticelist.add(i,ruSelected);
							break;
						}
						int ranking = Integer.parseInt(ru.getRanking());
						
						// Inserting in front of an equal ranking keeps newer assignments ahead of
						// older ones with the same number.
						if(ranking>=newPlace){
							ruSelected.setRanking(""+newPlace);
							noticelist.add(i,ruSelected);
							break;
						}else  if(i == noticelist.size()-1){
							ruSelected.setRanking(""+newPlace);
							noticelist.add(ruSelected);
							break;
						}
					}
				}else{
					noticelist.add(ruSelected);
					ruSelected.setRanking(null);
				}
			}else{
				RankingUser ruSelected = (RankingUser)noticelist.get(position);
				ruSelected.setRanking(""+newPlace);
			}
		}
		
        // The adapter's list is reassigned because noticelist may be a new object after each load.
        rankAdapter.list = noticelist;
    	rankListVw.setAdapter(rankAdapter);
        
        rankAdapter.notifyDataSetChanged();
        editTw.setText("确定");
	}
	
	
    
    private boolean isSelected = true;
    /**
     * Submits the current order to the ranking endpoint. Any other endpoint passed in does
     * nothing.
     */
    private void sendRankResult(String type) {
    	    String myKind = type;  
    	    RequestParams params = new RequestParams();
    	    if (myKind.equals("/game/game-apply!updateRanking.action")){
    	    	myKind =  "/game/game-apply!updateRanking.action";
    	    	// Encodes each row as phonenum,ranking,position and joins the rows with
    	    	// semicolons. For example, two entrants give "a,2,1;b,null,2".
    	    	StringBuffer sbff = new StringBuffer();
    	    	for(int i=0;i<noticelist.size();i++){
    	    		RankingUser user = (RankingUser)noticelist.get(i);
    	    		sbff.append(user.getPhonenum());
    	    		sbff.append(",");
    	    		sbff.append(user.getRanking());
    	    		sbff.append(",");
    	    		sbff.append(i+1);
    	    		if(i!=noticelist.size()-1){
    	    			sbff.append(";");
    	    		}
    	    	}
    	    	// Takes the text between the first and last comma. For one row that is just its
    	    	// ranking, so a single unranked entrant blocks the request. With several rows it
    	    	// spans more than one field.
    	    	if(!"null".equals(sbff.toString().substring(sbff.toString().indexOf(",")+1, sbff.toString().lastIndexOf(",")))&&isSelected){
    	    		loadingDialog.show();
        			params.put("gameId", gameId);
        			params.put("rankingInfo", sbff.toString());

        TwitterRestClient.get(myKind, params,
                             new JsonHttpResponseHandler() {
                                 @Override
                                 public void onFailure(int statusCode,
                                                       Header headers[], String responseString,
                                                       Throwable throwable) {
                                     super.onFailure(statusCode, headers,
                                             responseString, throwable);
                                     loadingDialog.dismiss();
                                 }

                                 @Override
                                 public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                                     onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
                                 }

                                 @Override
                                 public void onSuccess(int statusCode,
                                                       Header[] headers, JSONObject response) {

                                     super.onSuccess(statusCode, headers, response);
                                     loadingDialog.dismiss();
									try {
										if (JSONUtils.getResult(response).equals(
												"0")) {
											String resultMsg = JSONUtils.getResultMsg(response);
										    ToastUtils.show(ListDetaiActivity.this, resultMsg);
										}
									} catch (Exception e) {
										e.printStackTrace();
										loadingDialog.dismiss();
									}

                                 }
                             });
        			return;
    	    	}
    	    	// Reached when the check above fails; a toast is shown and no request is sent.
    	    	ToastUtils.show(getApplicationContext(), "未进行排名操作");
    	    	return;
    	    }
    }
    
	public void change(){
		if(getApplicationContext() instanceof MainActivity)
		   ((MainActivity)getApplicationContext()).changeView();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Along with the call in onCreate, this reloads the list every time the screen returns to
		// the foreground.
		getPostInfo(String.valueOf(kindAction), isMine);
	}
	
	@Override
	protected void onDestroy() {
		unregisterReceiver(refreshNotifyBroascast);
		unregisterReceiver(deleteGameBroascast);
		super.onDestroy();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads only if notices were shown before. notifyDataSetChanged runs on the old adapter
		// right away, before the asynchronous response arrives.
		if (noticeAdapter != null) {
			getPostInfo(String.valueOf(kindAction), isMine);
			noticeAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 删除原有的帖子
	 * 
	 */
	public void deleteOriginalPosts(final int position, String postsId) {
		// Any successful HTTP response removes the row at position from inAdapter's list, without
		// checking the result code in the body.
		RequestParams params = new RequestParams();
		params.put("postsId", postsId);
		TwitterRestClient.get("posts/posts-info!deletePosts.action", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						inAdapter.getList().remove(position);
						inAdapter.notifyDataSetChanged();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);

					}
				});
	}
	
	public class DeleteGameBroascast extends BroadcastReceiver {//删除帖子
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only a screen that shows the game's posts takes the post out.
			if(intent!=null&&"POSTGAMEDELETE".equals(intent.getAction())&&inAdapter!=null){
				// The position comes from the "back" extra and defaults to -1 when that extra is
				// missing.
				int postion = intent.getIntExtra("back", -1);
				String postsId=intent.getStringExtra("postsId");
				deleteOriginalPosts(postion,postsId);
			}
		}
	}
	public class RefreshNotifyBroascast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent !=null && "com.raltabex.iFishMania.ListDetaiActivity".equals(intent.getAction())){
				// SendAderActivity published a notice: load this list again
				getPostInfo(String.valueOf(kindAction), isMine);
			}
		}
		
	}
	
	
}
