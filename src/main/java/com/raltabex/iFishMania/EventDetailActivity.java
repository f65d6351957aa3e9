/*
 * Shows one game's details from the GameInfo passed as the "info" extra and lets the user join it.
 * onCreate sets up the image loader and loading dialog, binds the views and fills the text,
 * organizer avatar and sponsor grid. It then fetches the applicant list. The join button is only
 * labelled once that reply gives ifApply, which is combined with the "state" extra. Joining calls
 * saveGameApply and disables the button when the server returns result "0".
 */
package com.raltabex.iFishMania;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltabex.adapter.RegisteredAdapter;
import com.raltabex.bean.Constants;
import com.raltabex.bean.GameInfo;
import com.raltabex.bean.RegisterUser;
import com.raltabex.bean.Sponsor;
import com.raltabex.cache.ImageLoader;
import com.raltabex.net.TwitterRestClient;
import com.raltabex.utils.CloseMe;
import com.raltabex.utils.DialogUtils;
import com.raltabex.utils.JSONUtils;
import com.raltabex.utils.PreferencesUtils;
import com.raltabex.utils.ToastUtils;
import com.raltabex.view.CircleImageView;
import com.raltabex.view.MyListView;
import com.raltabex.view.NoScrollGridView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 赛事咨询详情页面
 * @ClassName: EventDetailActivity 
 */
public class EventDetailActivity extends Activity implements View.OnClickListener {

