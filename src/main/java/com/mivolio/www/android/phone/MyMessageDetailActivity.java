/*
 * Shows one of two message fragments in fl_messagecontent_fragment, chosen by the "action" string
 * from the launching intent: "stationMessage" or "orderMessage". The two title tabs set action,
 * restyle the pair of tabs and replace the fragment, and the back icon closes the screen. Any
 * other action matches neither branch, so no fragment is added and the tabs keep their layout
 * styling.
 */
package com.mivolio.www.android.phone;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivolio.www.android.phone.fragment.OrderMessageFragment;
import com.mivolio.www.android.phone.fragment.StationMessageFragment;

/**
 * 我的消息
 * 
 */
public class MyMessageDetailActivity extends BaseActivity {

	private ImageView iv_title_left;

	private TextView tv_title_lefttext;
	private TextView tv_title_righttext;

	/**
	 * Holds the selected tab; replaceFragment reads it, so it must be set before that call.
	 */
	private String action;

	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mymessage_detail);
		intent = getIntent();
		action = intent.getStringExtra("action");
		init();
	}

	/**
	 * 初始化函数
	 */
	private void init() {

		tv_title_lefttext = (TextView) findViewById(R.id.tv_title_lefttext);
		tv_title_righttext = (TextView) findViewById(R.id.tv_title_righttext);

		iv_title_left = (ImageView) findViewById(R.id.iv_title_left);

		MOnClickListener mMOnClickListener = new MOnClickListener();
		iv_title_left.setOnClickListener(mMOnClickListener);
		tv_title_lefttext.setOnClickListener(mMOnClickListener);
		tv_title_righttext.setOnClickListener(mMOnClickListener);

		replaceFragment();
	}

	/**
	 * 碎片管理
	 */
	private void replaceFragment() {
		// 获取FragmentManager，在Activity中，可以直接通过getFragmentManager方法得到
		FragmentManager fm = getFragmentManager();

		// 开启一个事务
		FragmentTransaction transaction = fm.beginTransaction();

		// Calling equals on the literal stays correct when the intent has no "action" extra and
		// action is null.
		if ("stationMessage".equals(action)) {
			stationMessageLayout();
			StationMessageFragment mStationMessageFragment = new StationMessageFragment();
			transaction.replace(R.id.fl_messagecontent_fragment, mStationMessageFragment);

		} else if ("orderMessage".equals(action)) {
			orderMessageLayout();
			OrderMessageFragment mOrderMessageFragment = new OrderMessageFragment();
			transaction.replace(R.id.fl_messagecontent_fragment, mOrderMessageFragment);

		}

		// 提交事务
		transaction.commit();
	}

	/**
	 * 功能分类
	 */
	private class MOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_title_left:
				finish();
				overridePendingTransition(R.anim.tran_right_in, R.anim.tran_right_out);
				break;
			case R.id.tv_title_lefttext:
				// The action is set first because replaceFragment picks the fragment from it.
				action = "stationMessage";
				stationMessageLayout();
				replaceFragment();
				break;
			case R.id.tv_title_righttext:
				action = "orderMessage";
				orderMessageLayout();
				replaceFragment();
				break;
			default:
				break;
			}
		}

	}

	/**
	 * 站内信布局
	 */
	private void stationMessageLayout() {
		// The selected tab gets a black border and white text, and the other tab gets a white
		// border and black text; orderMessageLayout applies the mirror image.
		tv_title_lefttext.setBackgroundResource(R.drawable.textview_border_black1dp_left);
		tv_title_righttext.setBackgroundResource(R.drawable.textview_border_white1dp_right);
		tv_title_lefttext.setTextColor(Color.WHITE);
		tv_title_righttext.setTextColor(Color.BLACK);
	}

	/**
	 * 订单消息布局
	 */
	private void orderMessageLayout() {
		tv_title_lefttext.setBackgroundResource(R.drawable.textview_border_white1dp_left);
		tv_title_righttext.setBackgroundResource(R.drawable.textview_border_black1dp_right);
		tv_title_lefttext.setTextColor(Color.BLACK);
		tv_title_righttext.setTextColor(Color.WHITE);
	}
}
