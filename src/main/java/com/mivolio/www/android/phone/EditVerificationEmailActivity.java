/*
 * Reuses the phone-change screen for email. It only swaps the configuration fields and inherits
 * the verification flow and result forwarding.
 */
package com.mivolio.www.android.phone;

import android.os.Bundle;

import com.mivolio.www.android.phone.utils.GetTelephonyVerificationCodeUtils;

/**
 * 更换邮箱第一步：用当前邮箱收到的验证码验证身份，通过后进入EditVerificationEmailCheckedActivity
 * 填写新邮箱；新邮箱绑定后把结果（10810，newEmail）交回给打开本页的界面
 */
public class EditVerificationEmailActivity extends EditVerificationPhoneActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// These must be set before super.onCreate, which reads them.
		extraName = "email";
		targetType = GetTelephonyVerificationCodeUtils.TYPE_EMAIL;
		titleText = "更换邮箱";
		targetLabel = "当前邮箱：";
		checkedActivity = EditVerificationEmailCheckedActivity.class;
		doneCode = 10810;
		super.onCreate(savedInstanceState);
	}
}
