/*
 * Gives the screen width and a dp-to-pixel conversion from the application context; instance
 * builds a new object on every call, and none is cached.
 */
package com.raltabex.view;

import android.content.Context;

import com.raltabex.utils.ScreenUtil;

/**
 * 屏幕宽度和 dp 转像素。
 */
public class ScreenTools {

	private Context context;

	private ScreenTools(Context context) {
		// Keeping the application context means the object does not hold on to an Activity passed
		// in.
		this.context = context.getApplicationContext();
	}

	public static ScreenTools instance(Context context) {
		return new ScreenTools(context);
	}

	public int getScreenWidth() {
		return ScreenUtil.getScreenWidth(context);
	}

	public int dip2px(int dp) {
		// Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 +
		// 0.5, so 5 pixels.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
