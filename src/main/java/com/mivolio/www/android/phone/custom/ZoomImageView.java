/*
 * Thin subclass whose setImage hands a bitmap to setImageBitmap; fit, zoom and drag come from the
 * superclass.
 */
package com.mivolio.www.android.phone.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

/**
 * 显示一张可缩放的大图
 */
public class ZoomImageView extends ZoomableImageView {

	public ZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImage(Bitmap bitmap) {
		setImageBitmap(bitmap);
	}
}
