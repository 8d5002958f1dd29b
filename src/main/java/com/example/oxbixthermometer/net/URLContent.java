/*
 * Collects the server addresses used by OxBixNetEnginClient, each formed when the class loads by
 * appending a relative path to Config.URL_ROOT.
 */
package com.example.oxbixthermometer.net;

import com.example.oxbixthermometer.Config;

public class URLContent {
	/**
	 * No separator is added between the root and the path, so any slash between them has to be
	 * part of Config.URL_ROOT.
	 */
	public static final String URL_GETVERIFICATIONCOD = Config.URL_ROOT
			+ "user/getCode";
	public static final String URL_REGISTER = Config.URL_ROOT
			+ "user/register";
	public static final String URL_LOGIN = Config.URL_ROOT
			+ "user/login";
	public static final String URL_FORGET_PSWD = Config.URL_ROOT
			+ "user/reset";
	public static final String URL_UPDATE_PSWD = Config.URL_ROOT
			+ "user/updatePass";
	public static final String URL_EDIT_INFO = Config.URL_ROOT
			+ "user/edit";
	public static final String URL_SET_WARM = Config.URL_ROOT
			+ "user/setWarm";
	public static final String URL_ADD_CHILD = Config.URL_ROOT
			+ "child/add";
	public static final String URL_GET_CHILD = Config.URL_ROOT
			+ "child/allChild";
	public static final String URL_DEL_CHILD = Config.URL_ROOT
			+ "child/del";
	public static final String URL_UPDATE_CHILD = Config.URL_ROOT
			+ "child/updateChild";
	public static final String URL_USER_FEEKBACK = Config.URL_ROOT
			+ "user/feedback";
	public static final String URL_UPLOAD_TEMP = Config.URL_ROOT
			+ "child/uploadTemp";
	/**
	 * The history query in selectHistory posts here.
	 */
	public static final String URL_SELECT_TEMP = Config.URL_ROOT
			+ "child/selectAgeByPage";
	public static final String URL_TURN_BITMAP = Config.URL_ROOT
			+ "user/turn";
	public static final String URL_REMOTE_WATCH = Config.URL_ROOT
			+ "user/remoteWatch";
	public static final String URL_GETLAST_TEMP = Config.URL_ROOT
			+ "child/getLastTemp";
	public static final String URL_ALL_TEMP = Config.URL_ROOT
			+ "child/getDateTempList";
	/**
	 * Resolves to the same path as URL_UPLOAD_TEMP; the client's uploadCashTemp posts to
	 * URL_UPLOAD_TEMP itself, not to this constant.
	 */
	public static final String URL_UPLOD_CRASHTEMP = Config.URL_ROOT
			+ "child/uploadTemp";

}
