/*
 * Shows one game's details for a user who started or joined it, and lets them join, withdraw,
 * edit, end or delete it. onCreate reads the game, kind and state from the launching intent.
 * initView then binds the views, starts a countdown and picks the visible sections and the join
 * button label from the kind and state pair, and setContent fills the header and sponsor grid from
 * gameInfo. Taps on the section rows open ListDetaiActivity with the endpoint to load in its
 * bundle, while join, withdraw, delete and end go through getSeverInfo, whose callback branches on
 * the endpoint saved in kindType. An edit returns through onActivityResult, which refreshes the
 * header and restarts the countdown.
 */
package com.raltabex.iFishMania;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltabex.adapter.InvitationAdapter;
import com.raltabex.adapter.NotifycationAdapter;
import com.raltabex.adapter.RankAdapter;
import com.raltabex.bean.CachePostInfoHandler;
import com.raltabex.bean.Constants;
import com.raltabex.bean.GameInfo;
import com.raltabex.bean.RankingUser;
import com.raltabex.bean.Sponsor;
import com.raltabex.cache.ImageLoader;
import com.raltabex.fragment.MyGamesListFragment;
import com.raltabex.net.TwitterRestClient;
import com.raltabex.utils.CloseMe;
import com.raltabex.utils.DateUtils;
import com.raltabex.utils.DialogUtils;
import com.raltabex.utils.JSONUtils;
import com.raltabex.utils.MyDateUtils;
import com.raltabex.utils.PreferencesUtils;
import com.raltabex.view.CircleImageView;
import com.raltabex.view.NoScrollGridView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * The activity is the click listener for the section rows and the join button; the back row and
 * the popup buttons use their own anonymous listeners.
 */
public class MyActActivity extends Activity implements OnClickListener {
	public static final int Album_PICTURE = 2;
	public static final int TAKE_PICTURE = 1;
	private CircleImageView img_consult_userpic;
	private TextView detail_title, deatil_createtime;
	private TextView detail_initiator, detail_levelname;
	/**
	 * Set from the "info" extra and replaced by the edited copy in onActivityResult, so every
	 * later read sees the latest edit.
	 */
	private GameInfo gameInfo;
	private TextView _deatail_content;
	private LinearLayout ImageView_Linearlayout_Back;
	private TextView have_countdown;
	private TextView countdownTw;
	/**
	 * From the "kind" extra; 0 selects the first set of layout rules in initView and any other
	 * value the second, and it is sent as "userState" to the list screens and in getActInfo.
	 */
	private int kind;
	/**
	 * From the "state" extra; together with kind it picks the countdown, the visible sections and
	 * the join button label.
	 */
	private int state;
	private Dialog loadingDialog;
	private TextView detail_address;
	private TextView editAct;
	/** 参数type */
	private String kindType;
	/**
	 * Sent as "phonenum" with the apply, cancel and list requests; it falls back to the stored
	 * "username" when the extra is missing, and a join tap fills it again if it is still null.
	 */
	private String phonenum;
	/** 比赛的id */
	private String gameId;
	/** 判断是否最后一条时候自动加载 */
	private boolean isGetData = false;
	private NoScrollGridView detail_gv;
	/** 判断是上拉还是下拉刷新 */
	private boolean isRefresh = false;
	/** 判断是不是上拉方式 */
	private boolean isPage = false;
	/**
	 * Sent with every paged request and only ever read here, so it stays 1 and each success
	 * callback takes its first-page path.
	 */
	private int pageNo = 1;
	/**
	 * Passed to JSONUtils.getGameInfo in getActInfo and replaced by its return value.
	 */
	private List<Object> listAll = new ArrayList<Object>();

	/** 判断是否参加的比赛 */
	private boolean isJoin = false;
	/** 显示更多列表 */
	private LinearLayout layout_sponsor;
	/** popupWindow */
	private PopupWindow pop = null;
	private LinearLayout ll_popup;
	private RelativeLayout rankinglayout;
	private View rankingDownView, joinDownView, joinPostDownView;
	private TextView tv_joinLevel;
	private RelativeLayout noticeRlaout, joinRlaout, joinPostRlayout,
			myPostRlayout;// 比赛通知，参加比赛，参赛帖子，我的帖子
	private Button joinBtn;
	private SharedPreferences isApplySp;
	/**
	 * Start time read from gameInfo when initView runs; the edit popup passes it to
	 * StartGameActivity as "startTime".
	 */
	private String startTime;
	private ImageLoader mImageLoader;
	/**
	 * Root view that the edit popup is placed against in showAtLocation.
	 */
	private View parentView;

