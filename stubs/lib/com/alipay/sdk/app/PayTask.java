// Stand-in for com.alipay.sdk.app.PayTask of the Alipay mobile payment SDK (alipaySdk jar), which no
// registry serves. Alipay's billing service is not rebuilt here: pay() takes no money and answers as
// Alipay does when the user leaves the cashier, resultStatus 6001 (cancelled). Only a test may make
// it answer another status (e.g. 9000, paid) through setResultStatusForTest.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static volatile String resultStatus = "6001";

	public PayTask(Activity activity) {
	}

	/** Like the SDK, blocks the calling worker thread and returns "resultStatus={..};memo={..};result={..}". */
	public String pay(String orderInfo, boolean isShowPayLoading) {
		String memo = "6001".equals(resultStatus) ? "用户中途取消" : "";
		return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={}";
	}

	/** For tests only: the resultStatus that later pay() calls answer with. */
	public static void setResultStatusForTest(String status) {
		resultStatus = status;
	}
}
