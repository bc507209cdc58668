/*
 * Walks the user through password recovery on one layout by toggling three step panels. Step 1
 * posts the account to forgetpwd and, on success, parses a ForgetStep2Bean whose phone drives step
 * 2. Step 2 requests and verifies a code through the verification utility, and its
 * afterVerificationCorrect hook reveals step 3. Step 3 posts userCode, the verified code and the
 * new password to the same endpoint. sendForgetPwd serves both posts, with successWhat telling the
 * callback whether to parse and which handler branch to run; forgetStep2 and telephonyCode carry
 * state between steps.
 */
package com.mivolio.www.android.phone;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolio.www.android.phone.domain.ForgetStep2Bean;
import com.mivolio.www.android.phone.utils.CommonUtils;
import com.mivolio.www.android.phone.utils.GetTelephonyVerificationCodeUtils;
import com.mivolio.www.android.phone.utils.VerificationCodeButton;
import com.mivolio.www.android.phone.utils.ResponseParser;
import com.mivolio.www.android.phone.utils.ServerUrlUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码：第一步填写账号（forgetpwd 查出账号绑定的手机），第二步手机验证码（verify、checkcode），
 * 第三步设置新密码（forgetpwd 重置），成功后进入第四步 ForgetPasswordStep4Activity
 */
