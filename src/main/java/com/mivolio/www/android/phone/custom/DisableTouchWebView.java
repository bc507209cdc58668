/*
 * Renders web content but never handles touches itself.
 */
package com.mivolio.www.android.phone.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * 不接收触摸的WebView：只用来展示，点击和滑动都交给外层
 */
public class DisableTouchWebView extends WebView {

	public DisableTouchWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false means this view never claims a gesture, so its events fall back to the
		// parents.
		return false;
	}
}
