/*
 * Shows the match-information menu, where each row opens another screen through one shared click
 * handler; the create-game row has its own listener. The three game-list rows open GamesActivity
 * with a state code of 0, 1 or 2 and kind 0. The announcement and notice rows open
 * NotifycationActivity with different title extras. Each navigation, back included, plays the
 * zoomout/zoomin transition.
 */
package com.raltabex.iFishMania;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.raltabex.utils.CloseMe;
import com.raltabex.utils.PreferencesUtils;

/**
 * 赛事资讯菜单
 * @ClassName: ConsultActivity 
 */
public class ConsultActivity extends FragmentActivity implements View.OnClickListener {

	private LinearLayout ImageView_Linearlayout_Back;
	/**
	 * Shared by the announcement and notice cases; the game-list cases build local intents
	 * instead.
	 */
	private Intent intent;
	private RelativeLayout tv_create_game;
	private RelativeLayout rl_game_apply;
	private RelativeLayout rl_game_running;
	private RelativeLayout rl_game_finish;
	private RelativeLayout rl_announcement;
	private RelativeLayout rl_notice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consult);
		CloseMe.add(this);
		tv_create_game = (RelativeLayout) findViewById(R.id.tv_create_game);
		tv_create_game.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opening the create-game screen needs the isLogin preference to be true;
				// otherwise LoginActivity opens and no game screen is started.
				boolean isLogin = PreferencesUtils.getBoolean(
						ConsultActivity.this, "isLogin");
				if (isLogin) {
					Intent igame = new Intent(ConsultActivity.this,
							StartGameActivity.class);
					igame.putExtra("type", "发起比赛");
					ConsultActivity.this.startActivity(igame);
					overridePendingTransition(R.anim.zoomout, R.anim.zoomin);

				} else {
					Intent igame = new Intent(ConsultActivity.this,
							LoginActivity.class);
					ConsultActivity.this.startActivity(igame);
					overridePendingTransition(R.anim.zoomout, R.anim.zoomin);

				}
			}
		});
		// initView must run before setListener, which registers this activity on the views it
		// looks up; the create-game row was bound earlier in onCreate.
		initView();
		setListener();
	}

	private void initView() {
		ImageView_Linearlayout_Back = (LinearLayout) findViewById(R.id.ImageView_Linearlayout_Back);

		rl_game_apply = (RelativeLayout) findViewById(R.id.rl_game_apply);
		rl_game_running = (RelativeLayout) findViewById(R.id.rl_game_running);
		rl_game_finish = (RelativeLayout) findViewById(R.id.rl_game_finish);
		rl_announcement = (RelativeLayout) findViewById(R.id.rl_announcement);
		rl_notice = (RelativeLayout) findViewById(R.id.rl_notice);
	}

	private void setListener() {

		ImageView_Linearlayout_Back.setOnClickListener(this);
		rl_game_apply.setOnClickListener(this);
		rl_game_running.setOnClickListener(this);
		rl_game_finish.setOnClickListener(this);
		rl_announcement.setOnClickListener(this);
		rl_notice.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent apply;
		Intent run;
		Intent finish;
		Bundle bundle;
		// Only the six views registered in setListener reach this switch; an unmatched id falls to
		// default and does nothing.
		switch (v.getId()) {
		case R.id.ImageView_Linearlayout_Back:
			finish();
			overridePendingTransition(R.anim.zoomout, R.anim.zoomin);
			break;
		case R.id.rl_game_apply: // 报名中
			apply = new Intent(this, GamesActivity.class);
			bundle = new Bundle();
			// The 0/1/2 state values here are the same codes EventDetailActivity switches on for
			// its join button.
			bundle.putInt("state", 0);
			bundle.putInt("kind", 0);
			apply.putExtras(bundle);
			startActivity(apply);
			overridePendingTransition(R.anim.zoomout, R.anim.zoomin);
			break;
		case R.id.rl_game_running: // 进行中
			run = new Intent(this, GamesActivity.class);
			bundle = new Bundle();
			bundle.putInt("state", 1);
			bundle.putInt("kind", 0);
			run.putExtras(bundle);
			startActivity(run);
			overridePendingTransition(R.anim.zoomout, R.anim.zoomin);
			break;
		case R.id.rl_game_finish: // 已结束
			finish = new Intent(this, GamesActivity.class);
			bundle = new Bundle();
			bundle.putInt("state", 2);
			bundle.putInt("kind", 0);
			finish.putExtras(bundle);
			startActivity(finish);
			overridePendingTransition(R.anim.zoomout, R.anim.zoomin);
			break;
		case R.id.rl_announcement: // 公告
			intent = new Intent(this, NotifycationActivity.class);
			// Title "2" comes with a kind extra naming the game-notice endpoint; the notice case
			// below sends title "0" and no kind extra.
			intent.putExtra("title", "2");
			intent.putExtra("kind", "/fish/notice!getGameNotice.action");
			startActivity(intent);
			overridePendingTransition(R.anim.zoomout, R.anim.zoomin);
			break;
		case R.id.rl_notice: // 告示
			intent = new Intent(this, NotifycationActivity.class);
			intent.putExtra("title", "0");
			startActivity(intent);
			overridePendingTransition(R.anim.zoomout, R.anim.zoomin);
			break;

		default:
			break;
		}

	}
}
