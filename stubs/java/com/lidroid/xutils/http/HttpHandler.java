// Stand-in for xUtils 2's HttpHandler: runs one request (on the thread HttpUtils starts) and posts its
// callbacks to the main looper; cancel() ends the delivery with onCancelled.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpHandler<T> implements Runnable {
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final HttpRequest.HttpMethod method;
	private final String url;
	private final RequestParams params;
	private final RequestCallBack<T> callBack;
	private final int retryCount;
	private final int timeout;
	private boolean cancelled;
	private boolean finished;

	public HttpHandler(HttpRequest.HttpMethod method, String url, RequestParams params,
			RequestCallBack<T> callBack, int retryCount, int timeout) {
		this.method = method;
		this.url = url;
		this.params = params;
		this.callBack = callBack;
		this.retryCount = retryCount;
		this.timeout = timeout;
	}

	public void cancel() {
		synchronized (this) {
			if (cancelled || finished) {
				return;
			}
			cancelled = true;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onCancelled();
			}
		});
	}

	private synchronized boolean isCancelled() {
		return cancelled;
	}

	/**
	 * Called on the main thread just before onSuccess/onFailure: false when cancel() came first.
	 */
	private synchronized boolean finish() {
		if (cancelled) {
			return false;
		}
		finished = true;
		return true;
	}

	@Override
	public void run() {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!isCancelled()) {
					callBack.onStart();
				}
			}
		});
		IOException lastError = null;
		// the first try and up to retryCount more, on I/O errors only
		for (int attempt = 0; attempt <= retryCount && !isCancelled(); attempt++) {
			try {
				request();
				return;
			} catch (IOException e) {
				lastError = e;
			}
		}
		if (lastError != null) {
			postFailure(new HttpException(lastError), lastError.getMessage());
		}
	}

	private void request() throws IOException {
		String form = params.toFormString();
		String target = url;
		if (method == HttpRequest.HttpMethod.GET && form.length() > 0) {
			target = url + (url.contains("?") ? "&" : "?") + form;
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
		try {
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			conn.setRequestMethod(method.name());
			if (method == HttpRequest.HttpMethod.POST) {
				byte[] body = form.getBytes("UTF-8");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded; charset=UTF-8");
				conn.setFixedLengthStreamingMode(body.length);
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}
			int code = conn.getResponseCode();
			if (code < 200 || code >= 300) {
				String message = conn.getResponseMessage();
				postFailure(new HttpException(code, message), message);
				return;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			// The body is read with no RequestCallBack.onLoading calls; xUtils reports progress
			// through onLoading.
			postSuccess(new String(bytes.toByteArray(), "UTF-8"));
		} finally {
			conn.disconnect();
		}
	}

	@SuppressWarnings("unchecked")
	private void postSuccess(String body) {
		final ResponseInfo<T> responseInfo = new ResponseInfo<T>((T) body);
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (finish()) {
					callBack.onSuccess(responseInfo);
				}
			}
		});
	}

	private void postFailure(final HttpException error, final String msg) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (finish()) {
					callBack.onFailure(error, msg);
				}
			}
		});
	}
}
