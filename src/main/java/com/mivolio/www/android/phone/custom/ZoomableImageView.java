/*
 * Keeps one Matrix as the image transform. fitCenter resets it whenever the drawable or the view
 * size changes and records the fitted scale as mMinScale. Pinches scale about the focal point
 * within mMinScale to 4x mMinScale, single-finger moves translate, and each change is pushed with
 * setImageMatrix.
 */
package com.mivolio.www.android.phone.custom;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放的图片：图片先按控件大小居中显示，两指缩放(最多放大4倍)，单指拖动
 */
public class ZoomableImageView extends ImageView {

	private Matrix mMatrix = new Matrix();
	/**
	 * Scratch array for reading the matrix, so no new array is made on each read.
	 */
	private float[] mValues = new float[9];
	private float mMinScale = 1;
	private ScaleGestureDetector mScaleDetector;
	private float mLastX;
	private float mLastY;
	private int mLastPointerCount;

	public ZoomableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						float scale = getScale();
						// E.g. fitted scale 0.5, current 1.8, factor 1.2: 2.16 is clamped to 2.0,
						// so the applied ratio is 2.0/1.8.
						float target = Math.max(mMinScale,
								Math.min(mMinScale * 4, scale * detector.getScaleFactor()));
						mMatrix.postScale(target / scale, target / scale, detector.getFocusX(),
								detector.getFocusY());
						setImageMatrix(mMatrix);
						return true;
					}
				});
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// Any new image is refitted, which drops the earlier zoom.
		fitCenter();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A size change refits, including the first time real dimensions are known.
		fitCenter();
	}

	/**
	 * 图片按控件大小等比缩放并居中
	 */
	private void fitCenter() {
		Drawable drawable = getDrawable();
		// 父类构造方法里设置图片时本类的字段还没初始化
		if (mMatrix == null || drawable == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		// setRectToRect replaces the whole matrix; e.g. a 2000x1000 image in a 1000x1000 view
		// scales by 0.5 and is moved 250 down.
		mMatrix.setRectToRect(
				new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
				new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		mMinScale = getScale();
		setImageMatrix(mMatrix);
	}

	private float getScale() {
		mMatrix.getValues(mValues);
		// Only the x scale is read; every scale here is applied equally on both axes, so it stands
		// for both.
		return mValues[Matrix.MSCALE_X];
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		int pointerCount = event.getPointerCount();
		// 手指数变化后重新记起点，防止图片跳动
		if (event.getActionMasked() == MotionEvent.ACTION_MOVE && pointerCount == 1
				&& mLastPointerCount == 1 && !mScaleDetector.isInProgress()) {
			// Offset from the previous event, so only consecutive single-finger moves drag the
			// image.
			mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
			setImageMatrix(mMatrix);
		}
		mLastX = event.getX();
		mLastY = event.getY();
		// Storing 0 on a pointer-up makes the next move re-anchor, since the saved point may
		// belong to the finger that lifted.
		mLastPointerCount = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? 0 : pointerCount;
		// Every event is consumed, so parents get the gesture only if they intercept it.
		return true;
	}
}
