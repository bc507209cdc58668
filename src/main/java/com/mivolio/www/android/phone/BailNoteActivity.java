/*
 * Lets the user pay a bail deposit for one auction item or for a whole schedule, or spend a
 * free-deposit credit, and then hands a result code back to the screen that opened it. onCreate
 * reads the caller's extras, asks the server for the deposit parameters and, when a phone number
 * is stored, for the number of free credits; responses reach the views through messages posted to
 * mHandler. Pressing confirm with the protocol box ticked requests an order number and amount, and
 * LOAD_PARAMS_SUCCESS then branches on the button label and payType into the free-deposit call or
 * one of four payment paths. A reported payment success is checked with the server through
 * sendServerSelCheckPayed before jumpAppActivity sets the result and finishes.
 */
package com.mivolio.www.android.phone;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivolio.www.android.phone.broadcastreceiver.UnionPayBroadcastReceiver;
import com.mivolio.www.android.phone.broadcastreceiver.WxBroadcastReceiver;
import com.mivolio.www.android.phone.domain.BailParamsBean;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 交保证金
 */
public class BailNoteActivity extends BaseActivity implements View.OnClickListener, PayedResultCheckListener{

	/**
	 * Kept as a field so jumpAppActivity can read the syncWaitBail extra from the launching intent
	 * when the screen finishes, not only in onCreate.
	 */
	private Intent getIntent;
	/**
	 * The "config" preferences, assigned in init; the token and the stored phone number are read
	 * from here by every request and by the wallet dialog.
	 */
	private SharedPreferences sp;
	/**
	 * rl_silent is the schedule-wide deposit row; onClick and the handler show or hide it
	 * depending on whether the loaded parameters report a schedule.
	 */
	private RelativeLayout rl_silent, rl_goods, rl_bailgoods_silent, rl_bailgoods_goods;
	private ImageView iv_bailgoods_silent, iv_bailgoods_goods;
	private TextView tv_confirmbail_silenttitle, tv_silent_price, tv_silent_note, tv_confirmbail_goodstitle;
	/**
	 * Check icons for the free-deposit row and the four payment rows; onClick marks the chosen one
	 * red and resets the others, so exactly one appears selected.
	 */
	private ImageView iv_freebail, iv_alipaycheck, iv_wxpaycheck, iv_unionpaycheck, iv_walletcheck;
	private ImageView iv_bailgoods_imgdesc;
	private CheckBox cb_confirmbail_protocol;
	private Button bt_confirmbail_confirm;
	private TextView tv_confirm_bail, tv_confirmbail_bailnotice, tv_confirmbail_freebailnotice, tv_free_commitbail_numnote;
	private RelativeLayout rl_confirmbail_alipay, rl_confirmbail_wxpay, rl_confirmbail_unionpay, rl_confirmbail_wallet, rl_free_commitbail;
	
	/**
	 * The wallet-payment dialog and its views are created only when LOAD_PARAMS_SUCCESS reaches
	 * the wallet branch; the phone, code and get-code views are bound only when a phone number is
	 * stored.
	 */
	private Dialog dialog;
	private Button bt_walletpay_opretor;
	private RelativeLayout rl_walletpay_close;
	private EditText et_walletpay_phonenum, et_walletpay_checkcode;
	private TextView tv_walletpay_getcode;
	
	/**
	 * Created lazily by the first click inside the wallet dialog and then reused, so its listener
	 * is registered once for the life of the activity.
	 */
	private GetTelephonyVerificationCodeUtils mGetTelephonyVerificationCodeUtils;
	
	/**
	 * Chooses the payment path in LOAD_PARAMS_SUCCESS: 1 uses AlipayUtils, 2 WxPayUtils, 3
	 * UnionPayBaseActivity, 4 the wallet dialog. It starts at 1, so confirming without tapping a
	 * payment row goes down the first path.
	 */
	private int payType = 1;
	
	//获取订单号及最新价格是必要参数
	private String actionIntent, productCode = "";
	/**
	 * Passed back as the bailProductNo extra only on the syncBeat return path.
	 */
	private int productNo = 0;
	/**
	 * When true the payment title gets the sync-deposit suffix instead of the plain deposit
	 * suffix.
	 */
	private boolean syncBail = false;
	/**
	 * Echoed back to the caller only on the shoppingcar return path so it can find the affected
	 * entry.
	 */
	private int position = 0;
	/**
	 * Not set in onCreate; jumpAppActivity reads it from the intent and uses it to choose result
	 * code 50003 over 50002.
	 */
	private boolean syncWaitBail = false;
	
	/**
	 * Remaining free-deposit credits reported by the server; a value of zero or below hides the
	 * free-deposit row.
	 */
	private int freeNumber = 0;
	/**
	 * True only after the free-deposit row is tapped, and reset by any payment row; returned to
	 * the caller in every result intent.
	 */
	private boolean freeBail = false;
	
	//Handler消息类型
	private static final int SEARCH_CHECK_PAYED = 200;
	/**
	 * Message codes for mHandler; each is sent by one request callback and consumed in
	 * handleMessage.
	 */
	private static final int GET_FREEBAIL_NUMBER = 201;
	private static final int GETPAY_PARAMS_SUCCESS = 202;
	private static final int WALLET_PAY_SUCCESS = 203;
	private static final int LOAD_PARAMS_SUCCESS = 204;
	
	/**
	 * Deposit kind sent to the deposit order request: 0 for the single item (sends productCode), 1
	 * for the schedule (sends the schedule code). It also selects which title the payment
	 * description uses.
	 */
	private int type = 0;
	/**
	 * Null until the deposit parameters load; the order request later replaces it with what
	 * responseParse2LoadBailParams returns from the current object, adding the order number and
	 * amount used by all payment paths.
	 */
	private BailParamsBean bailParams;
	
