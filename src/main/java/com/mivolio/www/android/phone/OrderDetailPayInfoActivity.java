/*
 * Shows the details of one order, fetched from the server by its order number, and lets the user
 * start payment or open the product page. onCreate reads the extras, init binds the views, and
 * loadServerData posts a JSON request from a worker thread. A successful reply is parsed into
 * mOrderDetailPayInfoBean and signalled through mHandler, whose handler runs setViewContent to
 * fill the views. The pay button opens the payment screen for a result, and onActivityResult
 * records payment flags. Both the title back icon and the hardware back key hand editPosition,
 * payStatus and paySuccess back to the caller with result code 10999.
 */
package com.mivolio.www.android.phone;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolio.www.android.phone.broadcastreceiver.UnionPayBroadcastReceiver;
import com.mivolio.www.android.phone.broadcastreceiver.WxBroadcastReceiver;
import com.mivolio.www.android.phone.domain.OrderDetailPayInfoBean;
import com.mivolio.www.android.phone.domain.OrderDetailsLikeGoodsBean;
import com.mivolio.www.android.phone.utils.CommonUtils;
import com.mivolio.www.android.phone.utils.DateTimeUtils;
import com.mivolio.www.android.phone.utils.ResponseParser;
import com.mivolio.www.android.phone.utils.ServerUrlUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the click listener of its own views; onClick dispatches on the view id.
 */
public class OrderDetailPayInfoActivity extends BaseActivity implements View.OnClickListener {
	private ImageView iv_orderpayinfo_img,iv_left_mylike_img,iv_right_mylike_img; 
	private TextView tv_orderpayinfo_ordernum,tv_orderpayinfo_time,tv_orderpayinfo_title,tv_orderpayinfo_payprice,tv_orderpayinfo_finalbottomprice,
	        tv_orderpayinfo_bottom_finalprice,tv_orderpayinfo_paytype,tv_orderpayinfo_shiptype,tv_orderpayinfo_shiptime,tv_orderpayinfo_receivename,
	        tv_orderpayinfo_receiveaddr,tv_orderpayinfo_receivephone,tv_orderpayinfo_freight,tv_orderpayinfo_finalprice,tv_orderpayinfo_getcode,
	        tv_orderdetail_receiveaddr,tv_orderpayinfo_discountprice,tv_left_mylike_top,tv_left_mylike_bottom,tv_right_mylike_top,tv_right_mylike_bottom; 
	private Button bt_payingshowprice,bt_orderconfirm_nowpay;
	private RelativeLayout rl_orderpayinfo_paybt,rl_orderpayinfo_shiptimedomain,rl_orderpayinfo_getcodedomain,rl_orderdetail_yf,rl_orderpayinfo_discountbottominfo,
		     rl_left_mylike_domain,rl_right_mylike_domain;
	private LinearLayout ll_orderdetail_orderinfo,ll_orderpayinfo_paybt;
	/**
	 * Holds the launching intent read in onCreate; the back branch of onClick declares a local of
	 * the same name that shadows it.
	 */
	private Intent intent;
	/**
	 * Stays null until the server reply is parsed. setViewContent and the pay button read it
	 * directly, while the product-detail click checks it for null first.
	 */
	private OrderDetailPayInfoBean mOrderDetailPayInfoBean;
	/**
	 * Filled from the "orderSn" extra and sent as order_sn in the request; getStringExtra gives
	 * null when the extra is absent.
	 */
	private String orderSn="";//订单号
	private SharedPreferences sp;
	/**
	 * Read from the "isDiamond" extra. A value of 0 fills the freight row for express delivery,
	 * and any other value hides that row.
	 */
	private int isDiamond=0;
	/**
	 * Matched against getShippingId in setViewContent to choose between showing address fields and
	 * showing the pickup time and code rows.
	 */
	private final static int EXPRESS_SEND=1;//快递配送
	private static final int SLFE_GET = 2;//上门自提
	private WxBroadcastReceiver receiver;
	private UnionPayBroadcastReceiver unionReceiver;
	
