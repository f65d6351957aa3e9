/*
 * Shows a row of tabs, one per fishing method, above a ViewPager whose pages are
 * NewsInvitationFragment instances, with a cursor image under the tabs that follows the pager.
 * onCreateView measures the screen and calls loadFishMethod. That method gets the method list from
 * the server and caches it with FishWayHelper, or reads the cache when offline or when the server
 * list is empty, then builds the strip with initNav and the pager with initViewPager. Tab taps,
 * page selection and scroll events move the pager, the cursor and the strip, and several of these
 * steps send broadcasts. A receiver registered in onCreateView and removed in onDestroyView
 * returns to the first page on an NSFRAGMENT broadcast.
 */
package com.raltabex.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltabex.base.BaseFragment;
import com.raltabex.bean.FishMethod;
import com.raltabex.bean.FishMethodHander;
import com.raltabex.db.FishWayHelper;
import com.raltabex.iFishMania.ConsultActivity;
import com.raltabex.iFishMania.R;
import com.raltabex.net.TwitterRestClient;
import com.raltabex.utils.DialogUtils;
import com.raltabex.utils.JSONUtils;
import com.raltabex.utils.MyDateUtils;
import com.raltabex.utils.NetUtils;
import com.raltabex.utils.PreferencesUtils;
import com.raltabex.utils.ToastUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsFragment extends BaseFragment implements OnClickListener {
	private ViewPager pager;
	private MyFragmentPagerAdapter fragmentPagerAdapter;
	private ArrayList<Fragment> fragmentsList;
	View view;
	private RelativeLayout zixun;
	private int mScreenWidth;
	private LinearLayout mLinearLayout;
	private ImageView mImageView;
	private HorizontalScrollView mHorizontalScrollView;
	/**
	 * Index of the page last reported by onPageSelected; drag offsets for the cursor are measured
	 * from this tab.
	 */
	private int currentFragmentIndex;
	/**
	 * Width in pixels of one tab, and the distance the cursor moves per page.
	 */
	private int item_width;
	/**
	 * Cursor x offset that each zero-length animation starts from; it is advanced after each
	 * frame.
	 */
	private int beginPosition;
	/**
	 * Target cursor x while dragging; it is also the start of the snap animations.
	 */
	private int endPosition;
	/**
	 * Set once the pager starts settling, so onPageScrolled stops moving the cursor until the next
	 * drag.
	 */
	private boolean isEnd;
	private Dialog loadingDialog;
	private NewsFragmentBroadCast newsFragmentBroadCast;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_newest, null);
		IntentFilter filter = new IntentFilter();
		filter.addAction("NSFRAGMENT");
		// The field keeps the instance so onDestroyView can unregister it.
		getActivity().registerReceiver(newsFragmentBroadCast = new NewsFragmentBroadCast(), filter);
		loadingDialog = DialogUtils.requestDialog(getActivity());
		pager = (ViewPager) view.findViewById(R.id.vp_newest);
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		mScreenWidth = dm.widthPixels;
		mHorizontalScrollView = (HorizontalScrollView) (view
		        .findViewById(R.id.hsv_view));
		mLinearLayout = (LinearLayout) view.findViewById(R.id.hsv_content);
		// This call must come after mScreenWidth and mLinearLayout are set, because the offline
		// path calls initNav synchronously and sizes the tabs from them.
		loadFishMethod();
		zixun = (RelativeLayout) view.findViewById(R.id.zixun);
		zixun.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), ConsultActivity.class));
				getActivity().overridePendingTransition(R.anim.zoomout,
				        R.anim.zoomin);

			}
		});
		mImageView = (ImageView) view.findViewById(R.id.img_newest_cursor);
		// Rounds a fifth of the screen width, e.g. 1080 px gives 216.5, truncated to 216, so five
		// tabs span one screen.
		item_width = (int) (mScreenWidth / 5.0 + 0.5);
		mImageView.setBackgroundColor(Color.BLACK);

		return view;
	}

	private void getZixunCount() {
		// Falls back to the current date string when nothing is stored, and that same value is
		// what gets saved on success.
		final String lastTime = PreferencesUtils.getString(getActivity(),
		        "lastTime", MyDateUtils.getStringDate());
		RequestParams params = new RequestParams();
		params.put("lastTime", lastTime);
		if (PreferencesUtils.getBoolean(getActivity(), "isLogin")) {
			params.put("phonenum",
			        PreferencesUtils.getString(getActivity(), "username"));
		}
		TwitterRestClient.get("/game/game-info!getNewGameInfoCount.action",
		        params, new JsonHttpResponseHandler() {
			        @Override
			        public void onSuccess(int statusCode, Header[] headers,
			                JSONObject response) {
				        super.onSuccess(statusCode, headers, response);
				        // The user may have left the screen before the answer came.
				        if (getActivity() == null) {
					        return;
				        }
				        try {
					        if (JSONUtils.getResult(response).equals("0")) {
						        // The time is stored only when the result is "0" and the count is
						        // non-zero; any other result shows the server's message.
						        if (!response.getString("count").equals("0")) {
							        PreferencesUtils
							                .putString(getActivity(),
							                        "lastTime", lastTime);
						        }
					        } else {
						        ToastUtils.show(getActivity(),
						                JSONUtils.getResultMsg(response));
					        }

				        } catch (Exception e) {
					        e.printStackTrace();
				        }

			        }

			        @Override
			        public void onFailure(int statusCode, Header[] headers,
			                String responseString, Throwable throwable) {
				        super.onFailure(statusCode, headers, responseString,
				                throwable);
			        }

		        });
	}

	private void initNav(ArrayList<FishMethod> list) {
		for (int i = 0; i < list.size(); i++) {
			RelativeLayout layout = new RelativeLayout(getActivity());
			TextView view = new TextView(getActivity());
			view.setTextColor(Color.BLACK);
			view.setText(list.get(i).getFishName());
			view.setTextSize(14);
			if (i == 0) {
				view.setTextColor(Color.BLACK);
			}
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
			        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			layout.addView(view, params);
			// Integer division comes first, e.g. 1080 / 5 = 216, plus 0.5 truncates back to 216;
			// the height is a fixed 50 pixels.
			mLinearLayout.addView(layout, (int) (mScreenWidth / 5 + 0.5f), 50);
			// The strip has no tag, so onClick ignores taps on it.
			mLinearLayout.setOnClickListener(this);
			layout.setOnClickListener(this);
			// onClick uses this index directly as the pager item.
			layout.setTag(i);
		}

	}

	private void initViewPager(ArrayList<FishMethod> list) {
		fragmentsList = new ArrayList<Fragment>();
		// The activity's fragment manager is used, so page fragments are added to the activity
		// rather than to this fragment.
		fragmentPagerAdapter = new MyFragmentPagerAdapter(getActivity()
		        .getSupportFragmentManager(), list);
		pager.setAdapter(fragmentPagerAdapter);
		MyOnPageChangeListener onPageChangeListener = new MyOnPageChangeListener();
		pager.setOnPageChangeListener(onPageChangeListener);
		pager.setCurrentItem(0);
	}

	@Override
	public void onClick(View v) {
		if (null != v.getTag()) {
			pager.setCurrentItem((Integer) (v.getTag()));
			Intent i = new Intent();
			i.setAction("SendPostSuccessBroadCastReceiver");
			getActivity().sendBroadcast(i);
		}
	}

	/**
	 * Each page gets the fishName argument of the method at the same position in the list.
	 */
	private class MyFragmentPagerAdapter extends FragmentPagerAdapter {

		private FragmentManager fm;
		String fishName;
		private ArrayList<FishMethod> fragmentsList;

		public MyFragmentPagerAdapter(FragmentManager fm,
		        ArrayList<FishMethod> fragmentsList) {
			super(fm);
			this.fm = fm;
			this.fragmentsList = fragmentsList;
		}

		@Override
		public int getCount() {
			return fragmentsList.size();
		}

		/**
		 * Scans the list for the requested index; a position outside the list returns null.
		 * FragmentPagerAdapter calls getItem only for a page it has not yet added, so this
		 * broadcast fires when a page is first created.
		 */
		public Fragment getItem(int position) {
			Fragment fragment = null;
			for (int i = 0; i < fragmentsList.size(); i++) {
				if (i == position) {
					fragment = new NewsInvitationFragment();
					Bundle args = new Bundle();
					args.putString("fishName", fragmentsList.get(i)
					        .getFishName());
					fragment.setArguments(args);
					Intent frag = new Intent();
					frag.setAction("SendPostSuccessBroadCastReceiver");
					getActivity().sendBroadcast(frag);
				}
			}
			return fragment;
		}

		public void setFragments(ArrayList<Fragment> fragments) {
			// The guard checks the adapter's method list, not the argument; the removals are
			// executed at once, before the pager is told to refresh.
			if (this.fragmentsList != null) {
				FragmentTransaction ft = fm.beginTransaction();
				for (Fragment f : fragments) {
					ft.remove(f);
				}
				ft.commit();
				fm.executePendingTransactions();
			}
			notifyDataSetChanged();// 通知ViewPager数据已经改变
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Object obj = super.instantiateItem(container, position);
			return obj;
		}

	}

	public class NewsFragmentBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Goes to the first page and forwards the createTime extra, which may be null, in a
			// SharePostBroadCast with frashType 1.
			if (pager != null && "NSFRAGMENT".equals(intent.getAction())) {
				String createTime = intent.getStringExtra("createTime");
				pager.setCurrentItem(0);
				Intent i = new Intent();
				i.setAction("SharePostBroadCast");
				i.putExtra("frashType", 1);
				i.putExtra("createTime", createTime);
				getActivity().sendBroadcast(i);
			}

		}
	}

	public void loadFishMethod() {

		boolean net = NetUtils.checkNetConnection(getActivity());
		// When offline, the UI is built synchronously from the cache; if the cache is empty,
		// nothing is shown.
		if (!net) {
			FishWayHelper fishWayHelper = new FishWayHelper(getActivity());
			list = fishWayHelper.selectFishInfo();
			for (int i = 0; i < list.size(); i++) {
				// Cached entries are appended to the shared holder list rather than replacing it.
				FishMethodHander.list.add(list.get(i));
			}
			if (list.size() > 0) {
				initNav(list);
				initViewPager(list);
			}
			return;
		}
		RequestParams params = new RequestParams();
		TwitterRestClient.get("/fish/fish-way!getFishWay.action", params,
		        new JsonHttpResponseHandler() {

			        @Override
			        public void onSuccess(int statusCode, Header[] headers,
			                JSONObject response) {
				        // The user may have left the screen before the answer came.
				        if (getActivity() == null) {
					        return;
				        }
				        try {
					        // Any other result, and any network failure, leaves the tabs and pager
					        // unbuilt.
					        if (JSONUtils.getResult(response).equals("0")) {
						        list = JSONUtils.getFishMethod(response);
						        FishMethodHander.list = list;

						        // A non-empty server list replaces the whole cache (delete, then
						        // save) and becomes both holder lists; an empty list falls back to
						        // the cache.
						        if (list.size() > 0) {
							        FishWayHelper fishWayHelper = new FishWayHelper(
							                getActivity());
							        fishWayHelper.deleteFishInfo();
							        fishWayHelper.saveFishInfo(list);
							        FishMethodHander.newListMethod = FishMethodHander.list;
							        initNav(FishMethodHander.list);
							        initViewPager(FishMethodHander.list);
						        } else {
							        FishWayHelper fishWayHelper = new FishWayHelper(
							                getActivity());
							        FishMethodHander.list = fishWayHelper
							                .selectFishInfo();
							        if (FishMethodHander.list.size() > 0) {
								        initNav(FishMethodHander.list);
								        initViewPager(FishMethodHander.list);
							        }
						        }
					        }

				        } catch (JSONException e) {
					        e.printStackTrace();
				        }

			        }

			        @Override
			        public void onFailure(int statusCode, Header[] headers,
			                String responseString, Throwable throwable) {
			        }
		        });
	}

	/**
	 * The last loaded method list, from the server or from the cache.
	 */
	private ArrayList<FishMethod> list;
	private static final String TAG = "NSFRAGMENT";

	public class MyOnPageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			// A zero-duration TranslateAnimation with fillAfter moves the cursor at once from the
			// drag position to the selected tab, e.g. page 3 with 216-pixel tabs lands at 648.
			Animation animation = new TranslateAnimation(endPosition,
			        item_width * position, 0, 0);
			beginPosition = item_width * position;
			currentFragmentIndex = position;
			if (null != animation) {
				animation.setFillAfter(true);
				animation.setDuration(0);
				mImageView.startAnimation(animation);
				// Scrolls the strip so the tab before the selected one sits at the left edge, e.g.
				// page 3 scrolls to 432.
				mHorizontalScrollView.smoothScrollTo(
				        (currentFragmentIndex - 1) * item_width, 0);
			}
			for (int i = 0; i < mLinearLayout.getChildCount(); i++) {
				if (i == position) {
					RelativeLayout layout = (RelativeLayout) mLinearLayout
					        .getChildAt(i);
					TextView tw = (TextView) layout.getChildAt(0);
					tw.setTextColor(Color.BLACK);
				} else {
					RelativeLayout otherlayout = (RelativeLayout) mLinearLayout
					        .getChildAt(i);
					TextView tw = (TextView) otherlayout.getChildAt(0);
					tw.setTextColor(Color.BLACK);
				}
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
		        int positionOffsetPixels) {
			if (!isEnd) {
				// Dragging toward the next page: e.g. index 2, offset 0.25 and width 216 give 432
				// + 54 = 486.
				if (currentFragmentIndex == position) {
					endPosition = item_width * currentFragmentIndex
					        + (int) (item_width * positionOffset);
				}
				// Dragging toward the previous page: e.g. index 2, position 1 and offset 0.75 give
				// 432 - 54 = 378; in other cases endPosition keeps its last value.
				if (currentFragmentIndex == position + 1) {
					endPosition = item_width * currentFragmentIndex
					        - (int) (item_width * (1 - positionOffset));
				}
				Animation mAnimation = new TranslateAnimation(beginPosition,
				        endPosition, 0, 0);
				mAnimation.setFillAfter(true);
				mAnimation.setDuration(0);
				mImageView.startAnimation(mAnimation);
				mHorizontalScrollView.invalidate();
				// The next frame then animates from where this one ended.
				beginPosition = endPosition;
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {

			if (state == ViewPager.SCROLL_STATE_DRAGGING) {
				isEnd = false;
			} else if (state == ViewPager.SCROLL_STATE_SETTLING) {
				Intent i = new Intent();
				i.setAction("NewsInvitation");
				getActivity().sendBroadcast(i);
				isEnd = true;
				// Tracking stops, and the cursor's start is reset to the current tab's x.
				beginPosition = currentFragmentIndex * item_width;
				// When the pager's item matches the last selected index, the cursor moves from its
				// drag position to that tab, and endPosition is updated to match.
				if (pager.getCurrentItem() == currentFragmentIndex) {
					mImageView.clearAnimation();
					Animation animation = new TranslateAnimation(endPosition,
					        currentFragmentIndex * item_width, 0, 0);
					animation.setFillAfter(true);
					animation.setDuration(1);
					mImageView.startAnimation(animation);
					mHorizontalScrollView.invalidate();
					endPosition = currentFragmentIndex * item_width;
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The adapter exists only after the list has loaded, so the refresh is skipped before
		// then.
		if (fragmentPagerAdapter != null) {
			fragmentPagerAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void lazyLoad() {

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		getActivity().unregisterReceiver(newsFragmentBroadCast);
	}

	@Override
	public void onStop() {
		super.onStop();
		// The pages are refreshed only while a network connection is available.
		if (NetUtils.checkNetConnection(getActivity())) {
			if (fragmentPagerAdapter != null) {
				fragmentPagerAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Same refresh as in onStop; on first attach the adapter is still null, so nothing
		// happens.
		if (NetUtils.checkNetConnection(getActivity())) {
			if (fragmentPagerAdapter != null) {
				fragmentPagerAdapter.notifyDataSetChanged();
			}
		}
	}

}
