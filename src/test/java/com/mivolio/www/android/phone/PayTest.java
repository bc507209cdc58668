/*
 * Drives each pay channel with its SDK test hook set to a chosen outcome and checks which listener
 * callback fires. Alipay calls its PayStatusListener directly, while the WeChat and UnionPay paths
 * report through a broadcast that a registered receiver turns into listener calls. Every callback
 * writes the shared result field that the assertions read. The tests idle the main looper so that
 * posted work and broadcasts are delivered before asserting, and unpaidAgain puts all three hooks
 * back to a failing or absent outcome after each test.
 */
package com.mivolio.www.android.phone;

import static com.mivolio.www.android.phone.TestScreens.idle;
import static com.mivolio.www.android.phone.TestScreens.next;
import static com.mivolio.www.android.phone.TestScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;

import com.alipay.sdk.app.PayTask;
import com.mivolio.www.android.phone.broadcastreceiver.UnionPayBroadcastReceiver;
import com.mivolio.www.android.phone.broadcastreceiver.WxBroadcastReceiver;
import com.mivolio.www.android.phone.unionpayutils.UnionPayBaseActivity;
import com.mivolio.www.android.phone.utils.AlipayUtils;
import com.mivolio.www.android.phone.utils.PayStatusListener;
import com.mivolio.www.android.phone.wxutils.WxPayUtils;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app's three pay channels, each from the pay call to the listener the pay screens implement. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
	/**
	 * A new test instance is made for each test, so each test pays from, and registers its
	 * receiver on, its own started Activity.
	 */
	private final Activity payScreen = Robolectric.buildActivity(Activity.class).setup().get();
	private String result;

	@After
	public void unpaidAgain() {
		PayTask.setResultStatusForTest("6001");
		WXAPIFactory.setPayErrCodeForTest(-2);
		UPPayAssistEx.setPluginInstalledForTest(false);
	}

	@Test
	public void alipayStatusReachesTheListenerOnTheMainThread() throws Exception {
		PayStatusListener listener = new PayStatusListener() {
			public void paySuccessed() { result = "paid"; }
			public void payWaitConfirm() { result = "confirming"; }
			public void payFailed() { result = "failed"; }
		};
		new AlipayUtils(payScreen, "O1", "保证金", "500.00", listener).pay();
		waitFor(() -> result != null);
		assertEquals("failed", result);

		// Cleared before each further pay, because waitFor returns as soon as result is non-null
		// and would otherwise return on the previous answer.
		result = null;
		PayTask.setResultStatusForTest("8000");
		new AlipayUtils(payScreen, "O1", "保证金", "500.00", listener).pay();
		waitFor(() -> result != null);
		assertEquals("confirming", result);

		result = null;
		PayTask.setResultStatusForTest("9000");
		new AlipayUtils(payScreen, "O1", "保证金", "500.00", listener).pay();
		waitFor(() -> result != null);
		assertEquals("paid", result);
	}

	@Test
	public void wechatAnswerComesBackThroughTheEntryScreenToTheReceiver() throws Exception {
		payScreen.registerReceiver(new WxBroadcastReceiver(new WxBroadcastReceiver.WxPayedListener() {
			public void wxpayedSuccess() { result = "paid"; }
			public void wxpayedFail() { result = "failed"; }
		}), new IntentFilter("com.mivolio.wxpayed.send"));

		new WxPayUtils(payScreen, "O1", "订单", "500").execWxPay();
		// execWxPay only starts the entry screen. Opening that screen with the Intent it was sent
		// produces the answer, and idle delivers the broadcast to the receiver.
		next(payScreen);
		idle();
		assertEquals("failed", result);

		WXAPIFactory.setPayErrCodeForTest(0);
		new WxPayUtils(payScreen, "O1", "订单", "500").execWxPay();
		next(payScreen);
		idle();
		assertEquals("paid", result);
	}

	@Test
	public void unionPayPluginResultReachesTheReceiver() throws Exception {
		payScreen.registerReceiver(new UnionPayBroadcastReceiver(new UnionPayBroadcastReceiver.UnionPayedListener() {
			public void unionpayedSuccess() { result = "paid"; }
			public void unionpayedFail() { result = "failed"; }
			public void unionpayedCancel() { result = "cancelled"; }
		}), new IntentFilter("com.mivolio.unionpayed.send"));
		Intent start = new Intent(payScreen, UnionPayBaseActivity.class).putExtra("orderSn", "O1")
				.putExtra("amount", "500").putExtra("orderDesc", "订单").putExtra("reqReserved", "");

		// Without the plugin, the screen reports failure by broadcast during setup alone, and no
		// result is ever handed to it.
		Robolectric.buildActivity(UnionPayBaseActivity.class, start).setup();// no plugin on the phone
		idle();
		assertEquals("failed", result);

		UPPayAssistEx.setPluginInstalledForTest(true);
		Activity union = Robolectric.buildActivity(UnionPayBaseActivity.class, start).setup().get();
		// With the plugin present, setup starts it for a result. Its Intent is reused to answer
		// the screen twice, first paid and then cancelled.
		Intent plugin = shadowOf(union).getNextStartedActivityForResult().intent;
		shadowOf(union).receiveResult(plugin, Activity.RESULT_OK, new Intent().putExtra("pay_result", "success"));
		idle();
		assertEquals("paid", result);
		// A cancel carries no data Intent, yet it reaches unionpayedCancel rather than the failure
		// callback.
		shadowOf(union).receiveResult(plugin, Activity.RESULT_CANCELED, null);
		idle();
		assertEquals("cancelled", result);
	}
}
