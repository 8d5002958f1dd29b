// Stand-in for xUtils 2's RequestParams: the name/value pairs of a request, form-encoded in UTF-8.
package com.lidroid.xutils.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {
	private final List<String[]> bodyParams = new ArrayList<String[]>();

	public void addBodyParameter(String name, String value) {
		bodyParams.add(new String[] { name, value });
	}

	/**
	 * The pairs as application/x-www-form-urlencoded text, e.g. "tel=1&code=2"; a null value
	 * gives the name alone.
	 */
	public String toFormString() {
		StringBuilder sb = new StringBuilder();
		try {
			for (String[] pair : bodyParams) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(pair[0], "UTF-8"));
				if (pair[1] != null) {
					sb.append('=').append(URLEncoder.encode(pair[1], "UTF-8"));
				}
			}
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		return sb.toString();
	}
}
