/*
 * Shows the pending refund for the current membership, and submits a refund application once an
 * SMS code has been verified. onCreate sets up the title and views, reads the stored phone and
 * token from the "config" preferences, and immediately requests the refund details. The send-code
 * button starts a 60-second countdown and asks the verification helper to send an SMS. The confirm
 * button asks the helper to check the typed code, and its afterVerificationCorrect callback
 * triggers the refund request. Network results are passed to mHandler as messages, which fills in
 * the price and date or finishes the activity with a result.
 */
package com.mivolio.www.android.phone;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivolio.www.android.phone.utils.CommonUtils;
import com.mivolio.www.android.phone.utils.DateTimeUtils;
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

public class QuitDiamondActivity extends BaseActivity implements View.OnClickListener {

	/** 请求成功的code */
	private static final int RESPONSE_SUCCESS = 200;
	/**
	 * Message codes for mHandler: RESPONSE_SUCCESS carries the refund-info JSON in msg.obj, while
	 * SUCCESS_QUIT_DIAMOND carries nothing. The two values must stay distinct because
	 * handleMessage switches on them.
	 */
	private static final int SUCCESS_QUIT_DIAMOND = 201;

	private TextView tv_quit_price; // 待退款价格
	private TextView tv_quit_time; // 申请时间
	private TextView tv_quit_phonenum; // 绑定手机号

	private EditText et_quitdiamond_code; // 验证码输入框
	private Button bt_quitdiamond_getcode;
	private Button bt_quitdiamond_confirm;

	/**
	 * Starts empty so the length and isEmpty checks work even when no phone is stored; an unbound
	 * phone stays empty.
	 */
	private String phoneNum = "";

