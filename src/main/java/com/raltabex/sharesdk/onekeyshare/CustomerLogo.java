/*
 * A plain data holder that pairs a text label with two bitmaps and a click listener, all public
 * and set directly.
 */
package com.raltabex.sharesdk.onekeyshare;

import android.graphics.Bitmap;
import android.view.View;

/** 自定义的图标和点击事件*/
public class CustomerLogo {
	public String label;
	public Bitmap enableLogo;
	public Bitmap disableLogo;
	public View.OnClickListener listener;
}
