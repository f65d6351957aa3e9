/*
 * Behaves exactly as NineGridlayout and only gives the detail page's layout its own class name.
 */
package com.raltabex.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 帖子详情页的九宫格配图，与列表中的 NineGridlayout 相同。
 */
public class NineGridlayoutInVitationInfo extends NineGridlayout {

	public NineGridlayoutInVitationInfo(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
