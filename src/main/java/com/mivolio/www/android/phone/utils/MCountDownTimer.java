/*
 * A CountDownTimer that converts each remaining-time tick to whole seconds, formats it with
 * DateTimeUtils.getDHMS, and passes the strings to an optional CountTimerInterface, calling
 * setGoodsStage at the end.
 */
package com.mivolio.www.android.phone.utils;

import android.os.CountDownTimer;

public class MCountDownTimer extends CountDownTimer {

	public CountTimerInterface mCountTimerInterface;

	public void setCountTimerInterface(CountTimerInterface countTimerInterface) {
		this.mCountTimerInterface = countTimerInterface;
	}

	public MCountDownTimer(long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
	}

	@Override
	public void onFinish() {
		if (mCountTimerInterface != null) {
			mCountTimerInterface.setGoodsStage();
		}
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// Integer division drops partial seconds; for example, 90500 ms becomes 90.
		String[] dhm = DateTimeUtils.getDHMS(millisUntilFinished / 1000);
		if (mCountTimerInterface != null) {
			mCountTimerInterface.setTextCountdown(dhm);
		}
	}
}
