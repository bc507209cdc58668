/*
 * Shows the account-security screen with the caller's phone number and email, each partly masked,
 * and routes taps to the login-password, phone and email screens. Phone and email are kept in
 * fields so the chosen screen receives the current values. When no phone or email is bound, the
 * tap opens a bind flow instead of an edit flow. Those screens report back through
 * onActivityResult, which updates the field and its masked label.
 */
package com.mivolio.www.android.phone;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class AccountSafeActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout rl_verificationphone;
	private RelativeLayout rl_accountsafe_loginpw;
	private RelativeLayout rl_accountsafe_email;
	/**
	 * Either may be null or empty when nothing is bound; that decides between the bind and edit
	 * flows on tap, and leaves the matching label at its layout text.
	 */
	private String phone;
	private String email;
	private TextView tv_accountsafe_phonenote;
	private TextView tv_accountsafe_email;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_accountsafe);
		Intent intent = getIntent();
		phone = intent.getStringExtra("phone");
		email = intent.getStringExtra("email");
		initTitle();
		init();
	}

	private void initTitle() {
		ImageView iv_title_left = (ImageView) findViewById(R.id.iv_title_left);
		TextView tv_title_text = (TextView) findViewById(R.id.tv_title_text);
		tv_title_text.setText("安全验证");
		iv_title_left.setImageResource(R.drawable.back_img);
		iv_title_left.setOnClickListener(this);
	}

	private void init() {
		tv_accountsafe_phonenote = (TextView) findViewById(R.id.tv_accountsafe_phonenote);

		// Masks the characters at indices 3 to 6 by replacing that substring with four asterisks:
		// for 13812345678 the substring is 1234, giving 138****5678. String.replace changes every
		// occurrence of that substring, not only the one at index 3.
		if (!TextUtils.isEmpty(phone)) {
			String substring = phone.substring(3, 7);
			tv_accountsafe_phonenote.setText(phone.replace(substring, "****"));
		}

		tv_accountsafe_email = (TextView) findViewById(R.id.tv_accountsafe_email);
		if (!TextUtils.isEmpty(email)) {
			// Same masking as the phone, applied to the email's characters at indices 3 to 6.
			String subEmail = email.substring(3, 7);
			tv_accountsafe_email.setText(email.replace(subEmail, "****"));
		}

		rl_verificationphone = (RelativeLayout) findViewById(R.id.rl_verificationphone);
		rl_verificationphone.setOnClickListener(this);
		rl_accountsafe_loginpw = (RelativeLayout) findViewById(R.id.rl_accountsafe_loginpw);
		rl_accountsafe_loginpw.setOnClickListener(this);

		rl_accountsafe_email = (RelativeLayout) findViewById(R.id.rl_accountsafe_email);
		rl_accountsafe_email.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_left:
			finish();
			overridePendingTransition(R.anim.tran_right_in,
					R.anim.tran_right_out);
			break;
		case R.id.rl_accountsafe_loginpw:
			Intent intent = new Intent(AccountSafeActivity.this,
					EditLoginPasswordActivity.class);
			intent.putExtra("phone", phone);
			intent.putExtra("email", email);
			startActivity(intent);
			overridePendingTransition(R.anim.tran_left_in, R.anim.tran_left_out);
			break;
		case R.id.rl_verificationphone:
			if (TextUtils.isEmpty(phone)) {
				// 绑定手机号
				Intent intent1 = new Intent(AccountSafeActivity.this,
						EditVerificationPhoneCheckedActivity.class);
				intent1.putExtra("bindPhone", true);
				// Both phone branches use request code 10800 and both email branches use 10810;
				// onActivityResult checks for these same numbers.
				startActivityForResult(intent1, 10800);
				overridePendingTransition(R.anim.tran_left_in,
						R.anim.tran_left_out);
			} else {
				// 跳转到修改手机验证页面
				Intent intent2 = new Intent(AccountSafeActivity.this,
						EditVerificationPhoneActivity.class);
				intent2.putExtra("phone", phone);
				startActivityForResult(intent2, 10800);
				overridePendingTransition(R.anim.tran_left_in,
						R.anim.tran_left_out);
			}
			break;
		case R.id.rl_accountsafe_email:
			if (TextUtils.isEmpty(email)) {
				// 绑定邮箱
				Intent intent3 = new Intent(AccountSafeActivity.this,
						EditVerificationEmailCheckedActivity.class);
				intent3.putExtra("bindEmail", true);
				startActivityForResult(intent3, 10810);
				overridePendingTransition(R.anim.tran_left_in,
						R.anim.tran_left_out);
			} else {
				// 跳转到修改邮箱验证页面
				Intent intent3 = new Intent(AccountSafeActivity.this,
						EditVerificationEmailActivity.class);
				intent3.putExtra("email", email);
				startActivityForResult(intent3, 10810);
				overridePendingTransition(R.anim.tran_left_in,
						R.anim.tran_left_out);
			}
			break;

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Selects on the result code, not the request code, so the called screens must finish with
		// 10800 or 10810 for a label to refresh; any other result is ignored.
		switch (resultCode) {
		case 10800:
			phone = data.getStringExtra("phone");
			if (!TextUtils.isEmpty(phone)) {
				String substring = phone.substring(3, 7);
				tv_accountsafe_phonenote.setText(phone.replace(substring,
						"****"));

			}
			break;
		case 10810:
			// The updated email comes back under "newEmail", not the "email" key used when
			// launching.
			email = data.getStringExtra("newEmail");
			if (!TextUtils.isEmpty(email)) {
				String substring = email.substring(3, 7);
				tv_accountsafe_email.setText(email.replace(substring, "****"));
			}
			break;
		}
	}

}
