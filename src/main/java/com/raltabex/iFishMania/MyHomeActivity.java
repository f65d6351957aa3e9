/*
 * Shows a user's home page as two swipeable tabs, each a MyHomeFragment built with a "type" of 0
 * or 1 plus the caller's "index" and "phonenum" extras. Tapping a tab label and swiping both go
 * through changerColor, which moves the pager and highlights the active label, and both send a
 * "refresh" broadcast. A cursor image half the screen wide slides under the active label. The page
 * listener and the cursor share currentItem and item_width. onCreate binds views first, then reads
 * the extras, then builds the pager, then sizes the cursor, because each step uses what the
 * previous one set.
 */
package com.raltabex.iFishMania;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltabex.bean.Constants;
import com.raltabex.fragment.MyHomeFragment;
import com.raltabex.utils.CloseMe;
import com.raltabex.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class MyHomeActivity extends FragmentActivity implements OnClickListener {

	private LinearLayout ImageView_Linearlayout_Back;// 返回
	private TextView tv_myhome_publish;
	private TextView tv_myhome_share;
	private ImageView cursor;
	private ViewPager vp_myhome;
	/**
	 * Last selected page, 0 or 1. It starts at 0 to match the pager's first page and decides which
	 * way the cursor slides.
	 */
	private int currentItem;
	private int item_width;
	private Animation animation;
	private TextView tv_home;

	private int mScreenWidth;
	private int index;
	private List<Fragment> listFragment;

	private String nickname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myhome);
		CloseMe.add(this);
		initView();
		// Defaults to -1 when the caller sent no index. It is read before initViewPager so every
		// fragment receives it.
		index = getIntent().getIntExtra("index", -1);
		if (getIntent().getStringExtra("nickname") != null
				&& !getIntent().getStringExtra("nickname").equals("null")
				&& !getIntent().getStringExtra("nickname").equals("")) {
			nickname = getIntent().getStringExtra("nickname");
			if (nickname.equals("我")) {
				tv_home.setText(nickname + "的主页");
			} else {
				tv_home.setText(nickname + "的主页");
			}
		}
		initViewPager();
		initCursorView();
	}

	private void initCursorView() {
		mScreenWidth = ScreenUtil.getScreenWidth(this);
		// Each tab takes half the screen, rounded to the nearest pixel: a 1081 px screen gives
		// 540.5 + 0.5 = 541.
		item_width = (int) (mScreenWidth / 2.0 + 0.5);
		ViewGroup.LayoutParams ll = cursor.getLayoutParams();
		ll.width = item_width;
		cursor.setLayoutParams(ll);
	}

	/**
	 * findViewById
	 */
	private void initView() {
		ImageView_Linearlayout_Back = (LinearLayout) findViewById(R.id.ImageView_Linearlayout_Back);
		tv_myhome_publish = (TextView) findViewById(R.id.tv_myhome_publish);
		tv_myhome_share = (TextView) findViewById(R.id.tv_myhome_share);
		cursor = (ImageView) findViewById(R.id.cursor);
		vp_myhome = (ViewPager) findViewById(R.id.vp_myhome);
		ImageView_Linearlayout_Back.setOnClickListener(this);
		tv_myhome_publish.setOnClickListener(this);
		tv_myhome_share.setOnClickListener(this);
		tv_home = (TextView) findViewById(R.id.tv_home);
	}

	private void initViewPager() {
		listFragment = new ArrayList<Fragment>();
		MyHomeFragment myhome;
		// Fragment i gets type i, so page 0 is type 0 and page 1 is type 1; "phonenum" is added
		// only when the caller supplied it.
		for (int i = 0; i < 2; i++) {
			myhome = new MyHomeFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("type", i);
			bundle.putInt("index", index);
			if (getIntent().getStringExtra("phonenum") != null) {
				bundle.putString("phonenum", getIntent()
						.getStringExtra("phonenum"));
			}
			myhome.setArguments(bundle);
			listFragment.add(myhome);
		}
		vp_myhome.setAdapter(new MyFragmentAdapter(getSupportFragmentManager()));
		vp_myhome.setOnPageChangeListener(new MyPagerListener());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ImageView_Linearlayout_Back:
			findViewById(R.id.textView_Title_Left).setVisibility(View.GONE);
			finish();
			overridePendingTransition(R.anim.zoomout, R.anim.zoomin);
			break;
		case R.id.tv_myhome_publish:
			// changerColor calls setCurrentItem, so when this changes the page,
			// MyPagerListener.onPageSelected also runs and sends its own refresh.
			changerColor(0);
			Intent publish = new Intent();
			publish.setAction("refresh");
			sendBroadcast(publish);
			break;
		case R.id.tv_myhome_share:
			changerColor(1);
			Intent share = new Intent();
			share.setAction("refresh");
			sendBroadcast(share);
			break;
		}

	}

	/**
	 * Only 0 and 1 do anything. The active label gets Constants.fish_color and the other turns
	 * white.
	 */
	private void changerColor(int i) {
		switch (i) {
		case 0:
			vp_myhome.setCurrentItem(0);
			tv_myhome_publish.setTextColor(Constants.fish_color);
			tv_myhome_share.setTextColor(Color.WHITE);
			break;
		case 1:
			vp_myhome.setCurrentItem(1);
			tv_myhome_publish.setTextColor(Color.WHITE);
			tv_myhome_share.setTextColor(Constants.fish_color);
			break;
		}
	}

	public class MyPagerListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// The cursor slides one item_width between the two offsets. For example, moving to
			// page 1 on a 1080 px screen slides it from 0 to 540.
			switch (arg0) {
			case 0:
				if (currentItem == 1) {
					animation = new TranslateAnimation(item_width, 0, 0, 0);
				}
				Intent intent = new Intent();
				intent.setAction("refresh");
				sendBroadcast(intent);
				break;
			case 1:
				if (currentItem == 0) {
					animation = new TranslateAnimation(0, item_width, 0, 0);
				}
				Intent i = new Intent();
				i.setAction("refresh");
				sendBroadcast(i);
				break;
			}
			// Updated only after the animation is chosen, because that choice compares against the
			// previous page.
			currentItem = arg0;
			animation.setDuration(500);// 设置动画时间
			animation.setFillAfter(true);// true:图片停在动画结束位置
			cursor.startAnimation(animation);
			changerColor(arg0);
		}
	}

	public class MyFragmentAdapter extends FragmentPagerAdapter {
		public MyFragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int arg0) {
			// Pages come from the list built in initViewPager, so there are always two.
			return listFragment.get(arg0);
		}

		@Override
		public int getCount() {
			return listFragment.size();
		}
	}
}
