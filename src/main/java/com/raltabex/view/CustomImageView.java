/*
 * An ImageView that takes a web address and hands loading that address into itself to the shared
 * ImageLoader.
 */
package com.raltabex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.raltabex.cache.ImageLoader;

/**
 * 帖子配图：按网络地址异步加载图片。
 */
public class CustomImageView extends ImageView {

	public CustomImageView(Context context) {
		super(context);
	}

	public CustomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageUrl(String url) {
		// Every call passes the same arguments to getInstance, then asks it to load url into this
		// view.
		ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(url, this, true);
	}
}
