/*
 * Lets the user pay one order online (Alipay, WeChat Pay, UnionPay or wallet) or report a bank
 * transfer, then returns the outcome to the calling screen through setResult with code 10330.
 * onCreate reads the order data from intent extras. Clicks on the option rows set the shared payId
 * and onlineType fields, and the pay button reads them in toPayIng to start the chosen channel.
 * Channel callbacks and broadcast receivers lead into sendServerCheckPayed, while the wallet,
 * bank-transfer and loot requests each post JSON from a background thread. Each successful server
 * reply becomes a message to mHandler, which closes the wait dialog, builds the result intent and
 * finishes; for loot orders the server first issues a new order number and only then does toPayIng
 * run.
 */
package com.mivolio.www.android.phone;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivolio.www.android.phone.broadcastreceiver.UnionPayBroadcastReceiver;
import com.mivolio.www.android.phone.broadcastreceiver.WxBroadcastReceiver;
import com.mivolio.www.android.phone.custom.ZoomImageView;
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

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements PayedResultCheckListener so that init can register the activity itself; checkPayed
 * then re-queries the server with the wait dialog shown.
 */
public class PayProcessActivity extends BaseActivity implements View.OnClickListener, PayedResultCheckListener {

	/**
	 * Row index passed in by the caller. It is echoed back unchanged as editPosition in every
	 * result intent and defaults to 0 when the extra is missing.
	 */
	private int position = 0;
	/**
	 * Order number sent to every payment channel and to the checkorder, remit and walletpay
	 * requests; the loot flow overwrites it with the number the server returns.
	 */
	private String orderSn = "";
	/**
	 * Shown as is and sent as the amount or total. This class keeps it as text and never parses
	 * it.
	 */
	private String orderPrice = "";
	/**
	 * Order description passed to the Alipay and WeChat helpers and to UnionPay as orderDesc.
	 */
	private String title = "";
	private String productCode = "";
	/**
	 * Name of the entry screen. It chooses the class of the result intent, hides bank transfer for
	 * one entry page and sends the pay button into the loot flow.
	 */
	private String fromPage = "";
	/**
	 * JSON array text for the loot flow. It is parsed only when the pay button is pressed from a
	 * loot page.
	 */
	private String lootJson = "";
	/**
	 * Echoed back in result intents; when true, choosing the wallet row switches wallectType to 5.
	 */
	private boolean compensate = false;// 是否是超出赔钱

	/**
	 * payId values say which top-level method is selected. They share numbers with the onlineType
	 * values below but are compared against a different field, so the two sets must not be mixed.
	 */
	private static final int ONLINE_PAY = 1;// 在线支付
	private static final int BANK_TRANSFER = 2;// 银行转账
	private static final int RECEIVE_PAY = 3;// 到货支付
	/**
	 * onlineType values say which online channel is selected; the loot request also sends this
	 * number as its payId.
	 */
	private static final int ALIPAY = 1;
	private static final int WXPAY = 2;
	private static final int UNIONPAY = 3;
	private static final int WALLECTPAY = 4;
	/**
	 * Message.what codes for mHandler, one for each kind of successful server reply.
	 */
	private static final int SEARCH_CHECK_PAYED = 200;
	private static final int WALLET_PAY_SUCCESS = 201;
	private static final int LOOT_TRESURE_SUCCESS = 203;
	private static final int COMPLETE_BANKTRANSFER_SUCCESS = 600;

	private TextView tv_payprocess_price;
	private ImageView iv_payprocess_online_sel;
	private ImageView iv_payprocess_bank_sel;
	private LinearLayout ll_payprocess_onlinedomain;
	private LinearLayout ll_payprocess_bankdomain;
	private RelativeLayout rl_payprocess_online;
	private RelativeLayout rl_payprocess_banktransfer;
	private ImageView iv_alipaycheck;
	private ImageView iv_wxpaycheck;
	private ImageView iv_unionpaycheck;
	private ImageView iv_walletcheck;

	private Button bt_payprocessView;
	private Button bt_payprocess_backtransfer;

	private RelativeLayout rl_payprocess_alipay;
	private RelativeLayout rl_payprocess_wxpay;
	private RelativeLayout rl_payprocess_unionpay;
	private RelativeLayout rl_payprocess_wallet;
	private RelativeLayout rl_payprocess_banktransfer_note;
	private RelativeLayout rl_payprocess_banktransfer_descimg;

	/**
	 * Created once in init and shared by the bank-transfer button and every view in its dialog, so
	 * its fields carry dialog views from one click to the next.
	 */
	private MBankTransferOnClickListener mBankTransferOnClickListener;
	/**
	 * Created lazily by whichever bottom dialog opens first, then reused by both.
	 */
	private MBottomOnClickListener mBottomOnClickListener;

