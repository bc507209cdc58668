/*
 * Plays fly-out and fly-back translations on each child of a container, plus a rotation for the
 * trigger. The offsets are static and shared. initOffset must run with a Context before the
 * animations, or the offsets stay 0 and children start from their bare margins. At density 2 both
 * offsets are -8px. Each child's layout params must be MarginLayoutParams, or the cast throws.
 */
package com.mivolio.www.android.phone.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;

/**
 * 快捷导航按钮的展开/收起动画。
 * 包裹布局的每个子按钮都以 alignParentRight + alignParentBottom 和 rightMargin/bottomMargin
 * 摆在展开后的位置(初始 GONE)，展开时从右下角(触发按钮处)飞出，收起时飞回并隐藏。
 */
public class MyAnimations {

	/** 飞出起点的修正：子按钮40dp、触发按钮48dp，让两者中心重合 */
	private static int xOffset = 0;
	private static int yOffset = 0;

	public static void initOffset(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		xOffset = -(int) (4 * density);
		yOffset = -(int) (4 * density);
	}

	public static Animation getRotateAnimation(float fromDegrees, float toDegrees, int durationMillis) {
		RotateAnimation rotate = new RotateAnimation(fromDegrees, toDegrees,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotate.setDuration(durationMillis);
		// fillAfter holds the view at toDegrees after the animation ends.
		rotate.setFillAfter(true);
		return rotate;
	}

	/** 展开 */
	public static void startAnimationsIn(ViewGroup viewgroup, int durationMillis) {
		int count = viewgroup.getChildCount();
		for (int i = 0; i < count; i++) {
			View child = viewgroup.getChildAt(i);
			child.setVisibility(View.VISIBLE);
			ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
			// Translation is relative to the child's laid-out spot. It starts rightMargin +
			// xOffset to the right and bottomMargin + yOffset lower, near the trigger, and ends at
			// 0.
			Animation animation = new TranslateAnimation(mlp.rightMargin + xOffset, 0F, mlp.bottomMargin + yOffset, 0F);
			animation.setDuration(durationMillis);
			// Starts are spread over 100 ms, so 5 children begin at 0, 25, 50, 75 and 100 ms. The
			// count > 1 check avoids dividing by zero for a single child.
			animation.setStartOffset(count > 1 ? (i * 100) / (count - 1) : 0);
			animation.setInterpolator(new OvershootInterpolator(2F));
			child.startAnimation(animation);
		}
	}

	/** 收起 */
	public static void startAnimationsOut(ViewGroup viewgroup, int durationMillis) {
		int count = viewgroup.getChildCount();
		for (int i = 0; i < count; i++) {
			final View child = viewgroup.getChildAt(i);
			ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
			Animation animation = new TranslateAnimation(0F, mlp.rightMargin + xOffset, 0F, mlp.bottomMargin + yOffset);
			animation.setDuration(durationMillis);
			// The order is reversed, so the last child leaves first.
			animation.setStartOffset(count > 1 ? ((count - 1 - i) * 100) / (count - 1) : 0);
			animation.setInterpolator(new AnticipateInterpolator(2F));
			// fillAfter holds each child at the corner until onAnimationEnd hides it, so it does
			// not flash back to its expanded spot.
			animation.setFillAfter(true);
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// 收起后不可点击
					child.clearAnimation();
					// GONE after clearAnimation removes the child from layout and touch, so the
					// hidden buttons can't be tapped.
					child.setVisibility(View.GONE);
				}
			});
			child.startAnimation(animation);
		}
	}
}
