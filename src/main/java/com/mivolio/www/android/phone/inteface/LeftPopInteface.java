/*
 * Single callback, leftMove(), that implementers handle by opening the left-side menu.
 */
package com.mivolio.www.android.phone.inteface;

/**
 * 向右滑动时弹出左侧菜单
 */
public interface LeftPopInteface {
	void leftMove();
}