	private LinearLayout ImageView_Linearlayout_Back;
	private TextView no_registeruser;
	private ImageLoader mImageLoader;
	private CircleImageView img_consult_userpic;
	private TextView detail_title;
	private TextView deatil_createtime;
	private TextView detail_initiator;
	private NoScrollGridView detail_gv;
	private TextView detail_levelname;
	private Button join_game;
	private Dialog loadingDialog;
	private GameInfo gameInfo;
	/**
	 * Never assigned in this class, so every applicant request sends pageNo 0.
	 */
	private int pageNo;
	private MyListView lv_joined;
	private TextView detail_address;
	private int state;
	private TextView _deatail_content;
	private LinearLayout layout_sponsor;
	/**
	 * Set from the applicant reply's ifApply flag; stays false until that reply arrives.
	 */
	private boolean isApply = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail);
		CloseMe.add(this);
		mImageLoader = ImageLoader.getInstance(3, ImageLoader.Type.LIFO);
		loadingDialog = DialogUtils.requestDialog(this);
		// setContent dereferences this right away, so the intent must carry extras with a GameInfo
		// under "info".
		gameInfo = (GameInfo) getIntent().getExtras().getSerializable("info");
		initView();
		setContent();
		setListener();
	}

	/**
	 * Called from the applicant reply, so the button keeps its layout label until the server
	 * answers. State 0 shows 已参加 and disables it when isApply is true, and otherwise sets 参加比赛 and
	 * leaves it enabled. States 1 and 2 always disable it, and any other value leaves it
	 * untouched.
	 */
	private void setGameButtonByState() {
		// 根据赛事状态设置按钮状态
		state = getIntent().getExtras().getInt("state");
		switch (state) {
		case 0: // 赛事报名中
			if (isApply) {
				join_game.setText("已参加");
				join_game.setEnabled(false);
			} else {
				join_game.setText("参加比赛");
			}
			break;
		case 1:// 赛事进行中
			join_game.setText("报名已结束");
			join_game.setEnabled(false);
			break;
		case 2: // 赛事结束
			join_game.setText("已结束");
			join_game.setEnabled(false);
			break;
		}
	}

	private void setListener() {
		join_game.setOnClickListener(this);
		ImageView_Linearlayout_Back.setOnClickListener(this);
	}

	/**
	 * 设置赛事详情
	 */
	private void setContent() {
		detail_title.setText(gameInfo.getTitle());
		deatil_createtime.setText(gameInfo.getStartTime() + "-"
				+ gameInfo.getEndTime());
		detail_initiator.setText(gameInfo.getUsername());
		detail_levelname.setText(gameInfo.getUserLevel());
		detail_address.setText(gameInfo.getLocation());
		_deatail_content.setText(gameInfo.getContent());
		mImageLoader.loadImage(TwitterRestClient.getRootUrl() + "message/" + gameInfo.getUserPic(),
				img_consult_userpic, true);
		// getSponsors must return a list; an empty one hides the whole sponsor section rather than
		// showing an empty grid.
		final List<Sponsor> listSponsor = gameInfo.getSponsors();
		if (listSponsor.size() == 0) {
			layout_sponsor.setVisibility(View.GONE);
		} else {
			layout_sponsor.setVisibility(View.VISIBLE);
			// Each cell is inflated fresh, and its picture is loaded from root URL + "message/" +
			// pic, the same path scheme as the organizer avatar.
			detail_gv.setAdapter(new BaseAdapter() {

				@Override
				public View getView(int position, View convertView,
						ViewGroup parent) {
					View v = getLayoutInflater().inflate(
							R.layout.sponter_item, null);
					ImageView img_sponter = (ImageView) v
							.findViewById(R.id.img_sponter);
					mImageLoader.loadImage(TwitterRestClient.getRootUrl() + "message/"
							+ listSponsor.get(position).getPic(), img_sponter,
							true);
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

		}
		// Runs last, so the applicant request starts only after the static details are on screen.
		getGameUser(); // 获取当前赛事的用户
	}

	private void initView() {
		ImageView_Linearlayout_Back = (LinearLayout) findViewById(R.id.ImageView_Linearlayout_Back);
		img_consult_userpic = (CircleImageView) findViewById(R.id.img_consult_userpic);
		detail_title = (TextView) findViewById(R.id.detail_title);
		deatil_createtime = (TextView) findViewById(R.id.deatil_createtime);
		detail_initiator = (TextView) findViewById(R.id.detail_initiator);
		detail_levelname = (TextView) findViewById(R.id.detail_levelname);
		detail_address = (TextView) findViewById(R.id.detail_address);
		_deatail_content = (TextView) findViewById(R.id._deatail_content);
		layout_sponsor = (LinearLayout) findViewById(R.id.layout_sponsor);
		detail_gv = (NoScrollGridView) findViewById(R.id.detail_gv);
		lv_joined = (MyListView) findViewById(R.id.lv_joined);
		join_game = (Button) findViewById(R.id.join_game);
		no_registeruser = (TextView) findViewById(R.id.no_registeruser);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ImageView_Linearlayout_Back:
			finish();
			findViewById(R.id.textView_Title_Left).setVisibility(View.GONE);
			overridePendingTransition(R.anim.zoomout, R.anim.zoomin);
			break;
		case R.id.join_game: // 参加比赛
			saveGame();
			break;
		}

	}

	/**
	 * 报名接口
	 */
	private void saveGame() {
		// The same loadingDialog is used by getGameUser; each request dismisses it on success or
		// failure.
		loadingDialog.show();
		RequestParams params = new RequestParams();
		params.put("gameId", gameInfo.getId());
		params.put("phonenum", PreferencesUtils.getString(this, "username"));
		TwitterRestClient.get("/game/game-apply!saveGameApply.action", params,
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
						// Routes the JSON error shape into the String overload so the dialog is
						// dismissed either way.
						onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						loadingDialog.dismiss();
						// 服务器拒绝报名（如等级不够）时显示原因，按钮不变
						if (!"0".equals(response.optString("result"))) {
							ToastUtils.show(EventDetailActivity.this, response.optString("resultMsg"));
							return;
						}
						join_game.setText("已参加");
						join_game.setEnabled(false);
					}

				});
	}

	/**
	 * 获取赛事参赛选手记录
	 */
	private void getGameUser() {
		loadingDialog.show();
		RequestParams params = new RequestParams();
		params.put("phonenum", PreferencesUtils.getString(this, "username"));
		params.put("gameId", gameInfo.getId());
		params.put("pageNo", pageNo);
		params.put("size", Constants.SIZE);
		TwitterRestClient.get("/game/game-apply!getGameApplyInfo.action", params,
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
							// Only result "0" updates the screen; any other result leaves the list
							// empty and the button with its layout label.
							if (JSONUtils.getResult(response).equals("0")) {
								List<RegisterUser> list = JSONUtils
										.getGameUser(response);
								// getBoolean throws JSONException when ifApply is missing. The
								// button setup and list binding are then skipped, and control goes
								// to the catch below.
								isApply = response.getBoolean("ifApply");
								setGameButtonByState();
								// With applicants the list is filled through RegisteredAdapter;
								// with none, the no_registeruser text is shown instead.
								if (list.size() > 0) {
									RegisteredAdapter registeredAdapter = new RegisteredAdapter(
											EventDetailActivity.this, list);
									lv_joined.setAdapter(registeredAdapter);

								} else {
									no_registeruser.setVisibility(View.VISIBLE);
								}
							}
						} catch (Exception e) {
							// Any failure above shows the server's resultMsg as a toast; if that
							// field can't be read either, the second JSONException is only logged.
							e.printStackTrace();
							loadingDialog.dismiss();
							try {
								ToastUtils.show(EventDetailActivity.this,
										JSONUtils.getResultMsg(response));
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
						}
					}
				});
	}
}
