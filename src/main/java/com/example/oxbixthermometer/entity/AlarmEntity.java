/*
 * xUtils-mapped alarm record stored in the AlarmEntity table. Each field is bound to an
 * underscore-prefixed column, and the class is used as a plain Serializable bean with getters and
 * setters.
 */
package com.example.oxbixthermometer.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

@Table(name="AlarmEntity")
public class AlarmEntity extends EntityBase implements Serializable {
	//闹钟对象序列化
	private static final long serialVersionUID = 1L;
	/**
	 * The value "0" marks a single-day alarm, and AlarmReceiver deletes such alarms when their
	 * dialog is cancelled.
	 */
	@Column(column="_remindWeek")
	private String   remindWeek;  //星期
	@Column(column="_remindHour")
	private int     remindHour; //设置小时
	@Column(column="_remindMinute")  
	private int remindMinute;  //设置分钟
	@Column(column="_context")
	private String context;  
	/**
	 * AlarmReceiver looks records up by this column, matching it against the intent's planId.
	 */
	@Column(column="_alarmId")
	private int alarmId ;  
	
	/**
	 * Lets DbUtils build instances when loading rows.
	 */
	public AlarmEntity(){}
	/**
	 * 
	 * @param alarmId  闹钟编号
	 * @param remindHour  小时
	 * @param remindMinute  分钟
	 * @param remindWeek   星期
	 * @param context  提醒内容
	 */
	public AlarmEntity ( int alarmId,int remindHour,int remindMinute,String remindWeek,String context) {
		this.alarmId=alarmId;
		this.remindHour=remindHour;
		this.remindMinute=remindMinute;
		this.remindWeek=remindWeek;
		this.context=context;
	}
	
	
	public String getRemindWeek() {
		return remindWeek;
	}


	public void setRemindWeek(String remindWeek) {
		this.remindWeek = remindWeek;
	}


	public int getRemindHour() {
		return remindHour;
	}


	public void setRemindHour(int remindHour) {
		this.remindHour = remindHour;
	}


	public int getRemindMinute() {
		return remindMinute;
	}


	public void setRemindMinute(int remindMinute) {
		this.remindMinute = remindMinute;
	}


	public String getContext() {
		return context;
	}


	public void setContext(String context) {
		this.context = context;
	}


	public int getAlarmId() {
		return alarmId;
	}


	public void setAlarmId(int alarmId) {
		this.alarmId = alarmId;
	}


	/**
	 * Returns 0 for any argument, so all AlarmEntity instances rank equal under EntityBase
	 * ordering.
	 */
	@Override
	public int compareTo(EntityBase entity) {
		return 0;
	}

}
