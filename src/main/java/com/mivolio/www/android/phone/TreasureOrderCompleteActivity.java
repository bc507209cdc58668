/*
 * Lets the user finish a won order by choosing express delivery or self pickup, plus a receive
 * address for delivery, and then posts that choice to the server. onCreate reads the order number
 * from the intent. onClick keeps shippingId and the highlighted option in step, opens the address
 * picker and starts the confirm request. onActivityResult fills addressInfo from the picker. The
 * request runs on a background thread. A success reply is passed to mHandler, which closes the
 * dialog, sets the result and finishes the screen; other replies close the dialog and show a
 * message or the login prompt.
 */
package com.mivolio.www.android.phone;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivolio.www.android.phone.domain.AddressBean;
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
 * 云拍记录>>>已获得的云拍完善订单（填写物流信息）
 * 选择快递（收货地址）或上门自提，提交后以结果码33333返回，云拍记录随之刷新
 */
public class TreasureOrderCompleteActivity extends BaseActivity implements View.OnClickListener {
	private static final int EXPRESS_SEND = 1;// 快递
	private static final int SLFE_GET = 2;// 上门自提
	private static final int SENDSERVER_CONFIRMORDER = 100;
	/**
	 * Starts as express delivery. The confirm check and the request body both branch on this
	 * value, and address_code is only sent while it equals EXPRESS_SEND.
	 */
	private int shippingId = EXPRESS_SEND;
	private String orderSn = "";
	/**
	 * Stays null until the picker returns an address. While express delivery is chosen, pressing
	 * confirm with this null only shows a prompt.
	 */
	private AddressBean addressInfo;
	private SharedPreferences sp;
	private TextView tv_treasureorder_express, tv_treasureorder_selfget;
	private TextView tv_treasureorder_uname, tv_treasureorder_phonenum, tv_treasureorder_addrdetail;
	private RelativeLayout rl_treasureorder_receiveaddress;

