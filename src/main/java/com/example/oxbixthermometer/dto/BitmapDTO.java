/*
 * Has no setters or constructor arguments, so only reflection, such as Gson's, fills its fields.
 */
package com.example.oxbixthermometer.dto;

/**
 * An ad of the carousel: the image's name under the image address and the page it opens.
 */
public class BitmapDTO {
	private String img;
	private String url;

	public String getImg() {
		return img;
	}

	public String getUrl() {
		return url;
	}
}
