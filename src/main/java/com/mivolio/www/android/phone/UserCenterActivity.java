/*
 * Shows the user's personal centre: a header with avatar, name, level progress and
 * diamond-membership badge, plus a grid of nine shortcut tiles that open other screens. onCreate
 * runs init, which binds the views, sizes the tiles to a third of the screen width and attaches
 * the click and swipe listeners. Each onStart reads the "islogin" flag from the "config"
 * preferences. When it is set, the stored token is posted to the user-info endpoint from a
 * background thread, and a successful reply stores mUserInfo and sends RESPONSE_SERVER to
 * mHandler, which refreshes the grid and calls setViewContent. Every tile and header action except
 * "log in now" checks the same flag first and shows the login dialog when it is false.
 */
package com.mivolio.www.android.phone;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolio.www.android.phone.custom.MyGridView;
import com.mivolio.www.android.phone.custom.RoundImageView;
import com.mivolio.www.android.phone.domain.UserInfo;
import com.mivolio.www.android.phone.utils.CommonUtils;
import com.mivolio.www.android.phone.utils.LeftPopUpWindow;
import com.mivolio.www.android.phone.utils.ResponseParser;
import com.mivolio.www.android.phone.utils.ServerUrlUtils;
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

/***
 * 个人中心
 * 
 */
