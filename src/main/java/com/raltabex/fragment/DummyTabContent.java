/*
 * Gives each TabHost tab an empty placeholder View, because each tab's real page is shown by a
 * Fragment.
 */
package com.raltabex.fragment;

import android.content.Context;
import android.view.View;
import android.widget.TabHost.TabContentFactory;

/**
 * 选项卡的空内容：各页面由Fragment显示在realtabcontent中
 */
public class DummyTabContent implements TabContentFactory {
	private Context mContext;

	public DummyTabContent(Context context) {
		mContext = context;
	}

	@Override
	public View createTabContent(String tag) {
		return new View(mContext);
	}
}
