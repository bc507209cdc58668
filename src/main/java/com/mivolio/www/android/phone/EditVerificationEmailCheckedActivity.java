/*
 * Binds a new email address. The user requests a code for the entered address, then commit posts
 * the token, email and code to bindemail from a worker thread. Unlike the phone screens, the code
 * is not verified separately beforehand, so the code button's afterVerificationCorrect does
 * nothing here. On success, mHandler returns result 10810 with newEmail, which is the code the
 * email-change first step forwards to its own caller. The bindEmail extra changes only the title.
 */
package com.mivolio.www.android.phone;

import android.content.Intent;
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
 * 绑定（bindEmail为true）或更换邮箱：新邮箱收到验证码后以bindemail提交，成功后返回结果10810（newEmail）
 */
public class EditVerificationEmailCheckedActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Local message code for mHandler; it is not the HTTP status.
	 */
	private static final int RESPONSE_SUCCESS = 200;

	/**
	 * Supplies the address for both the code request and the final submission. It is read again on
	 * commit, so its content at that moment is what gets bound.
	 */
	private EditText et_checked_target;
	private EditText et_checked_code;
	/**
	 * Captured on commit and then read by the worker thread and by mHandler when building the
	 * result.
	 */
	private String newEmail;
	private String code;
	private SharedPreferences sp;
	private GetTelephonyVerificationCodeUtils mGetTelephonyVerificationCodeUtils;
	private VerificationCodeButton codeButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editverification_checked);
		sp = CommonUtils.getSP(this, "config");
		// A missing extra defaults to false, which shows the change-email title.
		initTitle(getIntent().getBooleanExtra("bindEmail", false));
		init();
	}

	private void initTitle(boolean bindEmail) {
		ImageView iv_title_left = (ImageView) findViewById(R.id.iv_title_left);
		TextView tv_title_text = (TextView) findViewById(R.id.tv_title_text);
		tv_title_text.setText(bindEmail ? "绑定邮箱" : "更换邮箱");
		iv_title_left.setImageResource(R.drawable.back_img);
		iv_title_left.setOnClickListener(this);
	}

	private void init() {
		et_checked_target = (EditText) findViewById(R.id.et_checked_target);
		et_checked_target.setHint("请输入邮箱");
		et_checked_code = (EditText) findViewById(R.id.et_checked_code);
		Button bt_get_checkcode = (Button) findViewById(R.id.bt_get_checkcode);
		bt_get_checkcode.setOnClickListener(this);
		ProgressBar pb_wait = (ProgressBar) findViewById(R.id.pb_wait);
		findViewById(R.id.bt_checked_commit).setOnClickListener(this);

		mGetTelephonyVerificationCodeUtils = new GetTelephonyVerificationCodeUtils(this);
		// This listener hook is left empty because this screen never calls verificationCode;
		// binding continues from the commit button instead.
		codeButton = new VerificationCodeButton(bt_get_checkcode, pb_wait) {
			@Override
			public void afterVerificationCorrect() {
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
			String email = et_checked_target.getText().toString().trim();
			// Only emptiness is checked here; the address format is not validated on the device.
			if (TextUtils.isEmpty(email)) {
				CommonUtils.showToast(this, "请输入邮箱.", Toast.LENGTH_LONG);
				return;
			}
			codeButton.sending();
			mGetTelephonyVerificationCodeUtils.sendVerificationCode2Telephony(email, GetTelephonyVerificationCodeUtils.TYPE_EMAIL);
			break;
		}
		case R.id.bt_checked_commit:
			newEmail = et_checked_target.getText().toString().trim();
			code = et_checked_code.getText().toString().trim();
			// The email is checked before the code, so when both are empty the user sees the email
			// prompt first.
			if (TextUtils.isEmpty(newEmail)) {
				CommonUtils.showToast(this, "请输入邮箱.", Toast.LENGTH_LONG);
				return;
			}
			if (TextUtils.isEmpty(code)) {
				CommonUtils.showToast(this, "请输入验证码.", Toast.LENGTH_LONG);
				return;
			}
			bindEmail();
			break;
		}
	}

	private void bindEmail() {
		// Offline returns before the progress dialog starts.
		if (CommonUtils.isNetworkAvailable(this) == 0) {
			CommonUtils.showToast(this, "无网络", Toast.LENGTH_SHORT);
			return;
		}
		CommonUtils.startDialog(this, "请稍后.");
		new Thread() {
			public void run() {
				try {
					JSONObject jsonParams = new JSONObject();
					jsonParams.put("token", sp.getString("token", ""));
					// newEmail and code were assigned on the UI thread just before this thread
					// started, so the body matches what commit validated.
					jsonParams.put("email", newEmail);
					jsonParams.put("code", code);
					StringEntity stringEntiry = new StringEntity(jsonParams.toString(), "UTF-8");
					RequestParams params = new RequestParams();
					params.setBodyEntity(stringEntiry);
					CommonUtils.loadData(EditVerificationEmailCheckedActivity.this, HttpRequest.HttpMethod.POST, ServerUrlUtils.bindemail, params, new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> info) {
							JSONObject resultJb = ResponseParser.responseParse2JSONObject(info.result);
							if (resultJb != null) {
								try {
									int errorNo = resultJb.getInt("errorNo");
									if (errorNo == ServerUrlUtils.ERRNO_SUCCESS) {
										mHandler.sendEmptyMessage(RESPONSE_SUCCESS);
									} else if (errorNo == ServerUrlUtils.ERRNO_TOKEN_LOSEEFFICACY) {
										// An expired token logs the user out and opens the login
										// dialog; the screen itself stays open.
										CommonUtils.stopDialog();
										CommonUtils.logOut(EditVerificationEmailCheckedActivity.this);
										CommonUtils.loginDialog(EditVerificationEmailCheckedActivity.this);
									} else {
										CommonUtils.stopDialog();
										CommonUtils.showToast(EditVerificationEmailCheckedActivity.this, resultJb.getString("errorMsg"), Toast.LENGTH_LONG);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {
								// A body that does not parse to JSON gets a generic bind-failure
								// message.
								CommonUtils.stopDialog();
								CommonUtils.showToast(EditVerificationEmailCheckedActivity.this, "邮箱绑定失败，请稍后再试.", Toast.LENGTH_LONG);
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							CommonUtils.stopDialog();
							CommonUtils.showToast(EditVerificationEmailCheckedActivity.this, "网络无响应，请稍后再试.", Toast.LENGTH_LONG);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Built on the main thread during construction, so the result and finish steps run there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RESPONSE_SUCCESS:
				CommonUtils.stopDialog();
				CommonUtils.showToast(EditVerificationEmailCheckedActivity.this, "邮箱绑定成功", Toast.LENGTH_LONG);
				Intent data = new Intent();
				data.putExtra("newEmail", newEmail);
				// EditVerificationEmailActivity compares this 10810 against its doneCode before
				// passing the same data back up.
				setResult(10810, data);
				finish();
				overridePendingTransition(R.anim.tran_right_in, R.anim.tran_right_out);
				break;
			}
		}
	};
}
