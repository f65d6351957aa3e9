/*
 * Shows a screen with two entries, one for games the user started and one for games they joined,
 * both opening InitiatedActivity with a different "type" extra. The title is built from the
 * "nickname" extra. The "phonenum" extra is passed on unchanged to the next screen, and the back
 * row closes this screen with the zoom transition.
 */
package com.raltabex.iFishMania;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltabex.utils.CloseMe;

public class MyGamesActivity extends FragmentActivity implements OnClickListener {

	private TextView tv_my_game;
	private RelativeLayout layout_Initiated, layout_hasin;
	private LinearLayout ImageView_Linearlayout_Back;
	private String nickname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mygames);
		CloseMe.add(this);
		layout_Initiated = (RelativeLayout) findViewById(R.id.layout_Initiated);
		layout_hasin = (RelativeLayout) findViewById(R.id.layout_hasin);
		ImageView_Linearlayout_Back = (LinearLayout) findViewById(R.id.ImageView_Linearlayout_Back);
		tv_my_game = (TextView) findViewById(R.id.tv_my_game);
		// The title changes only when the nickname is present, is not the literal text "null" and
		// is not empty; otherwise the layout's own title stays.
		if (getIntent().getStringExtra("nickname") != null
				&& !getIntent().getStringExtra("nickname").equals("null")
				&& !getIntent().getStringExtra("nickname").equals("")) {
			nickname = getIntent().getStringExtra("nickname");
			tv_my_game.setText(nickname + "的比赛");
		}
		layout_Initiated.setOnClickListener(this);
		layout_hasin.setOnClickListener(this);
		ImageView_Linearlayout_Back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MyGamesActivity.this.finish();
				// finish() only schedules the close, so this lookup still finds the view in the
				// current layout.
				findViewById(R.id.textView_Title_Left)
						.setVisibility(View.GONE);
				MyGamesActivity.this.overridePendingTransition(R.anim.zoomout,
						R.anim.zoomin);
			}
		});
	}

	@Override
	public void onClick(View v) {
		Intent i = new Intent(MyGamesActivity.this, InitiatedActivity.class);
		// Only the two layouts are registered with this listener, so "type" is always set: "F" for
		// started games, "Y" for joined ones.
		switch (v.getId()) {
		case R.id.layout_Initiated:
			i.putExtra("type", "F");// 我发起的
			break;

		case R.id.layout_hasin:
			i.putExtra("type", "Y");// 我参与的
			break;
		}
		// Forwarded as it arrived, which may be null if the caller sent none.
		i.putExtra("phonenum", getIntent().getStringExtra("phonenum"));
		startActivity(i);
		overridePendingTransition(R.anim.zoomout, R.anim.zoomin);
	}
}
