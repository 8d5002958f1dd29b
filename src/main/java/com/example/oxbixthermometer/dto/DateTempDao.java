/*
 * Serializable holder that wraps the String-to-String HashMap passed to its constructor.
 */
package com.example.oxbixthermometer.dto;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 该类作用：持有数据映射
 *
 */
public class DateTempDao implements Serializable {
	private HashMap<String, String> map;

	public DateTempDao(HashMap map) {
		this.map = map;
	}	
	
}
