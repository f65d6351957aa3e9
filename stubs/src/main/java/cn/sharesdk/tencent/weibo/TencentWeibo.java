/*
 * Stand-in for the ShareSDK social share service: the name of the Tencent Weibo platform, for
 * ShareSDK.getPlatform(NAME).
 */
package cn.sharesdk.tencent.weibo;

/**
 * Unlike ShareSDK's TencentWeibo, a Platform subclass, this holds only NAME.
 */
public class TencentWeibo {

	public static final String NAME = "TencentWeibo";
}
