/*
 * Stores whether push binding is done as a boolean preference under bind_flag.
 */
package com.raltabex.baidu.push;

import android.content.Context;

import com.raltabex.utils.PreferencesUtils;

/**
 * 推送的辅助方法
 */
public class Utils {

	/** 保存是否已绑定推送 */
	public static void setBind(Context context, boolean flag) {
		PreferencesUtils.putBoolean(context, "bind_flag", flag);
	}
}
