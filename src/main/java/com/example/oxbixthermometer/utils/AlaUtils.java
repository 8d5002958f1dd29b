/*
 * Stores and reads alarm reminders as AlarmEntity rows through the shared
 * OxbixApplication.mDbUtils handle. It counts rows to pick the next id, lists, saves and deletes
 * rows, and finds the largest stored id. Each method catches DbException itself and returns a
 * fallback instead of throwing.
 */
package com.example.oxbixthermometer.utils;

import com.example.oxbixthermometer.OxbixApplication;
import com.example.oxbixthermometer.entity.AlarmEntity;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

public class AlaUtils {
	/**
	 * 查询设置闹钟提醒的条数
	 */
	public static int getAlarmId() {
		try {
			// The next id is the row count plus one, e.g. three saved alarms give 4; if counting
			// fails the fallback below is 1.
			long alarmnum = OxbixApplication.mDbUtils
					.count(AlarmEntity.class);
			return (int) (alarmnum + 1);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return 1;

	}

	/**
	 * 从数据库中读取闹钟
	 * 
	 * @return
	 */
	public static List<AlarmEntity> showClock() {
		List<AlarmEntity> clockEntities = new ArrayList<AlarmEntity>();
		try {
			try {
				// Checking for the table first means a fresh install with no alarm table yields an
				// empty list, not a query error; other Throwables are swallowed too, so the
				// returned list is never null.
				boolean isAlarmExist = OxbixApplication.mDbUtils
						.tableIsExist(AlarmEntity.class);
				if (isAlarmExist) {
					List<AlarmEntity> list = OxbixApplication.mDbUtils
							.findAll(AlarmEntity.class);
					if (list != null) {
						clockEntities = list;
					}
				}
			} catch (DbException e) {
				e.printStackTrace();
			}
		} catch (Throwable e) {
		}
		return clockEntities;
	}

	/**
	 * 将闹钟实体添加至数据库
	 * 
	 * @param alarmEntity
	 */
	public static void saveClockToDB(AlarmEntity alarmEntity) {
		try {
			OxbixApplication.mDbUtils.save(alarmEntity);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 返回存储在数据库的最大Id号
	 * 
	 * @return maxId;
	 */
	public static int find() {
		// Callers get -1 when there are no rows or the query fails; otherwise the loop keeps the
		// largest getId() seen.
		int maxId = -1;
		try {
			try {
				List<AlarmEntity> list = OxbixApplication.mDbUtils
						.findAll(AlarmEntity.class);
				if (list != null && list.size() > 0) {
					for (int i = 0; i < list.size(); i++) {
						if (maxId < list.get(i).getId()) {
							maxId = list.get(i).getId();
						}
					}
				}
			} catch (DbException e) {
				e.printStackTrace();
			}
		} catch (Throwable e) {
		}
		return maxId;
	}

	/**
	 * 删除数据库的指定一条闹钟提醒
	 * 
	 * @param entity
	 */
	public static void delAlarm(AlarmEntity entity) {
		try {
			OxbixApplication.mDbUtils.delete(entity);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
}
