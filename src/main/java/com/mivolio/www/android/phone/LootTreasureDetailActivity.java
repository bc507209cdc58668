/*
 * Shows one auction item identified by the "code" extra: image pager, progress, status-specific
 * fragments, web tabs for details, pictures and parameters, plus share, collect and reminder
 * actions. Data flows one way. loadServerData fetches the item on a background thread and stores
 * it in lootTreasureDetail, then posts RESPONSE_SUCCESS to mHandler, which fills the views through
 * setViewInfo. Buying goes through bottom dialogs whose button text picks the path: add to the box
 * (through the server when logged in, or into a local SharedPreferences JSON string otherwise), or
 * pay in PayProcessActivity. Returning from payment with result code 10330 reloads the item.
 * mHandler also rotates the image pager every 4 seconds while listView exists.
 */
package com.mivolio.www.android.phone;

import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.mivolio.www.android.phone.custom.MyGridView;
import com.mivolio.www.android.phone.custom.ScrollViewContainer;
import com.mivolio.www.android.phone.domain.LootTreasureDetailBean;
import com.mivolio.www.android.phone.fragment.LootAwardInfoFragment;
import com.mivolio.www.android.phone.fragment.LootRecordFragment;
import com.mivolio.www.android.phone.fragment.LootTreasureParticipationRecordFragment;
import com.mivolio.www.android.phone.fragment.LootTreasureRuleFragment;
import com.mivolio.www.android.phone.inteface.SyncMoveListener;
import com.mivolio.www.android.phone.utils.CollectUtils;
import com.mivolio.www.android.phone.utils.CommonUtils;
import com.mivolio.www.android.phone.utils.DataVerificationUtils;
import com.mivolio.www.android.phone.utils.GetTelephonyVerificationCodeUtils;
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

/**
 * Implements SyncMoveListener only so it can be registered on sv_container_layout; both of its
 * callbacks are empty here. Most handlers read lootTreasureDetail, which stays null until the
 * first successful load, so they either null-check it or can only be reached after that load.
 */
