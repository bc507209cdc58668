/*
 * Turns a payment-result broadcast into a success or failure listener call, chosen by its integer
 * result code.
 */
package com.mivolio.www.android.phone.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 接收微信支付结果的广播（action：com.mivolio.wxpayed.send，由 wxapi.WXPayEntryActivity 发出）.
 * 付款页在调起微信支付前动态注册，在 onDestroy 中注销.
 */
public class WxBroadcastReceiver extends BroadcastReceiver {

	/** 广播中微信支付结果码的键：0 成功，-1 错误，-2 用户取消 */
	public static final String ERR_CODE = "errCode";

	private WxPayedListener listener;

	public WxBroadcastReceiver(WxPayedListener listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Only 0 counts as success. A missing extra defaults to -1, so it falls through to
		// wxpayedFail like any non-zero code.
		if (intent.getIntExtra(ERR_CODE, -1) == 0) {
			listener.wxpayedSuccess();
		} else {
			listener.wxpayedFail();
		}
	}

	public interface WxPayedListener {
		void wxpayedSuccess();// 支付成功

		void wxpayedFail();// 支付失败或取消
	}
}
