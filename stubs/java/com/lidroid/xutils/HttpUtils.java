// Stand-in for xUtils 2's HttpUtils: sends a request over HttpURLConnection on a worker thread, with
// the configured timeout and retry count; the callback hears of it on the main looper.
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class HttpUtils {
	private int retryCount;
	/**
	 * Starts at 0, which waits without limit; xUtils's HttpUtils has a 15-second default timeout.
	 */
	private int timeout;

	public void configRequestRetryCount(int count) {
		this.retryCount = count;
	}

	/**
	 * Connect and read timeout in milliseconds (0, the default, waits without limit).
	 */
	public void configTimeout(int timeout) {
		this.timeout = timeout;
	}

	public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url,
			RequestParams params, RequestCallBack<T> callBack) {
		HttpHandler<T> handler = new HttpHandler<T>(method, url, params, callBack, retryCount,
				timeout);
		new Thread(handler).start();
		return handler;
	}
}
