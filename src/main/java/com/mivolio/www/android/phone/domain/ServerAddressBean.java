/*
 * Holds one region row as an int id, a name, an int level and an int upid. All four are read and
 * written directly, with no checks.
 */
package com.mivolio.www.android.phone.domain;

/**
 * 地区
 */
public class ServerAddressBean {
	private int id;
	private String name;
	private int level;
	private int upid;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getUpid() {
		return upid;
	}

	public void setUpid(int upid) {
		this.upid = upid;
	}
}
