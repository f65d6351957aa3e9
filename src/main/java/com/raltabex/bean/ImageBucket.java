package com.raltabex.bean;

import java.util.List;

/**
 * 图片Bucket
 */
public class ImageBucket {
	/** bucket中图片内容集合 */
	public List<CameraImage> imageList;
	/** bucket中图片数量 */
	public int count = 0;
	/** Bucket的显示名称 */
	public String bucketName;

}
