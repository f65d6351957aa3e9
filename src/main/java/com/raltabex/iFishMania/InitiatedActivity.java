/*
 * Shows a user's games in a two-tab ViewPager: type "F" gives tabs for states 0 and 1, type "Y"
 * tabs for states 2 and 3. Each tab is a MyGamesListFragment whose arguments hold the state, the
 * phone number and kind 1. Tapping a tab label calls changerColor, which moves the pager. The
 * pager's page change then slides the cursor image, recolours both labels and calls changePager on
 * the new tab's fragment. The phone number comes from the intent when given, else from the stored
 * username.
 */
package com.raltabex.iFishMania;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltabex.bean.Constants;
import com.raltabex.fragment.MyGamesListFragment;
import com.raltabex.utils.CloseMe;
import com.raltabex.utils.DialogUtils;
import com.raltabex.utils.PreferencesUtils;
import com.raltabex.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class InitiatedActivity extends FragmentActivity implements View.OnClickListener {

	private String type;	// "F" or "Y"
	/**
	 * Page the cursor sits under. It starts at 0, and onPageSelected updates it only after it has
	 * picked the slide.
	 */
	private int currentItem;

	private String phonenum;
	private ImageView cursorImg;
	private TextView tv_startGame;
	private LinearLayout ImageView_Linearlayout_Back;
	private TextView mygame_runing;
	private TextView mygame_gameover;
	private ViewPager vp_mygame;
	private List<Fragment> listFragments;
	private int pageNo=1;
	private List<MyGamesListFragment> listAll = new ArrayList<MyGamesListFragment>();
	private Animation animation;
	private int mScreenWidth;

	private Dialog loadingDialog;

	private int item_width;	// half of the screen width

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_initia);
		CloseMe.add(this);
		// type must be non-null. A value other than "F" or "Y" leaves the pager with no adapter
		// and listFragments null.
		type = getIntent().getStringExtra("type");
		// An explicit phonenum extra takes precedence over the stored username.
		if(getIntent().getStringExtra("phonenum") != null){
			this.phonenum = getIntent().getStringExtra("phonenum");
		}else{
			this.phonenum = PreferencesUtils.getString(this, "username");
		}
		initView();
		setListener();
		if (type.equals("F")) {
			initViewPagerOfF();
			tv_startGame.setText("发起的");
		} else if (type.equals("Y")) {
			initViewPagerOfY();
			tv_startGame.setText("参加的");
		}
		// Runs after the pager is set up. onPageSelected's slides read the item_width set here.
		initCursorView();
	}
	
	private void setListener(){
		ImageView_Linearlayout_Back.setOnClickListener(this);
		mygame_runing.setOnClickListener(this);
		mygame_gameover.setOnClickListener(this);
	}
	
	private void initView() {
		ImageView_Linearlayout_Back=(LinearLayout)findViewById(R.id.ImageView_Linearlayout_Back);
		
		mygame_runing = (TextView) findViewById(R.id.mygame_runing);
		mygame_gameover = (TextView) findViewById(R.id.mygame_gameover);
		cursorImg = (ImageView) findViewById(R.id.cursor);
		vp_mygame = (ViewPager) findViewById(R.id.vp_mygame);
		loadingDialog=DialogUtils.requestDialog(this);
		tv_startGame = (TextView) findViewById(R.id.tv_startGame);
	}
	
	/**
	 * The active label gets Constants.fish_color and the other white. Moving to a new page fires
	 * onPageSelected, which calls this again with that page already current.
	 */
	private void changerColor(int currentPage){

		switch (currentPage) {
		case 0:
			vp_mygame.setCurrentItem(0);
			mygame_runing.setTextColor(Constants.fish_color);
			mygame_gameover.setTextColor(Color.WHITE);
		
			break;
		case 1:
			vp_mygame.setCurrentItem(1);
			mygame_runing.setTextColor(Color.WHITE);
			mygame_gameover.setTextColor(Constants.fish_color);
			break;
		
		default:
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ImageView_Linearlayout_Back:
			finish();
			findViewById(R.id.textView_Title_Left).setVisibility(View.GONE);
			overridePendingTransition(R.anim.zoomout,R.anim.zoomin);
			break;
		case R.id.mygame_runing:
			changerColor(0);
			break;
		case R.id.mygame_gameover:
			changerColor(1);
			break;
		
		default:
			break;
		}
	}
	
	/**
	 * Sizes the tab cursor to half the screen width.
	 */
	private void initCursorView() {
		mScreenWidth = ScreenUtil.getScreenWidth(this);
		// Half the width minus 0.5, truncated: a 1080-pixel screen gives 539.5 and then 539, and
		// 1081 pixels give 540.
		item_width = (int)((float)mScreenWidth/2 - 0.5);
		ViewGroup.LayoutParams ll = cursorImg.getLayoutParams();
		ll.width = item_width;
		cursorImg.setLayoutParams(ll);
	}
	
	// games the user started: states 0 and 1
	private void initViewPagerOfF(){
		listFragments = new ArrayList<Fragment>();
		// The tab index equals the state sent to its fragment.
		for(int i=0;i<2;i++){
			Bundle bundle = new Bundle();
			bundle.putInt("state", i);
			bundle.putString("phonenum", phonenum);
			bundle.putInt("kind", 1);
			
			MyGamesListFragment  consultFragment = new MyGamesListFragment();
			consultFragment.setArguments(bundle);
			listFragments.add(consultFragment);
		}
		
		// The adapter is attached only once listFragments is filled, because getCount and getItem
		// read it.
		vp_mygame.setAdapter(new MyViewPagerAdapter(getSupportFragmentManager()));
		vp_mygame.setOnPageChangeListener(new MyPagerListener());
	}
	
	// games the user joined: states 2 and 3
	private void initViewPagerOfY(){
		listFragments = new ArrayList<Fragment>();
		// The tab index is the state minus 2.
		for(int i=2;i<4;i++){
			Bundle bundle = new Bundle();
			bundle.putInt("state", i);
			bundle.putString("phonenum", phonenum);
			bundle.putInt("kind", 1);
			
			MyGamesListFragment  consultFragment = new MyGamesListFragment();
			consultFragment.setArguments(bundle);
			listFragments.add(consultFragment);
		}
		
		vp_mygame.setAdapter(new MyViewPagerAdapter(getSupportFragmentManager()));
		vp_mygame.setOnPageChangeListener(new MyPagerListener());
	}
	
	/**
	 * Hands out the prebuilt fragments, or the ones restored after a restart. The count is the size
	 * of listFragments, 2 for both types.
	 */
	public class MyViewPagerAdapter extends FragmentPagerAdapter {
		public MyViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			 return listFragments.get(position);
		}

		@Override
		public int getCount() {
			return listFragments.size();
		}

		// After a restart the pager keeps the fragments it restored; listFragments follows them.
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Fragment f = (Fragment) super.instantiateItem(container, position);
			// Calls to changePager then reach the fragment the pager actually shows.
			listFragments.set(position, f);
			return f;
		}

	}

	public class MyPagerListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

		/**
		 * The slide runs from the old tab's offset to the new one: 0 to 1 slides from 0 to
		 * item_width, and 1 to 0 slides back. setFillAfter keeps the cursor at the end offset,
		 * under the new tab.
		 */
		@Override
		public void onPageSelected(int position) {
			switch (position) {
			case 0:
				if (currentItem == 1) {
					animation = new TranslateAnimation(item_width, 0, 0, 0);
				}
				else if (currentItem == 2) {
					animation = new TranslateAnimation(item_width * 2, 0, 0, 0);
				}
				break;

			case 1:
				if (currentItem == 0) {
					animation = new TranslateAnimation(0, item_width, 0, 0);
				} else if (currentItem == 2) {
					animation = new TranslateAnimation(item_width * 2, item_width, 0, 0);
				}
				break;

			default:
				break;
			}
			// This is set after the slide is picked, because the choice reads the old value.
			currentItem = position;
			animation.setDuration(500);
			animation.setFillAfter(true);
			cursorImg.startAnimation(animation);

			// Recolours the labels after swipes as well as tab taps, then lets the new tab's
			// fragment react to being shown.
			changerColor(position);
			((MyGamesListFragment) listFragments.get(position)).changePager();
			
		}

	}

}
