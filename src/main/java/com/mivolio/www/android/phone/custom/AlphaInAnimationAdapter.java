/*
 * Gives AnimationAdapter a fade-in: each newly shown row's alpha goes from 0 to 1 over 300 ms.
 */
package com.mivolio.www.android.phone.custom;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 条目淡入出场
 */
public class AlphaInAnimationAdapter extends AnimationAdapter {

	public AlphaInAnimationAdapter(BaseAdapter baseAdapter) {
		super(baseAdapter);
	}

	@Override
	protected Animator getAnimator(ViewGroup parent, View view) {
		return ObjectAnimator.ofFloat(view, "alpha", 0, 1).setDuration(300);
	}
}
