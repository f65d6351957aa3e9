/*
 * Stand-in for the ShareSDK social share service: the name of the WeChat Moments platform, for
 * ShareSDK.getPlatform(NAME).
 */
package cn.sharesdk.wechat.moments;

/**
 * Unlike ShareSDK's WechatMoments, a Platform subclass, this holds only NAME.
 */
public class WechatMoments {

	public static final String NAME = "WechatMoments";
}
