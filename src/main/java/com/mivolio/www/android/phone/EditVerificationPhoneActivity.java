/*
 * Serves as the shared first step for changing the verified phone or email. A code is sent to the
 * current target and verified, then the matching checked screen is opened for a result. The
 * protected fields configure the flow, and subclasses assign them before calling super.onCreate
 * because onCreate, initTitle and init read them. When the child returns doneCode, this screen
 * passes the same data to its own caller and closes.
 */
package com.mivolio.www.android.phone;

import android.content.Intent;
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
import com.mivolio.www.android.phone.utils.GetTelephonyVerificationCodeUtils;
import com.mivolio.www.android.phone.utils.VerificationCodeButton;

/**
 * 更换验证手机第一步：用当前手机的验证码验证身份，通过后进入EditVerificationPhoneCheckedActivity
 * 填写新手机；新手机绑定后把结果（10800，phone）交回给打开本页的界面.
 * 更换邮箱（EditVerificationEmailActivity）走同样的步骤，只换下面这几项
 */
public class EditVerificationPhoneActivity extends BaseActivity implements View.OnClickListener {

	protected String extraName = "phone";// 当前手机（邮箱）所在的 extra
	protected int targetType = GetTelephonyVerificationCodeUtils.TYPE_TELEPHONY;
	protected String titleText = "更换验证手机";
	protected String targetLabel = "当前验证手机：";
	/**
	 * The screen opened to enter the new target once the current one is verified.
	 */
	protected Class<?> checkedActivity = EditVerificationPhoneCheckedActivity.class;
	protected int doneCode = 10800;// 新手机（邮箱）绑定后的结果码
	private String phone;
	private EditText et_editverify_code;
	private GetTelephonyVerificationCodeUtils mGetTelephonyVerificationCodeUtils;
	private VerificationCodeButton codeButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editverification);
		// Holds an email, despite the field name, when extraName is "email".
		phone = getIntent().getStringExtra(extraName);
		initTitle();
		init();
	}

	private void initTitle() {
		ImageView iv_title_left = (ImageView) findViewById(R.id.iv_title_left);
		TextView tv_title_text = (TextView) findViewById(R.id.tv_title_text);
		tv_title_text.setText(titleText);
		iv_title_left.setImageResource(R.drawable.back_img);
		iv_title_left.setOnClickListener(this);
	}

	private void init() {
		TextView tv_editverify_target = (TextView) findViewById(R.id.tv_editverify_target);
		// If the extra is missing, the string concatenation shows the text "null".
		tv_editverify_target.setText(targetLabel + phone);
		et_editverify_code = (EditText) findViewById(R.id.et_editverify_code);
		Button bt_get_checkcode = (Button) findViewById(R.id.bt_get_checkcode);
		bt_get_checkcode.setOnClickListener(this);
		ProgressBar pb_wait = (ProgressBar) findViewById(R.id.pb_wait);
		findViewById(R.id.bt_editverify_next).setOnClickListener(this);

		mGetTelephonyVerificationCodeUtils = new GetTelephonyVerificationCodeUtils(this);
		codeButton = new VerificationCodeButton(bt_get_checkcode, pb_wait) {
			@Override
			public void afterVerificationCorrect() {
				Intent intent = new Intent(EditVerificationPhoneActivity.this, checkedActivity);
				// doneCode doubles as the request code, but onActivityResult checks only the
				// result code.
				startActivityForResult(intent, doneCode);
				overridePendingTransition(R.anim.tran_left_in, R.anim.tran_left_out);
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
		case R.id.bt_get_checkcode:
			codeButton.sending();
			// targetType is passed along so the utility knows which kind of target phone holds.
			mGetTelephonyVerificationCodeUtils.sendVerificationCode2Telephony(phone, targetType);
			break;
		case R.id.bt_editverify_next:
			String code = et_editverify_code.getText().toString().trim();
			if (TextUtils.isEmpty(code)) {
				CommonUtils.showToast(this, "请输入验证码.", Toast.LENGTH_LONG);
				return;
			}
			// afterVerificationCorrect opens the checked screen only after this verification
			// succeeds.
			mGetTelephonyVerificationCodeUtils.verificationCode(phone, code);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Backing out of the checked screen sets no result, so RESULT_CANCELED arrives and this
		// screen stays open for another try.
		if (resultCode == doneCode) {
			// 新手机（邮箱）已绑定，结果交回
			setResult(doneCode, data);
			finish();
		}
	}
}
