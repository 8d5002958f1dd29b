/*
 * Declares the network operations of the thermometer app: account, child profile and temperature
 * calls that each take their fields as strings plus an xUtils RequestCallBack, and two raw
 * post/get entries. Results arrive through the callback, not a return value, and canCel reaches
 * back to stop a request already sent.
 */
package com.example.oxbixthermometer.net;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * The type parameter T only passes through to the callback and nothing in the signatures checks
 * it, so a callback built on RequestCallBack<String>, such as OxbixRequestCallBack, fits every
 * method.
 */
public interface INetEngin {

	<T> void uploadLogMessage(String message, RequestCallBack<T> callBack);

	<T> void getVerificationCode(String tel, RequestCallBack<T> callBack);

	<T> void register(String tel, String code, String password,
			RequestCallBack<T> callBack);

	<T> void login(String userName, String password, RequestCallBack<T> callBack);

	<T> void forgetPswd(String tel, String code, String password,
			RequestCallBack<T> callBack);

	<T> void updatePswd(String token, String oldPass, String password,
			RequestCallBack<T> callBack);

	<T> void uploadInfo(String token, String image, String nickName,
			String sex, String height, String age, RequestCallBack<T> callBack);

	<T> void setWarmTemp(String token, String warnTemp,
			RequestCallBack<T> callBack);

	<T> void getChild(String token, RequestCallBack<T> callBack);

	<T> void addChild(String token, String name, String age, String sex,
			String height, RequestCallBack<T> callBack);

	<T> void delChild(String token, String id, RequestCallBack<T> callBack);

	<T> void uploadChild(String token, String id, String image, String name,
			String sex, String height, String age, RequestCallBack<T> callBack);

	<T> void uploadCashTemp(String token, String id, String temp, String time,
			RequestCallBack<T> callBack);

	<T> void feekback(String token, String context, RequestCallBack<T> callBack);

	<T> void uploadTemp(String token, String id, String temp,
			RequestCallBack<T> callBack);

	<T> void selectHistory(String token, String id, String pageNo,
			String pageSize, RequestCallBack<T> callBack);

	<T> void getLastTemp(String token, String childName,
			RequestCallBack<T> callBack);

	<T> void getTempList(String token, String childName,
			RequestCallBack<T> callBack);

	<T> void turnBitmap(RequestCallBack<T> callBack);

	<T> void remoteWatch(String token, RequestCallBack<T> callBack);

	<T> void post(String url, RequestParams params, RequestCallBack<T> callBack);

	<T> void get(String url, RequestParams params, RequestCallBack<T> callBack);

	/**
	 * Takes no request argument, so the implementation decides which in-flight request it stops.
	 */
	void canCel();

}
