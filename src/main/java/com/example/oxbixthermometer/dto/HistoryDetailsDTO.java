/*
 * Write-only holder: it has setters but no getters, so its values leave only through reflection,
 * such as Gson serialization. endTemp and maxTemp are floats and read 0 until they are set.
 */
package com.example.oxbixthermometer.dto;

import java.util.List;

/**
 * One day of readings: the day of the month, the last and the highest temperature, the
 * "HH:mm——HH:mm" run time and the readings.
 */
public class HistoryDetailsDTO {
	private int day;
	private float endTemp;
	private String runTime;
	private float maxTemp;
	private List<TempDTO> tempList;

	public void setDay(int day) {
		this.day = day;
	}

	public void setEndTemp(float endTemp) {
		this.endTemp = endTemp;
	}

	public void setRunTime(String runTime) {
		this.runTime = runTime;
	}

	public void setMaxTemp(float maxTemp) {
		this.maxTemp = maxTemp;
	}

	public void setTempList(List<TempDTO> tempList) {
		this.tempList = tempList;
	}
}