	/**
	 * The "config" preferences, which hold the saved phone number and the token sent with the
	 * wallet, remit and loot requests.
	 */
	private SharedPreferences sp;
	/**
	 * Created on the first click inside the wallet dialog and kept for the life of the activity,
	 * so its listener is attached only once.
	 */
	private GetTelephonyVerificationCodeUtils mGetTelephonyVerificationCodeUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payprocess);
		// A missing string extra comes back as null and replaces the "" default; the
		// constant-first equals checks on fromPage then fall through to their default branch.
		Intent intent = getIntent();
		this.position = intent.getIntExtra("position", 0);
		this.orderSn = intent.getStringExtra("orderSn");
		this.title = intent.getStringExtra("title");
		this.orderPrice = intent.getStringExtra("orderPrice");
		this.productCode = intent.getStringExtra("productCode");
		this.fromPage = intent.getStringExtra("fromPage");
		this.lootJson = intent.getStringExtra("lootJson");
		this.compensate = intent.getBooleanExtra("compensate", false);
		// init must run after the extras are read, because it shows orderPrice and checks
		// fromPage.
		initTitle();
		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each field holds only the receiver most recently registered by toPayIng, which
		// unregisters the old one before replacing it. A null field means none was registered, and
		// skipping it avoids the exception unregisterReceiver throws for an unknown receiver.
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		if (unionReceiver != null) {
			unregisterReceiver(unionReceiver);
		}
	}

	private void initTitle() {
		ImageView iv_title_left = (ImageView) findViewById(R.id.iv_title_left);
		TextView tv_title_text = (TextView) findViewById(R.id.tv_title_text);
		tv_title_text.setText("立即支付");
		iv_title_left.setImageResource(R.drawable.back_img);
		iv_title_left.setOnClickListener(this);
	}

	/**
	 * 初始化页面View 和设置监听.
	 */
	private void init() {
		// Preferences are loaded before any request can run, since the wallet, remit and loot
		// requests read the token from them.
		sp = CommonUtils.getSP(this, "config");
		tv_payprocess_price = (TextView) findViewById(R.id.tv_payprocess_price);
		tv_payprocess_price.setText(this.orderPrice);
		iv_payprocess_online_sel = (ImageView) findViewById(R.id.iv_payprocess_online_sel);
		iv_payprocess_bank_sel = (ImageView) findViewById(R.id.iv_payprocess_bank_sel);
		iv_alipaycheck = (ImageView) findViewById(R.id.iv_alipaycheck);
		iv_wxpaycheck = (ImageView) findViewById(R.id.iv_wxpaycheck);
		iv_unionpaycheck = (ImageView) findViewById(R.id.iv_unionpaycheck);
		iv_walletcheck = (ImageView) findViewById(R.id.iv_walletcheck);
		// The pay button is handled by onClick and the bank-transfer button by its own listener;
		// only one of the two is visible at a time.
		bt_payprocessView = (Button) findViewById(R.id.bt_payprocess_pay);
		bt_payprocessView.setOnClickListener(this);
		bt_payprocess_backtransfer = (Button) findViewById(R.id.bt_payprocess_backtransfer);
		mBankTransferOnClickListener = new MBankTransferOnClickListener();
		bt_payprocess_backtransfer.setOnClickListener(mBankTransferOnClickListener);
		rl_payprocess_online = (RelativeLayout) findViewById(R.id.rl_payprocess_online);
		rl_payprocess_online.setOnClickListener(this);
		rl_payprocess_banktransfer = (RelativeLayout) findViewById(R.id.rl_payprocess_banktransfer);
		rl_payprocess_banktransfer.setOnClickListener(this);
		// Only the LootTreasureDetail entry hides bank transfer; shoppingCarLoot keeps it visible
		// even though it also uses the loot flow.
		if("LootTreasureDetail".equals(fromPage)){
			rl_payprocess_banktransfer.setVisibility(View.GONE);
		}
		ll_payprocess_onlinedomain = (LinearLayout) findViewById(R.id.ll_payprocess_onlinedomain);
		ll_payprocess_bankdomain = (LinearLayout) findViewById(R.id.ll_payprocess_bankdomain);
		rl_payprocess_alipay = (RelativeLayout) findViewById(R.id.rl_payprocess_alipay);
		rl_payprocess_alipay.setOnClickListener(this);
		rl_payprocess_wxpay = (RelativeLayout) findViewById(R.id.rl_payprocess_wxpay);
		rl_payprocess_wxpay.setOnClickListener(this);
		rl_payprocess_unionpay = (RelativeLayout) findViewById(R.id.rl_payprocess_unionpay);
		rl_payprocess_unionpay.setOnClickListener(this);
		rl_payprocess_wallet = (RelativeLayout) findViewById(R.id.rl_payprocess_wallet);
		rl_payprocess_wallet.setOnClickListener(this);
		rl_payprocess_banktransfer_note = (RelativeLayout) findViewById(R.id.rl_payprocess_banktransfer_note);
		rl_payprocess_banktransfer_note.setOnClickListener(this);
		rl_payprocess_banktransfer_descimg = (RelativeLayout) findViewById(R.id.rl_payprocess_banktransfer_descimg);
		rl_payprocess_banktransfer_descimg.setOnClickListener(this);
		findViewById(R.id.rl_payprocess_banktransfer_help).setOnClickListener(this);
		findViewById(R.id.tv_payprocess_bindunionpay).setOnClickListener(this);
		// Registers this activity as the listener, so an outside check request arrives as
		// checkPayed and runs a server check with the wait dialog.
		setPayedResultListner(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_left:
			Intent intent;
			// Picks the result intent class from fromPage. The same five-way choice is repeated in
			// onKeyDown and in two mHandler cases, so a new entry page needs all four. An unknown
			// or null fromPage maps to OrderDetailActivity.
			if ("OrderActivity".equals(PayProcessActivity.this.fromPage)) {
				intent = new Intent(PayProcessActivity.this, OrderActivity.class);
			} else if ("OrderDetailPayInfoActivity".equals(PayProcessActivity.this.fromPage)) {
				intent = new Intent(PayProcessActivity.this, OrderDetailPayInfoActivity.class);
			} else if ("shoppingCarLoot".equals(PayProcessActivity.this.fromPage)) {
				intent = new Intent(PayProcessActivity.this, ShoppingCarActivity.class);
			}else if ("LootTreasureDetail".equals(PayProcessActivity.this.fromPage)) {
				intent = new Intent(PayProcessActivity.this, LootTreasureDetailActivity.class);
			}  else {
				intent = new Intent(PayProcessActivity.this, OrderDetailActivity.class);
			}
			// Leaving through the title button always reports confirmed=false together with the
			// original total and the compensate flag.
			intent.putExtra("editPosition", position);
			intent.putExtra("confirmed", false);
			intent.putExtra("payTotal", orderPrice);
			intent.putExtra("compensate", compensate);
			// Result code 10330 is used for every exit from this screen, paid or not; the caller
			// tells them apart by extras such as confirmed and payType.
			PayProcessActivity.this.setResult(10330, intent);
			finish();
			PayProcessActivity.this.overridePendingTransition(R.anim.tran_right_in, R.anim.tran_right_out);
			break;
		// Only toggles the panels, the buttons and payId; the channel already chosen in onlineType
		// survives a switch back and forth.
		case R.id.rl_payprocess_online:// 选择在线支付
			payId = ONLINE_PAY;
			iv_payprocess_bank_sel.setImageResource(R.drawable.my_check_no);
			ll_payprocess_bankdomain.setVisibility(View.GONE);
			iv_payprocess_online_sel.setImageResource(R.drawable.my_check_yes_red);
			ll_payprocess_onlinedomain.setVisibility(View.VISIBLE);
			bt_payprocessView.setVisibility(View.VISIBLE);
			// Exactly one of the two action buttons stays visible, so the tap always reaches the
			// listener that matches payId.
			bt_payprocess_backtransfer.setVisibility(View.GONE);
			break;
		case R.id.rl_payprocess_banktransfer:// 选择银行转账
			payId = BANK_TRANSFER;
			iv_payprocess_online_sel.setImageResource(R.drawable.my_check_no);
			ll_payprocess_onlinedomain.setVisibility(View.GONE);
			iv_payprocess_bank_sel.setImageResource(R.drawable.my_check_yes_red);
			ll_payprocess_bankdomain.setVisibility(View.VISIBLE);
			bt_payprocess_backtransfer.setVisibility(View.VISIBLE);
			bt_payprocessView.setVisibility(View.GONE);
			break;
		// Each channel row forces payId to ONLINE_PAY, sets onlineType and clears the other three
		// check marks, so exactly one mark shows.
		case R.id.rl_payprocess_alipay:
			payId = ONLINE_PAY;
			onlineType = ALIPAY;
			iv_wxpaycheck.setImageResource(R.drawable.my_check_no);
			iv_unionpaycheck.setImageResource(R.drawable.my_check_no);
			iv_walletcheck.setImageResource(R.drawable.my_check_no);
			iv_alipaycheck.setImageResource(R.drawable.my_check_yes_red);
			break;
		case R.id.rl_payprocess_wxpay:
			payId = ONLINE_PAY;
			onlineType = WXPAY;
			iv_alipaycheck.setImageResource(R.drawable.my_check_no);
			iv_unionpaycheck.setImageResource(R.drawable.my_check_no);
			iv_walletcheck.setImageResource(R.drawable.my_check_no);
			iv_wxpaycheck.setImageResource(R.drawable.my_check_yes_red);
			break;
		case R.id.rl_payprocess_unionpay:
			payId = ONLINE_PAY;
			onlineType = UNIONPAY;
			iv_alipaycheck.setImageResource(R.drawable.my_check_no);
			iv_wxpaycheck.setImageResource(R.drawable.my_check_no);
			iv_walletcheck.setImageResource(R.drawable.my_check_no);
			iv_unionpaycheck.setImageResource(R.drawable.my_check_yes_red);
			break;
		case R.id.rl_payprocess_wallet:
			payId = ONLINE_PAY;
			onlineType = WALLECTPAY;
			//超出赔钱
			if(compensate){
				wallectType = 5;
			}
			iv_alipaycheck.setImageResource(R.drawable.my_check_no);
			iv_wxpaycheck.setImageResource(R.drawable.my_check_no);
			iv_unionpaycheck.setImageResource(R.drawable.my_check_no);
			iv_walletcheck.setImageResource(R.drawable.my_check_yes_red);
			break;
		case R.id.rl_payprocess_banktransfer_note:// 银行转账官方帐号
			// The dialog is built once and reused. The close listeners are attached again on every
			// open, which does no harm because setOnClickListener replaces the earlier one.
			if (bottomDialogBankTransferNote == null) {
				bottomDialogBankTransferNote = CommonUtils.getBottomDialog(PayProcessActivity.this, R.layout.dialog_banktransfer_note);
			}
			ImageButton ib_banktransfernote_closedialog = (ImageButton) bottomDialogBankTransferNote
					.findViewById(R.id.ib_banktransfernote_closedialog);
			Button bt_banktransfernote_closedialog = (Button) bottomDialogBankTransferNote
					.findViewById(R.id.bt_banktransfernote_closedialog);
			if (mBottomOnClickListener == null) {
				mBottomOnClickListener = new MBottomOnClickListener();
			}
			ib_banktransfernote_closedialog.setOnClickListener(mBottomOnClickListener);
			bt_banktransfernote_closedialog.setOnClickListener(mBottomOnClickListener);
			bottomDialogBankTransferNote.show();
			break;
		case R.id.rl_payprocess_banktransfer_descimg:// 转账描述
			// Built on first use and cached, like the note dialog; the image inside opens a
			// zoomable copy through MBottomOnClickListener.
			if (bottomDialogDescImg == null) {
				bottomDialogDescImg = CommonUtils.getBottomDialog(PayProcessActivity.this, R.layout.dialog_banktransfer_descimg);
			}
			ImageView iv_bank_transfer_descimg = (ImageView) bottomDialogDescImg
					.findViewById(R.id.iv_bank_transfer_descimg);
			if (mBottomOnClickListener == null) {
				mBottomOnClickListener = new MBottomOnClickListener();
			}
			iv_bank_transfer_descimg.setOnClickListener(mBottomOnClickListener);
			bottomDialogDescImg.show();
			break;
		case R.id.rl_payprocess_banktransfer_help:// 转账帮助
			Intent helpIntent = new Intent(PayProcessActivity.this, BanktransferHelpActivity.class);
			// Passes orderSn, and orderPrice under the key total_fee, to the help screen.
			helpIntent.putExtra("orderSn", orderSn);
			helpIntent.putExtra("total_fee", orderPrice);
			startActivity(helpIntent);
			overridePendingTransition(R.anim.tran_left_in, R.anim.tran_left_out);
			break;
		case R.id.tv_payprocess_bindunionpay:// 绑定银联卡
			startActivity(new Intent(PayProcessActivity.this, BindUnionPayActivity.class));
			overridePendingTransition(R.anim.tran_left_in, R.anim.tran_left_out);
			break;
		case R.id.bt_payprocess_pay:// 立即支付
			// Loot orders need a server-side order first. wallectType becomes 3, lootJson is
			// posted, and toPayIng runs later from mHandler with the new order number. Other pages
			// pay the existing orderSn at once.
			if("LootTreasureDetail".equals(fromPage) || "shoppingCarLoot".equals(fromPage)){
				wallectType = 3;
				try {
					payLootTreasure2Server(new JSONArray(this.lootJson));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else{				
				toPayIng();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 页面支付界面跳转.
	 */
	private void toPayIng() {
		// Reads payId and onlineType set by the row clicks; if no row was tapped, the defaults
		// select Alipay. BANK_TRANSFER has no branch here because its button goes to
		// MBankTransferOnClickListener.
		switch (payId) {
		case ONLINE_PAY:// 在线支付
			switch (onlineType) {
			case ALIPAY:// 支付宝支付
				// Only a reported success asks the server to confirm, passing false so no wait
				// dialog opens. Waiting and failure both show the inherited showPayedDialog
				// instead.
				AlipayUtils mAlipayUtils = new AlipayUtils(PayProcessActivity.this, orderSn, title, orderPrice, new PayStatusListener() {
					@Override
					public void paySuccessed() {
						sendServerCheckPayed(false);
					}

					@Override
					public void payWaitConfirm() {
						PayProcessActivity.this.showPayedDialog();
					}

					@Override
					public void payFailed() {
						PayProcessActivity.this.showPayedDialog();
					}
				});
				mAlipayUtils.pay();
				break;
			case WXPAY:// 微信支付
				// Unregistering first keeps at most one WeChat receiver alive. Otherwise each
				// retry would add another receiver, and one broadcast would start several server
				// checks.
				if (receiver != null) unregisterReceiver(receiver);// 注销上次付款时注册的接收者
				receiver = new WxBroadcastReceiver(new WxBroadcastReceiver.WxPayedListener() {
					@Override
					public void wxpayedSuccess() {
						sendServerCheckPayed(false);
					}

					@Override
					public void wxpayedFail() {
						PayProcessActivity.this.showPayedDialog();
					}
				});
				// The receiver is registered before execWxPay starts the payment, so a result
				// broadcast on this action cannot arrive before anything is listening.
				IntentFilter filter = new IntentFilter();
				filter.addAction("com.mivolio.wxpayed.send");
				PayProcessActivity.this.registerReceiver(receiver, filter);
				WxPayUtils mWxPayUtils = new WxPayUtils(PayProcessActivity.this, orderSn, title, orderPrice);
				mWxPayUtils.execWxPay();
				break;
			case UNIONPAY:
				// Same single-receiver rule as for WeChat; success, failure and cancel each arrive
				// as their own callback.
				if (unionReceiver != null) unregisterReceiver(unionReceiver);// 注销上次付款时注册的接收者
				unionReceiver = new UnionPayBroadcastReceiver(new UnionPayBroadcastReceiver.UnionPayedListener() {

					@Override
					public void unionpayedSuccess() {
						sendServerCheckPayed(false);
					}

					@Override
					public void unionpayedFail() {
						PayProcessActivity.this.showPayedDialog();
					}

					@Override
					public void unionpayedCancel() {
						PayProcessActivity.this.showPayedDialog();
					}
				});
				IntentFilter unionFilter = new IntentFilter();
				unionFilter.addAction("com.mivolio.unionpayed.send");
				PayProcessActivity.this.registerReceiver(unionReceiver, unionFilter);

				// UnionPay runs in UnionPayBaseActivity. startActivity is used rather than
				// startActivityForResult, so the outcome comes back only through the broadcast
				// registered above.
				Intent unionPayIntent = new Intent(PayProcessActivity.this, UnionPayBaseActivity.class);
				unionPayIntent.putExtra("orderSn", orderSn);
				unionPayIntent.putExtra("amount", orderPrice);
				unionPayIntent.putExtra("orderDesc", title);
				unionPayIntent.putExtra("reqReserved", "");
				startActivity(unionPayIntent);
				break;
			case WALLECTPAY:
				// An empty saved phone number switches the dialog to a prompt to bind a phone.
				// DialogOnClickListener later tells the two modes apart by the button text set
				// below.
				String phoneNum = sp.getString("phone", "");
				// requestWindowFeature has to come before show(); the transparent background and
				// the layout are then applied to the window of the shown dialog.
				dialog = new Dialog(PayProcessActivity.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.show();
				Window window = dialog.getWindow();
				window.setBackgroundDrawable(new ColorDrawable(0));
				window.setContentView(R.layout.dialog_wallet_pay);
				bt_walletpay_opretor = (Button) window.findViewById(R.id.bt_walletpay_opretor);
				rl_walletpay_close = (RelativeLayout) window.findViewById(R.id.rl_walletpay_close);
				LinearLayout ll_walletpay_input = (LinearLayout) window.findViewById(R.id.ll_walletpay_input);
				LinearLayout ll_walletpay_nocheckphone = (LinearLayout) window.findViewById(R.id.ll_walletpay_nocheckphone);
				DialogOnClickListener dialogOnClickListener = new DialogOnClickListener();
				bt_walletpay_opretor.setOnClickListener(dialogOnClickListener);
				rl_walletpay_close.setOnClickListener(dialogOnClickListener);
				if (TextUtils.isEmpty(phoneNum)) {
					bt_walletpay_opretor.setText("立即前往");
					ll_walletpay_input.setVisibility(View.GONE);
					ll_walletpay_nocheckphone.setVisibility(View.VISIBLE);
				} else {
					bt_walletpay_opretor.setText("确认支付");
					ll_walletpay_nocheckphone.setVisibility(View.GONE);
					ll_walletpay_input.setVisibility(View.VISIBLE);
					// The fields used by DialogOnClickListener and MCountDownTimer are bound only
					// in this mode, which is also the only mode with a get-code link.
					et_walletpay_phonenum = (EditText) window.findViewById(R.id.et_walletpay_phonenum);
					et_walletpay_phonenum.setText(phoneNum);
					et_walletpay_checkcode = (EditText) window.findViewById(R.id.et_walletpay_checkcode);
					tv_walletpay_getcode = (TextView) window.findViewById(R.id.tv_walletpay_getcode);
					tv_walletpay_getcode.setOnClickListener(dialogOnClickListener);
				}
				break;
			}
			break;
		// Returns payType 3 with confirmed=false and finishes without any server call.
		case RECEIVE_PAY:// 货到支付
			Intent intent = new Intent(PayProcessActivity.this, OrderActivity.class);
			intent.putExtra("editPosition", position);
			intent.putExtra("payType", 3);
			intent.putExtra("confirmed", false);
			intent.putExtra("payTotal", orderPrice);
			PayProcessActivity.this.setResult(10330, intent);
			PayProcessActivity.this.finish();
			break;
		}
	}

	/**
	 * The argument is the panel's present state, not the target. VISIBLE fades it out over 500 ms
	 * and sets GONE, GONE fades it in and sets VISIBLE, and any other value does nothing.
	 */
	private void setVisibilityAnimation(LinearLayout ll, int visibility) {
		switch (visibility) {
		case View.VISIBLE:
			AlphaAnimation mAlphaAnimation = new AlphaAnimation(1, 0);
			mAlphaAnimation.setDuration(500);
			ll.startAnimation(mAlphaAnimation);
			ll.setVisibility(View.GONE);
			break;
		case View.GONE:
			mAlphaAnimation = new AlphaAnimation(0, 1);
			mAlphaAnimation.setDuration(500);
			ll.startAnimation(mAlphaAnimation);
			ll.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	@Override
	public void checkPayed() {
		this.sendServerCheckPayed(true);
	}

	/**
	 * 返回键退出当前页面.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 reacts only to the first key-down of a held back key. The body
		// mirrors the title back button, and returning true stops the default back handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			Intent intent;
			if ("OrderActivity".equals(PayProcessActivity.this.fromPage)) {
				intent = new Intent(PayProcessActivity.this, OrderActivity.class);
			} else if ("OrderDetailPayInfoActivity".equals(PayProcessActivity.this.fromPage)) {
				intent = new Intent(PayProcessActivity.this, OrderDetailPayInfoActivity.class);
			} else if ("shoppingCarLoot".equals(PayProcessActivity.this.fromPage)) {
				intent = new Intent(PayProcessActivity.this, ShoppingCarActivity.class);
			}else if ("LootTreasureDetail".equals(PayProcessActivity.this.fromPage)) {
				intent = new Intent(PayProcessActivity.this, LootTreasureDetailActivity.class);
			}  else {
				intent = new Intent(PayProcessActivity.this, OrderDetailActivity.class);
			}
			intent.putExtra("editPosition", position);
			intent.putExtra("confirmed", false);
			intent.putExtra("payTotal", orderPrice);
			intent.putExtra("compensate", compensate);
			PayProcessActivity.this.setResult(10330, intent);
			finish();
			PayProcessActivity.this.overridePendingTransition(R.anim.tran_right_in, R.anim.tran_right_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 检查支付状态.
	 * 
	 * @param isShowWait
	 */
	private void sendServerCheckPayed(final boolean isShowWait) {
		// A return value of 0 from isNetworkAvailable means no connection. In that case nothing is
		// sent and no dialog opens; the other request methods use the same guard.
		if (CommonUtils.isNetworkAvailable(PayProcessActivity.this) == 0) {
			CommonUtils.showToast(PayProcessActivity.this, "无网络", 0);
		} else {
			// Channel callbacks pass false, so they open no wait dialog, yet mHandler still calls
			// stopDialog when the reply arrives.
			if (isShowWait) {
				CommonUtils.startDialog(this, "请稍后.");
			}
			// The request is built on a new thread. Successful results reach the UI through
			// mHandler, which was created with the activity on the main thread.
			new Thread() {
				@Override
				public void run() {
					JSONObject jsonParams = new JSONObject();
					StringEntity stringEntiry;
					try {
						// Only the order number is sent; a reply with errorNo equal to success
						// must also carry an integer status.
						jsonParams.put("orderSn", orderSn);
						stringEntiry = new StringEntity(jsonParams.toString(), "UTF-8");
						RequestParams params = new RequestParams();
						params.setBodyEntity(stringEntiry);
						CommonUtils.loadData(PayProcessActivity.this, HttpRequest.HttpMethod.POST, ServerUrlUtils.checkorder, params,
								new RequestCallBack<String>() {
									@Override
									public void onSuccess(ResponseInfo<String> info) {
										if (!TextUtils.isEmpty(info.result)) {
											JSONObject resultJb = ResponseParser.responseParse2JSONObject(info.result);
											if (resultJb != null) {
												try {
													// status is boxed into msg.obj as an Integer and
													// unboxed in mHandler. A missing status key throws
													// JSONException, which is only logged, and the wait
													// dialog stays open.
													if (resultJb.getInt("errorNo") == ServerUrlUtils.ERRNO_SUCCESS) {
														Message msg = mHandler.obtainMessage();
														msg.obj = resultJb.getInt("status");
														msg.what = SEARCH_CHECK_PAYED;
														mHandler.sendMessage(msg);
													} else if (resultJb.getInt("errorNo") == ServerUrlUtils.ERRNO_TOKEN_LOSEEFFICACY) {// 凭证失效
														// An expired token logs the user out and offers the
														// login dialog instead of showing a toast.
														CommonUtils.stopDialog();
														CommonUtils.logOut(PayProcessActivity.this);
														CommonUtils.loginDialog(PayProcessActivity.this);
													} else {
														CommonUtils.stopDialog();
														CommonUtils.showToast(PayProcessActivity.this,
																resultJb.getString("errorMsg"), 1);
													}
												} catch (JSONException e) {
													e.printStackTrace();
												}
											}
										}

									}

									@Override
									public void onFailure(HttpException arg0, String arg1) {
										// A transport failure closes the wait dialog and shows a
										// toast, so the screen is not left blocked.
										CommonUtils.stopDialog();
										CommonUtils.showToast(PayProcessActivity.this, "网络无响应，请稍后再试.", 1);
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
	 * 提交银行转账信息.
	 * 
	 * @param orderSn
	 * @param name
	 * @param created
	 * @param amount
	 */
	public void sendCompleteBankTransfer(final String orderSn, final String name, final String created, final String amount,
			final int position) {
		if (CommonUtils.isNetworkAvailable(PayProcessActivity.this) == 0) {
			CommonUtils.showToast(PayProcessActivity.this, "无网络", 0);
		} else {
			// Unlike the payment check, this request always shows the wait dialog, because a user
			// tap starts it.
			CommonUtils.startDialog(this, "请稍后.");
			new Thread() {
				@Override
				public void run() {
					JSONObject jsonParams = new JSONObject();
					StringEntity stringEntiry;
					try {
						// created is the yyyy-MM-dd text from the date picker and amount is the
						// typed amount, both sent as strings together with the saved token.
						jsonParams.put("token", sp.getString("token", ""));
						jsonParams.put("orderSn", orderSn);
						jsonParams.put("name", name);
						jsonParams.put("created", created);
						jsonParams.put("amount", amount);
						stringEntiry = new StringEntity(jsonParams.toString(), "UTF-8");
						RequestParams params = new RequestParams();
						params.setBodyEntity(stringEntiry);
						CommonUtils.loadData(PayProcessActivity.this, HttpRequest.HttpMethod.POST, ServerUrlUtils.remit, params,
								new RequestCallBack<String>() {
									@Override
									public void onSuccess(ResponseInfo<String> info) {
										if (!TextUtils.isEmpty(info.result)) {
											JSONObject resultJb = ResponseParser.responseParse2JSONObject(info.result);
											if (resultJb != null) {
												try {
													if (resultJb.getInt("errorNo") == ServerUrlUtils.ERRNO_SUCCESS) {
														Message msg = mHandler.obtainMessage();
														msg.what = COMPLETE_BANKTRANSFER_SUCCESS;
														// position arrives as a parameter, but mHandler
														// builds its result from the position field;
														// MBankTransferOnClickListener passes that same
														// field, so the two match.
														msg.obj = position;
														mHandler.sendMessage(msg);
													} else if (resultJb.getInt("errorNo") == ServerUrlUtils.ERRNO_TOKEN_LOSEEFFICACY) {// 凭证失效
														CommonUtils.stopDialog();
														CommonUtils.logOut(PayProcessActivity.this);
														CommonUtils.loginDialog(PayProcessActivity.this);
													} else {
														CommonUtils.stopDialog();
														CommonUtils.showToast(PayProcessActivity.this,
																resultJb.getString("errorMsg"), 1);
													}
												} catch (JSONException e) {
													e.printStackTrace();
												}
											} else {
												// A reply that ResponseParser cannot turn into an
												// object gets its own failure toast for the
												// transfer.
												CommonUtils.stopDialog();
												CommonUtils.showToast(PayProcessActivity.this, "完善转账付款失败，请稍后再试", 1);
											}
										}

									}

									@Override
									public void onFailure(HttpException arg0, String arg1) {
										CommonUtils.stopDialog();
										CommonUtils.showToast(PayProcessActivity.this, "网络无响应，请稍后再试...", 1);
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
	 * 云拍支付.
	 */
	public void payLootTreasure2Server(final JSONArray valueJson) {
		if (CommonUtils.isNetworkAvailable(PayProcessActivity.this) == 0) {
			CommonUtils.showToast(PayProcessActivity.this, "无网络", 0);
		} else {
			CommonUtils.startDialog(this, "请稍后.");
			new Thread() {
				@Override
				public void run() {
					JSONObject jsonParams = new JSONObject();
					StringEntity stringEntiry;
					try {
						// Sends act "doOpen" with the parsed loot array and the selected
						// onlineType as payId; the reply's data string becomes the new order
						// number.
						jsonParams.put("token", sp.getString("token", ""));
						jsonParams.put("act", "doOpen");
						jsonParams.put("data", valueJson);
						jsonParams.put("payId", onlineType);
						stringEntiry = new StringEntity(jsonParams.toString(), "UTF-8");
						RequestParams params = new RequestParams();
						params.setBodyEntity(stringEntiry);
						CommonUtils.loadData(PayProcessActivity.this, HttpRequest.HttpMethod.POST, ServerUrlUtils.goodorders, params,
								new RequestCallBack<String>() {
									@Override
									public void onSuccess(ResponseInfo<String> info) {
										if (!TextUtils.isEmpty(info.result)) {
											JSONObject resultJb = ResponseParser.responseParse2JSONObject(info.result);
											if (resultJb != null) {
												try {
													if (resultJb.getInt("errorNo") == ServerUrlUtils.ERRNO_SUCCESS) {
														Message msg = mHandler.obtainMessage();
														msg.what = LOOT_TRESURE_SUCCESS;
														// data is read as a string; mHandler stores it in
														// both orderSn and productCode before it starts the
														// payment.
														msg.obj = resultJb.getString("data");
														mHandler.sendMessage(msg);
													} else {// 请求出错
														CommonUtils.stopDialog();
														CommonUtils.showToast(PayProcessActivity.this,
																resultJb.getString("errorMsg"), 1);
													}
												} catch (JSONException e) {
													e.printStackTrace();
												}
											} else {
												// A reply that cannot be parsed closes the dialog
												// and reports a loot failure.
												CommonUtils.stopDialog();
												CommonUtils.showToast(PayProcessActivity.this, "云拍失败，请稍后再试", 1);
											}
										}

									}

									@Override
									public void onFailure(HttpException arg0, String arg1) {
										CommonUtils.stopDialog();
										CommonUtils.showToast(PayProcessActivity.this, "网络无响应，请稍后再试...", 1);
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
	 * 钱包支付.
	 * 
	 */
	private void walletPay2Server() {
		if (CommonUtils.isNetworkAvailable(PayProcessActivity.this) == 0) {
			CommonUtils.showToast(PayProcessActivity.this, "无网络", 0);
		} else {
			CommonUtils.startDialog(this, "请稍后.");
			new Thread() {
				@Override
				public void run() {
					JSONObject jsonParams = new JSONObject();
					StringEntity stringEntiry;
					try {
						jsonParams.put("token", sp.getString("token", ""));
						// amount and trade_no come from the same fields that the key below is
						// built from.
						jsonParams.put("amount", orderPrice);
						jsonParams.put("trade_no", orderSn);
						// cost_type takes wallectType: 2 by default, 5 after choosing the wallet
						// with compensate set, and 3 once the loot pay button has been pressed.
						jsonParams.put("cost_type", wallectType);
						// key is the MD5 of orderSn, an underscore and orderPrice; for example,
						// orderSn "A1" and price "9.90" give the hashed text "A1_9.90".
						jsonParams.put("key", MD5Utils.getMD5Str(orderSn + "_" + orderPrice));
						stringEntiry = new StringEntity(jsonParams.toString(), "UTF-8");
						RequestParams params = new RequestParams();
						params.setBodyEntity(stringEntiry);
						CommonUtils.loadData(PayProcessActivity.this, HttpRequest.HttpMethod.POST, ServerUrlUtils.walletpay, params,
								new RequestCallBack<String>() {
									@Override
									public void onSuccess(ResponseInfo<String> info) {
										if (!TextUtils.isEmpty(info.result)) {
											JSONObject resultJb = ResponseParser.responseParse2JSONObject(info.result);
											if (resultJb != null) {
												try {
													if (resultJb.getInt("errorNo") == ServerUrlUtils.ERRNO_SUCCESS) {
														// Success carries no payload; mHandler builds the
														// result from the activity fields.
														mHandler.sendEmptyMessage(WALLET_PAY_SUCCESS);
													} else if (resultJb.getInt("errorNo") == ServerUrlUtils.ERRNO_TOKEN_LOSEEFFICACY) {// 凭证失效
														CommonUtils.stopDialog();
														CommonUtils.logOut(PayProcessActivity.this);
														CommonUtils.loginDialog(PayProcessActivity.this);
													} else {
														CommonUtils.stopDialog();
														CommonUtils.showToast(PayProcessActivity.this,
																resultJb.getString("errorMsg"), 1);
													}
												} catch (JSONException e) {
													e.printStackTrace();
												}
											}
										}

									}

									@Override
									public void onFailure(HttpException arg0, String arg1) {
										CommonUtils.stopDialog();
										CommonUtils.showToast(PayProcessActivity.this, "网络无响应，请稍后再试.", 1);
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
	 * The wallet dialog and the views that DialogOnClickListener and MCountDownTimer reach through
	 * these fields. They are bound again each time toPayIng opens a new wallet dialog.
	 */
	private Dialog dialog;
	private Button bt_walletpay_opretor;
	private RelativeLayout rl_walletpay_close;
	private EditText et_walletpay_phonenum;
	private EditText et_walletpay_checkcode;
	private TextView tv_walletpay_getcode;
	/**
	 * The receivers of the current payment; onDestroy releases the last ones registered.
	 */
	private WxBroadcastReceiver receiver;
	private UnionPayBroadcastReceiver unionReceiver;
	/**
	 * Bottom dialogs built on first open and reused afterwards.
	 */
	private Dialog bottomDialogBankTransferNote;
	private Dialog bottomDialogDescImg;
	/**
	 * Selection state read by toPayIng, MBankTransferOnClickListener and mHandler. The defaults
	 * mean online Alipay until a row is tapped.
	 */
	private int payId = ONLINE_PAY;
	private int onlineType = ALIPAY;
	/**
	 * Sent as cost_type in walletPay2Server; set to 5 for compensate and to 3 for loot payments.
	 */
	private int wallectType = 2;// 2为钱包支付
	// 消息处理.
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Intent intent;
			switch (msg.what) {
			case SEARCH_CHECK_PAYED:
				CommonUtils.stopDialog();
				// A status of 1 counts as paid and 0 as unpaid; any other value only closes the
				// wait dialog and leaves the screen open.
				int status = (Integer) msg.obj;
				if (status == 1) {
					CommonUtils.showToast(PayProcessActivity.this, "支付成功", 1);
					if ("OrderActivity".equals(PayProcessActivity.this.fromPage)) {
						intent = new Intent(PayProcessActivity.this, OrderActivity.class);
					} else if ("OrderDetailPayInfoActivity".equals(PayProcessActivity.this.fromPage)) {
						intent = new Intent(PayProcessActivity.this, OrderDetailPayInfoActivity.class);
					} else if ("shoppingCarLoot".equals(PayProcessActivity.this.fromPage)) {
						intent = new Intent(PayProcessActivity.this, ShoppingCarActivity.class);
					}else if ("LootTreasureDetail".equals(PayProcessActivity.this.fromPage)) {
						intent = new Intent(PayProcessActivity.this, LootTreasureDetailActivity.class);
					}  else {
						intent = new Intent(PayProcessActivity.this, OrderDetailActivity.class);
					}
					intent.putExtra("editPosition", position);
					intent.putExtra("payType", 1);
					// Here the onlineType extra encodes payId, not the channel. An Alipay success,
					// for example, gives payType 1, onlineType 1 and confirmed true.
					switch (payId) {
					case ONLINE_PAY:
						intent.putExtra("onlineType", 1);
						break;
					case BANK_TRANSFER:
						intent.putExtra("onlineType", 2);
						break;
					case RECEIVE_PAY:
						intent.putExtra("onlineType", 3);
						break;
					}
					intent.putExtra("confirmed", true);
					intent.putExtra("compensate", compensate);
					intent.putExtra("payTotal", orderPrice);
					PayProcessActivity.this.setResult(10330, intent);
					PayProcessActivity.this.finish();
				} else if (status == 0) {
					CommonUtils.showToast(PayProcessActivity.this, "支付失败", 1);
				}
				break;
			case WALLET_PAY_SUCCESS:
				CommonUtils.stopDialog();
				CommonUtils.showToast(PayProcessActivity.this, "支付成功", 1);
				if ("OrderActivity".equals(PayProcessActivity.this.fromPage)) {
					intent = new Intent(PayProcessActivity.this, OrderActivity.class);
				} else if ("OrderDetailPayInfoActivity".equals(PayProcessActivity.this.fromPage)) {
					intent = new Intent(PayProcessActivity.this, OrderDetailPayInfoActivity.class);
				} else if ("shoppingCarLoot".equals(PayProcessActivity.this.fromPage)) {
					intent = new Intent(PayProcessActivity.this, ShoppingCarActivity.class);
				}else if ("LootTreasureDetail".equals(PayProcessActivity.this.fromPage)) {
					intent = new Intent(PayProcessActivity.this, LootTreasureDetailActivity.class);
				}  else {
					intent = new Intent(PayProcessActivity.this, OrderDetailActivity.class);
				}
				intent.putExtra("editPosition", position);
				intent.putExtra("payType", 1);
				// Wallet success reports onlineType 4 (WALLECTPAY) instead of using the payId
				// mapping above.
				intent.putExtra("onlineType", WALLECTPAY);
				intent.putExtra("confirmed", true);
				intent.putExtra("payTotal", orderPrice);
				intent.putExtra("compensate", compensate);
				PayProcessActivity.this.setResult(10330, intent);
				PayProcessActivity.this.finish();
				break;
			case LOOT_TRESURE_SUCCESS:
				CommonUtils.stopDialog();
				// The loot request created the real order. Updating orderSn first makes toPayIng
				// and any later status check use it, and the selected channel then runs as for a
				// normal order.
				orderSn = (String) msg.obj;
				productCode = orderSn;
				toPayIng();
				break;
			case COMPLETE_BANKTRANSFER_SUCCESS:
				CommonUtils.stopDialog();
				CommonUtils.showToast(PayProcessActivity.this, "支付完成", 1);
				// Bank transfer always returns an intent for OrderActivity with payType 2,
				// whatever fromPage was.
				intent = new Intent(PayProcessActivity.this, OrderActivity.class);
				intent.putExtra("editPosition", position);
				intent.putExtra("payType", 2);
				intent.putExtra("confirmed", true);
				intent.putExtra("payTotal", orderPrice);
				intent.putExtra("compensate", compensate);
				PayProcessActivity.this.setResult(10330, intent);
				PayProcessActivity.this.finish();
				break;
			}
		}
	};

	/**
	 * One listener serves the close area, the get-code link and the main button of the wallet
	 * dialog.
	 */
	private class DialogOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Created lazily on the first dialog click. Its callbacks carry the flow: a correct
			// code starts walletPay2Server, and a failure enables the get-code link again.
			if(mGetTelephonyVerificationCodeUtils == null) {				
				mGetTelephonyVerificationCodeUtils = new GetTelephonyVerificationCodeUtils(PayProcessActivity.this);
				mGetTelephonyVerificationCodeUtils.setListener(new GetTelephonyVerificationCodeUtils.TelephonyVerificationListener() {

					@Override
					public void afterVerificationCorrect() {
						walletPay2Server();
					}

					@Override
					public void afterSixtySecondRepeatSend() {
					}

					@Override
					public void fail() {
						tv_walletpay_getcode.setClickable(true);
						tv_walletpay_getcode.setText("获取验证码");
					}
				});
			}
			switch (v.getId()) {
			case R.id.rl_walletpay_close:
				dialog.dismiss();
				break;
			case R.id.tv_walletpay_getcode:
				String phoneNum = et_walletpay_phonenum.getText().toString().trim();
				if (TextUtils.isEmpty(phoneNum)) {
					CommonUtils.showToast(PayProcessActivity.this, "请输入手机号码", 1);
					return;
				}
				// The link is disabled and blanked until the timer's first tick fills in the
				// countdown. The phone number is then sent with the argument 1.
				tv_walletpay_getcode.setClickable(false);
				tv_walletpay_getcode.setText("");
				// Runs 60 s in total with a tick every second; MCountDownTimer sets the label
				// text.
				MCountDownTimer mCountDownTimer = new MCountDownTimer(60 * 1000, 1 * 1000);
				mCountDownTimer.start();
				mGetTelephonyVerificationCodeUtils.sendVerificationCode2Telephony(phoneNum, 1);
				break;
			case R.id.bt_walletpay_opretor:
				// The button text set in toPayIng decides the mode: "立即前往" opens phone binding,
				// and any other text submits the code.
				String opretorText = bt_walletpay_opretor.getText().toString();
				if ("立即前往".equals(opretorText)) {
					Intent intent = new Intent(PayProcessActivity.this, EditVerificationPhoneCheckedActivity.class);
					intent.putExtra("bindPhone", true);
					PayProcessActivity.this.startActivity(intent);
					dialog.dismiss();
					PayProcessActivity.this.overridePendingTransition(R.anim.tran_left_in, R.anim.tran_left_out);
				} else {
					phoneNum = et_walletpay_phonenum.getText().toString().trim();
					if (TextUtils.isEmpty(phoneNum)) {
						CommonUtils.showToast(PayProcessActivity.this, "请输入手机号码", 1);
						return;
					}
					String checkCode = et_walletpay_checkcode.getText().toString().trim();
					if (TextUtils.isEmpty(checkCode)) {
						CommonUtils.showToast(PayProcessActivity.this, "请输入验证码", 1);
						return;
					}
					// No payment is sent here; it starts only from afterVerificationCorrect once
					// the code checks out.
					mGetTelephonyVerificationCodeUtils.verificationCode(phoneNum, checkCode);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 验证码CountDownTimer.
	 * 
	 */
	private class MCountDownTimer extends CountDownTimer {
		// millisInFuture:倒计时的总数（单位毫秒 例如 millisInFuture=1000表示1秒）
		// countDownInterval:表示间隔多少毫秒调用一次onTick()
		public MCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Makes the link usable again after the full 60 s, the same reset that fail()
			// performs.
			tv_walletpay_getcode.setClickable(true);
			tv_walletpay_getcode.setText("获取验证码");
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division drops the fraction of a second: with 45300 ms left, the label shows
			// "(45)秒后重新获取".
			tv_walletpay_getcode.setText("(" + millisUntilFinished / 1000 + ")秒后重新获取");
		}
	}

	/**
	 * Drives the bank-transfer dialog. The first click builds it and stores its views in these
	 * fields, and later clicks from those views use them.
	 */
	private class MBankTransferOnClickListener implements View.OnClickListener {
		private Dialog dialogBankTransfer;
		private Button bt_fillinbanktransferinfo_confirmdp;
		private Button bt_fillbanktransferinfo_canceldate;
		private LinearLayout ll_fillbanktransferinfo_date;
		private DatePicker dp_fillbanktransferinfo_date;
		private ImageButton ib_cancel_fillinbanktransfer;
		private ImageButton iv_fillinbanktransferinfo_showdp;
		private EditText et_fillinbanktransferinfo_trandate;
		private EditText et_fillinbanktransferinfo_bankname;
		private EditText et_fillinbanktransferinfo_bankprice;

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.bt_payprocess_backtransfer:
				// Builds the dialog only when payId is BANK_TRANSFER, which is also the only state
				// in which this button is visible.
				switch (payId) {
				case BANK_TRANSFER:
					dialogBankTransfer = new Dialog(PayProcessActivity.this);
					dialogBankTransfer.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialogBankTransfer.show();
					Window window = dialogBankTransfer.getWindow();
					window.setBackgroundDrawable(new ColorDrawable(0));
					window.setContentView(R.layout.dialog_fillinbanktransferinfo);
					ib_cancel_fillinbanktransfer = (ImageButton) window.findViewById(R.id.ib_cancel_fillinbanktransfer);
					iv_fillinbanktransferinfo_showdp = (ImageButton) window.findViewById(R.id.iv_fillinbanktransferinfo_showdp);
					bt_fillinbanktransferinfo_confirmdp = (Button) window.findViewById(R.id.bt_fillinbanktransferinfo_confirmdp);
					bt_fillbanktransferinfo_canceldate = (Button) window.findViewById(R.id.bt_fillbanktransferinfo_canceldate);
					ll_fillbanktransferinfo_date = (LinearLayout) window.findViewById(R.id.ll_fillbanktransferinfo_date);
					dp_fillbanktransferinfo_date = (DatePicker) window.findViewById(R.id.dp_fillbanktransferinfo_date);
					et_fillinbanktransferinfo_trandate = (EditText) window.findViewById(R.id.et_fillinbanktransferinfo_trandate);
					et_fillinbanktransferinfo_bankname = (EditText) window.findViewById(R.id.et_fillinbanktransferinfo_bankname);
					et_fillinbanktransferinfo_bankprice = (EditText) window.findViewById(R.id.et_fillinbanktransferinfo_bankprice);
					// Each date change writes the picked day into the date field as yyyy-MM-dd
					// text, and that text is what the confirm button sends as created.
					dp_fillbanktransferinfo_date.init(2015, 12, 1, new DatePicker.OnDateChangedListener() {
						@Override
						public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
							Calendar calendar = Calendar.getInstance();
							calendar.set(year, monthOfYear, dayOfMonth);
							SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
							String birth = format.format(calendar.getTime());
							et_fillinbanktransferinfo_trandate.setText(birth);
						}
					});
					// The dialog views reuse the outer listener instance, so the fields above stay
					// reachable in the cases below.
					ib_cancel_fillinbanktransfer.setOnClickListener(mBankTransferOnClickListener);
					iv_fillinbanktransferinfo_showdp.setOnClickListener(mBankTransferOnClickListener);
					bt_fillinbanktransferinfo_confirmdp.setOnClickListener(mBankTransferOnClickListener);
					bt_fillbanktransferinfo_canceldate.setOnClickListener(mBankTransferOnClickListener);
					break;
				}
				break;
			case R.id.ib_cancel_fillinbanktransfer:
				dialogBankTransfer.cancel();
				break;
			case R.id.iv_fillinbanktransferinfo_showdp:
				// Hides the keyboard before fading in the date panel; GONE here is the panel's
				// present state.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(et_fillinbanktransferinfo_trandate.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				setVisibilityAnimation(ll_fillbanktransferinfo_date, View.GONE);
				break;
			case R.id.bt_fillinbanktransferinfo_confirmdp:
				String trandate = et_fillinbanktransferinfo_trandate.getText().toString().trim();
				String bankName = et_fillinbanktransferinfo_bankname.getText().toString().trim();
				String bankPrice = et_fillinbanktransferinfo_bankprice.getText().toString().trim();
				// All three fields must be non-empty before anything is sent.
				if (TextUtils.isEmpty(trandate) || TextUtils.isEmpty(bankName) || TextUtils.isEmpty(bankPrice)) {
					CommonUtils.showToast(PayProcessActivity.this, "请完善转账信息", 1);
					return;
				}
				// The dialog closes before the request, so a server error shows only a toast and
				// the user has to reopen it to try again.
				dialogBankTransfer.cancel();
				String order_sn = PayProcessActivity.this.orderSn;
				// 发送请求至后台
				PayProcessActivity.this.sendCompleteBankTransfer(order_sn, bankName, trandate, bankPrice, PayProcessActivity.this.position);
				break;
			case R.id.bt_fillbanktransferinfo_canceldate:
				// VISIBLE here is the panel's present state, so the panel fades out.
				setVisibilityAnimation(ll_fillbanktransferinfo_date, View.VISIBLE);
				break;
			}
		}

	}

	/**
	 * Handles taps in both bottom dialogs: the image opens a larger view and the close buttons
	 * hide the note dialog.
	 */
	private class MBottomOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_bank_transfer_descimg:
				// Opens a full-window, zoomable view that shows the drawable dhsqs.
				AlertDialog dialog = new AlertDialog.Builder(PayProcessActivity.this).create();
				dialog.show();
				Window windowBank = dialog.getWindow();
				windowBank.setContentView(R.layout.dialog_goodsdetail_img);
				ZoomImageView ziv_image = (ZoomImageView) windowBank.findViewById(R.id.ziv_image);
				ziv_image.setImage(BitmapFactory.decodeResource(getResources(), R.drawable.dhsqs));
				break;
			case R.id.ib_banktransfernote_closedialog:
			case R.id.bt_banktransfernote_closedialog:
				// Both close buttons only dismiss the cached dialog, so the next tap on the note
				// row can show it again.
				if (bottomDialogBankTransferNote != null) {
					bottomDialogBankTransferNote.dismiss();
				}
				break;
			}

		}

	}
}
