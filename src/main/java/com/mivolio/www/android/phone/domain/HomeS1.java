/*
 * Wraps a single HomeInfo for the S1 home section. It can be built empty and filled through the
 * setter, or given the item directly.
 */
package com.mivolio.www.android.phone.domain;

public class HomeS1 {
	
	private HomeInfo homeInfo;

	public HomeInfo getHomeInfo() {
		return homeInfo;
	}

	public void setHomeInfo(HomeInfo homeInfo) {
		this.homeInfo = homeInfo;
	}
	
	public HomeS1() {
		
	}
	
	public HomeS1(HomeInfo homeInfo) {
		this.homeInfo = homeInfo;
	}

}
