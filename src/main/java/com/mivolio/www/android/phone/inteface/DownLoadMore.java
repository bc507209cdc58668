/*
 * Single-method callback; implementers fetch the next batch when downLoad() is called.
 */
package com.mivolio.www.android.phone.inteface;

/**
 * 动态加载更多数据
 */
public interface DownLoadMore {
	void downLoad();
}
