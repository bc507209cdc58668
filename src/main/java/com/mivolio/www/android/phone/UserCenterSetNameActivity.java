/*
 * Lets the user edit a nickname, prefilled from the "uname" Intent extra. Confirm trims the text
 * and checks its length, then returns it to the caller as "newuname" with result code 10111 and
 * closes. Back closes without a result, and clear empties the field.
 */
package com.mivolio.www.android.phone;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolio.www.android.phone.utils.CommonUtils;

/***
 * 修改昵称 Activity
 * 
 */
public class UserCenterSetNameActivity extends BaseActivity implements View.OnClickListener {

	private EditText et_usercenterset_name;

	private ImageView iv_usercentersetname_back;

	private TextView tv_usercentersetname_confirm;

	private TextView usercentersetname_clear;

	private String uname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_usercenterset_name);

		uname = getIntent().getStringExtra("uname");
		init();
	}

	private void init() {
		et_usercenterset_name = (EditText) findViewById(R.id.et_usercenterset_name);
		et_usercenterset_name.setText(uname);
		// Places the cursor after the prefilled name.
		et_usercenterset_name.setSelection(uname.length());

		iv_usercentersetname_back = (ImageView) findViewById(R.id.iv_usercentersetname_back);
		iv_usercentersetname_back.setOnClickListener(this);

		tv_usercentersetname_confirm = (TextView) findViewById(R.id.tv_usercentersetname_confirm);
		tv_usercentersetname_confirm.setOnClickListener(this);

		usercentersetname_clear = (TextView) findViewById(R.id.usercentersetname_clear);
		usercentersetname_clear.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.iv_usercentersetname_back:
			finish();
			overridePendingTransition(R.anim.tran_right_in, R.anim.tran_right_out);
			break;

		// 确定修改名称
		case R.id.tv_usercentersetname_confirm:
			// Surrounding spaces are trimmed before the checks, so "  abc  " counts as 3
			// characters and is rejected.
			String newUName = et_usercenterset_name.getText().toString().trim();

			if ("".equals(newUName)) {
				CommonUtils.showToast(this, "用户名不能为空！",Toast.LENGTH_LONG);
				return;
			}
			
			// Accepted names are 4 to 20 characters long, both ends included.
			if (newUName.length() < 4) {
				CommonUtils.showToast(this, "用户名不能少于4位！",Toast.LENGTH_LONG);
				return;
			}
			
			if (newUName.length() > 20) {
				CommonUtils.showToast(this, "用户名不能多于20位！",Toast.LENGTH_LONG);
				return;
			}
			
			
			Intent intent = new Intent(UserCenterSetNameActivity.this,UserCenterSetActivity.class);
			
			intent.putExtra("newuname",newUName );
			
			// The caller must recognise result code 10111 to pick up the "newuname" extra.
			setResult(10111, intent);
			
			finish();
			overridePendingTransition(R.anim.tran_right_in, R.anim.tran_right_out);
			break;

		// 清除
		case R.id.usercentersetname_clear:
			et_usercenterset_name.setText("");
			break;
		default:
			break;
		}

	}
}
