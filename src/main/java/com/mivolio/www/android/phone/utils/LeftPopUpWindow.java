/*
 * Builds a full-height side panel as a PopupWindow anchored at the left of a given view. It shows
 * either a login button or a user area, depending on the "islogin" flag in the "config"
 * preferences. When logged in, a background thread posts the stored token as JSON to the user-info
 * endpoint. On a success code the parsed UserInfo is kept in a field, and a message to the Handler
 * fills the avatar and name. Taps on panel entries go to onClick, which starts activities with a
 * slide transition, and a leftward swipe on the panel dismisses it.
 */
package com.mivolio.www.android.phone.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivolio.www.android.phone.IsTheAuctionActivity;
import com.mivolio.www.android.phone.LootTreasureActivity;
import com.mivolio.www.android.phone.LootTreasureRecordActivity;
import com.mivolio.www.android.phone.OrderActivity;
import com.mivolio.www.android.phone.R;
import com.mivolio.www.android.phone.SoftWareSetActivity;
import com.mivolio.www.android.phone.domain.UserInfo;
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

public class LeftPopUpWindow implements View.OnClickListener {
	/**
	 * Null until getPopupWindow runs; each later call replaces it with a new window and view tree.
	 */
	public PopupWindow popupWindow;
	private Context context;
	private ImageView iv_leftclass_seticon;
	private RelativeLayout rl_leftclass_right;
	private LinearLayout ll_left_logindomain;
	private Button bt_left_loginnow;
	private ImageView riv_left_head;
	private TextView tv_left_name;
	private Activity mActivity;
	private SharedPreferences sp;
	private static final int RESPONSE_SERVER = 200;
	private UserInfo mUserInfo;
	/**
	 * The context is cast to Activity for overridePendingTransition, so passing any other Context
	 * throws ClassCastException here.
	 */
	public LeftPopUpWindow(Context context) {
		super();
		this.context = context;
		mActivity=(Activity) context;
		// Preferences holding the "islogin" flag and the "token" sent with the profile request.
		sp=CommonUtils.getSP(context, "config");
	}

	/**
	 * 获取PopupWindow实例
	 */
	public void getPopupWindow(View v) {

		// Must run first: it assigns bt_left_loginnow, ll_left_logindomain and the other view
		// fields used below and in onClick.
		initPopuptWindow();
		popupWindow.showAtLocation(v, Gravity.LEFT, 0, 0);
		// A missing "islogin" key counts as logged out, so only the login button shows and no
		// request is made.
		if(!sp.getBoolean("islogin", false)){
			bt_left_loginnow.setVisibility(View.VISIBLE);
			ll_left_logindomain.setVisibility(View.GONE);
		}else{
			ll_left_logindomain.setVisibility(View.VISIBLE);
			bt_left_loginnow.setVisibility(View.GONE);
			// Name and avatar keep their layout defaults until the Handler receives
			// RESPONSE_SERVER.
			loadServerData();
		}

	}

