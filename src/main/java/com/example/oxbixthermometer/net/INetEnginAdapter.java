/*
 * Implements the engine on one xUtils HttpUtils client: post and get hand the URL, parameters and
 * callback to HttpUtils.send and keep the returned handler, which canCel later uses. Each
 * operation-specific method is empty here, so a subclass overrides the ones it supports and builds
 * parameters before calling post or get. An instance holds one handler slot, so concurrent
 * requests share it.
 */
package com.example.oxbixthermometer.net;

import com.example.oxbixthermometer.Constant;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class INetEnginAdapter implements INetEngin {

	/**
	 * Holds the handler of the most recent post or get only; each new send overwrites it, and it
	 * stays null until the first one.
	 */
	private HttpHandler<?> handler = null;
	private HttpUtils httpUtils = new HttpUtils();

	/**
	 * Retry count and timeout are set once here and apply to every request this instance sends.
	 */
	public INetEnginAdapter() {
		httpUtils.configRequestRetryCount(Constant.REQUEST_COUNT);
		httpUtils.configTimeout(Constant.OUTTIME_REQUEST);
	}

	@Override
	public <T> void post(String url, RequestParams params,
			RequestCallBack<T> callBack) {
		handler = httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				callBack);
	}

	@Override
	public <T> void get(String url, RequestParams params,
			RequestCallBack<T> callBack) {
		handler = httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
				callBack);

	}

	@Override
	public void canCel() {
		// Does nothing before any request has been sent; after that it targets only the request
		// started last, and earlier ones are not touched.
		if (handler != null) {
			handler.cancel();
		}
	}

	/**
	 * This and every method below does no work and never calls the callback, so a caller that
	 * invokes one that no subclass overrides gets no response of any kind.
	 */
	@Override
	public <T> void uploadLogMessage(String message, RequestCallBack<T> callBack) {

	}

	@Override
	public <T> void getVerificationCode(String tel, RequestCallBack<T> callBack) {

	}

	@Override
	public <T> void register(String tel, String code, String password,
			RequestCallBack<T> callBack) {

	}

	@Override
	public <T> void login(String userName, String password,
			RequestCallBack<T> callBack) {

	}

	@Override
	public <T> void forgetPswd(String tel, String code, String password,
			RequestCallBack<T> callBack) {

	}

	@Override
	public <T> void updatePswd(String token, String oldPass, String password,
			RequestCallBack<T> callBack) {

	}

	@Override
	public <T> void uploadInfo(String token, String image, String nickName,
			String sex, String height, String age, RequestCallBack<T> callBack) {

	}

	@Override
	public <T> void setWarmTemp(String token, String warnTemp,
			RequestCallBack<T> callBack) {

	}

	@Override
	public <T> void getChild(String token, RequestCallBack<T> callBack) {

	}

	@Override
	public <T> void delChild(String token, String id, RequestCallBack<T> callBack) {

	}

	@Override
	public <T> void uploadCashTemp(String token, String id, String temp,
			String time, RequestCallBack<T> callBack) {

	}

	@Override
	public <T> void feekback(String token, String context,
			RequestCallBack<T> callBack) {

	}

	@Override
	public <T> void addChild(String token, String name, String age, String sex,
			String height, RequestCallBack<T> callBack) {

	}

	@Override
	public <T> void uploadChild(String token, String id, String image,
			String name, String sex, String height, String age,
			RequestCallBack<T> callBack) {

	}

	@Override
	public <T> void uploadTemp(String token, String id, String temp,
			RequestCallBack<T> callBack) {

	}

	@Override
	public <T> void selectHistory(String token, String id, String pageNo,
			String pageSize, RequestCallBack<T> callBack) {

	}

	@Override
	public <T> void turnBitmap(RequestCallBack<T> callBack) {

	}

	@Override
	public <T> void remoteWatch(String token, RequestCallBack<T> callBack) {

	}

	@Override
	public <T> void getLastTemp(String token, String childName,
			RequestCallBack<T> callBack) {
		
	}

	@Override
	public <T> void getTempList(String token, String childName,
			RequestCallBack<T> callBack) {
		
	}

}
