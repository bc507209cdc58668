/*
 * Callback that passes a boolean toggle state to its listener.
 */
package com.mivolio.www.android.phone.custom;

/**
 * 开关状态改变的监听
 */
public interface OnToggleStateChangeListener {
	void onToggleStateChange(boolean state);
}
