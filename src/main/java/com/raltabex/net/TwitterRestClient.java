package com.raltabex.net;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 服务器接口的客户端。服务器地址默认是本机的 http://127.0.0.1:8080/fish，
 * 系统属性 fish.server.url 可以改成别的地址（每次请求时读取）。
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
		String base = System.getProperty("fish.server.url", DEFAULT_BASE_URL);
		while (base.endsWith("/")) {
			base = base.substring(0, base.length() - 1);
		}
		while (relativeUrl.startsWith("/")) {
			relativeUrl = relativeUrl.substring(1);
		}
		return base + "/" + relativeUrl;
	}
}
