/*
 * Shows the final step of the password reset, counting down ten seconds on screen and then opening
 * LoginActivity and closing itself. init starts the timer, whose onTick rewrites the countdown
 * text each second and whose onFinish performs the jump. The back arrow closes the screen early,
 * and onDestroy cancels the timer so the jump does not happen after the screen is gone.
 */
package com.mivolio.www.android.phone;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class ForgetPasswordStep4Activity extends BaseActivity implements
		View.OnClickListener {
	private TextView tv_forgetpw_step4_jumphome;

	// 设置每1s，减1，用于“等待页面自动跳转计时”
	private MCountDownTimer mCountDownTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgetpassword_step4);
		initTitle();
		init();
	}

	private void initTitle() {
		ImageView iv_title_left = (ImageView) findViewById(R.id.iv_title_left);
		TextView tv_title_text = (TextView) findViewById(R.id.tv_title_text);
		tv_title_text.setText("设置新密码");

		iv_title_left.setImageResource(R.drawable.back_img);
		iv_title_left.setOnClickListener(this);
	}

	private void init() {
		tv_forgetpw_step4_jumphome = (TextView) findViewById(R.id.tv_forgetpw_step4_jumphome);
		// Ten seconds in total with a tick every second; onTick shows whole seconds by integer
		// division, so 9400 ms left displays "9".
		mCountDownTimer = new MCountDownTimer(10000, 1000);
		mCountDownTimer.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_left:
			finish();
			// The slide animation is set after finish() so it applies to this screen's exit.
			overridePendingTransition(R.anim.tran_right_in,R.anim.tran_right_out);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Without this cancel, onFinish would still start LoginActivity after the user has already
		// left with the back arrow.
		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
		}
	}

	// 自定义基于CountDownTimer类的子类，用于设置，每秒更改一次文本，进行剩余时间显示。
	private class MCountDownTimer extends CountDownTimer {
		public MCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			Intent intent = new Intent(ForgetPasswordStep4Activity.this,
					LoginActivity.class);
			startActivity(intent);
			finish();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			tv_forgetpw_step4_jumphome.setText(millisUntilFinished / 1000 + "");
		}
	}
}
