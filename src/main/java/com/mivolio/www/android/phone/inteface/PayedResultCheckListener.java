/*
 * Single callback, checkPayed(), invoked after a payment to start the result check.
 */
package com.mivolio.www.android.phone.inteface;

/**
 * 确认支付完成后的监听：到服务器查询支付结果
 */
public interface PayedResultCheckListener {
	void checkPayed();
}
