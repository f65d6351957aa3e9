/*
 * Stand-in for the Android-PullToRefresh library's PullToRefreshListView: a small working
 * replacement. It holds one ListView (its only child) whose first row is a header, so item click
 * positions count that row (data row i is position i + 1). A finger drag downwards that ends with
 * the header row fully shown calls onPullDownToRefresh and shows "正在刷新…" in the header until
 * onRefreshComplete(); a drag upwards that ends, or whose fling ends, at the last row calls
 * onPullUpToRefresh. Attributes on the XML tag are not passed to the inner ListView.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	private final ListView listView;
	private final TextView refreshingText;
	private final int touchSlop;
	private float downY, lastY;
	/** The current drag has already started a refresh. */
	private boolean pulled;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		FrameLayout header = new FrameLayout(context);
		refreshingText = new TextView(context);
		refreshingText.setText("正在刷新…");
		refreshingText.setGravity(Gravity.CENTER);
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		refreshingText.setPadding(pad, pad, pad, pad);
		refreshingText.setVisibility(View.GONE);
		header.addView(refreshingText, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

		listView = new ListView(context);
		listView.addHeaderView(header, null, false);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE) {
					checkPull();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
			}
		});
		addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setAdapter(ListAdapter adapter) {
		listView.setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}

	/** The refresh the listener started is over: hide the header's indicator. */
	public void onRefreshComplete() {
		refreshingText.setVisibility(View.GONE);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = lastY = ev.getY();
			pulled = false;
			break;
		case MotionEvent.ACTION_MOVE:
			lastY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			lastY = ev.getY();
			checkPull();
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Pull-down and pull-up are always both on here, with no mode to set, while the library's
	 * default mode refreshes only from the start.
	 */
	private void checkPull() {
		if (pulled || onRefreshListener == null) {
			return;
		}
		float dy = lastY - downY;
		if (dy > touchSlop && isAtTop()) {
			pulled = true;
			refreshingText.setVisibility(View.VISIBLE);
			onRefreshListener.onPullDownToRefresh(this);
		} else if (dy < -touchSlop && isAtBottom()) {
			pulled = true;
			onRefreshListener.onPullUpToRefresh(this);
		}
	}

	private boolean isAtTop() {
		return listView.getFirstVisiblePosition() == 0 && (listView.getChildCount() == 0
				|| listView.getChildAt(0).getTop() >= listView.getPaddingTop());
	}

	private boolean isAtBottom() {
		int count = listView.getChildCount();
		return count > 0 && listView.getLastVisiblePosition() == listView.getCount() - 1
				&& listView.getChildAt(count - 1).getBottom() <= listView.getHeight() - listView.getPaddingBottom();
	}
}
