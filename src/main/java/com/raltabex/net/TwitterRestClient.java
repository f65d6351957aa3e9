/*
 * Sends every server request through one shared asynchronous HTTP client, turning each relative
 * path into a full address. The base comes from the fish.server.url system property or the
 * default, with trailing slashes trimmed on every call. Because the property is read each time,
 * changing it affects the next request. getRootUrl derives the parent of that base for image and
 * page addresses.
 */
package com.raltabex.net;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 服务器接口的客户端。服务器地址默认是本机的 http://127.0.0.1:8080/fish，
 * 系统属性 fish.server.url 可以改成别的地址（每次请求时读取）；图片和网页的地址也以它为根（getRootUrl）。
 */
public class TwitterRestClient {

	private static final String DEFAULT_BASE_URL = "http://127.0.0.1:8080/fish";

	private static AsyncHttpClient client = new AsyncHttpClient();

	public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		client.get(getAbsoluteUrl(url), params, responseHandler);
	}

	public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		client.post(getAbsoluteUrl(url), params, responseHandler);
	}

	// 服务器地址和相对路径之间只留一个"/"，相对路径可以不以"/"开头
	private static String getAbsoluteUrl(String relativeUrl) {
		// Example: a base ending in "/fish/" and the path "//notify" give ".../fish/notify", with
		// exactly one slash between them.
		while (relativeUrl.startsWith("/")) {
			relativeUrl = relativeUrl.substring(1);
		}
		return getBaseUrl() + "/" + relativeUrl;
	}

	/** 服务器的根地址（服务器地址去掉最后的 /fish），以"/"结尾：图片在 message/ 下，网页在 fish/ 下 */
	public static String getRootUrl() {
		String base = getBaseUrl();
		// Keeps everything up to and including the last slash, so a base ending in "/fish" loses
		// "fish". A base with no slash at all gives an empty string.
		return base.substring(0, base.lastIndexOf('/') + 1);
	}

	private static String getBaseUrl() {
		String base = System.getProperty("fish.server.url", DEFAULT_BASE_URL);
		while (base.endsWith("/")) {
			base = base.substring(0, base.length() - 1);
		}
		return base;
	}
}
