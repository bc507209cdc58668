/*
 * About screen that shows the app version read through CommonUtils, with a back button that closes
 * it.
 */
package com.mivolio.www.android.phone;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivolio.www.android.phone.utils.CommonUtils;

/**
 * 关于
 */
public class SoftWareInfoActivity extends BaseActivity implements View.OnClickListener {

	private ImageView iv_softwareinfo_back;
	private TextView tv_softwareinfo_version;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_softwareinfo);
		init();
	}
	
	/**
	 * 初始化
	 */
	private void init() {
		iv_softwareinfo_back = (ImageView)findViewById(R.id.iv_softwareinfo_back);
		tv_softwareinfo_version = (TextView)findViewById(R.id.tv_softwareinfo_version);
		//点击事件监听
		iv_softwareinfo_back.setOnClickListener(this);
		//获取版本号
		tv_softwareinfo_version.setText("版本"+CommonUtils.getOldversionName(SoftWareInfoActivity.this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_softwareinfo_back://点击返回
			finish();
			// Set right after finish so the screen leaves with the slide-right transition instead
			// of the default one.
			overridePendingTransition(R.anim.tran_right_in, R.anim.tran_right_out);
			break;

		default:
			break;
		}
	}
}
