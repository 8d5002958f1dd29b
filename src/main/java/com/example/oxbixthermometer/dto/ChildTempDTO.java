/*
 * Plain holder with getters and setters; because all three values are strings, whoever reads them
 * must parse the temperature and the time.
 */
package com.example.oxbixthermometer.dto;

/**
 * A reading kept in the local cache until it is uploaded: the child's id, the temperature and
 * the time in epoch milliseconds, all as text.
 */
public class ChildTempDTO {
	private String id;
	private String temp;
	private String time;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTemp() {
		return temp;
	}

	public void setTemp(String temp) {
		this.temp = temp;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
