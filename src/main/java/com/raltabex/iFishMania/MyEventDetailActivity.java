/*
 * Shows one game's details, which arrive as a serialized GameInfo extra. It also lists the users
 * registered for the game and lets the signed-in user apply to join. onCreate binds the views and
 * fills them from GameInfo, then setContent starts the registered-user request. That reply sets
 * isApply and, with the state extra, decides the join button's text and whether it is enabled.
 * Tapping the button sends the apply request. Each request shows the shared loading dialog and
 * dismisses it in its callbacks.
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

import com.raltabex.adapter.GamedetailInfoAdapter;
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

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MyEventDetailActivity extends Activity implements View.OnClickListener{

	private ImageView back_imgVw;
	private CircleImageView img_consult_userpic;
	private TextView detail_title,deatil_createtime,detail_initiator,detail_levelname,detail_address,_deatail_content;
	private GameInfo gameInfo;
	private LinearLayout layout_sponsor;
	private NoScrollGridView detail_gv;
	private Dialog loadingDialog;
	private ImageLoader mImageLoader;
	private MyListView lv_joined;
	private Button join_game;
	private TextView no_registeruser;
	/**
	 * state comes from the launching intent and picks the join button's look. pageNo is sent as
	 * the registered-user page and is not assigned in this class, so it keeps its default 0.
	 */
	private int state,pageNo;
	private String phonenum;
	/**
	 * Set from the server's ifApply flag once the registered-user list loads. It is read only when
	 * state is 0.
	 */
	private boolean isApply=false;
	GamedetailInfoAdapter adapter;
	List<GameInfo> listAll=new ArrayList<GameInfo>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail);
		CloseMe.add(this);
		mImageLoader = ImageLoader.getInstance(3,ImageLoader.Type.LIFO);
		loadingDialog=DialogUtils.requestDialog(this);
		// The extras must carry a serializable GameInfo under "info". state is read with getInt,
		// so it is 0 when that key is absent.
		gameInfo=(GameInfo) getIntent().getExtras().getSerializable("info");
		Bundle bundle = getIntent().getExtras();// 获取数据束
		state=bundle.getInt("state");
		phonenum=bundle.getString("phonenum");
		// initView must run first: setContent writes into the views it looks up, and setListener
		// attaches to the button and the back icon.
		initView();
		setContent();
		setListener();
	}
	/**
	 * State 0 means registration is open, so the text depends on isApply. States 1 and 2 show a
	 * closed label and disable the button. Any other value leaves the button as the layout defines
	 * it. This runs only from the registered-user reply, so until then the button keeps its layout
	 * state.
	 */
	private void setGameButtonByState() {
		switch (state) {
		case 0:
			if (isApply) {
				join_game.setText("已参加");
				join_game.setEnabled(false);
			} else {
				join_game.setText("参加比赛");
			}
			break;
		case 1:
			join_game.setText("报名已结束");
			join_game.setEnabled(false);
			break;
		case 2:
			join_game.setText("已结束");
			join_game.setEnabled(false);
			break;
		}
	}
	private void setListener() {
		join_game.setOnClickListener(this);
		back_imgVw.setOnClickListener(this);
	}
	private void setContent() {
		detail_title.setText(gameInfo.getTitle());
		// Start and end are joined with a dash, e.g. start "08:00" and end "12:00" show as
		// "08:00-12:00".
		deatil_createtime.setText(""+gameInfo.getStartTime()+"-"+gameInfo.getEndTime()+"");
		detail_initiator.setText(gameInfo.getUsername());
		detail_levelname.setText(gameInfo.getUserLevel());
		detail_address.setText(gameInfo.getLocation());
		_deatail_content.setText(gameInfo.getContent());
		mImageLoader.loadImage(TwitterRestClient.getRootUrl() + "message/"+gameInfo.getUserPic(),img_consult_userpic,true);
		final List<Sponsor> listSponsor=gameInfo.getSponsors();
		// An empty sponsor list hides the whole sponsor section instead of showing an empty grid.
		if(listSponsor.size()==0){
			layout_sponsor.setVisibility(View.GONE);
		}else{
			layout_sponsor.setVisibility(View.VISIBLE);
			// Each cell inflates a new sponter_item view and starts loading that sponsor's picture
			// from the root URL plus "message/". Count and items both read the same captured
			// sponsor list.
			detail_gv.setAdapter(new BaseAdapter() {
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					View v = getLayoutInflater().inflate(R.layout.sponter_item, null);
					ImageView img_sponter = (ImageView) v.findViewById(R.id.img_sponter);
					mImageLoader.loadImage(TwitterRestClient.getRootUrl() + "message/" + listSponsor.get(position).getPic(), img_sponter, true);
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
		// The registered-user request starts last because its reply updates the join button and
		// the joined list.
		getGameUser();
	}
	private void initView() {
		back_imgVw=(ImageView) findViewById(R.id.back_imgVw);
		img_consult_userpic=(CircleImageView) findViewById(R.id.img_consult_userpic);
		detail_title=(TextView) findViewById(R.id.detail_title);
		deatil_createtime=(TextView) findViewById(R.id.deatil_createtime);
		detail_initiator=(TextView) findViewById(R.id.detail_initiator);
		detail_levelname=(TextView) findViewById(R.id.detail_levelname);
		detail_address=(TextView) findViewById(R.id.detail_address);
		_deatail_content=(TextView) findViewById(R.id._deatail_content);
		layout_sponsor=(LinearLayout) findViewById(R.id.layout_sponsor);
		detail_gv=(NoScrollGridView) findViewById(R.id.detail_gv);
		lv_joined=(MyListView) findViewById(R.id.lv_joined);
		join_game=(Button) findViewById(R.id.join_game);
		no_registeruser=(TextView) findViewById(R.id.no_registeruser);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.join_game:
				saveGame();
				break;
			case R.id.back_imgVw:
				finish();
				break;
		default:
			break;
		}
	}
	/**
	 * Applies with the game id and the phone number saved under "username" in preferences, not the
	 * phonenum extra. The button is marked joined only on result "0".
	 */
	private void saveGame() {
		loadingDialog.show();
		RequestParams params=new RequestParams();
		params.put("gameId", gameInfo.getId());
		params.put("phonenum", PreferencesUtils.getString(this, "username"));
		TwitterRestClient.get("/game/game-apply!saveGameApply.action", params, new JsonHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				loadingDialog.dismiss();
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// The JSON failure overload forwards to the string one, so the dialog is dismissed
				// in one place.
				onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				loadingDialog.dismiss();
				// 服务器拒绝报名（如等级不够）时显示原因，按钮不变
				if (!"0".equals(response.optString("result"))) {
					ToastUtils.show(MyEventDetailActivity.this, response.optString("resultMsg"));
					return;
				}
				join_game.setText("已参加");
				join_game.setEnabled(false);
			}
		});
	}
	/**
	 * On result "0" it reads the user list and ifApply, updates the join button, then fills
	 * lv_joined or, for an empty list, shows no_registeruser. Any exception while handling the
	 * reply shows the server's resultMsg as a toast. Other result codes only close the dialog.
	 */
	private void getGameUser() {
		loadingDialog.show();
		RequestParams params=new RequestParams();
		params.put("phonenum", PreferencesUtils.getString(this, "username"));
		params.put("gameId", gameInfo.getId());
		params.put("pageNo", pageNo);
		params.put("size", Constants.SIZE);
		TwitterRestClient.get("/game/game-apply!getGameApplyInfo.action", params, new JsonHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				loadingDialog.dismiss();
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
					if (JSONUtils.getResult(response).equals("0")) {
						List<RegisterUser> list=JSONUtils.getGameUser(response);
						// getBoolean throws if ifApply is missing, which skips the button and list
						// update and goes to the catch below.
						isApply=response.getBoolean("ifApply");
						setGameButtonByState();
						if(list.size()>0){
							RegisteredAdapter registeredAdapter = new RegisteredAdapter(MyEventDetailActivity.this, list);
							lv_joined.setAdapter(registeredAdapter);
						}else{
							no_registeruser.setVisibility(View.VISIBLE);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					loadingDialog.dismiss();
					try {
						ToastUtils.show(MyEventDetailActivity.this, JSONUtils.getResultMsg(response));
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}
			}
		});
	}
}