	/**
	 * Receivers kept in fields so a new payment can unregister the previous one before registering
	 * again, and onDestroy can unregister whatever is still held.
	 */
	private WxBroadcastReceiver receiver;
	private UnionPayBroadcastReceiver unionReceiver;
	
	/**
	 * Created in a field initializer, so it is bound to the thread that constructs the activity;
	 * request callbacks hand their results here and all screen updates for loaded data happen in
	 * handleMessage.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch(msg.what){
			case SEARCH_CHECK_PAYED:
				// The checkorder status: 0 shows a failure toast, 1 completes through
				// jumpAppActivity; any other value is ignored and the screen stays open.
				int status = (Integer) msg.obj;
				switch(status){
					case 0:
						CommonUtils.showToast(BailNoteActivity.this, "支付失败", 1);
						break;
					case 1:
						jumpAppActivity();
						break;
				}
				break;
			case GET_FREEBAIL_NUMBER:
				// For example times = 3 shows the row with "（剩余3次）"; times = 0 hides the row so
				// free deposit cannot be chosen.
				freeNumber = (Integer) msg.obj;
				if(freeNumber <= 0){
					rl_free_commitbail.setVisibility(View.GONE);
				}else{
					rl_free_commitbail.setVisibility(View.VISIBLE);
					tv_free_commitbail_numnote.setText("（剩余"+freeNumber+"次）");
				}
				break;
			case GETPAY_PARAMS_SUCCESS:
				// Closes the progress dialog opened by loadPayParams before filling the views.
				CommonUtils.stopDialog();
				// A schedule value of 1 means a schedule-wide deposit is offered, so its row is
				// shown with its title, amount and note; otherwise only the single-item deposit
				// remains.
				if(bailParams.getSchedule() == 1){
					rl_silent.setVisibility(View.VISIBLE);
					tv_confirmbail_silenttitle.setText(bailParams.getScheduleTitle());
					tv_silent_price.setText(bailParams.getScheduleBail());
					tv_silent_note.setText("注：一次性交付"+bailParams.getScheduleBail()+"元保证金即可享受全场拍卖会不限拍品数量");
				}else{
					rl_silent.setVisibility(View.GONE);
				}
				// Concatenating with an empty string turns the value into text whatever its type,
				// so setText never treats a number as a string resource id.
				tv_confirm_bail.setText(bailParams.getBail()+"");
				tv_confirmbail_goodstitle.setText(bailParams.getTitle());
				// The thumbnail URL is normalised by handleUrlFromServer and cached in memory and
				// on disk so reopening the screen avoids a download.
				ImageLoader.getInstance().displayImage(CommonUtils.handleUrlFromServer(bailParams.getThumb()), iv_bailgoods_imgdesc,
						new DisplayImageOptions.Builder()
						.cacheInMemory(true)
						.cacheOnDisk(true)
						.build());
				break;
			case WALLET_PAY_SUCCESS:
				CommonUtils.stopDialog();
				jumpAppActivity();
				break;
			case LOAD_PARAMS_SUCCESS:
				// Closes the dialog opened by loadBailSNAndPrice; by this point bailParams holds
				// the order number and amount for the payment.
				CommonUtils.stopDialog();
				System.out.println(bailParams.getBail_sn()+"========");
				//==================接下去就是调用第三方支付
				if("免交保证金".equals(bt_confirmbail_confirm.getText())){//如果点击使用免交保证金，则不同第三方支付......
					useFreeBailNum();//直接执行免交
				}else if("确认付款".equals(bt_confirmbail_confirm.getText())){
					String payTitle = "";//支付
					// Builds the order description: item title for type 0, schedule title for type
					// 1, each followed by the sync or plain deposit suffix depending on syncBail.
					switch(type){
					case 0://商品支付
						if(syncBail){
							payTitle = bailParams.getTitle() + "同步拍保证金";
						}else{
							payTitle = bailParams.getTitle() + "保证金";
						}
						break;
					case 1://秒杀支付
						if(syncBail){
							payTitle = bailParams.getScheduleTitle() + "同步拍保证金";
						}else{
							payTitle = bailParams.getScheduleTitle() + "保证金";
						}
						break;
					}
					switch(payType){
					case 1://支付宝支付
						// The amount gets ".00" appended, so an amount of 200 is sent as "200.00".
						// Success asks the server to confirm the order; waiting and failure both
						// fall to showPayedDialog.
						AlipayUtils mAlipayUtils = new AlipayUtils(BailNoteActivity.this, bailParams.getBail_sn(), payTitle, bailParams.getAmount() + ".00", new PayStatusListener() {
							
							@Override
							public void paySuccessed() {
								sendServerSelCheckPayed();
							}

							@Override
							public void payWaitConfirm() {
								showPayedDialog();
							}

							@Override
							public void payFailed() {
								showPayedDialog();
							}
						});
						mAlipayUtils.pay();
						break;
					case 2://微信支付
						// Unregistering the earlier receiver first means a second confirm press
						// does not leave two receivers reacting to the same result broadcast.
						if (receiver != null) unregisterReceiver(receiver);// 注销上次付款时注册的接收者
						receiver = new WxBroadcastReceiver(new WxBroadcastReceiver.WxPayedListener() {
							
							@Override
							public void wxpayedSuccess() {
								sendServerSelCheckPayed();
							}
							
							@Override
							public void wxpayedFail() {
								showPayedDialog();
							}
							
						});
						// The pay result comes back as a broadcast with this action; the receiver
						// turns it into a server check on success or showPayedDialog on failure.
						IntentFilter filter = new IntentFilter();
						filter.addAction("com.mivolio.wxpayed.send");
						BailNoteActivity.this.registerReceiver(receiver, filter);
						// Unlike the first path, the amount is passed as plain text without a
						// ".00" suffix.
						WxPayUtils mWxPayUtils = new WxPayUtils(BailNoteActivity.this, bailParams.getBail_sn(), payTitle, bailParams.getAmount()+"");
						mWxPayUtils.execWxPay();
						break;
					case 3://银联支付
						//接受回调广播
						if (unionReceiver != null) unregisterReceiver(unionReceiver);// 注销上次付款时注册的接收者
						// Same pattern as the second path: a fresh receiver for this action, with
						// cancel handled like failure through showPayedDialog.
						unionReceiver = new UnionPayBroadcastReceiver(new UnionPayBroadcastReceiver.UnionPayedListener() {
							
							@Override
							public void unionpayedSuccess() {
								sendServerSelCheckPayed();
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
						BailNoteActivity.this.registerReceiver(unionReceiver, unionFilter);
						// Payment runs in UnionPayBaseActivity, which receives order number,
						// amount, description and an empty reserved field; its outcome returns
						// only through the broadcast registered above.
						Intent unionPayIntent = new Intent(BailNoteActivity.this, UnionPayBaseActivity.class);
						unionPayIntent.putExtra("orderSn", bailParams.getBail_sn());
						unionPayIntent.putExtra("amount", bailParams.getAmount()+"");
						unionPayIntent.putExtra("orderDesc", payTitle);
						unionPayIntent.putExtra("reqReserved", "");
						startActivity(unionPayIntent);
						break;
					case 4://钱包支付
						// The wallet path needs a bound phone number; an empty stored value
						// switches the dialog into a prompt that leads to phone binding.
						String phoneNum = sp.getString("phone", "");
						dialog = new Dialog(BailNoteActivity.this);
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.show();
						Window window = dialog.getWindow();
						// A transparent window background lets the dialog layout draw its own
						// shape without the default frame.
						window.setBackgroundDrawable(new ColorDrawable(0));
						window.setContentView(R.layout.dialog_wallet_pay);
						
						bt_walletpay_opretor = (Button) window.findViewById(R.id.bt_walletpay_opretor);
						rl_walletpay_close = (RelativeLayout) window.findViewById(R.id.rl_walletpay_close);
						LinearLayout ll_walletpay_input = (LinearLayout) window.findViewById(R.id.ll_walletpay_input);
						LinearLayout ll_walletpay_nocheckphone = (LinearLayout) window.findViewById(R.id.ll_walletpay_nocheckphone);
						// One listener handles the close control, the main button and the get-code
						// link; the main button's label tells it which mode the dialog is in.
						DialogOnClickListener dialogOnClickListener = new DialogOnClickListener();
						bt_walletpay_opretor.setOnClickListener(dialogOnClickListener);
						rl_walletpay_close.setOnClickListener(dialogOnClickListener);
						
						// No stored phone: the button label becomes the go-now text and the input
						// block is hidden. Otherwise the phone field is prefilled and the code
						// views are bound and wired.
						if(TextUtils.isEmpty(phoneNum)){
							bt_walletpay_opretor.setText("立即前往");
							ll_walletpay_input.setVisibility(View.GONE);
							ll_walletpay_nocheckphone.setVisibility(View.VISIBLE);
						}else{
							bt_walletpay_opretor.setText("确认支付");
							ll_walletpay_nocheckphone.setVisibility(View.GONE);
							ll_walletpay_input.setVisibility(View.VISIBLE);
							
							et_walletpay_phonenum = (EditText) window.findViewById(R.id.et_walletpay_phonenum);
							et_walletpay_phonenum.setText(phoneNum);
							et_walletpay_checkcode = (EditText) window.findViewById(R.id.et_walletpay_checkcode);
							tv_walletpay_getcode = (TextView) window.findViewById(R.id.tv_walletpay_getcode);
							tv_walletpay_getcode.setOnClickListener(dialogOnClickListener);
						}
						break;
					}
				}
				break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirmbail);
		getIntent = getIntent();
		actionIntent = getIntent.getStringExtra("actionIntent");
		productCode = getIntent.getStringExtra("productCode");
		productNo = getIntent.getIntExtra("productNo", 0);
		syncBail = getIntent.getBooleanExtra("syncBail", false);
		position = getIntent.getIntExtra("position", 0);
		initTitle();
		init();
		loadPayParams();
		//向服务端请求免交保证金数目
		if(!"".equals(sp.getString("phone", "")) && !"0".equals(sp.getString("phone", ""))){
			// Free credits are requested only when the stored phone is neither empty nor "0";
			// otherwise the free row keeps its layout visibility and freeNumber stays 0.
			getFreeBailNumFServer();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		//注销广播接受器
		if(receiver != null){
			this.unregisterReceiver(receiver);
		}
		if(unionReceiver != null){
			this.unregisterReceiver(unionReceiver);
		}
	}
	
	/**
	 * Sets the title text and icons; only the left back icon gets a click handler, which finishes
	 * with the right-slide animation.
	 */
	private void initTitle(){
		ImageView iv_title_left = (ImageView) findViewById(R.id.iv_title_left);
		TextView tv_title_text = (TextView) findViewById(R.id.tv_title_text);
		ImageView iv_title_right = (ImageView) findViewById(R.id.iv_title_right);
		tv_title_text.setText("交保证金");
		iv_title_left.setImageResource(R.drawable.back_img);
		iv_title_right.setImageResource(R.drawable.user_person);
		iv_title_left.setOnClickListener(this);
	}
	
