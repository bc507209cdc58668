/*
 * Shows the wallet balance, starts recharges paid through Alipay, opens the withdrawal flow, and
 * lists recharge or spending records page by page. Each server call runs on a new thread and posts
 * a JSON body carrying the stored token through CommonUtils.loadData. The callbacks write results
 * into fields (money, the record lists, page, totalPages, rechargeCode) and send a message code to
 * mHandler, which updates the views. A recharge takes two steps: addRecharge2Server gets a record
 * code from the server, then RESPONSE_RECHARGE triggers payRecharge with that code.
 * currShowRecord, page, isLoadMore and isFresh decide whether a list response replaces the rows or
 * extends them.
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
import android.widget.TextView;
import android.widget.Toast;

import com.mivolio.www.android.phone.adapter.MyWalletDetailsAdapter;
import com.mivolio.www.android.phone.custom.OnRefreshListener;
import com.mivolio.www.android.phone.custom.RefreshListView;
import com.mivolio.www.android.phone.domain.WalletConsumeBean;
import com.mivolio.www.android.phone.domain.WalletPayFundBean;
import com.mivolio.www.android.phone.utils.AlipayUtils;
import com.mivolio.www.android.phone.utils.CommonUtils;
import com.mivolio.www.android.phone.utils.PayStatusListener;
import com.mivolio.www.android.phone.utils.ResponseParser;
import com.mivolio.www.android.phone.utils.ServerUrlUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的钱包：余额、充值（支付宝）、提现，以及充值记录和消费记录
 */
public class MyWalletActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener {

	private static final int RESPONSE_WALLET = 200; // 钱包余额
	private static final int RESPONSE_LIST = 201; // 记录列表
	private static final int RESPONSE_RECHARGE = 202; // 充值记录已添加
	private static final int NULL_DATA = 404; // 暂无数据

	private static final int ALIPAY = 1; // 充值方式：支付宝

	private TextView tv_mywallet_money, tv_mywallet_recharge, tv_mywallet_consume, tv_mywallet_nulldata;
	private EditText et_mywallet_amount;
	private RefreshListView rlv_mywallet_details;

	private SharedPreferences sp;

	/** 钱包余额，提现时传给手机验证界面 **/
	private String money = "0.00";
	/** 充值金额与服务器返回的充值记录编号 **/
	private String rechargeAmount = "", rechargeCode = "";

	/** 0 充值记录，1 消费记录 **/
	private int currShowRecord = 0;
	/**
	 * Rows of the recharge list. A first-page load replaces this list and load-more extends it. It
	 * is handed to the adapter together with walletConsumeList.
	 */
	private List<WalletPayFundBean> walletPayFundList;
	private List<WalletConsumeBean> walletConsumeList;
	/**
	 * Rebuilt on every list response that is not a load-more. Load-more appends to the list
	 * objects this adapter was given and then only notifies it.
	 */
	private MyWalletDetailsAdapter mMyWalletDetailsAdapter;

	/**
	 * page is the last page requested or reported by the server and starts at 1. totalPages stays
	 * 0 until the first non-empty response, so onLoadingMore does nothing before then.
	 */
	private int page = 1, totalPages = 0;
	/**
	 * Set by pull-to-refresh so that the list response hides the header. It is cleared when the
	 * rows or an empty result arrive.
	 */
	private boolean isFresh = false;
	/**
	 * Set by onLoadingMore. It tells the list callback to append rather than replace, and tells
	 * the handler to hide the footer and only notify the adapter.
	 */
	private boolean isLoadMore = false;

