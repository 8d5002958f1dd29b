/*
 * Holds the user's profile, token, warning temperature and children. Only auto has a setter; every
 * other field is set by reflection when Gson reads the server's reply or the stored JSON.
 */
package com.example.oxbixthermometer.dto;

import java.io.Serializable;
import java.util.List;

/**
 * The server's user, filled by Gson; field names are the JSON keys. auto is the local
 * auto-login choice, null on a user as the server sends it.
 */
public class UserDTO implements Serializable {
	private static final long serialVersionUID = 1L;
	private String tokenKey;
	private String tel;
	private String name;
	private String nickName;
	private String sex;
	private String age;
	private String height;
	private String image;
	private Float warnTemp;
	/**
	 * This is a Boolean rather than a boolean, so Gson leaves the key out while it is unset. That
	 * lets saveShareMember tell "no choice" apart from false.
	 */
	private Boolean auto;
	private List<ChildDTO> tchilds;

	public String getTokenKey() {
		return tokenKey;
	}

	public String getTel() {
		return tel;
	}

	public String getName() {
		return name;
	}

	public String getNickName() {
		return nickName;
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

	public Float getWarnTemp() {
		return warnTemp;
	}

	public boolean isAuto() {
		// An unset choice counts as off.
		return auto != null && auto;
	}

	public void setAuto(boolean auto) {
		this.auto = auto;
	}

	public List<ChildDTO> getTchilds() {
		return tchilds;
	}
}
