/*
 * Binds a new phone number. The entered number is validated and a code is requested for it. Commit
 * then hands the number, code and stored token to updateVerificationPhone on the verification
 * utility. The utility reports back through the code button, whose afterVerificationCorrect stores
 * the number under phone in the config preferences and returns result 10800. This class makes no
 * network calls of its own.
 */
package com.mivolio.www.android.phone;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolio.www.android.phone.utils.CommonUtils;
import com.mivolio.www.android.phone.utils.DataVerificationUtils;
import com.mivolio.www.android.phone.utils.GetTelephonyVerificationCodeUtils;
import com.mivolio.www.android.phone.utils.VerificationCodeButton;

/**
 * 绑定（bindPhone为true）或更换验证手机：新手机收到验证码后以changephone提交，
 * 成功后保存到config的phone（支付界面从这里读取），并返回结果10800（phone）
 */
public class EditVerificationPhoneCheckedActivity extends BaseActivity implements View.OnClickListener {

	private EditText et_checked_target;
	private EditText et_checked_code;
	/**
	 * Assigned on commit before the utility is called, so the success hook saves and returns the
	 * number that was submitted.
	 */
	private String newPhone;
	private SharedPreferences sp;
	private GetTelephonyVerificationCodeUtils mGetTelephonyVerificationCodeUtils;
	private VerificationCodeButton codeButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editverification_checked);
		sp = CommonUtils.getSP(this, "config");
		// A missing extra defaults to false, which shows the change title.
		initTitle(getIntent().getBooleanExtra("bindPhone", false));
		init();
	}

	private void initTitle(boolean bindPhone) {
		ImageView iv_title_left = (ImageView) findViewById(R.id.iv_title_left);
		TextView tv_title_text = (TextView) findViewById(R.id.tv_title_text);
		tv_title_text.setText(bindPhone ? "绑定手机" : "更换验证手机");
		iv_title_left.setImageResource(R.drawable.back_img);
		iv_title_left.setOnClickListener(this);
	}

	private void init() {
		et_checked_target = (EditText) findViewById(R.id.et_checked_target);
		et_checked_target.setHint("请输入手机号码");
		et_checked_code = (EditText) findViewById(R.id.et_checked_code);
		Button bt_get_checkcode = (Button) findViewById(R.id.bt_get_checkcode);
		bt_get_checkcode.setOnClickListener(this);
		ProgressBar pb_wait = (ProgressBar) findViewById(R.id.pb_wait);
		findViewById(R.id.bt_checked_commit).setOnClickListener(this);

		mGetTelephonyVerificationCodeUtils = new GetTelephonyVerificationCodeUtils(this);
		codeButton = new VerificationCodeButton(bt_get_checkcode, pb_wait) {
			@Override
			public void afterVerificationCorrect() {
				// 手机更换成功
				SharedPreferences.Editor edit = sp.edit();
				edit.putString("phone", newPhone);
				// commit() writes synchronously, so the stored phone is in place before finish()
				// returns to the caller.
				edit.commit();
				CommonUtils.showToast(EditVerificationPhoneCheckedActivity.this, "手机绑定成功", Toast.LENGTH_LONG);
				Intent data = new Intent();
				data.putExtra("phone", newPhone);
				// EditVerificationPhoneActivity waits for this 10800 with the phone extra as its
				// doneCode before passing the data up.
				setResult(10800, data);
				finish();
				overridePendingTransition(R.anim.tran_right_in, R.anim.tran_right_out);
			}
		};
		mGetTelephonyVerificationCodeUtils.setListener(codeButton);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_left:
			finish();
			overridePendingTransition(R.anim.tran_right_in, R.anim.tran_right_out);
			break;
		case R.id.bt_get_checkcode: {
			String phone = et_checked_target.getText().toString().trim();
			// The same number check guards both the code request and the commit, so an invalid
			// number is never passed to the utility.
			if (!DataVerificationUtils.checkRegisterPhone(phone)) {
				CommonUtils.showToast(this, "请填写有效手机号码.", Toast.LENGTH_LONG);
				return;
			}
			codeButton.sending();
			mGetTelephonyVerificationCodeUtils.sendVerificationCode2Telephony(phone, GetTelephonyVerificationCodeUtils.TYPE_TELEPHONY);
			break;
		}
		case R.id.bt_checked_commit:
			newPhone = et_checked_target.getText().toString().trim();
			String code = et_checked_code.getText().toString().trim();
			if (!DataVerificationUtils.checkRegisterPhone(newPhone)) {
				CommonUtils.showToast(this, "请填写有效手机号码.", Toast.LENGTH_LONG);
				return;
			}
			// Code emptiness is checked only after the number has passed.
			if (TextUtils.isEmpty(code)) {
				CommonUtils.showToast(this, "请输入验证码.", Toast.LENGTH_LONG);
				return;
			}
			// Sends the stored token, or an empty string when none is saved.
			mGetTelephonyVerificationCodeUtils.updateVerificationPhone(newPhone, code, sp.getString("token", ""));
			break;
		}
	}
}