	/**
	 * Created on the main thread, so every view change from the network callbacks is routed
	 * through these message codes.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RESPONSE_WALLET:
				// The loadWalletData callback set money before sending this message.
				tv_mywallet_money.setText("￥" + money);
				break;
			case RESPONSE_LIST:
				CommonUtils.stopDialog();
				tv_mywallet_nulldata.setVisibility(View.GONE);
				rlv_mywallet_details.setVisibility(View.VISIBLE);
				if (isLoadMore) {// 加载更多：行已追加到适配器的列表中
					rlv_mywallet_details.hideFooterView();
					mMyWalletDetailsAdapter.notifyDataSetChanged();
					isLoadMore = false;
				} else {
					// arg1 是这次请求的记录类型
					mMyWalletDetailsAdapter = new MyWalletDetailsAdapter(MyWalletActivity.this, walletPayFundList,
							walletConsumeList, msg.arg1);
					rlv_mywallet_details.setAdapter(mMyWalletDetailsAdapter);
				}
				if (isFresh) {
					rlv_mywallet_details.hideHeaderView();
					isFresh = false;
				}
				break;
			case NULL_DATA:
				CommonUtils.stopDialog();
				// An empty result swaps the list for the no-data text. The stored lists keep their
				// earlier contents.
				rlv_mywallet_details.setVisibility(View.GONE);
				tv_mywallet_nulldata.setVisibility(View.VISIBLE);
				isFresh = false;
				break;
			case RESPONSE_RECHARGE:
				CommonUtils.stopDialog();
				// rechargeCode was stored just before this message, so the payment uses the
				// server's record code.
				payRecharge();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mywallet);
		initTitle();
		init();
		// Passing true shows the wait dialog for the first load. Because currShowRecord starts at
		// 0, this loads recharge records.
		loadRecordData(true);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// 提现申请等返回后余额可能已变化
		loadWalletData();
	}

	private void initTitle() {
		TextView tv_title_text = (TextView) findViewById(R.id.tv_title_text);
		tv_title_text.setText("我的钱包");
		ImageView iv_title_left = (ImageView) findViewById(R.id.iv_title_left);
		iv_title_left.setImageResource(R.drawable.back_img);
		iv_title_left.setOnClickListener(this);
	}

	private void init() {
		// This is the same config preferences file that holds the token read by every request
		// here.
		sp = CommonUtils.getSP(this, "config");
		tv_mywallet_money = (TextView) findViewById(R.id.tv_mywallet_money);
		et_mywallet_amount = (EditText) findViewById(R.id.et_mywallet_amount);
		Button bt_mywallet_recharge = (Button) findViewById(R.id.bt_mywallet_recharge);
		bt_mywallet_recharge.setOnClickListener(this);
		Button bt_mywallet_getmoney = (Button) findViewById(R.id.bt_mywallet_getmoney);
		bt_mywallet_getmoney.setOnClickListener(this);
		tv_mywallet_recharge = (TextView) findViewById(R.id.tv_mywallet_recharge);
		tv_mywallet_recharge.setOnClickListener(this);
		tv_mywallet_consume = (TextView) findViewById(R.id.tv_mywallet_consume);
		tv_mywallet_consume.setOnClickListener(this);
		tv_mywallet_nulldata = (TextView) findViewById(R.id.tv_mywallet_nulldata);
		rlv_mywallet_details = (RefreshListView) findViewById(R.id.rlv_mywallet_details);
		rlv_mywallet_details.setOnRefreshListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_left:
			finish();
			overridePendingTransition(R.anim.tran_right_in, R.anim.tran_right_out);
			break;
		case R.id.bt_mywallet_recharge:// 充值
			rechargeAmount = et_mywallet_amount.getText().toString().trim();
			// Only emptiness is checked here. The trimmed text is sent to the server as typed.
			if (TextUtils.isEmpty(rechargeAmount)) {
				CommonUtils.showToast(this, "请输入充值金额.", 1);
				return;
			}
			addRecharge2Server();
			break;
		case R.id.bt_mywallet_getmoney: {// 提现：先验证手机号码
			Intent intent = new Intent(this, PhoneCheckActivity.class);
			// Passes the last loaded balance string, which is "0.00" until the first wallet
			// response arrives.
			intent.putExtra("money", money);
			startActivity(intent);
			overridePendingTransition(R.anim.tran_left_in, R.anim.tran_left_out);
			break;
		}
		case R.id.tv_mywallet_recharge:
			showRecord(0);
			break;
		case R.id.tv_mywallet_consume:
			showRecord(1);
			break;
		default:
			break;
		}
	}

	/**
	 * 切换充值记录 / 消费记录，从第一页重新加载
	 */
	private void showRecord(int record) {
		// Colours the chosen tab differently from the other one. Record 0 is recharge and 1 is
		// consumption.
		tv_mywallet_recharge.setTextColor(record == 0 ? 0xfff5636d : 0xff666666);
		tv_mywallet_consume.setTextColor(record == 1 ? 0xfff5636d : 0xff666666);
		currShowRecord = record;
		// Resetting to the first page and dropping any pending load-more makes the response
		// replace the list.
		page = 1;
		isLoadMore = false;
		loadRecordData(true);
	}

