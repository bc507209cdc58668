/*
 * Verifies the user's phone number by SMS code before a coin withdrawal, then opens the withdrawal
 * screen with the amount this screen was started with. The number field is prefilled from the
 * saved "phone" preference. One text watcher on both fields enables the next-step button only
 * while both are non-empty after trimming. The get-code button checks the number, disables itself
 * behind a spinner and asks GetTelephonyVerificationCodeUtils to send a code. That helper's
 * callbacks start a 60-second countdown on the button, restore the button on failure, or open
 * GetMoneyActivity once the entered code is confirmed.
 */
package com.mivolio.www.android.phone;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivolio.www.android.phone.utils.CommonUtils;
import com.mivolio.www.android.phone.utils.DataVerificationUtils;
import com.mivolio.www.android.phone.utils.GetTelephonyVerificationCodeUtils;

/**
 * <p>
 * 福币提现界面使用的手机号码验证
 * </p>
 */
public class PhoneCheckActivity extends BaseActivity implements View.OnClickListener {
    
    private ImageView iv_title_left;

    private TextView tv_title_right;

    private TextView tv_title_text;
    
    private Button bt_checkphone_nextstep, bt_checkphone_getcode;
    
    private EditText et_checkphone_phone, et_checkphone_code;
    
    private SharedPreferences sp;
    
    /**
     * The number last checked and sent a code; it is set only when the get-code button is tapped.
     */
    private String phoneNumber = "";
    
    /** 要提现的福币数额 **/
    private String money = "";
    
    /**
     * Spinner shown in place of the get-code label while a send is in progress.
     */
    private ProgressBar pb_wait;
    
