/*
 * Stand-in for the ShareSDK social share service: the name of the Sina Weibo platform, for
 * ShareSDK.getPlatform(NAME).
 */
package cn.sharesdk.sina.weibo;

/**
 * Unlike ShareSDK's SinaWeibo, a Platform subclass, this holds only NAME.
 */
public class SinaWeibo {

	public static final String NAME = "SinaWeibo";
}
