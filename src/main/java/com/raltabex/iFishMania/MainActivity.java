/*
 * Hosts four tabs ("condition", "spots", "post", "myinfo") in a TabHost whose tab contents are
 * placeholders, while the real screens are fragments stacked in realtabcontent. Each tab change
 * looks the fragments up by tag and opens one transaction that hides them all. An isTab* method
 * then adds or shows the chosen fragment and recolours the indicators, and the transaction is
 * committed. The post and myinfo tabs need the "isLogin" preference; without it they open
 * LoginActivity with a "main" extra naming the tab. Broadcasts with the action
 * "NewsFragmentReceiver" switch back to the condition tab and carry a createTime value, and
 * pressing back twice within two seconds exits the app.
 */
package com.raltabex.iFishMania;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.raltabex.bean.Constants;
import com.raltabex.bean.FishMethodHander;
import com.raltabex.fragment.DummyTabContent;
import com.raltabex.fragment.FishConditionFragment;
import com.raltabex.fragment.FishingSpotsFragment;
import com.raltabex.fragment.MyInformationFragmet;
import com.raltabex.fragment.PostFragment;
import com.raltabex.net.TwitterRestClient;
import com.raltabex.utils.CloseMe;
import com.raltabex.utils.JSONUtils;
import com.raltabex.utils.PreferencesUtils;
import com.raltabex.utils.ToastUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends FragmentActivity {
	private static final String TAG = "MainActivity";
	private FishConditionFragment condition;
	private FishingSpotsFragment spots;
	private PostFragment post;
	private MyInformationFragmet myinfo;
	private FragmentTransaction ft;
	TabWidget tabWidget;
	TabHost tabHost;
	LinearLayout bottom_layout;
	private LinearLayout tabIndicator1;
	private LinearLayout tabIndicator2;
	private LinearLayout tabIndicator3;
	private LinearLayout tabIndicator4;
	private LinearLayout tabIndicator5;
	private ImageView ivTab1, ivTab2, ivTab4, ivTab5;
	private TextView tvTab1, tvTab2, tvTab4, tvTab5;
	/**
	 * 1 to 4 stand for condition, spots, post and myinfo, and 0 means no tab has been chosen yet;
	 * it is read only when the tab id is not recognised.
	 */
	public int CURRENT_TAB = 0;
	/**
	 * Static, so it is shared by every instance; it is filled by NewsFragmentReceiver, sent with
	 * the next "FishConditionFragment" broadcast and then reset to "".
	 */
	private static String createTime="";
	/**
	 * Time of the last back press that showed the exit toast; it starts at 0, so the first press
	 * always shows the toast.
	 */
	long endTime;
	NotificationClickedRecive notificationClickedRecive=new NotificationClickedRecive();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CloseMe.add(this);
		setContentView(R.layout.activity_main);
		IntentFilter filterNewsFrag=new IntentFilter("NewsFragmentReceiver");
		registerReceiver(new NewsFragmentReceiver(), filterNewsFrag);
		findTabView();
		// setup() must run before tabs are added to a TabHost found with findViewById.
		tabHost.setup();
		TabHost.OnTabChangeListener tabChangeListener = new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				FragmentManager fm = getSupportFragmentManager();

				// A null result means that tab's fragment was never added; the isTab* methods use
				// this to choose between add and show.
				condition = (FishConditionFragment) fm
						.findFragmentByTag("condition");
				spots = (FishingSpotsFragment) fm.findFragmentByTag("spots");
				post = (PostFragment) fm.findFragmentByTag("post");
				myinfo = (MyInformationFragmet) fm.findFragmentByTag("myinfo");

				// ft is a shared field that the isTab* methods add to, so they may only be called
				// while a transaction begun here is still open.
				ft = fm.beginTransaction();
				if (condition != null)
					ft.hide(condition);
				if (spots != null)
					ft.hide(spots);
				if (post != null)
					ft.hide(post);
				if (myinfo != null)
					ft.hide(myinfo);
				if (tabId.equalsIgnoreCase("condition")) {
					isTabcondition();
					CURRENT_TAB = 1;
				} else if (tabId.equalsIgnoreCase("spots")) {
					isTabspots();
					CURRENT_TAB = 2;
				} else if (tabId.equalsIgnoreCase("post")) {
					isTabpost();
					CURRENT_TAB = 3;
				} else if (tabId.equalsIgnoreCase("myinfo")) {
					isTabMe();
					CURRENT_TAB = 4;

				} else {
					// If the id is not recognised, the last known tab is shown again, and the
					// condition tab is used when none was known.
					switch (CURRENT_TAB) {
					case 1:
						isTabcondition();
						break;
					case 2:
						isTabspots();
						break;
					case 3:
						isTabpost();
						break;
					case 4:
						isTabMe();
						break;
					default:
						isTabcondition();
						break;
					}
				}
				// commitAllowingStateLoss commits even after the state has been saved instead of
				// throwing, at the cost of losing this change if the activity is restored.
				ft.commitAllowingStateLoss();
			}
		};
		tabHost.setCurrentTab(0);
		// The listener is attached before initTab, so it is already in place when the tabs are
		// first added and selected.
		tabHost.setOnTabChangedListener(tabChangeListener);

		initTab();
		tabHost.setCurrentTab(0);
		// 登录成功回来时打开登录前要去的那一页（LoginActivity 转交的 "main"）
		if ("TABPOST".equals(getIntent().getStringExtra("main"))) tabHost.setCurrentTab(2);
		if ("TABME".equals(getIntent().getStringExtra("main"))) tabHost.setCurrentTab(3);
	}

	/**
	 * The broadcast carries the pending createTime, which is then cleared so that each value is
	 * delivered only once.
	 */
	public void isTabcondition() { 
		Intent intent = new Intent();
		intent.putExtra("createTime", createTime);
		intent.setAction("FishConditionFragment");

		if (condition == null) {
			ft.add(R.id.realtabcontent, new FishConditionFragment(), "condition");
		} else {
			ft.show(condition); 
		}
		sendBroadcast(intent);
		changeColor(1);
		createTime = "";

	}

	/**
	 * The "FishConditionFragmentClick" broadcast is sent only when the fragment already exists,
	 * because a newly added fragment has no state to act on.
	 */
	public void isTabconditionClick() {
		// 已显示时通知渔情页面处理点击
		if (condition == null) {
			ft.add(R.id.realtabcontent, new FishConditionFragment(), "condition");
		} else {
			ft.show(condition);
			Intent intent = new Intent();
			intent.setAction("FishConditionFragmentClick");
			sendBroadcast(intent);
		}
		changeColor(1);
	}

	public void isTabspots() {
		if (spots == null) {
			ft.add(R.id.realtabcontent, new FishingSpotsFragment(), "spots");
		} else {
			ft.show(spots);
		}
		changeColor(2);
	}

	public void isTabpost() {
		// When not logged in, no fragment is shown and the colours stay as they are; the
		// transaction still commits with every fragment hidden.
		if (!PreferencesUtils.getBoolean(MainActivity.this, "isLogin")) {
			Intent intent = new Intent(MainActivity.this,
					LoginActivity.class);
			intent.putExtra("main", "TABPOST");
			startActivity(intent);
			overridePendingTransition(R.anim.zoomout, R.anim.zoomin);
		} else {
			if (post == null) {
				ft.add(R.id.realtabcontent, new PostFragment(), "post");
			} else {
				ft.show(post);
			}
			// The colour keys follow the indicator field numbers 1, 2, 4 and 5, so the post tab
			// uses 4 rather than 3.
			changeColor(4);
		}

	}

	public void isTabMe() {
		if (!PreferencesUtils.getBoolean(MainActivity.this, "isLogin")) {
			Intent intent = new Intent(MainActivity.this,
					LoginActivity.class);
			intent.putExtra("main", "TABME");
			startActivityForResult(intent,0);
			overridePendingTransition(R.anim.zoomout, R.anim.zoomin);

		} else {
			Intent intent = new Intent();
			if (myinfo == null) {
				ft.add(R.id.realtabcontent, new MyInformationFragmet(), "myinfo");
				intent.setAction("attention");
			} else {
				ft.show(myinfo);
				intent.setAction("attention");
			}
			// The "attention" broadcast goes out on both paths, after the fragment is added or
			// shown.
			sendBroadcast(intent);
			changeColor(5);
		}
	}

	public void findTabView() {
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		tabWidget = (TabWidget) findViewById(android.R.id.tabs);
		// Depends on the layout: the TabHost's first child is a LinearLayout, and that layout's
		// second child is the TabWidget.
		LinearLayout layout = (LinearLayout) tabHost.getChildAt(0);
		TabWidget tw = (TabWidget) layout.getChildAt(1);
		// Inflating against tw with attachToRoot false gives each indicator layout parameters from
		// the widget; setIndicator attaches it later.
		tabIndicator1 = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.tab_indicator, tw, false);
		// Each tab_indicator layout has its icon at child 0 and its label at child 1.
		tvTab1 = (TextView) tabIndicator1.getChildAt(1);
		ivTab1 = (ImageView) tabIndicator1.getChildAt(0);
		ivTab1.setBackgroundResource(R.drawable.back);
		tvTab1.setText(R.string.tv_main_fishcondition);

		tabIndicator2 = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.tab_indicator, tw, false);
		tvTab2 = (TextView) tabIndicator2.getChildAt(1);
		ivTab2 = (ImageView) tabIndicator2.getChildAt(0);
		ivTab2.setBackgroundResource(R.drawable.back);
		tvTab2.setText(R.string.tv_main_fishspots);

		tabIndicator4 = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.tab_indicator, tw, false);
		tvTab4 = (TextView) tabIndicator4.getChildAt(1);
		ivTab4 = (ImageView) tabIndicator4.getChildAt(0);
		ivTab4.setBackgroundResource(R.drawable.back);
		tvTab4.setText(R.string.tv_main_sendinvitation);

		tabIndicator5 = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.tab_indicator, tw, false);
		tvTab5 = (TextView) tabIndicator5.getChildAt(1);
		ivTab5 = (ImageView) tabIndicator5.getChildAt(0);
		ivTab5.setBackgroundResource(R.drawable.back);
		tvTab5.setText(R.string.tv_main_mine);

	}

	/**
	 * Gives the chosen tab Constants.tab_color and its blue icon, and sets the others to black
	 * text with white icons; any other key, such as 3, changes nothing.
	 */
	public void changeColor(int i) {
		switch (i) {
		case 1:
			tvTab1.setTextColor(Constants.tab_color);
			tvTab2.setTextColor(Color.BLACK);
			tvTab4.setTextColor(Color.BLACK);
			tvTab5.setTextColor(Color.BLACK);
			ivTab1.setBackgroundResource(R.drawable.condition_blue);
			ivTab2.setBackgroundResource(R.drawable.spots_white);
			ivTab4.setBackgroundResource(R.drawable.camera_white);
			ivTab5.setBackgroundResource(R.drawable.my_white);
			break;

		case 2:
			tvTab1.setTextColor(Color.BLACK);
			tvTab2.setTextColor(Constants.tab_color);
			tvTab4.setTextColor(Color.BLACK);
			tvTab5.setTextColor(Color.BLACK);
			ivTab1.setBackgroundResource(R.drawable.condition_white);
			ivTab2.setBackgroundResource(R.drawable.spots_blue);
			ivTab4.setBackgroundResource(R.drawable.camera_white);
			ivTab5.setBackgroundResource(R.drawable.my_white);
			break;

		case 4:

			tvTab1.setTextColor(Color.BLACK);
			tvTab2.setTextColor(Color.BLACK);
			tvTab4.setTextColor(Constants.tab_color);
			tvTab5.setTextColor(Color.BLACK);
			ivTab1.setBackgroundResource(R.drawable.condition_white);
			ivTab2.setBackgroundResource(R.drawable.spots_white);
			ivTab4.setBackgroundResource(R.drawable.camera_blue);
			ivTab5.setBackgroundResource(R.drawable.my_white);
			break;

		case 5:
			tvTab1.setTextColor(Color.BLACK);
			tvTab2.setTextColor(Color.BLACK);
			tvTab4.setTextColor(Color.BLACK);
			tvTab5.setTextColor(Constants.tab_color);
			ivTab1.setBackgroundResource(R.drawable.condition_white);
			ivTab2.setBackgroundResource(R.drawable.spots_white);
			ivTab4.setBackgroundResource(R.drawable.camera_white);
			ivTab5.setBackgroundResource(R.drawable.my_blue);
			break;
		}
	}

	/**
	 * The order of addTab calls fixes the tab indexes used by setCurrentTab; each DummyTabContent
	 * is only a placeholder, because the fragments hold the real content.
	 */
	public void initTab() {
		TabHost.TabSpec tSpeccondition = tabHost.newTabSpec("condition");
		tSpeccondition.setIndicator(tabIndicator1);
		tSpeccondition.setContent(new DummyTabContent(getBaseContext()));
		tabHost.addTab(tSpeccondition);

		TabHost.TabSpec tSpecspots = tabHost.newTabSpec("spots");
		tSpecspots.setIndicator(tabIndicator2);

		tSpecspots.setContent(new DummyTabContent(getBaseContext()));
		tabHost.addTab(tSpecspots);

		TabHost.TabSpec tSpecpost = tabHost.newTabSpec("post");
		tSpecpost.setIndicator(tabIndicator4);

		tSpecpost.setContent(new DummyTabContent(getBaseContext()));
		tabHost.addTab(tSpecpost);

		TabHost.TabSpec tSpecMe = tabHost.newTabSpec("myinfo");
		tSpecMe.setIndicator(tabIndicator5);
		tSpecMe.setContent(new DummyTabContent(getBaseContext()));
		tabHost.addTab(tSpecMe);

	}
	
	/**
	 * Fetches the list of fishing methods into the static FishMethodHander.list when the result is
	 * "0"; on failure or any other result the previous list is kept.
	 */
	public void loadFishMethod(){
		RequestParams params=new RequestParams();
		TwitterRestClient.get("/fish/fish-way!getFishWay.action",params, new JsonHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
			
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					if(JSONUtils.getResult(response).equals("0")){
						FishMethodHander.list=JSONUtils.getFishMethod(response);
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Acts on every back event that is not ACTION_UP and consumes it, so the default back
		// handling never runs in this activity.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() != KeyEvent.ACTION_UP) {
			quiteApp();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	private void quiteApp() {
		// For example, with endTime 0 a press at 10000 ms shows the toast and stores 10000; a
		// press at 11500 (1500 ms later) exits, while one at 12500 (2500 ms later) would show the
		// toast again.
		if (System.currentTimeMillis() - endTime > 2000) {
			ToastUtils.show(MainActivity.this, "再按一次退出程序");
			endTime = System.currentTimeMillis();
		} else {
			// CloseMe.close() runs before the process is killed, so the activities registered with
			// it are closed first.
			CloseMe.close();
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(1);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void changeView() {
		tabHost.setCurrentTab(0);
		// The colour is also set directly, so the condition highlight appears even when tab 0 was
		// already current and no tab change runs.
		changeColor(1);
	}

	public class NewsFragmentReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only this action updates createTime and selects the condition tab; the broadcast
			// below is sent for any intent that arrives.
			if ("NewsFragmentReceiver".equals(intent.getAction())
					&& intent != null) {
				createTime=intent.getStringExtra("createTime");
				changeColor(1);
				// If this really changes the tab, the listener's isTabcondition has already
				// broadcast createTime and reset it to "", so the broadcast below carries ""; if
				// tab 0 was already current, it carries the value just received.
				tabHost.setCurrentTab(0);
			}
			Intent i = new Intent();
			// 填入某个Action作为一个Intent对象的标识是很重要的，因为Android用它来找到对应的组件处理这个Intent对象。
			i.setAction("FishConditionFragment");
			i.putExtra("loginData", 0);
			i.putExtra("createTime", createTime);
			sendBroadcast(i);
			createTime = "";

		}

	}
	
	
	private class NotificationClickedRecive extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			
		}
	}
}
