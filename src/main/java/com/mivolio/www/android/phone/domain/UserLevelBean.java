/*
 * Holder for a user's level page: avatar, current level number and name, points, the current
 * level's bounds, VIP and diamond flags, plus lists of level groups, permissions and privilege
 * groups. Each list is stored by reference and stays null until set; no bound is checked against
 * integralNum.
 */
package com.mivolio.www.android.phone.domain;

import java.util.List;

/**
 * 用户等级
 */
public class UserLevelBean {
	private String avatar;
	private int user_level;
	private int integralNum;
	private String level_name;
	/**
	 * current_level_max has a getter while current_level_min does not, so readers of this class
	 * can get only the upper bound back.
	 */
	private int current_level_max;
	private int current_level_min;
	private int super_vip;
	private int isDiamond;
	/**
	 * The three list fields hold the references passed to their setters, so changes a caller makes
	 * after setting are visible through the getters.
	 */
	private List<UserLevelGroupBean> userLevelGroupList;
	private List<JurisdictionBean> allJurisdictionList;
	/**
	 * The field and its accessors are spelled provolegesGroupList, and any name-based mapping must
	 * match that spelling.
	 */
	private List<PrivilegesGroupBean> provolegesGroupList;

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public int getUser_level() {
		return user_level;
	}

	public void setUser_level(int user_level) {
		this.user_level = user_level;
	}

	public int getIntegralNum() {
		return integralNum;
	}

	public void setIntegralNum(int integralNum) {
		this.integralNum = integralNum;
	}

	public String getLevel_name() {
		return level_name;
	}

	public void setLevel_name(String level_name) {
		this.level_name = level_name;
	}

	public int getCurrent_level_max() {
		return current_level_max;
	}

	public void setCurrent_level_max(int current_level_max) {
		this.current_level_max = current_level_max;
	}


	public void setCurrent_level_min(int current_level_min) {
		this.current_level_min = current_level_min;
	}

	public void setSuper_vip(int super_vip) {
		this.super_vip = super_vip;
	}

	public int getIsDiamond() {
		return isDiamond;
	}

	public void setIsDiamond(int isDiamond) {
		this.isDiamond = isDiamond;
	}

	public List<UserLevelGroupBean> getUserLevelGroupList() {
		return userLevelGroupList;
	}

	public void setUserLevelGroupList(List<UserLevelGroupBean> userLevelGroupList) {
		this.userLevelGroupList = userLevelGroupList;
	}

	public List<JurisdictionBean> getAllJurisdictionList() {
		return allJurisdictionList;
	}

	public void setAllJurisdictionList(List<JurisdictionBean> allJurisdictionList) {
		this.allJurisdictionList = allJurisdictionList;
	}

	public List<PrivilegesGroupBean> getProvolegesGroupList() {
		return provolegesGroupList;
	}

	public void setProvolegesGroupList(List<PrivilegesGroupBean> provolegesGroupList) {
		this.provolegesGroupList = provolegesGroupList;
	}
}
