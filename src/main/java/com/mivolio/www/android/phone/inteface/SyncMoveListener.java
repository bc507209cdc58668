/*
 * Pair of callbacks letting a view report page switches to its owner.
 */
package com.mivolio.www.android.phone.inteface;

/**
 * 上下两页切换的监听：upMove 切到下面一页，downMove 回到上面一页
 */
public interface SyncMoveListener {
	void upMove();

	void downMove();
}
