/*
 * Stand-in for the Android-PullToRefresh library's base widget: a vertical LinearLayout that holds
 * a refreshable view of type T and tells its OnRefreshListener2 when the user pulls for a refresh.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public static interface OnRefreshListener2<V extends View> {

		/** Pulled down at the top: reload from the start. */
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		/** Pulled up at the end: load the next page. */
		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	protected OnRefreshListener2<T> onRefreshListener;

	/**
	 * The ptr attributes that the library reads from the XML tag, such as ptrMode, are ignored
	 * here.
	 */
	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		onRefreshListener = listener;
	}
}