public class LootTreasureDetailActivity extends BaseActivity implements View.OnClickListener,SyncMoveListener{
	/**
	 * Message codes for mHandler, one for each network success: item detail loaded, the user's own
	 * numbers loaded, and item added to the box.
	 */
	private static final int RESPONSE_SUCCESS = 200;
	private static final int USERLOOT_RESPONSE_SUCCESS = 201;
	private static final int ADD_LOOTGOODSSHOPPINGCAR_SUCCESS = 202;
	/**
	 * Compared with lootTreasureDetail.getStatus() in setViewInfo to choose which fragment fills
	 * fl_loottreasuredetail_domain.
	 */
	private static final int LOOTTREASURE_STATUS_STARTED = 1; // 云拍进行中
	private static final int LOOTTREASURE_STATUS_FULL = 2; // 云拍满员
	private static final int LOOTTREASURE_STATUS_OVER = 3; // 云拍结束
	private ViewPager vp_loottreasure_image;
	/**
	 * Replaced by each successful goodsinfo response; the share, collect and reminder listeners
	 * also edit its isCollect and isRemind flags in place so the next click picks the opposite
	 * action.
	 */
	public LootTreasureDetailBean lootTreasureDetail;
	private ProgressBar pb_treasuredetail_line;
	private TextView tv_treasuredetail_title;
	private List<View> listView;
	private SharedPreferences sp;
	private Button bt_loottreasure_nowloot;
	private Button bt_loottreasure_addto;
	private Button bt_loottreasure_addshoppingcar;
	private Button bt_firstloot_nowloot;
	private Dialog bottomDialogFirstLoot;
	private Dialog bottomDialogSecondLoot;
	public ScrollView sv_lootreasure_botscroll;
	public ScrollViewContainer sv_container_layout;
	private ImageButton ib_loottreasure_home;
	private ImageButton ib_loottreasure_shopping;
	private ImageButton ib_loottreasure_order;
	private TextView tv_loottreasure_textnote;
	private ImageButton ib_loottreasure_backhome;
	private EditText et_loot_auction;
	private FrameLayout fr_loottreasure_vpdomain;
	private ImageView iv_loottreasure_collect;
	private ImageView iv_loottreasure_imgnote;
	private ImageView iv_loottreasure_remind;
	private LinearLayout ll_loot_tolootnum;
	private LinearLayout ll_loot_toshoppingcar;
	private LinearLayout ll_loot_bottommenu;
	private TextView tv_loot_minus;
	private TextView tv_loot_add;
	private ImageView iv_loottreasure_bottomback;
	private ImageView iv_loottreasure_back;
	/**
	 * Starts as the in-progress value and is overwritten from the server on every load; only
	 * setViewInfo reads it.
	 */
	private int status = LOOTTREASURE_STATUS_STARTED;
	private RelativeLayout rl_loottreasure_record;
	private RelativeLayout rl_loottreasure_rule;
	private TextView record_tv_text;
	private TextView rule_tv_text;
	private ImageView record_iv_gray;
	private ImageView record_iv_red;
	private ImageView rule_iv_gray;
	private ImageView rule_iv_red;
	/**
	 * Self-rescheduling pager tick. Its value 1000 differs from the response codes 200 to 202, so
	 * all four can share one handler.
	 */
	private static final int AUTO_MOVE_PAGER = 1000;
	private List<String> picList;
	private ImageView iv_loottreasure_showshare;
	private RelativeLayout composerButtonsWrapper;
	private LinearLayout ll_loottreasure_sharecontent;
	private ImageView qq;
	private ImageView weixin;
	private ImageView pengyouquan;
	private ImageView tencentWeibo;
	private ImageView qqZone;
	private ImageView sinaWeibo;
	private ImageView youxiang;
	private ImageView duanxin;
	/**
	 * Tracks whether the composer buttons are expanded, so ib_loottreasure_backhome alternates
	 * between the in and out animations.
	 */
	private boolean areButtonsShowing;
	/**
	 * Item code from the launching intent; sent as "code" in every request body and as the item
	 * code of local box entries.
	 */
	private String code = "";
	private RelativeLayout rl_loottreasure_details;
	private WebView wv_loot_details;
	private TextView details_tv_text;
	private ImageView details_iv_gray;
	private ImageView details_iv_red;
	private FrameLayout fl_loottreasure_bottom;
	private ImageButton ib_secondloot_closedialog;
	private RelativeLayout rl_loot_picdomain;
	private WebView wv_loot_picweb;
	private TextView goods_pic;
	private ImageView pic_iv_gray;
	private ImageView pic_iv_red;
	private RelativeLayout rl_loot_paramsdomain;
	private WebView wv_loot_paramsweb;
	private TextView tv_goodsparams;
	private ImageView params_iv_gray;
	private ImageView params_iv_red;
	/**
	 * True when the server reports getIndiana() == 1. The buy buttons then fetch the user's
	 * existing numbers and open the second-purchase dialog instead of the first one.
	 */
	private boolean userLootTag = false;
	/**
	 * Filled fresh from the goodsindiana "data" array before USERLOOT_RESPONSE_SUCCESS is posted;
	 * MLootTreasureNumAdapter and the count label read it.
	 */
	private List<String> userLootNum;
	private EditText et_loottreasure_addtonum;
	private TextView tv_loot_added;
	private TextView tv_loot_minsed;
	private ImageButton ib_firstloot_closedialog;
	/**
	 * These three flags are set only inside shouldOverrideUrlLoading, that is, after a link inside
	 * the page has been followed. Until then, every call to the matching setWebView method loads
	 * its URL again.
	 */
	private boolean firstLoadWbPic = false;
	private boolean firstLoadWbDetails = false;
	private boolean firstLoadWbParams = false;
	/**
	 * Purchase count last parsed from a dialog; multiplied by unitPrice to give the "orderPrice"
	 * extra.
	 */
	private int payNum = 0;
	/**
	 * Copied from lootTreasureDetail.getShare() in setViewInfo, so it reflects the most recent
	 * load.
	 */
	private int unitPrice = 0;
	/**
	 * Holds the logged-out box as one JSON string under "carLootInfo"; editShoppingCar is
	 * re-obtained before each write.
	 */
	private SharedPreferences shoppingCarLoot;
	private SharedPreferences.Editor editShoppingCar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loottreasure_detail);
		
		// May be null if the extra is absent; it is then put into the request JSON as given.
		code = getIntent().getStringExtra("code");
		
		init();
		initShare();
		
		// The first load shows the wait dialog; the reload after payment passes false.
		loadServerData(true);
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes the share panel if it is open; only a second press finishes with the
		// right-slide transition. Returning true stops the default back handling in both cases.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			if (ll_loottreasure_sharecontent.getVisibility() == View.VISIBLE) {
				hideShare();
			} else {
				finish();
				overridePendingTransition(R.anim.tran_right_in,
						R.anim.tran_right_out);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Clears any pending tick before queuing a new one. Each handled tick queues the next, so
		// without this every resume would add another chain and the pager would advance more
		// often.
		mHandler.removeMessages(AUTO_MOVE_PAGER);
		mHandler.sendEmptyMessageDelayed(AUTO_MOVE_PAGER, 4000);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Without this, pending messages would still reach the handler after the activity is
		// gone.
		destroyed = true;
		// Pending messages are cleared here, and the destroyed flag also drops any message a
		// network callback sends after this point.
		mHandler.removeCallbacksAndMessages(null);
	}
	
	private void init() {
		// "config" preferences hold the login flag, token and user code read across this activity.
		sp = CommonUtils.getSP(this, "config");
		shoppingCarLoot = getSharedPreferences("shoppingCarLoot", MODE_PRIVATE);
		
		MyAnimations.initOffset(this);
		composerButtonsWrapper = (RelativeLayout) findViewById(R.id.composer_buttons_wrapper);
		
		ib_loottreasure_home = (ImageButton) findViewById(R.id.ib_loottreasure_home);
		ib_loottreasure_home.setOnClickListener(this);
		ib_loottreasure_shopping = (ImageButton) findViewById(R.id.ib_loottreasure_shopping);
		ib_loottreasure_shopping.setOnClickListener(this);
		ib_loottreasure_order = (ImageButton) findViewById(R.id.ib_loottreasure_order);
		ib_loottreasure_order.setOnClickListener(this);
		iv_loottreasure_back = (ImageView) findViewById(R.id.iv_loottreasure_back);
		iv_loottreasure_back.setOnClickListener(this);
		iv_loottreasure_bottomback = (ImageView) findViewById(R.id.iv_loottreasure_bottomback);
		iv_loottreasure_bottomback.setOnClickListener(this);
		
		fr_loottreasure_vpdomain = (FrameLayout) findViewById(R.id.fr_loottreasure_vpdomain);
		ViewGroup.LayoutParams layoutParams = fr_loottreasure_vpdomain.getLayoutParams();
		// Sets the image area's height to the value from CommonUtils.getManageWidth. If that value
		// is the screen width, the banner is square.
		layoutParams.height = CommonUtils.getManageWidth(getWindowManager());
		fr_loottreasure_vpdomain.setLayoutParams(layoutParams);
		
		vp_loottreasure_image = (ViewPager) findViewById(R.id.vp_loottreasure_image);
		pb_treasuredetail_line = (ProgressBar) findViewById(R.id.pb_treasuredetail_line);
		tv_treasuredetail_title = (TextView) findViewById(R.id.tv_treasuredetail_title);

		sv_container_layout = (ScrollViewContainer)findViewById(R.id.sv_container_layout);
		// Registers this activity for the container's upMove/downMove callbacks, which do nothing
		// here.
		sv_container_layout.setListener(this);
		sv_lootreasure_botscroll = (ScrollView) findViewById(R.id.sv_lootreasure_botscroll);
		bt_loottreasure_addshoppingcar = (Button) findViewById(R.id.bt_loottreasure_addshoppingcar);
		bt_loottreasure_addshoppingcar.setOnClickListener(this);
		bt_loottreasure_nowloot = (Button) findViewById(R.id.bt_loottreasure_nowloot);
		bt_loottreasure_nowloot.setOnClickListener(this);
		
		ib_loottreasure_backhome = (ImageButton) findViewById(R.id.ib_loottreasure_backhome);
		ib_loottreasure_backhome.setOnClickListener(this);
		iv_loottreasure_remind = (ImageView) findViewById(R.id.iv_loottreasure_remind);
		// Reminder and collect each get their own listener class because they keep dialog state
		// and act as callback targets.
		iv_loottreasure_remind.setOnClickListener(new NoteClickListener());
		iv_loottreasure_collect = (ImageView) findViewById(R.id.iv_loottreasure_collect);
		iv_loottreasure_collect.setOnClickListener(new MCollectOnClickListener());
		
		// 云拍记录。。。
		iv_loottreasure_imgnote = (ImageView) findViewById(R.id.iv_loottreasure_imgnote);
		tv_loottreasure_textnote = (TextView) findViewById(R.id.tv_loottreasure_textnote);
		
		//上
		record_tv_text = (TextView) findViewById(R.id.record_tv_text);
		rule_tv_text = (TextView) findViewById(R.id.rule_tv_text);
		record_iv_gray = (ImageView) findViewById(R.id.record_iv_gray);
		record_iv_red = (ImageView) findViewById(R.id.record_iv_red);
		rule_iv_gray = (ImageView) findViewById(R.id.rule_iv_gray);
		rule_iv_red = (ImageView) findViewById(R.id.rule_iv_red);
		
		// 中
		goods_pic = (TextView) findViewById(R.id.goods_pic);
		pic_iv_gray = (ImageView) findViewById(R.id.pic_iv_gray);
		pic_iv_red = (ImageView) findViewById(R.id.pic_iv_red);
		tv_goodsparams = (TextView) findViewById(R.id.tv_goodsparams);
		params_iv_gray = (ImageView) findViewById(R.id.params_iv_gray);
		params_iv_red = (ImageView) findViewById(R.id.params_iv_red);
		
		//下
		fl_loottreasure_bottom = (FrameLayout) findViewById(R.id.fl_loottreasure_bottom);
		wv_loot_details = (WebView) findViewById(R.id.wv_loot_details);
		wv_loot_details.setFocusable(false);
		wv_loot_picweb = (WebView) findViewById(R.id.wv_loot_picweb);
		wv_loot_picweb.setFocusable(false);
		wv_loot_paramsweb = (WebView) findViewById(R.id.wv_loot_paramsweb);
		wv_loot_paramsweb.setFocusable(false);
		details_tv_text = (TextView) findViewById(R.id.details_tv_text);
		details_iv_gray = (ImageView) findViewById(R.id.details_iv_gray);
		details_iv_red = (ImageView) findViewById(R.id.details_iv_red);
		
		// All five tab headers route to onClick, which calls initViewStatus first and then
		// highlights one tab.
		rl_loottreasure_details = (RelativeLayout) findViewById(R.id.rl_loottreasure_details);
		rl_loottreasure_details.setOnClickListener(this);
		rl_loot_picdomain = (RelativeLayout) findViewById(R.id.rl_loot_picdomain);
		rl_loot_picdomain.setOnClickListener(this);
		rl_loot_paramsdomain = (RelativeLayout) findViewById(R.id.rl_loot_paramsdomain);
		rl_loot_paramsdomain.setOnClickListener(this);
		rl_loottreasure_record = (RelativeLayout) findViewById(R.id.rl_loottreasure_record);
		rl_loottreasure_record.setOnClickListener(this);
		rl_loottreasure_rule = (RelativeLayout) findViewById(R.id.rl_loottreasure_rule);
		rl_loottreasure_rule.setOnClickListener(this);
		
		// ll_loot_tolootnum behaves the same as bt_loottreasure_nowloot; ll_loot_toshoppingcar
		// opens the cart and finishes.
		ll_loot_tolootnum = (LinearLayout) findViewById(R.id.ll_loot_tolootnum);
		ll_loot_tolootnum.setOnClickListener(this);
		ll_loot_toshoppingcar = (LinearLayout) findViewById(R.id.ll_loot_toshoppingcar);
		ll_loot_toshoppingcar.setOnClickListener(this);
		ll_loot_bottommenu = (LinearLayout) findViewById(R.id.ll_loot_bottommenu);
	}

	private void initShare() {
		// One listener instance serves the panel toggle and all eight platform icons; it tells
		// them apart by view id.
		MShareClickListener mShareClickListener = new MShareClickListener();
		iv_loottreasure_showshare = (ImageView) findViewById(R.id.iv_loottreasure_showshare);
		iv_loottreasure_showshare.setOnClickListener(mShareClickListener);
		ll_loottreasure_sharecontent = (LinearLayout) findViewById(R.id.ll_loottreasure_sharecontent);
		qq = (ImageView) findViewById(R.id.qq);
		weixin = (ImageView) findViewById(R.id.weixin);
		pengyouquan = (ImageView) findViewById(R.id.pengyouquan);
		tencentWeibo = (ImageView) findViewById(R.id.tencentWeibo);
		qqZone = (ImageView) findViewById(R.id.qqZone);
		sinaWeibo = (ImageView) findViewById(R.id.sinaWeibo);
		youxiang = (ImageView) findViewById(R.id.youxiang);
		duanxin = (ImageView) findViewById(R.id.duanxin);
		
		qq.setOnClickListener(mShareClickListener);
		weixin.setOnClickListener(mShareClickListener);
		pengyouquan.setOnClickListener(mShareClickListener);
		tencentWeibo.setOnClickListener(mShareClickListener);
		qqZone.setOnClickListener(mShareClickListener);
		sinaWeibo.setOnClickListener(mShareClickListener);
		youxiang.setOnClickListener(mShareClickListener);
		duanxin.setOnClickListener(mShareClickListener);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Switches on resultCode, not requestCode. 10330 is both the request code passed to
		// startActivityForResult and the result code checked here.
		switch (resultCode) {
		case 10330:
			boolean confirmed = data.getBooleanExtra("confirmed", false);
			if (confirmed) {
				CommonUtils.showToast(this, "云拍成功，完成支付", 1);
				// Reloads without the wait dialog so surplus, progress and the button text reflect
				// the new purchase.
				loadServerData(false);
			}
			break;
		}
	}
	
	/**
	 * Must run after listView has been created; setViewInfo does this. Each image loads the URL
	 * processed by handleUrlFromServer, while picList keeps the raw server string at the same
	 * index. With memory and disk caching, a reload does not fetch the images again.
	 */
	private void initViewPagerImg() {
		ImageLoader imageLoader = ImageLoader.getInstance();
		picList = new  ArrayList<String>();
		for (int i = 0; i < lootTreasureDetail.getBigImg().size(); i++) {
			ImageView iv_goodsdetail_img = new ImageView(this);
			iv_goodsdetail_img.setScaleType(ImageView.ScaleType.FIT_XY);
			imageLoader.displayImage(CommonUtils.handleUrlFromServer(lootTreasureDetail.getBigImg().get(i)), 
					iv_goodsdetail_img, new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build());
			listView.add(iv_goodsdetail_img);
			picList.add(lootTreasureDetail.getBigImg().get(i));
		}
	}
	
	private void setViewInfo() {
		// Rebuilt on every load, so a reload replaces the pager's pages instead of appending to
		// them. The non-null list is also what lets AUTO_MOVE_PAGER keep rescheduling.
		listView = new ArrayList<View>();
		
		// 初始化viewpager
		initViewPagerImg();
		vp_loottreasure_image.setAdapter(new GoodsDetailBannerAdapter(this, listView, picList));
		
		// Used as the unit price for orderPrice and as the +/- step in EditLootNumClickListener.
		unitPrice = lootTreasureDetail.getShare();
		status = lootTreasureDetail.getStatus();
		// The in-progress state shows the bottom buy menu and the record fragment. The over state
		// shows the award info fragment. The full state changes neither.
		switch (status) {
		case LOOTTREASURE_STATUS_STARTED:
			ll_loot_bottommenu.setVisibility(View.VISIBLE);
			setLootRecordFragment();
			break;
		case LOOTTREASURE_STATUS_FULL:
			break;
		case LOOTTREASURE_STATUS_OVER:
			setLootAwardInfoFramgnet();
			break;
		}
		// Runs on every load, so the bottom area goes back to the participation record even if the
		// rule tab was open.
		setLootTreasureParticipationRecordFragment();
		
		// 是否提醒
		if (lootTreasureDetail.getIsRemind() == 1) {
			iv_loottreasure_remind.setBackgroundResource(R.drawable.remind_icon_1);
		} else {
			iv_loottreasure_remind.setBackgroundResource(R.drawable.remind_white);
		}
		// 是否收藏
		if (lootTreasureDetail.getIsCollect() == 1) {
			iv_loottreasure_collect.setBackgroundResource(R.drawable.red_collect_icon);
		} else {
			iv_loottreasure_collect.setBackgroundResource(R.drawable.collect_icon);
		}
		
		int totalShare = lootTreasureDetail.getTotalShare();
		int surplus = lootTreasureDetail.getSurplus();
		// Progress counts sold shares: totalShare 100 and surplus 30 give a bar at 70 of 100.
		pb_treasuredetail_line.setMax(totalShare);
		pb_treasuredetail_line.setProgress(totalShare - surplus);
		tv_treasuredetail_title.setText(lootTreasureDetail.getTitle()); // 设置云拍商品名
		
		// 1 means the server reports this user already joined. The main button then reads "立即追加"
		// and userLootTag routes the buy buttons to the second-purchase flow.
		if (lootTreasureDetail.getIndiana() == 1) {
			bt_loottreasure_nowloot.setText("立即追加");
			userLootTag = true;
		} else {
			bt_loottreasure_nowloot.setText("立即云拍");
			userLootTag = false;
		}
	}

	/**
	 * 云拍记录
	 */
	private void setLootRecordFragment() {
		// Uses the same container as the award info fragment, so whichever is set last replaces
		// the other.
		LootRecordFragment lootRecordFragment = LootRecordFragment.newInstance(null, "");
		FragmentManager fm = this.getFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.replace(R.id.fl_loottreasuredetail_domain, lootRecordFragment);
		transaction.commit();
	}
	
	/**
	 * 开奖信息
	 */
	private void setLootAwardInfoFramgnet() {
		LootAwardInfoFragment lootAwardInfoFragment = LootAwardInfoFragment.newInstance(null, lootTreasureDetail.getLootTreasurePrize());
		FragmentManager fm = this.getFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.replace(R.id.fl_loottreasuredetail_domain, lootAwardInfoFragment);
		transaction.commit();
	}
	
	/**
	 * 云拍规则
	 */
	private void setLootTreasureRuleFragment() {
		LootTreasureRuleFragment lootTreasureRuleFragment = new LootTreasureRuleFragment();
		FragmentManager fm = this.getFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		// Shares fl_loottreasure_bottom with the participation record; the record and rule tabs
		// swap between them.
		transaction.replace(R.id.fl_loottreasure_bottom, lootTreasureRuleFragment);
		transaction.commit();
	}
	
	/**
	 * 云拍参与记录
	 */
	private void setLootTreasureParticipationRecordFragment() {
		LootTreasureParticipationRecordFragment lootTreasureParticipationRecordFragment = new LootTreasureParticipationRecordFragment();
		FragmentManager fm = this.getFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.replace(R.id.fl_loottreasure_bottom, lootTreasureParticipationRecordFragment);
		transaction.commit();
	}
	
	/**
	 * 请求服务器
	 */
	private void loadServerData(final boolean isShowWaitDialog) {
		// A result of 0 from isNetworkAvailable ends here with a toast; no dialog is started and
		// nothing is sent.
		if (CommonUtils.isNetworkAvailable(this) == 0) {
			CommonUtils.showToast(this, "无网络", Toast.LENGTH_SHORT);
			return ;
		} else {
			if (isShowWaitDialog) {
				CommonUtils.startDialog(this, "请稍后.");
			}
			
			new Thread() {
				public void run() {
					JSONObject jsonParams = new JSONObject();
					try {
						jsonParams.put("token", sp.getString("token", ""));
						jsonParams.put("code", code);
						
						StringEntity stringEntiry = new StringEntity(jsonParams.toString(), 
								"UTF-8");
						RequestParams params = new RequestParams();
						params.setBodyEntity(stringEntiry);
						
						CommonUtils.loadData(LootTreasureDetailActivity.this, HttpRequest.HttpMethod.POST, ServerUrlUtils.goodsinfo, 
								params , new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> info) {
								if (!TextUtils.isEmpty(info.result)) {
									JSONObject resultJb = ResponseParser.responseParse2JSONObject(info.result);
									if (resultJb != null) {
										try {
											// Only ERRNO_SUCCESS stores the parsed item; any other
											// errorNo shows the server's errorMsg.
											if (resultJb.getInt("errorNo") == ServerUrlUtils.ERRNO_SUCCESS) {
												lootTreasureDetail = ResponseParser.responseParse2LootTreasureDetail(LootTreasureDetailActivity.this, resultJb);
												mHandler.sendEmptyMessage(RESPONSE_SUCCESS);
											} else {
												CommonUtils.stopDialog();
												CommonUtils.showToast(LootTreasureDetailActivity.this, resultJb.getString("errorMsg"), 1);
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									} else {
										CommonUtils.stopDialog();
										CommonUtils.showToast(LootTreasureDetailActivity.this, "产品信息获取失败，请稍后再试", 1);
									}
								}
							}
							@Override
							public void onFailure(HttpException error, String msg) {
								CommonUtils.stopDialog();
								CommonUtils.showToast(LootTreasureDetailActivity.this, "网络无响应，请稍后再试...", 1);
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
	 * 获取登录用户云拍号
	 */
	private void getUserLootNumFromServer(final boolean isShowWaitDialog) {
		if (CommonUtils.isNetworkAvailable(this) == 0) {
			CommonUtils.showToast(this, "无网络", Toast.LENGTH_SHORT);
			return ;
		} else {
			if (isShowWaitDialog) {
				CommonUtils.startDialog(this, "请稍后.");
			}
			
			new Thread() {
				public void run() {
					JSONObject jsonParams = new JSONObject();
					try {
						jsonParams.put("token", sp.getString("token", ""));
						jsonParams.put("code", code);
						
						StringEntity stringEntiry = new StringEntity(jsonParams.toString(), 
								"UTF-8");
						RequestParams params = new RequestParams();
						params.setBodyEntity(stringEntiry);
						
						CommonUtils.loadData(LootTreasureDetailActivity.this, HttpRequest.HttpMethod.POST, ServerUrlUtils.goodsindiana, 
								params , new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> info) {
								if (!TextUtils.isEmpty(info.result)) {
									JSONObject resultJb = ResponseParser.responseParse2JSONObject(info.result);
									if (resultJb != null) {
										try {
											if (resultJb.getInt("errorNo") == ServerUrlUtils.ERRNO_SUCCESS) {
												// Each array entry is read as a string, so "data" is
												// expected to hold one value per number the user
												// holds.
												JSONArray jsonDatas = resultJb.getJSONArray("data");
												userLootNum = new ArrayList<String>();
												for (int i = 0; i < jsonDatas.length(); i++) {
													userLootNum.add(jsonDatas.getString(i));
												}
												mHandler.sendEmptyMessage(USERLOOT_RESPONSE_SUCCESS);
											} else {
												CommonUtils.stopDialog();
												CommonUtils.showToast(LootTreasureDetailActivity.this, resultJb.getString("errorMsg"), 1);
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									} else {
										CommonUtils.stopDialog();
										CommonUtils.showToast(LootTreasureDetailActivity.this, "云拍信息获取失败，请稍后再试", 1);
									}
								}
							}
							@Override
							public void onFailure(HttpException error, String msg) {
								CommonUtils.stopDialog();
								CommonUtils.showToast(LootTreasureDetailActivity.this, "网络无响应，请稍后再试...", 1);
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
	 * 加入宝箱
	 */
	public void addcarLootInfo2Server(final String jsonParams) {
		if (CommonUtils.isNetworkAvailable(this) == 0) {
			CommonUtils.showToast(this, "无网络", Toast.LENGTH_SHORT);
			return ;
		} else {
			CommonUtils.startDialog(this, "请稍后.");
			
			new Thread() {
				public void run() {
					try {
						StringEntity stringEntiry = new StringEntity(jsonParams, "UTF-8");
						RequestParams params = new RequestParams();
						params.setBodyEntity(stringEntiry);
						
						CommonUtils.loadData(LootTreasureDetailActivity.this, HttpRequest.HttpMethod.POST, ServerUrlUtils.goodsaddcar, 
								params , new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> info) {
								if (!TextUtils.isEmpty(info.result)) {
									JSONObject resultJb = ResponseParser.responseParse2JSONObject(info.result);
									if (resultJb != null) {
										try {
											if (resultJb.getInt("errorNo") == ServerUrlUtils.ERRNO_SUCCESS) {
												mHandler.sendEmptyMessage(ADD_LOOTGOODSSHOPPINGCAR_SUCCESS);
											} else {
												CommonUtils.stopDialog();
												CommonUtils.showToast(LootTreasureDetailActivity.this, resultJb.getString("errorMsg"), 1);
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									} else {
										CommonUtils.stopDialog();
										CommonUtils.showToast(LootTreasureDetailActivity.this, "加入宝箱失败，请稍后再试", 1);
									}
								}
							}
							@Override
							public void onFailure(HttpException error, String msg) {
								CommonUtils.stopDialog();
								CommonUtils.showToast(LootTreasureDetailActivity.this, "网络无响应，请稍后再试...", 1);
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				};  
			}.start();
		}
	}
	
	private boolean destroyed = false;
	
	/**
	 * The handler is bound to the looper of the thread that constructs the activity, so all view
	 * work reached through these messages runs there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Drops messages that arrive after onDestroy, including ones that network callbacks
			// send later.
			if (destroyed) {
				return;
			}
			switch (msg.what) {
			case RESPONSE_SUCCESS:
				CommonUtils.stopDialog();
				
				// The details tab is loaded as soon as data arrives. The picture and parameter
				// tabs load only when their tab is first clicked.
				setDetailsWebView(ServerUrlUtils.BASE_URL + "/api/productinfo/all?code="
						+ lootTreasureDetail.getCode() + "&type=1");
				setViewInfo();
				break;
			case USERLOOT_RESPONSE_SUCCESS:
				CommonUtils.stopDialog();
				
				// Each time the user's numbers come back, a new second-purchase dialog and new
				// listeners are built, replacing the field references from any earlier dialog.
				MBottomOnClickListener mBottomOnClickListener = new MBottomOnClickListener();
				bottomDialogSecondLoot = CommonUtils.getBottomDialog(LootTreasureDetailActivity.this, R.layout.activity_second_lootbottom);
				ib_secondloot_closedialog = (ImageButton) bottomDialogSecondLoot.findViewById(R.id.ib_secondloot_closedialog);
				ib_secondloot_closedialog.setOnClickListener(mBottomOnClickListener);
				
				TextView tv_secondloot_persionum = (TextView) bottomDialogSecondLoot.findViewById(R.id.tv_secondloot_persionum);
				// Shows how many numbers the user already holds, for example 3 for a data array of
				// 3 strings.
				tv_secondloot_persionum.setText(userLootNum.size() + "");
				
				et_loottreasure_addtonum = (EditText) bottomDialogSecondLoot.findViewById(R.id.et_loottreasure_addtonum);
				tv_loot_added = (TextView) bottomDialogSecondLoot.findViewById(R.id.tv_loot_added);
				tv_loot_minsed = (TextView) bottomDialogSecondLoot.findViewById(R.id.tv_loot_minsed);
				tv_loot_added.setOnClickListener(new EditLootNumClickListener(et_loottreasure_addtonum));
				tv_loot_minsed.setOnClickListener(new EditLootNumClickListener(et_loottreasure_addtonum));
				
				bt_loottreasure_addto = (Button) bottomDialogSecondLoot.findViewById(R.id.bt_loottreasure_addto);
				bt_loottreasure_addto.setOnClickListener(mBottomOnClickListener);
				
				MyGridView mgv_second_lootnum = (MyGridView) bottomDialogSecondLoot.findViewById(R.id.mgv_second_lootnum);
				mgv_second_lootnum.setAdapter(new MLootTreasureNumAdapter());
				
				bottomDialogSecondLoot.show();
				break;
			case ADD_LOOTGOODSSHOPPINGCAR_SUCCESS:
				CommonUtils.stopDialog();
				
				// Null when the box was reached without opening the first dialog; the guard keeps
				// the toast path working then.
				if (bottomDialogFirstLoot != null) {
					bottomDialogFirstLoot.dismiss();
				}
				CommonUtils.showToast(LootTreasureDetailActivity.this, "已加入宝箱", 1);
				break;
			// Wraps to the first page after the last: with 3 images and current item 2, (2+1)
			// equals 3, so it moves to 0. If listView is still null, no next tick is queued, and
			// the cycle restarts on the next onResume.
			case AUTO_MOVE_PAGER:
				if (listView != null) {
					int totalcount = listView.size(); // listsize
					int currentItem = vp_loottreasure_image.getCurrentItem();
					int pi = ((currentItem + 1) == totalcount) ? 
							0 : currentItem + 1;
					vp_loottreasure_image.setCurrentItem(pi, true);
					sendEmptyMessageDelayed(AUTO_MOVE_PAGER, 4000);
				}
				break;
			}
		};
	};

	/**
	 * 隐藏分享
	 */
	private void hideShare() {
		AlphaAnimation mAlphaAnimation = new AlphaAnimation(1, 0);
		mAlphaAnimation.setDuration(500);
		ll_loottreasure_sharecontent.startAnimation(mAlphaAnimation);
		ll_loottreasure_sharecontent.setVisibility(View.GONE);
	}
	
	@Override
	public void onClick(View v) {
		// A new instance per click; only the dialog branches below attach it.
		MBottomOnClickListener mBottomOnClickListener = new MBottomOnClickListener();
		switch (v.getId()) {
		case R.id.iv_loottreasure_back:
		case R.id.iv_loottreasure_bottomback:
			finish();
			overridePendingTransition(R.anim.tran_right_in, R.anim.tran_right_out);
			break;
		case R.id.rl_loottreasure_details:
			// initViewStatus greys every tab and hides every content view; each branch then shows
			// just its own. The details branch loads no URL because RESPONSE_SUCCESS already did.
			initViewStatus();
			wv_loot_details.setVisibility(View.VISIBLE);
			details_tv_text.setTextColor(Color.parseColor("#ff4d49"));
			details_iv_gray.setVisibility(View.GONE);
			details_iv_red.setVisibility(View.VISIBLE);
			iv_loottreasure_imgnote.setVisibility(View.GONE);
			tv_loottreasure_textnote.setVisibility(View.GONE);
			break;
		case R.id.rl_loot_picdomain:
			initViewStatus();
			wv_loot_picweb.setVisibility(View.VISIBLE);
			goods_pic.setTextColor(Color.parseColor("#ff4d49"));
			pic_iv_gray.setVisibility(View.GONE);
			pic_iv_red.setVisibility(View.VISIBLE);
			iv_loottreasure_imgnote.setVisibility(View.GONE);
			tv_loottreasure_textnote.setVisibility(View.GONE);
			// Before data arrives the tab can be shown but no URL is loaded, since the code comes
			// from lootTreasureDetail.
			if (lootTreasureDetail != null) {
				setWebView(ServerUrlUtils.BASE_URL + "/api/productinfo/desc?code="
						+ lootTreasureDetail.getCode() + "&type=1");
			}
			break;
		case R.id.rl_loot_paramsdomain:
			initViewStatus();
			wv_loot_paramsweb.setVisibility(View.VISIBLE);
			tv_goodsparams.setTextColor(Color.parseColor("#ff4d49"));
			params_iv_gray.setVisibility(View.GONE);
			params_iv_red.setVisibility(View.VISIBLE);
			iv_loottreasure_imgnote.setVisibility(View.GONE);
			tv_loottreasure_textnote.setVisibility(View.GONE);
			if (lootTreasureDetail != null) {
				setWebViewParams(ServerUrlUtils.BASE_URL + "/api/productinfo/param?code="
						+ lootTreasureDetail.getCode() + "&type=1");
			}
			break;
		case R.id.rl_loottreasure_record:	
			initViewStatus();
			fl_loottreasure_bottom.setVisibility(View.VISIBLE);
			iv_loottreasure_imgnote.setVisibility(View.VISIBLE);
			tv_loottreasure_textnote.setVisibility(View.VISIBLE);
			tv_loottreasure_textnote.setText("云拍记录");
			iv_loottreasure_imgnote.setBackgroundResource(R.drawable.pic_desc);
			record_tv_text.setTextColor(0xFFFF4D49);
			record_iv_red.setVisibility(View.VISIBLE);
			// Creates a new record fragment on each tab click, replacing whatever fragment was in
			// fl_loottreasure_bottom.
			setLootTreasureParticipationRecordFragment();
			break;
		case R.id.rl_loottreasure_rule:
			initViewStatus();
			fl_loottreasure_bottom.setVisibility(View.VISIBLE);
			iv_loottreasure_imgnote.setVisibility(View.VISIBLE);
			tv_loottreasure_textnote.setVisibility(View.VISIBLE);
			tv_loottreasure_textnote.setText("云拍规则");
			iv_loottreasure_imgnote.setBackgroundResource(R.drawable.goods_params);
			rule_tv_text.setTextColor(0xFFFF4D49);
			rule_iv_red.setVisibility(View.VISIBLE);
			setLootTreasureRuleFragment();
			break;
		// Buying needs the "islogin" flag; without it the login dialog opens and nothing else
		// happens.
		case R.id.ll_loot_tolootnum:
			if (!sp.getBoolean("islogin", false)) {
				CommonUtils.loginDialog(this);
			} else {
				// userLootTag comes from the last load, so the path can change after a payment
				// reload.
				if (userLootTag) {	//二次云拍
					getUserLootNumFromServer(true);
				} else {
					// The first-purchase dialog is built anew each time. Its button text "立即云拍"
					// later selects the payment branch in MBottomOnClickListener.
					bottomDialogFirstLoot = CommonUtils.getBottomDialog(LootTreasureDetailActivity.this, R.layout.activity_first_lootbottom);
					bt_firstloot_nowloot = (Button) bottomDialogFirstLoot.findViewById(R.id.bt_firstloot_nowloot);
					et_loot_auction = (EditText) bottomDialogFirstLoot.findViewById(R.id.et_loot_auction);
					tv_loot_add = (TextView) bottomDialogFirstLoot.findViewById(R.id.tv_loot_add);
					tv_loot_minus = (TextView) bottomDialogFirstLoot.findViewById(R.id.tv_loot_minus);
					tv_loot_add.setOnClickListener(new EditLootNumClickListener(et_loot_auction));
					tv_loot_minus.setOnClickListener(new EditLootNumClickListener(et_loot_auction));
					bt_firstloot_nowloot.setBackgroundColor(0xFFff4d49);
					bt_firstloot_nowloot.setText("立即云拍");
					bt_firstloot_nowloot.setOnClickListener(mBottomOnClickListener);
					ib_firstloot_closedialog = (ImageButton) bottomDialogFirstLoot.findViewById(R.id.ib_firstloot_closedialog);
					ib_firstloot_closedialog.setOnClickListener(mBottomOnClickListener);
					bottomDialogFirstLoot.show();
				}
			}
			break;
		case R.id.ll_loot_toshoppingcar:
			Intent intent = new Intent(this, ShoppingCarActivity.class);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.tran_left_in,
					R.anim.tran_left_out);
			break;
		// Adding to the box needs no login check here; MBottomOnClickListener decides between
		// server and local storage. The yellow button reading "加入宝箱" selects that branch.
		case R.id.bt_loottreasure_addshoppingcar:
			bottomDialogFirstLoot = CommonUtils.getBottomDialog(LootTreasureDetailActivity.this, R.layout.activity_first_lootbottom);
			ib_firstloot_closedialog = (ImageButton) bottomDialogFirstLoot.findViewById(R.id.ib_firstloot_closedialog);
			bt_firstloot_nowloot = (Button) bottomDialogFirstLoot.findViewById(R.id.bt_firstloot_nowloot);
			et_loot_auction = (EditText) bottomDialogFirstLoot.findViewById(R.id.et_loot_auction);
			tv_loot_add = (TextView) bottomDialogFirstLoot.findViewById(R.id.tv_loot_add);
			tv_loot_minus = (TextView) bottomDialogFirstLoot.findViewById(R.id.tv_loot_minus);
			tv_loot_add.setOnClickListener(new EditLootNumClickListener(et_loot_auction));
			tv_loot_minus.setOnClickListener(new EditLootNumClickListener(et_loot_auction));
			bt_firstloot_nowloot.setBackgroundColor(0xFFFEBE28);
			bt_firstloot_nowloot.setText("加入宝箱");
			ib_firstloot_closedialog.setOnClickListener(mBottomOnClickListener);
			bt_firstloot_nowloot.setOnClickListener(mBottomOnClickListener);
			bottomDialogFirstLoot.show();
			break;
		case R.id.bt_loottreasure_nowloot:
			if (!sp.getBoolean("islogin", false)) {
				CommonUtils.loginDialog(this);
			} else {
				if (userLootTag) {
					getUserLootNumFromServer(true);
				} else {
					bottomDialogFirstLoot = CommonUtils.getBottomDialog(LootTreasureDetailActivity.this, R.layout.activity_first_lootbottom);
					bt_firstloot_nowloot = (Button) bottomDialogFirstLoot.findViewById(R.id.bt_firstloot_nowloot);
					et_loot_auction = (EditText) bottomDialogFirstLoot.findViewById(R.id.et_loot_auction);
					tv_loot_add = (TextView) bottomDialogFirstLoot.findViewById(R.id.tv_loot_add);
					tv_loot_minus = (TextView) bottomDialogFirstLoot.findViewById(R.id.tv_loot_minus);
					tv_loot_add.setOnClickListener(new EditLootNumClickListener(et_loot_auction));
					tv_loot_minus.setOnClickListener(new EditLootNumClickListener(et_loot_auction));
					bt_firstloot_nowloot.setBackgroundColor(0xFFff4d49);
					bt_firstloot_nowloot.setText("立即云拍");
					bt_firstloot_nowloot.setOnClickListener(mBottomOnClickListener);
					ib_firstloot_closedialog = (ImageButton) bottomDialogFirstLoot.findViewById(R.id.ib_firstloot_closedialog);
					ib_firstloot_closedialog.setOnClickListener(mBottomOnClickListener);
					bottomDialogFirstLoot.show();
				}
			}
			break;
		case R.id.ib_loottreasure_home:
			Intent intent1 = new Intent(this, NewHomeActvity.class);
			// NEW_TASK with CLEAR_TASK clears the back stack so home becomes the only activity.
			intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent1);
			finish();
			overridePendingTransition(R.anim.tran_left_in,
					R.anim.tran_left_out);
			break;
		case R.id.ib_loottreasure_shopping:
			Intent intent2 = new Intent(this, ShoppingCarActivity.class);
			startActivity(intent2);
			finish();
			overridePendingTransition(R.anim.tran_left_in,
					R.anim.tran_left_out);
			break;
		case R.id.ib_loottreasure_order:
			Intent intent3 = new Intent(this, OrderActivity.class);
			startActivity(intent3);
			finish();
			overridePendingTransition(R.anim.tran_left_in,
					R.anim.tran_left_out);
			break;
		case R.id.ib_loottreasure_backhome:
			// Rotates the button 270 degrees one way to open and back to close, over 300 ms, while
			// the wrapper's buttons animate in or out.
			if (!areButtonsShowing) {
                MyAnimations.startAnimationsIn(composerButtonsWrapper, 300);
                ib_loottreasure_backhome.startAnimation(MyAnimations
                        .getRotateAnimation(0, -270, 300));
            } else {
                MyAnimations.startAnimationsOut(composerButtonsWrapper, 300);
                ib_loottreasure_backhome.startAnimation(MyAnimations
                        .getRotateAnimation(-270, 0, 300));
            }
            areButtonsShowing = !areButtonsShowing;
			break;
		}
	}
	
	/**
	 * Resets all five tabs to grey text (0X88000000, half-transparent black) with grey markers,
	 * and hides every content area, before a tab click highlights one.
	 */
	private void  initViewStatus() {
		fl_loottreasure_bottom.setVisibility(View.GONE);
		wv_loot_picweb.setVisibility(View.GONE);
		wv_loot_paramsweb.setVisibility(View.GONE);
		wv_loot_details.setVisibility(View.GONE);
		record_iv_gray.setVisibility(View.VISIBLE);
		record_iv_red.setVisibility(View.GONE);
		record_tv_text.setTextColor(0X88000000);
		rule_iv_gray.setVisibility(View.VISIBLE);
		rule_iv_red.setVisibility(View.GONE);
		rule_tv_text.setTextColor(0X88000000);
		pic_iv_gray.setVisibility(View.VISIBLE);
		pic_iv_red.setVisibility(View.GONE);
		goods_pic.setTextColor(0X88000000);
		params_iv_gray.setVisibility(View.VISIBLE);
		params_iv_red.setVisibility(View.GONE);
		tv_goodsparams.setTextColor(0X88000000);
		details_iv_gray.setVisibility(View.VISIBLE);
		details_iv_red.setVisibility(View.GONE);
		details_tv_text.setTextColor(0X88000000);
	}
	
	/**
	 * Loads the picture page unless a link inside it has already been followed. JavaScript and
	 * zoom are enabled on the view, and the client keeps link clicks inside this WebView.
	 */
	private void setWebView(String url) {
		if (!firstLoadWbPic) {
			wv_loot_picweb.loadUrl(url);
			WebSettings settings = wv_loot_picweb.getSettings();
			settings.setJavaScriptEnabled(true); // 设置javascript支持
			settings.setSupportZoom(true); // 设置是否支持缩放，默认支持
			settings.setBuiltInZoomControls(true); // 设置是否使用内置的缩放机制
			wv_loot_picweb.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					view.loadUrl(url);
					firstLoadWbPic = true;
					return true;
				}
			});
		}
	}
	
	/**
	 * Same pattern as setWebView, for the details view; called from the RESPONSE_SUCCESS handler.
	 */
	private void setDetailsWebView(String url) {
		if (!firstLoadWbDetails) {
			wv_loot_details.loadUrl(url);
			WebSettings settings = wv_loot_details.getSettings();
			settings.setJavaScriptEnabled(true); // 设置javascript支持
			settings.setSupportZoom(true); // 设置是否支持缩放，默认支持
			settings.setBuiltInZoomControls(true); // 设置是否使用内置的缩放机制
			wv_loot_details.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					view.loadUrl(url);
					firstLoadWbDetails = true;
					return true;
				}
			});
		}
	}
	
	/**
	 * Parameters page: instead of zoom it sets single-column layout and a wide viewport with
	 * overview mode, which fit the page to the view's width.
	 */
	private void setWebViewParams(String url) {
		if (!firstLoadWbParams) {
			wv_loot_paramsweb.loadUrl(url);
			WebSettings settings = wv_loot_paramsweb.getSettings();
			settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			settings.setUseWideViewPort(true);
			settings.setLoadWithOverviewMode(true);
			wv_loot_paramsweb.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					view.loadUrl(url);
					firstLoadWbParams = true;
					return true;
				}
			});
		}
	}
	/**
	 * Handles the close and confirm buttons of both bottom dialogs by view id. The dialog fields
	 * are reassigned each time a dialog is built, so these ids always act on the most recent
	 * dialog.
	 */
	private class MBottomOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch(v.getId()) {
			case R.id.ib_firstloot_closedialog:
				bottomDialogFirstLoot.dismiss();
				break;
			case R.id.bt_firstloot_nowloot:
				// The first dialog can be opened from the box button before any data loads;
				// without data there is no surplus or price to check against.
				if (lootTreasureDetail == null) {
					break;
				}
				// The button text set when the dialog was built is the only thing that separates
				// adding to the box from paying.
				String bottomButtonText = bt_firstloot_nowloot.getText().toString();
				String numStr = et_loot_auction.getText().toString().trim();
				if (numStr == null || TextUtils.isEmpty(numStr)) {
					CommonUtils.showToast(LootTreasureDetailActivity.this, "请正确输入购买人次", 1);
				} else {
					int num = Integer.parseInt(numStr);
					if (num <= 0) {
						CommonUtils.showToast(LootTreasureDetailActivity.this, "请正确输入购买人次", 1);
					} else {
						// Caps the count at the remaining shares: with surplus 30, entering 40
						// shows "剩余30人次" and sends nothing.
						if (num > lootTreasureDetail.getSurplus()) {
							CommonUtils.showToast(LootTreasureDetailActivity.this, "剩余" + lootTreasureDetail.getSurplus() + "人次", 1);
						} else {
							if ("加入宝箱".equals(bottomButtonText)) {
								JSONObject jsonParams = new JSONObject();
								JSONObject lootGoodsJson = new JSONObject();
								JSONArray lootGoodsJsons = new JSONArray();
								// Logged in: the body carries token, userCode and a one-element
								// "goods" array, and is sent to the server. Logged out: the same
								// goods object is appended to the local string.
								if (sp.getBoolean("islogin", false)) {
									try {
										jsonParams.put("token", sp.getString("token", ""));
										jsonParams.put("userCode", sp.getString("usercode", ""));
										lootGoodsJson.put("code", code);
										lootGoodsJson.put("num", num);
										lootGoodsJson.put("title", lootTreasureDetail.getTitle());
										lootGoodsJson.put("pic", lootTreasureDetail.getThumb());
										lootGoodsJson.put("share", lootTreasureDetail.getTotalShare());
										lootGoodsJson.put("shareVal", lootTreasureDetail.getShare());
										lootGoodsJson.put("surplus", lootTreasureDetail.getSurplus());
										lootGoodsJsons.put(lootGoodsJson);
										jsonParams.put("goods", lootGoodsJsons);
									} catch (Exception e) {
										e.printStackTrace();
									}
									addcarLootInfo2Server(jsonParams.toString());
								} else {
									try {
										lootGoodsJson.put("code", code);
										lootGoodsJson.put("num", num);
										lootGoodsJson.put("title", lootTreasureDetail.getTitle());
										lootGoodsJson.put("pic", lootTreasureDetail.getThumb());
										lootGoodsJson.put("share", lootTreasureDetail.getTotalShare());
										lootGoodsJson.put("shareVal", lootTreasureDetail.getShare());
										lootGoodsJson.put("surplus", lootTreasureDetail.getSurplus());
										
										// Appends by text splicing, so the stored value must end
										// with "]}" and have no trailing whitespace. For the
										// default {"goods":[]}, lastIndexOf("}") is 11,
										// substring(0, 10) keeps {"goods":[ and the item plus "]}"
										// closes it. For a non-empty list the cut drops the final
										// "]}", and "," plus the new item plus "]}" is added.
										editShoppingCar = shoppingCarLoot.edit();
										String carLootInfo = shoppingCarLoot.getString("carLootInfo", "{\"goods\":[]}");
										if ("{\"goods\":[]}".equals(carLootInfo)) {
											editShoppingCar.putString("carLootInfo", carLootInfo.substring(0, carLootInfo.lastIndexOf("}") - 1) + lootGoodsJson.toString() + "]}");
										} else {
											editShoppingCar.putString("carLootInfo", carLootInfo.substring(0, carLootInfo.lastIndexOf("}") - 1) + "," + lootGoodsJson.toString() + "]}");
										}
										editShoppingCar.commit();
										
										// In this local path the dialog closes and the toast shows
										// here, because no handler message follows.
										bottomDialogFirstLoot.dismiss();
										CommonUtils.showToast(LootTreasureDetailActivity.this, "已加入宝箱", 1);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							} else if ("立即云拍".equals(bottomButtonText)){
								JSONArray lootJsons = new JSONArray();
								JSONObject lootJson = new JSONObject();
								// Parses the same text as num above, so it is already known to be
								// between 1 and surplus.
								payNum = Integer.parseInt(et_loot_auction.getText().toString().trim());
								if (payNum > 0) {
									try {
										lootJson.put("goodsCode", lootTreasureDetail.getCode());
										// price is share times count: share 2 and payNum 5 give
										// 10, the same as orderPrice, because unitPrice also comes
										// from getShare.
										lootJson.put("price", lootTreasureDetail.getShare() * payNum);
										lootJsons.put(lootJson);
										Intent intent = new Intent(LootTreasureDetailActivity.this, PayProcessActivity.class);
										intent.putExtra("fromPage", "LootTreasureDetail");
										intent.putExtra("lootJson",	lootJsons.toString());
										intent.putExtra("title", lootTreasureDetail.getTitle());
										intent.putExtra("orderPrice", (payNum * unitPrice) + "");
										intent.putExtra("productCode", lootTreasureDetail.getCode());
										// Request code 10330 matches the result code
										// onActivityResult waits for before reloading.
										startActivityForResult(intent, 10330);
										overridePendingTransition(R.anim.tran_left_in,
												R.anim.tran_left_out);
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
						}
					}
				}
				break;
			case R.id.ib_secondloot_closedialog:
				bottomDialogSecondLoot.dismiss();
				break;
			// Can only be reached from the second dialog, which exists only after userLootTag was
			// set by a load, so lootTreasureDetail is non-null here.
			case R.id.bt_loottreasure_addto:
				JSONArray lootJsons = new JSONArray();
				JSONObject lootJson = new JSONObject();
				
				String payStr = et_loottreasure_addtonum.getText().toString().trim();
				if (payStr == null || TextUtils.isEmpty(payStr)) {
					CommonUtils.showToast(LootTreasureDetailActivity.this,
							"请正确输入购买的人次", 1);
				} else {
					// Same range rule as the first dialog, from 1 up to surplus; the payment
					// intent extras are built the same way.
					payNum = Integer.parseInt(payStr);
					if (payNum <= 0) {
						CommonUtils.showToast(LootTreasureDetailActivity.this,
								"请正确输入购买的人次", 1);
					} else if (payNum > lootTreasureDetail.getSurplus()) {
						CommonUtils.showToast(LootTreasureDetailActivity.this,
								"剩余" + lootTreasureDetail.getSurplus() + "人次",
								1);
					} else {
						try {
							lootJson.put("goodsCode", lootTreasureDetail.getCode());
							lootJson.put("price", lootTreasureDetail.getShare() * payNum);
							lootJsons.put(lootJson);
							
							Intent intent = new Intent(LootTreasureDetailActivity.this,
									PayProcessActivity.class);
							intent.putExtra("fromPage", "LootTreasureDetail");
							intent.putExtra("lootJson", lootJsons.toString());
							intent.putExtra("title", lootTreasureDetail.getTitle());
							intent.putExtra("orderPrice", (payNum * unitPrice) + "");
							intent.putExtra("productCode", lootTreasureDetail.getCode());
							startActivityForResult(intent, 10330);
							overridePendingTransition(R.anim.tran_left_in,
									R.anim.tran_left_out);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				break;
			}
		}
	}
	
	/**
	 * Shared by the +/- controls of both dialogs; the bound EditText is the one from the dialog
	 * that created the listener.
	 */
	private class EditLootNumClickListener implements View.OnClickListener {
		private EditText editText;

		public EditLootNumClickListener(EditText editText) {
			this.editText = editText;
		}

		@Override
		public void onClick(View v) {
			// An empty field counts as 0. Each press moves by getShare(): with share 2 and surplus
			// 5, "4" plus one step gives 6, so a toast shows and the field stays 4.
			String numStr = editText.getText().toString().trim();
			int num = 0;
			switch (v.getId()) {
			case R.id.tv_loot_added:
			case R.id.tv_loot_add:
				if (!"".equals(numStr)) {
					num = Integer.parseInt(numStr);
				}

				num += lootTreasureDetail.getShare();
				if (num > lootTreasureDetail.getSurplus()) {
					CommonUtils.showToast(LootTreasureDetailActivity.this,
							"剩余" + lootTreasureDetail.getSurplus() + "人次",
							1);
				} else {
					editText.setText(num + "");
				}
				break;
			case R.id.tv_loot_minus:
			case R.id.tv_loot_minsed:
				if (!"".equals(numStr)) {
					num = Integer.parseInt(numStr);
				}
				// Going below zero is refused: with share 2, "1" minus one step gives -1, so a
				// toast shows and the field is unchanged.
				num -= lootTreasureDetail.getShare();
				if (num < 0) {
					CommonUtils.showToast(LootTreasureDetailActivity.this,
							"请正确输入购买人次", 1);
				} else {
					editText.setText(num + "");
				}
				break;
			}
		}

	}
	
	private class MShareClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Platform.ShareParams mShareParams = new Platform.ShareParams();
			// Before data arrives only the panel toggle works; platform icons return at once
			// because every share reads lootTreasureDetail.
			if (lootTreasureDetail == null && v.getId() != R.id.iv_loottreasure_showshare) {
				return;
			}
			switch (v.getId()) {
			case R.id.qq:
				hideShare();
				// 初始化图片、title、url
				mShareParams.setImageUrl(lootTreasureDetail.getBigImg().get(0));
				mShareParams.setTitle("优选商城");
				// The shared link is BASE_URL plus /wap/goods/info?code= and the item code.
				// Platforms without a title URL get it appended to the text instead.
				mShareParams.setTitleUrl(ServerUrlUtils.BASE_URL + "/wap/goods/info?code=" + lootTreasureDetail.getCode());
				mShareParams.setText(lootTreasureDetail.getTitle());
				
				Platform qq = ShareSDK.getPlatform(QQ.NAME);
				qq.setPlatformActionListener(paListener); // 设置分享事件回调
				// 执行图文分享
				qq.share(mShareParams);
				break;
			case R.id.weixin:	
				hideShare();
				mShareParams.setShareType(Platform.SHARE_WEBPAGE);
				mShareParams.setText(lootTreasureDetail.getTitle());
				mShareParams.setTitle("优选商城");
				mShareParams.setImageUrl(lootTreasureDetail.getBigImg().get(0));
				mShareParams.setUrl(ServerUrlUtils.BASE_URL + "/wap/goods/info?code=" + lootTreasureDetail.getCode());
				
				Platform weixin = ShareSDK.getPlatform(Wechat.NAME);
				weixin.setPlatformActionListener(paListener); // 设置分享事件回调
				weixin.share(mShareParams);
				break;
			case R.id.pengyouquan:
				hideShare();
				// This case gets the platform with the activity as context and starts from new
				// ShareParams; it sets the item title rather than the fixed store title.
				Platform pengyouquan = ShareSDK.getPlatform(LootTreasureDetailActivity.this, WechatMoments.NAME);
				mShareParams = new Platform.ShareParams();
				
				mShareParams.setShareType(Platform.SHARE_WEBPAGE);
				mShareParams.setTitle(lootTreasureDetail.getTitle());
				mShareParams.setImageUrl(lootTreasureDetail.getBigImg().get(0));
				mShareParams.setUrl(ServerUrlUtils.BASE_URL + "/wap/goods/info?code=" + lootTreasureDetail.getCode());
				
				pengyouquan.setPlatformActionListener(paListener); // 设置分享事件回调
				pengyouquan.share(mShareParams);
				break;
			case R.id.tencentWeibo:
				hideShare();
				mShareParams.setText(lootTreasureDetail.getTitle() +
						ServerUrlUtils.BASE_URL + "/wap/goods/info?code=" + lootTreasureDetail.getCode());
				
				Platform tencentWeibo = ShareSDK.getPlatform(TencentWeibo.NAME);
				tencentWeibo.setPlatformActionListener(paListener);
				tencentWeibo.share(mShareParams);
				break;
			case R.id.qqZone:
				hideShare();
				// 初始化图片、title、url
				mShareParams.setTitle("优选商城");
				mShareParams.setText(lootTreasureDetail.getTitle());
				mShareParams.setTitleUrl(ServerUrlUtils.BASE_URL +  "/wap/goods/info?code=" + lootTreasureDetail.getCode());
				mShareParams.setImageUrl(lootTreasureDetail.getBigImg().get(0));
				
				Platform qzone = ShareSDK.getPlatform(QZone.NAME);
				qzone.setPlatformActionListener(paListener); // 设置分享事件回调
				// 执行图文分享
				qzone.share(mShareParams);
				break;
			case R.id.sinaWeibo:
				hideShare();
				mShareParams.setText(lootTreasureDetail.getTitle() + ServerUrlUtils.BASE_URL + 
						"/wap/goods/info?code=" + lootTreasureDetail.getCode());
				mShareParams.setImageUrl(lootTreasureDetail.getBigImg().get(0));
								
				Platform sinaWeibo = ShareSDK.getPlatform(SinaWeibo.NAME);
				sinaWeibo.setPlatformActionListener(paListener);
				sinaWeibo.share(mShareParams);
				break;
			case R.id.youxiang:
				hideShare();
				mShareParams.setTitle("优选商城");
				mShareParams.setText(lootTreasureDetail.getTitle() +
						ServerUrlUtils.BASE_URL + "/wap/goods/info?code=" + lootTreasureDetail.getCode());
				mShareParams.setImageUrl(lootTreasureDetail.getBigImg().get(0));
				
				Platform youxiang = ShareSDK.getPlatform(Email.NAME);
				youxiang.setPlatformActionListener(paListener);
				// 执行图文分享
				youxiang.share(mShareParams);
				break;
			case R.id.duanxin:
				hideShare();
				mShareParams.setText(lootTreasureDetail.getTitle() +
						ServerUrlUtils.BASE_URL + "/wap/goods/info?code=" + lootTreasureDetail.getCode());
				mShareParams.setImageUrl(lootTreasureDetail.getBigImg().get(0));
				
				Platform duanxin = ShareSDK.getPlatform(ShortMessage.NAME);
				duanxin.setPlatformActionListener(paListener);
				// 执行图文分享
				duanxin.share(mShareParams);
				break;
			// Toggles the panel: fades it in from 0 to 1 over 500 ms when hidden, or calls
			// hideShare when it is visible.
			case R.id.iv_loottreasure_showshare:
				if (ll_loottreasure_sharecontent.getVisibility() == View.VISIBLE) {
					hideShare();
				} else {
					ll_loottreasure_sharecontent.setVisibility(View.VISIBLE);
					AlphaAnimation mAlphaAnimation = new AlphaAnimation(0, 1);
					mAlphaAnimation.setDuration(500);
					ll_loottreasure_sharecontent.startAnimation(mAlphaAnimation);
				}
				break;
			}
		}
	}
	
	/**
	 * One callback set for all platforms; errors show the throwable's text as a toast.
	 */
	private PlatformActionListener paListener = new PlatformActionListener() {
		@Override
		public void onError(Platform platform, int action, Throwable t) {
			CommonUtils.showToast(LootTreasureDetailActivity.this, t.toString(), 1);
		}
		@Override
		public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
			CommonUtils.showToast(LootTreasureDetailActivity.this, "分享成功", 1);
		}
		@Override
		public void onCancel(Platform platform, int action) {
			CommonUtils.showToast(LootTreasureDetailActivity.this, "取消分享", 1);
		}
	};

	/**
	 * 收藏与取消收藏
	 */
	private class MCollectOnClickListener implements View.OnClickListener, CollectUtils.FollowUpAction {
		@Override
		public void onClick(View v) {
			CollectUtils mCollectUtils;
			switch (v.getId()) {
			case R.id.iv_loottreasure_collect:	
				if (!sp.getBoolean("islogin", false)) {
					CommonUtils.loginDialog(LootTreasureDetailActivity.this);
				} else if (lootTreasureDetail != null) {
					switch (lootTreasureDetail.getIsCollect()) {
					case 0:
						// Adds a collect entry with source type 3 for this item's code.
						mCollectUtils = new CollectUtils(LootTreasureDetailActivity.this, sp.getString("token", ""), 
								sp.getString("usercode", ""), lootTreasureDetail.getCode(), 3, null);
						mCollectUtils.setListener(this);
						mCollectUtils.addCollect();
						break;
					case 1:
						try {
							// Cancelling takes an array of sourceCode/sourceType pairs; here it
							// holds one entry with type 3.
							JSONArray jsonDatas = new JSONArray();
							JSONObject jsonData = new JSONObject();
							jsonData.put("sourceCode", lootTreasureDetail.getCode());
							jsonData.put("sourceType", 3);
							jsonDatas.put(jsonData);
							
							mCollectUtils = new CollectUtils(LootTreasureDetailActivity.this, 
									sp.getString("token", ""), jsonDatas, null);
							mCollectUtils.setListener(this);
							mCollectUtils.cancelCollect();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;
					}
				}
			}
		}

		@Override
		public void canceledAction() {
			lootTreasureDetail.setIsCollect(0);
			iv_loottreasure_collect.setBackgroundResource(R.drawable.collect_icon);
		}

		@Override
		public void addAction() {
			lootTreasureDetail.setIsCollect(1);
			iv_loottreasure_collect.setBackgroundResource(R.drawable.red_collect_icon);
		}
	}
	
	/**
	 * 设置与取消提醒
	 */
	private class NoteClickListener implements View.OnClickListener {
		private Dialog dialog;
		private ImageButton ib_cancel_notephoneset;
		private RelativeLayout rl_stationmsg_content;
		private RelativeLayout rl_smsmsg_content;
		private TextView tv_stationmsg_text;
		private TextView tv_smsmsg_text;
		private LinearLayout ll_note_telephony_content;
		private Button bt_schedulelist_confirmnote;
		private Button bt_schedulelist_note_getcode;
		private EditText et_schedulelist_notephone;
		private EditText et_schedulelist_notecode;
		private ProgressBar pb_wait;
		private SetSmsReminderUtils mSetSmsReminderUtils;
		private GetTelephonyVerificationCodeUtils mGetTelephonyVerificationCodeUtils;
		private boolean areStationStatus = false;
		private boolean areSMSStatus = false;
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_loottreasure_remind:
				if (!sp.getBoolean("islogin", false)) {
					CommonUtils.loginDialog(LootTreasureDetailActivity.this);
				} else if (lootTreasureDetail != null) {
					switch (lootTreasureDetail.getIsRemind()) {
					// With no reminder set, opens a new choice dialog and resets both choices.
					// Both rows, the code button, confirm and cancel route back to this onClick.
					case 0:
						this.areStationStatus = false;
						this.areSMSStatus = false;
						dialog = new Dialog(LootTreasureDetailActivity.this);
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.show();
						Window window = dialog.getWindow();
						window.setBackgroundDrawable(new ColorDrawable(0));
						window.setContentView(R.layout.dialog_check_telephony);

						et_schedulelist_notephone = (EditText) window.findViewById(R.id.et_schedulelist_notephone);
						et_schedulelist_notecode = (EditText) window.findViewById(R.id.et_schedulelist_notecode);
						bt_schedulelist_note_getcode = (Button) window.findViewById(R.id.bt_schedulelist_note_getcode);
						pb_wait = (ProgressBar) window.findViewById(R.id.pb_wait);
						bt_schedulelist_confirmnote = (Button) window.findViewById(R.id.bt_schedulelist_confirmnote);
						ib_cancel_notephoneset = (ImageButton) window.findViewById(R.id.ib_cancel_notephoneset);
						rl_stationmsg_content = (RelativeLayout) window.findViewById(R.id.rl_stationmsg_content);
						rl_smsmsg_content = (RelativeLayout) window.findViewById(R.id.rl_smsmsg_content);
						tv_stationmsg_text = (TextView) window.findViewById(R.id.tv_stationmsg_text);
						tv_smsmsg_text = (TextView) window.findViewById(R.id.tv_smsmsg_text);
						ll_note_telephony_content = (LinearLayout) window.findViewById(R.id.ll_note_telephony_content);
						
						rl_smsmsg_content.setOnClickListener(this);
						rl_stationmsg_content.setOnClickListener(this);
						ib_cancel_notephoneset.setOnClickListener(this);
						bt_schedulelist_note_getcode.setOnClickListener(this);
						bt_schedulelist_confirmnote.setOnClickListener(this);
						break;
					// With a reminder set, a click cancels it with isSchedule 2;
					// afterCancelReminder clears the flag and restores the white icon.
					case 1:
						mSetSmsReminderUtils = new SetSmsReminderUtils(LootTreasureDetailActivity.this);
						mSetSmsReminderUtils.setListener(new SetSmsReminderUtils.SetSmsReminderListener() {
							@Override
							public void afterSetReminder() {

							}

							@Override
							public void afterCancelReminder() {
								lootTreasureDetail.setIsRemind(0);
								iv_loottreasure_remind.setBackgroundResource(R.drawable.remind_white);
								CommonUtils.showToast(LootTreasureDetailActivity.this, "已取消提醒", 1);
							}
							
						});
						
						try {
							JSONArray jsonDatas = new JSONArray();
							JSONObject jsonData = new JSONObject();
							jsonData.put("productCode", lootTreasureDetail.getCode()); // 商品code
							jsonData.put("isSchedule", 2);
							
							jsonDatas.put(jsonData);
							
							mSetSmsReminderUtils.cancelReminder(sp.getString("token", ""), jsonDatas);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;
					}
				}
				break;
			case R.id.ib_cancel_notephoneset:
				this.areStationStatus = false;
				this.areSMSStatus = false;
				
				dialog.cancel();
				break;
			// Tapping the in-app message row toggles areStationStatus and shows it orange when
			// chosen, grey when not.
			case R.id.rl_stationmsg_content:
				if (this.areStationStatus == false) {
					tv_stationmsg_text.setTextColor(Color.parseColor("#fcb44e"));
					this.areStationStatus = true;
				} else {
					tv_stationmsg_text.setTextColor(Color.parseColor("#989898"));
					this.areStationStatus = false;
				}
				break;
			// The SMS row also shows or hides the phone and code inputs along with its toggle.
			case R.id.rl_smsmsg_content:
				if (this.areSMSStatus == false) {
					tv_smsmsg_text.setTextColor(Color.parseColor("#fcb44e"));
					ll_note_telephony_content.setVisibility(View.VISIBLE);
					this.areSMSStatus = true;
				} else {
					tv_smsmsg_text.setTextColor(Color.parseColor("#989898"));
					ll_note_telephony_content.setVisibility(View.GONE);
					this.areSMSStatus = false;
				}
				break;
			case R.id.bt_schedulelist_note_getcode:
				String phoneNumber = et_schedulelist_notephone.getText().toString().trim();
				// 验证手机号
				if (!DataVerificationUtils.checkRegisterPhone(phoneNumber)) {
					CommonUtils.showToast(LootTreasureDetailActivity.this, "请填写有效手机号码.", Toast.LENGTH_LONG);
				} else {
					// While the request runs the button is disabled and blank with the spinner
					// shown. Success starts the 60-second countdown, and fail re-enables the
					// button.
					bt_schedulelist_note_getcode.setEnabled(false);
					bt_schedulelist_note_getcode.setText("");
					pb_wait.setVisibility(View.VISIBLE);
					
					mGetTelephonyVerificationCodeUtils = new GetTelephonyVerificationCodeUtils(LootTreasureDetailActivity.this);
					mGetTelephonyVerificationCodeUtils.setListener(new GetTelephonyVerificationCodeUtils.TelephonyVerificationListener() {
						@Override
						public void afterVerificationCorrect() {

						}

						@Override
						public void afterSixtySecondRepeatSend() {
							TelephonyCountDownTimer mTelephonyCountDownTimer = new TelephonyCountDownTimer(60000, 1000);
							mTelephonyCountDownTimer.start();
							
							pb_wait.setVisibility(View.GONE);
							bt_schedulelist_note_getcode.setEnabled(false);
							bt_schedulelist_note_getcode.setText("(" + 60 + ")秒后重新获取");
						}

						@Override
						public void fail() {
							pb_wait.setVisibility(View.GONE);
							bt_schedulelist_note_getcode.setEnabled(true);
							bt_schedulelist_note_getcode.setText("获取短信验证码");
						}	
					});
					mGetTelephonyVerificationCodeUtils.sendVerificationCode2Telephony(phoneNumber, 1);
				}
				break;
			case R.id.bt_schedulelist_confirmnote:
				// At least one choice is required. Station only calls setReminder at once with an
				// empty phone. Any choice that includes SMS verifies the code first.
				if (!areSMSStatus && !areStationStatus) {
					CommonUtils.showToast(LootTreasureDetailActivity.this, "请选择提醒方式", 1);
				} else {
					if (areStationStatus && !areSMSStatus) {
						mSetSmsReminderUtils = new SetSmsReminderUtils(LootTreasureDetailActivity.this);
						mSetSmsReminderUtils.setListener(new SetSmsReminderUtils.SetSmsReminderListener() {
							@Override
							public void afterSetReminder() {
								lootTreasureDetail.setIsRemind(1);
								iv_loottreasure_remind.setBackgroundResource(R.drawable.remind_icon_1);
								CommonUtils.showToast(LootTreasureDetailActivity.this, "已设置提醒", 1);
								dialog.cancel();
							}

							@Override
							public void afterCancelReminder() {
								
							}
							
						});
						// The fourth argument 1 marks the in-app choice, the phone number is
						// empty, and the last argument is 2, as in the cancel call's isSchedule.
						mSetSmsReminderUtils.setReminder(sp.getString("token", ""), lootTreasureDetail.getCode(), 1, "", 2);
					} 
					if(areSMSStatus) {
						final String finalPhoneNumber = et_schedulelist_notephone.getText().toString().trim();
						final String finalPhoneCode = et_schedulelist_notecode.getText().toString().trim();
						
						// 验证手机号
						if (!DataVerificationUtils.checkRegisterPhone(finalPhoneNumber)) {
							CommonUtils.showToast(LootTreasureDetailActivity.this, "请填写有效手机号码.", Toast.LENGTH_LONG);
						} else if (TextUtils.isEmpty(finalPhoneNumber)|| TextUtils.isEmpty(finalPhoneCode)) {
							CommonUtils.showToast(LootTreasureDetailActivity.this, "手机号和验证码不能为空.", Toast.LENGTH_LONG);
						} else {
							mGetTelephonyVerificationCodeUtils = new GetTelephonyVerificationCodeUtils(LootTreasureDetailActivity.this);
							mGetTelephonyVerificationCodeUtils.setListener(new GetTelephonyVerificationCodeUtils.TelephonyVerificationListener() {

								@Override
								public void afterVerificationCorrect() {
									mSetSmsReminderUtils = new SetSmsReminderUtils(LootTreasureDetailActivity.this);
									mSetSmsReminderUtils.setListener(new SetSmsReminderUtils.SetSmsReminderListener() {
										@Override
										public void afterSetReminder() {
											lootTreasureDetail.setIsRemind(1);
											iv_loottreasure_remind.setBackgroundResource(R.drawable.remind_icon_1);
											CommonUtils.showToast(LootTreasureDetailActivity.this, "已设置提醒", 1);
											dialog.cancel();
										}

										@Override
										public void afterCancelReminder() {
											
										}
										
									});
									// Passes 1 when in-app messages were also chosen, else 0,
									// together with the verified phone number.
									int i = (areStationStatus == true) ? 1 : 0;
									mSetSmsReminderUtils.setReminder(sp.getString("token", ""), lootTreasureDetail.getCode(), i, finalPhoneNumber, 2);
								}

								@Override
								public void afterSixtySecondRepeatSend() {

								}

								@Override
								public void fail() {

								}
							});
							mGetTelephonyVerificationCodeUtils.verificationCode(finalPhoneNumber, finalPhoneCode);
						}
					}
				}
				break;
			}
		}

		/**
		 * Updates the get-code button once per interval and re-enables it at the end. With the
		 * 60000 and 1000 values used, a tick at 45300 ms left shows "(45)秒后重新获取".
		 */
		private class TelephonyCountDownTimer extends CountDownTimer {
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
				bt_schedulelist_note_getcode.setText("(" + millisUntilFinished / 1000 + ")秒后重新获取");
			}
		}
	}

	/**
	 * Grid of the user's existing numbers for the second-purchase dialog; getCount reads
	 * userLootNum, so it must be filled before the adapter is set.
	 */
	private class MLootTreasureNumAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return userLootNum.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			View lootnum_item = View.inflate(LootTreasureDetailActivity.this, R.layout.lootnum_item,
					null);
			View v_lootnum_leftline = lootnum_item.findViewById(R.id.v_lootnum_leftline);
			// Hides the left divider at positions 0, 3, 6 and so on, the first cell of each row of
			// three.
			if (position % 3 == 0) {
				v_lootnum_leftline.setVisibility(View.GONE);
			} else {
				v_lootnum_leftline.setVisibility(View.VISIBLE);
			}

			TextView tv_lootnum = (TextView) lootnum_item.findViewById(R.id.tv_lootnum);
			tv_lootnum.setText(userLootNum.get(position));
			
			return lootnum_item;
		}
	}

	/**
	 * Required by SyncMoveListener; the scroll container's move events cause no action here.
	 */
	@Override
	public void upMove() {
		
	}

	@Override
	public void downMove() {
		
	}
}