	/**
	 * The "config" preferences, which are also the source of the token sent with both server
	 * requests.
	 */
	private SharedPreferences sp;
	/**
	 * Created by whichever button is pressed first and reused afterwards; its listener is set
	 * again before each call.
	 */
	private GetTelephonyVerificationCodeUtils mGetTelephonyVerificationCodeUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quit_diamond);
		
		// init must run before loadServerData because the request thread reads the token through
		// sp, which init assigns.
		initTitle();
		init();
		loadServerData();
	}

	private void initTitle() {
		ImageView iv_title_left = (ImageView) findViewById(R.id.iv_title_left);
		TextView tv_title_text = (TextView) findViewById(R.id.tv_title_text);
		tv_title_text.setText("退款");
		iv_title_left.setImageResource(R.drawable.back_img);
		iv_title_left.setOnClickListener(this);
	}

	private void init() {
		sp = CommonUtils.getSP(QuitDiamondActivity.this, "config");
		phoneNum = sp.getString("phone", "");
		tv_quit_price = (TextView) findViewById(R.id.tv_quit_price);
		tv_quit_time = (TextView) findViewById(R.id.tv_quit_time);
		tv_quit_phonenum = (TextView) findViewById(R.id.tv_quit_phonenum);
		// 手机号过短（如未绑定）时不做掩码显示
		if (phoneNum.length() >= 4) {
			// Keeps the first three and last four digits, e.g. 13812345678 becomes 138****5678.
			tv_quit_phonenum.setText(phoneNum.substring(0, 3) + "****" + phoneNum.substring(phoneNum.length() - 4, phoneNum.length()));
		}
		
		et_quitdiamond_code = (EditText) findViewById(R.id.et_quitdiamond_code);
		bt_quitdiamond_getcode = (Button) findViewById(R.id.bt_quitdiamond_getcode);
		bt_quitdiamond_getcode.setOnClickListener(this);
		bt_quitdiamond_confirm = (Button) findViewById(R.id.bt_quitdiamond_confirm);
		bt_quitdiamond_confirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_left:
			QuitDiamondActivity.this.finish();
			overridePendingTransition(R.anim.tran_right_in, R.anim.tran_right_out);
			break;
		case R.id.bt_quitdiamond_getcode:
			if (TextUtils.isEmpty(phoneNum)) {
				CommonUtils.showToast(QuitDiamondActivity.this, "未检测到绑定手机", 1);
			} else {
				// Stays disabled until the countdown finishes or the helper reports failure; the
				// cleared text is replaced on the timer's first tick.
				bt_quitdiamond_getcode.setClickable(false);
				bt_quitdiamond_getcode.setText("");
				// 60000 ms in total with a tick every 1000 ms, so the label counts down the
				// remaining whole seconds.
				MCountDownTimer mCountDownTimer = new MCountDownTimer(60 * 1000, 1000);
				mCountDownTimer.start(); // 开启计时器
				// 发送验证码
				if (mGetTelephonyVerificationCodeUtils == null) {
					mGetTelephonyVerificationCodeUtils = new GetTelephonyVerificationCodeUtils(QuitDiamondActivity.this);
				}
				mGetTelephonyVerificationCodeUtils.setListener(mVerificationListener);// 发送失败时也会回调 fail()
				mGetTelephonyVerificationCodeUtils.sendVerificationCode2Telephony(phoneNum, 1);
			}
			break;
		case R.id.bt_quitdiamond_confirm:
			// Trimmed so a code of only spaces counts as empty and is rejected here without
			// contacting the server.
			String code = et_quitdiamond_code.getText().toString().trim();
			if (TextUtils.isEmpty(code)) {
				CommonUtils.showToast(QuitDiamondActivity.this, "请输入验证码", 1);
			} else {
				if (mGetTelephonyVerificationCodeUtils == null) {
					mGetTelephonyVerificationCodeUtils = new GetTelephonyVerificationCodeUtils(QuitDiamondActivity.this);
				}
				// The refund request is sent only after the server accepts the code.
				mGetTelephonyVerificationCodeUtils.setListener(mVerificationListener);
				mGetTelephonyVerificationCodeUtils.verificationCode(phoneNum, code);
			}
			break;

		default:
			break;
		}
	}

	/** 短信验证码的回调：发送或验证失败时恢复按钮，验证通过后请求退款 */
	private GetTelephonyVerificationCodeUtils.TelephonyVerificationListener mVerificationListener = new GetTelephonyVerificationCodeUtils.TelephonyVerificationListener() {

		// Restores the send button so the user can ask for a new code. afterSixtySecondRepeatSend
		// is empty, so in the normal case the countdown alone re-enables the button.
		@Override
		public void fail() {
			// 短信验证失败
			bt_quitdiamond_getcode.setClickable(true); // 获取验证码按钮可用
			bt_quitdiamond_getcode.setText("获取短信验证码");
		}

		@Override
		public void afterVerificationCorrect() {
			// 短信验证码正确
			// 向服务端请求退款
			confirmQuitDiamond();
		}

		@Override
		public void afterSixtySecondRepeatSend() {
		}
	};

	/**
	 * Sends the refund application as a POST to diamondapply whose JSON body holds only the stored
	 * token. A progress dialog opens first. Each failure path closes it and shows a toast, while
	 * on success mHandler closes it.
	 */
	private void confirmQuitDiamond() {
		if (CommonUtils.isNetworkAvailable(QuitDiamondActivity.this) == 0) {
			CommonUtils.showToast(QuitDiamondActivity.this, "无网络", 0);
		} else {
			CommonUtils.startDialog(QuitDiamondActivity.this, "请稍后.");
			new Thread() {

				@Override
				public void run() {
					JSONObject jsonParams = new JSONObject();
					try {
						// A missing token is sent as an empty string; the server's errorNo and
						// errorMsg then decide what the user sees.
						jsonParams.put("token", sp.getString("token", ""));
						StringEntity stringEntiry = new StringEntity(jsonParams.toString(), "UTF-8");
						RequestParams params = new RequestParams();
						params.setBodyEntity(stringEntiry);
						CommonUtils.loadData(QuitDiamondActivity.this, HttpRequest.HttpMethod.POST, ServerUrlUtils.diamondapply, params,
								new RequestCallBack<String>() {

									public void onSuccess(ResponseInfo<String> info) {
										if (!TextUtils.isEmpty(info.result)) {
											JSONObject resultJb = ResponseParser.responseParse2JSONObject(info.result);
											if (resultJb != null) {
												try {
													int errorNo = resultJb.getInt("errorNo");
													// Any other errorNo shows the server's own errorMsg.
													// A body the parser cannot turn into JSON gets the
													// generic failure toast instead.
													if (errorNo  == ServerUrlUtils.ERRNO_SUCCESS) {
														// 申请退款成功
														QuitDiamondActivity.this
																.mHandler.sendEmptyMessage(SUCCESS_QUIT_DIAMOND);
													} else {
														CommonUtils.stopDialog();
														CommonUtils.showToast(QuitDiamondActivity.this, resultJb.getString("errorMsg"),1);
													}
												} catch (JSONException e) {
													e.printStackTrace();
												}
											} else {
												CommonUtils.stopDialog();
												CommonUtils.showToast(QuitDiamondActivity.this, "申请退会失败，请稍后再试.", 1);
											}
										}
									}

									public void onFailure(HttpException error, String message) {
										CommonUtils.stopDialog();
										CommonUtils.showToast(QuitDiamondActivity.this, "网络无响应，请稍后再试.", 1);
									}
								});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();
		}
	}

	/**
	 * @category 请求会员信息
	 */
	private void loadServerData() {
		// Fetches the refund details (amount and application date) from refundinfo, using the same
		// token-only JSON body. A return of 0 from the network check is treated as offline: the
		// request is skipped and no dialog is opened.
		if (CommonUtils.isNetworkAvailable(QuitDiamondActivity.this) == 0) {
			CommonUtils.showToast(QuitDiamondActivity.this, "无网络", 0);
		} else {
			CommonUtils.startDialog(QuitDiamondActivity.this, "请稍后.");
			new Thread() {

				@Override
				public void run() {
					JSONObject jsonParams = new JSONObject();
					try {
						jsonParams.put("token", sp.getString("token", ""));
						StringEntity stringEntiry = new StringEntity(jsonParams.toString(), "UTF-8");
						RequestParams params = new RequestParams();
						params.setBodyEntity(stringEntiry);
						CommonUtils.loadData(QuitDiamondActivity.this, HttpRequest.HttpMethod.POST, ServerUrlUtils.refundinfo, params,
								new RequestCallBack<String>() {

									public void onSuccess(ResponseInfo<String> info) {
										if (!TextUtils.isEmpty(info.result)) {
											JSONObject resultJb = ResponseParser.responseParse2JSONObject(info.result);
											if (resultJb != null) {
												try {
													int errorNo = resultJb.getInt("errorNo");
													if (errorNo  == ServerUrlUtils.ERRNO_SUCCESS) {
														Message msg = mHandler
																.obtainMessage();
														// The whole parsed response goes to the handler,
														// which reads amount and date directly from it.
														msg.obj = resultJb;
														msg.what = RESPONSE_SUCCESS;
														mHandler.sendMessage(msg);
													} else {
														CommonUtils.stopDialog();
														CommonUtils.showToast(QuitDiamondActivity.this, resultJb.getString("errorMsg"),1);
													}
												} catch (JSONException e) {
													e.printStackTrace();
												}
											} else {
												CommonUtils.stopDialog();
												CommonUtils.showToast(QuitDiamondActivity.this, "会员信息获取失败，请稍后再试.", 1);
											}
										}
									}

									public void onFailure(HttpException error, String message) {
										CommonUtils.stopDialog();
										CommonUtils.showToast(QuitDiamondActivity.this, "网络无响应，请稍后再试.", 1);
									}
								});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();
		}
	}

	/** 用来处理请求回来的消息 */
	private Handler mHandler = new Handler() {
		// Runs the UI updates for both requests. For refund info, the amount is prefixed with ￥,
		// and the date field is read as a long and formatted by DateTimeUtils. For a successful
		// application, the activity finishes with result code 58888 and an Intent naming
		// OpenDiamondActivity with the extra "result" set to true.
		public void handleMessage(android.os.Message msg) {
			JSONObject jsonData;
			switch (msg.what) {
			case RESPONSE_SUCCESS:
				CommonUtils.stopDialog();
				jsonData = (JSONObject) msg.obj;
				try {
					// If amount is missing, neither field is set. If only date is missing, the
					// price is shown and the time keeps its old text. The exception is only
					// printed, and the dialog has already been closed above.
					tv_quit_price.setText("￥" + jsonData.getString("amount"));
					tv_quit_time.setText(DateTimeUtils.getStrTime(jsonData.getLong("date")));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case SUCCESS_QUIT_DIAMOND:
				CommonUtils.stopDialog();
				// 申请退款成功，返回开通钻会员界面
				Intent resultIntent = new Intent(QuitDiamondActivity.this,OpenDiamondActivity.class);
				resultIntent.putExtra("result", true);
				setResult(58888, resultIntent);
				QuitDiamondActivity.this.finish();
				break;
			default:
				break;
			}
		};
	};

	/** 验证码使用的计时器 */
	private class MCountDownTimer extends CountDownTimer {

		public MCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates, e.g. 42700 ms left shows "(42)秒后重新获取".
			bt_quitdiamond_getcode.setText("(" + millisUntilFinished / 1000
					+ ")秒后重新获取");
		}

		@Override
		public void onFinish() {
			// Re-enables the send button and restores its label once the 60 seconds have run out.
			bt_quitdiamond_getcode.setClickable(true); // 获取验证码按钮可用
			bt_quitdiamond_getcode.setText("获取短信验证码");
		}

	}
}
