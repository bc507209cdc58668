/*
 * WebView subclass with no behaviour of its own; it only forwards the inflation constructor.
 */
package com.mivolio.www.android.phone.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 图片可点击放大的WebView：页面加载完后由界面给每个img加上点击，经 "imagelistner" 接口打开大图
 */
public class ClickImgWebView extends WebView {

	public ClickImgWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