public class UserCenterActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * Message code that mHandler uses to learn that mUserInfo has just been filled from a
	 * successful server reply.
	 */
	private static final int RESPONSE_SERVER = 200;

	/**
	 * Left-side menu that a rightward swipe over the scroll view or the grid opens.
	 */
	private LeftPopUpWindow mLeftPopUpWindow;

	/**
	 * The "config" preferences, opened in init; they hold the "islogin" flag and the "token" sent
	 * to the server.
	 */
	private SharedPreferences sp;

	/**
	 * Stays null until the first successful user-info reply, so every reader either checks for
	 * null or runs only after RESPONSE_SERVER.
	 */
	private UserInfo mUserInfo;

	private ImageView iv_usercenter_mess;

	private TextView tv_zs_text;

	private RelativeLayout rl_usercenter_opendiamond;

	private RoundImageView riv_diamond_bg;

	private LinearLayout ll_usercenter_infodomain;

	private TextView tv_usercenter_loginnow;

	private RoundImageView iv_usercenter_head;

	private TextView tv_usercenter_name;

	private ProgressBar pb_usercenter;

	private RelativeLayout rl_usercenter_pbdomain;

	private TextView tv_usercenter_pbleft;

	private TextView tv_usercenter_pbright;

	private ImageView iv_usercenter_ktzs;

	private RelativeLayout rl_usercenter_layout;

	private ScrollView sc_usercenter_layout;

	// 帧动画
	private AnimationDrawable animationDrawable;

	/**
	 * The footer calls must come after setContentView, because they work on views that the layout
	 * inflates.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_usercenter);
		currentPageStr = "bt_grzx";
		super.initFooterClick();
		super.setFooterStatus(currentPageStr);
		init();
	}

	@Override
	protected void onDestroy() {
		// Stops the frame animation that setViewContent starts on the badge background, so it does
		// not keep running after the screen is gone.
		super.onDestroy();

		if (animationDrawable != null) {
			if (animationDrawable.isRunning()) {
				animationDrawable.stop();
			}
		}

	}

	/**
	 * Fills the header from mUserInfo and must only run once mUserInfo is non-null, which holds
	 * because only the RESPONSE_SERVER handler calls it.
	 */
	protected void setViewContent() {

		// isDiamond values 1 and 2 both count as an open membership and get the red styling; any
		// other value gets the black "open membership" styling.
		if (mUserInfo.getIsDiamond() == 1 || mUserInfo.getIsDiamond() == 2) {
			// 已经开通会员
			iv_usercenter_ktzs.setBackgroundResource(R.drawable.ktzsed_img);

			riv_diamond_bg.setBackgroundResource(R.drawable.red_bg);
			tv_zs_text.setBackgroundResource(R.drawable.textview_border_redyuan_right);

			tv_zs_text.setText("钻石会员");
		} else {
			// 没有开通会员
			iv_usercenter_ktzs.setBackgroundResource(R.drawable.ktzs_img);

			riv_diamond_bg.setBackgroundResource(R.drawable.black_bg);
			tv_zs_text.setBackgroundResource(R.drawable.textview_border_blackyuan_right);

			tv_zs_text.setText("开通钻石会员");
		}

		// The cast assumes that both badge drawables are frame animations; the animation is
		// started again each time the data reloads.
		animationDrawable = (AnimationDrawable) iv_usercenter_ktzs.getBackground();
		animationDrawable.start();

		// 显示头像
		if (!TextUtils.isEmpty(mUserInfo.getAvatar())) {
			// Server avatar paths go through handleUrlFromServer before loading, and the image is
			// cached in memory and on disk; an empty path falls back to the bundled head image.
			ImageLoader.getInstance().displayImage(CommonUtils.handleUrlFromServer(mUserInfo.getAvatar()), iv_usercenter_head,
					new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build());
		} else {
			iv_usercenter_head.setBackgroundResource(R.drawable.userinfohead);
		}

		// 用户名
		tv_usercenter_name.setText(mUserInfo.getUserName());

		// 进度条最大值
		pb_usercenter.setMax(10000);
		// 进度条经验值
		pb_usercenter.setProgress(mUserInfo.getLevelNum());

		// The level chooses the labels at both ends of the bar, with the current rank on the left
		// and the next one on the right; any level outside 1 to 4 leaves the labels as they were.
		// The bar's maximum is 10000, so levelNum 2500 fills a quarter of it.
		switch (mUserInfo.getLevel()) {
		case 1:
			// 用户等级
			tv_usercenter_pbleft.setText("青铜会员");
			tv_usercenter_pbright.setText("白银会员");
			break;
		case 2:
			// 用户等级
			tv_usercenter_pbleft.setText("白银会员");
			tv_usercenter_pbright.setText("黄金会员");
			break;

		case 3:
			// 用户等级
			tv_usercenter_pbleft.setText("黄金会员");
			tv_usercenter_pbright.setText("白金会员");
			break;
		case 4:
			// 用户等级
			tv_usercenter_pbleft.setText("黄金会员");
			tv_usercenter_pbright.setText("白金会员");
			break;
		default:
			break;
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		// 判断是否登陆,设置相应的视图内容
		if (sp.getBoolean("islogin", false)) {
			// Runs on every onStart, so the screen updates after a login or logout made on another
			// screen.
			ll_usercenter_infodomain.setVisibility(View.VISIBLE);
			rl_usercenter_pbdomain.setVisibility(View.VISIBLE);
			pb_usercenter.setVisibility(View.VISIBLE);
			tv_usercenter_loginnow.setVisibility(View.GONE);

			// Slot 4 is the wallet tile; notifying the adapter redraws it with the icon for the
			// current login state.
			operaterListImg[4] = R.drawable.uc_wdqb;
			opreaterListAdapter.notifyDataSetChanged();

			// 加载服务器数据
			loadServerData();
		} else {
			ll_usercenter_infodomain.setVisibility(View.GONE);
			rl_usercenter_pbdomain.setVisibility(View.GONE);
			pb_usercenter.setVisibility(View.GONE);
			tv_usercenter_loginnow.setVisibility(View.VISIBLE);

			operaterListImg[4] = R.drawable.uc_wdqb_1;
			opreaterListAdapter.notifyDataSetChanged();

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A result without an Intent is ignored, so the reload below needs returned data.
		if (data == null) {
			return;
		}

		// The switch is on resultCode, so the diamond screen opened with request 58888 must also
		// return 58888 as its result code, with "result" set to true, for the profile to reload.
		switch (resultCode) {
		case 58888: {

			boolean result = data.getBooleanExtra("result", false);
			if (result) {
				// 重新加载服务器数据
				loadServerData();
			}
		}
			break;
		default:
			break;
		}

	}

	/**
	 * Touch-down position shared by both views that use MScrollOnTouchListener, read again on
	 * touch-up.
	 */
	private int xLast = 0;

	private int yLast = 0;

	/**
	 * 数据初始化
	 */
	private void init() {
		// Must be created before the touch listener is attached, because a swipe calls it right
		// away.
		mLeftPopUpWindow = new LeftPopUpWindow(this);

		sp = CommonUtils.getSP(UserCenterActivity.this, "config");

		// 一行有三个控件，获取相应宽高
		operaterHW = CommonUtils.getManageWidth(getWindowManager()) / 3;

		// Tile size: with a screen 1080 px wide, operaterHW is 360, and the adapter makes each
		// icon 360 by 360.
		riv_diamond_bg = (RoundImageView) findViewById(R.id.riv_diamond_bg);
		tv_zs_text = (TextView) findViewById(R.id.tv_zs_text);

		iv_usercenter_ktzs = (ImageView) findViewById(R.id.iv_usercenter_ktzs);
		iv_usercenter_mess = (ImageView) findViewById(R.id.iv_usercenter_mess);
		iv_usercenter_mess.setOnClickListener(this); 

		rl_usercenter_opendiamond = (RelativeLayout) findViewById(R.id.rl_usercenter_opendiamond);
		rl_usercenter_opendiamond.setOnClickListener(this);

		ll_usercenter_infodomain = (LinearLayout) findViewById(R.id.ll_usercenter_infodomain);
		ll_usercenter_infodomain.setOnClickListener(this);

		tv_usercenter_loginnow = (TextView) findViewById(R.id.tv_usercenter_loginnow);
		tv_usercenter_loginnow.setOnClickListener(this);

		tv_usercenter_name = (TextView) findViewById(R.id.tv_usercenter_name);

		pb_usercenter = (ProgressBar) findViewById(R.id.pb_usercenter);

		rl_usercenter_pbdomain = (RelativeLayout) findViewById(R.id.rl_usercenter_pbdomain);

		tv_usercenter_pbleft = (TextView) findViewById(R.id.tv_usercenter_pbleft);
		tv_usercenter_pbright = (TextView) findViewById(R.id.tv_usercenter_pbright);

		rl_usercenter_layout = (RelativeLayout) findViewById(R.id.rl_usercenter_layout);
		sc_usercenter_layout = (ScrollView) findViewById(R.id.sc_usercenter_layout);

		iv_usercenter_head = (RoundImageView) findViewById(R.id.iv_usercenter_head);

		mgd_usercenter_operaterlist = (MyGridView) findViewById(R.id.mgd_usercenter_operaterlist);
		// Keeping the grid from taking focus keeps the outer ScrollView in charge of scrolling.
		mgd_usercenter_operaterlist.setFocusable(false);
		mgd_usercenter_operaterlist.setOnItemClickListener(this);

		// One listener instance serves both views, so they share the xLast and yLast start point.
		MScrollOnTouchListener mScrollOnTouchListener = new MScrollOnTouchListener();
		sc_usercenter_layout.setOnTouchListener(mScrollOnTouchListener);
		mgd_usercenter_operaterlist.setOnTouchListener(mScrollOnTouchListener);

		opreaterListAdapter = new OpreaterListAdapter();
		mgd_usercenter_operaterlist.setAdapter(opreaterListAdapter);
	}

	// 向右滑动时弹出左侧菜单
	private class MScrollOnTouchListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent ev) {
			boolean isIntercept = false;
			// ACTION_DOWN records the start and then falls through into the ACTION_UP check, where
			// both offsets are zero, so nothing opens on touch-down.
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				xLast = (int) ev.getX();
				yLast = (int) ev.getY();
			case MotionEvent.ACTION_UP:
				int xoffset2 = (int) ev.getX() - xLast;
				int yoffset2 = (int) ev.getY() - yLast;
				// A swipe counts only when it moves right by more than 150 px and drifts less than
				// 100 px vertically. For example, down at (100,400) and up at (300,450) gives
				// offsets 200 and 50, so the menu opens.
				if (xoffset2 > 0 && Math.abs(yoffset2) < 100 && Math.abs(xoffset2) > 150) {
					mLeftPopUpWindow.getPopupWindow(rl_usercenter_layout);
					// Returning true consumes the touch-up, so the grid item under the finger is
					// not clicked after a swipe.
					isIntercept = true;
				}
				break;
			default:
				break;
			}
			return isIntercept;
		}
	}

	private MyGridView mgd_usercenter_operaterlist;

	private OpreaterListAdapter opreaterListAdapter;

	// 图片数组
	private int[] operaterListImg = { R.drawable.uc_wddd, R.drawable.uc_bzj, R.drawable.uc_collect, R.drawable.uc_wdhy, R.drawable.uc_wdqb_1,
			R.drawable.uc_yhj, R.drawable.uc_wdjf, R.drawable.uc_grsz, R.drawable.remind_icon };

	/**
	 * Pixel width and height of each tile icon, set in init to a third of the screen width.
	 */
	private int operaterHW = 0;

	/**
	 * Maps each grid position to a target screen; each tile first checks the login flag and shows
	 * the login dialog instead when the user is logged out.
	 */
	@Override
	public void onItemClick(AdapterView<?> parentView, View view, int position, long id) {
		Intent intent = null;
		switch (position) {
		case 0:
			if (!sp.getBoolean("islogin", false)) {
				CommonUtils.loginDialog(this);
				return;
			}

			// mUserInfo is only set after a successful server load, so a tap while logged in but
			// before the data arrives is ignored.
			if (mUserInfo == null) {
				return;
			}
			intent = new Intent(UserCenterActivity.this, OrderActivity.class);
			// The order screen receives the membership state as "isDiamond".
			intent.putExtra("isDiamond", mUserInfo.getIsDiamond());
			startActivity(intent);
			overridePendingTransition(R.anim.tran_left_in, R.anim.tran_left_out);
			break;
		case 1:
			if (!sp.getBoolean("islogin", false)) {
				CommonUtils.loginDialog(this);
				return;
			}

			intent = new Intent(UserCenterActivity.this, BailOrderActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.tran_left_in, R.anim.tran_left_out);
			break;
		case 2:
			if (!sp.getBoolean("islogin", false)) {
				CommonUtils.loginDialog(this);
				return;
			}

			intent = new Intent(UserCenterActivity.this, MyCollectListActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.tran_left_in, R.anim.tran_left_out);
			break;
		case 3:
			if (!sp.getBoolean("islogin", false)) {
				CommonUtils.loginDialog(this);
				return;
			}

			intent = new Intent(UserCenterActivity.this, MyLevelCenterActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.tran_left_in, R.anim.tran_left_out);
			break;
		case 4:
			if (!sp.getBoolean("islogin", false)) {
				CommonUtils.loginDialog(this);
				return;
			}
			intent = new Intent(UserCenterActivity.this, MyWalletActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.tran_left_in, R.anim.tran_left_out);
			break;
		case 5:
			if (!sp.getBoolean("islogin", false)) {
				CommonUtils.loginDialog(this);
				return;
			}

			intent = new Intent(UserCenterActivity.this, DiscountListActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.tran_left_in, R.anim.tran_left_out);
			break;
		case 6:
			if (!sp.getBoolean("islogin", false)) {
				CommonUtils.loginDialog(this);
				return;
			}
			intent = new Intent(UserCenterActivity.this, MyIntegralInfoActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.tran_left_in, R.anim.tran_left_out);

			break;
		case 7:
			if (!sp.getBoolean("islogin", false)) {
				CommonUtils.loginDialog(this);
				return;
			}

			intent = new Intent(UserCenterActivity.this, UserCenterSetActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.tran_left_in, R.anim.tran_left_out);
			break;
		case 8://提醒，与关注同样需要登录
			if (!sp.getBoolean("islogin", false)) {
				CommonUtils.loginDialog(this);
				return;
			}
			startActivity(new Intent(UserCenterActivity.this, MyRemindListActivity.class));
			overridePendingTransition(R.anim.tran_left_in, R.anim.tran_left_out);
			break;

		default:
			break;
		}
	}

	/**
	 * Builds one tile for each entry of operaterListImg; items and ids are unused, since clicks
	 * are handled by position.
	 */
	private class OpreaterListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return operaterListImg.length;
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
		public View getView(int position, View convertView, ViewGroup parent) {

			// A new view is inflated on every call and convertView is never reused, so each tile
			// is rebuilt from the current state.
			View view = View.inflate(UserCenterActivity.this, R.layout.item_usercenter_operater, null);
			ImageView iv_usercenter_operatericon = (ImageView) view.findViewById(R.id.iv_usercenter_operatericon);

			LinearLayout ll_usercenter_walletdomain = (LinearLayout) view.findViewById(R.id.ll_usercenter_walletdomain);
			ll_usercenter_walletdomain.setVisibility(View.GONE);

			iv_usercenter_operatericon.setImageResource(operaterListImg[position]);

			// The wallet amount shows only on tile 4, and only once user data has loaded while
			// logged in; the tile's wallet area stays hidden in every other case.
			if (position == 4 && mUserInfo != null && sp.getBoolean("islogin", false)) {
				ll_usercenter_walletdomain.setVisibility(View.VISIBLE);
				TextView tv_usercenter_wallet = (TextView) view.findViewById(R.id.tv_usercenter_wallet);
				tv_usercenter_wallet.setText("￥" + mUserInfo.getWallet());
			}

			// Overrides the icon's layout size with operaterHW so that three square tiles fill one
			// row.
			ViewGroup.LayoutParams layoutParams = iv_usercenter_operatericon.getLayoutParams();
			layoutParams.height = operaterHW;
			layoutParams.width = operaterHW;
			iv_usercenter_operatericon.setLayoutParams(layoutParams);

			return view;
		}

	}

	/**
	 * 从服务器加载数据
	 */
	private void loadServerData() {
		// A return value of 0 means no network: the user gets a toast, and no dialog or request is
		// started.
		if (CommonUtils.isNetworkAvailable(this) == 0) {
			CommonUtils.showToast(this, "无网络", Toast.LENGTH_SHORT);
			return;
		}

		// This progress dialog is closed by whichever outcome comes later: the handler, the
		// token-expired branch, the error branches or onFailure.
		CommonUtils.startDialog(UserCenterActivity.this, "请稍后.");

		new Thread() {
			public void run() {
				JSONObject jsonParams = new JSONObject();
				try {
					// The body is a JSON object holding only the stored token, sent as UTF-8 with
					// POST.
					jsonParams.put("token", sp.getString("token", ""));
					StringEntity stringEntiry = null;
					stringEntiry = new StringEntity(jsonParams.toString(), "UTF-8");

					RequestParams params = new RequestParams();
					params.setBodyEntity(stringEntiry);

					CommonUtils.loadData(UserCenterActivity.this, HttpRequest.HttpMethod.POST, ServerUrlUtils.getuserinfo, params, new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> info) {
							if (TextUtils.isEmpty(info.result)) {
								return;
							}

							// A null parse result is reported as a failure to load the profile.
							JSONObject resultJb = ResponseParser.responseParse2JSONObject(info.result);
							if (resultJb != null) {
								try {
									if (resultJb.getInt("errorNo") == ServerUrlUtils.ERRNO_SUCCESS) {
										// The parsed user is stored first and the message is sent
										// after, so the handler reads the new mUserInfo.
										mUserInfo = ResponseParser.responseParse2UserInfo(resultJb);
										mHandler.sendEmptyMessage(RESPONSE_SERVER);
									} else if (resultJb.getInt("errorNo") == ServerUrlUtils.ERRNO_TOKEN_LOSEEFFICACY) {

										// An expired token logs the user out locally and prompts a
										// new login instead of showing the server's message.
										CommonUtils.stopDialog();

										// Token失效，退出登陆并提示重新登录
										CommonUtils.logOut(UserCenterActivity.this);
										CommonUtils.loginDialog(UserCenterActivity.this);

									} else {
										CommonUtils.stopDialog();
										// Any other error number shows the server's "errorMsg"
										// text.
										CommonUtils.showToast(UserCenterActivity.this, resultJb.getString("errorMsg"), Toast.LENGTH_LONG);
									}
								} catch (JSONException e1) {
									e1.printStackTrace();
								}
							} else {
								CommonUtils.stopDialog();
								CommonUtils.showToast(UserCenterActivity.this, "获取个人信息失败，请稍后再试.", Toast.LENGTH_LONG);
							}
						}

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							CommonUtils.stopDialog();
							CommonUtils.showToast(UserCenterActivity.this, "网络无响应，请稍后再试.", Toast.LENGTH_LONG);
						}
					});
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			};
		}.start();
	}

	/**
	 * consumer处理消息
	 */
	private Handler mHandler = new Handler() {
		// Created when the activity is constructed, so handleMessage runs on the main thread,
		// where touching views is allowed.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RESPONSE_SERVER:
				CommonUtils.stopDialog();

				// Redrawing the grid lets tile 4 show the wallet amount now that mUserInfo is set.
				opreaterListAdapter.notifyDataSetChanged();
				setViewContent();
				break;
			default:
				break;
			}

		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = false;

		// Back, only on its first press and not on auto-repeat, opens the home screen and finishes
		// this one instead of plain back navigation.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

			// 返回首页
			Intent intent = new Intent(UserCenterActivity.this, NewHomeActvity.class);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.tran_right_in, R.anim.tran_right_out);

			consumed = true;
		} else {
			consumed = super.onKeyDown(keyCode, event);
		}

		return consumed;
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;

		switch (v.getId()) {

		// 跳转至 设置页面
		case R.id.ll_usercenter_infodomain:
			if (!sp.getBoolean("islogin", false)) {
				CommonUtils.loginDialog(UserCenterActivity.this);
				return;
			}
			intent = new Intent(this, UserCenterSetActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.tran_left_in, R.anim.tran_left_out);
			break;
		case R.id.tv_usercenter_loginnow:
			CommonUtils.loginDialog(UserCenterActivity.this);
			break;
		// Needs the loaded mUserInfo to pass its membership state as "action"; a tap before the
		// data arrives does nothing.
		case R.id.rl_usercenter_opendiamond:
			if (!sp.getBoolean("islogin", false)) {
				CommonUtils.loginDialog(UserCenterActivity.this);
				return;
			}
			if (mUserInfo == null) {
				return;
			}
			intent = new Intent(UserCenterActivity.this, OpenDiamondActivity.class);
			intent.putExtra("action", mUserInfo.getIsDiamond());
			// Request code 58888 ties in with onActivityResult, which reloads the profile when the
			// result comes back.
			startActivityForResult(intent, 58888);
			overridePendingTransition(R.anim.tran_left_in, R.anim.tran_left_out);
			break;
		case R.id.iv_usercenter_mess:
			if (!sp.getBoolean("islogin", false)) {
				CommonUtils.loginDialog(UserCenterActivity.this);
				return;
			}

			intent = new Intent(UserCenterActivity.this, MyMessageDetailActivity.class);
			// Opens the message screen in its "orderMessage" mode.
			intent.putExtra("action", "orderMessage");
			startActivity(intent);
			overridePendingTransition(R.anim.tran_left_in, R.anim.tran_left_out);

			break;
		default:
			break;
		}
	}
}
