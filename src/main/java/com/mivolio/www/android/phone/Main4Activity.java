/*
 * Page that leaves for Main2Activity on a rightward fling, or for NewHomeActvity on a leftward
 * fling or a tap on its image, finishing itself each time. Touch events reach the GestureDetector
 * through onTouchEvent.
 */
package com.mivolio.www.android.phone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * 第四页的Activity，左右滑动或点击图片跳转
 */

public class Main4Activity extends Activity implements View.OnClickListener {
	private ImageView iv_main4_img;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main4);
		iv_main4_img = (ImageView)findViewById(R.id.iv_main4_img);
		iv_main4_img.setOnClickListener(this);
		gestureInit();
	}
	/**
	 * Created in onCreate, before any touch arrives.
	 */
	private GestureDetector detector;//手势OnTouch事件
	private void gestureInit() {
		//在OnFling手势事件的回调方法中控制页面跳转逻辑
		detector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener(){
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2,
					float velocityX, float velocityY) {
				// Compares the raw x positions of the fling's start and end; for example, start
				// 100 and end 350 differ by 250, which exceeds 200, so it goes right. Shifts of
				// 200 or less fall to the default handling.
				boolean ret = true;
				//向右滑动
				if(e2.getRawX()-e1.getRawX()>200){
					Intent intent = new Intent(Main4Activity.this,Main2Activity.class);
					startActivity(intent);
					finish();
					overridePendingTransition(R.anim.tran_right_in, R.anim.tran_right_out);
				}
				//向左滑动
				else if(e1.getRawX() - e2.getRawX() > 200){
					Intent intent = new Intent(Main4Activity.this,NewHomeActvity.class);
					startActivity(intent);
					finish();
					overridePendingTransition(R.anim.tran_left_in, R.anim.tran_left_out);
				}else{
					ret = super.onFling(e1, e2, velocityX, velocityY);
				}
				return ret;
			}
		});
	}
	
	// 手机触摸事件处理
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector sees every event, but its result is ignored; the default handling decides
		// the return value.
		detector.onTouchEvent(event);
		return super.onTouchEvent(event);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// A tap goes home with the same animation as a leftward fling.
		case R.id.iv_main4_img:
			Intent intent = new Intent(Main4Activity.this,NewHomeActvity.class);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.tran_left_in, R.anim.tran_left_out);
			break;
		}
	}

}
