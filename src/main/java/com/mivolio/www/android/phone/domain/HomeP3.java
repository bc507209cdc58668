package com.mivolio.www.android.phone.domain;

import java.util.List;

/**
 * Wraps the HomeInfo list for the P3 home section. toString prints the list, which stays null
 * until it is set.
 */
public class HomeP3 {
	
	private List<HomeInfo> homeInfoList;

	public List<HomeInfo> getHomeInfoList() {
		return homeInfoList;
	}

	public void setHomeInfoList(List<HomeInfo> homeInfoList) {
		this.homeInfoList = homeInfoList;
	}

	@Override
	public String toString() {
		return "HomeP3 [homeInfoList=" + homeInfoList + "]";
	}
	
	

}
