/*
 * Draws a 270-degree gauge arc that opens at the bottom: a full background track, then a second
 * arc over it whose sweep is proportional to speed/maxSpeed. The setters only store the value and
 * invalidate, so onDraw recomputes stroke and oval from the current size on every pass.
 */
package com.mivolio.www.android.phone.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆弧进度条：灰色的底弧上，用红色画出 speed/maxSpeed 的部分
 */
public class ArcProgressBar extends View {

	/**
	 * Angles are in degrees clockwise from 3 o'clock, so the arc runs from 135 to 405 degrees and
	 * leaves a 90-degree gap at the bottom.
	 */
	private static final float START_ANGLE = 135;
	private static final float SWEEP_ANGLE = 270;

	private int maxSpeed = 100;
	private int speed = 0;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF mOval = new RectF();

	public ArcProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
	}

	public void setMaxSpeed(int maxSpeed) {
		this.maxSpeed = maxSpeed;
		invalidate();
	}

	public void setSpeed(int speed) {
		this.speed = speed;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The stroke is a twelfth of the shorter side, and the oval is shrunk by one stroke width
		// so the half of the stroke outside the path stays in the view, e.g. 240x300 gives stroke
		// 20, size 220 and oval (10,40)-(230,260).
		float strokeWidth = Math.min(getWidth(), getHeight()) / 12f;
		mPaint.setStrokeWidth(strokeWidth);
		float size = Math.min(getWidth(), getHeight()) - strokeWidth;
		float left = (getWidth() - size) / 2;
		float top = (getHeight() - size) / 2;
		mOval.set(left, top, left + size, top + size);

		mPaint.setColor(0xffe5e5e5);
		canvas.drawArc(mOval, START_ANGLE, SWEEP_ANGLE, false, mPaint);
		// The second arc is skipped when maxSpeed is zero or negative, which would divide by zero,
		// and when speed is not positive.
		if (maxSpeed > 0 && speed > 0) {
			mPaint.setColor(0xffff4d49);
			// Speed is clamped to maxSpeed, so the sweep never passes 270; e.g. speed 50 of 100
			// gives 135 degrees.
			canvas.drawArc(mOval, START_ANGLE, SWEEP_ANGLE * Math.min(speed, maxSpeed) / maxSpeed,
					false, mPaint);
		}
	}
}