	/**
	 * Binds views, registers this activity as click handler for every selectable row and button,
	 * and registers itself as the PayedResultCheckListener so checkPayed can trigger a server
	 * check from the base class.
	 */
	private void init(){
		sp = CommonUtils.getSP(this, "config");
		rl_silent = (RelativeLayout) findViewById(R.id.rl_silent);
		rl_silent.setOnClickListener(this);
		rl_goods = (RelativeLayout) findViewById(R.id.rl_goods);
		rl_goods.setOnClickListener(this);
		rl_bailgoods_silent = (RelativeLayout) findViewById(R.id.rl_bailgoods_silent);
		rl_bailgoods_goods = (RelativeLayout) findViewById(R.id.rl_bailgoods_goods);
		iv_bailgoods_silent = (ImageView) findViewById(R.id.iv_bailgoods_silent);
		iv_bailgoods_goods = (ImageView) findViewById(R.id.iv_bailgoods_goods);
		tv_confirmbail_silenttitle = (TextView) findViewById(R.id.tv_confirmbail_silenttitle);
		tv_silent_price = (TextView) findViewById(R.id.tv_silent_price);
		tv_silent_note = (TextView) findViewById(R.id.tv_silent_note);
		iv_alipaycheck = (ImageView) findViewById(R.id.iv_alipaycheck);
		iv_wxpaycheck = (ImageView) findViewById(R.id.iv_wxpaycheck);
		iv_unionpaycheck = (ImageView) findViewById(R.id.iv_unionpaycheck);
		iv_walletcheck = (ImageView) findViewById(R.id.iv_walletcheck);
		tv_confirm_bail = (TextView) findViewById(R.id.tv_confirm_bail);
		tv_confirmbail_goodstitle = (TextView) findViewById(R.id.tv_confirmbail_goodstitle);
		iv_bailgoods_imgdesc = (ImageView) findViewById(R.id.iv_bailgoods_imgdesc);
		cb_confirmbail_protocol = (CheckBox) findViewById(R.id.cb_confirmbail_protocol);
		bt_confirmbail_confirm = (Button) findViewById(R.id.bt_confirmbail_confirm);
		tv_confirmbail_bailnotice = (TextView) findViewById(R.id.tv_confirmbail_bailnotice);
		tv_confirmbail_freebailnotice = (TextView) findViewById(R.id.tv_confirmbail_freebailnotice);
		rl_confirmbail_alipay = (RelativeLayout) findViewById(R.id.rl_confirmbail_alipay);
		rl_confirmbail_wxpay = (RelativeLayout) findViewById(R.id.rl_confirmbail_wxpay);
		rl_confirmbail_unionpay = (RelativeLayout) findViewById(R.id.rl_confirmbail_unionpay);
		rl_confirmbail_wallet = (RelativeLayout) findViewById(R.id.rl_confirmbail_wallet);
		rl_free_commitbail = (RelativeLayout) findViewById(R.id.rl_free_commitbail);
		
		iv_freebail = (ImageView) findViewById(R.id.iv_freebail);
		tv_free_commitbail_numnote = (TextView) findViewById(R.id.tv_free_commitbail_numnote);
		rl_free_commitbail.setOnClickListener(this);
		
		rl_confirmbail_alipay.setOnClickListener(this);
		rl_confirmbail_wxpay.setOnClickListener(this);
		rl_confirmbail_unionpay.setOnClickListener(this);
		rl_confirmbail_wallet.setOnClickListener(this);
		cb_confirmbail_protocol.setOnClickListener(this);
		bt_confirmbail_confirm.setOnClickListener(this);
		tv_confirmbail_bailnotice.setOnClickListener(this);
		tv_confirmbail_freebailnotice.setOnClickListener(this);
		
		//设置监听
		setPayedResultListner(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.cb_confirmbail_protocol:
			boolean checked = cb_confirmbail_protocol.isChecked();
			cb_confirmbail_protocol.setChecked(checked);
			break;
		case R.id.tv_confirmbail_bailnotice:
			// Opens the help answer screen with a question key; the free-deposit notice below uses
			// the same screen with another key.
			Intent intent = new Intent(this, OnLineHelpInfoAnswerActivity.class);
			intent.putExtra("question", "拍卖须知");
			intent.putExtra("goodsdetail", true);
			startActivity(intent);
			overridePendingTransition(R.anim.tran_left_in, R.anim.tran_left_out);
			break;
		case R.id.iv_title_left:
			finish();
			overridePendingTransition(R.anim.tran_right_in, R.anim.tran_right_out);
			break;
		case R.id.bt_confirmbail_confirm:
			// Nothing is requested until the protocol box is ticked; after that the order request
			// result drives the rest through LOAD_PARAMS_SUCCESS.
			if(!cb_confirmbail_protocol.isChecked()){
				CommonUtils.showToast(this, "请同意宝拍网竞拍协议", 1);
			}else{
				//分为这两种,有免费和不免费......................................
				loadBailSNAndPrice();
			}
			break;
		// Choosing the schedule deposit sets type 1, so the order request sends the schedule code
		// and the title uses the schedule title.
		case R.id.rl_silent://秒杀
			iv_bailgoods_goods.setBackgroundResource(R.drawable.my_check_no);
			iv_bailgoods_silent.setBackgroundResource(R.drawable.my_check_yes_red);
			type = 1;
			break;
		case R.id.rl_goods://单品
			iv_bailgoods_silent.setBackgroundResource(R.drawable.my_check_no);
			iv_bailgoods_goods.setBackgroundResource(R.drawable.my_check_yes_red);
			type = 0;
			break;
		// Each payment row clears freeBail, shows the schedule row again if a schedule exists (the
		// free row may have hidden it), sets the payment label so the handler pays instead of
		// using a credit, and records payType. These rows read bailParams, which is set once the
		// parameters have loaded.
		case R.id.rl_confirmbail_alipay:
			freeBail = false;
			if(bailParams.getSchedule() == 1){
				rl_silent.setVisibility(View.VISIBLE);
			}
			bt_confirmbail_confirm.setText("确认付款");
			iv_freebail.setBackgroundResource(R.drawable.my_check_no);
			
			payType = 1;
			iv_walletcheck.setBackgroundResource(R.drawable.my_check_no);
			iv_wxpaycheck.setBackgroundResource(R.drawable.my_check_no);
			iv_unionpaycheck.setBackgroundResource(R.drawable.my_check_no);
			iv_freebail.setBackgroundResource(R.drawable.my_check_no);
			iv_alipaycheck.setBackgroundResource(R.drawable.my_check_yes_red);
			break;
		// Same steps as the first payment row with payType 2.
		case R.id.rl_confirmbail_wxpay:
			freeBail = false;
			if(bailParams.getSchedule() == 1){
				rl_silent.setVisibility(View.VISIBLE);
			}
			bt_confirmbail_confirm.setText("确认付款");
			iv_freebail.setBackgroundResource(R.drawable.my_check_no);
			
			payType = 2;
			iv_walletcheck.setBackgroundResource(R.drawable.my_check_no);
			iv_unionpaycheck.setBackgroundResource(R.drawable.my_check_no);
			iv_alipaycheck.setBackgroundResource(R.drawable.my_check_no);
			iv_freebail.setBackgroundResource(R.drawable.my_check_no);
			iv_wxpaycheck.setBackgroundResource(R.drawable.my_check_yes_red);
			break;
		// Same steps as the first payment row with payType 3.
		case R.id.rl_confirmbail_unionpay:
			freeBail = false;
			if(bailParams.getSchedule() == 1){
				rl_silent.setVisibility(View.VISIBLE);
			}
			bt_confirmbail_confirm.setText("确认付款");
			iv_freebail.setBackgroundResource(R.drawable.my_check_no);
			
			payType = 3;
			iv_walletcheck.setBackgroundResource(R.drawable.my_check_no);
			iv_wxpaycheck.setBackgroundResource(R.drawable.my_check_no);
			iv_alipaycheck.setBackgroundResource(R.drawable.my_check_no);
			iv_freebail.setBackgroundResource(R.drawable.my_check_no);
			iv_unionpaycheck.setBackgroundResource(R.drawable.my_check_yes_red);
			break;
		// Same steps as the first payment row with payType 4, which opens the wallet dialog after
		// the order is created.
		case R.id.rl_confirmbail_wallet:
			freeBail = false;
			if(bailParams.getSchedule() == 1){
				rl_silent.setVisibility(View.VISIBLE);
			}
			bt_confirmbail_confirm.setText("确认付款");
			iv_freebail.setBackgroundResource(R.drawable.my_check_no);
			
			payType = 4;
			iv_wxpaycheck.setBackgroundResource(R.drawable.my_check_no);
			iv_alipaycheck.setBackgroundResource(R.drawable.my_check_no);
			iv_unionpaycheck.setBackgroundResource(R.drawable.my_check_no);
			iv_freebail.setBackgroundResource(R.drawable.my_check_no);
			iv_walletcheck.setBackgroundResource(R.drawable.my_check_yes_red);
			break;
		case R.id.rl_free_commitbail:
			// payType is left as it was; the free label set here is what makes the handler call
			// useFreeBailNum instead of any payment path.
			freeBail = true;
			bt_confirmbail_confirm.setText("免交保证金");
			if(bailParams.getSchedule() == 1){
				//免交保证金时隐藏秒杀选项并切回单品
				rl_silent.setVisibility(View.GONE);
				type = 0;
				iv_bailgoods_silent.setBackgroundResource(R.drawable.my_check_no);
				iv_bailgoods_goods.setBackgroundResource(R.drawable.my_check_yes_red);
			}
			
			iv_walletcheck.setBackgroundResource(R.drawable.my_check_no);
			iv_wxpaycheck.setBackgroundResource(R.drawable.my_check_no);
			iv_unionpaycheck.setBackgroundResource(R.drawable.my_check_no);
			iv_alipaycheck.setBackgroundResource(R.drawable.my_check_no);
			iv_freebail.setBackgroundResource(R.drawable.my_check_yes_red);
			break;
		case R.id.tv_confirmbail_freebailnotice:
			Intent freeintent = new Intent(this, OnLineHelpInfoAnswerActivity.class);
			freeintent.putExtra("question", "什么是免交保证金");
			freeintent.putExtra("goodsdetail", true);
			startActivity(freeintent);
			overridePendingTransition(R.anim.tran_left_in, R.anim.tran_left_out);
			break;
		}
	}
	
