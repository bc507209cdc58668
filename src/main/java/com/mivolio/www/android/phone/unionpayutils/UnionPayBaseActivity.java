/*
 * Short-lived activity that starts the payment plugin with the orderSn extra, waits for the
 * plugin's activity result, rebroadcasts it and finishes itself once a result is sent.
 */
package com.mivolio.www.android.phone.unionpayutils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mivolio.www.android.phone.broadcastreceiver.UnionPayBroadcastReceiver;
import com.unionpay.UPPayAssistEx;

/**
 * 银联支付：调起银联支付控件，把控件的结果（success、fail、cancel）以广播 com.mivolio.unionpayed.send
 * 发给付款页，然后关闭. 启动参数：orderSn 订单号，amount 金额，orderDesc 订单描述，reqReserved 保留域.
 */
public class UnionPayBaseActivity extends Activity {

	private static final String MODE = "00";// 00 正式环境，01 测试环境

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 控件要的是银联交易流水号 tn：它由商户后台以订单号、金额、描述和保留域向银联下单取得，
		// 本仓库没有取 tn 的接口，这里把订单号交给控件
		String orderSn = getIntent().getStringExtra("orderSn");
		int ret = UPPayAssistEx.startPay(this, null, null, orderSn, MODE);
		// Only a missing plugin is reported here; any other return value leaves the activity
		// waiting for onActivityResult.
		if (ret == UPPayAssistEx.PLUGIN_NOT_FOUND) {
			// 未安装银联支付控件
			sendPayResult("fail");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 银联控件在 data 的 pay_result 中给出 success、fail 或 cancel；未带回 data 视为取消
		String payResult = data == null ? "cancel" : data.getExtras().getString("pay_result");
		// requestCode and resultCode are not checked, so whatever string the plugin put in
		// pay_result is forwarded unchanged.
		sendPayResult(payResult);
	}

	private void sendPayResult(String payResult) {
		Intent intent = new Intent("com.mivolio.unionpayed.send");
		// The extra key comes from UnionPayBroadcastReceiver.PAY_RESULT, so sender and receiver
		// share one constant.
		intent.putExtra(UnionPayBroadcastReceiver.PAY_RESULT, payResult);
		sendBroadcast(intent);
		finish();
	}
}
