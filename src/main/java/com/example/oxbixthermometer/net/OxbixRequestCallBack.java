/*
 * Adapts an xUtils string callback to the app's RquestCallBackListener: start, loading, cancel and
 * failure are forwarded directly, and a successful body is parsed with Gson into the Type given at
 * construction and handed over as a Response. If parsing throws, the listener gets the raw text
 * through its String overload instead.
 */
package com.example.oxbixthermometer.net;

import com.example.oxbixthermometer.response.Response;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.lang.reflect.Type;

public class OxbixRequestCallBack extends RequestCallBack<String> {
	/**
	 * Every forward is guarded against null, so a callback made with a null listener still lets
	 * the request run but reports nothing.
	 */
	private RquestCallBackListener<?> requestCallBackListener;
	private Type type = null;

	public OxbixRequestCallBack(RquestCallBackListener<?> requestCallBackListener) {
		this.requestCallBackListener = requestCallBackListener;

	}
	
	public OxbixRequestCallBack(RquestCallBackListener<?> requestCallBackListener,Type type) {
		this.requestCallBackListener = requestCallBackListener;
		this.type = type;
	}

	@Override
	public void onFailure(HttpException ex, String arg1) {
		if (requestCallBackListener != null)
			requestCallBackListener.onFailure(ex);
	}

	@Override
	public void onSuccess(ResponseInfo<String> reqsponseInfo) {
		if (requestCallBackListener != null) {
			Gson gson=new Gson();
			String msg = reqsponseInfo.result.toString();
			// The listener call sits inside the try, so an exception thrown by its
			// onSuccess(Response) also triggers the raw-text call.
			try {
				Response rp=gson.fromJson(reqsponseInfo.result.toString(), type);
				requestCallBackListener.onSuccess(rp);
			}catch (Exception e) {
				// not parseable as the expected type: hand over the raw text
				requestCallBackListener.onSuccess(msg);
			}
		}
	}

	@Override
	public Object getUserTag() {
		return super.getUserTag();
	}

	@Override
	public void onCancelled() {
		super.onCancelled();
		if (requestCallBackListener != null)
			requestCallBackListener.onCancelled();
	}

	@Override
	public void onLoading(long total, long current, boolean isUploading) {
		super.onLoading(total, current, isUploading);
		if (requestCallBackListener != null)
			requestCallBackListener.onLoading(total, current, isUploading);
	}

	@Override
	public void onStart() {
		super.onStart();
		if (requestCallBackListener != null)
			requestCallBackListener.onStart();
	}

	@Override
	public void setUserTag(Object userTag) {
		super.setUserTag(userTag);
	}

	public interface RquestCallBackListener<T> {
		void onSuccess(Response<T> reqsponseInfo);
		void onStart();
		void onCancelled();
		void onFailure(Exception ex);
		void onLoading(long total, long current, boolean isUploading);
		void onSuccess(String rp);
	}
}
