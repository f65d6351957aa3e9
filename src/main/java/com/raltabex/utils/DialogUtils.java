/*
 * Builds a loading dialog in the loadingDialog style with the loading bar layout and returns it
 * hidden; the caller shows and dismisses it.
 */
package com.raltabex.utils;

import android.app.Dialog;
import android.content.Context;

import com.raltabex.iFishMania.R;

/**
 * 加载中的对话框
 */
public class DialogUtils {

	/** 创建一个"加载中"对话框，尚未显示，由调用者show/dismiss */
	public static Dialog requestDialog(Context context) {
		Dialog dialog = new Dialog(context, R.style.loadingDialog);
		dialog.setContentView(R.layout.loading_bar);
		// Only outside touches are disabled, so the back key can still cancel it.
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}
}