	/**
	 * 创建PopupWindow
	 */
	protected void initPopuptWindow() {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		View popupWindow_view = inflater.inflate(R.layout.activity_left_class,
				null, false);
		// Width and height come from the window manager via CommonUtils; the last argument makes
		// the window focusable.
		popupWindow = new PopupWindow(popupWindow_view,CommonUtils.getManageWidth(wm)
				, CommonUtils.getManageHeight(wm), true);
		
		popupWindow.setAnimationStyle(R.style.AnimationFade);
		// 向左滑动关闭
		popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					xLast = (int) event.getX();
					yLast = (int) event.getY();
					break;

				case MotionEvent.ACTION_MOVE:
					break;
				case MotionEvent.ACTION_UP:
					int xMove = (int) event.getX();
					int yMove = (int) event.getY();
					// A swipe closes the panel only if it moves left by more than 150 px and
					// drifts less than 100 px vertically. For example, down at (400,300) and up at
					// (200,350) gives dx = -200 and |dy| = 50, so the panel is dismissed.
					if (xMove - xLast < 0 && Math.abs(yMove - yLast) < 100
							&& Math.abs(xMove - xLast) > 150) {
						popupWindow.dismiss();
						return true;
					}
					break;
				}
				// Events that do not close the panel are not consumed, so child views still get
				// their clicks.
				return false;
			}
		});
			
		
		
		
		iv_leftclass_seticon=(ImageView) popupWindow_view.findViewById(R.id.iv_leftclass_seticon);
		iv_leftclass_seticon.setOnClickListener(this);
		rl_leftclass_right=(RelativeLayout) popupWindow_view.findViewById(R.id.rl_leftclass_right);
		
		rl_leftclass_right.setOnClickListener(this);
		riv_left_head=(ImageView) popupWindow_view.findViewById(R.id.riv_left_head);
		tv_left_name=(TextView) popupWindow_view.findViewById(R.id.tv_left_name);
		ll_left_logindomain=(LinearLayout) popupWindow_view.findViewById(R.id.ll_left_logindomain);
		bt_left_loginnow=(Button) popupWindow_view.findViewById(R.id.bt_left_loginnow);
		bt_left_loginnow.setOnClickListener(this);
		TextView tv_left_lootrecord=(TextView) popupWindow_view.findViewById(R.id.tv_left_lootrecord);
		tv_left_lootrecord.setOnClickListener(this);
		TextView tv_left_myorder=(TextView) popupWindow_view.findViewById(R.id.tv_left_myorder);
		tv_left_myorder.setOnClickListener(this);
		RelativeLayout rl_left_loot=(RelativeLayout) popupWindow_view.findViewById(R.id.rl_left_loot);
		rl_left_loot.setOnClickListener(this);
		RelativeLayout rl_left_hotgoods=(RelativeLayout) popupWindow_view.findViewById(R.id.rl_left_hotgoods);
		rl_left_hotgoods.setOnClickListener(this);
		RelativeLayout rl_left_hmg=(RelativeLayout) popupWindow_view.findViewById(R.id.rl_left_hmg);
		rl_left_hmg.setOnClickListener(this);
		RelativeLayout rl_left_zbysg=(RelativeLayout) popupWindow_view.findViewById(R.id.rl_left_zbysg);
		rl_left_zbysg.setOnClickListener(this);
		RelativeLayout rl_left_czg=(RelativeLayout) popupWindow_view.findViewById(R.id.rl_left_czg);
		rl_left_czg.setOnClickListener(this);
		RelativeLayout rl_left_shg=(RelativeLayout) popupWindow_view.findViewById(R.id.rl_left_shg);
		rl_left_shg.setOnClickListener(this);
		RelativeLayout rl_left_ykbg=(RelativeLayout) popupWindow_view.findViewById(R.id.rl_left_ykbg);
		rl_left_ykbg.setOnClickListener(this);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the area to the right of the menu only closes the panel.
		case R.id.rl_leftclass_right:
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
			break;
		case R.id.iv_leftclass_seticon:
			// Settings and login close the panel after acting; the entries below start their
			// activity and leave the panel showing.
			Intent intent=new Intent(context,SoftWareSetActivity.class);
			context.startActivity(intent);
			mActivity.overridePendingTransition(R.anim.tran_left_in,R.anim.tran_left_out);
			popupWindow.dismiss();
			break;
		case R.id.bt_left_loginnow://立即登录
			CommonUtils.loginDialog(context);
			popupWindow.dismiss();
			break;
		case R.id.tv_left_lootrecord:
			Intent oderintent=new Intent(context,LootTreasureRecordActivity.class);
			context.startActivity(oderintent);
			mActivity.overridePendingTransition(R.anim.tran_left_in,R.anim.tran_left_out);
			break;
		case R.id.tv_left_myorder://我的订单
			Intent mOrderintent=new Intent(context,OrderActivity.class);
			context.startActivity(mOrderintent);
			mActivity.overridePendingTransition(R.anim.tran_left_in,R.anim.tran_left_out);
			break;
		case R.id.rl_left_loot:
			Intent lootIntent=new Intent(context,LootTreasureActivity.class);
			context.startActivity(lootIntent);
			mActivity.overridePendingTransition(R.anim.tran_left_in,R.anim.tran_left_out);
			break;
		// Opens IsTheAuctionActivity with no "pId" extra, unlike the entries below that pass 27 to
		// 31.
		case R.id.rl_left_hotgoods://热门
			Intent hotIntent=new Intent(context,IsTheAuctionActivity.class);
			context.startActivity(hotIntent);
			mActivity.overridePendingTransition(R.anim.tran_left_in,R.anim.tran_left_out);
			break;
		case R.id.rl_left_hmg:
			Intent hmgIntent=new Intent(context,IsTheAuctionActivity.class);
			// The "pId" value is the only difference between these launches of
			// IsTheAuctionActivity.
			hmgIntent.putExtra("pId", 27);
			context.startActivity(hmgIntent);
			mActivity.overridePendingTransition(R.anim.tran_left_in,R.anim.tran_left_out);
			break;
		case R.id.rl_left_zbysg:
			Intent zbyIntent=new Intent(context,IsTheAuctionActivity.class);
			zbyIntent.putExtra("pId", 28);
			context.startActivity(zbyIntent);
			mActivity.overridePendingTransition(R.anim.tran_left_in,R.anim.tran_left_out);
			break;
		case R.id.rl_left_shg:
			Intent shgIntent=new Intent(context,IsTheAuctionActivity.class);
			shgIntent.putExtra("pId", 29);
			context.startActivity(shgIntent);
			mActivity.overridePendingTransition(R.anim.tran_left_in,R.anim.tran_left_out);
			break;
		case R.id.rl_left_czg:
			Intent czgIntent=new Intent(context,IsTheAuctionActivity.class);
			czgIntent.putExtra("pId", 30);
			context.startActivity(czgIntent);
			mActivity.overridePendingTransition(R.anim.tran_left_in,R.anim.tran_left_out);
			break;
		case R.id.rl_left_ykbg:
			Intent ykbgIntent=new Intent(context,IsTheAuctionActivity.class);
			ykbgIntent.putExtra("pId", 31);
			context.startActivity(ykbgIntent);
			mActivity.overridePendingTransition(R.anim.tran_left_in,R.anim.tran_left_out);
			break;
		default:
			break;
		}
	}
	/**
	 * Shared between the ACTION_DOWN and ACTION_UP calls of the swipe listener.
	 */
	private int xLast = 0;
	private int yLast = 0;

	/**
	 * Created with the default constructor, so it runs on the looper of the thread that built this
	 * object; it moves the UI update off the network thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case RESPONSE_SERVER:
				// mUserInfo is assigned in onSuccess just before this message is sent, so it is
				// set when the message arrives.
				ImageLoader.getInstance().displayImage(CommonUtils.handleUrlFromServer(mUserInfo.getAvatar()), riv_left_head,
						new DisplayImageOptions.Builder().cacheInMemory(true)
								.cacheOnDisk(true).build());
				tv_left_name.setText(mUserInfo.getUserName());
				break;
			default:
				break;
			}
		}
	};
	/**
	 * 加载服务器数据
	 */
	private void loadServerData() {
		// A result of 0 means no network: the user only sees a toast and no request is sent.
		if (CommonUtils.isNetworkAvailable(context) == 0) {
			CommonUtils.showToast(context,
					"无网络", 0);
		} else {
			new Thread() {
				@Override
				public void run() {
					JSONObject jsonParams = new JSONObject();
					try {
						// A missing token is sent as an empty string; the server's errorNo decides
						// what happens next.
						jsonParams.put("token", sp.getString("token", ""));
						StringEntity stringEntiry = new StringEntity(jsonParams
								.toString(), "UTF-8");
						RequestParams params = new RequestParams();
						params.setBodyEntity(stringEntiry);
						CommonUtils.loadData(context, HttpRequest.HttpMethod.POST,
								ServerUrlUtils.getuserinfo, params,
								new RequestCallBack<String>() {
									@Override
									public void onSuccess(ResponseInfo<String> info) {
										// An empty response body is ignored with no message to the
										// user.
										if (!TextUtils.isEmpty(info.result)) {
											JSONObject resultJb = ResponseParser
													.responseParse2JSONObject(info.result);
											if (resultJb != null) {
												try {
													// Three outcomes follow: success fills the header,
													// an expired token logs out and asks for a new
													// login, and any other code shows the server's
													// errorMsg.
													if (resultJb
															.getInt("errorNo") == ServerUrlUtils.ERRNO_SUCCESS) {
														mUserInfo=ResponseParser.responseParse2UserInfo(resultJb);
														mHandler.sendEmptyMessage(RESPONSE_SERVER);
													} else if (resultJb
															.getInt("errorNo") == ServerUrlUtils.ERRNO_TOKEN_LOSEEFFICACY) {
														CommonUtils.stopDialog();
														CommonUtils.logOut(context);
														CommonUtils.loginDialog(context);
													}else {
														CommonUtils.stopDialog();
														CommonUtils.showToast(
																context,
																resultJb.getString("errorMsg"),
																1);
													}
												} catch (JSONException e) {
													// A missing or non-numeric errorNo lands here and is
													// only logged.
													e.printStackTrace();
												}
											} else {
												CommonUtils.stopDialog();
												CommonUtils.showToast(
														context, "获取个人信息失败，请稍后再试.", 1);
											}
										}
									}
									@Override
									public void onFailure(HttpException error,
											String msg) {
										CommonUtils.stopDialog();
										CommonUtils.showToast(context,"网络无响应，请稍后再试.", 1);
									}
								});
					} catch (Exception e1) {
						// Catches failures from building the JSON body or the StringEntity, and
						// any exception thrown while dispatching the request.
						e1.printStackTrace();
					}
				}
			}.start();
		}
	
	}
}
