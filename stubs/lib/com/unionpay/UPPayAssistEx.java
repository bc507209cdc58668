// Stand-in for com.unionpay.UPPayAssistEx of the UnionPay mobile payment plugin SDK (UPPayAssistEx
// jar), which no registry serves. UnionPay's billing service and its payment plugin are not rebuilt
// here: startPay answers PLUGIN_NOT_FOUND, as the SDK does on a phone without the plugin, and takes
// no money. Only a test may mark the plugin as present (setPluginInstalledForTest); startPay then
// starts the plugin for result like the SDK does, and the test itself delivers the plugin's
// "pay_result".
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class UPPayAssistEx {

	public static final int PLUGIN_VALID = 0;
	public static final int PLUGIN_NOT_FOUND = -1;

	private static volatile boolean pluginInstalled = false;

	public static int startPay(Context context, String spId, String sysProvider, String orderInfo, String mode) {
		if (!pluginInstalled) {
			return PLUGIN_NOT_FOUND;
		}
		Intent intent = new Intent();
		intent.setClassName("com.unionpay.uppay", "com.unionpay.uppay.PayActivity");
		intent.putExtra("paydata", orderInfo);
		intent.putExtra("mode", mode);
		((Activity) context).startActivityForResult(intent, 10);
		return PLUGIN_VALID;
	}

	/** For tests only: whether startPay finds the plugin. */
	public static void setPluginInstalledForTest(boolean installed) {
		pluginInstalled = installed;
	}
}