	private int gamePosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_game_detail);
		CloseMe.add(this);
		mImageLoader = ImageLoader.getInstance(3, ImageLoader.Type.LIFO);
		loadingDialog = DialogUtils.requestDialog(MyActActivity.this);
		// The extras are a precondition: a missing bundle or a missing "info" entry throws here or
		// at getId below.
		Bundle bundle = getIntent().getExtras();
		gameInfo = (GameInfo) bundle.getSerializable("info");
		state = bundle.getInt("state");
		gamePosition = bundle.getInt("position");
		phonenum = bundle.getString("phonenum");
		if (phonenum == null) {
			phonenum = PreferencesUtils.getString(MyActActivity.this,
					"username");
		}
		kind = bundle.getInt("kind");
		// Taken once here; it names the game in every request and in the edit intent.
		gameId = gameInfo.getId();
		// initView must run before setContent, because setContent writes into the text views and
		// the grid that initView looks up.
		initView();
		setContent();
	}

	/**
	 * Everything is rebuilt on each call, so onActivityResult can call this again after an edit to
	 * refresh the texts, the avatar and the sponsors.
	 */
	private void setContent() {
		if (gameInfo != null) {
			// 标题
			String title = gameInfo.getTitle();
			detail_title.setText(title);
			deatil_createtime.setText("时间："
					+ DateUtils.subString(gameInfo.getStartTime()) + "到"
					+ DateUtils.subString(gameInfo.getEndTime()));
			detail_initiator.setText("发起人：" + gameInfo.getUsername());
			detail_levelname.setText(gameInfo.getUserLevel());
			detail_address.setText(gameInfo.getLocation());
			_deatail_content.setText(gameInfo.getContent());
			// The avatar URL is the server's picture path plus the picture name held in gameInfo.
			String url = TwitterRestClient.getRootUrl() + "message/" + gameInfo.getUserPic();
			mImageLoader.loadImage(url, img_consult_userpic, true);

			// 赞助商：与 EventDetailActivity 的 detail_gv 相同，点一下打开赞助商的网址
			final List<Sponsor> listSponsor = gameInfo.getSponsors();
			// An empty sponsor list hides the whole sponsor block, but the grid still gets an
			// adapter with no items.
			layout_sponsor.setVisibility(listSponsor.size() == 0 ? View.GONE : View.VISIBLE);
			// The adapter reads the listSponsor captured when this ran, so a later call with a new
			// gameInfo installs a fresh adapter rather than changing this one.
			detail_gv.setAdapter(new BaseAdapter() {
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					// Each call inflates a new row and starts a load of that sponsor's picture
					// from the same message/ path the avatar uses.
					View v = getLayoutInflater().inflate(R.layout.sponter_item, null);
					mImageLoader.loadImage(TwitterRestClient.getRootUrl() + "message/" + listSponsor.get(position).getPic(),
							(ImageView) v.findViewById(R.id.img_sponter), true);
					return v;
				}

				@Override
				public long getItemId(int position) {
					return position;
				}

				@Override
				public Object getItem(int position) {
					return listSponsor.get(position);
				}

				@Override
				public int getCount() {
					return listSponsor.size();
				}
			});
			detail_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + listSponsor.get(position).getAddress())));
				}
			});
		}
	}

	/**
	 * 向服务器请求比赛相关数据
	 * 
	 * @param type
	 */
	private void getSeverInfo(String type, final String condintion) {
		// Shown here and dismissed by both failure paths and by success, including the exception
		// path.
		loadingDialog.show();
		// Stored in a field so the asynchronous callback can tell which endpoint answered.
		kindType = type;
		RequestParams params = new RequestParams();
		// Each endpoint gets its own parameters: the list endpoints add the page, Constants.SIZE
		// and the phone number, apply, cancel and delete add the phone number, and ending a game
		// sends only gameId.
		if (type.equals("/fish/notice!getGameNotice.action")) {
			// 比赛通知列表
			params.put("gameId", gameId);
		} else if (type.equals("/game/game-apply!getGameApplyInfo.action")) {
			// 获取某场比赛申请情况（加入比赛列表）
			params.put("gameId", gameId);
			params.put("size", Constants.SIZE);
			params.put("phonenum", phonenum);
			params.put("pageNo", pageNo);
		} else if (type.equals("/posts/posts-info!getPostsInfoByGameId.action")) {
			// 获取指定比赛的帖子列表（参加帖子列表）
			params.put("gameId", gameId);
			params.put("size", Constants.SIZE);
			params.put("phonenum", phonenum);
			params.put("pageNo", pageNo);
		} else if (type.equals("/posts/posts-info!getPostsInfoByGameId.action")
				&& condintion.equals("gamePhonenum")) {
			// 获取我的帖子列表
			params.put("gameId", gameId);
			params.put("size", Constants.SIZE);
			params.put("phonenum", phonenum);
			params.put("gamePhonenum", phonenum);
			params.put("pageNo", pageNo);
		} else if (type.equals("/game/game-apply!saveGameApply.action")) {
			// 申请某项比赛
			params.put("gameId", gameId);
			params.put("phonenum", phonenum);
		} else if (type.equals("/game/game-apply!cancelGameApply.action")) {
			// 取消申请某项比赛
			params.put("gameId", gameId);
			params.put("phonenum", phonenum);
		} else if (type.equals("/game/game-info!cancelGame.action")) {
			// 删除比赛信息
			params.put("gameId", gameId);
			params.put("phonenum", phonenum);
		} else if (type.equals("/game/game-info!overGame.action")) {
			// 提前结束比赛
			params.put("gameId", gameId);
		}
		TwitterRestClient.get(type, params, new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				loadingDialog.dismiss();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// Routes the JSON failure into the string overload, with the error object as text,
				// so the dialog is closed in one place.
				onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				loadingDialog.dismiss();
				// One result intent serves the join and withdraw branches; it carries the button's
				// new label under "boolean".
				Intent intent = new Intent();
				try {
					// A result other than "0" skips every branch, including finish on delete or end,
					// and the screen keeps its current state.
					if (JSONUtils.getResult(response).equals("0")) {
						List<Object> noticelist = new ArrayList<Object>();
						// The endpoint path is passed to the parser along with the response; an
						// empty result leaves each list branch below without effect.
						noticelist = JSONUtils.getPostInfoList(response,
								kindType);
						if (kindType.equals("/fish/notice!getGameNotice.action")) {
							if (noticelist.size() > 0) {
								// 比赛通知列表
								setNoticeListView(noticelist);
							}
						}
						// 获取申请某项比赛的信息列表(参加列表)
						else if (kindType.equals("/game/game-apply!getGameApplyInfo.action")) {
							if (noticelist.size() > 0) {
								// A non-empty join list also sets isGetData.
								setJoinListView(noticelist);
								isGetData = true;
								RankingUser user = (RankingUser) noticelist.get(0);
							}
						}
						// （参加帖子列表）
						else if (kindType.equals("/posts/posts-info!getPostsInfoByGameId.action")) {
							if (noticelist.size() > 0) {
								setJoinPostListView(noticelist);
							}
						}
						// （我的帖子列表）
						else if (kindType.equals("/posts/posts-info!getPostsInfoByGameId.action")) {
							// 我的帖子列表
							if (noticelist.size() > 0) {
								setMyPostListView(noticelist);
							}
						}
						else if (kindType.equals("/game/game-apply!saveGameApply.action")) {
							// 申请某项比赛
							joinBtn.setText("退出比赛");
							intent.putExtra("boolean", "退出比赛");
							setResult(1, intent);
						} else if (kindType.equals("/game/game-apply!cancelGameApply.action")) {
							// 取消申请某项比赛
							joinBtn.setText("参加比赛");
							intent.putExtra("boolean", "参加比赛");
							setResult(0, intent);
						} else if (kindType.equals("/game/game-info!cancelGame.action")) {
							// 删除比赛信息
							finish();
						} else if (kindType.equals("/game/game-info!overGame.action")) {
							// 提前结束比赛
							finish();
						}
					}
					if (!isRefresh) {
					}
					// This check is outside the result test and reads the noticelist field, not
					// the local list declared above, so it runs for every endpoint and every
					// result. With pageNo at 1 it rebuilds the notice adapter from that field.
					if (pageNo == 1) {
						// 比赛通知列表
						setNoticeListView(noticelist);
					} else {
						// 比赛通知列表
						if (noticeAdapter != null) {
							noticeAdapter.notifyDataSetChanged();
						}
					}

				} catch (Exception e) {

					// Any exception while parsing or updating views is printed and the dialog
					// closed, and the screen keeps its state.
					e.printStackTrace();
					loadingDialog.dismiss();
				}
			}

		});
	}

	private void initView() {
		parentView = findViewById(R.id.parent_layout);
		// Builds the edit popup once; the edit entry below only shows it.
		initPop();
		ImageView_Linearlayout_Back = (LinearLayout) findViewById(R.id.ImageView_Linearlayout_Back);
		// The back row finishes with its own zoom transition and does not pass through this
		// class's onClick.
		ImageView_Linearlayout_Back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MyActActivity.this.finish();
				findViewById(R.id.textView_Title_Left).setVisibility(
						View.GONE);
				overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
			}
		});
		have_countdown = (TextView) findViewById(R.id.have_countdown);
		countdownTw = (TextView) findViewById(R.id.countdown);
		// Each (kind, state) pair below either counts down from now to the start or end time into
		// countdownTw, or shows the ended label and hides countdownTw; pairs not listed keep the
		// layout's text. For example, kind 0 with state 0 counts down to the start time, while
		// kind 1 with state 0 counts down to the end time.
		startTime = gameInfo.getStartTime();
		String endTime = gameInfo.getEndTime();
		String currentTime = MyDateUtils.getTimeShort();
		// 即将开始（加入）
		if (kind == 0 && state == 0) {
			have_countdown.setText("报名倒计时");
			// A null start or current time skips the countdown but keeps the label.
			if (startTime != null && currentTime != null) {
				long differTim = MyDateUtils.getTimeInterval(currentTime,
						startTime);
				MyDateUtils.countTime(differTim, 1000L, countdownTw);
			}
		}
		// 比赛倒计时(加入)
		else if (kind == 0 && state == 1) {
			have_countdown.setText("比赛倒计时");
			if (endTime != null && currentTime != null) {
				long differTim = MyDateUtils.getTimeInterval(currentTime,
						endTime);

				MyDateUtils.countTime(differTim, 1000L, countdownTw);
			}
		}
		// 比赛结束(加入)
		else if (kind == 0 && state == 2) {
			have_countdown.setText("比赛已结束");
			countdownTw.setVisibility(View.GONE);
		}
		// (加入---开始)
		else if (kind == 1 && state == 0) {
			have_countdown.setText("比赛倒计时");
			if (endTime != null && currentTime != null) {
				long differTim = MyDateUtils.getTimeInterval(currentTime,
						endTime);
				MyDateUtils.countTime(differTim, 1000L, countdownTw);
			}
		}
		// (加入、成员)
		else if (kind == 1 && state == 1) {
			have_countdown.setText("比赛已结束");
			countdownTw.setVisibility(View.GONE);
		}
		// 比赛结束(发起，即将开始、比赛中)
		else if (kind == 0 && state == 3) {
			have_countdown.setText("比赛已结束");
			countdownTw.setVisibility(View.GONE);
		}
		// (发布、全部成员)
		else if (kind == 1 && state == 2) {
			have_countdown.setText("比赛倒计时");
			if (endTime != null && currentTime != null) {
				long differTim = MyDateUtils.getTimeInterval(currentTime,
						endTime);

				MyDateUtils.countTime(differTim, 1000L, countdownTw);
			}
		}
		// 比赛已结束(发布)
		else if (kind == 1 && state == 3) {
			have_countdown.setText("比赛已结束");
			countdownTw.setVisibility(View.GONE);
		}

		// The edit entry shows only for the open pairs (0,0), (0,1), (1,0) and (1,2), and only
		// when the stored username equals the initiator's phonenum.
		editAct = (TextView) findViewById(R.id.edit_game);
		// 管理员、未开始 、 正在进行、未参加前11
		if ((kind == 0 && state == 0) || (kind == 0 && state == 1)
				|| (kind == 1 && state == 0) || (kind == 1 && state == 0)
				|| (kind == 1 && state == 2)) {
			// 判断不为空，放在前面，解决如果未登录状态的时候全部报粗
			if (PreferencesUtils.getString(getApplicationContext(), "username") != null
					&& PreferencesUtils.getString(getApplicationContext(),
							"username").equals(gameInfo.getPhonenum())) {// 判断我的手机号码是否发起人相同

				editAct.setVisibility(View.VISIBLE);
			} else {
				editAct.setVisibility(View.GONE);
			}
		} else {
			editAct.setVisibility(View.GONE);
		}
		editAct.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Slides the popup content in and shows the window at the bottom of parentView,
				// raised 150 pixels from the edge.
				ll_popup.startAnimation(AnimationUtils.loadAnimation(
						MyActActivity.this, R.anim.activity_translate_in));
				pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 150);
			}
		});
		img_consult_userpic = (CircleImageView) findViewById(R.id.img_consult_userpic);
		detail_title = (TextView) findViewById(R.id.tv_consult_title);
		deatil_createtime = (TextView) findViewById(R.id.tv_consult_date);
		detail_initiator = (TextView) findViewById(R.id.faqire);
		detail_levelname = (TextView) findViewById(R.id.detail_levelname);
		detail_address = (TextView) findViewById(R.id.address_tw);
		_deatail_content = (TextView) findViewById(R.id.tv_consult_descrption);
		layout_sponsor = (LinearLayout) findViewById(R.id.games_sponsor);
		detail_gv = (NoScrollGridView) findViewById(R.id.games_item_gv);
		// 点击显示比赛通知
		noticeRlaout = (RelativeLayout) findViewById(R.id.my_notice_view);
		noticeRlaout.setOnClickListener(this);
		// 排行榜
		rankinglayout = (RelativeLayout) findViewById(R.id.ranking_relayout_view);
		rankinglayout.setOnClickListener(this);
		rankingDownView = findViewById(R.id.join_above);
		// 参加比赛
		joinRlaout = (RelativeLayout) findViewById(R.id.join_view);
		joinRlaout.setOnClickListener(this);
		joinDownView = findViewById(R.id.join_under);
		// 参赛帖子
		joinPostRlayout = (RelativeLayout) findViewById(R.id.join_post_view);
		joinPostDownView = findViewById(R.id.join_post_botom_line);
		joinPostRlayout.setOnClickListener(this);
		rankingDownView = findViewById(R.id.join_above);
		joinDownView = findViewById(R.id.join_under);
		joinPostDownView = findViewById(R.id.join_post_botom_line);

		// 我的帖子

		myPostRlayout = (RelativeLayout) findViewById(R.id.my_post_view);
		myPostRlayout.setOnClickListener(this);

		joinBtn = (Button) findViewById(R.id.join_game);// 加入比赛按钮
		tv_joinLevel = (TextView) findViewById(R.id.tv_joinLevel);// 加入所要的等级
		// 正常
		if (kind == 0) {
			// Kind 0, state 0: ranking, both post rows and the three lines are hidden and the join
			// button is shown, while the join list row keeps the layout's setting.
			if (state == 0) {
				if (rankinglayout.getVisibility() == View.VISIBLE) {
					rankinglayout.setVisibility(View.GONE);
				}
				if (joinBtn.getVisibility() == View.GONE) {
					joinBtn.setVisibility(View.VISIBLE);
				}
				if (rankingDownView.getVisibility() == View.VISIBLE) {
					rankingDownView.setVisibility(View.GONE);
				}

				if (joinPostRlayout.getVisibility() == View.VISIBLE) {
					joinPostRlayout.setVisibility(View.GONE);
				}

				if (myPostRlayout.getVisibility() == View.VISIBLE) {
					myPostRlayout.setVisibility(View.GONE);
				}
				if (joinDownView.getVisibility() == View.VISIBLE) {
					joinDownView.setVisibility(View.GONE);
				}
				if (joinPostDownView.getVisibility() == View.VISIBLE) {
					joinPostDownView.setVisibility(View.GONE);
				}
				// 非正常
			} else if (state == 1) {
				// Kind 0, state 1: the join list and join posts rows are shown, and ranking, its
				// line, my posts and the join button are hidden.
				if (rankinglayout.getVisibility() == View.VISIBLE) {
					rankinglayout.setVisibility(View.GONE);
				}

				if (myPostRlayout.getVisibility() == View.VISIBLE) {
					myPostRlayout.setVisibility(View.GONE);
				}
				if (joinBtn.getVisibility() == View.VISIBLE) {
					joinBtn.setVisibility(View.GONE);
				}
				if (rankingDownView.getVisibility() == View.VISIBLE) {
					rankingDownView.setVisibility(View.GONE);
				}
				if (joinPostRlayout.getVisibility() == View.GONE) {
					joinPostRlayout.setVisibility(View.VISIBLE);
				}
				if (joinRlaout.getVisibility() == View.GONE) {
					joinRlaout.setVisibility(View.VISIBLE);
				}
			} else {
				// Kind 0, any other state: like state 1, but with the ranking row shown.
				if (rankinglayout.getVisibility() == View.GONE) {
					rankinglayout.setVisibility(View.VISIBLE);
				}

				if (joinBtn.getVisibility() == View.VISIBLE) {
					joinBtn.setVisibility(View.GONE);
				}
				if (joinPostRlayout.getVisibility() == View.GONE) {
					joinPostRlayout.setVisibility(View.VISIBLE);
				}
				if (joinRlaout.getVisibility() == View.GONE) {
					joinRlaout.setVisibility(View.VISIBLE);
				}

				if (myPostRlayout.getVisibility() == View.VISIBLE) {
					myPostRlayout.setVisibility(View.GONE);
				}
			}// 我参加
		} else {
			// Kind 1, states 0 and 2 apply the same rules: the join list and join posts rows are
			// shown, and ranking, its line, my posts and the join button are hidden.
			if (state == 0) {

				if (rankinglayout.getVisibility() == View.VISIBLE) {
					rankinglayout.setVisibility(View.GONE);
				}
				if (rankingDownView.getVisibility() == View.VISIBLE) {
					rankingDownView.setVisibility(View.GONE);
				}

				if (myPostRlayout.getVisibility() == View.VISIBLE) {
					myPostRlayout.setVisibility(View.GONE);
				}
				if (joinBtn.getVisibility() == View.VISIBLE) {
					joinBtn.setVisibility(View.GONE);
				}
				if (joinPostRlayout.getVisibility() == View.GONE) {
					joinPostRlayout.setVisibility(View.VISIBLE);
				}
				if (joinRlaout.getVisibility() == View.GONE) {
					joinRlaout.setVisibility(View.VISIBLE);
				}
			}// 我参加、全部成员
			else if (state == 1) {
				// Kind 1, state 1 and any state other than 0 and 2 show every row and line in this
				// group but hide the join button.
				if (myPostRlayout.getVisibility() == View.GONE) {
					myPostRlayout.setVisibility(View.VISIBLE);
				}

				if (rankingDownView.getVisibility() == View.GONE) {
					rankingDownView.setVisibility(View.VISIBLE);
				}

				if (rankinglayout.getVisibility() == View.GONE) {
					rankinglayout.setVisibility(View.VISIBLE);
				}
				if (joinBtn.getVisibility() == View.VISIBLE) {
					joinBtn.setVisibility(View.GONE);
				}
				if (joinPostRlayout.getVisibility() == View.GONE) {
					joinPostRlayout.setVisibility(View.VISIBLE);
				}
				if (joinRlaout.getVisibility() == View.GONE) {
					joinRlaout.setVisibility(View.VISIBLE);
				}
			}
			// 比赛结束、我参加、全部成员
			else if (state == 2) {
				if (rankinglayout.getVisibility() == View.VISIBLE) {
					rankinglayout.setVisibility(View.GONE);
				}

				if (rankingDownView.getVisibility() == View.VISIBLE) {
					rankingDownView.setVisibility(View.GONE);
				}

				if (myPostRlayout.getVisibility() == View.VISIBLE) {
					myPostRlayout.setVisibility(View.GONE);
				}
				if (joinBtn.getVisibility() == View.VISIBLE) {
					joinBtn.setVisibility(View.GONE);
				}
				if (joinPostRlayout.getVisibility() == View.GONE) {
					joinPostRlayout.setVisibility(View.VISIBLE);
				}
				if (joinRlaout.getVisibility() == View.GONE) {
					joinRlaout.setVisibility(View.VISIBLE);
				}
			} else {
				if (myPostRlayout.getVisibility() == View.GONE) {
					myPostRlayout.setVisibility(View.VISIBLE);
				}

				if (rankingDownView.getVisibility() == View.GONE) {
					rankingDownView.setVisibility(View.VISIBLE);
				}

				if (rankinglayout.getVisibility() == View.GONE) {
					rankinglayout.setVisibility(View.VISIBLE);
				}
				if (joinBtn.getVisibility() == View.VISIBLE) {
					joinBtn.setVisibility(View.GONE);
				}
				if (joinPostRlayout.getVisibility() == View.GONE) {
					joinPostRlayout.setVisibility(View.VISIBLE);
				}
				if (joinRlaout.getVisibility() == View.GONE) {
					joinRlaout.setVisibility(View.VISIBLE);
				}
			}
		}
		String level = "";
		int levelUser = 0;
		// Maps the viewer's level label, cached from the user info the feed loads, to 0–4. (The
		// game's levelname is the initiator's.) A label outside the five known ones, or none yet,
		// leaves levelUser at 0, the same as no requirement.
		String myLevel = String.valueOf(CachePostInfoHandler.cacheLogInfo.getLevelname());
		if (myLevel.equals("无要求")) {
			levelUser = 0;
		} else if (myLevel.equals("初级钓手")) {
			levelUser = 1;
		} else if (myLevel.equals("中级钓手")) {
			levelUser = 2;
		} else if (myLevel.equals("高级钓手")) {
			levelUser = 3;
		} else if (myLevel.equals("职业钓手")) {
			levelUser = 4;
		}
		// The game's level must be an integer string, or parseInt throws and initView stops here.
		// Values outside 0–4 leave the label empty.
		if (Integer.parseInt(gameInfo.getLevel()) == 0) {
			level = "无要求";
		} else if (Integer.parseInt(gameInfo.getLevel()) == 1) {
			level = "初级钓手";
		} else if (Integer.parseInt(gameInfo.getLevel()) == 2) {
			level = "中级钓手";
		} else if (Integer.parseInt(gameInfo.getLevel()) == 3) {
			level = "高级钓手";
		} else if (Integer.parseInt(gameInfo.getLevel()) == 4) {
			level = "职业钓手";
		}
		// The level check after this overrides the button visibility set by the section rules: the
		// button shows only for kind 0, state 0 when the viewer's level reaches the requirement.
		// For example, a viewer at 中级钓手 (2) loses the button for a level 3 game and keeps it for
		// level 2 or lower.
		tv_joinLevel.setText(level);
		// 判断等钓级
		if (levelUser >= Integer.parseInt(gameInfo.getLevel()) && kind == 0
				&& state == 0) {
			joinBtn.setVisibility(View.VISIBLE);
		} else {
			joinBtn.setVisibility(View.GONE);
		}
		// 根据接口返回的值判断加入比赛与退出比赛
		if (gameInfo.getIfApply() == 0
				&& ((kind == 0 && state == 0) || (kind == 0 && state == 1)
						|| (kind == 1 && state == 0) || (kind == 1 && state == 2))) {
			// An ifApply of 0 in an open pair gives the join label. The next branch hides the
			// button for the ended pairs (0,2), (1,1) and (1,3), and every other case, such as
			// ifApply 1 with kind 0 and state 0, gets the withdraw label, which onClick maps to
			// the cancel endpoint.
			joinBtn.setText("参加比赛");
		} else if ((kind == 0 && state == 2) || (kind == 1 && state == 1)
				|| (kind == 1 && state == 3)) {
			joinBtn.setVisibility(View.GONE);
		} else {
			joinBtn.setText("退出比赛");
		}
		joinBtn.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_MY_ACT is handled, whatever the request code. Its data must carry a bundle
		// "info" holding "gameInfo", or this throws.
		if (resultCode == Constants.RESULT_MY_ACT) {
			Bundle bundle1 = data.getBundleExtra("info");
			gameInfo = (GameInfo) bundle1.getSerializable("gameInfo");
			setContent();
			// The countdown restarts from now to the edited start time (entry countdown, kind 0
			// and state 0, as in initView) or else to the edited end time, with ":00" appended.
			String sTime = MyDateUtils.getTimeShort();
			String eTime = (kind == 0 && state == 0 ? gameInfo.getStartTime() : gameInfo.getEndTime()) + ":00";
			if (sTime != null && eTime != null) {
				long differTim = MyDateUtils.getTimeInterval(sTime, eTime);
				MyDateUtils.countTime(differTim, 1000L, countdownTw);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Most cases send this intent to ListDetaiActivity: the endpoint to load goes under the
		// key "/fish/notice!getGameNotice.action", and userState and state carry kind and state
		// unless a case overwrites them.
		Intent intent = new Intent(this, ListDetaiActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("userState", kind);
		bundle.putInt("state", state);
		switch (v.getId()) {
		// Packs gameInfo under "info" with the key "gameInfo", the same shape onActivityResult
		// reads, then finishes.
		case R.id.ImageView_Linearlayout_Back:
			Intent i = new Intent(this, MyGamesListFragment.class);
			Bundle bundleData = new Bundle();
			bundleData.putSerializable("gameInfo", gameInfo);
			i.putExtra("info", bundleData);
			startActivity(i);
			finish();
			findViewById(R.id.textView_Title_Left).setVisibility(View.GONE);
			overridePendingTransition(R.anim.zoomout, R.anim.zoomin);

			break;
		case R.id.my_notice_view:
			bundle.putString("/fish/notice!getGameNotice.action",
					"/fish/notice!getGameNotice.action");
			bundle.putString("ismine", "");
			bundle.putSerializable("info", gameInfo);
			// The notice list replaces userState with 11 instead of kind.
			bundle.putInt("userState", 11);
			intent.putExtras(bundle);
			startActivity(intent);
			overridePendingTransition(R.anim.zoomout, R.anim.zoomin);
			break;
		case R.id.join_game:
			// 判断是否登陆
			if (!PreferencesUtils.getBoolean(MyActActivity.this, "isLogin")) {
				Intent isLoginIntent = new Intent(MyActActivity.this,
						LoginActivity.class);
				startActivity(isLoginIntent);
				overridePendingTransition(R.anim.zoomout, R.anim.zoomin);
			} else {
				// 未登录时打开的页面，登录回来后才有手机号
				if (phonenum == null) phonenum = PreferencesUtils.getString(this, "username");
				// Only a visible button sends anything. Its label picks the endpoint, and
				// getSeverInfo's callback flips the label on success.
				if (joinBtn.getVisibility() == View.VISIBLE) {
					// 是否参加比赛
					if (joinBtn.getText().toString().equals("参加比赛")) {
						getSeverInfo("/game/game-apply!saveGameApply.action", "");
					} else if (joinBtn.getText().toString().equals("退出比赛")) {
						getSeverInfo("/game/game-apply!cancelGameApply.action", "");
					}
				}

			}
			break;
		case R.id.join_view:
			// 参加比赛的列表
			bundle.putString("/fish/notice!getGameNotice.action",
					"/game/game-apply!getGameApplyInfo.action");
			// vieww is the only bundle difference from the ranking case, which sends 5 with the
			// same apply endpoint.
			bundle.putInt("vieww", 4);
			bundle.putString("ismine", "");
			bundle.putSerializable("info", gameInfo);
			intent.putExtras(bundle);
			startActivity(intent);
			overridePendingTransition(R.anim.zoomout, R.anim.zoomin);
			break;
		case R.id.join_post_view:
			// 参赛帖子的列表
			bundle.putString("/fish/notice!getGameNotice.action",
					"/posts/posts-info!getPostsInfoByGameId.action");
			bundle.putString("ismine", "");
			bundle.putSerializable("info", gameInfo);
			intent.putExtras(bundle);
			startActivity(intent);
			overridePendingTransition(R.anim.zoomout, R.anim.zoomin);
			break;
		case R.id.my_post_view:
			// 我的帖子列表
			bundle.putString("/fish/notice!getGameNotice.action",
					"/posts/posts-info!getPostsInfoByGameId.action");
			// Uses the same endpoint as the join posts row; the only bundle difference is "ismine"
			// set to "ismine" instead of empty.
			bundle.putString("ismine", "ismine");
			bundle.putSerializable("info", gameInfo);
			intent.putExtras(bundle);
			startActivity(intent);
			overridePendingTransition(R.anim.zoomout, R.anim.zoomin);
			break;
		// 排行榜
		case R.id.ranking_relayout_view:
			// Builds a fresh intent and repeats userState and state with the same values, so the
			// bundle matches the other list cases plus vieww 5.
			intent = new Intent(this, ListDetaiActivity.class);
			bundle.putString("/fish/notice!getGameNotice.action",
					"/game/game-apply!getGameApplyInfo.action");
			bundle.putString("ismine", "");
			bundle.putSerializable("info", gameInfo);
			bundle.putInt("userState", kind);
			bundle.putInt("state", state);
			bundle.putInt("vieww", 5);
			intent.putExtras(bundle);
			startActivity(intent);
			overridePendingTransition(R.anim.zoomout, R.anim.zoomin);
			break;
		}
	}

	/** 获取比赛信息 */
	private void getActInfo(int state) {
		loadingDialog.show();
		RequestParams params = new RequestParams();
		// kind 1 and kind 0 both send paged requests, with userState set to the kind. The gameId
		// branch for state 100 is reached only when kind is neither 0 nor 1.
		if (kind == 1) {
			// 我参加的
			params.put("userState", 1);
			params.put("state", state);
			params.put("size", Constants.SIZE);
			params.put("phonenum", phonenum);
			params.put("pageNo", pageNo);
		} else if (kind == 0) {
			// 我发起的
			params.put("userState", 0);
			params.put("state", state);
			params.put("size", Constants.SIZE);
			params.put("phonenum", phonenum);
			params.put("pageNo", pageNo);
		} else if (state == 100) {
			// 判断比赛是否申请
			params.put("gameId", gameId);
			params.put("phonenum", phonenum);
		}
		TwitterRestClient.get("/game/game-info!getGameInfo.action", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						loadingDialog.dismiss();
					}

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
							if (JSONUtils.getResult(response).equals("0")) {
								// JSONUtils.getGameInfo receives the current list, and its return
								// value replaces listAll.
								listAll = JSONUtils.getGameInfo(response,
										listAll);

							}
							// Clears isRefresh after a refresh or a page load; isPage is not
							// changed.
							if (isRefresh || isPage) {
								isRefresh = false;
							}

						} catch (Exception e) {
							e.printStackTrace();
							loadingDialog.dismiss();
						}
					}

				});
	}

	/** 获取比赛通知 */
	private void getNoticeInfo(final String gameId) {
		loadingDialog.show();
		RequestParams params = new RequestParams();
		// The gameId here is the parameter, which hides the field. Only kind 1 sends it, with
		// userState 1; other kinds send no parameters.
		if (kind == 1) {
			params.put("gameId", gameId);
			params.put("userState", 1);
		}
		TwitterRestClient.get("/fish/notice!getGameNotice.action", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						loadingDialog.dismiss();
					}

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
							if (JSONUtils.getResult(response).equals("0")) {

								// Stored into the noticelist field, so setNoticeListView and the
								// page check below both see it; with pageNo at 1 the adapter is
								// built twice from the same list.
								noticelist = JSONUtils.getPostInfoList(response,
										"");
								setNoticeListView(noticelist);
							}
							if (!isRefresh) {
							}
							if (pageNo == 1) {
								// 比赛通知列表
								setNoticeListView(noticelist);
							} else {
								// 比赛通知列表
								noticeAdapter.notifyDataSetChanged();
							}

						} catch (Exception e) {
							e.printStackTrace();
							loadingDialog.dismiss();
						}
					}

				});
	}

	/**
	 * Shared by the notice request, getSeverInfo's page check and setNoticeListView.
	 */
	List<Object> noticelist = new ArrayList<Object>();
	/**
	 * Null until a non-empty notice list arrives; later pages only call notifyDataSetChanged on
	 * it.
	 */
	NotifycationAdapter noticeAdapter = null;

	private void setNoticeListView(List<Object> noticelist) {
		// Builds a new adapter only for a non-empty list; a null or empty list leaves the previous
		// adapter in place.
		if (noticelist != null && noticelist.size() > 0) {
			noticeAdapter = new NotifycationAdapter(this, noticelist);
		}
	}

	private void setJoinListView(List<Object> noticelist) {
		// Builds a RankAdapter with kind and state only for a non-empty list.
		if (noticelist != null && noticelist.size() > 0) {
			RankAdapter adapter = new RankAdapter(this, noticelist, kind, state);
		}
	}

	private void setJoinPostListView(List<Object> noticelist) {
		// A null or empty list builds nothing.
		if (noticelist != null && noticelist.size() > 0) {
			InvitationAdapter adapter = new InvitationAdapter(this, noticelist,
					null, 0, null, null,"");

		}
	}

	private void setMyPostListView(List<Object> noticelist) {
		// Same construction as for the join posts list; a null or empty list builds nothing.
		if (noticelist != null && noticelist.size() > 0) {
			InvitationAdapter adapter = new InvitationAdapter(this, noticelist,
					null, 0, null, null,"");
		}
	}

	/** popupwindow的初始化 */

	private void initPop() {
		pop = new PopupWindow(this);

		View view = LayoutInflater.from(this).inflate(
				R.layout.edit_act_popupwindows, null);

		ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);

		pop.setWidth(LayoutParams.MATCH_PARENT);
		pop.setHeight(LayoutParams.WRAP_CONTENT);
		// Setting a background together with focusable and outside-touchable lets a touch outside
		// the window, or the back key, close it.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(view);

		RelativeLayout popParent = (RelativeLayout) view
				.findViewById(R.id.parent);// 点击外部关闭
		popParent.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Every close path dismisses the window and clears the animation that the edit
				// entry starts on ll_popup.
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		Button detelBtn = (Button) view.findViewById(R.id.detel_act_btn);// 删除比赛
		detelBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
				// The delete request is sent only after confirmation, and on success getSeverInfo
				// finishes the activity. The negative button does nothing beyond closing the
				// dialog.
				new AlertDialog.Builder(MyActActivity.this).setTitle("您确定要删除比赛吗？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					    	@Override
					    	public void onClick(DialogInterface dialog, int which) {
					    		getSeverInfo("/game/game-info!cancelGame.action", "");
						}
					}).setNegativeButton("取消",
							new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int which) {
						}
						   }).create().show();
			}
		});
		Button editBtn = (Button) view.findViewById(R.id.edit_act_btn);// 编辑比赛
		editBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens StartGameActivity in edit mode with the current game, its level and its
				// open flag; the edited game comes back through onActivityResult.
				Intent igame = new Intent(MyActActivity.this,
						StartGameActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("type", "编辑比赛");
				bundle.putString("gameId", gameId);
				bundle.putBoolean("isClick", true);
				bundle.putString("myLevel", gameInfo.getLevel());
				bundle.putString("myOpen", gameInfo.getOpen());
				bundle.putSerializable("gameInfo", gameInfo);
				igame.putExtra("startTime", startTime);
				igame.putExtra("info", bundle);
				// Started with Constants.EDIT_MY_ACT, but onActivityResult decides only on the
				// result code.
				startActivityForResult(igame, Constants.EDIT_MY_ACT);
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		Button endBtn = (Button) view.findViewById(R.id.end_act_btn);// 结束比赛
		endBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The activity finishes once the server answers with success, as on delete.
				getSeverInfo("/game/game-info!overGame.action", "");
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});

		Button cancleBtn = (Button) view.findViewById(R.id.cancel_act_btn);// 取消
		cancleBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				pop.dismiss();
				ll_popup.clearAnimation();

			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Every key goes to the default handling, so back behaves as in any activity.
		return super.onKeyDown(keyCode, event);
	}

}
