/*
 * Stand-in for the ShareSDK social share service: the name of the QQ friends platform, for
 * ShareSDK.getPlatform(NAME).
 */
package cn.sharesdk.tencent.qq;

/**
 * Unlike ShareSDK's QQ, a Platform subclass, this holds only NAME.
 */
public class QQ {

	public static final String NAME = "QQ";
}