	/**
	 * Created together with the activity, so it runs on the main thread's looper. The network
	 * callback sends SENDSERVER_CONFIRMORDER here, and this handler then touches the dialog, shows
	 * a toast and finishes the activity.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SENDSERVER_CONFIRMORDER:
				CommonUtils.stopDialog();
				CommonUtils.showToast(TreasureOrderCompleteActivity.this, "订单提交成功", 1);
				setResult(33333, new Intent());
				finish();
				overridePendingTransition(R.anim.tran_right_in, R.anim.tran_right_out);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_treasure_order_complete);
		// Read before init(), because init() puts the order number into its text view.
		orderSn = getIntent().getStringExtra("orderSn");
		initTitle();
		init();
	}

	private void initTitle() {
		ImageView iv_title_left = (ImageView) findViewById(R.id.iv_title_left);
		TextView tv_title_text = (TextView) findViewById(R.id.tv_title_text);
		tv_title_text.setText("填写物流信息");
		iv_title_left.setImageResource(R.drawable.back_img);
		iv_title_left.setOnClickListener(this);
	}

	private void init() {
		sp = CommonUtils.getSP(this, "config");
		TextView tv_treasureorder_ordersn = (TextView) findViewById(R.id.tv_treasureorder_ordersn);
		tv_treasureorder_ordersn.setText("订单号：" + orderSn);
		tv_treasureorder_express = (TextView) findViewById(R.id.tv_treasureorder_express);
		tv_treasureorder_selfget = (TextView) findViewById(R.id.tv_treasureorder_selfget);
		tv_treasureorder_express.setOnClickListener(this);
		tv_treasureorder_selfget.setOnClickListener(this);
		rl_treasureorder_receiveaddress = (RelativeLayout) findViewById(R.id.rl_treasureorder_receiveaddress);
		rl_treasureorder_receiveaddress.setOnClickListener(this);
		tv_treasureorder_uname = (TextView) findViewById(R.id.tv_treasureorder_uname);
		tv_treasureorder_phonenum = (TextView) findViewById(R.id.tv_treasureorder_phonenum);
		tv_treasureorder_addrdetail = (TextView) findViewById(R.id.tv_treasureorder_addrdetail);
		Button bt_treasureorder_confirm = (Button) findViewById(R.id.bt_treasureorder_confirm);
		bt_treasureorder_confirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_left:
			finish();
			overridePendingTransition(R.anim.tran_right_in, R.anim.tran_right_out);
			break;
		case R.id.tv_treasureorder_express:
			// 快递需要收货地址
			shippingId = EXPRESS_SEND;
			// The chosen option gets the highlight colour and the other option is dimmed, so the
			// screen shows which value shippingId now holds.
			tv_treasureorder_express.setTextColor(Color.parseColor("#ff4d49"));
			tv_treasureorder_selfget.setTextColor(Color.parseColor("#88000000"));
			rl_treasureorder_receiveaddress.setVisibility(View.VISIBLE);
			break;
		case R.id.tv_treasureorder_selfget:
			shippingId = SLFE_GET;
			tv_treasureorder_selfget.setTextColor(Color.parseColor("#ff4d49"));
			tv_treasureorder_express.setTextColor(Color.parseColor("#88000000"));
			// 自提不需要收货地址
			rl_treasureorder_receiveaddress.setVisibility(View.GONE);
			break;
		case R.id.rl_treasureorder_receiveaddress:
			// Passes the current address id so the picker can mark it. Before any address has been
			// chosen, no id is passed.
			Intent intent = new Intent(this, ReceiveAddressActivity.class);
			if (addressInfo != null) {
				intent.putExtra("selectAddressId", addressInfo.getAddressId());
			}
			// The picked address comes back through onActivityResult.
			startActivityForResult(intent, 10300);
			overridePendingTransition(R.anim.tran_left_in, R.anim.tran_left_out);
			break;
		case R.id.bt_treasureorder_confirm:
			// Only express delivery needs an address; self pickup goes straight to the request.
			if (shippingId == EXPRESS_SEND && addressInfo == null) {
				CommonUtils.showToast(this, "请填写收货地址.", 1);
			} else {
				sendServerConfirmOrder();
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Branches on the result code set by the address screen. For 10300 the returned parcelable
		// becomes addressInfo, and its name, phone and area plus detail fill the three text views.
		switch (resultCode) {
		case 10300:// 选择收货地址返回
			addressInfo = data.getParcelableExtra("addressInfo");
			tv_treasureorder_uname.setText(addressInfo.getReceiveName());
			tv_treasureorder_phonenum.setText(addressInfo.getPhoneNumber());
			tv_treasureorder_addrdetail.setText(addressInfo.getArea() + " " + addressInfo.getAddressDetail());
			break;
		}
	}

	/**
	 * 提交物流方式：快递带收货地址code，上门自提只带方式
	 */
	private void sendServerConfirmOrder() {
		// A return of 0 counts as offline. No dialog and no request are started in that case.
		if (CommonUtils.isNetworkAvailable(this) == 0) {
			CommonUtils.showToast(this, "无网络", 0);
		} else {
			CommonUtils.startDialog(this, "请稍后.");
			// The request is built and sent from a new thread. The success path posts to mHandler;
			// the other paths close the dialog themselves and show a toast or the login dialog.
			new Thread() {
				public void run() {
					JSONObject jsonParams = new JSONObject();
					try {
						// The body is a JSON object holding the saved token, the order number and
						// the shipping id, plus address_code for express delivery. It is sent as
						// UTF-8 text.
						jsonParams.put("token", sp.getString("token", ""));
						jsonParams.put("order_sn", orderSn);
						jsonParams.put("shipping_id", shippingId);
						if (shippingId == EXPRESS_SEND) {
							// addressInfo is set here, because onClick does not call this method
							// for express delivery while the address is null.
							jsonParams.put("address_code", addressInfo.getAddressCode());
						}
						StringEntity stringEntiry = new StringEntity(jsonParams.toString(), "UTF-8");
						RequestParams params = new RequestParams();
						params.setBodyEntity(stringEntiry);
						CommonUtils.loadData(TreasureOrderCompleteActivity.this, HttpRequest.HttpMethod.POST, ServerUrlUtils.orderconfirm, params, new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> info) {
								if (!TextUtils.isEmpty(info.result)) {
									JSONObject resultJb = ResponseParser.responseParse2JSONObject(info.result);
									if (resultJb != null) {
										try {
											// errorNo decides the outcome. Success goes through
											// the handler. A lost token logs the user out and
											// opens the login dialog. Any other code shows the
											// server's errorMsg.
											if (resultJb.getInt("errorNo") == ServerUrlUtils.ERRNO_SUCCESS) {
												mHandler.sendEmptyMessage(SENDSERVER_CONFIRMORDER);
											} else if (resultJb.getInt("errorNo") == ServerUrlUtils.ERRNO_TOKEN_LOSEEFFICACY) {
												CommonUtils.stopDialog();
												CommonUtils.logOut(TreasureOrderCompleteActivity.this);
												CommonUtils.loginDialog(TreasureOrderCompleteActivity.this);
											} else {
												CommonUtils.stopDialog();
												CommonUtils.showToast(TreasureOrderCompleteActivity.this, resultJb.getString("errorMsg"), 1);
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									} else {
										// A response that does not parse into a JSON object gets a
										// generic failure toast.
										CommonUtils.stopDialog();
										CommonUtils.showToast(TreasureOrderCompleteActivity.this, "订单提交失败，请稍后再试", 1);
									}
								}
							}

							@Override
							public void onFailure(HttpException error, String msg) {
								// Transport failure closes the dialog and shows a no-response
								// toast. The screen stays open, so the user can press confirm
								// again.
								CommonUtils.stopDialog();
								CommonUtils.showToast(TreasureOrderCompleteActivity.this, "网络无响应，请稍后再试...", 1);
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();
		}
	}
}
