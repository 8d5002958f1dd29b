/*
 * Turns uploaded temperature sessions into month-grouped history. Each UploadTempDTO's tempAge
 * string of temp,millis pairs is parsed into a HistoryDetailsDTO. It holds the day of the month,
 * the last and highest readings, the start-to-end clock range and every reading. Details are
 * appended to the HistoryTempDTO for their month, and groups are created in the order months first
 * appear. getEndTemp reads only the last reading of such a string.
 */
package com.example.oxbixthermometer.utils;

import com.example.oxbixthermometer.dto.HistoryDetailsDTO;
import com.example.oxbixthermometer.dto.HistoryTempDTO;
import com.example.oxbixthermometer.dto.TempDTO;
import com.example.oxbixthermometer.dto.UploadTempDTO;
import com.lidroid.xutils.util.LogUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TempUtils {
	public static List<HistoryTempDTO> TempTransTemp(List<UploadTempDTO> dto) {
		List<HistoryTempDTO> tempList = new ArrayList<HistoryTempDTO>();
		if (dto != null && dto.size() > 0) {
			for (int i = 0; i < dto.size(); i++) {
				Calendar calendar = getData(dto.get(i).getCreateDate());
				// Calendar months are 0-based, so one is added: a March date gives 3. Groups match
				// on this number alone, so the same month of different years shares a group.
				int month = calendar.get(Calendar.MONTH) + 1;
				int day = calendar.get(Calendar.DATE);
				boolean flag = false;

				HistoryDetailsDTO hdDto = new HistoryDetailsDTO();
				String tempAGE = dto.get(i).getTempAge();
				hdDto = getData(dto.get(i).getCreateDate(), dto.get(i)
						.getUpdateDate(), day, tempAGE);

				if ((tempList != null) & (tempList.size() > 0)
						) {
					for (int j = 0; j < tempList.size(); j++) {

						if (month == tempList.get(j).getMonth()) {
							flag = true;
							if (tempList.get(j).getDetailsDTO() != null) {
								tempList.get(j).getDetailsDTO().add(hdDto);
							} else {
								tempList.get(j).setDetailsDTO(
										new ArrayList<HistoryDetailsDTO>());
								tempList.get(j).getDetailsDTO().add(hdDto);
							}
						}
					}
					// No group exists for this month yet, so one is created with a fresh details
					// list holding this record.
					if (!flag) {
						HistoryTempDTO dtos = new HistoryTempDTO();
						dtos.setMonth(month);
						if (dtos.getDetailsDTO() != null) {
							dtos.getDetailsDTO().add(hdDto);
						} else {
							dtos.setDetailsDTO(new ArrayList<HistoryDetailsDTO>());
							dtos.getDetailsDTO().add(hdDto);
						}
						tempList.add(dtos);
					}
				} else if(tempList!=null){
					HistoryTempDTO dtos = new HistoryTempDTO();
					dtos.setMonth(month);
					if (dtos.getDetailsDTO() != null) {
						dtos.getDetailsDTO().add(hdDto);
					} else {
						dtos.setDetailsDTO(new ArrayList<HistoryDetailsDTO>());
						dtos.getDetailsDTO().add(hdDto);
					}
					tempList.add(dtos);
				}

			}
		}
		LogUtils.e("tempList" + tempList.size());
		return tempList;
	}

	public static Calendar getData(Long curr) {
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		Calendar calendar = Calendar.getInstance();
		// Reads the value as epoch milliseconds in the device's default time zone; a null argument
		// fails when unboxed.
		calendar.setTimeInMillis(curr);

		return calendar;
	}

	public static HistoryDetailsDTO getData(long startTime, long EndTime,
			int day, String tempAGE) {
		HistoryDetailsDTO hdDto = new HistoryDetailsDTO();
		List<TempDTO> temDTOList = new ArrayList<TempDTO>();
		float maxTemp = 0;
		float endTemp = 0;
		// split drops trailing empty pieces, so a trailing semicolon adds no entry. Pieces without
		// exactly one comma are skipped, while a non-numeric temperature or time makes valueOf
		// throw.
		String[] temAgeValue = tempAGE.split(";");
		// 2,1456028998383;
		if (temAgeValue != null && temAgeValue.length > 0) {
			for (int i = 0; i < temAgeValue.length; i++) {
				String[] tem = temAgeValue[i].split(",");
				if (tem != null && tem.length == 2) {
					float temx = Float.valueOf(tem[0]);
					long Date = Long.valueOf((tem[1]));
					endTemp = temx;
					// maxTemp starts at 0, so it stays 0 when every reading is at or below zero;
					// endTemp ends as the last well-formed reading.
					if (maxTemp < temx) {
						maxTemp = temx;
					}
					temDTOList.add(new TempDTO(temx, Date));
				}
			}
		}
		Calendar calendarStart = getData(startTime);
		Calendar calendarEnd = getData(EndTime);
		StringBuffer buff = new StringBuffer();
		// Builds HH:mm——HH:mm with zero padding, e.g. a start of 9:05 and an end of 10:30 give
		// 09:05——10:30.
		if (calendarStart.get(Calendar.HOUR_OF_DAY) < 10) {
			buff.append("0" + calendarStart.get(Calendar.HOUR_OF_DAY));
		} else {
			buff.append(calendarStart.get(Calendar.HOUR_OF_DAY));
		}
		if (calendarStart.get(Calendar.MINUTE) < 10) {
			buff.append(":0" + calendarStart.get(Calendar.MINUTE));
		} else {
			buff.append(":" + calendarStart.get(Calendar.MINUTE));
		}
		buff.append("——");
		if (calendarEnd.get(Calendar.HOUR_OF_DAY) < 10) {
			buff.append("0" + calendarEnd.get(Calendar.HOUR_OF_DAY));
		} else {
			buff.append(calendarEnd.get(Calendar.HOUR_OF_DAY));
		}
		if (calendarEnd.get(Calendar.MINUTE) < 10) {
			buff.append(":0" + calendarEnd.get(Calendar.MINUTE));
		} else {
			buff.append(":" + calendarEnd.get(Calendar.MINUTE));
		}

		hdDto.setDay(day);
		hdDto.setEndTemp((float) (endTemp * 100 / 100.0));
		hdDto.setRunTime(buff.toString());
		hdDto.setMaxTemp((float) (maxTemp * 100 / 100.0));
		hdDto.setTempList(temDTOList);
		return hdDto;
	}

	public static float getEndTemp(String tempAge) {
		float f = 0f;
		if (tempAge!=null) {
			String[] temAgeValue = tempAge.split(";");
			if (temAgeValue != null && temAgeValue.length > 0) {
				// Only the last piece is read, e.g. 36.5,100;37.2,200; gives 37.2; null input or a
				// malformed last piece returns 0.
				String[] tem = temAgeValue[temAgeValue.length - 1]
						.split(",");
				if (tem != null && tem.length == 2) {
					f = Float.valueOf(tem[0]);
				}
			}
		}
		return f;
	}
}
