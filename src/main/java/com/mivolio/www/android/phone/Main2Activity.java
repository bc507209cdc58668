/*
 * Decides at launch whether to show the first guide page. If the config preference firstLoginApp
 * is false, the home screen opens at once and this screen finishes before any layout is inflated.
 * Otherwise the guide image is shown, and either a tap on it or a leftward fling goes through
 * nextPage to Main4Activity. The GestureDetector is fed only through the activity's onTouchEvent,
 * so it sees only touches that no view has consumed.
 */
package com.mivolio.www.android.phone;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.mivolio.www.android.phone.utils.CommonUtils;

/**
 * 启动页：首次使用（firstLoginApp 仍为 true，进入首页后清除）时显示引导页，
 * 点击图片或向左滑动进入下一页引导（Main4Activity）；之后直接进入首页
 */
public class Main2Activity extends Activity implements View.OnClickListener {
	private ImageView iv_main2_img;
	private GestureDetector detector;//手势OnTouch事件

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences sp = CommonUtils.getSP(this, "config");
		// A missing key counts as true, so a fresh install shows the guide.
		if (!sp.getBoolean("firstLoginApp", true)) {
			startActivity(new Intent(Main2Activity.this, NewHomeActvity.class));
			finish();
			// Returning here matters because the layout and the detector are never set up on this
			// path, and onTouchEvent must not be reached.
			return;
		}
		setContentView(R.layout.activity_main2);
		iv_main2_img = (ImageView) findViewById(R.id.iv_main2_img);
		iv_main2_img.setOnClickListener(this);
		detector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				//向左滑动
				if (e1.getRawX() - e2.getRawX() > 200) {
					nextPage();
					return true;
				}
				return super.onFling(e1, e2, velocityX, velocityY);
			}
		});
	}

	// 手机触摸事件处理
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch is fed to the detector; its result is ignored, and the default handling
		// still runs.
		detector.onTouchEvent(event);
		return super.onTouchEvent(event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_main2_img:
			nextPage();
			break;
		}
	}

	private void nextPage() {
		Intent intent = new Intent(Main2Activity.this, Main4Activity.class);
		startActivity(intent);
		// Finishing removes the guide from the back stack, so pressing Back in Main4Activity does
		// not come back here.
		finish();
		overridePendingTransition(R.anim.tran_left_in, R.anim.tran_left_out);
	}
}
