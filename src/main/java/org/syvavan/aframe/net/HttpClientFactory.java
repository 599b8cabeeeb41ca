/*
 * Lazily builds one DefaultHttpClient, with 60-second connect and read timeouts and a single
 * pooled connection, and returns it to every caller. HttpChannel locks on this instance, so
 * cookies and the connection are shared by all its requests.
 */
package org.syvavan.aframe.net;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpClientFactory {
	private static HttpClient client = null;

	public static HttpClient getHttpClient() {
		if (client == null) {
			// 创建HttpParams以用来设置HTTP参数
			HttpParams httpParams = new BasicHttpParams();
			// 设置连接超时和 Socket 超时(单位为毫秒)
			HttpConnectionParams.setConnectionTimeout(httpParams, 60 * 1000);
			HttpConnectionParams.setSoTimeout(httpParams, 60 * 1000);
			// Only one connection in total, which fits HttpChannel sending one request at a time
			// under its lock on the client.
			ConnManagerParams.setMaxTotalConnections(httpParams, 1);// 最大连接数
			client = new DefaultHttpClient(httpParams);// 生成一个HTTP客户端
		}
	
		return client;
	}

	/**
	 * Expects getHttpClient to have created the client already; clears cookies for every later
	 * request.
	 */
	public static void clearAllCookies() {
		((DefaultHttpClient) client).getCookieStore().clear();
	}
}
