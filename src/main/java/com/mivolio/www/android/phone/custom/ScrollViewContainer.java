/*
 * Stacks its children one screen apart and shifts them all by mMoveLen, so the pages slide as one
 * between offset 0 for the top page and -mViewHeight for the bottom page. At ACTION_DOWN
 * dispatchTouchEvent decides whether this gesture may drag the pages, moves them with the finger,
 * and on release settles them through the autoMove runnable, which steps mMoveLen every 10 ms
 * until it reaches an end. setCurrentViewIndex fires upMove or downMove when the visible page
 * changes.
 */
package com.mivolio.www.android.phone.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;

import com.mivolio.www.android.phone.inteface.SyncMoveListener;

/**
 * 上下两页的容器(商品信息在上，上拉查看详情)：第一个子View是上面一页，第二个是下面一页，各占满一屏。
 * 上面一页滚到底后继续上拉切到下面一页，下面一页在顶部时下拉回到上面一页。
 */
public class ScrollViewContainer extends ViewGroup {

	/**
	 * States of autoMove; while the state is not DONE, touches pass straight to the children.
	 */
	private static final int AUTO_UP = 0;
	private static final int AUTO_DOWN = 1;
	private static final int DONE = 2;

	/**
	 * 下面一页里的列表是否滚在顶部，由列表滚动时改写；为false时不能下拉回上面一页
	 */
	public boolean canPullDown = true;

	private SyncMoveListener listener;
	private View topView;
	private View bottomView;
	private int mViewHeight;
	private int mCurrentViewIndex = 0; // 当前是哪一页
	private float mMoveLen; // 两页整体上移的距离，0 到 -mViewHeight
	private int state = DONE;
	private boolean pullUp; // 本次手势能否上拉
	private boolean pullDown; // 本次手势能否下拉
	private float mLastY;
	private VelocityTracker vt = VelocityTracker.obtain();

	public ScrollViewContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setListener(SyncMoveListener listener) {
		this.listener = listener;
	}

	/**
	 * 自动切到下面一页
	 */
	public void auto2UpMove() {
		if (mCurrentViewIndex == 0) {
			state = AUTO_UP;
			post(autoMove);
		}
	}

	/**
	 * 自动回到上面一页
	 */
	public void auto2DownMove() {
		if (mCurrentViewIndex == 1) {
			state = AUTO_DOWN;
			post(autoMove);
		}
	}

	private Runnable autoMove = new Runnable() {
		@Override
		public void run() {
			// Each 10 ms tick moves a fifteenth of the height, so a full switch takes about 15
			// ticks; the step is at least 1px for tiny heights.
			float step = Math.max(mViewHeight / 15f, 1);
			if (state == AUTO_UP) {
				mMoveLen -= step;
				if (mMoveLen <= -mViewHeight) {
					mMoveLen = -mViewHeight;
					state = DONE;
					setCurrentViewIndex(1);
				}
			} else if (state == AUTO_DOWN) {
				mMoveLen += step;
				if (mMoveLen >= 0) {
					mMoveLen = 0;
					state = DONE;
					setCurrentViewIndex(0);
				}
			}
			// Layout applies the new mMoveLen; the runnable reposts itself until the state is
			// DONE.
			requestLayout();
			if (state != DONE) {
				postDelayed(this, 10);
			}
		}
	};

