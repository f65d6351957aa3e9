/*
 * A single callback that receives a Platform together with its ShareParams object, which the
 * implementation can change.
 */
package com.raltabex.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

/**
 * 分享内容定制回调，可对指定平台的分享内容进行定制
 */
public interface ShareContentCustomizeCallback {
	public void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
