/*
 * A CountDownTimer that converts each tick's remaining milliseconds to whole seconds, formats them
 * with DateTimeUtils.getHMS, and passes the strings to an optional CountTimerInterface, calling
 * setGoodsStage when finished.
 */
package com.mivolio.www.android.phone.utils;

import android.os.CountDownTimer;

public class MCountDownTimerNew extends  CountDownTimer{

	public CountTimerInterface mCountTimerInterface;

	public void setCountTimerInterface(
			CountTimerInterface countTimerInterface) {
		this.mCountTimerInterface = countTimerInterface;
	}

	public MCountDownTimerNew(long millisInFuture, long countDownInterval) {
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
		// 3599999 ms truncates to 3599 s before formatting.
		String[] hms = DateTimeUtils.getHMS(millisUntilFinished / 1000);
		if (mCountTimerInterface != null) {
			mCountTimerInterface.setTextCountdown(hms);
		}
	}

}
