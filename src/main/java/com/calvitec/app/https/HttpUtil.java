/*
 * Routes every request through one shared AsyncHttpClient, first passing the address through
 * getAbsoluteUrl so that a configured server can take the place of the default host.
 */
package com.calvitec.app.https;

import android.content.Context;

import com.calvitec.app.config.Urls;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.HttpEntity;

/**
 * 网络请求工具：所有请求共用一个AsyncHttpClient。
 * 以Urls.BASIC_URL的主机（http://www.shop.example）开头的地址，在设置了Java系统属性
 * "shop.server"（例如 "http://127.0.0.1:8080"）时改发到该地址；未设置时原样发出。
 */
public class HttpUtil {

	/** 服务器地址设置（Java系统属性名） */
	public static final String SERVER_PROPERTY = "shop.server";

	/** Urls.BASIC_URL的协议加主机部分 */
	private static final String BASIC_HOST = "http://www.shop.example";

	/**
	 * Shared by all calls, so client settings made through getClient apply to every later request.
	 */
	private static final AsyncHttpClient client = new AsyncHttpClient();

	public static AsyncHttpClient getClient() {
		return client;
	}

	/**
	 * 返回实际发出的地址：null为Urls.BASIC_URL；以BASIC_HOST开头时按"shop.server"设置替换主机。
	 */
	public static String getAbsoluteUrl(String url) {
		if (url == null) {
			url = Urls.BASIC_URL;
		}
		// Read on each call, so setting the property at run time redirects later requests without
		// a restart.
		String server = System.getProperty(SERVER_PROPERTY);
		if (server != null && server.length() > 0 && url.startsWith(BASIC_HOST)) {
			// Keeps everything after the host: BASIC_HOST followed by a path p becomes the
			// property value followed by p. An empty property counts as unset.
			return server + url.substring(BASIC_HOST.length());
		}
		return url;
	}

	public static void get(String url, RequestParams params, ResponseHandlerInterface responseHandler) {
		client.get(getAbsoluteUrl(url), params, responseHandler);
	}

	public static void get(String url, ResponseHandlerInterface responseHandler) {
		client.get(getAbsoluteUrl(url), responseHandler);
	}

	public static void post(String url, RequestParams params, ResponseHandlerInterface responseHandler) {
		client.post(getAbsoluteUrl(url), params, responseHandler);
	}

	public static void postEntity(Context context, String url, HttpEntity entity, String contentType,
			ResponseHandlerInterface responseHandler) {
		client.post(context, getAbsoluteUrl(url), entity, contentType, responseHandler);
	}
}
