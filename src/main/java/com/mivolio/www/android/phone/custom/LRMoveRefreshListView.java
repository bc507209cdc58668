/*
 * Adds a right-swipe check on top of the pull-to-refresh list: the down point is saved, and on
 * release the net movement decides whether leftMove is called.
 */
package com.mivolio.www.android.phone.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.mivolio.www.android.phone.inteface.LeftPopInteface;

/**
 * 可下拉刷新、上拉加载的ListView，向右滑动时调用 leftMove 弹出左侧菜单
 */
public class LRMoveRefreshListView extends RefreshListView {

	private LeftPopInteface listener;
	private int xLast;
	private int yLast;

	public LRMoveRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setListener(LeftPopInteface listener) {
		this.listener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Saved in this view's coordinates so ACTION_UP can measure the net swipe on both
			// axes.
			xLast = (int) ev.getX();
			yLast = (int) ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			int x = (int) ev.getX();
			int y = (int) ev.getY();
			// 向右滑动超过150px且上下偏移小于100px时弹出左侧菜单，这次手势不再当作条目点击
			if (listener != null && x - xLast > 150 && Math.abs(y - yLast) < 100) {
				listener.leftMove();
				ev.setAction(MotionEvent.ACTION_CANCEL);
			}
			break;
		}
		// Every event, changed or not, still reaches the list, so scrolling and pull-to-refresh
		// keep working.
		return super.dispatchTouchEvent(ev);
	}
}
