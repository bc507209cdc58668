/*
 * Shows the lot-consignment explanation screen and handles its two taps. The title back arrow
 * closes the screen with a slide-right transition. The contact button opens OnlineHelpActivity
 * with the action extra set to preSale. Nothing is loaded or sent from here; the layout carries
 * the text.
 */
package com.mivolio.www.android.phone;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 拍品征集：说明如何委托拍品，点击按钮联系售前客服（没有征集接口）
 */
public class GatherGoodsActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gathergoods);
		ImageView iv_title_left = (ImageView) findViewById(R.id.iv_title_left);
		TextView tv_title_text = (TextView) findViewById(R.id.tv_title_text);
		tv_title_text.setText("拍品征集");
		iv_title_left.setImageResource(R.drawable.back_img);
		iv_title_left.setOnClickListener(this);
		findViewById(R.id.bt_gathergoods_contact).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_left:
			finish();
			// This is called after finish so that the closing animation replaces the default one.
			overridePendingTransition(R.anim.tran_right_in, R.anim.tran_right_out);
			break;
		case R.id.bt_gathergoods_contact:
			Intent intent = new Intent(GatherGoodsActivity.this, OnlineHelpActivity.class);
			// Tags the request with action=preSale for the receiving screen.
			intent.putExtra("action", "preSale");
			startActivity(intent);
			overridePendingTransition(R.anim.tran_left_in, R.anim.tran_left_out);
			break;
		}
	}
}