	/**
	 * 获取钱包余额
	 */
	private void loadWalletData() {
		// A result of 0 from isNetworkAvailable means no connection, and the shown balance is left
		// as it was.
		if (CommonUtils.isNetworkAvailable(this) == 0) {
			CommonUtils.showToast(this, "无网络", Toast.LENGTH_SHORT);
			return;
		}
		new Thread() {
			public void run() {
				JSONObject jsonParams = new JSONObject();
				try {
					// sp.getString falls back to an empty string when no token is stored.
					jsonParams.put("token", sp.getString("token", ""));
					StringEntity stringEntiry = new StringEntity(jsonParams.toString(), "UTF-8");
					RequestParams params = new RequestParams();
					params.setBodyEntity(stringEntiry);
					CommonUtils.loadData(MyWalletActivity.this, HttpRequest.HttpMethod.POST, ServerUrlUtils.wallet, params, new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> info) {
							// An empty body is ignored without a message, leaving the old balance
							// on screen.
							if (TextUtils.isEmpty(info.result)) {
								return;
							}
							JSONObject resultJb = ResponseParser.responseParse2JSONObject(info.result);
							if (resultJb != null) {
								try {
									// There are three outcomes. Success stores the balance and
									// updates the view through mHandler. An expired token logs the
									// user out and shows the login dialog. Any other code shows
									// the server's errorMsg.
									if (resultJb.getInt("errorNo") == ServerUrlUtils.ERRNO_SUCCESS) {
										money = resultJb.getString("wallet");
										mHandler.sendEmptyMessage(RESPONSE_WALLET);
									} else if (resultJb.getInt("errorNo") == ServerUrlUtils.ERRNO_TOKEN_LOSEEFFICACY) {
										CommonUtils.stopDialog();
										CommonUtils.logOut(MyWalletActivity.this);
										CommonUtils.loginDialog(MyWalletActivity.this);
									} else {
										CommonUtils.showToast(MyWalletActivity.this, resultJb.getString("errorMsg"), Toast.LENGTH_LONG);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							CommonUtils.showToast(MyWalletActivity.this, "网络无响应，请稍后再试.", Toast.LENGTH_LONG);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * 加载充值记录（recharge）或消费记录（cost）
	 */
	private void loadRecordData(boolean isWait) {
		// Without a network, any open dialog is closed and no request is made.
		if (CommonUtils.isNetworkAvailable(this) == 0) {
			CommonUtils.showToast(this, "无网络", Toast.LENGTH_SHORT);
			CommonUtils.stopDialog();
			return;
		} else if (isWait) {
			// isWait is true only for first loads from onCreate and showRecord. Refresh and
			// load-more rely on the list's own header and footer instead.
			CommonUtils.startDialog(this, "请稍后.");
		}
		// Captured before the thread starts, so the callback parses and labels the response for
		// the tab that was requested even if currShowRecord changes meanwhile.
		final int record = currShowRecord;
		new Thread() {
			public void run() {
				JSONObject jsonParams = new JSONObject();
				try {
					jsonParams.put("token", sp.getString("token", ""));
					// page is read when the thread runs; onLoadingMore has already incremented it
					// to the next page.
					jsonParams.put("page", page);
					StringEntity stringEntiry = new StringEntity(jsonParams.toString(), "UTF-8");
					RequestParams params = new RequestParams();
					params.setBodyEntity(stringEntiry);
					// Record 0 uses the recharge endpoint; any other value uses the cost endpoint.
					String url = record == 0 ? ServerUrlUtils.recharge : ServerUrlUtils.cost;
					CommonUtils.loadData(MyWalletActivity.this, HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> info) {
							if (TextUtils.isEmpty(info.result)) {
								return;
							}
							JSONObject resultJb = ResponseParser.responseParse2JSONObject(info.result);
							if (resultJb != null) {
								try {
									if (resultJb.getInt("errorNo") == ServerUrlUtils.ERRNO_SUCCESS) {
										// A total of 0 or less means there are no records, which
										// shows the empty-data text.
										if (resultJb.getInt("total") <= 0) {
											mHandler.sendEmptyMessage(NULL_DATA);
										} else {
											// The server's page and totalPages drive the next
											// onLoadingMore check. For example, page 2 of 3 allows
											// one more load.
											page = resultJb.getInt("page");
											totalPages = resultJb.getInt("totalPages");
											// 加载更多时追加到当前列表，否则替换
											if (record == 0) {
												List<WalletPayFundBean> result = ResponseParser.responseParse2WalletPayFundList(MyWalletActivity.this, resultJb);
												if (isLoadMore) walletPayFundList.addAll(result);
												else walletPayFundList = result;
											} else {
												List<WalletConsumeBean> result = ResponseParser.responseParse2WalletConsume(MyWalletActivity.this, resultJb);
												if (isLoadMore) walletConsumeList.addAll(result);
												else walletConsumeList = result;
											}
											// arg1 tells the handler which record type these rows
											// belong to.
											mHandler.sendMessage(mHandler.obtainMessage(RESPONSE_LIST, record, 0));
										}
									} else if (resultJb.getInt("errorNo") == ServerUrlUtils.ERRNO_TOKEN_LOSEEFFICACY) {
										CommonUtils.stopDialog();
										CommonUtils.logOut(MyWalletActivity.this);
										CommonUtils.loginDialog(MyWalletActivity.this);
									} else {
										CommonUtils.stopDialog();
										CommonUtils.showToast(MyWalletActivity.this, resultJb.getString("errorMsg"), Toast.LENGTH_LONG);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							CommonUtils.stopDialog();
							// A failed load-more undoes its page increment, so the same page is
							// requested again next time. For example, page 3 goes back to 2.
							if (isLoadMore) {
								page--;
								isLoadMore = false;
								rlv_mywallet_details.hideFooterView();
							}
							CommonUtils.showToast(MyWalletActivity.this, "网络无响应，请稍后再试.", Toast.LENGTH_LONG);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * 添加充值记录，服务器返回充值记录编号后去支付
	 */
	private void addRecharge2Server() {
		if (CommonUtils.isNetworkAvailable(this) == 0) {
			CommonUtils.showToast(this, "无网络", Toast.LENGTH_SHORT);
			return;
		}
		CommonUtils.startDialog(this, "请稍后.");
		new Thread() {
			public void run() {
				JSONObject jsonParams = new JSONObject();
				try {
					jsonParams.put("token", sp.getString("token", ""));
					// rechargeAmount is the trimmed text of the amount field, read when the thread
					// runs.
					jsonParams.put("amount", rechargeAmount);
					// pay_type 1 is ALIPAY, the only recharge method on this screen.
					jsonParams.put("pay_type", ALIPAY);
					StringEntity stringEntiry = new StringEntity(jsonParams.toString(), "UTF-8");
					RequestParams params = new RequestParams();
					params.setBodyEntity(stringEntiry);
					CommonUtils.loadData(MyWalletActivity.this, HttpRequest.HttpMethod.POST, ServerUrlUtils.addRecharge, params, new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> info) {
							if (TextUtils.isEmpty(info.result)) {
								return;
							}
							JSONObject resultJb = ResponseParser.responseParse2JSONObject(info.result);
							if (resultJb != null) {
								try {
									if (resultJb.getInt("errorNo") == ServerUrlUtils.ERRNO_SUCCESS) {
										// The returned code identifies the new recharge record and
										// is passed to AlipayUtils together with the amount.
										rechargeCode = resultJb.getString("code");
										mHandler.sendEmptyMessage(RESPONSE_RECHARGE);
									} else if (resultJb.getInt("errorNo") == ServerUrlUtils.ERRNO_TOKEN_LOSEEFFICACY) {
										CommonUtils.stopDialog();
										CommonUtils.logOut(MyWalletActivity.this);
										CommonUtils.loginDialog(MyWalletActivity.this);
									} else {
										CommonUtils.stopDialog();
										CommonUtils.showToast(MyWalletActivity.this, resultJb.getString("errorMsg"), Toast.LENGTH_LONG);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							CommonUtils.stopDialog();
							CommonUtils.showToast(MyWalletActivity.this, "网络无响应，请稍后再试.", Toast.LENGTH_LONG);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * 支付宝支付充值记录；支付成功后重新加载余额和充值记录
	 */
	private void payRecharge() {
		// AlipayUtils gets the server's record code, a fixed description and the typed amount. Its
		// listener reports one of three outcomes.
		AlipayUtils mAlipayUtils = new AlipayUtils(this, rechargeCode, "钱包充值", rechargeAmount, new PayStatusListener() {

			@Override
			public void paySuccessed() {
				CommonUtils.showToast(MyWalletActivity.this, "充值成功.", 1);
				et_mywallet_amount.setText("");
				// On success, the balance is reloaded and the recharge tab is reloaded from page
				// 1, so the new record appears.
				loadWalletData();
				showRecord(0);
			}

			@Override
			public void payWaitConfirm() {
				// A pending result only shows a toast; nothing is reloaded.
				CommonUtils.showToast(MyWalletActivity.this, "支付结果确认中.", 1);
			}

			@Override
			public void payFailed() {
				CommonUtils.showToast(MyWalletActivity.this, "支付失败.", 1);
			}
		});
		mAlipayUtils.pay();
	}

	@Override
	public void onDownPullRefresh() {
		// Pull-to-refresh restarts at page 1 without the wait dialog, and isFresh makes the
		// response hide the header.
		page = 1;
		isFresh = true;
		isLoadMore = false;
		loadRecordData(false);
	}

	@Override
	public void onLoadingMore() {
		// Stops at the last page the server reported. Before any data, totalPages is 0, so the
		// footer is just hidden.
		if (page >= totalPages) {
			CommonUtils.showToast(this, "已没有更多数据", Toast.LENGTH_LONG);
			rlv_mywallet_details.hideFooterView();
		} else {
			// The page is incremented before the request, and the failure callback decrements it
			// again.
			page++;
			isLoadMore = true;
			loadRecordData(false);
		}
	}
}
