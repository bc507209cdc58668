/*
 * Runs once per process before any screen opens. It initializes the ImageLoader singleton with a
 * default configuration built from the application context.
 */
package com.mivolio.www.android.phone;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 程序入口: 初始化图片加载器 (各页面直接调用 ImageLoader.getInstance().displayImage)
 */
public class BaseApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
}
