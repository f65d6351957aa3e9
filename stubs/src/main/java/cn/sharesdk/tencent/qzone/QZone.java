/*
 * Stand-in for the ShareSDK social share service: the name of the QQ Zone platform, for
 * ShareSDK.getPlatform(NAME).
 */
package cn.sharesdk.tencent.qzone;

/**
 * Unlike ShareSDK's QZone, a Platform subclass, this holds only NAME.
 */
public class QZone {

	public static final String NAME = "QZone";
}
