package com.mivolio.www.android.phone;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.mivolio.www.android.phone.adapter.GoodsDetailBannerAdapter;
import com.mivolio.www.android.phone.custom.ClickImgWebView;
import com.mivolio.www.android.phone.custom.DisableTouchWebView;
import com.mivolio.www.android.phone.custom.ScrollViewContainer;
import com.mivolio.www.android.phone.custom.ZoomableImageView;
import com.mivolio.www.android.phone.domain.GoodsDetailBean;
import com.mivolio.www.android.phone.domain.PriceRecordBean;
import com.mivolio.www.android.phone.fragment.NewBidRecordFragment;
import com.mivolio.www.android.phone.inteface.SyncMoveListener;
import com.mivolio.www.android.phone.modle.MWebSocketClientModle;
import com.mivolio.www.android.phone.utils.CollectUtils;
import com.mivolio.www.android.phone.utils.CommonUtils;
import com.mivolio.www.android.phone.utils.CountTimerInterface;
import com.mivolio.www.android.phone.utils.DataVerificationUtils;
import com.mivolio.www.android.phone.utils.DateTimeUtils;
import com.mivolio.www.android.phone.utils.GetTelephonyVerificationCodeUtils;
import com.mivolio.www.android.phone.utils.MCountDownTimerNew;
import com.mivolio.www.android.phone.utils.MD5Utils;
import com.mivolio.www.android.phone.utils.MyAnimations;
import com.mivolio.www.android.phone.utils.ResponseParser;
import com.mivolio.www.android.phone.utils.ServerUrlUtils;
import com.mivolio.www.android.phone.utils.SetSmsReminderUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsDetailsTwoActivity extends BaseActivity implements View.OnClickListener, CountTimerInterface, SyncMoveListener{
	/**
	 * What mHandler takes as the banner's advance-one-page message. onResume queues it after 4000
	 * ms, and the handler queues it again after each step for as long as listView exists.
	 */
	private static final int AUTO_MOVE_PAGER = 1;
	
	/**
	 * Posted by getServerMessage for an orderInfo broadcast, with the JSON as msg.obj.
	 */
	private static final int GOODS_AUCTION_DONE = 106;
	
	/**通用*/
	private Intent intent;
	/**
	 * Preferences file named config. This class reads the islogin, token and usercode keys from
	 * it, and init assigns it.
	 */
	private SharedPreferences sp = null;

	/**网络请求返回错误类型*/
	public static final int ERROR = -1;
	/**
	 * Message codes posted by BidMWebSocketClient for auction broadcasts. ERROR carries the
	 * server's errorMsg string in msg.obj.
	 */
	public static final int NETWORK_ERROR = -2;
	
	/**商品剩余时间计时器*/
	private AnimationDrawable animationDrawable;
	/**
	 * Counts down to the lot's start or end. startCountDow creates it only while the field is
	 * null, and setGoodsStage clears it when a countdown ends so that the next reload can create
	 * one for the new stage. onDestroy cancels it.
	 */
	private MCountDownTimerNew mCountDownTimerNew;
	
	/**滑动监听*/
	private int xLast = 0;
	/**
	 * Touch-down position recorded by MScrollOnTouchListener, so that ACTION_UP can measure how
	 * far and which way the finger moved.
	 */
	private int yLast = 0;

	/**传过来的商品code*/
	private String code;

	/**
	 * Codes of the neighbouring lots, taken from the prev and next fields of each detail reply.
	 * While a code is empty, a swipe toward it opens nothing.
	 */
	private String nextCode = "";
	private String prevCode = "";
	
	/**导航*/
	private RelativeLayout composerButtonsWrapper;
	/**
	 * True while the composer buttons are expanded. It is flipped after every click on
	 * ib_goodsdetailstwo_backhome and chooses the in or out animation.
	 */
	private boolean areButtonsShowing;
	private ImageButton ib_goodsdetails_home;// "首页"图标
	private ImageButton ib_goodsdetails_shopping;// "购物车"图标
	private ImageButton ib_goodsdetails_order;// "订单"图标
	
	/**用于分享*/
	private LinearLayout ll_goodsdetails_sharecontent;
	private ImageView iv_goodsdetail_showshare;
	private ImageView qq;
	private ImageView weixin;
	private ImageView pengyouquan;
	private ImageView tencentWeibo;
	private ImageView qqZone;
	private ImageView sinaWeibo;
	private ImageView youxiang;
	private ImageView duanxin;
	
	/**优拍屏幕滚动控制*/
	private ScrollViewContainer sc_goodsdetailtow_domain;
	private RelativeLayout rl_goodsdetailstwo_imgdomain;
	private ProgressBar pb_goodsdetailtow_time;
	private LinearLayout ll_goodsdetailtwo_time;
	private ViewPager vp_goodsdetailstwo_image;
	/**
	 * Banner pages from initViewPagerImg, one ImageView per picture, with picList holding the
	 * matching raw picture strings. listView stays null until the first detail reply. If
	 * AUTO_MOVE_PAGER fires before then, it is not queued again until the next onResume.
	 */
	private List<View> listView;
	private List<String> picList;
	
	/**出价梯度*/
	private TextView tv_jjfd;
	/**价格显示*/
	private TextView tv_goodsdetailstwo_currprice;
	/**围观*/
	private TextView tv_detail_lookers;
	/**起拍价*/
	private TextView tv_goodsdetailstwo_initprice;
	/**保证金*/
	private TextView tv_goodsdetailstwo_bail;
	/**优拍简介*/
	private TextView tv_goodsdetail_description;
	
	private ImageView iv_goodsdetailtwo_back;
	private ImageView iv_goodsdetailstwo_bottomback;
	private ImageButton ib_goodsdetailstwo_backhome;
	
	/**提醒*/
	private ImageView iv_goodsdetailtwo_remind;
	/**收藏*/
	private ImageView iv_goodsdetailtwo_collect;
	
	private LinearLayout ll_goodsdetails_auctiondomain;
	private Button bt_goodsdetailtow_agency;
	private Button bt_goodsdetails_bail;
	/**
	 * Countdown labels filled by setTextCountdown. RESPONSE_SUCCESS sets their colour according to
	 * the stage.
	 */
	private TextView tv_countdown_hour;
	private TextView tv_countdown_minute;
	private TextView tv_countdown_second;
	/**
	 * Holds the frame animation that startCountDow starts. onDestroy stops it if it is still
	 * running.
	 */
	private ImageView iv_goodsdetailtwo_hsecond;

	/**竞拍*/
	private TextView goods_detail;
	private ImageView detail_iv_gray;
	private ImageView detail_iv_red;

	/**详情*/
	private TextView goods_bid;
	private ImageView bid_iv_gray;
	private ImageView bid_iv_red;

	/**规则*/
	private TextView goods_rule;
	private ImageView rule_iv_gray;
	private ImageView rule_iv_red;

	/**保证金*/
	private TextView goods_bail;
	private ImageView bail_iv_gray;
	private ImageView bail_iv_red;

	/**图片*/
	private TextView goods_pic;
	private ImageView pic_iv_gray;
	private ImageView pic_iv_red;

	/**参数*/
	private TextView tv_goodsparams;
	private ImageView params_iv_gray;
	private ImageView params_iv_red;

	private RelativeLayout rl_goods_detaildomain;
	public RelativeLayout rl_goods_bid;
	private RelativeLayout rl_goods_picdomain;
	private RelativeLayout rl_goods_paramsdomain;
	private RelativeLayout rl_goods_ruledomain;
	private RelativeLayout rl_goods_baildomain;

	private ClickImgWebView wv_goodsdescription_detail;
	private DisableTouchWebView wv_goodsdescription_bidweb;
	private ClickImgWebView wv_goodsdescription_picweb;
	private WebView wv_goodsdescription_paramsweb;
	private WebView wv_goodsdescription_rule;
	private WebView wv_goodsdescription_bail;

	private FrameLayout fl_bidrecord_fragment;
	/**
	 * Manual bid button. It is disabled and shows pb_wait while a bid request is under way.
	 */
	private Button bt_bid;
	private Button bt_goodsdetailstwo_agency;
	private ProgressBar pb_wait;
	private TextView tv_bidladder_add;
	private TextView tv_bidladder_minus;
	/**
	 * Manual bid box. It is preset to the current price on each load and on each price broadcast,
	 * and the plus and minus controls step it.
	 */
	private EditText et_bid_price_auction;
	
	/**
	 * Price box of the most recently built proxy dialog, which DialogClickListener reads.
	 */
	private EditText et_bid_price;
	
	/**
	 * bidPriceAuctionCurr is the floor that the bid button compares against. It is set from the
	 * loaded price when the bid area is shown, and from every price broadcast. bidPriceAuction
	 * holds the parsed value of the bid box and is what sendBidRequestToServer posts.
	 */
	private int bidPriceAuctionCurr;//当前价格
	private int bidPriceAuction;//竞价功能获取的价格
	
	/**
	 * Socket for auction broadcasts. openWebSocket replaces it on a worker thread, mHandler cases
	 * send on it from the main thread, and onDestroy closes it.
	 */
	public GoodsDetailsTwoActivity.BidMWebSocketClient bidMWebSocketClient;
	/**
	 * Text of the data object from the open request. sendServerRequest returns it to the socket,
	 * so it has to be set before openWebSocket runs. The OPEN_SOCKET_SUCCESS case sets it just
	 * before that call.
	 */
	private String dataStr = "";
	/**记录初次进入优拍页面*/
	private boolean firstLoadWbDetail = false;
	private boolean firstLoadWbPic = false;
	private boolean firstLoadWbParams = false;
	private boolean firstLoadWbRule = false;
	private boolean firstLoadWbBail = false;

	/**记录优拍当前阶段*/
	private String action;
	
	/**优拍当前价*/
	private String highPriceNow;

	/**优拍价格开始时间价*/
	private long startTime;
	private String startTimtStr;
	private long createTime;
	
	/**优拍价格结束时间价*/
	private long endTime;
	private String endTimeStr;
	
	/**优拍消息类型*/
	public static final int SUCCESS = 101;
	/**
	 * Codes posted by getServerMessage for each broadcast type. msg.obj holds the number field or
	 * the whole JSON object.
	 */
	public static final int RESPONSE_TIMEOFAUCTIONS = 104;
	public static final int RESPONSE_UPDATEPROXY = 105;
	/**
	 * AGENCY_SUCCESS and BID_SUCCESS carry the server's auctionData as a string so it can be sent
	 * on the socket. BID_FAIL carries the server's error text.
	 */
	public static final int AGENCY_SUCCESS = 2001;
	public static final int BID_SUCCESS = 2002;
	public static final int BID_FAIL = 4003;
	public static final int NETWORK_FAIL = 4004;
	/**
	 * Carries the data object of the open reply as a string. RESPONSE_SUCCESS, by contrast, has no
	 * payload, and its data is read from mGoodsDetailBean.
	 */
	public static final int OPEN_SOCKET_SUCCESS = 4200;
	public static final int RESPONSE_SUCCESS = 3;
	public static final int RESPONSE_VIEWNUMS = 0x0066;//围观
	public static final int RESPONSE_DEPOSITNUMS = 0x0067;//保证金
	
	/** 优拍当前服务器时间 */
	private long serverTime;
	private String serverTimeStr;
	private long createdTime;
	
	/**优拍是否缴纳保证金和是否代理*/
	private int isDeposit = 0;
	private int isProxy = 0;
	
	/**代理出价对话框*/
	private Dialog dialog;
	
	/**优拍详情Bean*/
	public GoodsDetailBean mGoodsDetailBean;
	
	/**出价记录Fragment*/
	private NewBidRecordFragment newBidRecordFragment;
	/**
	 * Sent as the increase field of every manual bid. It starts at 100.
	 */
	public int rangePrice = 100;
	
	/**登录后首次回到页面时刷新数据*/
	private boolean firstLogin = true;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goodsdetails_two);
		
		intent = getIntent();
		// Every detail and open request posts this code, so the intent has to carry it.
		code = intent.getStringExtra("code");

		init();
		
		initShare();
		
		// Only this first load shows the wait dialog; later reloads pass false and run silently.
		loadServerData(true);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press of back is handled here. It closes the share panel if that is open,
		// and otherwise leaves with the slide-right animation. Repeats and other keys go to the
		// base class.
		boolean ret = true;
		
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if(ll_goodsdetails_sharecontent.getVisibility() ==View.VISIBLE){
				hideShare();
			}else{
				finish();
				overridePendingTransition(R.anim.tran_right_in, R.anim.tran_right_out);
			}
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	
	private void init(){
		sp = CommonUtils.getSP(this, "config");
		//已登录时无需在onStart中再次刷新
		if(sp.getBoolean("islogin", false)){
			this.firstLogin= false;
		}
		
		MyAnimations.initOffset(this);
		
		/** 设置监听  */
		RelativeLayout rl_top = (RelativeLayout) findViewById(R.id.rl_top);
		MScrollOnTouchListener mScrollOnTouchListener = new MScrollOnTouchListener();
		// Long-clickable makes the view take the gesture from ACTION_DOWN onward, so the swipe
		// listener also receives ACTION_UP even though it returns false on down.
		rl_top.setLongClickable(true);
		rl_top.setOnTouchListener(mScrollOnTouchListener);
		
		ll_goodsdetails_sharecontent = (LinearLayout) findViewById(R.id.ll_goodsdetails_sharecontent);
		
		/** 初始化View滚动 */
		sc_goodsdetailtow_domain = (ScrollViewContainer)findViewById(R.id.sc_goodsdetailtow_domain);
		// The container reports moves back through upMove and downMove, both of which are empty in
		// this class.
		sc_goodsdetailtow_domain.setListener(this);
		
		rl_goodsdetailstwo_imgdomain = (RelativeLayout) findViewById(R.id.rl_goodsdetailstwo_imgdomain);
		
		ViewGroup.LayoutParams layoutParams = rl_goodsdetailstwo_imgdomain.getLayoutParams();
		// Banner height is set to the width that CommonUtils.getManageWidth returns for this
		// window.
		layoutParams.height = CommonUtils.getManageWidth(getWindowManager());
		rl_goodsdetailstwo_imgdomain.setLayoutParams(layoutParams);
		
		/** 快捷方式  */
		composerButtonsWrapper = (RelativeLayout) findViewById(R.id.composer_buttons_wrapper);
		ib_goodsdetails_home = (ImageButton) findViewById(R.id.ib_goodsdetails_home);
		ib_goodsdetails_home.setOnClickListener(this);
		ib_goodsdetails_shopping = (ImageButton) findViewById(R.id.ib_goodsdetails_shopping);
		ib_goodsdetails_shopping.setOnClickListener(this);
		ib_goodsdetails_order = (ImageButton) findViewById(R.id.ib_goodsdetails_order);
		ib_goodsdetails_order.setOnClickListener(this);
	
		pb_goodsdetailtow_time = (ProgressBar) findViewById(R.id.pb_goodsdetailtow_time);
		ll_goodsdetailtwo_time = (LinearLayout) findViewById(R.id.ll_goodsdetailtwo_time);
		
		vp_goodsdetailstwo_image = (ViewPager) findViewById(R.id.vp_goodsdetailstwo_image);
		
		tv_jjfd = (TextView) findViewById(R.id.tv_jjfd);
		tv_goodsdetailstwo_currprice = (TextView) findViewById(R.id.tv_goodsdetailstwo_currprice);
		tv_detail_lookers = (TextView) findViewById(R.id.tv_detail_lookers);
		tv_goodsdetailstwo_initprice = (TextView) findViewById(R.id.tv_goodsdetailstwo_initprice);
		tv_goodsdetailstwo_bail = (TextView) findViewById(R.id.tv_goodsdetailstwo_bail);
		tv_goodsdetail_description = (TextView) findViewById(R.id.tv_goodsdetail_description);
		
		iv_goodsdetailtwo_back = (ImageView) findViewById(R.id.iv_goodsdetailtwo_back);
		iv_goodsdetailstwo_bottomback = (ImageView) findViewById(R.id.iv_goodsdetailstwo_bottomback);
		ib_goodsdetailstwo_backhome = (ImageButton) findViewById(R.id.ib_goodsdetailstwo_backhome);
		
		iv_goodsdetailtwo_remind = (ImageView) findViewById(R.id.iv_goodsdetailtwo_remind);
		iv_goodsdetailtwo_remind.setOnClickListener(new NoteClickListener());
		iv_goodsdetailtwo_collect = (ImageView) findViewById(R.id.iv_goodsdetailtwo_collect);
		iv_goodsdetailtwo_collect.setOnClickListener(new MCollectOnClickListener());
		
		ll_goodsdetails_auctiondomain = (LinearLayout) findViewById(R.id.ll_goodsdetails_auctiondomain);
		bt_goodsdetailtow_agency = (Button) findViewById(R.id.bt_goodsdetailtow_agency);
		bt_goodsdetailtow_agency.setOnClickListener(this);
		bt_goodsdetails_bail = (Button) findViewById(R.id.bt_goodsdetails_bail);
		bt_goodsdetails_bail.setOnClickListener(this);
		
		tv_countdown_hour = (TextView) findViewById(R.id.tv_countdown_hour);
		tv_countdown_minute = (TextView) findViewById(R.id.tv_countdown_minute);
		tv_countdown_second = (TextView) findViewById(R.id.tv_countdown_second);
		iv_goodsdetailtwo_hsecond = (ImageView) findViewById(R.id.iv_goodsdetailtwo_hsecond);

		goods_detail = (TextView)findViewById(R.id.goods_detail);
		detail_iv_gray = (ImageView)findViewById(R.id.detail_iv_gray);
		detail_iv_red = (ImageView)findViewById(R.id.detail_iv_red);
		
		goods_bid = (TextView)findViewById(R.id.goods_bid);
		bid_iv_gray = (ImageView)findViewById(R.id.bid_iv_gray);
		bid_iv_red = (ImageView)findViewById(R.id.bid_iv_red);
		
		goods_rule = (TextView)findViewById(R.id.goods_rule);
		rule_iv_gray = (ImageView)findViewById(R.id.rule_iv_gray);
		rule_iv_red = (ImageView)findViewById(R.id.rule_iv_red);
		
		goods_bail = (TextView)findViewById(R.id.goods_bail);
		bail_iv_gray = (ImageView)findViewById(R.id.bail_iv_gray);
		bail_iv_red = (ImageView)findViewById(R.id.bail_iv_red);
		
		goods_pic = (TextView)findViewById(R.id.goods_pic);
		pic_iv_gray = (ImageView)findViewById(R.id.pic_iv_gray);
		pic_iv_red = (ImageView)findViewById(R.id.pic_iv_red);
		
		tv_goodsparams = (TextView)findViewById(R.id.tv_goodsparams);
		params_iv_gray = (ImageView)findViewById(R.id.params_iv_gray);
		params_iv_red = (ImageView)findViewById(R.id.params_iv_red);
		
		rl_goods_picdomain = (RelativeLayout)findViewById(R.id.rl_goods_picdomain);
		rl_goods_detaildomain = (RelativeLayout)findViewById(R.id.rl_goods_detaildomain);
		rl_goods_bid = (RelativeLayout)findViewById(R.id.rl_goods_bid);
		rl_goods_paramsdomain = (RelativeLayout)findViewById(R.id.rl_goods_paramsdomain);
		rl_goods_ruledomain = (RelativeLayout)findViewById(R.id.rl_goods_ruledomain);
		rl_goods_baildomain = (RelativeLayout)findViewById(R.id.rl_goods_baildomain);
		
		wv_goodsdescription_detail = (ClickImgWebView)findViewById(R.id.wv_goodsdescription_detail);
		wv_goodsdescription_detail.setFocusable(false);
		wv_goodsdescription_bidweb = (DisableTouchWebView)findViewById(R.id.wv_goodsdescription_bidweb);
		wv_goodsdescription_bidweb.setFocusable(false);
		wv_goodsdescription_picweb = (ClickImgWebView)findViewById(R.id.wv_goodsdescription_picweb);
		wv_goodsdescription_picweb.setFocusable(false);
		wv_goodsdescription_paramsweb = (WebView)findViewById(R.id.wv_goodsdescription_paramsweb);
		wv_goodsdescription_paramsweb.setFocusable(false);
		wv_goodsdescription_rule = (WebView)findViewById(R.id.wv_goodsdescription_rule);
		wv_goodsdescription_rule.setFocusable(false);
		wv_goodsdescription_bail = (WebView)findViewById(R.id.wv_goodsdescription_bail);
		wv_goodsdescription_bail.setFocusable(false);
		
		/** 竞拍View的"竞拍"、"参数"、"出价记录"、"规则"、"保证金"布局监听 */
		rl_goods_detaildomain.setOnClickListener(this);
		rl_goods_bid.setOnClickListener(this);
		rl_goods_picdomain.setOnClickListener(this);
		rl_goods_paramsdomain.setOnClickListener(this);
		rl_goods_ruledomain.setOnClickListener(this);
		rl_goods_baildomain.setOnClickListener(this);
		iv_goodsdetailtwo_back.setOnClickListener(this);
		ib_goodsdetailstwo_backhome.setOnClickListener(this);
		iv_goodsdetailstwo_bottomback.setOnClickListener(this);
		
		fl_bidrecord_fragment = (FrameLayout) findViewById(R.id.fl_bidrecord_fragment);
		bt_bid = (Button) findViewById(R.id.bt_bid);
		bt_goodsdetailstwo_agency = (Button) findViewById(R.id.bt_goodsdetailstwo_agency);
		
		pb_wait = (ProgressBar) findViewById(R.id.pb_wait);
		
		tv_bidladder_add = (TextView) findViewById(R.id.tv_bidladder_add);
		tv_bidladder_minus = (TextView) findViewById(R.id.tv_bidladder_minus);
		
		et_bid_price_auction = (EditText) findViewById(R.id.et_bid_price_auction);
		
		bt_goodsdetailstwo_agency.setOnClickListener(this);
		bt_bid.setOnClickListener(this);
		tv_bidladder_add.setOnClickListener(this);
		tv_bidladder_minus.setOnClickListener(this);
	}
	
	/**
	 * A single MOnClickListener serves the share toggle and all eight share targets, telling them
	 * apart by view id.
	 */
	private void initShare() {
		iv_goodsdetail_showshare = (ImageView)findViewById(R.id.iv_goodsdetail_showshare);
		qq = (ImageView) findViewById(R.id.qq);
		weixin = (ImageView) findViewById(R.id.weixin);
		pengyouquan = (ImageView) findViewById(R.id.pengyouquan);
		tencentWeibo = (ImageView) findViewById(R.id.tencentWeibo);
		qqZone = (ImageView) findViewById(R.id.qqZone);
		sinaWeibo = (ImageView) findViewById(R.id.sinaWeibo);
		youxiang = (ImageView) findViewById(R.id.youxiang);
		duanxin = (ImageView) findViewById(R.id.duanxin);
		
		MOnClickListener mOnclikClickListener = new MOnClickListener();
		iv_goodsdetail_showshare.setOnClickListener(mOnclikClickListener);
		qq.setOnClickListener(mOnclikClickListener);
		weixin.setOnClickListener(mOnclikClickListener);
		pengyouquan.setOnClickListener(mOnclikClickListener);
		tencentWeibo.setOnClickListener(mOnclikClickListener);
		qqZone.setOnClickListener(mOnclikClickListener);
		sinaWeibo.setOnClickListener(mOnclikClickListener);
		youxiang.setOnClickListener(mOnclikClickListener);
		duanxin.setOnClickListener(mOnclikClickListener);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		//登录后首次返回时刷新数据
		if(sp.getBoolean("islogin", false) && firstLogin ){
			// false loads quietly, without the wait dialog.
			loadServerData(false);
			// Cleared so that later onStart calls, for example on returning from another screen,
			// do not reload again.
			this.firstLogin= false;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		//开启轮播
		mHandler.removeMessages(AUTO_MOVE_PAGER);
		mHandler.sendEmptyMessageDelayed(AUTO_MOVE_PAGER, 4000);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Cancelling keeps the timer from calling setTextCountdown or setGoodsStage after destroy.
		// setGoodsStage would start another network reload.
		if (mCountDownTimerNew != null) {
			mCountDownTimerNew.cancel();
			mCountDownTimerNew = null;
		}
		
		//关闭轮播
		mHandler.removeMessages(AUTO_MOVE_PAGER);
		
		if (bidMWebSocketClient != null) {
			bidMWebSocketClient.close();
		}
		if(animationDrawable !=null && animationDrawable.isRunning()){
			animationDrawable.stop();
		}
	}

	/**
	 * Fills the upper part of the screen from mGoodsDetailBean and the time fields, which
	 * RESPONSE_SUCCESS assigns just before calling it. It also sets action, which RESPONSE_SUCCESS
	 * reads right after, and starts a countdown if none is running.
	 */
	protected void setViewContent() {
		// A new list on each load, so a reload rebuilds the banner pages instead of appending a
		// second copy.
		listView = new ArrayList<View>();
		
		/** 添加banner图片*/
		initViewPagerImg();
		vp_goodsdetailstwo_image.setAdapter(new GoodsDetailBannerAdapter(GoodsDetailsTwoActivity.this, listView,picList));
		
		int isReminder = this.mGoodsDetailBean.getIsReminder();
		// 0 shows the unset reminder icon and 1 the set one. Any other value leaves the icon as it
		// is.
		switch (isReminder) {
		case 0:
			this.iv_goodsdetailtwo_remind.setBackgroundResource(R.drawable.remind_white);
			break;
		case 1:
			this.iv_goodsdetailtwo_remind.setBackgroundResource(R.drawable.remind_icon_1);
			break;
		default:
			break;
		}
		
		if(mGoodsDetailBean.getIsCollect() == 1){
			this.iv_goodsdetailtwo_collect.setBackgroundResource(R.drawable.red_collect_icon);
		}else{
			this.iv_goodsdetailtwo_collect.setBackgroundResource(R.drawable.collect_icon);
		}
		
		/** 设置商品阶段*/
		if(startTime <= serverTime && serverTime <endTime){
			action = "actioning";
			tv_goodsdetailstwo_currprice.setText(mGoodsDetailBean.getPrice()+ "");
		}else if(startTime > serverTime ){
			action = "browse";
			tv_goodsdetailstwo_currprice.setText(mGoodsDetailBean.getInitialPrice()+ "");
		}else if(serverTime >= endTime ){
			action = "over";
			tv_goodsdetailstwo_currprice.setText(mGoodsDetailBean.getPrice()+ "");
		}
		
		// Only when no timer exists. setGoodsStage nulls the field when a countdown ends, so the
		// reload it triggers starts a timer for the next stage. A reload while a countdown is
		// running keeps the old timer.
		if(mCountDownTimerNew == null){
			startCountDow();
		}
		tv_goodsdetail_description.setText(mGoodsDetailBean.getTitle());
		
		//出价阶梯
		if(this.mGoodsDetailBean.getPrice() <10000){
			tv_jjfd.setText("加价幅度100");
		}else if(this.mGoodsDetailBean.getPrice() <100000){
			tv_jjfd.setText("加价幅度1000");
		}else if(this.mGoodsDetailBean.getPrice() >=100000){
			tv_jjfd.setText("加价幅度10000");
		}
		
		this.tv_detail_lookers.setText("围观:" + this.mGoodsDetailBean.getOnlookers() + "人");
		this.tv_goodsdetailstwo_initprice.setText("起拍价:￥" + this.mGoodsDetailBean.getInitialPrice());
		this.tv_goodsdetailstwo_bail.setText("保证金:￥" + this.mGoodsDetailBean.getBailPrice());
	}
	
	/**
	 * Builds one FIT_XY ImageView per picture and starts an asynchronous load with memory and disk
	 * caching. The loader gets each URL through CommonUtils.handleUrlFromServer, while picList
	 * keeps the raw string. listView has to be a list already, which setViewContent ensures.
	 */
	private void initViewPagerImg() {
		picList = new ArrayList<String>();
		for (int i = 0; i < mGoodsDetailBean.getPics().size(); i++) {
			ImageView iv_goodsdetail_img = new ImageView(GoodsDetailsTwoActivity.this);
			iv_goodsdetail_img.setScaleType(ImageView.ScaleType.FIT_XY);
			
			ImageLoader.getInstance().displayImage(CommonUtils.handleUrlFromServer(mGoodsDetailBean.getPics().get(i)), iv_goodsdetail_img, new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build());
			listView.add(iv_goodsdetail_img);
			picList.add(mGoodsDetailBean.getPics().get(i));
		}
	}
	
	/**设置优拍记录fragment界面*/
	private void setBindRecordFragment(String status) {
		newBidRecordFragment = NewBidRecordFragment.newInstance(null, status);
		FragmentManager fm = getFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		// replace rather than add, so that each reload leaves exactly one record fragment in the
		// container. The fragment receives null and the status string.
		transaction.replace(R.id.fl_bidrecord_fragment, newBidRecordFragment);
		transaction.commit();
	}
	
	/**
	 * Public entry point that calls auto2UpMove on the container and then selects the
	 * auction-record tab the same way the rl_goods_bid click does. The URL is built from the
	 * bean's product code, so a load has to have finished first.
	 */
	public void showBidRecordWebview() {
		sc_goodsdetailtow_domain.auto2UpMove();
		initViewStyle();
		
		setBidWebView(ServerUrlUtils.BASE_URL+ "/api/productinfo/auction?code="+this.mGoodsDetailBean.getProductCode());
		wv_goodsdescription_bidweb.setVisibility(View.VISIBLE);
		goods_bid.setTextColor(Color.parseColor("#ff4d49"));
		bid_iv_gray.setVisibility(View.GONE);
		bid_iv_red.setVisibility(View.VISIBLE);
	}
	
	/** 初始化点击styel  */
	private void initViewStyle() {
		wv_goodsdescription_detail.setVisibility(View.GONE);
		wv_goodsdescription_bidweb.setVisibility(View.GONE);
		wv_goodsdescription_picweb.setVisibility(View.GONE);
		wv_goodsdescription_paramsweb.setVisibility(View.GONE);
		wv_goodsdescription_rule.setVisibility(View.GONE);
		wv_goodsdescription_bail.setVisibility(View.GONE);
		
		goods_pic.setTextColor(Color.parseColor("#88000000"));
		goods_bid.setTextColor(Color.parseColor("#88000000"));
		tv_goodsparams.setTextColor(Color.parseColor("#88000000"));
		goods_detail.setTextColor(Color.parseColor("#88000000"));
		goods_rule.setTextColor(Color.parseColor("#88000000"));
		goods_bail.setTextColor(Color.parseColor("#88000000"));
		
		bid_iv_gray.setVisibility(View.VISIBLE);
		pic_iv_gray.setVisibility(View.VISIBLE);
		detail_iv_gray.setVisibility(View.VISIBLE);
		params_iv_gray.setVisibility(View.VISIBLE);
		rule_iv_gray.setVisibility(View.VISIBLE);
		bail_iv_gray.setVisibility(View.VISIBLE);
		
		pic_iv_red.setVisibility(View.GONE);
		bid_iv_red.setVisibility(View.GONE);
		detail_iv_red.setVisibility(View.GONE);
		params_iv_red.setVisibility(View.GONE);
		rule_iv_red.setVisibility(View.GONE);
		bail_iv_red.setVisibility(View.GONE);
	}
	
	/** 图片点击监听 */
	private void addImageClickListner(WebView webView) {  
	    // 这段js函数的功能就是，遍历所有的img几点，并添加onclick函数，函数的功能是在图片点击的时候调用本地java接口并传递url过去   
	    webView.loadUrl("javascript:(function(){"+  
	            "var objs = document.getElementsByTagName(\"img\"); "+   //document.getElementsByTagName(\"img\")通过标签名返回一个数组
	            "for(var i=0;i<objs.length;i++)  "+  
	            "{"  
	            + "    objs[i].onclick=function()  "   
	            + "    {  "  
	            + "        window.imagelistner.openImage(this.src);  "   //通过js代码找到标签为img的代码块，设置点击的监听方法与本地的openImage方法进行连接  
	            + "    }  "+  
	            "}"+  
	            "})()");  
	}
	
	/**
	 * Loads the full description page until MyWebViewClient sets firstLoadWbDetail on page finish;
	 * after that, calls do nothing. JavaScript and the imagelistner bridge are enabled here so
	 * that the script injected on page finish can call openImage with an image's src.
	 */
	private void setDetailWebView(String url) {
		if(!this.firstLoadWbDetail){
			wv_goodsdescription_detail.getSettings().setJavaScriptEnabled(true);
			wv_goodsdescription_detail.loadUrl(url);
			wv_goodsdescription_detail.addJavascriptInterface(new AndroidJavascriptInterface(this), "imagelistner");//加入js请求url
			wv_goodsdescription_detail.setWebViewClient(new MyWebViewClient("details"));
		}
	}
	
	/**
	 * Has no first-load flag, so every click on the record tab loads the page again and installs a
	 * new client.
	 */
	private void setBidWebView(String url) {
		wv_goodsdescription_bidweb.loadUrl(url);
		wv_goodsdescription_bidweb.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 不用默认浏览器
				view.loadUrl(url);
				// Loading the link here and returning true keeps followed links inside this web
				// view instead of handing them to another app.
				return true;
			}
		});
	}
	
	/**
	 * Same pattern as setDetailWebView, for the picture tab. MyWebViewClient sets firstLoadWbPic
	 * once the page has finished.
	 */
	private void setPicWebView(String url) {
		if(!this.firstLoadWbPic){
			wv_goodsdescription_picweb.getSettings().setJavaScriptEnabled(true);
			wv_goodsdescription_picweb.loadUrl(url);
			wv_goodsdescription_picweb.addJavascriptInterface(new AndroidJavascriptInterface(this), "imagelistner");//加入js请求url
			wv_goodsdescription_picweb.setWebViewClient(new MyWebViewClient("pic"));
		}
	}
	
	/**
	 * Loads the parameter page in single-column layout, fitted to the view width. The flag is set
	 * only when a link inside the page is followed, so until then each click on the tab loads the
	 * URL again.
	 */
	private void setWebViewParams(String url) {
		if(!this.firstLoadWbParams){
			wv_goodsdescription_paramsweb.loadUrl(url);
			WebSettings webSettings = wv_goodsdescription_paramsweb.getSettings();
			//设置自适应屏幕，两者合用
			webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); //自适应屏幕
			webSettings.setUseWideViewPort(true); //将图片调整到适合webview的大小 
			webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
			wv_goodsdescription_paramsweb.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// 不用默认浏览器
					view.loadUrl(url);
					// From here on, clicks on the tab keep whatever page is showing, including the
					// one just followed.
					firstLoadWbParams = true;
					return true;
				}
			});
		}
	}
	
	/**
	 * Same loading rule and flag behaviour as setWebViewParams, for a fixed rule page that does
	 * not depend on the lot.
	 */
	private void setRuleWebView(String url) {
		if(!firstLoadWbRule){
			wv_goodsdescription_rule.loadUrl(url);
			WebSettings webSettings = wv_goodsdescription_rule.getSettings();
			//设置自适应屏幕，两者合用
			webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); //自适应屏幕
			webSettings.setUseWideViewPort(true); //将图片调整到适合webview的大小 
			webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
			wv_goodsdescription_rule.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// 不用默认浏览器
					view.loadUrl(url);
					firstLoadWbRule = true;
					return true;
				}
			});
		}
	}
	
	/**
	 * Same loading rule and flag behaviour as setWebViewParams, for a fixed deposit page.
	 */
	private void setBailWebView(String url) {
		if(!firstLoadWbBail){
			wv_goodsdescription_bail.loadUrl(url);
			WebSettings webSettings = wv_goodsdescription_bail.getSettings();
			//设置自适应屏幕，两者合用
			webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); //自适应屏幕
			webSettings.setUseWideViewPort(true); //将图片调整到适合webview的大小 
			webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
			wv_goodsdescription_bail.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// 不用默认浏览器
					view.loadUrl(url);
					firstLoadWbBail = true;
					return true;
				}
			});
		}
	}
	
	/**
	 * Dispatches every click wired in init. The tab cases share one pattern: initViewStyle clears
	 * all tabs, the tab's loader runs, and then that tab's web view, label and red marker are
	 * shown. Cases that read mGoodsDetailBean expect a load to have finished.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_goodsdetailtwo_back:
			finish();
			overridePendingTransition(R.anim.tran_right_in, R.anim.tran_right_out);
			break;
		case R.id.iv_goodsdetailstwo_bottomback:
			this.sc_goodsdetailtow_domain.auto2DownMove();
			break;
		// No loader call is needed, because RESPONSE_SUCCESS already loaded this tab's page
		// through setDetailWebView.
		case R.id.rl_goods_detaildomain://竞拍
			initViewStyle();
			wv_goodsdescription_detail.setVisibility(View.VISIBLE);
			goods_detail.setTextColor(Color.parseColor("#ff4d49"));
			detail_iv_gray.setVisibility(View.GONE);
			detail_iv_red.setVisibility(View.VISIBLE);
			break;
		case R.id.rl_goods_picdomain://照片
			initViewStyle();
			this.setPicWebView(ServerUrlUtils.BASE_URL + "/api/productinfo/desc?code=" + this.mGoodsDetailBean.getProductCode());
			wv_goodsdescription_picweb.setVisibility(View.VISIBLE);
			goods_pic.setTextColor(Color.parseColor("#ff4d49"));
			pic_iv_gray.setVisibility(View.GONE);
			pic_iv_red.setVisibility(View.VISIBLE);
			break;
		case R.id.rl_goods_paramsdomain://参数
			initViewStyle();
			setWebViewParams(ServerUrlUtils.BASE_URL+ "/api/productinfo/param?code="+this.mGoodsDetailBean.getProductCode() );
			wv_goodsdescription_paramsweb.setVisibility(View.VISIBLE);
			tv_goodsparams.setTextColor(Color.parseColor("#ff4d49"));
			params_iv_gray.setVisibility(View.GONE);
			params_iv_red.setVisibility(View.VISIBLE);
		
			break;
		case R.id.rl_goods_ruledomain://规则
			initViewStyle();
			setRuleWebView(ServerUrlUtils.BASE_URL+ "/wap/product/rule");
			wv_goodsdescription_rule.setVisibility(View.VISIBLE);
			goods_rule.setTextColor(Color.parseColor("#ff4d49"));
			rule_iv_gray.setVisibility(View.GONE);
			rule_iv_red.setVisibility(View.VISIBLE);
			break;
		case R.id.rl_goods_baildomain://保证金
			initViewStyle();
			setBailWebView(ServerUrlUtils.BASE_URL+ "/wap/product/bail");
			wv_goodsdescription_bail.setVisibility(View.VISIBLE);
			goods_bail.setTextColor(Color.parseColor("#ff4d49"));
			bail_iv_gray.setVisibility(View.GONE);
			bail_iv_red.setVisibility(View.VISIBLE);
			break;
		case R.id.rl_goods_bid://详情
			initViewStyle();
			setBidWebView(ServerUrlUtils.BASE_URL+ "/api/productinfo/auction?code="+this.mGoodsDetailBean.getProductCode());
			wv_goodsdescription_bidweb.setVisibility(View.VISIBLE);
			goods_bid.setTextColor(Color.parseColor("#ff4d49"));		
			bid_iv_gray.setVisibility(View.GONE);
			bid_iv_red.setVisibility(View.VISIBLE);
			break;
		// Paying the deposit requires a login; without one, the login dialog opens instead.
		case R.id.bt_goodsdetails_bail:
			if (!sp.getBoolean("islogin", false)) {
				CommonUtils.loginDialog(this);
			}else{
				commintBailToPay();	
			}
			break;
		// Steps down from the bid box, or from highPriceNow when the box is empty, using
		// ladderMinus. Text that is not an int makes parseInt throw.
		case R.id.tv_bidladder_minus:
			// 减
			int highPriceMinus = Integer.parseInt(highPriceNow);
			if(!TextUtils.isEmpty(et_bid_price_auction.getText().toString())){
				highPriceMinus = Integer.parseInt(et_bid_price_auction.getText().toString().trim());
			}
			
			this.ladderMinus(highPriceMinus,et_bid_price_auction);
			
			break;

		// Steps up from the box or from highPriceNow. For example, 9950 becomes 10000 through
		// ladderAdd.
		case R.id.tv_bidladder_add:
			// 加
			int highPriceAdd = Integer.parseInt(highPriceNow);
			if(!TextUtils.isEmpty(et_bid_price_auction.getText().toString())){
				highPriceAdd = Integer.parseInt(et_bid_price_auction.getText().toString().trim());
			}
			this.ladderAdd(highPriceAdd,et_bid_price_auction);
			
			break;
		case R.id.bt_goodsdetailtow_agency://代理出价说明
			startActivity(new Intent(this, AgencyBidDescriptionActivity.class));
			break;
		// Each click builds a new dialog, and all of its controls get DialogClickListener
		// instances. The layout is set on the window after show(). The price box starts at
		// highPriceNow, with the cursor after the last digit.
		case R.id.bt_goodsdetailstwo_agency:
			
			dialog = new Dialog(this);
			//去除头部view
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.show();
			Window window = dialog.getWindow();
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			window.setContentView(R.layout.dialog_agency_bid);
			Button bt_agency = (Button) window.findViewById(R.id.bt_agency);
			
			TextView et_dialog_bid_price_agency_add = (TextView) window.findViewById(R.id.et_dialog_bid_price_agency_add);
			TextView et_dialog_bid_price_agency_minus = (TextView) window.findViewById(R.id.et_dialog_bid_price_agency_minus);
			et_dialog_bid_price_agency_add.setOnClickListener(new DialogClickListener());
			et_dialog_bid_price_agency_minus.setOnClickListener(new DialogClickListener());

			et_bid_price = (EditText) window.findViewById(R.id.et_bid_price);
			et_bid_price.setText(highPriceNow);
			String bidPrice = et_bid_price.getText().toString().trim();
			et_bid_price.setSelection(bidPrice.length());
			
			bt_agency.setOnClickListener(new DialogClickListener());
			
			ImageView iv_agency_help = (ImageView) window.findViewById(R.id.iv_agency_help);
			iv_agency_help.setOnClickListener(new DialogClickListener());
			
			TextView tv_cancel_agency = (TextView) window.findViewById(R.id.tv_cancel_agency);
			tv_cancel_agency.setOnClickListener(new DialogClickListener());
			break;
		// Checks run in order: login, non-empty, a multiple of the band's step, and then above the
		// floor. Example: 10500 falls in the band above 10000 up to 100000; 10500 % 1000 = 500, so
		// it is refused, while 11000 passes.
		case R.id.bt_bid:
			//出价
			if(sp == null){
				sp = CommonUtils.getSP(this, "config");
			}
			if(!sp.getBoolean("islogin", false)){
				CommonUtils.loginDialog(this);
			}else{
					if(TextUtils.isEmpty(et_bid_price_auction.getText().toString())){
						CommonUtils.showToast(this, "请输入您出的价格", 1);
						break;
					}else if(Integer.parseInt(et_bid_price_auction.getText().toString()) <= 10000 ){
						if(Integer.parseInt(et_bid_price_auction.getText().toString()) % 100 != 0){
							CommonUtils.showToast(this, "出价金额需是100的倍数", 1);
							break;
						}
					}else if(Integer.parseInt(et_bid_price_auction.getText().toString()) >  10000 && Integer.parseInt(et_bid_price_auction.getText().toString()) <=  100000 ){
						if(Integer.parseInt(et_bid_price_auction.getText().toString()) % 1000 != 0){
							CommonUtils.showToast(this, "出价金额需是1000的倍数", 1);
							break;
						}
					}else if(Integer.parseInt(et_bid_price_auction.getText().toString()) > 100000 ){
					     if(Integer.parseInt(et_bid_price_auction.getText().toString()) % 10000 != 0){
							 CommonUtils.showToast(this, "出价金额需是10000的倍数", 1);
							 break;
						 }
					}
					bidPriceAuction = Integer.parseInt(et_bid_price_auction.getText().toString().trim());
					// A bid at or below the floor is refused unless it equals the initial price
					// exactly. For example, with floor 500 and initial price 500, a bid of 500 is
					// sent; with floor 600, a bid of 600 is refused.
					if(bidPriceAuction <= bidPriceAuctionCurr && bidPriceAuction != this.mGoodsDetailBean.getInitialPrice()){
						CommonUtils.showToast(this, "您的价格低于当前最高价.", 1);
					}else{
						
						// The button stays disabled with a spinner until BID_SUCCESS, BID_FAIL,
						// NETWORK_FAIL or a missing network resets it. A token-expiry reply does
						// not reset it.
						bt_bid.setEnabled(false);
						bt_bid.setText("");
						pb_wait.setVisibility(View.VISIBLE);
						
						sendBidRequestToServer();
					}
			}
			break;

		// NEW_TASK together with CLEAR_TASK replaces the whole back stack with the home screen.
		case R.id.ib_goodsdetails_home: {
			// 导航"首页"图标的点击事件
			Intent intent = new Intent(this, NewHomeActvity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.tran_left_in, R.anim.tran_left_out);
			break;
		}
		case R.id.ib_goodsdetails_shopping: {
			// 导航"购物车"图标的点击事件
			Intent intent = new Intent(this, ShoppingCarActivity.class);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.tran_left_in, R.anim.tran_left_out);
			break;
		}
		case R.id.ib_goodsdetails_order: {
			// 导航"订单"图标的点击事件
			Intent intent = new Intent(this, OrderActivity.class);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.tran_left_in, R.anim.tran_left_out);
			break;
		}
		// The flag is flipped after the animation starts, so it always describes the state the
		// menu is moving toward.
		case R.id.ib_goodsdetailstwo_backhome:
			if (!areButtonsShowing) {
				MyAnimations.startAnimationsIn(composerButtonsWrapper, 300);
				ib_goodsdetailstwo_backhome.startAnimation(MyAnimations.getRotateAnimation(0, -270, 300));
			} else {
				MyAnimations.startAnimationsOut(composerButtonsWrapper, 300);
				ib_goodsdetailstwo_backhome.startAnimation(MyAnimations.getRotateAnimation(-270, 0, 300));
			}
			areButtonsShowing = !areButtonsShowing;
			break;
		default:
			break;
		}
	}
	
	/*
	 * 收起分享面板
	 */
	private void hideShare() {
		//从不透明到透明的过程
		AlphaAnimation mAlphaAnimation = new AlphaAnimation(1, 0);
		mAlphaAnimation.setDuration(500);
		ll_goodsdetails_sharecontent.startAnimation(mAlphaAnimation);
		// Visibility changes at once, so onKeyDown and the share toggle treat the panel as closed
		// while the fade is still playing.
		ll_goodsdetails_sharecontent.setVisibility(View.GONE);
	}

	/**
	 * Called once by startCountDow and then by the countdown timer. It reads indices 0 to 2 as
	 * hour, minute and second.
	 */
	@Override
	public void setTextCountdown(String[] diffDateDHMS) {
		tv_countdown_hour.setText(diffDateDHMS[0]);
		tv_countdown_minute.setText(diffDateDHMS[1]);
		tv_countdown_second.setText(diffDateDHMS[2]);
	}

	/**
	 * Called through CountTimerInterface when a countdown reaches its target. Nulling the timer
	 * lets the following RESPONSE_SUCCESS start a countdown for the stage the new server time
	 * gives, such as browse turning into actioning at the start time.
	 */
	@Override
	public void setGoodsStage() {
		mCountDownTimerNew =null;
		/** 等待请求优拍对服务器后的回应值*/
		loadServerData(false);
	}
	
	/**
	 * Counts down, one tick per second, to the end during the auction or to the start before it.
	 * The remaining time comes from the formatted end or start string and serverTimeStr. Red
	 * frames run during the auction and green frames before it. An ended lot gets no timer, so
	 * mCountDownTimerNew stays null.
	 */
	private void startCountDow() {
		if(startTime <= serverTime && serverTime <endTime){
			String[] diffDateDHMS = DateTimeUtils.getDiffDateHMS(endTimeStr, serverTimeStr);
			setTextCountdown(diffDateDHMS);
			mCountDownTimerNew = new MCountDownTimerNew(DateTimeUtils.getDiffDateMills(endTimeStr, serverTimeStr), 1000);
			mCountDownTimerNew.setCountTimerInterface(this);
			mCountDownTimerNew.start();
			
			this.iv_goodsdetailtwo_hsecond.setBackgroundResource(R.drawable.h_second_red);
			animationDrawable = (AnimationDrawable) iv_goodsdetailtwo_hsecond.getBackground();
			// The cast needs the background resource to be an AnimationDrawable.
			animationDrawable.start();
		}else if(startTime > serverTime){
			String[] diffDateDHMS = DateTimeUtils.getDiffDateHMS(startTimtStr, serverTimeStr);
			setTextCountdown(diffDateDHMS);
			mCountDownTimerNew = new MCountDownTimerNew(DateTimeUtils.getDiffDateMills(startTimtStr, serverTimeStr), 1000);
			mCountDownTimerNew.setCountTimerInterface(this);
			mCountDownTimerNew.start();
			
			this.iv_goodsdetailtwo_hsecond.setBackgroundResource(R.drawable.h_second_green);
			animationDrawable = (AnimationDrawable) iv_goodsdetailtwo_hsecond.getBackground();
			animationDrawable.start();
		}
	}
	
	/**跳转到缴纳保证金界面*/
	private void commintBailToPay() {
		// Passes the product code and an actionIntent marker to the deposit screen, which is
		// opened for a result with code 50001.
		Intent intent = new Intent(this,BailNoteActivity.class);
		intent.putExtra("actionIntent", "goodsDetail");
		intent.putExtra("productCode", mGoodsDetailBean.getProductCode());
		this.startActivityForResult(intent, 50001);
		overridePendingTransition(R.anim.tran_left_in, R.anim.tran_left_out);
	}
	
	/**
	 * Switches on resultCode. A result of 50001 is treated as a completed deposit, with freeBail
	 * choosing the toast. The silent reload then brings in the new isDeposit, so the bid controls
	 * can replace the deposit button.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case 50001:
			boolean freeBail = data.getBooleanExtra("freeBail", false);
			if (freeBail) {
				CommonUtils.showToast(this, "使用免交保证金", 1);
			}else {
				CommonUtils.showToast(this, "保证金提交成功", 1);
			}
			/** 等待请求优拍对服务器后的回应值*/
			loadServerData(false);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Posts the lot code and the stored token from a new thread. On success it stores the prev and
	 * next codes, replaces mGoodsDetailBean and posts RESPONSE_SUCCESS, which does the UI work and
	 * closes the wait dialog. Server errors and request failures close the dialog here and show a
	 * toast. With no network it returns before any dialog is shown.
	 */
	public void loadServerData(final boolean isShowWait) {
		if(CommonUtils.isNetworkAvailable(this) ==0){
			CommonUtils.showToast(this, "无网络", 0);
			return;
		}
		
		if(isShowWait){
			CommonUtils.startDialog(this, "请稍后.");
		}
		
		new Thread() {
			public void run() {
				JSONObject jsonParams = new JSONObject();
				try {
					jsonParams.put("code", code);
					// An empty token is sent when none is stored.
					jsonParams.put("token", sp.getString("token", ""));
					
					StringEntity stringEntiry = new StringEntity(jsonParams.toString(), "UTF-8");
					RequestParams params = new RequestParams();
					params.setBodyEntity(stringEntiry);
					
					CommonUtils.loadData(GoodsDetailsTwoActivity.this, HttpRequest.HttpMethod.POST, ServerUrlUtils.productInfo, params, new RequestCallBack<String>() {
						
						@Override
						public void onSuccess(ResponseInfo<String> info) {
							if(!TextUtils.isEmpty(info.result)){
								
								JSONObject resultJb = ResponseParser.responseParse2JSONObject(info.result);
								if(resultJb!=null){
									try {
										if(resultJb.getInt("errorNo") == ServerUrlUtils.ERRNO_SUCCESS){
											// getString throws if prev or next is missing. The
											// catch then skips both the bean update and
											// RESPONSE_SUCCESS.
											prevCode = resultJb.getString("prev");
											nextCode = resultJb.getString("next");
											
											//重新刷新商品Bean
											mGoodsDetailBean = ResponseParser.responseParse2OnlineGoodsDetail(GoodsDetailsTwoActivity.this,resultJb);
											
											//刷新界面
											mHandler.sendEmptyMessage(RESPONSE_SUCCESS);
											
										}else{
											// The dialog is closed here because RESPONSE_SUCCESS,
											// which normally closes it, is not posted on this
											// path.
											CommonUtils.stopDialog();
											CommonUtils.showToast(GoodsDetailsTwoActivity.this, resultJb.getString("errorMsg"), 1);
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}else{
									CommonUtils.stopDialog();
									CommonUtils.showToast(GoodsDetailsTwoActivity.this, "商品获取失败，请稍后再试.", 1);
								}
							}	
						}
						
						@Override
						public void onFailure(HttpException error, String message) {
							CommonUtils.stopDialog();
							CommonUtils.showToast(GoodsDetailsTwoActivity.this, "网络无响应，请稍后再试.", 1);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	
	/**
	 * Posts the token, product code, bidPriceAuction and rangePrice. Success passes auctionData to
	 * the socket through BID_SUCCESS. Other error numbers come back as BID_FAIL with the server's
	 * message, and an expired token logs the user out and shows the login dialog.
	 */
	private void sendBidRequestToServer() {
		// With no network, the button is restored here, because no handler message will come to
		// reset it.
		if(CommonUtils.isNetworkAvailable(this) ==0){
			CommonUtils.showToast(this, "无网络", 0);
			bt_bid.setEnabled(true);
			bt_bid.setText("出价");
			pb_wait.setVisibility(View.GONE);
			return;
		}
		
		new Thread() {
			public void run() {
				JSONObject jsonParams = new JSONObject();
				try {
					jsonParams.put("token", sp.getString("token", ""));
					jsonParams.put("product_code", mGoodsDetailBean.getProductCode());
					jsonParams.put("price", bidPriceAuction);
					// rangePrice is sent as the increase whatever band the bid falls in.
					jsonParams.put("increase", rangePrice);
					
					StringEntity stringEntiry = new StringEntity(jsonParams.toString(), "UTF-8");
					RequestParams params = new RequestParams();
					params.setBodyEntity(stringEntiry);
					
					CommonUtils.loadData(GoodsDetailsTwoActivity.this, HttpRequest.HttpMethod.POST, ServerUrlUtils.auction, params, new RequestCallBack<String>() {
						
						@Override
						public void onSuccess(ResponseInfo<String> info) {
							if(!TextUtils.isEmpty(info.result)){
								
								JSONObject resultJb = ResponseParser.responseParse2JSONObject(info.result);
								if(resultJb!=null){
									try {
										if(resultJb.getInt("errorNo") == ServerUrlUtils.ERRNO_SUCCESS){
											
											Message msg = mHandler.obtainMessage();
											msg.obj = resultJb.getJSONObject("auctionData").toString();
											msg.what = BID_SUCCESS;
											
											mHandler.sendMessage(msg);
											
										}else if(resultJb.getInt("errorNo") == ServerUrlUtils.ERRNO_TOKEN_LOSEEFFICACY){
											CommonUtils.stopDialog();
											CommonUtils.logOut(GoodsDetailsTwoActivity.this);
											
											CommonUtils.loginDialog(GoodsDetailsTwoActivity.this);
										}else{
											Message msg = mHandler.obtainMessage();
											msg.obj = resultJb.getString("errorMsg");
											msg.what = BID_FAIL;
											
											mHandler.sendMessage(msg);
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}	
						}
						
						@Override
						public void onFailure(HttpException error, String message) {
							// Any transport failure resets the bid button through NETWORK_FAIL.
							mHandler.sendEmptyMessage(NETWORK_FAIL);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	
	/**
	 * Posts the lot code and token to the open endpoint. Its data object comes back as a string in
	 * OPEN_SOCKET_SUCCESS, which stores it in dataStr and starts the socket. With no network
	 * nothing is sent and no socket is opened.
	 */
	private void openSocketConnect() {
		if(CommonUtils.isNetworkAvailable(this) !=0){
			new Thread() {
				public void run() {
					JSONObject jsonParams = new JSONObject();
					try {
						jsonParams.put("code", code);
						jsonParams.put("token", sp.getString("token", ""));
						
						StringEntity stringEntiry = new StringEntity(jsonParams.toString(), "UTF-8");
						RequestParams params = new RequestParams();
						params.setBodyEntity(stringEntiry);
						
						CommonUtils.loadData(GoodsDetailsTwoActivity.this, HttpRequest.HttpMethod.POST, ServerUrlUtils.open, params, new RequestCallBack<String>() {
							
							@Override
							public void onSuccess(ResponseInfo<String> info) {
								if(!TextUtils.isEmpty(info.result)){
									
									JSONObject resultJb = ResponseParser.responseParse2JSONObject(info.result);
									if(resultJb!=null){
										try {
											if(resultJb.getInt("errorNo") == ServerUrlUtils.ERRNO_SUCCESS){
												
												Message msg = mHandler.obtainMessage();
												msg.obj = resultJb.getJSONObject("data").toString();
												msg.what = OPEN_SOCKET_SUCCESS;
												
												mHandler.sendMessage(msg);
												
											}else{
												CommonUtils.stopDialog();
												CommonUtils.showToast(GoodsDetailsTwoActivity.this, resultJb.getString("errorMsg"), 1);
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}else{
										CommonUtils.stopDialog();
									}
								}	
							}
							
							@Override
							public void onFailure(HttpException error, String message) {
								CommonUtils.stopDialog();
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
	 * Created in a field initialiser, so it is bound to the thread that builds the activity.
	 * Worker threads and socket callbacks post here so that all view changes run on that thread.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case NETWORK_ERROR: // 网络连接错误
				CommonUtils.showToast(GoodsDetailsTwoActivity.this, "网络连接错误", 1);
				break;

			case ERROR: // 服务器返回错误信息
				String errorMessage = (String)msg.obj;
				CommonUtils.showToast(GoodsDetailsTwoActivity.this, errorMessage, 1);
				break;

			// A broadcast price change. The step label is computed from highPriceNow before it is
			// replaced by the new price. The bid box, the floor the bid button compares against and
			// the record list follow the broadcast price. A toast is shown only when the broadcast
			// bid came from this user's usercode.
			case SUCCESS: // 服务器价格改变
				JSONObject json = (JSONObject) msg.obj;
				try {
					// username, increase and price are all required. If one is missing, the
					// exception is caught and the whole update is skipped.
					PriceRecordBean mPriceRecordBean = new PriceRecordBean();
					mPriceRecordBean.setUsername(json.getString("username"));
					mPriceRecordBean.setIncrease(json.getInt("increase"));
					mPriceRecordBean.setPrice(json.getInt("price"));
					
					if(json.getString("user_code").equals(sp.getString("usercode", "")) ){
						//"出价成功"
						CommonUtils.showToast(GoodsDetailsTwoActivity.this, "出价成功", 1);
					}
					
					//调整当前价格梯度
					if(Integer.parseInt(highPriceNow) < 10000){
						tv_jjfd.setText("加价幅度100");
					}else if(Integer.parseInt(highPriceNow) < 100000){
						tv_jjfd.setText("加价幅度1000");
					}else if(Integer.parseInt(highPriceNow) >= 100000){
						tv_jjfd.setText("加价幅度10000");
					}
					
					//更新出价价格
					highPriceNow = mPriceRecordBean.getPrice() + "";
					bidPriceAuctionCurr = mPriceRecordBean.getPrice();
					tv_goodsdetailstwo_currprice.setText(highPriceNow);
					et_bid_price_auction.setText(highPriceNow);
					// The fragment is assigned in RESPONSE_SUCCESS before the open request can
					// return, so a broadcast finds it in place.
					newBidRecordFragment.addBidRecordAndFlushGridView(mPriceRecordBean);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				break;
			
			case RESPONSE_VIEWNUMS:
				//围观"围观:0人"
				int watchCount = (Integer)msg.obj;
				tv_detail_lookers.setText("围观:" + watchCount + "人");	
				break;
				
			// A proxy update for this user's usercode triggers a silent reload, so that the proxy
			// label and price come from the server, and then shows the server's message.
			case RESPONSE_UPDATEPROXY:
				JSONObject updateProxy = (JSONObject) msg.obj;
				try {
					String currHighPriceUCode = updateProxy.getString("user_code");
					String currHighPriceNote = updateProxy.getString("message");
					//与当前用户相关的代理更新
					if(currHighPriceUCode.equals(sp.getString("usercode", "")) ){
						loadServerData(false);
						CommonUtils.showToast(GoodsDetailsTwoActivity.this, currHighPriceNote, 1);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
				
			case AGENCY_SUCCESS:
				CommonUtils.stopDialog();
				CommonUtils.showToast(GoodsDetailsTwoActivity.this, "代理成功", 1);
				
				// The auctionData string from the proxy reply is sent on the socket if one is
				// open.
				String auctionData = (String)msg.obj;
				
				if (bidMWebSocketClient != null) {
					bidMWebSocketClient.send(auctionData);
				}
				
				//刷新用户信息，代理成功后刷新
				loadServerData(false);
				
				// Closes the proxy dialog; this message is only posted from that dialog's request.
				dialog.cancel();
				break;
				
			// The shown price is not changed here. It changes only through SUCCESS broadcasts or a
			// reload.
			case BID_SUCCESS:
				//重置出价按钮
				bt_bid.setEnabled(true);
				bt_bid.setText("出价");
				pb_wait.setVisibility(View.GONE);
				
				String dataSocketStr = (String)msg.obj;
				if (bidMWebSocketClient != null) {
					bidMWebSocketClient.send(dataSocketStr);
				}
				break;
				
			case BID_FAIL:
				//重置出价按钮
				bt_bid.setEnabled(true);
				bt_bid.setText("出价");
				pb_wait.setVisibility(View.GONE);
				
				String errMsg = (String)msg.obj;
				CommonUtils.showToast(GoodsDetailsTwoActivity.this, errMsg, 1);
				break;
				
			case NETWORK_FAIL:
				//重置出价按钮
				bt_bid.setEnabled(true);
				bt_bid.setText("出价");
				pb_wait.setVisibility(View.GONE);
				
				CommonUtils.showToast(GoodsDetailsTwoActivity.this, "网络无响应，请稍后再试.", 1);
				break;
				
			// An empty data string opens no socket.
			case OPEN_SOCKET_SUCCESS:
				dataStr = (String)msg.obj;
				
				if(!TextUtils.isEmpty(dataStr)){
					//建立WebSocket连接
					openWebSocket();
				}	
				
				break;
				
			// Order matters. The time fields must be set before setViewContent, which derives
			// action from them and may start the countdown. highPriceNow, isDeposit, isProxy and
			// createdTime are set afterwards and are read only by the stage styling below.
			case RESPONSE_SUCCESS:
				//请求返回成功
		
				CommonUtils.stopDialog();
				
				startTime = mGoodsDetailBean.getStartTime();
				startTimtStr = DateTimeUtils.getStrTime(startTime);
				createTime = mGoodsDetailBean.getCreateTime() ;
				endTime = mGoodsDetailBean.getEndTime();
				endTimeStr = DateTimeUtils.getStrTime(endTime);
				serverTime = mGoodsDetailBean.getServerTime();
				serverTimeStr = DateTimeUtils.getStrTime(serverTime);
				
				//加载WebView
				setDetailWebView(ServerUrlUtils.BASE_URL +  "/api/productinfo/all?code="+mGoodsDetailBean.getProductCode() );
				
				//设置上部VIew
				setViewContent();
				
				//与服务器建立连接
				openSocketConnect();

				startTime = mGoodsDetailBean.getStartTime();
				startTimtStr = DateTimeUtils.getStrTime(startTime);
				endTime = mGoodsDetailBean.getEndTime();
				endTimeStr = DateTimeUtils.getStrTime(endTime);
				serverTime = mGoodsDetailBean.getServerTime();
				serverTimeStr = DateTimeUtils.getStrTime(serverTime);
				createdTime = mGoodsDetailBean.getCreateTime();
				
				setBindRecordFragment("agencyBid");
				
				isDeposit = mGoodsDetailBean.getIsDeposit();
				isProxy = mGoodsDetailBean.getIsProxy();
				// Refreshed from the bean on each load, replacing any price that broadcasts set
				// before.
				highPriceNow = mGoodsDetailBean.getPrice() +"";
				
				//根据阶段显示不同样式
				if("actioning".equals(action)){
					
					tv_countdown_hour.setTextColor(0xffff4d49);
					tv_countdown_minute.setTextColor(0xffff4d49);
					tv_countdown_second.setTextColor(0xffff4d49);
					pb_goodsdetailtow_time.setProgressDrawable(getResources().getDrawable(R.drawable.goodstime_start_progressbar ));

					// The bar runs from start to end in the bean's time units. Example: start
					// 1000, end 2000, server 1500 gives max 1000 and progress 500. Each time goes
					// through String.valueOf and parseInt, which throws if it does not fit in an
					// int.
					pb_goodsdetailtow_time.setMax(Integer.parseInt(String.valueOf(endTime)) - Integer.parseInt(String.valueOf(startTime))  );  //设置最大值
					pb_goodsdetailtow_time.setProgress(Integer.parseInt(String.valueOf(serverTime)) - Integer.parseInt(String.valueOf(startTime)));// 设置当前位置

					// With a deposit paid, a user who has a proxy sees only the proxy label;
					// otherwise the manual bid area appears, with its box and floor set to the
					// current price. Without a deposit, the deposit button is shown instead.
					if(isDeposit == 1){
						if(isProxy == 1){
							bt_goodsdetailtow_agency.setVisibility(View.VISIBLE);
							bt_goodsdetailtow_agency.setText("代理出价（￥" + mGoodsDetailBean.getProxyPrice() + "）");
							bt_goodsdetails_bail.setVisibility(View.GONE);
							ll_goodsdetails_auctiondomain.setVisibility(View.GONE);
						}else{
							ll_goodsdetails_auctiondomain.setVisibility(View.VISIBLE);
							bt_goodsdetails_bail.setVisibility(View.GONE);
							bt_goodsdetailtow_agency.setVisibility(View.GONE);
						}
						
						// This and price broadcasts are the only places bidPriceAuctionCurr is
						// set, so the floor is set only when the bid area is shown.
						et_bid_price_auction.setText(highPriceNow);
						String bidPrice = et_bid_price_auction.getText().toString().trim();
						bidPriceAuctionCurr = Integer.parseInt(bidPrice);
						et_bid_price_auction.setSelection(bidPrice.length());
					}else{
						bt_goodsdetails_bail.setVisibility(View.VISIBLE);
						ll_goodsdetails_auctiondomain.setVisibility(View.GONE);
						bt_goodsdetails_bail.setBackgroundColor(0xffff4d49); 
					}
				}else if("browse".equals(action)){
					tv_countdown_hour.setTextColor(0xff63b0a8);
					tv_countdown_minute.setTextColor(0xff63b0a8);
					tv_countdown_second.setTextColor(0xff63b0a8);
					bt_goodsdetails_bail.setBackgroundColor(0xff63b0a8); 
					bt_goodsdetails_bail.setVisibility(View.VISIBLE);
					ll_goodsdetails_auctiondomain.setVisibility(View.GONE);
					
					pb_goodsdetailtow_time.setProgressDrawable(getResources().getDrawable(R.drawable.goodstime_browser_progressbar ));
					// In browse, the bar measures from creation to start. Example: created 0,
					// start 1000, server 250 gives max 1000 and progress 250.
					pb_goodsdetailtow_time.setMax(Integer.parseInt(String.valueOf(startTime)) - Integer.parseInt(String.valueOf(createdTime))  );  //设置最大值
					pb_goodsdetailtow_time.setProgress(Integer.parseInt(String.valueOf(serverTime)) - Integer.parseInt(String.valueOf(createdTime)));// 设置当前位置
				
					// Before the start, a paid deposit turns the button into a label that cannot
					// be clicked.
					if(isDeposit == 1){
						bt_goodsdetails_bail.setText("待开拍");
						bt_goodsdetails_bail.setClickable(false);
					}
				
				}else if("over".equals(action)){
					pb_goodsdetailtow_time.setVisibility(View.GONE );
					ll_goodsdetailtwo_time.setVisibility(View.GONE );
					
					bt_goodsdetails_bail.setBackgroundColor(0xffa1a1a1); 
					bt_goodsdetails_bail.setVisibility(View.VISIBLE);
					ll_goodsdetails_auctiondomain.setVisibility(View.GONE);
					
					bt_goodsdetails_bail.setText("已结束");
					bt_goodsdetails_bail.setClickable(false);
				}
				break;

			// Wraps around: with 3 pages and current item 2, 2 + 1 == 3, so the next item is 0.
			// The next step is queued only while listView exists.
			case AUTO_MOVE_PAGER:
				if (listView != null) {
					// 获取总页数
					int totalcount = listView.size();
					// 获取当前页
					int currentItem = vp_goodsdetailstwo_image.getCurrentItem();
					// 右移一页,当到最后一页时跳到第一页
					int nextItem = currentItem + 1 == totalcount ? 0 : currentItem + 1;
					
					// 设置当前页面为nextItem指定的页面
					vp_goodsdetailstwo_image.setCurrentItem(nextItem, true);
					sendEmptyMessageDelayed(AUTO_MOVE_PAGER, 4000);
				}
				break;

			default:
				break;
			}
		}
	};

	
	/**用于分享*/
	private PlatformActionListener paListener = new PlatformActionListener() {

		// Shared by every share target; each outcome only shows a toast, with the throwable's text
		// on error.
		@Override
		public void onError(Platform platform, int arg1, Throwable t) {
			CommonUtils.showToast(GoodsDetailsTwoActivity.this, t.toString(), 1);
		}

		@Override
		public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
			CommonUtils.showToast(GoodsDetailsTwoActivity.this, "分享成功", 1);
		}

		@Override
		public void onCancel(Platform arg0, int arg1) {
			CommonUtils.showToast(GoodsDetailsTwoActivity.this, "取消分享", 1);
		}
	};
	
	/**网页图片点击放大*/
	public class AndroidJavascriptInterface {
		private Context context;

		public AndroidJavascriptInterface(Context context) {
			this.context = context;
		}

		/**
		 * Reached from the onclick handlers injected on page finish, with the clicked image's src.
		 * One dialog is reused, and a click while it is showing is ignored. The bitmap is loaded
		 * synchronously by ImageLoader before it is set on the zoom view.
		 */
		@JavascriptInterface
		public void openImage(String img) {
			if(zoomImgDialog ==null ){
				zoomImgDialog  = new AlertDialog.Builder(context).create();
			}
			
			if (!zoomImgDialog.isShowing()) {
				zoomImgDialog.show();
				
				Window window = zoomImgDialog.getWindow();
				window.setContentView(R.layout.dialog_goodsdetail_img);

				ZoomableImageView ziv_image = (ZoomableImageView)window.findViewById(R.id.ziv_image);
				
				ziv_image.setImageBitmap(ImageLoader.getInstance().loadImageSync(img));
			}

		}
	}
	/**
	 * Created on first use by openImage and reused for every later zoom.
	 */
	private AlertDialog zoomImgDialog;
	
	/**
	 * Required by SyncMoveListener; this screen does nothing on either move.
	 */
	@Override
	public void upMove() {}

	@Override
	public void downMove() {}
	
	/**
	 * Handles the proxy dialog's controls. It uses the outer et_bid_price and dialog fields, which
	 * hold the most recently built dialog.
	 */
	class DialogClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.et_dialog_bid_price_agency_minus:
				// 减
				int highPriceMinus = Integer.parseInt(highPriceNow);
				if(!TextUtils.isEmpty(et_bid_price.getText().toString())){
					highPriceMinus = Integer.parseInt(et_bid_price.getText().toString().trim());
				}
				
				ladderMinus(highPriceMinus,et_bid_price);
				
				break;
			case R.id.et_dialog_bid_price_agency_add:
				
				// 加
				int highPriceAdd = Integer.parseInt(highPriceNow);
				if(!TextUtils.isEmpty(et_bid_price.getText().toString())){
					highPriceAdd = Integer.parseInt(et_bid_price.getText().toString().trim());
				}
				ladderAdd(highPriceAdd,et_bid_price);
				
				break;
			case R.id.iv_agency_help:
				//帮助界面
				intent = new Intent(GoodsDetailsTwoActivity.this,OnLineHelpInfoAnswerActivity.class);
				intent.putExtra("question", "什么是代理出价");
				intent.putExtra("goodsdetail", true);
				
				startActivity(intent);
				break;
			// Checks run in order: non-empty, not below highPriceNow, then network. A price equal
			// to the current price is accepted. Success goes through AGENCY_SUCCESS, an expired
			// token logs out, and other errors show the server's message.
			case R.id.bt_agency:
				//代理出 价
				if(sp == null){
					sp = CommonUtils.getSP(GoodsDetailsTwoActivity.this, "config");
				}
				
				
				if(TextUtils.isEmpty(et_bid_price.getText().toString())){
					CommonUtils.showToast(GoodsDetailsTwoActivity.this, "请输入您的代理价格", 1);
					
				}else{
					if(Integer.parseInt(et_bid_price.getText().toString()) < Integer.parseInt(highPriceNow)){
						CommonUtils.showToast(GoodsDetailsTwoActivity.this, "代理价格请不要低于当前最高价", 1);
					}else{
						//执行代理操作
						if(CommonUtils.isNetworkAvailable(GoodsDetailsTwoActivity.this) ==0){
							CommonUtils.showToast(GoodsDetailsTwoActivity.this, "无网络", 0);
							// The dialog stays open on this path.
							return;
						}
						
						new Thread() {
							public void run() {
								JSONObject jsonParams = new JSONObject();
								try {
									jsonParams.put("token", sp.getString("token", ""));
									jsonParams.put("price", Integer.parseInt(et_bid_price.getText().toString().trim()));
									jsonParams.put("product_code", mGoodsDetailBean.getProductCode());
									// The key is the MD5 of the stored token, an underscore and
									// the price; for example, token abc and price 5000 hash the
									// text abc_5000.
									jsonParams.put("key", MD5Utils.getMD5Str(sp.getString("token", "")+"_"+Integer.parseInt(et_bid_price.getText().toString())));
									
									StringEntity stringEntiry = new StringEntity(jsonParams.toString(), "UTF-8");
									RequestParams params = new RequestParams();
									
									params.setBodyEntity(stringEntiry);
									
									CommonUtils.loadData(GoodsDetailsTwoActivity.this, HttpRequest.HttpMethod.POST, ServerUrlUtils.proxy, params, new RequestCallBack<String>() {
										
										@Override
										public void onSuccess(ResponseInfo<String> info) {
											if(!TextUtils.isEmpty(info.result)){
												
												JSONObject resultJb = ResponseParser.responseParse2JSONObject(info.result);
												if(resultJb!=null){
													try {
														if(resultJb.getInt("errorNo") == ServerUrlUtils.ERRNO_SUCCESS){
															
															Message msg = mHandler.obtainMessage();
															// get().toString() passes auctionData as JSON text
															// whatever its type. AGENCY_SUCCESS sends that text
															// on the socket.
															msg.obj = resultJb.get("auctionData").toString();
															msg.what = AGENCY_SUCCESS;
															
															mHandler.sendMessage(msg);
														}else if(resultJb.getInt("errorNo") == ServerUrlUtils.ERRNO_TOKEN_LOSEEFFICACY){
															CommonUtils.stopDialog();
															CommonUtils.logOut(GoodsDetailsTwoActivity.this);
															
															CommonUtils.loginDialog(GoodsDetailsTwoActivity.this);
														}else{
															CommonUtils.stopDialog();
															CommonUtils.showToast(GoodsDetailsTwoActivity.this, resultJb.getString("errorMsg"), 1);
														}
													} catch (JSONException e) {
														e.printStackTrace();
													}
												}
											}	
										}
										
										@Override
										public void onFailure(HttpException error, String message) {
											CommonUtils.stopDialog();
											CommonUtils.showToast(GoodsDetailsTwoActivity.this, "网络无响应，请稍后再试.", 1);
										}
									});
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}.start();
					}
				}
				break;

			case R.id.tv_cancel_agency:
				dialog.cancel();
				break;

			default:
				break;
			}
		}
	}
	
	/**
	 * Adds one step and snaps to a multiple of it. The band is chosen by the sum: up to 10000
	 * after adding 100 the step is 100, up to 100000 after adding 1000 it is 1000, and from 100000
	 * it is 10000. Examples: 250 gives 350 % 100 = 50, so 100 - 50 + 250 = 300; 9900 gives 10000;
	 * 9950 gives 10950 % 1000 = 950, so 10000.
	 */
	public void ladderAdd(int highPrice,TextView etBidPrice){
		if(highPrice + 100 <= 10000){
			if((highPrice +100) % 100 != 0){
				etBidPrice.setText(100 - (highPrice +100) % 100 + highPrice + "");
			}else{
				etBidPrice.setText(highPrice + 100 + "");
			}
		}else if(highPrice + 1000 <= 100000){
			if((highPrice +1000) % 1000 != 0){
				etBidPrice.setText(1000 - (highPrice +1000) % 1000 + highPrice + "");
			}else{
				etBidPrice.setText(highPrice + 1000 + "");
			}
		}else if(highPrice >= 100000){
			if((highPrice + 10000) % 10000 != 0){
				etBidPrice.setText(10000 - (highPrice +10000) % 10000 + highPrice + "");
			}else{
				etBidPrice.setText(highPrice + 10000 + "");
			}
		}
	}
	
	/**
	 * Subtracts one step and snaps down to a multiple of it, with the band taken from the input:
	 * up to 10000 the step is 100, up to 100000 it is 1000, and above that 10000. Examples: 250
	 * gives 150 % 100 = 50, so 200; 10000 gives 9900; 10500 gives 9500 % 1000 = 500, so 10000.
	 * There is no lower bound, so 100 gives 0 and 0 gives -100.
	 */
	public void ladderMinus(int highPrice,TextView etBidPrice){
		if(highPrice <=10000 ){
			if((highPrice - 100) % 100 != 0){
				etBidPrice.setText(highPrice - (highPrice - 100) % 100 + "");
			}else{
				etBidPrice.setText(highPrice - 100 + "");
			}
		}else if(highPrice <= 100000){
			if((highPrice - 1000) % 1000 != 0){
				etBidPrice.setText(highPrice - (highPrice - 1000) % 1000 + "");
			}else{
				etBidPrice.setText(highPrice - 1000 + "");
			}
		}else if(highPrice > 100000){
			if((highPrice - 10000) % 10000 != 0){
				etBidPrice.setText(highPrice - (highPrice - 10000) % 10000 + "");
			}else{
				etBidPrice.setText(highPrice - 10000 + "");
			}
		}
	}
	
	/**
	 * On a worker thread, closes and drops any earlier client, then connects a new one whose
	 * sendServerRequest returns dataStr.
	 */
	public void openWebSocket(){
		new Thread() {
			public void run() {
				if (bidMWebSocketClient != null) {
					bidMWebSocketClient.close();
					bidMWebSocketClient = null;
				}
				bidMWebSocketClient = new GoodsDetailsTwoActivity.BidMWebSocketClient();
				bidMWebSocketClient.connect();
			}
		}.start();
	}
	
	/**
	 * Hooks for the socket base class: sendServerRequest supplies dataStr, and getServerMessage
	 * turns each incoming text into a handler message chosen by its type field.
	 */
	public class BidMWebSocketClient extends MWebSocketClientModle {
		
		@Override
		public String sendServerRequest() {
			return dataStr;
		}

		/**
		 * An auction message with errorNo 0 becomes SUCCESS carrying the JSON, and a nonzero
		 * errorNo becomes ERROR carrying errorMsg. Count types carry the number field, while
		 * updateProxy and orderInfo carry the JSON. Unknown types post nothing. On a parse error,
		 * the trace is printed and whatever json holds, possibly null, is returned.
		 */
		@Override
		public JSONObject getServerMessage(final String message) {
			JSONObject json = null;

			try {
				json = new JSONObject(message);

				Message msg = mHandler.obtainMessage();
				
				//判断广播的类型
				if("auction".equals(json.getString("type")) ){
					if (json != null && json.getInt("errorNo") == 0) {
						msg.what = SUCCESS;
						msg.obj = json;
						mHandler.sendMessage(msg);
					} else if (json != null && json.getInt("errorNo") != 0) {
						msg.what = ERROR;
						msg.obj = json.getString("errorMsg");
						mHandler.sendMessage(msg);
					} else {
						msg.what = NETWORK_ERROR;
						mHandler.sendMessage(msg);
					}
				}else if("getViewNums".equals(json.getString("type"))){
					//围观
					msg.what = RESPONSE_VIEWNUMS;
					msg.obj = json.getInt("number");
					mHandler.sendMessage(msg);
				}else if("getDepositNums".equals(json.getString("type"))){
					//设置提交保证金人数
					msg.what = RESPONSE_DEPOSITNUMS;
					msg.obj = json.getInt("number");
					mHandler.sendMessage(msg);
				}else if("getAuctionNums".equals(json.get("type"))){
					//出价次数
					msg.what = RESPONSE_TIMEOFAUCTIONS;
					msg.obj = json.getInt("number");
					mHandler.sendMessage(msg);
				}else if("updateProxy".equals(json.get("type"))){
					//使用代理
					msg.what = RESPONSE_UPDATEPROXY;
					msg.obj = json;
					mHandler.sendMessage(msg);
				}else if("orderInfo".equals(json.get("type"))){
					//优拍完结
					msg.what = GOODS_AUCTION_DONE;
					msg.obj = json;
					mHandler.sendMessage(msg);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			return json;
		}
	}

	/**处理分享*/
	private class MOnClickListener implements View.OnClickListener{

		/**
		 * Toggles the share panel or shares the lot to one target, closing the panel first. Every
		 * target uses the title and a product page link built from the product code, and most also
		 * use the first picture, so the bean has to be loaded and have at least one picture.
		 */
		@Override
		public void onClick(View v) {
			Platform.ShareParams mShareParams = new Platform.ShareParams();
			switch (v.getId()) {
			case R.id.iv_goodsdetail_showshare:
				if(GoodsDetailsTwoActivity.this.ll_goodsdetails_sharecontent.getVisibility() == View.VISIBLE){
					hideShare();
				}else{
					ll_goodsdetails_sharecontent.setVisibility(View.VISIBLE);
						
						//从透明到不透明的过程
						AlphaAnimation mAlphaAnimation = new AlphaAnimation(0, 1);
						mAlphaAnimation.setDuration(500);
						ll_goodsdetails_sharecontent.startAnimation(mAlphaAnimation);
				}
				
				break;
				
			case R.id.qq:
				hideShare();
				
				mShareParams.setImageUrl(mGoodsDetailBean.getPics().get(0));
				mShareParams.setTitle("宝拍网");
				mShareParams.setTitleUrl(ServerUrlUtils.BASE_URL +"/web/product/info?code="+mGoodsDetailBean.getProductCode());
				mShareParams.setText(mGoodsDetailBean.getTitle());

				Platform qq = ShareSDK.getPlatform(QQ.NAME);
				qq.setPlatformActionListener(paListener); // 设置分享事件回调
				qq.share(mShareParams); // 执行分享
				break;
			case R.id.weixin:
				hideShare();

				mShareParams.setShareType(Platform.SHARE_WEBPAGE);
				mShareParams.setText(mGoodsDetailBean.getTitle());
				mShareParams.setTitle("宝拍网");
				mShareParams.setImageUrl(mGoodsDetailBean.getPics().get(0));
				mShareParams.setUrl(ServerUrlUtils.BASE_URL +"/web/product/info?code="+mGoodsDetailBean.getProductCode());

				Platform weixin = ShareSDK.getPlatform(Wechat.NAME);
				weixin.setPlatformActionListener(paListener); // 设置分享事件回调
				// 执行分享
				weixin.share(mShareParams);
				break;
			case R.id.pengyouquan:
				hideShare();

				// This target fetches its platform with a context and builds fresh ShareParams,
				// using the lot title as the share title.
				Platform pengyouquan = ShareSDK.getPlatform(GoodsDetailsTwoActivity.this, WechatMoments.NAME);
				

				mShareParams = new Platform.ShareParams();
				mShareParams.setShareType(Platform.SHARE_WEBPAGE);
				mShareParams.setTitle(mGoodsDetailBean.getTitle());
				mShareParams.setImageUrl(mGoodsDetailBean.getPics().get(0));
				mShareParams.setUrl(ServerUrlUtils.BASE_URL +"/web/product/info?code="+mGoodsDetailBean.getProductCode());
				
				pengyouquan.setPlatformActionListener(paListener); // 设置分享事件回调
				// 执行分享
				pengyouquan.share(mShareParams);

				break;
			case R.id.tencentWeibo:
				hideShare();

				// This target sends text only, with the product link appended directly to the
				// title.
				mShareParams.setText(mGoodsDetailBean.getTitle() + ServerUrlUtils.BASE_URL +"/web/product/info?code="+mGoodsDetailBean.getProductCode());
				
				Platform tencentWeibo = ShareSDK.getPlatform(TencentWeibo.NAME);
				
				tencentWeibo.setPlatformActionListener(paListener); // 设置分享事件回调
				// 执行分享
				tencentWeibo.share(mShareParams);
				break;
			case R.id.qqZone:
				hideShare();

				mShareParams.setTitle("宝拍网");
				mShareParams.setText(mGoodsDetailBean.getTitle());
				mShareParams.setTitleUrl(ServerUrlUtils.BASE_URL +"/web/product/info?code="+mGoodsDetailBean.getProductCode());	
				mShareParams.setImageUrl(mGoodsDetailBean.getPics().get(0));

				Platform qzone = ShareSDK.getPlatform(QZone.NAME);
				qzone.setPlatformActionListener(paListener); // 设置分享事件回调
				// 执行图文分享
				qzone.share(mShareParams);
				break;
			case R.id.sinaWeibo:
				hideShare();

				mShareParams.setText(mGoodsDetailBean.getTitle() + ServerUrlUtils.BASE_URL +"/web/product/info?code="+mGoodsDetailBean.getProductCode());	
				mShareParams.setImageUrl(mGoodsDetailBean.getPics().get(0));

				Platform sinaWeibo = ShareSDK.getPlatform(SinaWeibo.NAME);
				sinaWeibo.setPlatformActionListener(paListener); // 设置分享事件回调
				// 执行分享
				sinaWeibo.share(mShareParams);
				break;
			case R.id.youxiang:
				hideShare();

				mShareParams.setTitle("宝拍网");
				mShareParams.setText(mGoodsDetailBean.getTitle() + ServerUrlUtils.BASE_URL +"/web/product/info?code="+mGoodsDetailBean.getProductCode());	
				
				mShareParams.setImageUrl(mGoodsDetailBean.getPics().get(0));

				Platform youxiang = ShareSDK.getPlatform(Email.NAME);
				youxiang.setPlatformActionListener(paListener); // 设置分享事件回调
				// 执行图文分享
				youxiang.share(mShareParams);
				break;
			case R.id.duanxin:
				hideShare();

				mShareParams.setText(mGoodsDetailBean.getTitle() + ServerUrlUtils.BASE_URL +"/web/product/info?code="+mGoodsDetailBean.getProductCode());	
				
				mShareParams.setImageUrl(mGoodsDetailBean.getPics().get(0));

				Platform duanxin = ShareSDK.getPlatform(ShortMessage.NAME);
				duanxin.setPlatformActionListener(paListener); // 设置分享事件回调
				// 执行分享
				duanxin.share(mShareParams);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * currPage ties the client to one tab. When a details or pic page finishes loading, it sets
	 * that tab's first-load flag and injects the image-click script through addImageClickListner.
	 * Other values only turn JavaScript on.
	 */
	private class MyWebViewClient extends WebViewClient{
		private String currPage = "";

		public MyWebViewClient(String currPage) {
			this.currPage = currPage;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {// 网页加载完成。
			view.getSettings().setJavaScriptEnabled(true);
			super.onPageFinished(view, url);
			
			if ("details".equals(currPage)) {
				firstLoadWbDetail = true;
				addImageClickListner(wv_goodsdescription_detail);
			}else if ("pic".equals(currPage)) {
				firstLoadWbPic = true;
				addImageClickListner(wv_goodsdescription_picweb);
			}
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			view.getSettings().setJavaScriptEnabled(true);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

	}
	
	/**
	 * Treats a horizontal swipe over the top area as moving between lots. On release, more than
	 * 150 px sideways with less than 100 px of vertical drift counts: right opens prevCode, left
	 * opens nextCode, and each opens a new instance of this screen while finishing this one.
	 * Example: down at (100, 50) and up at (300, 80) is 200 right and 30 down, so the previous lot
	 * opens.
	 */
	private class MScrollOnTouchListener implements View.OnTouchListener{
		@Override
		public boolean onTouch(View v, MotionEvent ev) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				xLast = (int) ev.getX();
				yLast = (int) ev.getY();
				break;
			case MotionEvent.ACTION_UP:
				int moveX  = (int) ev.getX();
				int moveY  = (int) ev.getY();
				if(moveX - xLast >0 && Math.abs(moveY - yLast)<100 && Math.abs(moveX - xLast) > 150){
					//向右滑动，优拍切换
					if(!TextUtils.isEmpty(prevCode) ){					
						Intent intent = new Intent(GoodsDetailsTwoActivity.this,GoodsDetailsTwoActivity.class);
						intent.putExtra("code", prevCode);
						startActivity(intent);
						finish();
						overridePendingTransition(R.anim.tran_right_in, R.anim.tran_right_out);
					}
					// A qualifying swipe is consumed even when there is no neighbouring lot.
					return true;
				}else if(moveX - xLast <0 && Math.abs(moveY - yLast)<100 && Math.abs(moveX - xLast) > 150){
				//向左滑动，优拍切换
					if(!TextUtils.isEmpty(nextCode) ){					
						Intent intent = new Intent(GoodsDetailsTwoActivity.this,GoodsDetailsTwoActivity.class);
						intent.putExtra("code", nextCode);
						startActivity(intent);
						finish();
						overridePendingTransition(R.anim.tran_left_in, R.anim.tran_left_out);
					}
					return true;
				}
				break;
			default:
				break;
			}
			// Other events, ACTION_DOWN included, return false so the view's own handling still
			// runs.
			return false;
		}
	}
	
	/**
	 * Toggles the collect state through CollectUtils. The bean flag and the icon change only in
	 * the addAction and canceledAction callbacks. Collecting passes the token, usercode and
	 * product code with source type 1. Cancelling sends a one-item array with the same code and
	 * type.
	 */
	private class MCollectOnClickListener implements View.OnClickListener,CollectUtils.FollowUpAction{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_goodsdetailtwo_collect:
				if (!sp.getBoolean("islogin", false)) {
					CommonUtils.loginDialog(GoodsDetailsTwoActivity.this);
				}else {
				 switch (mGoodsDetailBean.getIsCollect()) {
					case 0://收藏
						CollectUtils mCollectUtils = new CollectUtils(GoodsDetailsTwoActivity.this,sp.getString("token", ""), sp.getString("usercode", ""), mGoodsDetailBean.getProductCode(), 1, null);
						mCollectUtils.setListener(this);
						mCollectUtils.addCollect();
						break;
					case 1://取消收藏
					
						try {
							JSONArray jsonDatas = new JSONArray();
							JSONObject jsonData = new JSONObject();
							jsonData.put("sourceCode",mGoodsDetailBean.getProductCode());
							jsonData.put("sourceType", 1);
							
							jsonDatas.put(jsonData);
							
							CollectUtils mCollectUtilsCancel = new CollectUtils(GoodsDetailsTwoActivity.this,sp.getString("token", ""),jsonDatas,null);
							mCollectUtilsCancel.setListener(this);
							mCollectUtilsCancel.cancelCollect();
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;
					default:
						break;
					}
				}
				break;
			default:
				break;
			}
		}

		@Override
		public void canceledAction() {
			//修改收藏状态
			mGoodsDetailBean.setIsCollect(0);
			iv_goodsdetailtwo_collect.setBackgroundResource(R.drawable.collect_icon);
		}

		@Override
		public void addAction() {
			//修改收藏状态
			mGoodsDetailBean.setIsCollect(1);
			iv_goodsdetailtwo_collect.setBackgroundResource(R.drawable.red_collect_icon);
		}
		
	}

	/**
	 * Sets or cancels the reminder for this lot. Setting opens a dialog with two toggles,
	 * stationStatus and smsStatus, where the SMS toggle also shows the phone and code fields.
	 * Confirming sets the reminder straight away for the station-only choice; for SMS it verifies
	 * the code first and then sets the reminder. Cancelling sends a request at once.
	 */
	private class NoteClickListener implements View.OnClickListener{
		private Dialog dialog;
		private EditText et_schedulelist_notecode;
		private EditText et_schedulelist_notephone;
		private Button bt_schedulelist_note_getcode;
		private Button bt_schedulelist_confirmnote;
		private ProgressBar pb_wait;
		private ImageButton ib_cancel_notephoneset;
		
		private RelativeLayout rl_stationmsg_content;
		private RelativeLayout rl_smsmsg_content;
		private TextView tv_stationmsg_text;
		private TextView tv_smsmsg_text;
		
		private LinearLayout ll_note_telephony_content;
		
		/**
		 * Toggle states for the two options. They are reset whenever the dialog opens or is
		 * cancelled.
		 */
		private boolean smsStatus=false;
		private boolean stationStatus=false;
		
		private SetSmsReminderUtils mSetSmsReminderUtils;
		private GetTelephonyVerificationCodeUtils mGetTelephonyVerificationCodeUtils;
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_goodsdetailtwo_remind:
				if (!sp.getBoolean("islogin", false)) {
					CommonUtils.loginDialog(GoodsDetailsTwoActivity.this);
				}else{
					
					// 0 opens the setup dialog. 1 cancels at once with a one-item array holding
					// the product code and isSchedule 0.
					switch (mGoodsDetailBean.getIsReminder()) {
					case 0://设置提醒
						smsStatus=false;
						stationStatus=false;
						dialog = new Dialog(GoodsDetailsTwoActivity.this);
						//去除头部view
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.show();
						Window window = dialog.getWindow();
						window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
						window.setContentView(R.layout.dialog_check_telephony);
						
						//用于验证手机号码
						et_schedulelist_notephone = (EditText) window.findViewById(R.id.et_schedulelist_notephone);
						et_schedulelist_notecode = (EditText) window.findViewById(R.id.et_schedulelist_notecode);
						
						bt_schedulelist_note_getcode = (Button)window.findViewById(R.id.bt_schedulelist_note_getcode);
						pb_wait = (ProgressBar)window.findViewById(R.id.pb_wait);
						bt_schedulelist_confirmnote = (Button)window.findViewById(R.id.bt_schedulelist_confirmnote);
						ib_cancel_notephoneset = (ImageButton)window.findViewById(R.id.ib_cancel_notephoneset);
						
						//用于设置提醒需求
						rl_stationmsg_content = (RelativeLayout)window.findViewById(R.id.rl_stationmsg_content);
						rl_smsmsg_content = (RelativeLayout)window.findViewById(R.id.rl_smsmsg_content);
						tv_stationmsg_text = (TextView)window.findViewById(R.id.tv_stationmsg_text);
						tv_smsmsg_text = (TextView)window.findViewById(R.id.tv_smsmsg_text);
						ll_note_telephony_content = (LinearLayout)window.findViewById(R.id.ll_note_telephony_content);
						
						
						// This same listener handles the dialog's controls, so its fields always
						// hold the views of the latest dialog.
						rl_smsmsg_content.setOnClickListener(this);
						rl_stationmsg_content.setOnClickListener(this);
						
						ib_cancel_notephoneset.setOnClickListener(this);
						bt_schedulelist_note_getcode.setOnClickListener(this);
						bt_schedulelist_confirmnote.setOnClickListener(this);
						
						break;
					case 1://取消
						mSetSmsReminderUtils = new SetSmsReminderUtils(GoodsDetailsTwoActivity.this);
						mSetSmsReminderUtils.setListener(new SetSmsReminderUtils.SetSmsReminderListener() {
							
							@Override
							public void afterSetReminder() {
								
							}
							
							@Override
							public void afterCancelReminder() {
								mGoodsDetailBean.setIsReminder(0);
								//UI设置为白色
								iv_goodsdetailtwo_remind.setBackgroundResource(R.drawable.remind_white);
								
								CommonUtils.showToast(GoodsDetailsTwoActivity.this, "已取消提醒", 1);
								
							}
						});
						
						try {
							JSONArray jsonDatas = new JSONArray();
							
							JSONObject jsonData = new JSONObject();
							jsonData.put("productCode", mGoodsDetailBean.getProductCode());
							jsonData.put("isSchedule", 0);
							
							jsonDatas.put(jsonData);
							mSetSmsReminderUtils.cancelReminder(sp.getString("token", ""), jsonDatas);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;
					default:
						break;
					}
				}
				break;
				
			case R.id.ib_cancel_notephoneset:
				//取消对话框
				stationStatus=false;
				smsStatus=false;
				dialog.cancel();
				break;
				
			// Each tap flips the option and switches its text between the highlighted and the grey
			// colour.
			case R.id.rl_stationmsg_content:
				if(!stationStatus){
					tv_stationmsg_text.setTextColor(0xfffcb44e);
					stationStatus = true;
				}else{
					tv_stationmsg_text.setTextColor(0xff989898);
					stationStatus = false;
				}
				break;

			case R.id.rl_smsmsg_content:
				if(!smsStatus){
					tv_smsmsg_text.setTextColor(0xfffcb44e);
					ll_note_telephony_content.setVisibility(View.VISIBLE);
					smsStatus = true;
				}else{
					tv_smsmsg_text.setTextColor(0xff989898);
					ll_note_telephony_content.setVisibility(View.GONE);
					smsStatus = false;
				}
				break;
				
			// For a valid number, the button shows a spinner until the helper calls back. fail
			// restores the button, and afterSixtySecondRepeatSend starts a 60 s countdown on it.
			case R.id.bt_schedulelist_note_getcode:
				//获取验证码
				final String phoneNumber = et_schedulelist_notephone.getText().toString().trim();
				
				if(!DataVerificationUtils.checkRegisterPhone(phoneNumber)){
					CommonUtils.showToast(GoodsDetailsTwoActivity.this, "请填写有效手机号码.", 1);
				}else{
					bt_schedulelist_note_getcode.setEnabled(false);
					bt_schedulelist_note_getcode.setText("");
					pb_wait.setVisibility(View.VISIBLE);
					
					mGetTelephonyVerificationCodeUtils = new GetTelephonyVerificationCodeUtils(GoodsDetailsTwoActivity.this);
					mGetTelephonyVerificationCodeUtils.setListener(new GetTelephonyVerificationCodeUtils.TelephonyVerificationListener() {
						@Override
						public void fail() {
							pb_wait.setVisibility(View.GONE);
							bt_schedulelist_note_getcode.setEnabled(true);
							bt_schedulelist_note_getcode.setText("获取短信验证码");
						}
						
						@Override
						public void afterVerificationCorrect() {}
						
						@Override
						public void afterSixtySecondRepeatSend() {
							TelephonyCountDownTimer mTelephonyCountDownTimer = new TelephonyCountDownTimer(60*1000,1000);
							mTelephonyCountDownTimer.start();
							
							pb_wait.setVisibility(View.GONE);
							bt_schedulelist_note_getcode.setEnabled(false);
							bt_schedulelist_note_getcode.setText("(" + 60 + ")秒后重新获取");
						}
					});

					mGetTelephonyVerificationCodeUtils.sendVerificationCode2Telephony(phoneNumber,1);
				}
				
				break;
				
			// Both toggles on: only the SMS path runs, and after the code is verified, setReminder
			// gets flag 1. Station only: setReminder runs at once with flag 1 and an empty phone.
			// Neither toggle: a toast asks for a choice.
			case R.id.bt_schedulelist_confirmnote:
				if(smsStatus ||stationStatus ){
					if(stationStatus && !smsStatus){
						//设置站内信提醒
						mSetSmsReminderUtils = new SetSmsReminderUtils(GoodsDetailsTwoActivity.this);
						mSetSmsReminderUtils.setListener(new SetSmsReminderUtils.SetSmsReminderListener() {
							
							@Override
							public void afterSetReminder() {
								mGoodsDetailBean.setIsReminder(1);
								//UI设置为已提醒
								iv_goodsdetailtwo_remind.setBackgroundResource(R.drawable.remind_icon_1);
								
								CommonUtils.showToast(GoodsDetailsTwoActivity.this, "已设置提醒", 1);
								
								dialog.cancel();
							}
							
							@Override
							public void afterCancelReminder() {
								
							}
						});
						mSetSmsReminderUtils.setReminder(sp.getString("token", ""), mGoodsDetailBean.getProductCode(),1,"",0);
					}
					
					if(smsStatus){
						final String finalPhoneNumber = et_schedulelist_notephone.getText().toString().trim();
						final String finalPhoneCode = et_schedulelist_notecode.getText().toString().trim();
						
						// The phone is checked before emptiness, so an empty phone gets the
						// invalid-number toast.
						if(!DataVerificationUtils.checkRegisterPhone(finalPhoneNumber)){
							CommonUtils.showToast(GoodsDetailsTwoActivity.this, "请填写有效手机号码.", 1);
						}else if(TextUtils.isEmpty(finalPhoneNumber) || TextUtils.isEmpty(finalPhoneCode)){
							CommonUtils.showToast(GoodsDetailsTwoActivity.this, "手机号和验证码不能为空.", 1);
						}else{
							mGetTelephonyVerificationCodeUtils = new GetTelephonyVerificationCodeUtils(GoodsDetailsTwoActivity.this);
							mGetTelephonyVerificationCodeUtils.setListener(new GetTelephonyVerificationCodeUtils.TelephonyVerificationListener() {
								
								@Override
								public void fail() {
									
								}
								
								@Override
								public void afterVerificationCorrect() {
									mSetSmsReminderUtils = new SetSmsReminderUtils(GoodsDetailsTwoActivity.this);
									mSetSmsReminderUtils.setListener(new SetSmsReminderUtils.SetSmsReminderListener() {
										
										@Override
										public void afterSetReminder() {
											mGoodsDetailBean.setIsReminder(1);
											//UI设置为已提醒
											iv_goodsdetailtwo_remind.setBackgroundResource(R.drawable.remind_icon_1);
											
											CommonUtils.showToast(GoodsDetailsTwoActivity.this, "已设置提醒", 1);
											
											dialog.cancel();
										}
										
										@Override
										public void afterCancelReminder() {
											
										}
									});
									int smsFlag = stationStatus ? 1 :0;
									mSetSmsReminderUtils.setReminder(sp.getString("token", ""), mGoodsDetailBean.getProductCode(),smsFlag,finalPhoneNumber,0);
								}
								
								@Override
								public void afterSixtySecondRepeatSend() {}
							});
							mGetTelephonyVerificationCodeUtils.verificationCode(finalPhoneNumber,finalPhoneCode);
						}
					}
				}else{
					CommonUtils.showToast(GoodsDetailsTwoActivity.this, "请选择提醒方式", 1);
				}
				break;
			default:
				break;
			}
		}
		
		/**
		 * Shows the seconds left on the code button each tick and re-enables it after 60 s. For
		 * example, 42000 ms left shows 42.
		 */
		private class TelephonyCountDownTimer extends CountDownTimer{
			public TelephonyCountDownTimer(long millisInFuture, long countDownInterval) {
				super(millisInFuture, countDownInterval);
			}

			@Override
			public void onFinish() {
				bt_schedulelist_note_getcode.setEnabled(true);
				bt_schedulelist_note_getcode.setText("获取短信验证码");
			}

			@Override
			public void onTick(long millisUntilFinished) {
				bt_schedulelist_note_getcode.setText("(" +(millisUntilFinished/1000) + ")秒后重新获取");
			}
		}
	}
}
