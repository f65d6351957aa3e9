/*
 * Decodes a local image in two passes. The first reads only its size; the second decodes it with a
 * power-of-two sample size, so the long side ends up at most MAX_SIDE pixels.
 */
package com.raltabex.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 读取本地图片（尚未上传的帖子的图片）
 */
public class BitmapUtils {

	// 解码后的长边不超过这个像素数
	private static final int MAX_SIDE = 1024;

	/**
	 * 按比例缩小读取path处的图片
	 * 
	 * @param path 图片的本地路径
	 * @param name 文件名（不含扩展名）
	 * @param ext 扩展名
	 */
	public static Bitmap getPostImg(String path, String name, String ext) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		// Example: for a 3000×2000 image the loop tests 3000, then 1500, then 750, so the sample
		// is 4.
		while (Math.max(opts.outWidth, opts.outHeight) / sample > MAX_SIDE) {
			sample *= 2;
		}
		opts.inSampleSize = sample;
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, opts);
	}
}