	/**
	 * Matched against getPayId; a payId of 1 is further split by onlineType.
	 */
	private final static int ONLINE_PAY=1;//在线支付
	private final static int BANK_TRANSFER_PAY=2;//银行转账
	private final static int RECEIVEED_PAY=3;//线下支付
	
	/**
	 * payStatus becomes true only when the payment screen reports a confirmed payment with payType
	 * 2, while paySuccess becomes true for any confirmed payment. Both are returned to the caller
	 * on exit.
	 */
	private boolean payStatus=false;
	private boolean paySuccess=false;
	/**
	 * Position passed in by the caller. It is forwarded to the payment screen as "position",
	 * replaced by the value the payment screen returns, and handed back on exit.
	 */
	private int editPosition;
	/**
	 * Online channel code copied from the order; the values 1, 2 and 3 select the label in
	 * setViewContent.
	 */
	private int onlineType=0;//支付方式
	private static final int RESPONSE_SUCCESS=200;
	/**
	 * Created as a field initializer, so it binds to the looper of the thread that builds the
	 * activity. It receives RESPONSE_SUCCESS once the bean is set, then closes the wait dialog and
	 * fills the views; any other message code is ignored.
	 */
	private Handler mHandler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RESPONSE_SUCCESS://正确响应
				CommonUtils.stopDialog();
				setViewContent();
				break;
			default:
				break;
			}
		};
	};
	/**
	 * The extras must be read before loadServerData uses orderSn. init must run before the request
	 * so that sp and the views are bound when the reply is handled.
	 */
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderdetail_payorinfo);
		intent=getIntent();
		orderSn=intent.getStringExtra("orderSn");
		editPosition=intent.getIntExtra("editPosition", 0);
		isDiamond=intent.getIntExtra("isDiamond", 0);
		initTitle();
		init();
		loadServerData();
	}
	
	/**
	 * Each receiver is unregistered only when its field was set, since unregisterReceiver throws
	 * IllegalArgumentException for a receiver that is not registered.
	 */
	protected void onDestroy() {
		super.onDestroy();
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		if (unionReceiver != null) {
			unregisterReceiver(unionReceiver);
		}
	}
	/**
	 * Only the left icon gets a click listener, so the right icon has no action on this screen.
	 */
	private void initTitle()
	{
		ImageView iv_title_left=(ImageView)findViewById(R.id.iv_title_left);
		TextView tv_title_text=(TextView)findViewById(R.id.tv_title_text);
		ImageView iv_title_right=(ImageView)findViewById(R.id.iv_title_right);
		iv_title_right.setImageResource(R.drawable.user_person);
		tv_title_text.setText("订单详情");
		iv_title_left.setImageResource(R.drawable.back_img);
		iv_title_left.setOnClickListener(this);
	}
	
	private void init()
	{
		// The "config" preferences supply the token that loadServerData sends.
		sp = CommonUtils.getSP(this, "config");
		ll_orderdetail_orderinfo=(LinearLayout)findViewById(R.id.ll_orderdetail_orderinfo);
		// Tapping the order block opens the product page, but only once the data has loaded.
		ll_orderdetail_orderinfo.setOnClickListener(this);
		ll_orderpayinfo_paybt=(LinearLayout)findViewById(R.id.ll_orderpayinfo_paybt);
		rl_orderpayinfo_paybt=(RelativeLayout)findViewById(R.id.rl_orderpayinfo_paybt);
		
		tv_orderpayinfo_ordernum=(TextView)findViewById(R.id.tv_orderpayinfo_ordernum);
		tv_orderpayinfo_time=(TextView)findViewById(R.id.tv_orderpayinfo_time);
		iv_orderpayinfo_img=(ImageView)findViewById(R.id.iv_orderpayinfo_img);
		tv_orderpayinfo_title=(TextView)findViewById(R.id.tv_orderpayinfo_title);
		tv_orderpayinfo_payprice=(TextView)findViewById(R.id.tv_orderpayinfo_payprice);
		tv_orderpayinfo_finalbottomprice=(TextView)findViewById(R.id.tv_orderpayinfo_finalbottomprice);
		tv_orderpayinfo_paytype=(TextView)findViewById(R.id.tv_orderpayinfo_paytype);
		tv_orderpayinfo_shiptype=(TextView)findViewById(R.id.tv_orderpayinfo_shiptype);
		tv_orderpayinfo_shiptime=(TextView)findViewById(R.id.tv_orderpayinfo_shiptime);
		rl_orderpayinfo_shiptimedomain=(RelativeLayout)findViewById(R.id.rl_orderpayinfo_shiptimedomain);
		rl_orderpayinfo_getcodedomain=(RelativeLayout)findViewById(R.id.rl_orderpayinfo_getcodedomain);
		tv_orderpayinfo_getcode=(TextView)findViewById(R.id.tv_orderpayinfo_getcode);
		tv_orderpayinfo_receivename=(TextView)findViewById(R.id.tv_orderpayinfo_receivename);
		tv_orderpayinfo_receiveaddr=(TextView)findViewById(R.id.tv_orderpayinfo_receiveaddr);
		tv_orderpayinfo_receivephone=(TextView)findViewById(R.id.tv_orderpayinfo_receivephone);
		tv_orderpayinfo_bottom_finalprice=(TextView)findViewById(R.id.tv_orderpayinfo_bottom_finalprice);
		tv_orderdetail_receiveaddr=(TextView)findViewById(R.id.tv_orderdetail_receiveaddr);
		bt_payingshowprice=(Button)findViewById(R.id.bt_payingshowprice);
		rl_orderdetail_yf=(RelativeLayout)findViewById(R.id.rl_orderdetail_yf);
		tv_orderpayinfo_finalprice=(TextView)findViewById(R.id.tv_orderpayinfo_finalprice);
		tv_orderpayinfo_freight=(TextView)findViewById(R.id.tv_orderpayinfo_freight);
		bt_orderconfirm_nowpay=(Button)findViewById(R.id.bt_orderconfirm_nowpay);
		bt_orderconfirm_nowpay.setOnClickListener(this);
		rl_orderpayinfo_discountbottominfo=(RelativeLayout)findViewById(R.id.rl_orderpayinfo_discountbottominfo);
		tv_orderpayinfo_discountprice=(TextView)findViewById(R.id.tv_orderpayinfo_discountprice);
		rl_left_mylike_domain=(RelativeLayout)findViewById(R.id.rl_left_mylike_domain);
		rl_right_mylike_domain=(RelativeLayout)findViewById(R.id.rl_right_mylike_domain);
		
		iv_left_mylike_img=(ImageView)findViewById(R.id.iv_left_mylike_img);
		iv_right_mylike_img=(ImageView)findViewById(R.id.iv_right_mylike_img);
		
		tv_left_mylike_top=(TextView)findViewById(R.id.tv_left_mylike_top);
		tv_left_mylike_bottom=(TextView)findViewById(R.id.tv_left_mylike_bottom);
		tv_right_mylike_top=(TextView)findViewById(R.id.tv_right_mylike_top);
		tv_right_mylike_bottom=(TextView)findViewById(R.id.tv_right_mylike_bottom);
	}
	
	/**
	 * Reached through mHandler after the bean is assigned, and assumes the bean is non-null. It
	 * fills the header, the two suggested goods, the payment and shipping labels, and finally the
	 * bottom bar chosen by order status.
	 */
	protected void setViewContent()
	{
		tv_orderpayinfo_ordernum.setText(mOrderDetailPayInfoBean.getOrderSn());
		tv_orderpayinfo_time.setText("创建订单时间："+DateTimeUtils.getStrTime(mOrderDetailPayInfoBean.getAddTime()));
		ImageLoader.getInstance().displayImage(CommonUtils.handleUrlFromServer(mOrderDetailPayInfoBean.getThumb()), 
				iv_orderpayinfo_img, new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build()) ;
		tv_orderpayinfo_title.setText(mOrderDetailPayInfoBean.getTitle());
		// Keeps the text before the last dot, so an amount of "199.00" shows as "199". The bottom
		// figure on the next line is trimmed the same way.
		tv_orderpayinfo_payprice.setText(mOrderDetailPayInfoBean.getGoodsAmount().
		substring(0,mOrderDetailPayInfoBean.getGoodsAmount().lastIndexOf(".")));
		tv_orderpayinfo_finalbottomprice.setText(mOrderDetailPayInfoBean.getOrderAmount().
		substring(0,mOrderDetailPayInfoBean.getOrderAmount().lastIndexOf(".")));
		// couponPrice only decides whether the discount row appears, and the row shows the coupon
		// value. The row is made visible here but is never hidden again.
		String couponPrice=mOrderDetailPayInfoBean.getCouponPrice();
		String coupon=mOrderDetailPayInfoBean.getCoupon();
		if(couponPrice!="null")
		{
			rl_orderpayinfo_discountbottominfo.setVisibility(View.VISIBLE);
			tv_orderpayinfo_discountprice.setText(coupon);
		}
		List<OrderDetailsLikeGoodsBean> orderDetailLike=mOrderDetailPayInfoBean.getOrderDetailLike();
		// The suggested tiles are filled only when exactly two items come back. With none, one or
		// three items, the tiles keep the layout defaults.
		if(orderDetailLike!=null&&orderDetailLike.size()==2)
		{
			ViewGroup.LayoutParams layoutParams1=rl_left_mylike_domain.getLayoutParams();
			ViewGroup.LayoutParams layoutParams2=rl_right_mylike_domain.getLayoutParams();
			// Each tile becomes a square (w-45)/2 wide. For example, a width of 1080 from
			// getManageWidth gives 1035/2, which integer division rounds down to 517.
			int w=CommonUtils.getManageWidth(getWindowManager());
			layoutParams1.height=((w-45)/2);
			layoutParams1.width=((w-45)/2);
			layoutParams2.height=((w-45)/2);
			layoutParams2.width=((w-45)/2);
			rl_left_mylike_domain.setLayoutParams(layoutParams1);
			rl_right_mylike_domain.setLayoutParams(layoutParams2);
			
			OrderDetailsLikeGoodsBean orderDetailsLikeGoodsLeft=orderDetailLike.get(0);
			OrderDetailsLikeGoodsBean orderDetailsLikeGoodsRight=orderDetailLike.get(1);
			
			ImageLoader.getInstance().displayImage(CommonUtils.handleUrlFromServer(orderDetailsLikeGoodsLeft.getThumb()), 
					iv_left_mylike_img, new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build()) ;
			tv_left_mylike_top.setText(orderDetailsLikeGoodsLeft.getTitle());
			tv_left_mylike_bottom.setText("结束时间："+DateTimeUtils.getStrTime(orderDetailsLikeGoodsLeft.getEndTime()));
			
			ImageLoader.getInstance().displayImage(CommonUtils.handleUrlFromServer(orderDetailsLikeGoodsRight.getThumb()), 
					iv_right_mylike_img, new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build()) ;
			tv_right_mylike_top.setText(orderDetailsLikeGoodsRight.getTitle());
			tv_right_mylike_bottom.setText("结束时间："+DateTimeUtils.getStrTime(orderDetailsLikeGoodsRight.getEndTime()));
		}
		
		// An unknown payId or onlineType leaves the pay-type label with whatever text the layout
		// set.
		switch (mOrderDetailPayInfoBean.getPayId()) {
		case ONLINE_PAY:
			onlineType=mOrderDetailPayInfoBean.getOnlineType();
			switch (onlineType) {
			case 1://支付宝
				tv_orderpayinfo_paytype.setText("支付宝支付");
				break;
			case 2://微信支付
				tv_orderpayinfo_paytype.setText("微信支付");
				break;
			case 3://银联
				tv_orderpayinfo_paytype.setText("银联支付");
				break;

			default:
				break;
			}
			break;
		case BANK_TRANSFER_PAY:
			tv_orderpayinfo_paytype.setText("银行转账");
			break;
		case RECEIVEED_PAY:
			tv_orderpayinfo_paytype.setText("自提到付");
			break;

		default:
			break;
		}
		// Express delivery shows contact, address and phone and hides the pickup rows. Self pickup
		// shows the pickup time and code rows, relabels the address heading, puts the pickup
		// address in the name field and hides freight. Any other shipping id changes none of these
		// views.
		switch (mOrderDetailPayInfoBean.getShippingId()) {
		case EXPRESS_SEND:
			tv_orderpayinfo_shiptype.setText("快递配送");
			rl_orderpayinfo_shiptimedomain.setVisibility(View.GONE);
			rl_orderpayinfo_getcodedomain.setVisibility(View.GONE);
			tv_orderpayinfo_receivename.setText("收货人："+mOrderDetailPayInfoBean.getContacts());
			tv_orderpayinfo_receiveaddr.setText("收货地址："+mOrderDetailPayInfoBean.getArea());
			tv_orderpayinfo_receivephone.setText("手机号码："+mOrderDetailPayInfoBean.getPhone());
            // Diamond items hide the freight row instead of filling it.
            if(isDiamond==0)//非钻石商品显示运费
            {
            	tv_orderpayinfo_freight.setText("+￥"+mOrderDetailPayInfoBean.getFreight());
            }
            else{
            	rl_orderdetail_yf.setVisibility(View.GONE);
            }
			
			break;
		case SLFE_GET:
			tv_orderpayinfo_shiptype.setText("上门自提");
			rl_orderpayinfo_shiptimedomain.setVisibility(View.VISIBLE);
			rl_orderpayinfo_getcodedomain.setVisibility(View.VISIBLE);
			tv_orderpayinfo_shiptime.setText(mOrderDetailPayInfoBean.getGetTime());
			tv_orderdetail_receiveaddr.setText("提货地址");
			tv_orderpayinfo_receivename.setText("自提地址："+mOrderDetailPayInfoBean.getArea());
			rl_orderdetail_yf.setVisibility(View.GONE);
			
			break;

		default:
			break;
		}
		// These two fields show the untrimmed amounts, unlike the trimmed header figures above.
		tv_orderpayinfo_finalprice.setText("+￥"+mOrderDetailPayInfoBean.getGoodsAmount());
		bt_payingshowprice.setText("应付金额：￥"+mOrderDetailPayInfoBean.getOrderAmount());
		// The order status picks the bottom bar. "paying" shows the pay-button bar, while
		// "pending", "open" and "payovertime" hide it and show the text bar with a status label.
		// Any other status shows the text bar with the amount and leaves the pay bar as the layout
		// set it.
		if("paying".equals(mOrderDetailPayInfoBean.getOrderStatus()))//等待付款
		{
			ll_orderpayinfo_paybt.setVisibility(View.VISIBLE);
		}
		else if("pending".equals(mOrderDetailPayInfoBean.getOrderStatus()))//审核中
		{
			ll_orderpayinfo_paybt.setVisibility(View.GONE);
			rl_orderpayinfo_paybt.setVisibility(View.VISIBLE);
			tv_orderpayinfo_bottom_finalprice.setText("待审核");
		}
		else if("open".equals(mOrderDetailPayInfoBean.getOrderStatus()))//未确认
		{
			ll_orderpayinfo_paybt.setVisibility(View.GONE);
			rl_orderpayinfo_paybt.setVisibility(View.VISIBLE);
			tv_orderpayinfo_bottom_finalprice.setText("未确认");
		}
		else if("payovertime".equals(mOrderDetailPayInfoBean.getOrderStatus()))//超时
		{
			ll_orderpayinfo_paybt.setVisibility(View.GONE);
			rl_orderpayinfo_paybt.setVisibility(View.VISIBLE);
			tv_orderpayinfo_bottom_finalprice.setText("订单超时");
		}
		else
		{
			rl_orderpayinfo_paybt.setVisibility(View.VISIBLE);
			tv_orderpayinfo_bottom_finalprice.setText("支付金额："+mOrderDetailPayInfoBean.getOrderAmount());
		}
	}
	
	/**
	 * With no network only a toast appears, and the bean stays null, so the screen stays unfilled.
	 * Otherwise a wait dialog opens and a worker thread posts the request to ServerUrlUtils.order.
	 */
	private void loadServerData() {
		if (CommonUtils.isNetworkAvailable(this) == 0) {
			CommonUtils.showToast(this, "无网络", Toast.LENGTH_SHORT);
		} else {
			CommonUtils.startDialog(this, "请稍后.");
			new Thread() {
				public void run() {
					// The body is {token, order_sn, act:"info"}, and the token falls back to ""
					// when none is stored.
					JSONObject jsonParams = new JSONObject();
					try {
						//拼接参数
						jsonParams.put("token", sp.getString("token", ""));
						jsonParams.put("order_sn", orderSn);
						jsonParams.put("act", "info");
						// The JSON text is sent as a UTF-8 string entity in the POST body.
						StringEntity stringEntiry = new StringEntity(jsonParams.toString(), "UTF-8");
						RequestParams params = new RequestParams();
						params.setBodyEntity(stringEntiry);
						CommonUtils.loadData(OrderDetailPayInfoActivity.this, HttpRequest.HttpMethod.POST, ServerUrlUtils.order, params, new RequestCallBack<String>() {
									public void onSuccess(ResponseInfo<String> info) {
										// An empty reply body is ignored, and nothing below runs
										// for it.
										if (!TextUtils.isEmpty(info.result)) {
											JSONObject resultJb = ResponseParser.responseParse2JSONObject(info.result);
											if (resultJb != null) {
												try {
												// errorNo is compared with the success code and the
												// expired-token code; any other code shows the
												// server's errorMsg.
												if (resultJb.getInt("errorNo") == ServerUrlUtils.ERRNO_SUCCESS)//成功
												{
													// The bean is assigned before the message is sent,
													// so setViewContent sees it when the handler runs.
													mOrderDetailPayInfoBean = ResponseParser.responseParse2OrderDetailPayInfo(OrderDetailPayInfoActivity.this,resultJb);
													mHandler.sendEmptyMessage(RESPONSE_SUCCESS);
												} 
												else if (resultJb.getInt("errorNo") == ServerUrlUtils.ERRNO_TOKEN_LOSEEFFICACY)//token失效，重新登录
												{
													// When the token has expired, the dialog is closed,
													// the session is cleared with logOut, and the user
													// is prompted to log in again.
													CommonUtils.stopDialog();
													CommonUtils.logOut(OrderDetailPayInfoActivity.this);
													CommonUtils.loginDialog(OrderDetailPayInfoActivity.this);
												} 
												else//失败 
												{
													CommonUtils.stopDialog();
													CommonUtils.showToast(OrderDetailPayInfoActivity.this,resultJb.getString("errorMsg"), Toast.LENGTH_LONG);
												}
												} catch (JSONException e) {
													// A reply missing errorNo, or failing code with no
													// errorMsg, lands here and is only logged.
													e.printStackTrace();
												}
												} else {
													CommonUtils.stopDialog();
													CommonUtils.showToast(OrderDetailPayInfoActivity.this,"订单详情获取失败，请稍后再试",Toast.LENGTH_LONG);
												}
											}
										}

										// A transport failure closes the dialog and shows a toast,
										// leaving the bean null.
										public void onFailure(HttpException error,String message) {
											CommonUtils.stopDialog();
											CommonUtils.showToast(OrderDetailPayInfoActivity.this,"网络无响应，请稍后再试...",Toast.LENGTH_LONG);
										}
									});
							} catch (Exception e) {
								// Errors while building the JSON, encoding the entity or starting
								// loadData are only logged.
								e.printStackTrace();
							}
						}
				}.start();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_left://返回键
			// Back hands the flags to the order list with result code 10999 and slides out to the
			// right.
			Intent intent = new Intent(OrderDetailPayInfoActivity.this,OrderActivity.class);
			intent.putExtra("editPosition", editPosition);
			intent.putExtra("payStatus", payStatus);
			intent.putExtra("paySuccess", paySuccess);
			setResult(10999, intent);
			finish();
			overridePendingTransition(R.anim.tran_right_in, R.anim.tran_right_out);
			break;
		case R.id.bt_orderconfirm_nowpay:
			// Starts the payment screen with request code 10330, passing the order data. The price
			// is trimmed at the last dot as in the header, and the bean is read directly, so the
			// data must already be loaded.
			Intent payIntent=new Intent(OrderDetailPayInfoActivity.this,PayProcessActivity.class);
			payIntent.putExtra("position",editPosition);
			payIntent.putExtra("fromPage", "OrderDetailPayInfoActivity");
			payIntent.putExtra("orderSn", mOrderDetailPayInfoBean.getOrderSn());
			payIntent.putExtra("title",mOrderDetailPayInfoBean.getTitle());
			payIntent.putExtra("orderPrice", mOrderDetailPayInfoBean.getOrderAmount().
					substring(0, mOrderDetailPayInfoBean.getOrderAmount().lastIndexOf(".")));
			payIntent.putExtra("productCode",mOrderDetailPayInfoBean.getProductCode());
			startActivityForResult(payIntent,10330);
			overridePendingTransition(R.anim.tran_left_in, R.anim.tran_left_out);
			break;
		case R.id.ll_orderdetail_orderinfo://订单商品详情
			// Taps before the order has loaded do nothing.
			if(mOrderDetailPayInfoBean==null)
			{
				break;
			}
			Intent detailIntent=new Intent(OrderDetailPayInfoActivity.this,GoodsDetailsTwoActivity.class);
			detailIntent.putExtra("code",mOrderDetailPayInfoBean.getProductCode());
			startActivity(detailIntent);
			overridePendingTransition(R.anim.tran_left_in, R.anim.tran_left_out);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Branches on resultCode rather than requestCode, and only 10330 is handled, in which case
	 * data must be non-null. For example, confirmed with payType 2 sets both flags, while
	 * confirmed with payType 1 sets only paySuccess.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case 10330://支付页面返回
			editPosition=data.getIntExtra("editPosition", 0);
			int payType=data.getIntExtra("payType", 0);
			boolean confirmed=data.getBooleanExtra("confirmed", false);
			if(confirmed)//已付款
			{
				paySuccess=true;
				if(payType==2)//银行转账付款
				{
					payStatus=true;
				}
			}
			break;

		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A true result tells the system the key was consumed.
		boolean flag = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Only the first press, with repeat count 0, returns the same extras as the title back
			// icon and finishes. Held-key repeats and all other keys go to the default handling.
			if (event.getRepeatCount() == 0) {
				Intent intent = new Intent(OrderDetailPayInfoActivity.this,OrderActivity.class);
				intent.putExtra("editPosition", editPosition);
				intent.putExtra("payStatus", payStatus);
				intent.putExtra("paySuccess", paySuccess);
				setResult(10999, intent);
				finish();
				overridePendingTransition(R.anim.tran_right_in, R.anim.tran_right_out);
			} else {
				flag = super.onKeyDown(keyCode, event);
			}
			break;
		default:
			flag = super.onKeyDown(keyCode, event);
			break;
		}
		return flag;
	}
	
}
