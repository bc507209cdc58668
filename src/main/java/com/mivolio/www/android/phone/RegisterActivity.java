/*
 * Runs the phone-number registration screen. It requests an SMS verification code, then locks the
 * code button behind a 60-second countdown. It validates the form and posts the registration as
 * JSON from a background thread. The click listener writes the form values into shared fields
 * before the worker thread reads them. A successful server reply is routed through mHandler, which
 * closes the screen; failures only show a toast and leave the form open.
 */
package com.mivolio.www.android.phone;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivolio.www.android.phone.utils.CommonUtils;
import com.mivolio.www.android.phone.utils.DataVerificationUtils;
import com.mivolio.www.android.phone.utils.GetTelephonyVerificationCodeUtils;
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

public class RegisterActivity extends BaseActivity {

    private ProgressBar pb_wait;
    private EditText et_register_phonenumber;
    private EditText et_register_password;
    private EditText et_register_repassword;
    private EditText et_register_code;
    private CheckBox cb_confirmbail_protocol;
    private Button bt_register_commit;
    private Button bt_get_checkcode;
    /**
     * Filled in by the click handler just before validation or sending. registerBpai's worker
     * thread reads them later, so they hold the values from the most recent click.
     */
    private String phoneNumber;
    private String password;
    private String repassword;
    private String telephonyCode;
    /**
     * Used only as the Message.what code passed to mHandler to mark a successful registration, not
     * as an HTTP status.
     */
    private static final int RESPONSE_SUCCESS = 200;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initTitle and init, because both look up views by id and
        // would get null otherwise.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initTitle();
        init();
    }

    private void initTitle() {
        ImageView iv_title_left = (ImageView) findViewById(R.id.iv_title_left);
        TextView tv_title_text = (TextView) findViewById(R.id.tv_title_text);
        tv_title_text.setText("用户注册");
        iv_title_left.setImageResource(R.drawable.back_img);
        // A single listener class serves every clickable view here. It chooses its action by view
        // id, so the back icon and both buttons can share the same behaviour.
        MOnclickListener mOnclickListener = new MOnclickListener();
        iv_title_left.setOnClickListener(mOnclickListener);
    }

    private void init() {
        et_register_phonenumber = (EditText) findViewById(R.id.et_register_phonenumber);
        et_register_password = (EditText) findViewById(R.id.et_register_password);
        et_register_repassword = (EditText) findViewById(R.id.et_register_repassword);
        et_register_code = (EditText) findViewById(R.id.et_register_code);
        bt_get_checkcode = (Button) findViewById(R.id.bt_get_checkcode);
        bt_register_commit = (Button) findViewById(R.id.bt_register_commit);
        pb_wait = (ProgressBar) findViewById(R.id.pb_wait);
        cb_confirmbail_protocol = (CheckBox) findViewById(R.id.cb_confirmbail_protocol);

        // Each button gets its own listener instance. They all behave alike because onClick
        // switches only on v.getId().
        bt_get_checkcode.setOnClickListener(new MOnclickListener());
        bt_register_commit.setOnClickListener(new MOnclickListener());
    }

    private class MOnclickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_title_left:
                    finish();
                    overridePendingTransition(R.anim.tran_right_in, R.anim.tran_right_out);
                    break;
                case R.id.bt_get_checkcode:
                    phoneNumber = et_register_phonenumber.getText().toString().trim();
                    boolean res = DataVerificationUtils.checkRegisterPhone(phoneNumber);
                    if (!res) {
                        CommonUtils.showToast(RegisterActivity.this, "请填写有效手机号码.", 1);
                        return;
                    }
                    // The button is disabled and its text cleared while the request is pending,
                    // with the progress bar shown in its place. This stops repeated sends until a
                    // listener callback restores or replaces the state.
                    bt_get_checkcode.setEnabled(false);
                    bt_get_checkcode.setText("");
                    pb_wait.setVisibility(View.VISIBLE);
                    GetTelephonyVerificationCodeUtils mGetTelephonyVerificationCodeUtils = new GetTelephonyVerificationCodeUtils(RegisterActivity.this);
                    mGetTelephonyVerificationCodeUtils.setListener(new GetTelephonyVerificationCodeUtils.TelephonyVerificationListener() {
                        @Override
                        public void afterVerificationCorrect() {

                        }

                        @Override
                        public void afterSixtySecondRepeatSend() {
                            // The timer runs for 60000 ms and ticks every 1000 ms. The button
                            // stays disabled until MCountDownTimer.onFinish enables it again.
                            MCountDownTimer mCountDownTimer = new MCountDownTimer(60000, 1000);
                            mCountDownTimer.start();

                            pb_wait.setVisibility(View.GONE);
                            bt_get_checkcode.setEnabled(false);
                            bt_get_checkcode.setText("(60)秒后重新获取");

                        }

                        @Override
                        public void fail() {
                            // On failure the button goes straight back to its initial enabled
                            // state, so the user can retry at once without a countdown.
                            bt_get_checkcode.setEnabled(true);
                            bt_get_checkcode.setText("获取验证码");
                            pb_wait.setVisibility(View.GONE);
                        }
                    });
                    mGetTelephonyVerificationCodeUtils.sendVerificationCode2Telephony(phoneNumber, 1);
                    break;
                case R.id.bt_register_commit:
                    // All four inputs are trimmed before they are checked. Spaces around the phone
                    // number therefore do not fail the format check, and spaces around the
                    // password do not count toward its length.
                    phoneNumber = et_register_phonenumber.getText().toString().trim();
                    password = et_register_password.getText().toString().trim();
                    repassword = et_register_repassword.getText().toString().trim();
                    telephonyCode = et_register_code.getText().toString().trim();
                    // The checks run in a fixed order: agreement box, empty phone or password,
                    // phone format, password length, code present, passwords match. Only the first
                    // failure is reported, because each one returns. For example, a 5-character
                    // password with a different confirmation shows only the length message.
                    if (!cb_confirmbail_protocol.isChecked()) {
                        CommonUtils.showToast(RegisterActivity.this, "请同意宝拍网服务条款.", 1);
                        return;
                    }
                    if (TextUtils.isEmpty(phoneNumber) || TextUtils.isEmpty(password)) {
                        CommonUtils.showToast(RegisterActivity.this, "用户名密码不能为空.", 1);
                        return;
                    }
                    boolean u_res = DataVerificationUtils.checkRegisterPhone(phoneNumber);
                    if (!u_res) {
                        CommonUtils.showToast(RegisterActivity.this, "请输入有效的手机号码.", 1);
                        return;
                    }
                    // The length is counted after trimming. "abc12" (5 characters) is rejected and
                    // "abc123" (6) passes.
                    if (password.length() < 6) {
                        CommonUtils.showToast(RegisterActivity.this, "为了账户安全，请输入6位以上密码.", 1);
                        return;
                    }
                    if (TextUtils.isEmpty(telephonyCode)) {
                        CommonUtils.showToast(RegisterActivity.this, "请输入验证码.", 1);
                        return;
                    }
                    if (!password.equals(repassword)) {
                        CommonUtils.showToast(RegisterActivity.this, "两次登录密码不一致.", 1);
                        return;
                    }

                    registerBpai();
                    break;
            }
        }
    }

    private void registerBpai() {
        // 0 means no network connection
        boolean networkAvailable = CommonUtils.isNetworkAvailable(RegisterActivity.this) != 0;
        if (networkAvailable) {
            // The request parameters are built on a new thread, and CommonUtils.loadData is called
            // from there with callbacks that report the outcome.
            new Thread() {
                @Override
                public void run() {
                    JSONObject jsonParams = new JSONObject();
                    try {
                        jsonParams.put("login", phoneNumber);
                        jsonParams.put("password", password);
                        // baiduId is always sent as an empty string and osType as the fixed value
                        // "android". Only login, password and code come from the form.
                        jsonParams.put("baiduId", "");
                        jsonParams.put("osType", "android");
                        jsonParams.put("code", telephonyCode);
                        // The JSON text becomes the raw request body, encoded as UTF-8, instead of
                        // being sent as form fields.
                        StringEntity stringEntiry = new StringEntity(jsonParams.toString(), "UTF-8");
                        RequestParams params = new RequestParams();
                        params.setBodyEntity(stringEntiry);

                        CommonUtils.loadData(RegisterActivity.this, HttpRequest.HttpMethod.POST, ServerUrlUtils.registration, params, new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(ResponseInfo<String> info) {
                                JSONObject resultJb;
                                // An empty response body takes neither branch, so no toast or
                                // message is produced.
                                if (!TextUtils.isEmpty(info.result)) {
                                    resultJb = ResponseParser.responseParse2JSONObject(info.result);
                                    if (resultJb != null) {
                                        try {
                                            int code = resultJb.getInt("errorNo");
                                            // Success is not handled inline. It is posted to
                                            // mHandler, so finish() runs inside handleMessage on
                                            // the handler's looper.
                                            if (code == ServerUrlUtils.ERRNO_SUCCESS)
                                                mHandler.sendEmptyMessage(RESPONSE_SUCCESS);
                                            else {
                                                // When errorNo is anything other than the success
                                                // code, the toast shows the server's own errorMsg
                                                // text.
                                                CommonUtils.stopDialog();
                                                CommonUtils.showToast(RegisterActivity.this, resultJb.getString("errorMsg"), 1);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        // A response that is not empty but cannot be parsed into a
                                        // JSON object gets a generic failure toast.
                                        CommonUtils.stopDialog();
                                        CommonUtils.showToast(RegisterActivity.this, "注册失败，请稍后再试.", 1);
                                    }
                                }
                            }

                            @Override
                            public void onFailure(HttpException exception, String msg) {
                                // Transport-level failures, as opposed to server-reported errors,
                                // end up here with a network-unresponsive toast.
                                CommonUtils.stopDialog();
                                CommonUtils.showToast(RegisterActivity.this, "网络无响应，请稍后再试.", 1);
                            }

                        });
                    } catch (Exception e1) {
                        // Exceptions thrown while building the JSON or the StringEntity are only
                        // printed as a stack trace.
                        e1.printStackTrace();
                    }
                }
            }.start();
        } else {
            CommonUtils.showToast(RegisterActivity.this, "无网络", 0);
        }
    }

    /**
     * The handler is created during field initialization while the activity is being constructed,
     * so it is bound to that thread's looper. This is where the worker thread's success signal
     * gets back to the UI.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RESPONSE_SUCCESS:
                    // On success the shared dialog is stopped, a toast is shown and the activity
                    // closes. Other message codes are ignored.
                    CommonUtils.stopDialog();
                    CommonUtils.showToast(RegisterActivity.this, "注册成功", 1);
                    finish();
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Drives the resend countdown on the verification-code button. It is started only from
     * afterSixtySecondRepeatSend, and a new instance is created for each successful send.
     */
    private class MCountDownTimer extends CountDownTimer {

        public MCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // When the countdown ends, the button's enabled state and label are restored to match
            // the fail() path.
            bt_get_checkcode.setEnabled(true);
            bt_get_checkcode.setText("获取验证码");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates the remaining milliseconds to whole seconds. For example,
            // 45999 ms left gives 45999 / 1000 = 45, so the label shows (45).
            bt_get_checkcode.setText("(" + millisUntilFinished / 1000 + ")秒后重新获取");
        }

    }
}
