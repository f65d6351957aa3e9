/*
 * Works out how far to shrink an image before decoding it. getImageViewSize estimates the target
 * view size, and caculateInSampleSize turns the original and target sizes into the inSampleSize
 * used by ImageLoader's second decode.
 */
package com.raltabex.cache;

import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;

/**
 * 根据ImageView的大小计算图片的压缩比例
 */
public class ImageSizeUtil {

	public static class ImageSize {
		int width;
		int height;
	}

	/**
	 * ImageView要显示的宽高：依次取实际宽高、布局参数、最大宽高，都没有时用屏幕宽高
	 */
	public static ImageSize getImageViewSize(ImageView imageView) {
		ImageSize size = new ImageSize();
		DisplayMetrics metrics = imageView.getContext().getResources().getDisplayMetrics();
		LayoutParams lp = imageView.getLayoutParams();

		int width = imageView.getWidth();
		if (width <= 0 && lp != null) {
			width = lp.width;
		}
		if (width <= 0) {
			width = imageView.getMaxWidth();
		}
		// lp.width is negative for match or wrap, and getMaxWidth returns Integer.MAX_VALUE when
		// no limit is set, so both cases fall through to the screen width.
		if (width <= 0 || width == Integer.MAX_VALUE) {
			width = metrics.widthPixels;
		}

		int height = imageView.getHeight();
		if (height <= 0 && lp != null) {
			height = lp.height;
		}
		if (height <= 0) {
			height = imageView.getMaxHeight();
		}
		if (height <= 0 || height == Integer.MAX_VALUE) {
			height = metrics.heightPixels;
		}
		size.width = width;
		size.height = height;
		return size;
	}

	/**
	 * 根据图片原始宽高(options.outWidth/outHeight)和要求的宽高计算inSampleSize
	 */
	public static int caculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int inSampleSize = 1;
		if (reqWidth > 0 && reqHeight > 0 && (options.outWidth > reqWidth || options.outHeight > reqHeight)) {
			int widthRatio = Math.round(options.outWidth * 1.0f / reqWidth);
			int heightRatio = Math.round(options.outHeight * 1.0f / reqHeight);
			// For a 4000x3000 image and a 1080x1920 target, the ratios are round(3.70)=4 and
			// round(1.56)=2. So 4 is used, and the image decodes at 1000x750.
			inSampleSize = Math.max(1, Math.max(widthRatio, heightRatio));
		}
		return inSampleSize;
	}
}
