/*
 * Holds one record of a child with its highest temperature; topTemp is a Float, so it is null when
 * absent.
 */
package com.example.oxbixthermometer.dto;

import java.io.Serializable;

/**
 * A use record of a child; Serializable because ChildDTO, which holds it, travels as an extra.
 */
public class UseRecord implements Serializable {
	private static final long serialVersionUID = 1L;
	private Float topTemp;

	public Float getTopTemp() {
		return topTemp;
	}
}
