/*
 * Watches every touch passing through it for a rightward swipe. The down point is saved, mostly
 * horizontal moves past the touch slop stop ancestors from intercepting, and on release a long
 * enough right swipe calls leftMove. Children still receive every event.
 */
package com.mivolio.www.android.phone.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.mivolio.www.android.phone.inteface.LeftPopInteface;

/**
 * 向右滑动时调用 leftMove 弹出左侧菜单的LinearLayout，点击仍交给里面的子View
 */
public class LeftMoveLinearLayout extends LinearLayout {

	private LeftPopInteface listener;
	private int touchSlop;
	private int xLast;
	private int yLast;

	public LeftMoveLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The platform's minimum move distance, so small jitters do not count as a horizontal
		// drag.
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setListener(LeftPopInteface listener) {
		this.listener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			xLast = x;
			yLast = y;
			break;
		case MotionEvent.ACTION_MOVE:
			// 横向滑动时不让外层的列表和ScrollView把手势拿走
			if (Math.abs(x - xLast) > touchSlop && Math.abs(x - xLast) > Math.abs(y - yLast)) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_UP:
			// 向右滑动超过150px且上下偏移小于100px时弹出左侧菜单，这次手势不再当作点击
			if (listener != null && x - xLast > 150 && Math.abs(y - yLast) < 100) {
				listener.leftMove();
				ev.setAction(MotionEvent.ACTION_CANCEL);
			}
			break;
		}
		super.dispatchTouchEvent(ev);
		// 空白处按下也要收到后面的事件，才能认出滑动
		return true;
	}
}
