/*
 * Groups an int level and its name with a list of JurisdictionBean entries. The list reference is
 * stored as passed and is null until set, so code that reads it must check before iterating.
 */
package com.mivolio.www.android.phone.domain;

import java.util.List;

/**
 * 某一等级的权限组
 */
public class PrivilegesGroupBean {
	private int level;
	private String level_name;
	private List<JurisdictionBean> jurisdictionList;

	public void setLevel(int level) {
		this.level = level;
	}

	public String getLevel_name() {
		return level_name;
	}

	public void setLevel_name(String level_name) {
		this.level_name = level_name;
	}

	public List<JurisdictionBean> getJurisdictionList() {
		return jurisdictionList;
	}

	public void setJurisdictionList(List<JurisdictionBean> jurisdictionList) {
		this.jurisdictionList = jurisdictionList;
	}
}
