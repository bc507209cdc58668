/*
 * Describes one home-page section: style and name strings plus one field per section layout.
 * Nothing here ties the style value to a particular field, and any field that is never set stays
 * null, so readers should null-check whichever field they use.
 */
package com.mivolio.www.android.phone.domain;

import java.util.List;

/**
 * 应用首页类
 */
public class HomeDataBean {
	
	private String style;// 栏目样式
	private String name;// 样式名称
	/**
	 * homeA1List is a plain List of HomeA1. The fields below whose names end in List are single
	 * wrapper objects that hold the list inside, for example HomeG1.getHomeInfoList().
	 */
	private List<HomeA1> homeA1List;
	/**
	 * HomeS1 wraps one HomeInfo rather than a list.
	 */
	private HomeS1 homeS1;
	private HomeG1 homeG1List;
	private HomeP1 homeP1List;
	private HomeP2 homeP2List;
	private HomeA2 homeA2;
	private HomeP3 homeP3List;
	private HomeP4 homeP4List;
	private HomeC1 homeC1List;
	
	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<HomeA1> getHomeA1List() {
		return homeA1List;
	}

	public void setHomeA1List(List<HomeA1> homeA1List) {
		this.homeA1List = homeA1List;
	}

	public HomeS1 getHomeS1() {
		return homeS1;
	}

	public void setHomeS1(HomeS1 homeS1) {
		this.homeS1 = homeS1;
	}

	public HomeA2 getHomeA2() {
		return homeA2;
	}

	public void setHomeA2(HomeA2 homeA2) {
		this.homeA2 = homeA2;
	}

	public HomeG1 getHomeG1List() {
		return homeG1List;
	}

	public void setHomeG1List(HomeG1 homeG1List) {
		this.homeG1List = homeG1List;
	}
	
	public HomeP1 getHomeP1List() {
		return homeP1List;
	}

	public void setHomeP1List(HomeP1 homeP1List) {
		this.homeP1List = homeP1List;
	}
	
	public HomeP2 getHomeP2List() {
		return homeP2List;
	}

	public void setHomeP2List(HomeP2 homeP2List) {
		this.homeP2List = homeP2List;
	}
	
	public HomeP3 getHomeP3List() {
		return homeP3List;
	}

	public void setHomeP3List(HomeP3 homeP3List) {
		this.homeP3List = homeP3List;
	}
	
	public HomeP4 getHomeP4List() {
		return homeP4List;
	}

	public void setHomeP4List(HomeP4 homeP4List) {
		this.homeP4List = homeP4List;
	}
	
	public HomeC1 getHomeC1List() {
		return homeC1List;
	}

	public void setHomeC1List(HomeC1 homeC1List) {
		this.homeC1List = homeC1List;
	}

	@Override
	public String toString() {
		return "HomeDataBean [style=" + style + ", name=" + name
				+ ", homeA1List=" + homeA1List + ", homeS1=" + homeS1
				+ ", homeG1List=" + homeG1List + ", homeP1List=" + homeP1List
				+ ", homeP2List=" + homeP2List + ", homeA2=" + homeA2
				+ ", homeP3List=" + homeP3List + ", homeP4List=" + homeP4List
				+ "]";
	}
	
}
