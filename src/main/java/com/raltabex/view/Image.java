/*
 * Holds one picture's address and pixel size, fixed at construction; NineGridlayout reads only the
 * address.
 */
package com.raltabex.view;

/**
 * 帖子配图：地址和原图宽高（像素）。
 */
public class Image {

	private String url;
	private int width;
	private int height;

	public Image(String url, int width, int height) {
		this.url = url;
		this.width = width;
		this.height = height;
	}

	public String getUrl() {
		return url;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
