/*
 * Read-only holder filled by reflection; createDate and updateDate are Long, so either is null
 * when the reply lacks it.
 */
package com.example.oxbixthermometer.dto;

/**
 * A child's readings of one day as child/uploadTemp answers them: tempAge is
 * "temp,millis;temp,millis".
 */
public class UploadTempDTO {
	private Long createDate;
	private Long updateDate;
	private String tempAge;

	public Long getCreateDate() {
		return createDate;
	}

	public Long getUpdateDate() {
		return updateDate;
	}

	public String getTempAge() {
		return tempAge;
	}
}