	private void setCurrentViewIndex(int index) {
		// Callbacks fire only on a real page change, so a release at an end already reached does
		// not repeat them.
		if (mCurrentViewIndex == index) {
			return;
		}
		mCurrentViewIndex = index;
		if (listener != null) {
			if (index == 1) {
				listener.upMove();
			} else {
				listener.downMove();
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Before the first measure, or while autoMove runs, touches are not inspected.
		if (topView == null || bottomView == null || state != DONE) {
			return super.dispatchTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			vt.clear();
			vt.addMovement(ev);
			mLastY = ev.getY();
			// 手指下面的内容还能往下滚时不能上拉，还能往上滚时不能下拉
			pullUp = mCurrentViewIndex == 0
					&& !canScroll(topView, ev.getX(), ev.getY() - mMoveLen, 1);
			// The touch y is turned into each page's own coordinates, e.g. on the bottom page with
			// mMoveLen -1000 and height 1000, y 300 maps to 300.
			pullDown = mCurrentViewIndex == 1 && canPullDown
					&& !canScroll(bottomView, ev.getX(), ev.getY() - mMoveLen - mViewHeight, -1);
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_POINTER_UP:
			// 多指时不再拖动，防止跳动
			pullUp = pullDown = false;
			break;
		case MotionEvent.ACTION_MOVE:
			vt.addMovement(ev);
			if (pullUp || pullDown) {
				// Pages follow the finger one to one, clamped between showing the top page and
				// showing the bottom page.
				mMoveLen += ev.getY() - mLastY;
				mMoveLen = Math.max(-mViewHeight, Math.min(0, mMoveLen));
				requestLayout();
				// 已经在拖动页面时，取消子View的点击和滚动
				if ((pullUp && mMoveLen < -8) || (pullDown && mMoveLen > 8 - mViewHeight)) {
					ev.setAction(MotionEvent.ACTION_CANCEL);
				}
			}
			// Updated even when not dragging, so a later move does not jump.
			mLastY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Only a release between the two ends needs settling.
			if (mMoveLen != 0 && mMoveLen != -mViewHeight) {
				vt.addMovement(ev);
				// Velocity is in pixels per 700 ms, so the 500 threshold below is measured in
				// those units.
				vt.computeCurrentVelocity(700);
				float yv = vt.getYVelocity();
				// 慢慢松开时看拖过了一半没有，快速滑动时看方向
				if (Math.abs(yv) < 500) {
					// E.g. height 1000 and mMoveLen -600 is past half, so it completes to the
					// bottom page; a negative velocity is an upward fling.
					state = mMoveLen <= -mViewHeight / 2 ? AUTO_UP : AUTO_DOWN;
				} else {
					state = yv < 0 ? AUTO_UP : AUTO_DOWN;
				}
				post(autoMove);
			} else {
				setCurrentViewIndex(mMoveLen == 0 ? 0 : 1);
			}
			pullUp = pullDown = false;
			break;
		}
		// Children always get the event, possibly as a cancel, and returning true keeps the rest
		// of the gesture coming here.
		super.dispatchTouchEvent(ev);
		return true;
	}

	/**
	 * 点(x,y)下面的View(含自己)在 direction 方向上还能不能滚动(1 向下，-1 向上)
	 */
	private boolean canScroll(View view, float x, float y, int direction) {
		// The view itself is checked first, then the topmost visible child under the point, with
		// the point moved into that child's coordinates using the parent's scroll.
		if (view.canScrollVertically(direction)) {
			return true;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			// Runs from last to first, so the child drawn on top wins where children overlap.
			for (int i = group.getChildCount() - 1; i >= 0; i--) {
				View child = group.getChildAt(i);
				float cx = x + view.getScrollX() - child.getLeft();
				float cy = y + view.getScrollY() - child.getTop();
				if (child.getVisibility() == View.VISIBLE && cx >= 0 && cy >= 0
						&& cx < child.getWidth() && cy < child.getHeight()) {
					return canScroll(child, cx, cy, direction);
				}
			}
		}
		return false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// super sets this view's own size; children are then forced to exactly that size, one full
		// page each.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		topView = getChildAt(0);
		bottomView = getChildAt(1);
		mViewHeight = getMeasuredHeight();
		int childWidthSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int childHeightSpec = MeasureSpec.makeMeasureSpec(mViewHeight, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(childWidthSpec, childHeightSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		// E.g. height 1000 and mMoveLen -400 put the first child at -400 and the second at 600.
		int top = (int) mMoveLen;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).layout(0, top, width, top + mViewHeight);
			top += mViewHeight;
		}
	}
}
