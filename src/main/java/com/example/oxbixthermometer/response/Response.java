/*
 * Generic reply envelope; the caller gives Gson the full generic type, for example through a
 * TypeToken, so that response is built as T.
 */
package com.example.oxbixthermometer.response;

/**
 * The server's reply {"status", "msg", "response"}, filled by Gson; T is the type of "response".
 */
public class Response<T> {
	private int status;
	private String msg;
	private T response;

	public int getStatus() {
		return status;
	}

	public String getMsg() {
		return msg;
	}

	public T getResponse() {
		return response;
	}
}
