package com.raltabex.sharesdk.onekeyshare;

/** 快捷分享授权页面主题*/
public enum OnekeyShareTheme {
	/** 经典主题*/
	CLASSIC,
	/** 浅蓝主题*/
	SKYBLUE
}
