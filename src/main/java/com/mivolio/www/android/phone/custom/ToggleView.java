/*
 * Draws a switch from two bitmaps: a background, and a slider that rests at the left or right edge
 * or follows the finger while dragged. Touch events update the shared fields currentX and
 * isSliding, then invalidate so that onDraw places the slider again. On release, the side of the
 * background's midpoint where the finger ended decides the new state, and the listener is told
 * only when that state actually changes. Both bitmap setters must run before the view is measured
 * or drawn, because onMeasure and onDraw read the bitmaps directly.
 */
package com.mivolio.www.android.phone.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 自定义开关按钮
 */
public class ToggleView extends View {

	private Bitmap switchBitmap;
	private Bitmap slideButtonBitmap;
	private boolean currentToggleState = false;
	/**
	 * Holds the last touch x in view pixels. onDraw reads it only while isSliding is true, and
	 * ACTION_UP reads it to decide the state.
	 */
	private int currentX = 0;
	private boolean isSliding = false;
	private OnToggleStateChangeListener mOnToggleStateChangeListener;

	public ToggleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setSwitchBackgroundId(int switchBackgroundId) {
		switchBitmap = BitmapFactory.decodeResource(getResources(), switchBackgroundId);
	}

	public void setSlideButtonBackgroundId(int slideButtonBackgroundId) {
		slideButtonBitmap = BitmapFactory.decodeResource(getResources(),
				slideButtonBackgroundId);
	}

	/**
	 * Only stores the value, without redrawing or calling the listener. The slider moves to match
	 * on the next draw.
	 */
	public void setCurrentToggleState(boolean state) {
		currentToggleState = state;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Sizes the view to exactly the background bitmap, replacing whatever size super computed
		// from the parent's measure specs.
		setMeasuredDimension(switchBitmap.getWidth(), switchBitmap.getHeight());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		//绘制开关背景
		canvas.drawBitmap(switchBitmap, 0, 0, null);
		//绘制滑块
		if (isSliding) {
			// Centres the slider on the finger, then clamps it inside the background. Example:
			// with a background 100 wide and a slider 40 wide, x=10 gives -10, clamped to 0, and
			// x=95 gives 75, clamped to 60.
			int left = currentX - slideButtonBitmap.getWidth() / 2;
			//安全性校验
			if (left < 0) {
				left = 0;
			}
			if (left > switchBitmap.getWidth() - slideButtonBitmap.getWidth()) {
				left = switchBitmap.getWidth() - slideButtonBitmap.getWidth();
			}
			canvas.drawBitmap(slideButtonBitmap, left, 0, null);
		} else {
			// When not dragging, the slider snaps flush right for on and flush left for off.
			if (currentToggleState) {
				canvas.drawBitmap(slideButtonBitmap, switchBitmap.getWidth()
						- slideButtonBitmap.getWidth(), 0, null);
			} else {
				canvas.drawBitmap(slideButtonBitmap, 0, 0, null);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			isSliding = true;
			currentX = (int) event.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			currentX = (int) event.getX();
			break;
		case MotionEvent.ACTION_UP:
			currentX = (int) event.getX();
			isSliding = false;
			boolean state = false;
			// A release to the right of the background's midpoint means on. With a background 100
			// wide, x=50 is off and x=51 is on. A drag that ends past either edge still counts by
			// its side.
			if (currentX > (switchBitmap.getWidth() / 2)) {
				state = true;
			}
			// The listener is called before currentToggleState is updated, and only when the
			// computed state differs from it, so a tap on the side already shown does not call it.
			if (mOnToggleStateChangeListener != null 
			&& currentToggleState != state) {
				mOnToggleStateChangeListener.onToggleStateChange(state);
			}
			currentToggleState = state;
			break;
		}
		//重新绘制
		invalidate();
		// Returning true claims the gesture, so this view keeps receiving MOVE and UP events.
		return true;
	}
	
	public boolean getToggleViewStatus() {
		return currentToggleState;
	}
	
	/**
	 * 设置状态改变时的监听
	 */
	public void setOnToggleChangeListener(OnToggleStateChangeListener listener) {
		mOnToggleStateChangeListener = listener;
	}

}