public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {

	// 账号查询成功
	private static final int ACCOUNT_SUCCESS = 200;
	// 密码重置成功
	private static final int RESET_SUCCESS = 201;

	/**
	 * Each step is a panel of one layout. The code moves forward by hiding one panel and showing
	 * the next, and never goes back.
	 */
	private LinearLayout ll_forgetpw_step1, ll_forgetpw_step2, ll_forgetpw_step3;
	private EditText et_forgetpw_account;
	private TextView tv_forgetpw_phone;
	private EditText et_forgetpw_code;
	private EditText et_forgetpw_password;
	private EditText et_forgetpw_repassword;

	/**
	 * Null until the account lookup succeeds. The code button and the step 2 and 3 handlers read
	 * it, so they rely on step 1 having finished first.
	 */
	private ForgetStep2Bean forgetStep2;
	/**
	 * Kept from step 2 so step 3 can send the same code the utility just verified.
	 */
	private String telephonyCode = "";
	private GetTelephonyVerificationCodeUtils mGetTelephonyVerificationCodeUtils;
	private VerificationCodeButton codeButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgetpassword);
		initTitle();
		init();
	}

	private void initTitle() {
		ImageView iv_title_left = (ImageView) findViewById(R.id.iv_title_left);
		TextView tv_title_text = (TextView) findViewById(R.id.tv_title_text);
		tv_title_text.setText("找回密码");
		iv_title_left.setImageResource(R.drawable.back_img);
		iv_title_left.setOnClickListener(this);
	}

	private void init() {
		ll_forgetpw_step1 = (LinearLayout) findViewById(R.id.ll_forgetpw_step1);
		ll_forgetpw_step2 = (LinearLayout) findViewById(R.id.ll_forgetpw_step2);
		ll_forgetpw_step3 = (LinearLayout) findViewById(R.id.ll_forgetpw_step3);
		et_forgetpw_account = (EditText) findViewById(R.id.et_forgetpw_account);
		tv_forgetpw_phone = (TextView) findViewById(R.id.tv_forgetpw_phone);
		et_forgetpw_code = (EditText) findViewById(R.id.et_forgetpw_code);
		Button bt_get_checkcode = (Button) findViewById(R.id.bt_get_checkcode);
		ProgressBar pb_wait = (ProgressBar) findViewById(R.id.pb_wait);
		et_forgetpw_password = (EditText) findViewById(R.id.et_forgetpw_password);
		et_forgetpw_repassword = (EditText) findViewById(R.id.et_forgetpw_repassword);
		bt_get_checkcode.setOnClickListener(this);
		findViewById(R.id.bt_forgetpw_step1_next).setOnClickListener(this);
		findViewById(R.id.bt_forgetpw_step2_next).setOnClickListener(this);
		findViewById(R.id.bt_forgetpw_step3_commit).setOnClickListener(this);

		mGetTelephonyVerificationCodeUtils = new GetTelephonyVerificationCodeUtils(this);
		codeButton = new VerificationCodeButton(bt_get_checkcode, pb_wait) {
			@Override
			public void afterVerificationCorrect() {
				// 验证码正确，进入第三步
				ll_forgetpw_step2.setVisibility(View.GONE);
				ll_forgetpw_step3.setVisibility(View.VISIBLE);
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
		case R.id.bt_forgetpw_step1_next: {
			String account = et_forgetpw_account.getText().toString().trim();
			// Only emptiness is checked; whether the name or phone exists is decided by the server
			// response.
			if (TextUtils.isEmpty(account)) {
				CommonUtils.showToast(this, "请输入用户名或手机号.", Toast.LENGTH_LONG);
				return;
			}
			try {
				JSONObject jsonParams = new JSONObject();
				jsonParams.put("login", account);
				sendForgetPwd(jsonParams, ACCOUNT_SUCCESS);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
		case R.id.bt_get_checkcode:
			codeButton.sending();
			// Uses the phone parsed from the step 1 response.
			mGetTelephonyVerificationCodeUtils.sendVerificationCode2Telephony(forgetStep2.getPhone(), 1);
			break;
		case R.id.bt_forgetpw_step2_next:
			telephonyCode = et_forgetpw_code.getText().toString().trim();
			if (TextUtils.isEmpty(telephonyCode)) {
				CommonUtils.showToast(this, "请输入验证码.", Toast.LENGTH_LONG);
				return;
			}
			// Verification runs against the same phone, and success moves to step 3 through the
			// code button hook.
			mGetTelephonyVerificationCodeUtils.verificationCode(forgetStep2.getPhone(), telephonyCode);
			break;
		case R.id.bt_forgetpw_step3_commit: {
			String password = et_forgetpw_password.getText().toString().trim();
			// A password shorter than six characters after trimming is rejected, as is a
			// confirmation that does not match it exactly.
			if (password.length() < 6) {
				CommonUtils.showToast(this, "为了账户安全，请输入6位以上密码.", Toast.LENGTH_LONG);
				return;
			}
			if (!password.equals(et_forgetpw_repassword.getText().toString().trim())) {
				CommonUtils.showToast(this, "两次登录密码不一致.", Toast.LENGTH_LONG);
				return;
			}
			try {
				JSONObject jsonParams = new JSONObject();
				// userCode comes from the step 1 response and code from step 2, so both earlier
				// steps must have succeeded.
				jsonParams.put("userCode", forgetStep2.getUserCode());
				jsonParams.put("code", telephonyCode);
				jsonParams.put("password", password);
				sendForgetPwd(jsonParams, RESET_SUCCESS);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
		}
	}

	/**
	 * 向forgetpwd提交：只有账号时查询账号信息，带新密码时重置密码
	 */
	private void sendForgetPwd(final JSONObject jsonParams, final int successWhat) {
		// Offline returns before the dialog, so the button can simply be tapped again once a
		// network is back.
		if (CommonUtils.isNetworkAvailable(this) == 0) {
			CommonUtils.showToast(this, "无网络", Toast.LENGTH_SHORT);
			return;
		}
		CommonUtils.startDialog(this, "请稍后.");
		// The request runs on a worker thread; jsonParams is final so this thread can read it.
		new Thread() {
			public void run() {
				try {
					StringEntity stringEntiry = new StringEntity(jsonParams.toString(), "UTF-8");
					RequestParams params = new RequestParams();
					params.setBodyEntity(stringEntiry);
					CommonUtils.loadData(ForgetPasswordActivity.this, HttpRequest.HttpMethod.POST, ServerUrlUtils.forgetpwd, params, new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> info) {
							JSONObject resultJb = ResponseParser.responseParse2JSONObject(info.result);
							if (resultJb != null) {
								try {
									// Any errorNo other than success shows the server's message.
									// Unlike the other screens, there is no separate expired-token
									// branch.
									if (resultJb.getInt("errorNo") == ServerUrlUtils.ERRNO_SUCCESS) {
										if (successWhat == ACCOUNT_SUCCESS) {
											// Parsed before the message is sent so the
											// ACCOUNT_SUCCESS branch finds forgetStep2 set. The
											// reset response is not parsed.
											forgetStep2 = ResponseParser.responseParse2ForgetStep2(ForgetPasswordActivity.this, resultJb);
										}
										mHandler.sendEmptyMessage(successWhat);
									} else {
										CommonUtils.stopDialog();
										CommonUtils.showToast(ForgetPasswordActivity.this, resultJb.getString("errorMsg"), Toast.LENGTH_LONG);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {
								CommonUtils.stopDialog();
								CommonUtils.showToast(ForgetPasswordActivity.this, "找回密码失败，请稍后再试.", Toast.LENGTH_LONG);
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							CommonUtils.stopDialog();
							CommonUtils.showToast(ForgetPasswordActivity.this, "网络无响应，请稍后再试.", Toast.LENGTH_LONG);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Created on the main thread with the activity, so the step panels change there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Both branches begin by closing the progress dialog, so that is done once here.
			CommonUtils.stopDialog();
			switch (msg.what) {
			case ACCOUNT_SUCCESS:
				// 第二步：向账号绑定的手机发送验证码
				tv_forgetpw_phone.setText("验证手机：" + forgetStep2.getTelPhone());
				ll_forgetpw_step1.setVisibility(View.GONE);
				ll_forgetpw_step2.setVisibility(View.VISIBLE);
				break;
			case RESET_SUCCESS:
				// Step 4 is a separate screen. This one finishes so that back does not return to
				// the recovery form.
				Intent intent = new Intent(ForgetPasswordActivity.this, ForgetPasswordStep4Activity.class);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.tran_left_in, R.anim.tran_left_out);
				break;
			}
		}
	};
}
