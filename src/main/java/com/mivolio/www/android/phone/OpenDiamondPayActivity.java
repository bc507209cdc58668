/*
 * Runs the checkout for the diamond membership: on creation it asks the server for an order code
 * and amount, lets the user pick one of four payment methods, and starts the chosen one. Network
 * results from background threads are posted to mHandler, which writes the shared code and amount
 * fields and drives the result on the UI thread. Alipay, WeChat and UnionPay report success
 * through callbacks or broadcasts, and each success is confirmed by asking the server for the
 * order status before the activity returns a result and finishes. The wallet path opens a dialog
 * that verifies an SMS code before charging the wallet on the server.
 */
package com.mivolio.www.android.phone;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolio.www.android.phone.broadcastreceiver.UnionPayBroadcastReceiver;
import com.mivolio.www.android.phone.broadcastreceiver.WxBroadcastReceiver;
import com.mivolio.www.android.phone.inteface.PayedResultCheckListener;
import com.mivolio.www.android.phone.unionpayutils.UnionPayBaseActivity;
import com.mivolio.www.android.phone.utils.AlipayUtils;
import com.mivolio.www.android.phone.utils.CommonUtils;
import com.mivolio.www.android.phone.utils.GetTelephonyVerificationCodeUtils;
import com.mivolio.www.android.phone.utils.MD5Utils;
import com.mivolio.www.android.phone.utils.PayStatusListener;
import com.mivolio.www.android.phone.utils.ResponseParser;
import com.mivolio.www.android.phone.utils.ServerUrlUtils;
import com.mivolio.www.android.phone.wxutils.WxPayUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class OpenDiamondPayActivity extends BaseActivity implements
		OnClickListener, PayedResultCheckListener {

	/**
	 * Message codes handled by mHandler: the wallet charge succeeded, the order details arrived,
	 * and the payment-status lookup returned.
	 */
	private static final int WALLET_PAY_SUCCESS = 203;
	private static final int SEND_OPENDIAMOND_SUCCESS = 200;
	private static final int SEARCH_CHECK_PAYED = 201;

	/**
	 * Values for payType, which execJumpPayActivity switches on; ALIPAY is the selection until the
	 * user taps another row.
	 */
	private static final int ALIPAY = 1;
	private static final int WXPAY = 2;
	private static final int UNIONPAY = 3;
	private static final int WALLECT = 4;
	private int payType = ALIPAY;

	private SharedPreferences sp;

	// alipay
	private ImageView iv_alipaycheck;
	/**
	 * Order code and amount start empty and are filled only when the diamond request succeeds; if
	 * the user confirms before then, the empty strings are what every payment path receives.
	 */
	private String code = "";
	private String amount = "";
	/**
	 * Order description handed to the Alipay, WeChat and UnionPay flows.
	 */
	private String title = "开通钻石会员";

	// wx
	private WxBroadcastReceiver receiver;
	/**
	 * The receivers are kept in fields so each new attempt can unregister the previous one and
	 * onDestroy can unregister the last one.
	 */
	private ImageView iv_wxpaycheck;

	// unionpay
	private UnionPayBroadcastReceiver unionReceiver;
	private ImageView iv_unionpaycheck;

	// wallet
	private Dialog dialog;
	private Button bt_walletpay_opretor;
	private RelativeLayout rl_walletpay_close;
	private EditText et_walletpay_phonenum;
	private EditText et_walletpay_checkcode;
	private TextView tv_walletpay_getcode;
	/**
	 * Created lazily on the first click inside any wallet dialog and reused by later dialogs, so
	 * its listener keeps calling walletPay2Server for this activity.
	 */
	private GetTelephonyVerificationCodeUtils mGetTelephonyVerificationCodeUtils;
	private ImageView iv_walletcheck;

	private RelativeLayout rl_opendiamond_alipay;
	private RelativeLayout rl_opendiamond_wxpay;
	private RelativeLayout rl_opendiamond_unionpay;
	private RelativeLayout rl_opendiamond_wallet;
	private CheckBox cb_opendiamond_protocol;
	private TextView tv_opendiamond_bailnotice;

	private Button bt_opendiamond_confirm;
	private TextView tv_opendiamond_price;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_opendiamond_pay);
		initTitle();
		init();
		// The order is requested once, at creation; code and amount stay empty until it answers.
		sendOpenDiamondPay();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only receivers that were registered are unregistered; after an attempt the field always
		// holds the registered instance, because the old one is unregistered before reassignment.
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		if (unionReceiver != null) {
			unregisterReceiver(unionReceiver);
		}
	}

	/**
	 * 初始化标题
	 */
	private void initTitle() {
		ImageView iv_title_left = (ImageView) findViewById(R.id.iv_title_left);
		TextView tv_title_text = (TextView) findViewById(R.id.tv_title_text);
		ImageView iv_title_right = (ImageView) findViewById(R.id.iv_title_right);
		tv_title_text.setText("开通钻石会员");
		iv_title_left.setImageResource(R.drawable.back_img);
		iv_title_right.setImageResource(R.drawable.silent_title_right);
		iv_title_left.setOnClickListener(this);
	}

	/**
	 * 初始化其他控件
	 */
	private void init() {
		sp = CommonUtils.getSP(this, "config");
		cb_opendiamond_protocol = (CheckBox) findViewById(R.id.cb_opendiamond_protocol);
		tv_opendiamond_bailnotice = (TextView) findViewById(R.id.tv_opendiamond_bailnotice);
		rl_opendiamond_alipay = (RelativeLayout) findViewById(R.id.rl_opendiamond_alipay);
		rl_opendiamond_wxpay = (RelativeLayout) findViewById(R.id.rl_opendiamond_wxpay);
		rl_opendiamond_unionpay = (RelativeLayout) findViewById(R.id.rl_opendiamond_unionpay);
		rl_opendiamond_wallet = (RelativeLayout) findViewById(R.id.rl_opendiamond_wallet);

		iv_alipaycheck = (ImageView) findViewById(R.id.iv_alipaycheck);
		iv_wxpaycheck = (ImageView) findViewById(R.id.iv_wxpaycheck);
		iv_unionpaycheck = (ImageView) findViewById(R.id.iv_unionpaycheck);
		iv_walletcheck = (ImageView) findViewById(R.id.iv_walletcheck);

		bt_opendiamond_confirm = (Button) findViewById(R.id.bt_opendiamond_confirm);
		tv_opendiamond_price = (TextView) findViewById(R.id.tv_opendiamond_price);

		bt_opendiamond_confirm.setOnClickListener(this);
		rl_opendiamond_alipay.setOnClickListener(this);
		rl_opendiamond_wxpay.setOnClickListener(this);
		rl_opendiamond_unionpay.setOnClickListener(this);
		rl_opendiamond_wallet.setOnClickListener(this);
		tv_opendiamond_bailnotice.setOnClickListener(this);
		
		// Registers this activity as the PayedResultCheckListener, so checkPayed can re-run the
		// server status check.
		setPayedResultListner(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_left:
			this.finish();
			overridePendingTransition(R.anim.tran_right_in,
					R.anim.tran_right_out);
			break;
		case R.id.bt_opendiamond_confirm:
			// The agreement checkbox gates every payment method; nothing starts while it is
			// unchecked.
			if (!cb_opendiamond_protocol.isChecked()) {
				CommonUtils.showToast(this, "请同意宝拍网竞拍协议", 1);
				return;
			}

			this.execJumpPayActivity();
			break;

		case R.id.rl_opendiamond_alipay:
			// All four check images are cleared before the chosen one is marked, so only one
			// method appears selected and it matches payType.
			initPayTypeImg();
			payType = ALIPAY;
			iv_alipaycheck.setBackgroundResource(R.drawable.my_check_yes_red);
			break;

		case R.id.rl_opendiamond_wxpay:
			initPayTypeImg();
			payType = WXPAY;
			iv_wxpaycheck.setBackgroundResource(R.drawable.my_check_yes_red);
			break;

		case R.id.rl_opendiamond_unionpay:
			initPayTypeImg();
			payType = UNIONPAY;
			iv_unionpaycheck
					.setBackgroundResource(R.drawable.my_check_yes_red);
			break;

		case R.id.rl_opendiamond_wallet:
			initPayTypeImg();
			payType = WALLECT;
			iv_walletcheck.setBackgroundResource(R.drawable.my_check_yes_red);
			break;

		case R.id.tv_opendiamond_bailnotice:
			Intent intent = new Intent(this, OnLineHelpInfoAnswerActivity.class);
			intent.putExtra("question", "拍卖须知");
			intent.putExtra("goodsdetail", true);
			startActivity(intent);
			overridePendingTransition(R.anim.tran_left_in, R.anim.tran_left_out);
			break;

		default:
			break;
		}
	}

	/**
	 * Starts the payment for the current payType. Success from an external payer never finishes
	 * the activity directly; it goes through sendServerCheckPayed, so the server's status decides
	 * the outcome.
	 */
	private void execJumpPayActivity() {
		switch (payType) {
		case ALIPAY:// 支付宝支付
			// The amount gets a ".00" suffix here only, e.g. "98" becomes "98.00"; WeChat and
			// UnionPay receive the raw string.
			AlipayUtils mAlipayUtils = new AlipayUtils(OpenDiamondPayActivity.this, code,
					title, amount + ".00", new PayStatusListener() {

						@Override
						public void paySuccessed() {
							sendServerCheckPayed();
						}

						@Override
						public void payWaitConfirm() {
							// Pending and failed results both go to showPayedDialog instead of the
							// server check.
							showPayedDialog();
						}

						@Override
						public void payFailed() {
							showPayedDialog();
						}
					});

			mAlipayUtils.pay();
			break;
		case WXPAY:// 微信支付
			// Without this, repeated confirms would stack receivers and one broadcast would
			// trigger several server checks.
			if (receiver != null) unregisterReceiver(receiver);// 注销上次付款时注册的接收者
			receiver = new WxBroadcastReceiver(
					new WxBroadcastReceiver.WxPayedListener() {

						@Override
						public void wxpayedSuccess() {
							sendServerCheckPayed();
						}

						@Override
						public void wxpayedFail() {
							showPayedDialog();
						}
					});
			IntentFilter filter = new IntentFilter();
			// The action string must match the one the WeChat result broadcaster sends, or the
			// callbacks never fire.
			filter.addAction("com.mivolio.wxpayed.send");
			registerReceiver(receiver, filter);

			WxPayUtils mWxPayUtils = new WxPayUtils(OpenDiamondPayActivity.this, code,
					title, amount + "");
			mWxPayUtils.execWxPay();
			break;
		case UNIONPAY:// 银联支付
			if (unionReceiver != null) unregisterReceiver(unionReceiver);// 注销上次付款时注册的接收者
			unionReceiver = new UnionPayBroadcastReceiver(
					new UnionPayBroadcastReceiver.UnionPayedListener() {
						@Override
						public void unionpayedSuccess() {
							sendServerCheckPayed();
						}

						@Override
						public void unionpayedFail() {
							showPayedDialog();
						}

						@Override
						public void unionpayedCancel() {
							showPayedDialog();
						}
					});

			IntentFilter unionFilter = new IntentFilter();
			unionFilter.addAction("com.mivolio.unionpayed.send");
			// Registered before the payment screen starts, so the result broadcast cannot arrive
			// with no receiver in place.
			registerReceiver(unionReceiver, unionFilter);

			// UnionPay runs in its own activity driven by these extras; its outcome comes back
			// only through the broadcast registered above.
			Intent unionPayIntent = new Intent(OpenDiamondPayActivity.this, UnionPayBaseActivity.class);
			unionPayIntent.putExtra("orderSn", code);
			unionPayIntent.putExtra("amount", amount);
			unionPayIntent.putExtra("orderDesc", title);
			unionPayIntent.putExtra("reqReserved", "");
			startActivity(unionPayIntent);
			break;
		case WALLECT:// 钱包支付
			// The bound phone saved in preferences chooses the dialog mode: empty means no bound
			// phone, so the user is sent to bind one.
			final String phoneNum = sp.getString("phone", "");

			// A new dialog is built on each confirm and replaces the field, so the close and
			// navigate clicks dismiss the latest dialog.
			dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.show();
			Window window = dialog.getWindow();
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			// The content is set on the window after show(), and every child view is looked up
			// through that window.
			window.setContentView(R.layout.dialog_wallet_pay);

			bt_walletpay_opretor = (Button) window
					.findViewById(R.id.bt_walletpay_opretor);
			rl_walletpay_close = (RelativeLayout) window
					.findViewById(R.id.rl_walletpay_close);
			LinearLayout ll_walletpay_input = (LinearLayout) window
					.findViewById(R.id.ll_walletpay_input);
			LinearLayout ll_walletpay_nocheckphone = (LinearLayout) window
					.findViewById(R.id.ll_walletpay_nocheckphone);

			DialogOnClickListener dialogOnClickListener = new DialogOnClickListener();
			bt_walletpay_opretor.setOnClickListener(dialogOnClickListener);
			rl_walletpay_close.setOnClickListener(dialogOnClickListener);



			// The button text also serves as the mode flag; DialogOnClickListener compares it with
			// "立即前往", so the two strings must change together.
			if (TextUtils.isEmpty(phoneNum)) {
				bt_walletpay_opretor.setText("立即前往");
				ll_walletpay_input.setVisibility(View.GONE);
				ll_walletpay_nocheckphone.setVisibility(View.VISIBLE);

			} else {
				bt_walletpay_opretor.setText("确认支付");
				ll_walletpay_nocheckphone.setVisibility(View.GONE);
				ll_walletpay_input.setVisibility(View.VISIBLE);

				// These fields are assigned only in bound-phone mode; the listener reads them only
				// for the get-code and confirm-pay clicks, which only this mode offers.
				et_walletpay_phonenum = (EditText) window
						.findViewById(R.id.et_walletpay_phonenum);
				et_walletpay_phonenum.setText(phoneNum);
				et_walletpay_checkcode = (EditText) window
						.findViewById(R.id.et_walletpay_checkcode);
				tv_walletpay_getcode = (TextView) window
						.findViewById(R.id.tv_walletpay_getcode);
				tv_walletpay_getcode.setOnClickListener(dialogOnClickListener);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Resets every method row to unchecked; callers then mark the one selected.
	 */
	private void initPayTypeImg() {
		iv_alipaycheck.setBackgroundResource(R.drawable.my_check_no);
		iv_wxpaycheck.setBackgroundResource(R.drawable.my_check_no);
		iv_unionpaycheck.setBackgroundResource(R.drawable.my_check_no);
		iv_walletcheck.setBackgroundResource(R.drawable.my_check_no);
	}

	/**
	 * Handles the wallet dialog clicks: close, request an SMS code, and either go bind a phone or
	 * submit the code for verification.
	 */
	private class DialogOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {

			// Built on the first click of any kind. Its fail callback re-enables the get-code
			// text, and a correct code triggers walletPay2Server, which is the only way the wallet
			// charge starts.
			if (null == mGetTelephonyVerificationCodeUtils) {
				mGetTelephonyVerificationCodeUtils = new GetTelephonyVerificationCodeUtils(
						OpenDiamondPayActivity.this);
				mGetTelephonyVerificationCodeUtils
						.setListener(new GetTelephonyVerificationCodeUtils.TelephonyVerificationListener() {

							@Override
							public void fail() {
								tv_walletpay_getcode.setClickable(true);
								tv_walletpay_getcode.setText("获取验证码");
							}

							@Override
							public void afterVerificationCorrect() {
								walletPay2Server();
							}

							@Override
							public void afterSixtySecondRepeatSend() {
							}
						});
			}

			switch (v.getId()) {
			case R.id.rl_walletpay_close:
				dialog.dismiss();
				break;

			case R.id.tv_walletpay_getcode:
				String phoneNum = et_walletpay_phonenum.getText().toString()
						.trim();
				if (TextUtils.isEmpty(phoneNum)) {
					CommonUtils.showToast(OpenDiamondPayActivity.this, "请输入手机号码", 1);
					return;
				}
				// The label is disabled and blanked before sending so it cannot be tapped again
				// while the 60-second countdown runs.
				tv_walletpay_getcode.setClickable(false);
				tv_walletpay_getcode.setText("");
				// 60000 ms in 1000 ms steps: one tick about every second, then onFinish re-enables
				// the label.
				MCountDownTimer mContDownTimer = new MCountDownTimer(60000,
						1000);
				mContDownTimer.start();
				mGetTelephonyVerificationCodeUtils.sendVerificationCode2Telephony(
						phoneNum, 1);
				break;

			case R.id.bt_walletpay_opretor:
				String opretorText = bt_walletpay_opretor.getText().toString();
				// Unbound mode opens the phone binding screen and closes the dialog; otherwise the
				// typed phone and code are checked as non-empty and sent for verification.
				if ("立即前往".equals(opretorText)) {
					Intent intent = new Intent(OpenDiamondPayActivity.this,
							EditVerificationPhoneCheckedActivity.class);
					intent.putExtra("bindPhone", true);
					startActivity(intent);
					dialog.dismiss();
					overridePendingTransition(R.anim.tran_left_in,
							R.anim.tran_left_out);
				} else {

					String phoneNum2 = et_walletpay_phonenum.getText()
							.toString().trim();
					if (TextUtils.isEmpty(phoneNum2)) {
						CommonUtils.showToast(OpenDiamondPayActivity.this,
								"请输入手机号码", 1);
						return;
					}
					String checkCode = et_walletpay_checkcode.getText()
							.toString().trim();
					if (TextUtils.isEmpty(checkCode)) {
						CommonUtils.showToast(OpenDiamondPayActivity.this,
								"请输入验证码", 1);
						return;
					}
					// Verification goes through the helper; the charge only follows its
					// afterVerificationCorrect callback.
					mGetTelephonyVerificationCodeUtils.verificationCode(
							phoneNum2, checkCode);
				}
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Drives the get-code label during the wait between SMS requests.
	 */
	private class MCountDownTimer extends CountDownTimer {
		/**
		 * @param millisInFuture
		 *            The number of millis in the future from the call to
		 *            {@link #start()} until the countdown is done and
		 *            {@link #onFinish()} is called.
		 * @param countDownInterval
		 *            The interval along the way to receive {@link #onTick(long)}
		 *            callbacks.
		 */
		public MCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division drops the fraction, e.g. 42700 ms left shows "(42)秒后重新获取".
			tv_walletpay_getcode.setText("(" + millisUntilFinished / 1000
					+ ")秒后重新获取");
		}

		@Override
		public void onFinish() {
			// Restores the label the same way the verifier's fail callback does.
			tv_walletpay_getcode.setClickable(true);
			tv_walletpay_getcode.setText("获取验证码");
		}
	}

	/**
	 * Charges the wallet once the SMS code is verified, with a progress dialog shown first. A
	 * success response posts WALLET_PAY_SUCCESS, so the handler closes the dialog and finishes; an
	 * expired token logs the user out and prompts login; any other error shows the server's
	 * errorMsg.
	 */
	private void walletPay2Server() {
		int isNetworkAvailable = CommonUtils.isNetworkAvailable(this);
		// A return of 0 is treated as offline: only a toast appears and no request is made.
		if (isNetworkAvailable == 0) {
			CommonUtils.showToast(this, "无网络", Toast.LENGTH_SHORT);
		} else {
			CommonUtils.startDialog(this, "请稍后.");
			new Thread() {
				public void run() {
					JSONObject jsonParams = new JSONObject();
					try {
						jsonParams.put("token", sp.getString("token", ""));
						jsonParams.put("amount", amount);
						jsonParams.put("trade_no", code);
						// The key is the MD5 of the order code and amount joined by an underscore,
						// e.g. code "A1" and amount "98" give the MD5 of "A1_98".
						jsonParams.put("cost_type", 4);
						jsonParams
								.put("key", MD5Utils.getMD5Str(code + "_"
										+ amount));

						StringEntity stringEntiry = new StringEntity(
								jsonParams.toString(), "UTF-8");
						RequestParams params = new RequestParams();
						params.setBodyEntity(stringEntiry);

						CommonUtils.loadData(OpenDiamondPayActivity.this, HttpRequest.HttpMethod.POST,
								ServerUrlUtils.walletpay, params,
								new RequestCallBack<String>() {

									@Override
									public void onSuccess(
											ResponseInfo<String> arg0) {
										// Empty bodies, unparseable responses and JSON errors are
										// dropped without a message, so the progress dialog is not
										// closed on those paths.
										if (!TextUtils.isEmpty(arg0.result)) {
											JSONObject resultJb = ResponseParser
													.responseParse2JSONObject(arg0.result);
											if (null != resultJb) {
												try {
													if (resultJb
															.getInt("errorNo") == ServerUrlUtils.ERRNO_SUCCESS) {
														mHandler.sendEmptyMessage(WALLET_PAY_SUCCESS);
													} else if (resultJb
															.getInt("errorNo") == ServerUrlUtils.ERRNO_TOKEN_LOSEEFFICACY) {
														CommonUtils.stopDialog();
														CommonUtils.logOut(OpenDiamondPayActivity.this);
														CommonUtils.loginDialog(OpenDiamondPayActivity.this);
													} else {
														CommonUtils.stopDialog();
														CommonUtils
																.showToast(OpenDiamondPayActivity.this,
																		resultJb.getString("errorMsg"),
																		Toast.LENGTH_LONG);
													}
												} catch (JSONException e) {
													e.printStackTrace();
												}
											}
										}
									}

									@Override
									public void onFailure(HttpException arg0,
											String arg1) {
										CommonUtils.stopDialog();
										CommonUtils.showToast(OpenDiamondPayActivity.this,
												"网络无响应，请稍后再试.",
												Toast.LENGTH_LONG);
									}
								});
					} catch (Exception e) {
						e.printStackTrace();
					}
				};
			}.start();
		}
	}

	/**
	 * 客户端向服务器发送是否已支付的验证
	 */
	private void sendServerCheckPayed() {
		int isNetworkAvailable = CommonUtils.isNetworkAvailable(this);
		if (isNetworkAvailable == 0) {
			CommonUtils.showToast(this, "无网络", Toast.LENGTH_SHORT);
		} else {
			new Thread() {
				public void run() {
					JSONObject jsonParams = new JSONObject();
					try {
						// Only the order code is sent, so a check made before the order arrives
						// sends an empty code.
						jsonParams.put("orderSn", code);
						StringEntity stringEntiry = new StringEntity(
								jsonParams.toString(), "UTF-8");
						RequestParams params = new RequestParams();
						params.setBodyEntity(stringEntiry);

						CommonUtils.loadData(OpenDiamondPayActivity.this, HttpRequest.HttpMethod.POST,
								ServerUrlUtils.checkorder, params,
								new RequestCallBack<String>() {

									@Override
									public void onSuccess(
											ResponseInfo<String> arg0) {
										if (!TextUtils.isEmpty(arg0.result)) {
											JSONObject resultJb = ResponseParser
													.responseParse2JSONObject(arg0.result);
											if (null != resultJb) {
												try {
													if (resultJb
															.getInt("errorNo") == ServerUrlUtils.ERRNO_SUCCESS) {
														Message msg = mHandler
																.obtainMessage();
														// The status is boxed into msg.obj, and the handler
														// unboxes it with an Integer cast.
														msg.obj = resultJb
																.getInt("status");
														msg.what = SEARCH_CHECK_PAYED;
														mHandler.sendMessage(msg);
													} else if (resultJb
															.getInt("errorNo") == ServerUrlUtils.ERRNO_TOKEN_LOSEEFFICACY) {
														CommonUtils.stopDialog();
														CommonUtils.logOut(OpenDiamondPayActivity.this);
														CommonUtils.loginDialog(
																OpenDiamondPayActivity.this);
													} else {
														CommonUtils.stopDialog();
														CommonUtils
																.showToast(OpenDiamondPayActivity.this,
																		resultJb.getString("errorMsg"),
																		Toast.LENGTH_LONG);
													}
												} catch (JSONException e) {
													e.printStackTrace();
												}
											}
										}
									}

									@Override
									public void onFailure(HttpException arg0,
											String arg1) {
										CommonUtils.stopDialog();
										CommonUtils.showToast(OpenDiamondPayActivity.this,
												"网络无响应，请稍后再试.",
												Toast.LENGTH_LONG);
									}
								});
					} catch (Exception e) {
						e.printStackTrace();
					}
				};
			}.start();
		}
	}

	/**
	 * Requests the order for the current token; the code and amount come back through
	 * SEND_OPENDIAMOND_SUCCESS. A failure leaves both empty, and the screen makes no retry.
	 */
	private void sendOpenDiamondPay() {
		int isNetworkAvailable = CommonUtils.isNetworkAvailable(this);
		if (isNetworkAvailable == 0) {
			CommonUtils.showToast(this, "无网络", Toast.LENGTH_SHORT);
			// Closes any progress dialog still open, since no request will be made to close it.
			CommonUtils.stopDialog();
		} else {
			new Thread() {
				public void run() {
					JSONObject jsonParams = new JSONObject();
					try {
						jsonParams.put("token", sp.getString("token", ""));

						StringEntity stringEntiry = new StringEntity(
								jsonParams.toString(), "UTF-8");
						RequestParams params = new RequestParams();
						params.setBodyEntity(stringEntiry);

						CommonUtils.loadData(OpenDiamondPayActivity.this, HttpRequest.HttpMethod.POST,
								ServerUrlUtils.diamond, params,
								new RequestCallBack<String>() {

									@Override
									public void onSuccess(
											ResponseInfo<String> arg0) {
										if (!TextUtils.isEmpty(arg0.result)) {
											JSONObject resultJb = ResponseParser
													.responseParse2JSONObject(arg0.result);
											if (null != resultJb) {
												try {
													// Only a success hands the whole response object to
													// the handler; this request has no expired-token
													// branch, so every other errorNo just shows
													// errorMsg.
													if (resultJb
															.getInt("errorNo") == ServerUrlUtils.ERRNO_SUCCESS) {
														Message msg = mHandler
																.obtainMessage();
														msg.obj = resultJb;
														msg.what = SEND_OPENDIAMOND_SUCCESS;
														mHandler.sendMessage(msg);
													} else {
														CommonUtils.stopDialog();
														CommonUtils
																.showToast(OpenDiamondPayActivity.this,
																		resultJb.getString("errorMsg"),
																		Toast.LENGTH_LONG);
													}
												} catch (JSONException e) {
													e.printStackTrace();
												}
											}
										}
									}

									@Override
									public void onFailure(HttpException arg0,
											String arg1) {
										CommonUtils.stopDialog();
										CommonUtils.showToast(OpenDiamondPayActivity.this,
												"网络无响应，请稍后再试.",
												Toast.LENGTH_LONG);
									}
								});
					} catch (Exception e) {
						e.printStackTrace();
					}
				};
			}.start();
		}
	}

	/**
	 * Created with the no-argument constructor on the thread that builds the activity, so
	 * handleMessage runs there. This lets the network callbacks update views and the shared code
	 * and amount fields.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SEND_OPENDIAMOND_SUCCESS:
				JSONObject jsonData = (JSONObject) msg.obj;
				try {
					// Sets the values that every payment path reads later; if a key is missing,
					// the earlier values stay and the price text is left unchanged.
					code = jsonData.getString("code");
					amount = jsonData.getString("amount");
					tv_opendiamond_price.setText(amount);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			// The wallet path needs no status check: the server's success reply to the charge is
			// the confirmation.
			case WALLET_PAY_SUCCESS:// 钱包支付成功
				CommonUtils.stopDialog();
				jumpAppActivity();
				break;

			case SEARCH_CHECK_PAYED:

				// A status lookup that fails to parse never reaches this branch, so no toast
				// appears.
				int status = (Integer) msg.obj;
				switch (status) {
				// Unpaid only shows a toast; the activity stays open so the user can pay again.
				case 0:// 未支付
					CommonUtils.showToast(OpenDiamondPayActivity.this, "支付失败",
							Toast.LENGTH_LONG);
					break;
				case 1:// 成功
					jumpAppActivity();
					break;
				default:
					break;
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 支付成功后，返回结果并关闭界面
	 */
	private void jumpAppActivity() {
		// The intent carries only the result extra for the caller's onActivityResult; its
		// component class is not used to start anything.
		Intent resultIntent = new Intent(this, OpenDiamondActivity.class);
		resultIntent.putExtra("result", true);
		// The caller receives result code 58888 with "result" set to true.
		setResult(58888, resultIntent);
		OpenDiamondPayActivity.this.finish();
	}

	@Override
	public void checkPayed() {
		sendServerCheckPayed();
	}

}
