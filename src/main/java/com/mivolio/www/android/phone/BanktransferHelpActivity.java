/*
 * Shows bank-transfer instructions for an order, filling in the order number and amount passed in
 * as extras. The back and confirm controls both just finish the screen. Tapping the description
 * image opens a dialog with a zoomable full-size picture.
 */
package com.mivolio.www.android.phone;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivolio.www.android.phone.custom.ZoomImageView;

public class BanktransferHelpActivity extends BaseActivity implements
		View.OnClickListener {

	private String orderSn;
	private String total_fee;

	private Button bt_banktransferhelp_total_fee;
	private Button bt_banktransferhelp_confirm;
	private ImageView iv_banktransferhelp_back;
	private TextView tv_banktransferhelp_ordersn;
	private ImageView iv_banktransferhelp_descimg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_banktransferhelp);
		Intent intent = getIntent();
		orderSn = intent.getStringExtra("orderSn");
		total_fee = intent.getStringExtra("total_fee");
		init();
	}

	private void init() {
		bt_banktransferhelp_total_fee = (Button) findViewById(R.id.bt_banktransferhelp_total_fee);
		bt_banktransferhelp_confirm = (Button) findViewById(R.id.bt_banktransferhelp_confirm);
		iv_banktransferhelp_back = (ImageView) findViewById(R.id.iv_banktransferhelp_back);
		tv_banktransferhelp_ordersn = (TextView) findViewById(R.id.tv_banktransferhelp_ordersn);
		iv_banktransferhelp_descimg = (ImageView) findViewById(R.id.iv_banktransferhelp_descimg);
		// orderSn and total_fee are used as received, so a missing extra appears as the text null
		// in these labels.
		tv_banktransferhelp_ordersn.setText("1、您的订单号为："+orderSn+"，汇款时请将此订单填写到汇款单【附言】栏内（仅填写此订单号）；");
		bt_banktransferhelp_total_fee.setText("应付总额￥" + total_fee);
		iv_banktransferhelp_back.setOnClickListener(this);
		bt_banktransferhelp_confirm.setOnClickListener(this);
		iv_banktransferhelp_descimg.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_banktransferhelp_back:
		// Back and confirm share one branch, and both close the screen with the right-slide
		// transition.
		case R.id.bt_banktransferhelp_confirm:
			finish();
			overridePendingTransition(R.anim.tran_right_in, R.anim.tran_right_out);
			break;
		case R.id.iv_banktransferhelp_descimg:
			//显示对话框，并显示大图
			 AlertDialog dialog = new AlertDialog.Builder(this).create();
			 // show() comes before setContentView so the dialog's window is set up first and the
			 // custom layout then replaces its content.
			 dialog.show(); 
			 Window window = dialog.getWindow();
			 window.setContentView(R.layout.dialog_goodsdetail_img);
			 ZoomImageView ziv_image = (ZoomImageView) window.findViewById(R.id.ziv_image);
			 // A new dialog is created and the bitmap is decoded from resources again on each tap
			 // of the image.
			 ziv_image.setImage(BitmapFactory.decodeResource(getResources(), R.drawable.dhsqs));

			break;

		}
	}

}
