/*
 * Shows one order for confirmation, lets the user choose delivery, address, discount and invoice,
 * and then submits the order. onCreate reads order_sn, position and isDiamond from the launching
 * intent, and loadServerData then posts an "info" request from a background thread. On success the
 * parsed OrderDetailBean is handed to mHandler, which fills the views and prices the order.
 * Choices made in this screen and in the address, discount and invoice screens change shared
 * fields (shippingId, addressInfo, discountAmount, code, invoiceType, invoiceTitle); countTotalFee
 * derives total_fee from those fields. The pay button validates, sends a "confirm" request and, on
 * success, opens the payment screen, whose result is forwarded to this activity's caller.
 */
package com.mivolio.www.android.phone;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivolio.www.android.phone.domain.AddressBean;
import com.mivolio.www.android.phone.domain.OrderDetailBean;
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

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailActivity extends BaseActivity {
	private	Intent intent;
	private	Dialog selfGetdialog;
	private	Button bt_distribution_slfetime,bt_orderdetail_bottomprice,bt_orderconfirm_nowpay;
	private	TextView tv_distribution_closedate,tv_orderdetail_addrdetail,tv_receiver_area;
	private	ImageView tv_distribution_showdate,iv_orderconfirm_img;
	private	RelativeLayout rl_orderdetail_receiveaddress,rl_orderdetail_discount,rl_orderdetail_discountinfo;
	private	TextView tv_distribution_quickclick,tv_distribution_selfclick,tv_distribution_selfdate;
	private	LinearLayout ll_distribution_type,ll_orderdetail_sendaddr,ll_distribution_self,ll_orderdetail_goodsinfo;
	private	RelativeLayout  rl_orderdetail_db;
	private	ImageView iv_distribution_quick_gray,iv_distribution_quick_red,iv_distribution_self_gray,iv_distribution_self_red;
	private GridView gv_distribution_self;
	
	private	MOnClickListener mOnClickListener;
	private	TextView tv_orderconfirm_time,tv_orderdetail_expressprice,iv_orderdetail_discount;
	private	TextView tv_orderconfirm_title,tv_orderconfirm_discount,tv_orderdetail_uname,tv_orderdetail_phonenum;
	private	TextView tv_orderconfirm_payprice,tv_orderconfirm_finalprice;
	private AddressBean addressInfo;
	private SharedPreferences sp;
	private OrderDetailBean mOrderDetail;
	/**
	 * Amount subtracted from the order, recomputed by countTotalFee from discountType and
	 * discountAmount; it stays 0 until a discount is returned.
	 */
	private	double discountPrice=0;
	private int discountType=0;//0.优惠券 1.折扣
	/**
	 * Raw amount text from the discount screen, parsed with Double.valueOf; it is read as money
	 * for type 0 and as a tenths rate for type 1.
	 */
	private	String discountAmount="0";
	/**
	 * Formatted payable total written by countTotalFee; it is null until the order has loaded and
	 * countTotalFee has run.
	 */
	private	String total_fee;
	/**
	 * Order number taken from the launching intent; both the info and confirm requests identify
	 * the order with it.
	 */
	private	String order_sn="";
	private int isDiamond=0;//0.非钻石  1.钻石
	/**
	 * Only passed through to PayProcessActivity as the "position" extra.
	 */
	private int position;
	private	static final int EXPRESS_SEND=1;
	private	static final int SLFE_GET=2;
	private int shippingId=EXPRESS_SEND;//运送方式  1.快递 2.自提
	/**
	 * Chosen pickup date as stored by the date grid; 0 means no date has been picked, and the pay
	 * button refuses self pickup while it is 0.
	 */
	private	long slfeGetTime=0;
	private	static final int SENDSERVER_CONFIRMORDER=100;
	private	static final int RESPONSE_SUCCESS=3;
	private	String orderSn="";
	/**
	 * Integer part of the goods amount; the rate discount (type 1) uses it as its base together
	 * with the express fee.
	 */
	private int goodsAmountInt=0;
	/**
	 * Text of the server time before its last space, set after loading; SevenDateAdapter builds
	 * its dates from it.
	 */
	private String serverTime;
	/**
	 * Discount code from the discount screen, sent as couponCode; it stays empty when no discount
	 * was chosen.
	 */
	private	String code="";
	private int invoiceType=0;//发票类型，0为不开发票
	private String invoiceTitle="";//发票抬头
	private TextView tv_orderdetail_invoice;
	
	/**
	 * Created on the activity's main thread, so both messages run there even though the requests
	 * start on worker threads.
	 */
	private	Handler mHandler=new Handler(){
		public void handleMessage(Message msg) {
	    	switch (msg.what) {
			// Order info has arrived and mOrderDetail is set, so the views can now be filled.
			case RESPONSE_SUCCESS:
				CommonUtils.stopDialog();
				updateOrderConfirmContent();
				break;
			// The order was confirmed; open the payment screen with the order data and the current
			// total.
			case SENDSERVER_CONFIRMORDER:
				CommonUtils.stopDialog();
				Intent intentt=new Intent(OrderDetailActivity.this,PayProcessActivity.class);
				intentt.putExtra("position",position);
				intentt.putExtra("orderSn",mOrderDetail.getOrderSn());
				intentt.putExtra("title",mOrderDetail.getTitle());
				// The price is sent without decimals: "105.00" becomes "105", while "0" has no dot
				// and is passed as it is.
				int dotIndex=total_fee.lastIndexOf(".");
				intentt.putExtra("orderPrice",dotIndex<0?total_fee:total_fee.substring(0, dotIndex));
				intentt.putExtra("productCode",mOrderDetail.getProductCode());
				// The payment screen's result comes back through onActivityResult under code
				// 10330.
				startActivityForResult(intentt,10330);
		    	overridePendingTransition(R.anim.tran_left_in,R.anim.tran_left_out);
				break;
			}
	    }
	};
	
	/**
	 * Fills the order views from mOrderDetail once it has loaded. The loaded address is copied
	 * into addressInfo, so an order that already has an address passes checkOrderConfirm and can
	 * send address_code. goodsAmountInt is set before countTotalFee, because the rate discount
	 * reads it.
	 */
	private void updateOrderConfirmContent(){
		tv_orderconfirm_time.setText(DateTimeUtils.getStrTime(mOrderDetail.getAddTime()));
		ImageLoader.getInstance().displayImage(CommonUtils.handleUrlFromServer(mOrderDetail.getThumb()), iv_orderconfirm_img, new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build());
		tv_orderconfirm_title.setText(mOrderDetail.getTitle());
		// Shows only the integer part of the goods amount, e.g. "199.00" becomes "199".
		tv_orderconfirm_payprice.setText(mOrderDetail.getGoodsAmount().substring(0, mOrderDetail.getGoodsAmount().lastIndexOf(".")));
		if(mOrderDetail.getmAddress()!=null){
			addressInfo=mOrderDetail.getmAddress();
			tv_orderdetail_uname.setText(mOrderDetail.getmAddress().getReceiveName());
			tv_orderdetail_phonenum.setText(mOrderDetail.getmAddress().getPhoneNumber());
			tv_receiver_area.setText(mOrderDetail.getmAddress().getProvinces()+" "+mOrderDetail.getmAddress().getCities()+" "+mOrderDetail.getmAddress().getCounty());
			tv_orderdetail_addrdetail.setText(mOrderDetail.getmAddress().getArea());
		}
		String goodsAmount=mOrderDetail.getGoodsAmount();
		tv_orderconfirm_finalprice.setText("￥"+goodsAmount);
		// The part before the last dot is parsed as int, e.g. "199.00" gives 199.
		goodsAmountInt = Integer.parseInt(goodsAmount.substring(0, goodsAmount.lastIndexOf(".")));
		countTotalFee();
		orderSn=mOrderDetail.getOrderSn();
		String serverTimeStr=DateTimeUtils.getStrTime(mOrderDetail.getServerTime());
		// Keeps the text before the last space of the formatted server time; the pickup date grid
		// starts from this value.
		serverTime=serverTimeStr.substring(0,serverTimeStr.lastIndexOf(" "));
	}
	
	/**
	 * Reads the extras before init, because init uses isDiamond for the express price label, and
	 * builds the views before loadServerData, because the response handlers write into them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderdetail);
		
		intent=getIntent();
		
		order_sn=intent.getStringExtra("order_sn");
		position=intent.getIntExtra("position", 0);
		isDiamond=intent.getIntExtra("isDiamond",0);
		
		initTitle();
		
		init();
		
		loadServerData();
	}
	
	/**
	 * Sets up the title bar; only the left icon gets a click handler, which closes the screen.
	 */
	private void initTitle() {
		ImageView iv_title_left=(ImageView) findViewById(R.id.iv_title_left);
		TextView tv_title_text=(TextView) findViewById(R.id.tv_title_text);
		ImageView iv_title_right=(ImageView) findViewById(R.id.iv_title_right);
		
		tv_title_text.setText("订单确认");
		iv_title_left.setImageResource(R.drawable.back_img);
		iv_title_right.setImageResource(R.drawable.user_person);
		
		mOnClickListener=new MOnClickListener();
		iv_title_left.setOnClickListener(mOnClickListener);
	}
	
	/**
	 * Looks up every view and attaches the shared click listener; none of the order data is
	 * available yet.
	 */
	private void init(){
		sp=CommonUtils.getSP(this, "config");
		
		tv_orderconfirm_time=(TextView) findViewById(R.id.tv_orderconfirm_time);
		iv_orderconfirm_img=(ImageView) findViewById(R.id.iv_orderconfirm_img);
		tv_orderconfirm_title=(TextView) findViewById(R.id.tv_orderconfirm_title);
		tv_orderconfirm_payprice=(TextView) findViewById(R.id.tv_orderconfirm_payprice);
		tv_orderconfirm_finalprice=(TextView) findViewById(R.id.tv_orderconfirm_finalprice);
		tv_orderdetail_expressprice=(TextView) findViewById(R.id.tv_orderdetail_expressprice);
		
		// Same rule as countTotalFee: the 20 express fee is charged only when isDiamond is 0.
		if(isDiamond==0){
			tv_orderdetail_expressprice.setText("+￥20.00元");	
		}else{
			tv_orderdetail_expressprice.setText("+￥0.00元");
		}
		
		bt_orderdetail_bottomprice=(Button) findViewById(R.id.bt_orderdetail_bottomprice);
		
		// A new listener instance is made here; the class has no fields, so it acts the same as
		// the one set on the title button.
		mOnClickListener=new MOnClickListener();
		bt_orderconfirm_nowpay=(Button) findViewById(R.id.bt_orderconfirm_nowpay);
		bt_orderconfirm_nowpay.setOnClickListener(mOnClickListener);
		rl_orderdetail_db=(RelativeLayout) findViewById(R.id.rl_orderdetail_db);
		rl_orderdetail_db.setOnClickListener(mOnClickListener);
		ll_orderdetail_goodsinfo=(LinearLayout) findViewById(R.id.ll_orderdetail_goodsinfo);
		ll_orderdetail_goodsinfo.setOnClickListener(mOnClickListener);
		//收货地址布局
		rl_orderdetail_receiveaddress=(RelativeLayout) findViewById(R.id.rl_orderdetail_receiveaddress);
		rl_orderdetail_receiveaddress.setOnClickListener(mOnClickListener);
		tv_orderdetail_uname=(TextView) findViewById(R.id.tv_orderdetail_uname);
		tv_orderdetail_phonenum=(TextView) findViewById(R.id.tv_orderdetail_phonenum);
		tv_receiver_area=(TextView) findViewById(R.id.tv_receiver_area);
		tv_orderdetail_addrdetail=(TextView) findViewById(R.id.tv_orderdetail_addrdetail);
		ll_orderdetail_sendaddr=(LinearLayout) findViewById(R.id.ll_orderdetail_sendaddr);
		ll_distribution_type=(LinearLayout) findViewById(R.id.ll_distribution_type);
		tv_distribution_quickclick=(TextView) findViewById(R.id.tv_distribution_quickclick);
		tv_distribution_selfclick=(TextView) findViewById(R.id.tv_distribution_selfclick);
		tv_distribution_quickclick.setOnClickListener(mOnClickListener);
		tv_distribution_selfclick.setOnClickListener(mOnClickListener);
		ll_distribution_self=(LinearLayout) findViewById(R.id.ll_distribution_self);
		iv_distribution_quick_gray=(ImageView) findViewById(R.id.iv_distribution_quick_gray);
		iv_distribution_quick_red=(ImageView) findViewById(R.id.iv_distribution_quick_red);
		iv_distribution_self_gray=(ImageView) findViewById(R.id.iv_distribution_self_gray);
		iv_distribution_self_red=(ImageView) findViewById(R.id.iv_distribution_self_red);
		tv_distribution_selfdate=(TextView) findViewById(R.id.tv_distribution_selfdate);
		tv_distribution_showdate=(ImageView) findViewById(R.id.tv_distribution_showdate);
		tv_distribution_showdate.setOnClickListener(mOnClickListener);
		rl_orderdetail_discount=(RelativeLayout) findViewById(R.id.rl_orderdetail_discount);
		rl_orderdetail_discount.setOnClickListener(mOnClickListener);
		iv_orderdetail_discount=(TextView) findViewById(R.id.iv_orderdetail_discount);
		rl_orderdetail_discountinfo=(RelativeLayout) findViewById(R.id.rl_orderdetail_discountinfo);
		tv_orderconfirm_discount=(TextView) findViewById(R.id.tv_orderconfirm_discount);
		findViewById(R.id.rl_orderdetail_invoice).setOnClickListener(mOnClickListener);
		tv_orderdetail_invoice=(TextView) findViewById(R.id.tv_orderdetail_invoice);
	}

	/**
	 * Fetches the order with act "info". Without a network only a toast is shown; otherwise a
	 * progress dialog opens and the request is built on a new thread.
	 */
	private void loadServerData(){
		// A result of 0 from isNetworkAvailable is treated as no connection.
		if(CommonUtils.isNetworkAvailable(this)==0){
			CommonUtils.showToast(this, "无网络", 0);
		}else{
			CommonUtils.startDialog(this, "请稍后.");
			new Thread(){
				public void run() {
					JSONObject jsonParams=new JSONObject();
					try {
						// The login token comes from the "config" preferences and is an empty
						// string when none is stored.
						jsonParams.put("token", sp.getString("token", ""));
						jsonParams.put("order_sn", order_sn);
						jsonParams.put("act", "info");
					    StringEntity stringEntiry = new StringEntity(jsonParams.toString(),"UTF-8");
						RequestParams params = new RequestParams();
						params.setBodyEntity(stringEntiry);//设置请求参数
						CommonUtils.loadData(OrderDetailActivity.this, HttpRequest.HttpMethod.POST, ServerUrlUtils.order, params, new RequestCallBack<String>() {
							public void onSuccess(ResponseInfo<String> info) {
								if(!TextUtils.isEmpty(info.result)){
									JSONObject resultJb=ResponseParser.responseParse2JSONObject(info.result);
									if(resultJb!=null){
										try {
											// Success parses the order and lets mHandler update
											// the views; an expired token logs the user out and
											// asks them to log in again; any other code shows the
											// server's errorMsg.
											if(resultJb.getInt("errorNo")==ServerUrlUtils.ERRNO_SUCCESS){
												mOrderDetail=ResponseParser.responseParse2OrderDetail(OrderDetailActivity.this, resultJb);
												mHandler.sendEmptyMessage(RESPONSE_SUCCESS);
											}else if(resultJb.getInt("errorNo")==ServerUrlUtils.ERRNO_TOKEN_LOSEEFFICACY){
												CommonUtils.stopDialog();
												CommonUtils.logOut(OrderDetailActivity.this);
												CommonUtils.loginDialog(OrderDetailActivity.this);
											}else{
												CommonUtils.stopDialog();
												CommonUtils.showToast(OrderDetailActivity.this, resultJb.getString("errorMsg"), 1);
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}else{
										CommonUtils.stopDialog();
										CommonUtils.showToast(OrderDetailActivity.this,"订单获取失败，请稍后再试",1);
									}
								}
							};
							
							public void onFailure(HttpException arg0, String arg1) {
								CommonUtils.stopDialog();
								CommonUtils.showToast(OrderDetailActivity.this,"网络无响应，请稍后再试...",1);
							};
						});
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				};
			}.start();
		}
	}
	
	/**
	 * Shows an address returned by the address screen. This fills the area row from getArea and
	 * the detail row from getAddressDetail, while updateOrderConfirmContent builds the area from
	 * province, city and county.
	 */
	private void updateOrderAddr() {
		tv_orderdetail_uname.setText(addressInfo.getReceiveName());
		tv_orderdetail_phonenum.setText(addressInfo.getPhoneNumber());
		tv_receiver_area.setText(addressInfo.getArea());
		tv_orderdetail_addrdetail.setText(addressInfo.getAddressDetail());
	}

	/**
	 * Sets up the pickup date grid: a fixed width of 588 times the screen density in pixels, 5 px
	 * spacing and 7 columns, one row for the seven dates from SevenDateAdapter.
	 */
	private void setBidRecordGridVH() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;
		int gridviewWidth = (int) (588 * (density));  
		int size = 7;  
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth,LinearLayout.LayoutParams.MATCH_PARENT);  
		gv_distribution_self.setLayoutParams(params);  
		gv_distribution_self.setHorizontalSpacing(5); 
		gv_distribution_self.setNumColumns(size);  
	}
	
	/**
	 * One click handler for the screen and the pickup dialog, switched on view id.
	 */
	private class MOnClickListener implements View.OnClickListener{
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_title_left:
				finish();
				overridePendingTransition(R.anim.tran_right_in,R.anim.tran_right_out);
				break;
			case R.id.ll_orderdetail_goodsinfo:
				// The goods row does nothing until the order has loaded, because it needs the
				// product code.
				if(mOrderDetail==null){
					break;
				}
				Intent intent=new Intent(OrderDetailActivity.this,GoodsDetailsTwoActivity.class);
				intent.putExtra("code", mOrderDetail.getProductCode());
				startActivity(intent);
				overridePendingTransition(R.anim.tran_left_in,R.anim.tran_left_out);
				break;
			case R.id.rl_orderdetail_db:
				// Toggles the delivery options between VISIBLE and GONE; any other visibility is
				// left as it is.
				int visibility=ll_distribution_type.getVisibility();
				switch (visibility) {
				case View.VISIBLE:
					ll_distribution_type.setVisibility(View.GONE);
					break;
				case View.GONE:
					ll_distribution_type.setVisibility(View.VISIBLE);
					break;
				}
				break;
			case R.id.tv_distribution_quickclick:
				// Selects express delivery; setImageStatus first resets both options, then this
				// one is highlighted and the total is repriced with the fee.
				shippingId=EXPRESS_SEND;
				setImageStatus();
				// The delivery address is shown only for express delivery.
				ll_orderdetail_sendaddr.setVisibility(View.VISIBLE);
				tv_distribution_quickclick.setTextColor(Color.parseColor("#ff4d49"));
				ll_distribution_self.setVisibility(View.GONE);
				iv_distribution_quick_red.setVisibility(View.VISIBLE);
				iv_distribution_quick_gray.setVisibility(View.INVISIBLE);
				countTotalFee();
				if(isDiamond==0){
					tv_orderdetail_expressprice.setText("+￥20.00元");
				}else{
					tv_orderdetail_expressprice.setText("+￥0.00元");
				}
				break;
			case R.id.tv_distribution_selfclick:
				// Selects self pickup, which has no express fee, and shows the pickup date row.
				shippingId=SLFE_GET;
				setImageStatus();
				// Self pickup needs no address.
				ll_orderdetail_sendaddr.setVisibility(View.GONE);
				shippingId=SLFE_GET;
				tv_distribution_selfclick.setTextColor(Color.parseColor("#ff4d49"));
				ll_distribution_self.setVisibility(View.VISIBLE);
				iv_distribution_self_red.setVisibility(View.VISIBLE);
				iv_distribution_self_gray.setVisibility(View.INVISIBLE);
				countTotalFee();
				tv_orderdetail_expressprice.setText("+￥0.00元");
				break;
			case R.id.tv_distribution_showdate:
				// Builds a new bottom dialog on each tap; its content is set on the window after
				// show, and its close and confirm views route back to this listener, which
				// dismisses it.
				selfGetdialog = new Dialog(OrderDetailActivity.this);
				selfGetdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				selfGetdialog.show();
				Window window=selfGetdialog.getWindow();
				window.setBackgroundDrawable(new ColorDrawable(0));
				window.setContentView(R.layout.dialog_selfget_dateselector);
				window.setGravity(Gravity.BOTTOM);
				window.setWindowAnimations(R.style.selfget_date);
				tv_distribution_closedate=(TextView) window.findViewById(R.id.tv_distribution_closedate);
				bt_distribution_slfetime=(Button) window.findViewById(R.id.bt_distribution_slfetime);
				bt_distribution_slfetime.setOnClickListener(mOnClickListener);
				tv_distribution_closedate.setOnClickListener(mOnClickListener);
				gv_distribution_self=(GridView) window.findViewById(R.id.gv_distribution_self);
				setBidRecordGridVH();
				// The adapter builds its dates from serverTime, which is set only after the order
				// has loaded.
				gv_distribution_self.setAdapter(new SevenDateAdapter(OrderDetailActivity.this));
				selfGetdialog.show();
				break;
			case R.id.rl_orderdetail_receiveaddress:
				// Passes the current address id when there is one, and the chosen address comes
				// back under result code 10300.
				Intent intent2=new Intent(OrderDetailActivity.this, ReceiveAddressActivity.class);
				if(addressInfo!=null){
					intent2.putExtra("selectAddressId", addressInfo.getAddressId());
				}
				startActivityForResult(intent2,10300);
				overridePendingTransition(R.anim.tran_left_in,R.anim.tran_left_out);
				break;
			case R.id.rl_orderdetail_discount:
				if(mOrderDetail==null){
					break;
				}
				// Reprices first so that orderAmount carries the current total_fee to the discount
				// list.
				countTotalFee();
				Intent intent3=new Intent(OrderDetailActivity.this, DiscountListActivity.class);
				intent3.putExtra("fromPage","orderDetail");
				intent3.putExtra("productCode",mOrderDetail.getProductCode());
				intent3.putExtra("orderAmount",total_fee);
				startActivityForResult(intent3, 10500);
				overridePendingTransition(R.anim.tran_left_in,R.anim.tran_left_out);
				break;
			case R.id.rl_orderdetail_invoice:
				Intent intent4=new Intent(OrderDetailActivity.this, InvoiceTypeActivity.class);
				intent4.putExtra("invoiceType",invoiceType);
				intent4.putExtra("invoiceTitle",invoiceTitle);
				startActivityForResult(intent4, 10340);
				overridePendingTransition(R.anim.tran_left_in,R.anim.tran_left_out);
				break;
			case R.id.bt_orderconfirm_nowpay:
				// Requires a loaded order and a delivery address for express; self pickup also
				// needs a picked date before the confirm request is sent.
				if(mOrderDetail!=null&&checkOrderConfirm()){
					if(shippingId==SLFE_GET&&slfeGetTime==0){
						CommonUtils.showToast(OrderDetailActivity.this, "请选择提提时间.", 1);
					}else{
						sendServerConfirmOrder();
					}
				}
				break;
			case R.id.tv_distribution_closedate:
			case R.id.bt_distribution_slfetime:
				// Both views exist only inside selfGetdialog, so the dialog is set whenever this
				// runs.
				selfGetdialog.dismiss();
				break;
			}
		}
	}

	/**
	 * Grid adapter for the seven pickup dates starting from serverTime. Tapping a date resets
	 * every cell seen in tvList to the plain colors, highlights the tapped one, shows the date,
	 * and stores slfeGetTime.
	 */
	private class SevenDateAdapter extends BaseAdapter{
		private List<TextView> tvList;
		private Context context;
		private List<String> dateList;
		
		public SevenDateAdapter(Context context){
	    	this.context=context;
	    	tvList=new ArrayList<TextView>();
	    	dateList=new ArrayList<String>();
	    	String[] afterCurrSenvenDates=DateTimeUtils.getAfterCurrSenvenDates(serverTime);
			for(int i=0;i<afterCurrSenvenDates.length;i++){
				dateList.add(afterCurrSenvenDates[i]);
			}
		}
		public int getCount() {
			return dateList.size();
		}
		/**
		 * No item objects or ids are used; getView reads dateList by position.
		 */
		public Object getItem(int position) {
			return null;
		}
		public long getItemId(int position) {
			return 0;
		}
		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout item_distribution_date=(LinearLayout) View.inflate(context, R.layout.item_distribution_date, null);
			final TextView tv_distribution_date=(TextView) item_distribution_date.findViewById(R.id.tv_distribution_date);
			tv_distribution_date.setText(dateList.get(position));
			// Each cell is recorded so that a later tap can reset its colors.
			tvList.add(tv_distribution_date);
			tv_distribution_date.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					for(int i=0;i<tvList.size();i++){
						tvList.get(i).setBackgroundColor(Color.parseColor("#ebf0f2"));
						tvList.get(i).setTextColor(Color.parseColor("#666666"));
					}
					tv_distribution_date.setBackgroundColor(Color.parseColor("#ff4d49"));
					tv_distribution_date.setTextColor(Color.parseColor("#ffffff"));
					// Newlines and surrounding spaces are removed before the date is shown and
					// parsed.
					String replaceTime=tv_distribution_date.getText().toString().trim().replace("\n","");
					tv_distribution_selfdate.setText("自提时间："+replaceTime);
					// The value from getTimeYMD is divided by 1000 before it is stored;
					// sendServerConfirmOrder sends it as get_time.
					slfeGetTime=DateTimeUtils.getTimeYMD(replaceTime)/1000;
				}
			});
			return item_distribution_date;
		}
	}
	
	/**
	 * Resets both delivery options to the unselected look; callers then highlight the one they
	 * chose.
	 */
	private void setImageStatus(){
		tv_distribution_quickclick.setTextColor(Color.parseColor("#88000000"));
		tv_distribution_selfclick.setTextColor(Color.parseColor("#88000000"));
		iv_distribution_quick_gray.setVisibility(View.VISIBLE);
		iv_distribution_quick_red.setVisibility(View.GONE);
		iv_distribution_self_gray.setVisibility(View.VISIBLE);
		iv_distribution_self_red.setVisibility(View.GONE);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// This switch uses the result code, not the request code, so callers must set it to 10300,
		// 10500, 10340 or 10330.
		switch (resultCode) {
		case 10300:
			// The address screen's choice replaces addressInfo, which is the source of
			// address_code on confirm.
			addressInfo=data.getParcelableExtra("addressInfo");
			updateOrderAddr();
			break;
		case 10500:
			discountAmount=data.getStringExtra("amount");
			code=data.getStringExtra("code");
			String title=data.getStringExtra("title");
			discountType=data.getIntExtra("type", 0);
			iv_orderdetail_discount.setText(title);
			rl_orderdetail_discountinfo.setVisibility(View.VISIBLE);
			// Type 0 (fixed amount) and type 1 (rate) reprice the order; any other type leaves the
			// totals as they were.
			switch (discountType) {
			case 0:
			case 1:
				countTotalFee();
				break;
			}
			break;
		case 10340:
			// 发票开关关闭时不开发票
			invoiceType=data.getBooleanExtra("toggleStatus", false)?data.getIntExtra("invoiceType", 0):0;
			invoiceTitle=data.getStringExtra("invoiceTitle");
			tv_orderdetail_invoice.setText(invoiceType==0?"不开发票":invoiceTitle);
			break;
		case 10330:
			// Payment finished, so the payment screen's extras are forwarded to this activity's
			// caller with code 10330, and this screen closes.
			Intent intent=new Intent(OrderDetailActivity.this,OrderActivity.class);
			intent.putExtra("editPosition",data.getIntExtra("editPosition", 0));
			intent.putExtra("payType", data.getIntExtra("payType", 0));
			intent.putExtra("onlineType",data.getIntExtra("onlineType", 0));
			intent.putExtra("confirmed",data.getBooleanExtra("confirmed", false));
			intent.putExtra("payTotal",data.getStringExtra("payTotal"));
			setResult(10330,intent);
			finish();
			break;
		}
	}
	
	/**
	 * Sends act "confirm" with shipping, coupon and invoice choices on a new thread. On success
	 * mHandler opens the payment screen; error handling matches loadServerData.
	 */
	public void sendServerConfirmOrder(){
		if(CommonUtils.isNetworkAvailable(this)==0){
			CommonUtils.showToast(this, "无网络", 0);
		}else{
			CommonUtils.startDialog(this, "请稍后.");
			new Thread(){
				public void run() {
					JSONObject jsonParams=new JSONObject();
					try {
						jsonParams.put("token", sp.getString("token", ""));
						jsonParams.put("act", "confirm");
						jsonParams.put("order_sn", order_sn);
						jsonParams.put("shipping_id",shippingId);
						jsonParams.put("couponCode", code);
						jsonParams.put("invoiceType", invoiceType);
						jsonParams.put("invoiceTitle", invoiceTitle);
						
						// Only one of address_code and get_time is sent, depending on the delivery
						// method.
						switch (shippingId) {
						case EXPRESS_SEND:
							// The pay button reaches this only after checkOrderConfirm has found
							// addressInfo set for express delivery.
							jsonParams.put("address_code", addressInfo.getAddressCode());
							break;
						case SLFE_GET:
							jsonParams.put("get_time", slfeGetTime);
							break;
						}
						
					    StringEntity stringEntiry = new StringEntity(jsonParams.toString(),"UTF-8");
						RequestParams params = new RequestParams();
						params.setBodyEntity(stringEntiry);//设置请求参数
						CommonUtils.loadData(OrderDetailActivity.this, HttpRequest.HttpMethod.POST, ServerUrlUtils.order, params, new RequestCallBack<String>() {
							public void onSuccess(ResponseInfo<String> info) {
								if(!TextUtils.isEmpty(info.result)){
									JSONObject resultJb=ResponseParser.responseParse2JSONObject(info.result);
									if(resultJb!=null){
										try {
											if(resultJb.getInt("errorNo")==ServerUrlUtils.ERRNO_SUCCESS){
												mHandler.sendEmptyMessage(SENDSERVER_CONFIRMORDER);
											}else if(resultJb.getInt("errorNo")==ServerUrlUtils.ERRNO_TOKEN_LOSEEFFICACY){
												CommonUtils.stopDialog();
												CommonUtils.logOut(OrderDetailActivity.this);
												CommonUtils.loginDialog(OrderDetailActivity.this);
											}else{
												CommonUtils.stopDialog();
												CommonUtils.showToast(OrderDetailActivity.this, resultJb.getString("errorMsg"), 1);
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}else{
										CommonUtils.stopDialog();
										CommonUtils.showToast(OrderDetailActivity.this,"订单确认失败，请稍后再试",1);
									}
								}
							};
							
							public void onFailure(HttpException arg0, String arg1) {
								CommonUtils.stopDialog();
								CommonUtils.showToast(OrderDetailActivity.this,"网络无响应，请稍后再试...",1);
							};
						});
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				};
			}.start();
		}
	}

	/**
	 * Recomputes discountPrice and total_fee from shippingId, isDiamond and the current discount.
	 * It does nothing until mOrderDetail is loaded, and must run again whenever any of these change.
	 */
	private void countTotalFee(){
		if(mOrderDetail==null){
			return;
		}
		// The "#.00" pattern drops a leading zero, so 0.5 becomes ".50" and 0 becomes ".00"; the
		// ".00" case is replaced below.
		DecimalFormat df=new DecimalFormat("#.00");
		int expressPrice=0;
		// Example: 100.00 goods, express, non-diamond gives 100 + 20 = 120 before any discount.
		if(shippingId==EXPRESS_SEND&&isDiamond==0){
			expressPrice=20;
		}
		switch (discountType) {
		case 0:
			// A fixed amount is subtracted as given: amount "15" on 120 gives total_fee "105.00".
			discountPrice=Double.valueOf(discountAmount);
			break;
		case 1:
			// A rate in tenths of the full price, express fee included: amount "8" on 120 gives
			// 120 - 120 * 0.8 = 24 off, so total_fee is "96.00".
			discountPrice=goodsAmountInt+expressPrice-(goodsAmountInt+expressPrice)*(Double.valueOf(discountAmount)/10);
			break;
		}
		// Total = integer part of the goods amount + express fee - discount, formatted with two
		// decimals.
		total_fee=df.format((Integer.parseInt(mOrderDetail.getGoodsAmount().substring(0,mOrderDetail.getGoodsAmount().indexOf(".")))+expressPrice)-discountPrice);
		if(".00".equals(total_fee)){
			total_fee="0";
		}
		bt_orderdetail_bottomprice.setText("应付总额："+total_fee);
		// The discount row is shown only for a positive discount; otherwise it is hidden and reset
		// to "-￥0".
		if(discountPrice>0){
			rl_orderdetail_discountinfo.setVisibility(View.VISIBLE);
			tv_orderconfirm_discount.setText("-￥"+df.format(discountPrice));
		}else{
			rl_orderdetail_discountinfo.setVisibility(View.GONE);
			tv_orderconfirm_discount.setText("-￥0");
		}
	}
	
	/**
	 * 提交订单校验
	 */
	public boolean checkOrderConfirm(){
		// Only express delivery has a rule here: without an address a toast is shown and false is
		// returned; self pickup always passes.
		boolean isChecked=true;
		if(shippingId==EXPRESS_SEND){
			if(shippingId==EXPRESS_SEND){
				if(addressInfo==null){
					CommonUtils.showToast(OrderDetailActivity.this, "请填写收货地址.", 1);
					isChecked=false;
				}
			}
		}
		return isChecked;
	}
}
