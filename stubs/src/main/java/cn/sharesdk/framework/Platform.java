/*
 * Stand-in for the ShareSDK social share service (one share platform: Weibo, WeChat, QQ, ...).
 * No network here, so no platform can share: share() tells the listener onError, and the
 * caller's failure path runs. isClientValid() is true (the stand-in itself takes the request), so
 * the callers offer the platform and reach that path; isValid() is false, no account is authorised.
 */
package cn.sharesdk.framework;

/**
 * Holds one listener, replaced by each setPlatformActionListener call; share() calls its onError
 * at once with action 1, and does nothing without a listener.
 */
public class Platform {

	/** Share type "web page". */
	public static final int SHARE_WEBPAGE = 4;

	private static final int ACTION_SHARE = 1;

	private final String name;
	private PlatformActionListener listener;

	Platform(String name) {
		this.name = name;
	}

	public boolean isClientValid() {
		return true;
	}

	public boolean isValid() {
		return false;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/** Single sign-on is never used: nothing signs in here. */
	public void SSOSetting(boolean disable) {
	}

	public void share(ShareParams params) {
		if (listener != null) {
			listener.onError(this, ACTION_SHARE, new IllegalStateException(
					"share platform " + name + " is not available on this machine"));
		}
	}

	/** What to share; the stand-in sends nothing, so it keeps nothing. */
	public static class ShareParams {

		public void setTitle(String title) {
		}

		public void setTitleUrl(String titleUrl) {
		}

		public void setText(String text) {
		}

		public void setImageUrl(String imageUrl) {
		}

		public void setUrl(String url) {
		}

		public void setShareType(int shareType) {
		}
	}
}
