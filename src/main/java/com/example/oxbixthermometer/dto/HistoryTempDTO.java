/*
 * Groups a month's HistoryDetailsDTO days; month reads 0 before setMonth, and detailsDTO stays
 * null until setDetailsDTO is called.
 */
package com.example.oxbixthermometer.dto;

import java.util.List;

/**
 * The days of one month (1 to 12) that have readings.
 */
public class HistoryTempDTO {
	private int month;
	private List<HistoryDetailsDTO> detailsDTO;

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public List<HistoryDetailsDTO> getDetailsDTO() {
		return detailsDTO;
	}

	public void setDetailsDTO(List<HistoryDetailsDTO> detailsDTO) {
		this.detailsDTO = detailsDTO;
	}
}
