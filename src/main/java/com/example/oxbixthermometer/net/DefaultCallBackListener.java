/*
 * Implements every listener event by writing its name to the xUtils error log; the failure entry
 * also carries the exception text.
 */
package com.example.oxbixthermometer.net;

import com.example.oxbixthermometer.response.Response;
import com.lidroid.xutils.util.LogUtils;

public class DefaultCallBackListener<T> implements OxbixRequestCallBack.RquestCallBackListener<T> {

	@Override
	public void onCancelled() {
		LogUtils.e("onCancelled");
	}

	@Override
	public void onFailure(Exception ex) {
		LogUtils.e("onFailure" + ex);
	}

	@Override
	public void onLoading(long total, long current, boolean isUploading) {
		LogUtils.e("onLoading");
	}

	@Override
	public void onStart() {
		LogUtils.e("onStart");
	}

	@Override
	public void onSuccess(Response<T> t) {
		LogUtils.e("onSuccess");
	}

	/**
	 * Empty, so raw text passed on after a parse failure is not logged.
	 */
	@Override
	public void onSuccess(String rp) {
	}
}
