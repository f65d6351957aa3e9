/*
 * A ListView that measures to the full height of all its rows, for placing inside another
 * scrolling container.
 */
package com.raltabex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 不滚动的 ListView：展开全部行，用于嵌在其他列表或滚动页面中。
 */
public class MyListView extends ListView {

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with a size that fits the spec's size bits lets the list measure every row and
		// report their total height instead of a scrolling window.
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
