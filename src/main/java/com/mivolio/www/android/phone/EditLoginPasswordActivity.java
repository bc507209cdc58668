/*
 * Changes the login password in two server round trips. A code is sent to the bound phone, or to
 * the email when the phone extra is empty, and the entered code is checked before resetpwd is
 * called. The commit button validates the inputs locally and calls verificationCode. Only when the
 * code button's afterVerificationCorrect hook runs does resetPassword post the token, code and new
 * password from a worker thread. telephonyCode and password are captured on commit and read later
 * by that thread; mHandler reports success and closes the screen.
 */
package com.mivolio.www.android.phone;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
 * 修改登录密码：向绑定的手机（没有手机时向邮箱）发送验证码，校验后以resetpwd设置新密码
 */
public class EditLoginPasswordActivity extends BaseActivity implements View.OnClickListener {

	private static final int RESPONSE_SUCCESS = 200;

	private EditText et_editpwd_code;
	private EditText et_editpwd_password;
	private EditText et_editpwd_repassword;

	/** 接收验证码的手机或邮箱 */
	private String target;
	/**
	 * Either TYPE_TELEPHONY or TYPE_EMAIL. It is chosen in onCreate together with target and
	 * passed along whenever a code is requested.
	 */
	private int type;
	/**
	 * Set on commit and reused in the resetpwd body, so the server receives the same code that was
	 * just verified.
	 */
	private String telephonyCode;
	private String password;
	private SharedPreferences sp;
	private GetTelephonyVerificationCodeUtils mGetTelephonyVerificationCodeUtils;
	private VerificationCodeButton codeButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editloginpassword);
		sp = CommonUtils.getSP(this, "config");
		String phone = getIntent().getStringExtra("phone");
		// An empty or missing phone extra falls back to the email extra. If that is missing too,
		// target stays null and the label shows nothing after the prefix.
		if (!TextUtils.isEmpty(phone)) {
			target = phone;
			type = GetTelephonyVerificationCodeUtils.TYPE_TELEPHONY;
		} else {
			target = getIntent().getStringExtra("email");
			type = GetTelephonyVerificationCodeUtils.TYPE_EMAIL;
		}
		initTitle();
		init();
	}

	private void initTitle() {
		ImageView iv_title_left = (ImageView) findViewById(R.id.iv_title_left);
		TextView tv_title_text = (TextView) findViewById(R.id.tv_title_text);
		tv_title_text.setText("修改登录密码");
		iv_title_left.setImageResource(R.drawable.back_img);
		iv_title_left.setOnClickListener(this);
	}

	private void init() {
		TextView tv_editpwd_target = (TextView) findViewById(R.id.tv_editpwd_target);
		tv_editpwd_target.setText("验证码将发送至：" + (target == null ? "" : target));
		et_editpwd_code = (EditText) findViewById(R.id.et_editpwd_code);
		et_editpwd_password = (EditText) findViewById(R.id.et_editpwd_password);
		et_editpwd_repassword = (EditText) findViewById(R.id.et_editpwd_repassword);
		Button bt_get_checkcode = (Button) findViewById(R.id.bt_get_checkcode);
		bt_get_checkcode.setOnClickListener(this);
		ProgressBar pb_wait = (ProgressBar) findViewById(R.id.pb_wait);
		findViewById(R.id.bt_editpwd_commit).setOnClickListener(this);

		mGetTelephonyVerificationCodeUtils = new GetTelephonyVerificationCodeUtils(this);
		// Handed to the utility as its listener below. Its afterVerificationCorrect override is
		// where the flow continues into resetPassword.
		codeButton = new VerificationCodeButton(bt_get_checkcode, pb_wait) {
			@Override
			public void afterVerificationCorrect() {
				resetPassword();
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
			// The code request goes to target with the type chosen in onCreate.
			mGetTelephonyVerificationCodeUtils.sendVerificationCode2Telephony(target, type);
			break;
		case R.id.bt_editpwd_commit:
			telephonyCode = et_editpwd_code.getText().toString().trim();
			password = et_editpwd_password.getText().toString().trim();
			if (TextUtils.isEmpty(telephonyCode)) {
				CommonUtils.showToast(this, "请输入验证码.", Toast.LENGTH_LONG);
				return;
			}
			// Length is measured after trimming: "12345" is rejected and "123456" passes. The
			// confirmation must then match the trimmed password exactly.
			if (password.length() < 6) {
				CommonUtils.showToast(this, "为了账户安全，请输入6位以上密码.", Toast.LENGTH_LONG);
				return;
			}
			if (!password.equals(et_editpwd_repassword.getText().toString().trim())) {
				CommonUtils.showToast(this, "两次登录密码不一致.", Toast.LENGTH_LONG);
				return;
			}
			// 先校验验证码，正确后再提交新密码
			mGetTelephonyVerificationCodeUtils.verificationCode(target, telephonyCode);
			break;
		}
	}

	private void resetPassword() {
		// Offline returns before any dialog is shown, so there is nothing to stop.
		if (CommonUtils.isNetworkAvailable(this) == 0) {
			CommonUtils.showToast(this, "无网络", Toast.LENGTH_SHORT);
			return;
		}
		CommonUtils.startDialog(this, "请稍后.");
		new Thread() {
			public void run() {
				try {
					JSONObject jsonParams = new JSONObject();
					// The body carries the stored token, the verified code and the new password as
					// one UTF-8 JSON string.
					jsonParams.put("token", sp.getString("token", ""));
					jsonParams.put("code", telephonyCode);
					jsonParams.put("password", password);
					StringEntity stringEntiry = new StringEntity(jsonParams.toString(), "UTF-8");
					RequestParams params = new RequestParams();
					params.setBodyEntity(stringEntiry);
					CommonUtils.loadData(EditLoginPasswordActivity.this, HttpRequest.HttpMethod.POST, ServerUrlUtils.resetpwd, params, new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> info) {
							JSONObject resultJb = ResponseParser.responseParse2JSONObject(info.result);
							if (resultJb != null) {
								try {
									int errorNo = resultJb.getInt("errorNo");
									if (errorNo == ServerUrlUtils.ERRNO_SUCCESS) {
										// Only the success path goes through mHandler; the other
										// branches stop the dialog themselves inside the callback.
										mHandler.sendEmptyMessage(RESPONSE_SUCCESS);
									} else if (errorNo == ServerUrlUtils.ERRNO_TOKEN_LOSEEFFICACY) {
										// An expired token clears the local login and asks the
										// user to sign in again, leaving this screen open.
										CommonUtils.stopDialog();
										CommonUtils.logOut(EditLoginPasswordActivity.this);
										CommonUtils.loginDialog(EditLoginPasswordActivity.this);
									} else {
										CommonUtils.stopDialog();
										CommonUtils.showToast(EditLoginPasswordActivity.this, resultJb.getString("errorMsg"), Toast.LENGTH_LONG);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {
								CommonUtils.stopDialog();
								CommonUtils.showToast(EditLoginPasswordActivity.this, "修改密码失败，请稍后再试.", Toast.LENGTH_LONG);
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							CommonUtils.stopDialog();
							CommonUtils.showToast(EditLoginPasswordActivity.this, "网络无响应，请稍后再试.", Toast.LENGTH_LONG);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Field initializers run at construction no matter where they appear, so this handler exists
	 * before resetPassword can be called. It is bound to the main thread that builds the activity.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RESPONSE_SUCCESS:
				CommonUtils.stopDialog();
				CommonUtils.showToast(EditLoginPasswordActivity.this, "密码修改成功", Toast.LENGTH_LONG);
				// The screen closes only after a confirmed reset, using the same slide-out
				// animation as the back button.
				finish();
				overridePendingTransition(R.anim.tran_right_in, R.anim.tran_right_out);
				break;
			}
		}
	};
}
