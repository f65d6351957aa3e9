/*
 * Stand-in for the ShareSDK social share service: the name of the WeChat friends platform, for
 * ShareSDK.getPlatform(NAME).
 */
package cn.sharesdk.wechat.friends;

/**
 * Unlike ShareSDK's Wechat, a Platform subclass, this holds only NAME.
 */
public class Wechat {

	public static final String NAME = "Wechat";
}
