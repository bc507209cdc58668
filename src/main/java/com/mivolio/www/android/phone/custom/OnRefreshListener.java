package com.mivolio.www.android.phone.custom;

/**
 * 下拉刷新和上拉加载更多的监听
 */
public interface OnRefreshListener {
	/**
	 * 下拉刷新
	 */
	void onDownPullRefresh();

	/**
	 * 上拉加载更多
	 */
	void onLoadingMore();
}
