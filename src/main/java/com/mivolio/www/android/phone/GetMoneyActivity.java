/*
 * Runs a withdrawal request form with two modes, bank card (extract_type 1) and Alipay
 * (extract_type 2), each in its own panel. Tab clicks swap the visible panel, set extract_type and
 * re-run that mode's check; a single TextWatcher on all nine inputs re-checks the active mode so
 * the submit button is enabled only when its fields are non-blank. On submit the active fields are
 * copied into the string fields, the amount is checked as numeric and not above the "money"
 * balance passed in the Intent, and getMoney2Server posts a JSON body with the stored token from a
 * background thread. A success reply goes through mHandler, which opens the withdrawal record
 * screen and closes this one; an expired token logs out and shows a login dialog, and other server
 * errors show errorMsg.
 */
package com.mivolio.www.android.phone;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivolio.www.android.phone.utils.CommonUtils;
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
 * 提现申请
 */
public class GetMoneyActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Message code sent to mHandler when the server reports success; handleMessage acts on no
	 * other code.
	 */
	private static final int RESPONSE_SUCCESS = 200;
	private LinearLayout ll_getmoney_alipaydomain, ll_getmoney_bankdomain;
	private RelativeLayout rl_getmoney_bankbut, rl_getmoney_alipaybut;
	private TextView tv_getmoney_banknote, tv_getmoney_alipaynote;
	private View v_getmoney_banknote, v_getmoney_alipaynote;
	/**
	 * 标题栏
	 */
	private TextView tv_title_text, tv_title_right;
	private ImageView iv_title_left;
	private EditText et_getmoney_banknum, et_getmoney_bank,
			et_getmoney_bankname, et_getmoney_idcard, et_getmoney_phonenum,
			et_getmoney_price, et_getmoney_alipayname, et_getmoney_aliphone,
			et_getmoney_aliprice;
	private Button bt_checkphone_nextstep;
	private SharedPreferences sp;
	/**
	 * Snapshots of the form, filled only when the submit button is clicked and read later by the
	 * request thread; money is the balance from the Intent and may carry a leading "￥".
	 */
	private String bank_number = "", alipay_number = "", bank_name = "",
			name = "", idcard = "", phone = "", amount = "", money = "";
	/**
	 * Read both by the TextWatcher to pick the checker and by the request thread to pick which
	 * keys go into the JSON body.
	 */
	private int extract_type = 1;// 提现类型（1、银行卡 2、支付宝）

	/**
	 * Built while the activity is constructed on the main thread, so handleMessage runs on the UI
	 * thread even when the message is sent from the network callback.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case RESPONSE_SUCCESS:// 服务器返回成功
				CommonUtils.stopDialog();
				CommonUtils.showToast(GetMoneyActivity.this, "申请成功.", 1);
				Intent intent = new Intent(GetMoneyActivity.this,
						GetMoneyRecordActivity.class);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.tran_left_in,
						R.anim.tran_left_out);
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_getmoney);
		// Stays null if the caller put no "money" extra; isAmountValid then returns false, so
		// submitting only shows the invalid-amount toast.
		money = getIntent().getStringExtra("money");
		initTitle();
		init();
	}

	private void initTitle() {
		tv_title_text = (TextView) findViewById(R.id.tv_title_text);
		tv_title_text.setText("提现申请");

		iv_title_left = (ImageView) findViewById(R.id.iv_title_left);
		iv_title_left.setOnClickListener(this);

		tv_title_right = (TextView) findViewById(R.id.tv_title_right);
		tv_title_right.setText("提现记录");
		tv_title_right.setOnClickListener(this);
	}

	private void init() {
		// The "config" preferences hold the token that getMoney2Server sends.
		sp = CommonUtils.getSP(this, "config");
		rl_getmoney_bankbut = (RelativeLayout) findViewById(R.id.rl_getmoney_bankbut);
		rl_getmoney_bankbut.setOnClickListener(this);
		tv_getmoney_banknote = (TextView) findViewById(R.id.tv_getmoney_banknote);
		v_getmoney_banknote = findViewById(R.id.v_getmoney_banknote);

		rl_getmoney_alipaybut = (RelativeLayout) findViewById(R.id.rl_getmoney_alipaybut);
		rl_getmoney_alipaybut.setOnClickListener(this);
		tv_getmoney_alipaynote = (TextView) findViewById(R.id.tv_getmoney_alipaynote);
		v_getmoney_alipaynote = findViewById(R.id.v_getmoney_alipaynote);

		ll_getmoney_bankdomain = (LinearLayout) findViewById(R.id.ll_getmoney_bankdomain);
		ll_getmoney_alipaydomain = (LinearLayout) findViewById(R.id.ll_getmoney_alipaydomain);

		bt_checkphone_nextstep = (Button) findViewById(R.id.bt_checkphone_nextstep);
		bt_checkphone_nextstep.setOnClickListener(this);

		// One watcher is shared by both panels, so typing in a hidden panel's field still
		// re-checks the panel selected by extract_type.
		EditTextChangeListtener mEditTextChangeListtener = new EditTextChangeListtener();
		et_getmoney_banknum = (EditText) findViewById(R.id.et_getmoney_banknum);
		et_getmoney_banknum.addTextChangedListener(mEditTextChangeListtener);
		et_getmoney_bank = (EditText) findViewById(R.id.et_getmoney_bank);
		et_getmoney_bank.addTextChangedListener(mEditTextChangeListtener);
		et_getmoney_bankname = (EditText) findViewById(R.id.et_getmoney_bankname);
		et_getmoney_bankname.addTextChangedListener(mEditTextChangeListtener);
		et_getmoney_idcard = (EditText) findViewById(R.id.et_getmoney_idcard);
		et_getmoney_idcard.addTextChangedListener(mEditTextChangeListtener);
		et_getmoney_phonenum = (EditText) findViewById(R.id.et_getmoney_phonenum);
		et_getmoney_phonenum.addTextChangedListener(mEditTextChangeListtener);
		et_getmoney_price = (EditText) findViewById(R.id.et_getmoney_price);
		et_getmoney_price.addTextChangedListener(mEditTextChangeListtener);

		et_getmoney_alipayname = (EditText) findViewById(R.id.et_getmoney_alipayname);
		et_getmoney_alipayname.addTextChangedListener(mEditTextChangeListtener);
		et_getmoney_aliphone = (EditText) findViewById(R.id.et_getmoney_aliphone);
		et_getmoney_aliphone.addTextChangedListener(mEditTextChangeListtener);
		et_getmoney_aliprice = (EditText) findViewById(R.id.et_getmoney_aliprice);
		et_getmoney_aliprice.addTextChangedListener(mEditTextChangeListtener);
	}

	private class EditTextChangeListtener implements TextWatcher {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (extract_type == 1)
				checkBank();
			else
				checkAlipay();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	}

	/**
	 * Enables the submit button with the active background only when all six bank fields are
	 * non-blank after trimming; any blank field greys it out and disables it.
	 */
	private void checkBank() {
		if (!"".equals(et_getmoney_banknum.getText().toString().trim())
				&& !"".equals(et_getmoney_bank.getText().toString().trim())
				&& !"".equals(et_getmoney_bankname.getText().toString().trim())
				&& !"".equals(et_getmoney_idcard.getText().toString().trim())
				&& !"".equals(et_getmoney_phonenum.getText().toString().trim())
				&& !"".equals(et_getmoney_price.getText().toString().trim())) {
			bt_checkphone_nextstep.setBackgroundResource(R.drawable.shape_circular_f5636d);
			bt_checkphone_nextstep.setEnabled(true);
		} else {
			bt_checkphone_nextstep.setBackgroundResource(R.drawable.shape_circular_eeeeee);
			bt_checkphone_nextstep.setEnabled(false);
		}
	}

	/**
	 * Same rule as checkBank, applied to the three Alipay fields only.
	 */
	private void checkAlipay() {
		if (!"".equals(et_getmoney_alipayname.getText().toString().trim())
				&& !"".equals(et_getmoney_aliphone.getText().toString().trim())
				&& !"".equals(et_getmoney_aliprice.getText().toString().trim())) {
			bt_checkphone_nextstep.setBackgroundResource(R.drawable.shape_circular_f5636d);
			bt_checkphone_nextstep.setEnabled(true);
		} else {
			bt_checkphone_nextstep.setBackgroundResource(R.drawable.shape_circular_eeeeee);
			bt_checkphone_nextstep.setEnabled(false);
		}
	}

	/**
	 * Valid only when both strings parse as doubles: money "￥200.50" with amount "50" gives true,
	 * amount "abc" gives false through NumberFormatException, and a null money gives false through
	 * NullPointerException.
	 */
	private boolean isAmountValid() {
		try {
			Double.parseDouble(money.replace("￥", ""));
			Double.parseDouble(amount);
			return true;
		} catch (NumberFormatException e) {
			return false;
		} catch (NullPointerException e) {
			return false;
		}
	}

	// 链接服务器
	private void getMoney2Server() {
		// A result of 0 is treated as no connection: a toast is shown and no thread is started.
		if (CommonUtils.isNetworkAvailable(this) == 0) {
			CommonUtils.showToast(this, "无网络", 0);
			return;
		} else {
			new Thread() {
				@Override
				public void run() {
					// The body always carries token, extract_type, phone and amount; bank mode
					// adds bank_number, bank_name, name and idcard, while Alipay mode adds only
					// alipay_number.
					JSONObject jsonParams = new JSONObject();
					try {
						// An empty string is sent when no token is stored.
						jsonParams.put("token",
								sp.getString("token", ""));
						jsonParams.put("extract_type", extract_type);
						jsonParams.put("phone", phone);
						jsonParams.put("amount", amount);
						switch (extract_type) {
						case 1:
							jsonParams.put("bank_number", bank_number);
							jsonParams.put("bank_name", bank_name);
							jsonParams.put("name", name);
							jsonParams.put("idcard", idcard);
							break;
						case 2:
							jsonParams.put("alipay_number", alipay_number);
							break;
						}
						// The JSON text is sent as the raw request body encoded as UTF-8, so
						// Chinese names and bank names keep their characters.
						StringEntity stringEntiry = new StringEntity(
								jsonParams.toString(), "UTF-8");
						RequestParams params = new RequestParams();
						params.setBodyEntity(stringEntiry);
						CommonUtils.loadData(GetMoneyActivity.this,
								HttpRequest.HttpMethod.POST,
								ServerUrlUtils.walletaddExtract, params,
								new RequestCallBack<String>() {

									@Override
									public void onSuccess(
											ResponseInfo<String> info) {
										// An empty reply, or one that ResponseParser cannot turn
										// into an object, leaves the screen as it is.
										if (!TextUtils.isEmpty(info.result)) {
											JSONObject resultJb = ResponseParser
													.responseParse2JSONObject(info.result);
											if (resultJb != null) {
												try {
													// errorNo selects the outcome: success is handed to
													// mHandler, an expired token stops the dialog, logs
													// out and shows the login dialog, and any other
													// value shows the server's errorMsg.
													if (resultJb
															.getInt("errorNo") == ServerUrlUtils.ERRNO_SUCCESS) {
														mHandler.sendEmptyMessage(RESPONSE_SUCCESS);
													} else if (resultJb
															.getInt("errorNo") == ServerUrlUtils.ERRNO_TOKEN_LOSEEFFICACY) {
														CommonUtils
																.stopDialog();
														CommonUtils
																.logOut(GetMoneyActivity.this);
														CommonUtils
																.loginDialog(GetMoneyActivity.this);
													} else {
														CommonUtils
																.stopDialog();
														CommonUtils
																.showToast(
																		GetMoneyActivity.this,
																		resultJb.getString("errorMsg"),
																		1);
													}
												} catch (JSONException e) {
													// A reply missing errorNo, or missing errorMsg on
													// the error path, ends here with only a stack trace.
													e.printStackTrace();
												}
											}
										}
									}

									@Override
									public void onFailure(HttpException error,
											String msg) {
										// On a transport failure the dialog is stopped and a
										// generic no-response toast is shown.
										CommonUtils.stopDialog();
										CommonUtils.showToast(
												GetMoneyActivity.this,
												"网络无响应，请稍后再试.",
												1);
									}
								});

					} catch (Exception e1) {
						// Catches failures from building the JSON body or the entity; the request
						// is then not sent.
						e1.printStackTrace();
					}
				}
			}.start();

		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.iv_title_left:// 返回键
			finish();
			overridePendingTransition(R.anim.tran_right_in,
					R.anim.tran_right_out);
			break;
		case R.id.tv_title_right:// 提现记录
			// The record screen opens on top without finish(), so going back returns to this form.
			intent = new Intent(this, GetMoneyRecordActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.tran_left_in, R.anim.tran_left_out);
			break;
		// Selects bank mode by highlighting its tab and underline, dimming the Alipay tab and
		// swapping the panels; checkBank runs at once so the button reflects the bank fields
		// instead of the previous panel's.
		case R.id.rl_getmoney_bankbut:
			tv_getmoney_banknote.setTextColor(0xfff5636d);
			v_getmoney_banknote.setVisibility(View.VISIBLE);
			tv_getmoney_alipaynote.setTextColor(0xff666666);
			v_getmoney_alipaynote.setVisibility(View.GONE);
			ll_getmoney_bankdomain.setVisibility(View.VISIBLE);
			ll_getmoney_alipaydomain.setVisibility(View.GONE);
			extract_type = 1;
			checkBank();
			break;
		// Mirror of the bank tab for Alipay mode, setting extract_type to 2 and re-checking the
		// Alipay fields.
		case R.id.rl_getmoney_alipaybut:
			tv_getmoney_alipaynote.setTextColor(0xfff5636d);
			v_getmoney_alipaynote.setVisibility(View.VISIBLE);
			tv_getmoney_banknote.setTextColor(0xff666666);
			v_getmoney_banknote.setVisibility(View.GONE);
			ll_getmoney_alipaydomain.setVisibility(View.VISIBLE);
			ll_getmoney_bankdomain.setVisibility(View.GONE);
			extract_type = 2;
			checkAlipay();
			break;
		// Reached only when the button is enabled, so the active panel's fields are already known
		// to be non-blank.
		case R.id.bt_checkphone_nextstep:
			if(extract_type == 1){
				bank_number = et_getmoney_banknum.getText().toString().trim();
				bank_name = et_getmoney_bank.getText().toString().trim();
				name = et_getmoney_bankname.getText().toString().trim();
				idcard = et_getmoney_idcard.getText().toString().trim();
				phone = et_getmoney_phonenum.getText().toString().trim();
				amount = et_getmoney_price.getText().toString().trim();
				// Both sides are parsed as double; a non-numeric amount or balance shows a toast and
				// ends the click without a request. A balance of "￥100" against an amount of "150"
				// shows the insufficient-balance toast.
				if(!isAmountValid()){
					CommonUtils.showToast(this, "金额无效.", 1);
					break;
				}
				if(Double.parseDouble(money.replace("￥", "")) < Double.parseDouble(amount)){
					CommonUtils.showToast(this, "钱包余额不足.", 1);
					break;
				}
			}else{
				// alipay_number is read from et_getmoney_alipayname; bank values from earlier
				// submits stay in their fields but are not sent, because only alipay_number is
				// added for type 2.
				alipay_number = et_getmoney_alipayname.getText().toString().trim();
				phone = et_getmoney_aliphone.getText().toString().trim();
				amount = et_getmoney_aliprice.getText().toString().trim();
				if(!isAmountValid()){
					CommonUtils.showToast(this, "金额无效.", 1);
					break;
				}
				// Only a strictly smaller balance is rejected: money "100" and amount "100" passes
				// and the request is sent.
				if(Double.parseDouble(money.replace("￥", "")) < Double.parseDouble(amount)){
					CommonUtils.showToast(this, "钱包余额不足.", 1);
					break;
				}
			}
			// Reached only when both the numeric check and the balance check pass for the selected
			// mode.
			getMoney2Server();
			break;
		default:
			break;
		}
	}
}
