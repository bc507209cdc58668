/*
 * Callbacks reporting a payment's outcome: succeeded, awaiting confirmation, or failed.
 */
package com.mivolio.www.android.phone.utils;

public interface PayStatusListener {
	void paySuccessed();//支付成功
	void payWaitConfirm();//支付确认中
	void payFailed();//失败
}
