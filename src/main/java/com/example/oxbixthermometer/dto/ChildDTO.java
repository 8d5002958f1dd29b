/*
 * Read-only child record holding the server's fields as strings, plus its use records. With no
 * setters, only reflection fills its fields, and a missing id reads as 0.
 */
package com.example.oxbixthermometer.dto;

import java.io.Serializable;
import java.util.Set;

/**
 * The server's child, filled by Gson; Serializable because it travels as an Intent extra.
 */
public class ChildDTO implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private String name;
	private String sex;
	private String age;
	private String height;
	private String image;
	private Set<UseRecord> useRecords;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getSex() {
		return sex;
	}

	public String getAge() {
		return age;
	}

	public String getHeight() {
		return height;
	}

	public String getImage() {
		return image;
	}

	public Set<UseRecord> getUseRecords() {
		return useRecords;
	}
}