	/**
	 * 向服务端加载保证金支付参数信息
	 */
	private void loadPayParams(){
		// With no network only a toast appears and bailParams stays null. Otherwise a progress
		// dialog opens and a JSON body with token and productCode is posted to the deposit info
		// endpoint.
		if(CommonUtils.isNetworkAvailable(this) == 0){
			CommonUtils.showToast(this, "无网络", 0);
		}else{
			CommonUtils.startDialog(this, "请稍后.");
			new Thread(){
				public void run(){
					JSONObject jsonParams = new JSONObject();
					try{
						jsonParams.put("token", sp.getString("token", ""));
						jsonParams.put("productCode", productCode);
						StringEntity stringEntiry = new StringEntity(jsonParams.toString(), "UTF-8");
						RequestParams params = new RequestParams();
						params.setBodyEntity(stringEntiry);
						CommonUtils.loadData(BailNoteActivity.this, HttpRequest.HttpMethod.POST, ServerUrlUtils.depositinfo, params, new RequestCallBack<String>(){

							@Override
							public void onSuccess(ResponseInfo<String> info) {
								if(!TextUtils.isEmpty(info.result)){
									JSONObject resultJb = ResponseParser.responseParse2JSONObject(info.result);
									if(resultJb != null){
										try {
											// Success stores the parsed parameters and posts
											// GETPAY_PARAMS_SUCCESS. An expired token logs out and
											// shows the login dialog; any other error shows the
											// server's errorMsg. Each failing branch closes the
											// dialog itself.
											if(resultJb.getInt("errorNo") == ServerUrlUtils.ERRNO_SUCCESS) {
												//得到保证金参数
												bailParams = ResponseParser.responseParse2BailParams(BailNoteActivity.this, resultJb);
												mHandler.sendEmptyMessage(GETPAY_PARAMS_SUCCESS);
											}else if(resultJb.getInt("errorNo") == ServerUrlUtils.ERRNO_TOKEN_LOSEEFFICACY){
												CommonUtils.stopDialog();
												CommonUtils.logOut(BailNoteActivity.this);
												CommonUtils.loginDialog(BailNoteActivity.this);
											}else {
												CommonUtils.stopDialog();
												CommonUtils.showToast(BailNoteActivity.this, resultJb.getString("errorMsg"), 1);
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
								CommonUtils.showToast(BailNoteActivity.this, "网络无响应，请稍后再试.", 1);
							}
						});
					}catch(Exception e){
						e.printStackTrace();
					}
				};
			}.start();
		}
	}

	/**
	 * 向服务端加载保证金订单号及价格
	 */
	private void loadBailSNAndPrice(){
		// Creates the deposit order: posts token, type and the code for that type to the deposit
		// add endpoint, and on success stores the returned order number and amount before posting
		// LOAD_PARAMS_SUCCESS.
		if(CommonUtils.isNetworkAvailable(this) == 0){
			CommonUtils.showToast(this, "无网络", 0);
		}else{
			CommonUtils.startDialog(this, "请稍后.");
			new Thread(){
				public void run(){
					JSONObject jsonParams = new JSONObject();
					try{
						jsonParams.put("token", sp.getString("token", ""));
						jsonParams.put("type", type);
						//按保证金类型提交对应编号
						switch(type){
						case 0:
							jsonParams.put("code", productCode);
							break;
						case 1:
							// Type 1 uses the schedule code from the parameters loaded earlier, so
							// this branch needs the deposit parameters to be loaded first.
							jsonParams.put("code", bailParams.getScheduleCode());
							break;
						}
						StringEntity stringEntiry = new StringEntity(jsonParams.toString(), "UTF-8");
						RequestParams params = new RequestParams();
						params.setBodyEntity(stringEntiry);
						CommonUtils.loadData(BailNoteActivity.this, HttpRequest.HttpMethod.POST, ServerUrlUtils.depositadd, params, new RequestCallBack<String>(){

							@Override
							public void onSuccess(ResponseInfo<String> info) {
								if(!TextUtils.isEmpty(info.result)){
									System.out.println(info.result+"-------------");
									JSONObject resultJb = ResponseParser.responseParse2JSONObject(info.result);
									if(resultJb != null){
										try {
											if(resultJb.getInt("errorNo") == ServerUrlUtils.ERRNO_SUCCESS) {
												//得到订单号及价格
												bailParams = ResponseParser.responseParse2LoadBailParams(BailNoteActivity.this, resultJb, bailParams);
												// Posted only after bailParams has been reassigned,
												// so the handler sees the new order number when it
												// starts a payment.
												mHandler.sendEmptyMessage(LOAD_PARAMS_SUCCESS);
											}else if(resultJb.getInt("errorNo") == ServerUrlUtils.ERRNO_TOKEN_LOSEEFFICACY){
												CommonUtils.stopDialog();
												CommonUtils.logOut(BailNoteActivity.this);
												CommonUtils.loginDialog(BailNoteActivity.this);
											}else {
												CommonUtils.stopDialog();
												CommonUtils.showToast(BailNoteActivity.this, resultJb.getString("errorMsg"), 1);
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
								CommonUtils.showToast(BailNoteActivity.this, "网络无响应，请稍后再试.", 1);
							}
						});
					}catch(Exception e){
						e.printStackTrace();
					}
				};
			}.start();
		}
	}
	
	/**
	 * Asks the server whether the order in bailParams is paid, sending only its order number to
	 * the check endpoint, and forwards the status to the handler as SEARCH_CHECK_PAYED. Called
	 * after a reported success and from checkPayed.
	 */
	private void sendServerSelCheckPayed(){
		if(CommonUtils.isNetworkAvailable(this) == 0){
			CommonUtils.showToast(this, "无网络", 0);
		}else{
			new Thread(){
				public void run(){
					JSONObject jsonParams = new JSONObject();
					try{
						jsonParams.put("orderSn", bailParams.getBail_sn());
						StringEntity stringEntiry = new StringEntity(jsonParams.toString(), "UTF-8");
						RequestParams params = new RequestParams();
						params.setBodyEntity(stringEntiry);
						CommonUtils.loadData(BailNoteActivity.this, HttpRequest.HttpMethod.POST, ServerUrlUtils.checkorder, params, new RequestCallBack<String>(){

							@Override
							public void onSuccess(ResponseInfo<String> info) {
								if(!TextUtils.isEmpty(info.result)){
									JSONObject resultJb = ResponseParser.responseParse2JSONObject(info.result);
									if(resultJb != null){
										try {
											if(resultJb.getInt("errorNo") == ServerUrlUtils.ERRNO_SUCCESS) {
												Message msg = mHandler.obtainMessage();
												// The status is boxed into msg.obj as an Integer,
												// which is how the handler casts it back.
												msg.obj = resultJb.getInt("status");
												msg.what = SEARCH_CHECK_PAYED;
												mHandler.sendMessage(msg);
											}else if(resultJb.getInt("errorNo") == ServerUrlUtils.ERRNO_TOKEN_LOSEEFFICACY){
												CommonUtils.stopDialog();
												CommonUtils.logOut(BailNoteActivity.this);
												CommonUtils.loginDialog(BailNoteActivity.this);
											}else {
												CommonUtils.stopDialog();
												CommonUtils.showToast(BailNoteActivity.this, resultJb.getString("errorMsg"), 1);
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
								CommonUtils.showToast(BailNoteActivity.this, "网络无响应，请稍后再试.", 1);
							}
						});
					}catch(Exception e){
						e.printStackTrace();
					}
				};
			}.start();
		}
	}
	
	/**
	 * Fetches the remaining free-deposit credits with the token; the count travels to the handler
	 * as GET_FREEBAIL_NUMBER, which shows or hides the free row. No progress dialog is opened for
	 * this request.
	 */
	private void getFreeBailNumFServer(){
		if(CommonUtils.isNetworkAvailable(this) == 0){
			CommonUtils.showToast(this, "无网络", 0);
		}else{
			new Thread(){
				public void run(){
					JSONObject jsonParams = new JSONObject();
					try{
						jsonParams.put("token", sp.getString("token", ""));
						
						StringEntity stringEntiry = new StringEntity(jsonParams.toString(), "UTF-8");
						RequestParams params = new RequestParams();
						params.setBodyEntity(stringEntiry);
						CommonUtils.loadData(BailNoteActivity.this, HttpRequest.HttpMethod.POST, ServerUrlUtils.getfreetimes, params, new RequestCallBack<String>(){

							@Override
							public void onSuccess(ResponseInfo<String> info) {
								if(!TextUtils.isEmpty(info.result)){
									JSONObject resultJb = ResponseParser.responseParse2JSONObject(info.result);
									if(resultJb != null){
										try {
											if(resultJb.getInt("errorNo") == ServerUrlUtils.ERRNO_SUCCESS) {
												Message msg = mHandler.obtainMessage();
												// For example times = 2 reaches the handler as
												// Integer 2 and the row shows two remaining uses.
												msg.obj = resultJb.getInt("times");
												msg.what = GET_FREEBAIL_NUMBER;
												mHandler.sendMessage(msg);
											}else if(resultJb.getInt("errorNo") == ServerUrlUtils.ERRNO_TOKEN_LOSEEFFICACY){
												CommonUtils.stopDialog();
												CommonUtils.logOut(BailNoteActivity.this);
												CommonUtils.loginDialog(BailNoteActivity.this);
											}else {
												CommonUtils.stopDialog();
												CommonUtils.showToast(BailNoteActivity.this, resultJb.getString("errMsg"), 1);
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
								CommonUtils.showToast(BailNoteActivity.this, "网络无响应，请稍后再试.", 1);
							}
						});
					}catch(Exception e){
						e.printStackTrace();
					}
				};
			}.start();
		}
	}
	
	/**
	 * 向服务端提交使用免交保证金
	 */
	private void useFreeBailNum(){
		// Spends one free credit on the order created by loadBailSNAndPrice, sending token and
		// bail_sn; on success the dialog closes and jumpAppActivity returns with freeBail true.
		if(CommonUtils.isNetworkAvailable(this) == 0){
			CommonUtils.showToast(this, "无网络", 0);
		}else{
			CommonUtils.startDialog(this, "请稍后.");
			new Thread(){
				public void run(){
					JSONObject jsonParams = new JSONObject();
					try{
						jsonParams.put("token", sp.getString("token", ""));
						jsonParams.put("bail_sn", bailParams.getBail_sn());
						StringEntity stringEntiry = new StringEntity(jsonParams.toString(), "UTF-8");
						RequestParams params = new RequestParams();
						params.setBodyEntity(stringEntiry);
						CommonUtils.loadData(BailNoteActivity.this, HttpRequest.HttpMethod.POST, ServerUrlUtils.freebail, params, new RequestCallBack<String>(){

							@Override
							public void onSuccess(ResponseInfo<String> info) {
								if(!TextUtils.isEmpty(info.result)){
									JSONObject resultJb = ResponseParser.responseParse2JSONObject(info.result);
									if(resultJb != null){
										try {
											if(resultJb.getInt("errorNo") == ServerUrlUtils.ERRNO_SUCCESS) {
												CommonUtils.stopDialog();
												jumpAppActivity();
											}else if(resultJb.getInt("errorNo") == ServerUrlUtils.ERRNO_TOKEN_LOSEEFFICACY){
												CommonUtils.stopDialog();
												CommonUtils.logOut(BailNoteActivity.this);
												CommonUtils.loginDialog(BailNoteActivity.this);
											}else {
												CommonUtils.stopDialog();
												CommonUtils.showToast(BailNoteActivity.this, resultJb.getString("errorMsg"), 1);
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
								CommonUtils.showToast(BailNoteActivity.this, "网络无响应，请稍后再试.", 1);
							}
						});
					}catch(Exception e){
						e.printStackTrace();
					}
				};
			}.start();
		}
	}
	
	/**
	 * 钱包支付
	 */
	private void walletPay2Server(){
		// Pays the order from the wallet after the SMS code was accepted; success posts
		// WALLET_PAY_SUCCESS, which closes the dialog and returns to the caller.
		if(CommonUtils.isNetworkAvailable(this) == 0){
			CommonUtils.showToast(this, "无网络", 0);
		}else{
			CommonUtils.startDialog(this, "请稍后.");
			new Thread(){
				public void run(){
					JSONObject jsonParams = new JSONObject();
					try{
						jsonParams.put("token", sp.getString("token", ""));
						jsonParams.put("amount", bailParams.getAmount());
						jsonParams.put("trade_no", bailParams.getBail_sn());
						jsonParams.put("cost_type", 1);
						// The key is the MD5 of order number, underscore and amount: order number
						// A1 with amount 100 hashes the text "A1_100".
						jsonParams.put("key", MD5Utils.getMD5Str(bailParams.getBail_sn()+"_"+bailParams.getAmount()));
						
						StringEntity stringEntiry = new StringEntity(jsonParams.toString(), "UTF-8");
						RequestParams params = new RequestParams();
						params.setBodyEntity(stringEntiry);
						CommonUtils.loadData(BailNoteActivity.this, HttpRequest.HttpMethod.POST, ServerUrlUtils.walletpay, params, new RequestCallBack<String>(){

							@Override
							public void onSuccess(ResponseInfo<String> info) {
								if(!TextUtils.isEmpty(info.result)){
									System.out.println(info.result+"---=-=-=");
									JSONObject resultJb = ResponseParser.responseParse2JSONObject(info.result);
									if(resultJb != null){
										try {
											if(resultJb.getInt("errorNo") == ServerUrlUtils.ERRNO_SUCCESS) {
												mHandler.sendEmptyMessage(WALLET_PAY_SUCCESS);
											}else if(resultJb.getInt("errorNo") == ServerUrlUtils.ERRNO_TOKEN_LOSEEFFICACY){
												CommonUtils.stopDialog();
												CommonUtils.logOut(BailNoteActivity.this);
												CommonUtils.loginDialog(BailNoteActivity.this);
											}else {
												CommonUtils.stopDialog();
												CommonUtils.showToast(BailNoteActivity.this, resultJb.getString("errorMsg"), 1);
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
								CommonUtils.showToast(BailNoteActivity.this, "网络无响应，请稍后再试.", 1);
							}
						});
					}catch(Exception e){
						e.printStackTrace();
					}
				};
			}.start();
		}
	}
	
	/**
	 * 钱包支付弹窗：手机号码 + 验证码等验证
	 */
	private class DialogOnClickListener implements View.OnClickListener{

		/**
		 * Handles the wallet dialog controls; the verification helper is created on the first
		 * click of any of them, and its success callback is what finally calls walletPay2Server.
		 */
		@Override
		public void onClick(View v) {
			if(mGetTelephonyVerificationCodeUtils == null){
				mGetTelephonyVerificationCodeUtils = new GetTelephonyVerificationCodeUtils(BailNoteActivity.this);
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
						// On failure the get-code link is re-enabled and its label restored so the
						// user can request a code again before the countdown ends.
						tv_walletpay_getcode.setClickable(true);
						tv_walletpay_getcode.setText("获取验证码");
					}
				});
			}
			switch(v.getId()){
			case R.id.rl_walletpay_close:
				dialog.dismiss();
				break;
			case R.id.tv_walletpay_getcode:
				// The phone field must be non-empty; then the link is disabled and blanked, a
				// 60-second countdown with one-second ticks starts, and the code is sent.
				String phoneNum = et_walletpay_phonenum.getText().toString().trim();
				if(TextUtils.isEmpty(phoneNum)){
					CommonUtils.showToast(BailNoteActivity.this, "请输入手机号码", 1);
				}else{
					tv_walletpay_getcode.setClickable(false);
					tv_walletpay_getcode.setText("");
					Countdown mCountdown = new Countdown(60000, 1000);
					mCountdown.start();
					mGetTelephonyVerificationCodeUtils.sendVerificationCode2Telephony(phoneNum, 1);
				}
				break;
			case R.id.bt_walletpay_opretor:
				String opretorText = bt_walletpay_opretor.getText().toString();
				// The label set when the dialog opened tells the two modes apart: go-now opens
				// phone binding and closes the dialog, otherwise phone and code are checked before
				// verification.
				if("立即前往".equals(opretorText)){
					Intent intent = new Intent(BailNoteActivity.this, EditVerificationPhoneCheckedActivity.class);
					intent.putExtra("bindPhone", true);
					startActivity(intent);
					dialog.dismiss();
					overridePendingTransition(R.anim.tran_left_in, R.anim.tran_left_out);
				}else{
					String phoneNumAg = et_walletpay_phonenum.getText().toString().trim();
					if(TextUtils.isEmpty(phoneNumAg)){
						CommonUtils.showToast(BailNoteActivity.this, "请输入手机号码", 1);
					}else{
						// Verification is asynchronous; walletPay2Server runs only from
						// afterVerificationCorrect, so an empty code never reaches the server.
						String checkCode = et_walletpay_checkcode.getText().toString().trim();
						if(TextUtils.isEmpty(checkCode)){
							CommonUtils.showToast(BailNoteActivity.this, "请输入验证码", 1);
						}else{
							//先验证验证码的正确性......
							mGetTelephonyVerificationCodeUtils.verificationCode(phoneNumAg, checkCode);
						}
					}
				}
				break;
			}
		}
	}
	
	/**
	 * Drives the get-code link label while a code is pending and re-enables the link when the time
	 * runs out.
	 */
	private class Countdown extends CountDownTimer{

		public Countdown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			tv_walletpay_getcode.setClickable(true);
			tv_walletpay_getcode.setText("获取验证码");
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates, so 59999 ms left shows 59 and 45000 ms shows 45.
			tv_walletpay_getcode.setText("("+millisUntilFinished/1000+")秒后重新获取");
		}
	}

	//对应不同跳转返回参数
	private void jumpAppActivity(){
		// Picks the result code by actionIntent: goodsDetail returns 50001, syncBeat returns 50003
		// when syncWaitBail is set and 50002 otherwise, shoppingcar returns 20001. Any other value
		// sets no result, but the activity still finishes.
		if("goodsDetail".equals(actionIntent)){
			Intent resultIntent = new Intent(this, GoodsDetailsTwoActivity.class);
			resultIntent.putExtra("freeBail", freeBail);
			setResult(50001, resultIntent);
		}else if("syncBeat".equals(actionIntent)){
			// Read here rather than in onCreate, from the intent saved in getIntent.
			syncWaitBail = getIntent.getBooleanExtra("syncWaitBail", false);
			Intent resultIntent = new Intent(this, SynchronousSilentActivity.class);
			resultIntent.putExtra("freeBail", freeBail);
			resultIntent.putExtra("bailProductNo", productNo);
			if(syncWaitBail){
				setResult(50003, resultIntent);
			}else{
				setResult(50002, resultIntent);
			}
		}else if("shoppingcar".equals(actionIntent)){
			Intent resultIntent = new Intent(this, ShoppingCarActivity.class);
			resultIntent.putExtra("freeBail", freeBail);
			resultIntent.putExtra("position", position);
			setResult(20001, resultIntent);
		}
		finish();
	}

	@Override
	public void checkPayed() {
		sendServerSelCheckPayed();
	}
	
}
