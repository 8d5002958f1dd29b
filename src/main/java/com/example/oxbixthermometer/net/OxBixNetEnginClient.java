/*
 * Turns each engine operation into a form POST: it builds an xUtils RequestParams of body fields
 * from the string arguments and passes it to the inherited post with the matching URLContent
 * address. Every request therefore shares the base client's retry and timeout settings and
 * overwrites its single handler, so canCel stops the latest call. Only uploadInfo and uploadChild
 * leave out empty optional fields; the other methods add each argument as given.
 */
package com.example.oxbixthermometer.net;

import android.text.TextUtils;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;

public class OxBixNetEnginClient extends INetEnginAdapter {

	@Override
	public <T> void getVerificationCode(String tel, RequestCallBack<T> callBack) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("tel", tel);
		// The post call returns right after handing the request off; the result arrives later
		// through callBack.
		super.post(URLContent.URL_GETVERIFICATIONCOD, params, callBack);

	}

	@Override
	public <T> void register(String tel, String code, String password,
			RequestCallBack<T> callBack) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("tel", tel);
		params.addBodyParameter("code", code);
		params.addBodyParameter("password", password);
		super.post(URLContent.URL_REGISTER, params, callBack);

	}

	@Override
	public <T> void login(String userName, String password,
			RequestCallBack<T> callBack) {
		RequestParams params = new RequestParams();
		// The login field is named userName, while registration sends the phone number as tel.
		params.addBodyParameter("userName", userName);
		params.addBodyParameter("password", password);
		super.post(URLContent.URL_LOGIN, params, callBack);
	}

	@Override
	public <T> void forgetPswd(String tel, String code, String password,
			RequestCallBack<T> callBack) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("tel", tel);
		params.addBodyParameter("code", code);
		params.addBodyParameter("password", password);
		super.post(URLContent.URL_FORGET_PSWD, params, callBack);
	}

	@Override
	public <T> void updatePswd(String token, String oldPass, String password,
			RequestCallBack<T> callBack) {
		RequestParams params = new RequestParams();
		// Password change is keyed by the session token plus the old password, rather than by
		// phone and code as in forgetPswd.
		params.addBodyParameter("token", token);
		params.addBodyParameter("oldPass", oldPass);
		params.addBodyParameter("password", password);
		super.post(URLContent.URL_UPDATE_PSWD, params, callBack);
	}

	@Override
	public <T> void uploadInfo(String token, String image, String nickName,
			String sex, String height, String age, RequestCallBack<T> callBack) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", token);
		// TextUtils.isEmpty is true for null and for an empty string, so such fields are left out
		// of the body. Example: uploadInfo(token, "", "Tom", null, "", "5", cb) sends token,
		// nickName=Tom and age=5.
		if (!TextUtils.isEmpty(image)) {
			params.addBodyParameter("image", image);
		}
		if (!TextUtils.isEmpty(nickName)) {
			params.addBodyParameter("nickName", nickName);
		}
		if (!TextUtils.isEmpty(sex)) {
			params.addBodyParameter("sex", sex);
		}
		if (!TextUtils.isEmpty(height)) {
			params.addBodyParameter("height", height);
		}
		if (!TextUtils.isEmpty(age)) {
			params.addBodyParameter("age", age);
		}
		// Token is the only field always sent, so a call with every optional field empty posts
		// just the token.
		super.post(URLContent.URL_EDIT_INFO, params, callBack);
	}

	@Override
	public <T> void setWarmTemp(String token, String warnTemp,
			RequestCallBack<T> callBack) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", token);
		params.addBodyParameter("warnTemp", warnTemp);
		super.post(URLContent.URL_SET_WARM, params, callBack);
	}

	@Override
	public <T> void getChild(String token, RequestCallBack<T> callBack) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", token);
		super.post(URLContent.URL_GET_CHILD, params, callBack);
	}

	@Override
	public <T> void addChild(String token, String name, String age, String sex,
			String height, RequestCallBack<T> callBack) {
		RequestParams params = new RequestParams();
		// Unlike uploadChild, adding a child sends all four profile fields unconditionally, empty
		// or not.
		params.addBodyParameter("token", token);
		params.addBodyParameter("name", name);
		params.addBodyParameter("age", age);
		params.addBodyParameter("sex", sex);
		params.addBodyParameter("height", height);
		super.post(URLContent.URL_ADD_CHILD, params, callBack);
	}

	@Override
	public <T> void delChild(String token, String id, RequestCallBack<T> callBack) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", token);
		// id picks which child is removed and is passed through as given.
		params.addBodyParameter("id", id);
		super.post(URLContent.URL_DEL_CHILD, params, callBack);
	}

	@Override
	public <T> void uploadChild(String token, String id, String image,
			String name, String sex, String height, String age,
			RequestCallBack<T> callBack) {
		RequestParams params = new RequestParams();
		// token and id are always sent to pick the child; the five profile fields below follow the
		// same empty-skip rule as uploadInfo, except that the name key here is name instead of
		// nickName.
		params.addBodyParameter("token", token);
		params.addBodyParameter("id", id);
		if (!TextUtils.isEmpty(image)) {
			params.addBodyParameter("image", image);
		}
		if (!TextUtils.isEmpty(name)) {
			params.addBodyParameter("name", name);
		}
		if (!TextUtils.isEmpty(sex)) {
			params.addBodyParameter("sex", sex);
		}
		if (!TextUtils.isEmpty(height)) {
			params.addBodyParameter("height", height);
		}
		if (!TextUtils.isEmpty(age)) {
			params.addBodyParameter("age", age);
		}
		super.post(URLContent.URL_UPDATE_CHILD, params, callBack);
	}


	@Override
	public <T> void feekback(String token, String context,
			RequestCallBack<T> callBack) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", token);
		params.addBodyParameter("context", context);
		super.post(URLContent.URL_USER_FEEKBACK, params, callBack);
	}

	@Override
	public <T> void uploadTemp(String token, String id, String temp,
			RequestCallBack<T> callBack) {
		RequestParams params = new RequestParams();
		// uploadCashTemp below posts to the same URL with an extra time field.
		params.addBodyParameter("token", token);
		params.addBodyParameter("id", id);
		params.addBodyParameter("temp", temp);
		super.post(URLContent.URL_UPLOAD_TEMP, params, callBack);
	}
	@Override
	public <T> void uploadCashTemp(String token, String id, String temp,String time,
			RequestCallBack<T> callBack) {
		// Goes to URL_UPLOAD_TEMP, the same address uploadTemp uses, and differs from it only by
		// the added time field.
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", token);
		params.addBodyParameter("id", id);
		params.addBodyParameter("temp", temp);
		params.addBodyParameter("time", time);
		super.post(URLContent.URL_UPLOAD_TEMP, params, callBack);
	}

	@Override
	public <T> void selectHistory(String token, String id, String pageNo,
			String pageSize, RequestCallBack<T> callBack) {
		RequestParams params = new RequestParams();
		// Paging values travel as strings, so the caller formats them; for example pageNo "1" with
		// pageSize "20" sends those two texts as they are.
		params.addBodyParameter("token", token);
		params.addBodyParameter("id", id);
		params.addBodyParameter("pageNo", pageNo);
		params.addBodyParameter("pageSize", pageSize);
		super.post(URLContent.URL_SELECT_TEMP, params, callBack);
	}

	@Override
	public <T> void getLastTemp(String token,String childName, RequestCallBack<T> callBack) {
		// Selects the child by name rather than by the id that the other temperature calls use.
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", token);
		params.addBodyParameter("childName", childName);
		super.post(URLContent.URL_GETLAST_TEMP, params, callBack);
	}

	@Override
	public <T> void getTempList(String token,String childName, RequestCallBack<T> callBack) {
		// Sends the same token and childName pair as getLastTemp; only the target URL differs.
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", token);
		params.addBodyParameter("childName", childName);
		super.post(URLContent.URL_ALL_TEMP, params, callBack);
	}

	@Override
	public <T> void turnBitmap(RequestCallBack<T> callBack) {
		// The params object stays empty, so the POST carries no token or other field.
		RequestParams params = new RequestParams();
		super.post(URLContent.URL_TURN_BITMAP, params, callBack);
	}

	@Override
	public <T> void remoteWatch(String token, RequestCallBack<T> callBack) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", token);
		super.post(URLContent.URL_REMOTE_WATCH, params, callBack);
	}

}
