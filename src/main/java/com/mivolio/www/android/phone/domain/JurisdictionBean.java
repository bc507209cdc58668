/*
 * Holds one level permission entry: code, title and thumbnail strings plus an int level and its
 * level_name, each stored unchanged by its setter.
 */
package com.mivolio.www.android.phone.domain;

/**
 * 等级权限
 */
public class JurisdictionBean {
	private String code;
	private String title;
	private String thumb;
	/**
	 * level and level_name are set separately and are not checked against each other.
	 */
	private int level;
	private String level_name;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setLevel_name(String level_name) {
		this.level_name = level_name;
	}
}
