/*
 * Moves a button and its progress bar through three states. While sending, the button is disabled
 * and blank with the spinner shown. After a successful send it counts down 60 seconds. After a
 * failure, or when the countdown ends, it is ready again.
 */
package com.mivolio.www.android.phone.utils;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

/**
 * 账户页面的“获取验证码”按钮：发送时显示等待进度，发送成功后倒计时60秒才能再次获取，发送失败时立即可用。
 * 验证码正确后做什么由页面给出（afterVerificationCorrect）。
 */
public abstract class VerificationCodeButton implements GetTelephonyVerificationCodeUtils.TelephonyVerificationListener {

	private final Button button;
	private final ProgressBar wait;

	public VerificationCodeButton(Button button, ProgressBar wait) {
		this.button = button;
		this.wait = wait;
	}

	/** 正在发送：按钮让位给等待进度 */
	public void sending() {
		button.setEnabled(false);
		button.setText("");
		wait.setVisibility(View.VISIBLE);
	}

	@Override
	public void afterSixtySecondRepeatSend() {
		// onTick gets the remaining milliseconds, so 59400 shows "(59)".
		new CountDownTimer(60000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				button.setText("(" + millisUntilFinished / 1000 + ")秒后重新获取");
			}

			@Override
			public void onFinish() {
				button.setEnabled(true);
				button.setText("获取验证码");
			}
		}.start();
		// These lines set the state right away, so the button reads "(60)" and stays disabled
		// before the timer's first tick arrives.
		wait.setVisibility(View.GONE);
		button.setEnabled(false);
		button.setText("(60)秒后重新获取");
	}

	@Override
	public void fail() {
		button.setEnabled(true);
		button.setText("获取验证码");
		wait.setVisibility(View.GONE);
	}
}
