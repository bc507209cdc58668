package com.mivolio.www.android.phone.utils;

/**
 * 倒计时回调（MCountDownTimer / MCountDownTimerNew）
 */
public interface CountTimerInterface {

	/** 每秒刷新倒计时 */
	void setTextCountdown(String[] countdown);

	/** 倒计时结束 */
	void setGoodsStage();

}