    private GetTelephonyVerificationCodeUtils mGetTelephonyVerificationCodeUtils;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phonecheck);
        // Forwarded unchanged to GetMoneyActivity after a correct code; it is null when the intent
        // has no "money" extra.
        money = getIntent().getStringExtra("money");
        initTitle();
        init();
    }

    private void initTitle() {
        tv_title_text = (TextView) findViewById(R.id.tv_title_text);
        tv_title_text.setText("提现验证");
        iv_title_left = (ImageView) findViewById(R.id.iv_title_left);
        iv_title_left.setOnClickListener(this);
        tv_title_right = (TextView) findViewById(R.id.tv_title_right);
        tv_title_right.setText("提现记录");
        tv_title_right.setOnClickListener(this);
    }
    
    private void init() {
        sp = CommonUtils.getSP(this, "config");
        et_checkphone_phone = (EditText) findViewById(R.id.et_checkphone_phone);
        // Filled before the watchers are added, so this prefill does not run onTextChanged and the
        // next-step button keeps its layout state until the user edits a field.
        et_checkphone_phone.setText(sp.getString("phone", ""));
        et_checkphone_code = (EditText) findViewById(R.id.et_checkphone_code);
        // One watcher serves both fields and re-reads both on every change, so it does not matter
        // which field changed.
        final EditTextChangeListtener editTextChangeListtener = new EditTextChangeListtener();
        et_checkphone_phone.addTextChangedListener(editTextChangeListtener);
        et_checkphone_code.addTextChangedListener(editTextChangeListtener);
        
        bt_checkphone_getcode = (Button) findViewById(R.id.bt_checkphone_getcode);
        bt_checkphone_getcode.setOnClickListener(this);
        bt_checkphone_nextstep = (Button) findViewById(R.id.bt_checkphone_nextstep);
        bt_checkphone_nextstep.setOnClickListener(this);
        
        pb_wait = (ProgressBar) findViewById(R.id.pb_wait);
        
        mGetTelephonyVerificationCodeUtils = new GetTelephonyVerificationCodeUtils(this);
        mGetTelephonyVerificationCodeUtils.setListener(new GetTelephonyVerificationCodeUtils.TelephonyVerificationListener() {
            
            @Override
            public void afterVerificationCorrect() {
                final Intent intent = new Intent(PhoneCheckActivity.this, GetMoneyActivity.class);
                intent.putExtra("money", money);
                startActivity(intent);
                overridePendingTransition(R.anim.tran_left_in, R.anim.tran_left_out);
            }
            
            @Override
            public void afterSixtySecondRepeatSend() {
                // Counts 60000 ms in 1000 ms steps; each call creates and starts a new timer whose
                // ticks rewrite the button label.
                final MCountDownTimer mCountDownTimer = new MCountDownTimer(60000, 1000);
                mCountDownTimer.start();
                pb_wait.setVisibility(View.GONE);
                bt_checkphone_getcode.setEnabled(false);
                // The label is set to 60 straight away so the full count shows before the first
                // tick arrives.
                bt_checkphone_getcode.setText("(60)秒重新获取");
            }

            @Override
            public void fail() {
                // Undoes the get-code click: the button is enabled again with its normal label and
                // the spinner is hidden, so another send can be tried at once.
                bt_checkphone_getcode.setEnabled(true);
                bt_checkphone_getcode.setText("获取验证码");
                pb_wait.setVisibility(View.GONE);
            }
        });
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                finish();
                overridePendingTransition(R.anim.tran_right_in, R.anim.tran_right_out);
                break;
            case R.id.tv_title_right: {// 提现记录
                final Intent intent = new Intent(this, GetMoneyRecordActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.tran_left_in, R.anim.tran_left_out);
                break;
            }
            case R.id.bt_checkphone_nextstep:
                // Both values are trimmed as in the watcher; success comes back through
                // afterVerificationCorrect rather than as a return value here.
                mGetTelephonyVerificationCodeUtils.verificationCode(et_checkphone_phone.getText().toString().trim(), et_checkphone_code
                        .getText().toString().trim());
                break;
            case R.id.bt_checkphone_getcode:
                phoneNumber = et_checkphone_phone.getText().toString().trim();
                // An invalid number only shows a toast; the button stays enabled and nothing is
                // sent.
                if (DataVerificationUtils.checkRegisterPhone(phoneNumber)) {
                    bt_checkphone_getcode.setEnabled(false);
                    // Emptied so the spinner shows alone; the label comes back from fail, the
                    // countdown or onFinish.
                    bt_checkphone_getcode.setText("");
                    pb_wait.setVisibility(View.VISIBLE);
                    mGetTelephonyVerificationCodeUtils.sendVerificationCode2Telephony(phoneNumber, 1);
                } else {
                    CommonUtils.showToast(this, "请填写有效手机号码.", 1);
                }
                break;
            default:
                break;
        }
    }
    
    private class EditTextChangeListtener implements TextWatcher {
        
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Both fields are read whole on each change instead of using the changed text s.
            final String phone = et_checkphone_phone.getText().toString().trim();
            final String code = et_checkphone_code.getText().toString().trim();
            // Whitespace-only input counts as empty because of the trim, so "  " keeps the button
            // disabled.
            if (!"".equals(phone) && !"".equals(code)) {
                bt_checkphone_nextstep.setBackgroundResource(R.drawable.shape_circular_f5636d);
                bt_checkphone_nextstep.setEnabled(true);
            } else {
                bt_checkphone_nextstep.setBackgroundResource(R.drawable.shape_circular_eeeeee);
                bt_checkphone_nextstep.setEnabled(false);
            }
        }
        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            
        }
        
        @Override
        public void afterTextChanged(Editable s) {
            
        }
    }
    
    /**
     * 内部类描述获取验证码后60秒内 时间变化验证码按钮
     */
    private class MCountDownTimer extends CountDownTimer {
        
        public MCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        
        /**
         * 结束获取
         */
        @Override
        public void onFinish() {
            // After the full 60 s the button is usable again for a fresh request.
            bt_checkphone_getcode.setEnabled(true);
            bt_checkphone_getcode.setText("获取验证码");
        }
        
        /**
         * 正在获取
         */
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division floors the remaining time, so 59400 ms left shows as 59.
            bt_checkphone_getcode.setText("(" + (millisUntilFinished / 1000) + ")秒重新获取");
        }
        
    }
    
}
