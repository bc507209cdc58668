/*
 * Turns a payment-result broadcast into one of three listener calls, chosen by its pay_result
 * string.
 */
package com.mivolio.www.android.phone.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 接收银联支付结果的广播（action：com.mivolio.unionpayed.send，由 unionpayutils.UnionPayBaseActivity 发出）.
 * 付款页在调起银联支付前动态注册，在 onDestroy 中注销.
 */
public class UnionPayBroadcastReceiver extends BroadcastReceiver {

	/** 广播中银联支付控件结果的键：success、fail 或 cancel */
	public static final String PAY_RESULT = "pay_result";

	/**
	 * Must not be null; onReceive calls it without a check.
	 */
	private UnionPayedListener listener;

	public UnionPayBroadcastReceiver(UnionPayedListener listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String payResult = intent.getStringExtra(PAY_RESULT);
		// The match ignores case. A missing extra, or any value other than success or cancel, is
		// reported as a failure.
		if ("success".equalsIgnoreCase(payResult)) {
			listener.unionpayedSuccess();
		} else if ("cancel".equalsIgnoreCase(payResult)) {
			listener.unionpayedCancel();
		} else {
			listener.unionpayedFail();
		}
	}

	public interface UnionPayedListener {
		void unionpayedSuccess();// 支付成功

		void unionpayedFail();// 支付失败

		void unionpayedCancel();// 用户取消
	}
}
