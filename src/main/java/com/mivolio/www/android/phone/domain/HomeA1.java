/*
 * Adds one int style field to everything inherited from HomeC1.
 */
package com.mivolio.www.android.phone.domain;

/**
 * 首页 a1 栏目的一项：HomeInfo 列表加上它的样式
 */
public class HomeA1 extends HomeC1 {
	private int style;

	public int getStyle() {
		return style;
	}

	public void setStyle(int style) {
		this.style = style;
	}
}
