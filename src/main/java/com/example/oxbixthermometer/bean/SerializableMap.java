/*
 * Wraps the map so it can go into a Bundle as a Serializable; writing it works only if the maps
 * and lists it holds are serializable too.
 */
package com.example.oxbixthermometer.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Carries a day's readings map in a Bundle.
 */
public class SerializableMap implements Serializable {
	private static final long serialVersionUID = 1L;
	private Map<String, List<Map<String, String>>> map;

	public Map<String, List<Map<String, String>>> getMap() {
		return map;
	}

	public void setMap(Map<String, List<Map<String, String>>> map) {
		this.map = map;
	}
}
