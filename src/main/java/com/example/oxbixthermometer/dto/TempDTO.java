/*
 * Immutable reading: the constructor fixes both values, which are only read afterwards.
 */
package com.example.oxbixthermometer.dto;

/**
 * One reading: the temperature and its time in epoch milliseconds.
 */
public class TempDTO {
	private float temp;
	private long date;

	public TempDTO(float temp, long date) {
		this.temp = temp;
		this.date = date;
	}

	public float getTemp() {
		return temp;
	}

	public long getDate() {
		return date;
	}
}
