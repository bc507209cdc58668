/*
 * Shows the user's orders in five status tabs and loads them page by page from the server. A tab
 * is picked from the "status" extra at start, by tapping a tab header, or by a horizontal swipe.
 * Each switch goes through allButtonGray, which resets paging and bumps tabGeneration, then clears
 * orderList and calls loadServerData. That call posts token, status and page from a worker thread;
 * its callback drops replies meant for an older tab, fills or extends orderList and signals
 * mHandler, which binds or refreshes the adapter. Results from the screens opened from a row
 * update that row's status and action buttons in place.
 */
package com.mivolio.www.android.phone;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mivolio.www.android.phone.adapter.OrderItemAdapter;
import com.mivolio.www.android.phone.broadcastreceiver.UnionPayBroadcastReceiver;
import com.mivolio.www.android.phone.broadcastreceiver.WxBroadcastReceiver;
import com.mivolio.www.android.phone.custom.MyListView;
import com.mivolio.www.android.phone.domain.OrderListBean;
import com.mivolio.www.android.phone.utils.CommonUtils;
import com.mivolio.www.android.phone.utils.ResponseParser;
import com.mivolio.www.android.phone.utils.ServerUrlUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的订单
 */
public class OrderActivity extends BaseActivity {
	/**
	 * Tab label texts, in the order All, paying, preparing, prepared, complete; the selected one
	 * gets text color -45751 and the others are set back to black by allButtonGray.
	 */
	private TextView tv_orderlist_all;
	private TextView tv_orderlist_dfk;
	private TextView tv_orderlist_dfh;
	private TextView tv_orderlist_dsh;
	private TextView tv_orderlist_ywc;
	/**
	 * Marker views under each tab label; only the selected tab's marker is visible.
	 */
	private View v_orderlist_all;
	private View v_orderlist_dfk;
	private View v_orderlist_dfh;
	private View v_orderlist_dsh;
	private View v_orderlist_ywc;
	/**
	 * Clickable tab headers; their ids are the cases MOnClickListener switches on.
	 */
	private RelativeLayout rl_orderlist_all;
	private RelativeLayout rl_orderlist_dfk;
	private RelativeLayout rl_orderlist_dfh;
	private RelativeLayout rl_orderlist_dsh;
	private RelativeLayout rl_orderlist_ywc;
	private ScrollView sv_orderlist_layout;
	private MyListView mlv_order_list;
	/**
	 * Footer shown while a next-page request is running and hidden when it ends or is rolled back.
	 */
	private RelativeLayout rl_orderlist_waitload;
	private TextView tv_orderlist_nulldata;
	
	private OrderItemAdapter mOrderItemAdapter;
	/**
	 * Coordinates of the last ACTION_DOWN, compared with ACTION_UP to tell a swipe from a tap or
	 * scroll.
	 */
	private int xLast;
	private int yLast;
	/**
	 * Selected tab index, 0 to 4, matching status "", "paying", "preparing", "prepared",
	 * "complete"; changeOrderStatus steps through it cyclically.
	 */
	public int currShowContent = 0;	//默认状态为全部
	/**
	 * Status filter sent to the server; empty for the All tab, and null if the starting intent had
	 * no "status" extra.
	 */
	private String status = "";
	public WxBroadcastReceiver receiver;
	public UnionPayBroadcastReceiver unionReceiver;
	private SharedPreferences sp;
	/**
	 * Page to request next; reset to 1 on every tab switch and overwritten by the server's "pages"
	 * value on each successful reply.
	 */
	private int page = 1;
	/**
	 * True while a next-page request is running; it stops the bottom check from starting a second
	 * one and tells mHandler to refresh rather than rebind.
	 */
	private boolean isLoading = false;
	/**
	 * Counter bumped on each tab switch; each request captures it, so a reply for a tab the user
	 * has already left is dropped.
	 */
	private int tabGeneration = 0;
	/**
	 * Single list shared with the adapter; tab switches clear it in place and replies append to
	 * it, so the adapter keeps seeing the same instance.
	 */
	private List<OrderListBean> orderList;
	protected static final int RESPONSE_SUCCESS = 3;
	private static final int NULL_DATA = 403;
	/**
	 * Total page count from the last successful reply; the load-more check stops when page equals
	 * it.
	 */
	private int responseTotlePages;
	/**
	 * Passed on unchanged to the order detail screen.
	 */
	public int isDiamond = 0;
	
	/**
	 * A Handler built with no arguments is tied to the looper of the thread that creates the
	 * activity, so the adapter work below runs there and not on the request's worker thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RESPONSE_SUCCESS:
				CommonUtils.stopDialog();
				// A next-page reply has already been appended to the list the adapter holds, so a
				// refresh is enough. It also ends the paging state that the touch listener set.
				if (isLoading) {
					mOrderItemAdapter.notifyDataSetChanged();
					rl_orderlist_waitload.setVisibility(View.GONE);
					isLoading = false;
				} else {
					// On a first load, including after a tab switch, a fresh adapter is bound
					// around orderList.
					mOrderItemAdapter = new OrderItemAdapter(OrderActivity.this, orderList);
					mlv_order_list.setAdapter(mOrderItemAdapter);
				}
				break;
			// Sent when the server reports total <= 0; the empty-state text stays until the next
			// tab switch hides it.
			case NULL_DATA:
				CommonUtils.stopDialog();
				tv_orderlist_nulldata.setVisibility(View.VISIBLE);
				break;
			}
		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order);
		
		// Read the intent before init(), because init() picks the starting tab from status.
		Intent intent = getIntent();
		status = intent.getStringExtra("status");
		isDiamond = intent.getIntExtra("isDiamond", 0);
		
		initTitle();
		init();
		// init() has already set status and currShowContent, so this first request fetches page 1
		// of that tab with the wait dialog shown.
		loadServerData(true);
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// The receivers are public and only unregistered if some other code has set them.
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
		ImageView iv_title_right = (ImageView) findViewById(R.id.iv_title_right);
		tv_title_text.setText("我的订单");
		iv_title_left.setImageResource(R.drawable.back_img);
		iv_title_right.setImageResource(R.drawable.silent_title_right);
		
		// One listener handles both title icons by view id.
		MOnClickListener mOnClickListener = new MOnClickListener();
		iv_title_left.setOnClickListener(mOnClickListener);
		iv_title_right.setOnClickListener(mOnClickListener);
	}
	
	private void init() {
		// The "config" preferences hold the login flag and the token sent with each request.
		sp = CommonUtils.getSP(this, "config");
		
		MOnTouchListener mOnTouchListener = new MOnTouchListener();
		
		rl_orderlist_all = (RelativeLayout) findViewById(R.id.rl_orderlist_all);
		rl_orderlist_dfk = (RelativeLayout) findViewById(R.id.rl_orderlist_dfk);
		rl_orderlist_dfh = (RelativeLayout) findViewById(R.id.rl_orderlist_dfh);
		rl_orderlist_dsh = (RelativeLayout) findViewById(R.id.rl_orderlist_dsh);
		rl_orderlist_ywc = (RelativeLayout) findViewById(R.id.rl_orderlist_ywc);
		
		tv_orderlist_all = (TextView) findViewById(R.id.tv_orderlist_all);
		tv_orderlist_dfk = (TextView) findViewById(R.id.tv_orderlist_dfk);
		tv_orderlist_dfh = (TextView) findViewById(R.id.tv_orderlist_dfh);
		tv_orderlist_dsh = (TextView) findViewById(R.id.tv_orderlist_dsh);
		tv_orderlist_ywc = (TextView) findViewById(R.id.tv_orderlist_ywc);
		
		v_orderlist_all = findViewById(R.id.v_orderlist_all);
		v_orderlist_dfk = findViewById(R.id.v_orderlist_dfk);
		v_orderlist_dfh = findViewById(R.id.v_orderlist_dfh);
		v_orderlist_dsh = findViewById(R.id.v_orderlist_dsh);
		v_orderlist_ywc = findViewById(R.id.v_orderlist_ywc);
		
		sv_orderlist_layout = (ScrollView) findViewById(R.id.sv_orderlist_layout);
		// The same touch listener is set on both the scroll view and the list, so swipes and the
		// bottom check work on either.
		sv_orderlist_layout.setOnTouchListener(mOnTouchListener);
		
		mlv_order_list = (MyListView) findViewById(R.id.mlv_order_list);
		mlv_order_list.setOnItemClickListener(new MOnItemClickListener());
		// With the list not focusable, the enclosing scroll view keeps control of scrolling.
		mlv_order_list.setFocusable(false);
		mlv_order_list.setOnTouchListener(mOnTouchListener);
		
		rl_orderlist_waitload = (RelativeLayout) findViewById(R.id.rl_orderlist_waitload);
		tv_orderlist_nulldata = (TextView) findViewById(R.id.tv_orderlist_nulldata);
		
		MOnClickListener mOnClickListener = new MOnClickListener();
		rl_orderlist_all.setOnClickListener(mOnClickListener);
		rl_orderlist_dfk.setOnClickListener(mOnClickListener);
		rl_orderlist_dfh.setOnClickListener(mOnClickListener);
		rl_orderlist_dsh.setOnClickListener(mOnClickListener);
		rl_orderlist_ywc.setOnClickListener(mOnClickListener);
		
		// Clears every tab highlight and resets paging before exactly one tab is highlighted
		// below.
		allButtonGray();
		
		// Any status other than the four known values, including null, falls through to the All
		// tab.
		if ("paying".equals(status)) {
			tv_orderlist_dfk.setTextColor(-45751);
			v_orderlist_dfk.setVisibility(View.VISIBLE);
			currShowContent = 1;
		} else if ("preparing".equals(status)) {
			tv_orderlist_dfh.setTextColor(-45751);
			v_orderlist_dfh.setVisibility(View.VISIBLE);
			currShowContent = 2;
		} else if ("prepared".equals(status)) {
			tv_orderlist_dsh.setTextColor(-45751);
			v_orderlist_dsh.setVisibility(View.VISIBLE);
			currShowContent = 3;
		} else if ("complete".equals(status)) {
			tv_orderlist_ywc.setTextColor(-45751);
			v_orderlist_ywc.setVisibility(View.VISIBLE);
			currShowContent = 4;
		} else {
			tv_orderlist_all.setTextColor(-45751);
			v_orderlist_all.setVisibility(View.VISIBLE);
			currShowContent = 0;
		}
	}
	
	/**
	 * Turns a horizontal swipe into a tab change and a touch-up at the bottom of the content into
	 * a next-page load.
	 */
	private class MOnTouchListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				xLast = (int) event.getX();
                yLast = (int) event.getY();
				break;
			case MotionEvent.ACTION_UP:
				int moveX = (int) event.getX();
                int moveY = (int) event.getY();
                // A swipe needs more than 150 px of horizontal travel and under 100 px vertical.
                // Down at x=400, up at x=200 gives dx=-200, a left swipe that moves to the next
                // tab; the right-swipe branch here moves to the previous tab.
                if (moveX - xLast > 0
                		&& Math.abs(moveY - yLast) < 100
                        && Math.abs(moveX - xLast) > 150) {
                	// Every case makes the same call, because changeOrderStatus works out the
                	// target tab from currShowContent itself; returning true consumes the gesture.
                	switch (currShowContent) {
                	case 0:
                		//全部-->已完成
                		changeOrderStatus(1);
                		return true;
                	case 1:
                		//待付款-->全部
                		changeOrderStatus(1);
                		return true;
                	case 2:
                		//待发货-->待付款
                		changeOrderStatus(1);
                		return true;
                	case 3:
                		//待收货-->待发货
                		changeOrderStatus(1);
                		return true;
                	case 4:
                		//已完成-->待收货
                		changeOrderStatus(1);
                		return true;
                	default:
                		return true;
                	}
                } else if (moveX - xLast < 0
                		&& Math.abs(moveY - yLast) < 100
                        && Math.abs(moveX - xLast) > 150) {
                	switch (currShowContent) {
                	case 0:
                		//全部-->待付款
                		changeOrderStatus(2);
                		return true;
                	case 1:
                		//待付款-->待发货
                		changeOrderStatus(2);
                		return true;
                	case 2:
                		//待发货-->待收货
                		changeOrderStatus(2);
                		return true;
                	case 3:
                		//待收货-->已完成
                		changeOrderStatus(2);
                		return true;
                	case 4:
                		//已完成-->全部
                		changeOrderStatus(2);
                		return true;
                	default:
                		return true;
                	}
                } else {
                	// Measures the scroll view's single child to see if the visible window has
                	// reached its end.
                	View layout = sv_orderlist_layout.getChildAt(0);
                	int height = layout.getMeasuredHeight();
                	// Example: content 2000 px tall, view 1200 px, scrolled 800 px gives 2000 <=
                	// 2000, so the bottom has been reached.
                	if (height <= v.getHeight() + v.getScrollY()) {
                		// page holds the server's current page after each reply, so equality means
                		// the last page is already shown.
                		if (page == responseTotlePages) {
                			CommonUtils.showToast(OrderActivity.this, "已没有更多订单", 1);
        					return false;
        				}
                		
                		if (isLoading) {
        					return false;
        				}
                		
                		// With no first page loaded there is nothing to extend.
                		if (orderList == null || orderList.size() == 0) {
        					return false;
        				}
                		// Shows the footer, then scrolls to the bottom on a later pass so that the
                		// newly visible footer is in view.
                		rl_orderlist_waitload.setVisibility(View.VISIBLE);
                		sv_orderlist_layout.post(new Runnable() {
							@Override
							public void run() {
								sv_orderlist_layout.fullScroll(ScrollView.FOCUS_DOWN);  
							}
                		});
                		// Increment before the request; stopPaging subtracts it again if the
                		// request fails.
                		page = page + 1;
                		loadServerData(false);
        				// Set after the request has been started.
        				isLoading = true;
                	}
                }
				break;
			}
			
			return false;
		}
	}
	
	/**
	 * Opens the detail screen for the tapped row. The position is passed along so the returned
	 * result can find the same orderList entry.
	 */
	private class MOnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int position,
				long arg3) {
			Intent intent = new Intent(OrderActivity.this, OrderDetailPayInfoActivity.class);
			// position indexes orderList directly, which holds because the adapter is built on
			// that same list.
			OrderListBean clickOrderInfo = orderList.get(position);
			String orderSn = clickOrderInfo.getOrder_sn();
			intent.putExtra("orderSn", orderSn);
			intent.putExtra("editPosition", position);
			intent.putExtra("isDiamond", isDiamond);
			// onActivityResult switches on resultCode, not on this request code.
			startActivityForResult(intent, 10999);
		}
	}
	
	/**
	 * Handles the back and message icons in the title and the five tab headers.
	 */
	private class MOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_title_left:
				finish();
				overridePendingTransition(R.anim.tran_right_in, R.anim.tran_right_out);
				break;
			case R.id.iv_title_right:
				//我的消息
				if (!sp.getBoolean("islogin", false)) {
					CommonUtils.loginDialog(OrderActivity.this);
				} else {
					Intent intentMessage = new Intent(OrderActivity.this, MyMessageDetailActivity.class);
					intentMessage.putExtra("action", "orderMessage");
					startActivity(intentMessage);
					OrderActivity.this.overridePendingTransition(R.anim.tran_left_in, R.anim.tran_left_out);
				}
				break;
			// Each tab case repeats the same steps: reset highlights and paging, hide the empty
			// text, highlight the tab, empty the shared list, set status, and reload page 1 with
			// the dialog.
			case R.id.rl_orderlist_all:
				allButtonGray();
				tv_orderlist_nulldata.setVisibility(View.GONE);
				tv_orderlist_all.setTextColor(-45751);
				v_orderlist_all.setVisibility(View.VISIBLE);
				currShowContent = 0;
				// orderList stays null until the first successful reply; after that
				// mOrderItemAdapter is set too, so the refresh here has an adapter to use.
				if (orderList != null) {
					orderList.clear();
					mOrderItemAdapter.notifyDataSetChanged();
				}
				// An empty status asks the server for all orders.
				status = "";
				OrderActivity.this.loadServerData(true);
				break;
			case R.id.rl_orderlist_dfk:
				allButtonGray();
				tv_orderlist_nulldata.setVisibility(View.GONE);
				tv_orderlist_dfk.setTextColor(-45751);
				v_orderlist_dfk.setVisibility(View.VISIBLE);
				currShowContent = 1;
				if (orderList != null) {
					orderList.clear();
					mOrderItemAdapter.notifyDataSetChanged();
				}
				status = "paying";
				OrderActivity.this.loadServerData(true);
				break;
			case R.id.rl_orderlist_dfh:
				allButtonGray();
				tv_orderlist_nulldata.setVisibility(View.GONE);
				tv_orderlist_dfh.setTextColor(-45751);
				v_orderlist_dfh.setVisibility(View.VISIBLE);
				currShowContent = 2;
				if (orderList != null) {
					orderList.clear();
					mOrderItemAdapter.notifyDataSetChanged();
				}
				status = "preparing";
				OrderActivity.this.loadServerData(true);
				break;
			case R.id.rl_orderlist_dsh:
				allButtonGray();
				tv_orderlist_nulldata.setVisibility(View.GONE);
				tv_orderlist_dsh.setTextColor(-45751);
				v_orderlist_dsh.setVisibility(View.VISIBLE);
				currShowContent = 3;
				if (orderList != null) {
					orderList.clear();
					mOrderItemAdapter.notifyDataSetChanged();
				}
				status = "prepared";
				OrderActivity.this.loadServerData(true);
				break;
			case R.id.rl_orderlist_ywc:
				allButtonGray();
				tv_orderlist_nulldata.setVisibility(View.GONE);
				tv_orderlist_ywc.setTextColor(-45751);
				v_orderlist_ywc.setVisibility(View.VISIBLE);
				currShowContent = 4;
				if (orderList != null) {
					orderList.clear();
					mOrderItemAdapter.notifyDataSetChanged();
				}
				status = "complete";
				OrderActivity.this.loadServerData(true);
				break;
			}
		}
	}
	
	/**
	 * Besides clearing highlights, this is the single reset point for a tab switch, and every
	 * switch path calls it first.
	 */
	private void allButtonGray() {
		page = 1;// 每次切换标签都从第一页加载
		// Any request still running now carries an older generation, so its reply is ignored.
		tabGeneration++;
		isLoading = false;
		rl_orderlist_waitload.setVisibility(View.GONE);
		tv_orderlist_all.setTextColor(Color.BLACK);
		tv_orderlist_dfk.setTextColor(Color.BLACK);
		tv_orderlist_dfh.setTextColor(Color.BLACK);
		tv_orderlist_dsh.setTextColor(Color.BLACK);
		tv_orderlist_ywc.setTextColor(Color.BLACK);
		
		v_orderlist_all.setVisibility(View.GONE);
		v_orderlist_dfk.setVisibility(View.GONE);
		v_orderlist_dfh.setVisibility(View.GONE);
		v_orderlist_dsh.setVisibility(View.GONE);
		v_orderlist_ywc.setVisibility(View.GONE);
	}
	
	/**
	 * Rolls back a failed next-page load so the same page can be retried; it does nothing for a
	 * first-page request.
	 */
	private void stopPaging() {
		if (isLoading) {
			page = page - 1;
			isLoading = false;
			rl_orderlist_waitload.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 
	 * @param action	1、上一个 2、下一个
	 */
	public void changeOrderStatus(int action) {
		// Action 1 moves to the previous tab and action 2 to the next, wrapping at both ends;
		// allButtonGray runs first, before currShowContent is read to pick the target. Any other
		// action value leaves every tab unhighlighted and loads nothing.
		allButtonGray();
		// Order of tabs: 0 All, 1 paying, 2 preparing, 3 prepared, 4 complete.
		switch (currShowContent) {
		case 0:
			//全部-->待付款
			if (action == 2) {
				tv_orderlist_nulldata.setVisibility(View.GONE);
				tv_orderlist_dfk.setTextColor(-45751);
				v_orderlist_dfk.setVisibility(View.VISIBLE);
				currShowContent = 1;
				if (orderList != null) {
					orderList.clear();
					mOrderItemAdapter.notifyDataSetChanged();
				}
				status = "paying";
				loadServerData(true);
			} else if (action == 1) {
				//全部-->已完成
				tv_orderlist_nulldata.setVisibility(View.GONE);
				tv_orderlist_ywc.setTextColor(-45751);
				v_orderlist_ywc.setVisibility(View.VISIBLE);
				currShowContent = 4;
				if (orderList != null) {
					orderList.clear();
					mOrderItemAdapter.notifyDataSetChanged();
				}
				status = "complete";
				loadServerData(true);
			}
			break;
		case 1:
			//待付款-->待发货
			if (action == 2) {
				tv_orderlist_nulldata.setVisibility(View.GONE);
				tv_orderlist_dfh.setTextColor(-45751);
				v_orderlist_dfh.setVisibility(View.VISIBLE);
				currShowContent = 2;
				if (orderList != null) {
					orderList.clear();
					mOrderItemAdapter.notifyDataSetChanged();
				}
				status = "preparing";
				loadServerData(true);
			} else if (action == 1) {
				//待付款-->全部
				tv_orderlist_nulldata.setVisibility(View.GONE);
				tv_orderlist_all.setTextColor(-45751);
				v_orderlist_all.setVisibility(View.VISIBLE);
				currShowContent = 0;
				if (orderList != null) {
					orderList.clear();
					mOrderItemAdapter.notifyDataSetChanged();
				}
				status = "";
				this.loadServerData(true);
			}
			break;
		case 2:
			//待发货-->待收货
			if (action == 2) {
				tv_orderlist_nulldata.setVisibility(View.GONE);
				tv_orderlist_dsh.setTextColor(-45751);
				v_orderlist_dsh.setVisibility(View.VISIBLE);
				currShowContent = 3;
				if (orderList != null) {
					orderList.clear();
					mOrderItemAdapter.notifyDataSetChanged();
				}
				status = "prepared";
				loadServerData(true);
			} else if (action == 1) {
				//待发货-->待付款
				tv_orderlist_nulldata.setVisibility(View.GONE);
				tv_orderlist_dfk.setTextColor(-45751);
				v_orderlist_dfk.setVisibility(View.VISIBLE);
				currShowContent = 1;
				if (orderList != null) {
					orderList.clear();
					mOrderItemAdapter.notifyDataSetChanged();
				}
				status = "paying";
				loadServerData(true);
			}
			break;
		case 3:
			//待收货-->已完成
			if (action == 2) {
				tv_orderlist_nulldata.setVisibility(View.GONE);
				tv_orderlist_ywc.setTextColor(-45751);
				v_orderlist_ywc.setVisibility(View.VISIBLE);
				currShowContent = 4;
				if (orderList != null) {
					orderList.clear();
					mOrderItemAdapter.notifyDataSetChanged();
				}
				status = "complete";
				loadServerData(true);
			} else if (action == 1) {
				//待收货-->待发货
				tv_orderlist_nulldata.setVisibility(View.GONE);
				tv_orderlist_dfh.setTextColor(-45751);
				v_orderlist_dfh.setVisibility(View.VISIBLE);
				currShowContent = 2;
				if (orderList != null) {
					orderList.clear();
					mOrderItemAdapter.notifyDataSetChanged();
				}
				status = "preparing";
				loadServerData(true);
			}
			break;
		case 4:
			//已完成-->全部
			if (action == 2) {
				tv_orderlist_nulldata.setVisibility(View.GONE);
				tv_orderlist_all.setTextColor(-45751);
				v_orderlist_all.setVisibility(View.VISIBLE);
				currShowContent = 0;
				if (orderList != null) {
					orderList.clear();
					mOrderItemAdapter.notifyDataSetChanged();
				}
				status = "";
				OrderActivity.this.loadServerData(true);
			} else if (action == 1) {
				//已完成-->待收货
				tv_orderlist_nulldata.setVisibility(View.GONE);
				tv_orderlist_dsh.setTextColor(-45751);
				v_orderlist_dsh.setVisibility(View.VISIBLE);
				currShowContent = 3;
				if (orderList != null) {
					orderList.clear();
					mOrderItemAdapter.notifyDataSetChanged();
				}
				status = "prepared";
				loadServerData(true);
			}
			break;
		}
	}
	
	/**
	 * 加载服务器数据
	 */
	private void loadServerData(boolean isShowWaitDialog) {
		// isNetworkAvailable returning 0 means no network; then only a toast is shown and no
		// request is made.
		if (CommonUtils.isNetworkAvailable(this) == 0) {
			CommonUtils.showToast(OrderActivity.this, "无网络", 0);
		} else {
			if (isShowWaitDialog) {
				CommonUtils.startDialog(this, "请稍后.");
			}
			// Captures the tab generation at call time, so the callback can tell whether the user
			// has switched tabs since.
			final int generation = tabGeneration;
			
			// status and page are read when this thread runs, not when loadServerData is called.
			new Thread() {
				public void run() {
					JSONObject jsonParams = new JSONObject();
					
					try {
						// The body is JSON with the stored token (empty if none), the status
						// filter and the page, sent UTF-8 encoded as a POST to the order list URL.
						jsonParams.put("token", sp.getString("token", ""));
						jsonParams.put("status", status);
						jsonParams.put("page", page);
						
						StringEntity stringEntiry = new StringEntity(jsonParams.toString(), "UTF-8");
						
						RequestParams params = new RequestParams();
						params.setBodyEntity(stringEntiry);
						
						CommonUtils.loadData(OrderActivity.this, HttpRequest.HttpMethod.POST, ServerUrlUtils.orderlist, params, new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> info) {
								// A stale reply returns before touching the dialog, the page
								// counters or orderList.
								if (generation != tabGeneration) {
									return;
								}
								if (!TextUtils.isEmpty(info.result)) {
									JSONObject resultJb = ResponseParser.responseParse2JSONObject(info.result);
									
									if (resultJb != null) {
										try {
											if (resultJb.getInt("errorNo") == ServerUrlUtils.ERRNO_SUCCESS) {
												// total <= 0 means the tab has no orders at all; the
												// list is not changed.
												if (resultJb.getInt("total") <= 0) {
													mHandler.sendEmptyMessage(NULL_DATA);
												} else {
													// The server's page number and page count replace
													// the local values, and these drive the end-of-list
													// check.
													page = resultJb.getInt("pages");
													responseTotlePages = resultJb.getInt("totalPages");
													List<OrderListBean> result = ResponseParser.responseParse2SOrderList(OrderActivity.this, resultJb);
													// The first successful reply adopts the parsed list;
													// later ones append to the shared list, which a tab
													// switch has already cleared in place.
													if (orderList == null) {
														orderList = result;
													} else {
														orderList.addAll(result);
													}
											    	
											    	mHandler.sendEmptyMessage(RESPONSE_SUCCESS);
												}
											} else if (resultJb.getInt("errorNo") == ServerUrlUtils.ERRNO_TOKEN_LOSEEFFICACY) {
												CommonUtils.stopDialog();
												stopPaging();
												CommonUtils.logOut(OrderActivity.this);
												CommonUtils.loginDialog(OrderActivity.this);
											} else {
												CommonUtils.stopDialog();
												stopPaging();
												CommonUtils.showToast(OrderActivity.this, resultJb.getString("errorMsg"), 1);
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									} else {
										CommonUtils.stopDialog();
										stopPaging();
										CommonUtils.showToast(OrderActivity.this, "订单获取失败，请稍后再试", 1);
									}
								}
							}
							@Override
							public void onFailure(HttpException arg0, String arg1) {
								CommonUtils.stopDialog();
								CommonUtils.showToast(OrderActivity.this, "网络无响应，请稍后再试...", 1);
								// The dialog and toast are always handled, but paging is only
								// rolled back for the current tab, since allButtonGray has already
								// reset it for a new one.
								if (generation == tabGeneration) {
									stopPaging();
								}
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
	 * Updates one row in place from what the screen opened from it returned, keyed on resultCode;
	 * positions default to 0 if the extra is missing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (resultCode) {
		//订单付款页返回
		case 10330:
			// editPosition is the row index that MOnItemClickListener put into the intent and got
			// back here.
			int editPosition = data.getIntExtra("editPosition", 0);
			int payType = data.getIntExtra("payType", 0);
			int onlineType = data.getIntExtra("onlineType", 0);
			boolean confirmed = data.getBooleanExtra("confirmed", false);
			boolean compensate = data.getBooleanExtra("compensate", false);
			String payTotal = data.getStringExtra("payTotal");
			
			// The amount gets ".00" appended, so a payTotal of "128" is stored as "128.00".
			orderList.get(editPosition).setOrder_amount(payTotal + ".00");
			// Four outcomes: unconfirmed and not compensated resets the row to awaiting payment
			// with pay and cancel actions; unconfirmed and compensated only changes the amount;
			// confirmed and compensated marks it done with a delete action; confirmed and not
			// compensated marks it paid.
			if (!confirmed) {
				if (!compensate) {
					orderList.get(editPosition).setPay_id(payType);
					orderList.get(editPosition).setOnlineType(onlineType);
					orderList.get(editPosition).setComposite_status("待支付");
					List<OrderListBean.OperateList> olList = new ArrayList<OrderListBean.OperateList>();
					OrderListBean olb = new OrderListBean();
					// OperateList is an inner class of OrderListBean, so creating one needs an
					// enclosing instance; olb is built only to provide it.
					OrderListBean.OperateList ol = olb.new OperateList();
					ol.setAct("pay");
					ol.setName("付款");
					olList.add(ol);
					
					OrderListBean.OperateList ol1 = olb.new OperateList();
					ol1.setAct("cancel");
					ol1.setName("取消订单");
					olList.add(ol1);
					
					orderList.get(editPosition).setOl(olList);
					mOrderItemAdapter.notifyDataSetChanged();
				}
			} else {
				// A compensated, confirmed order gets delete as its only action.
				if (compensate) {
					orderList.get(editPosition).setComposite_status("交易成功");
					List<OrderListBean.OperateList> olList = new ArrayList<OrderListBean.OperateList>();
					OrderListBean olb = new OrderListBean();
					OrderListBean.OperateList ol = olb.new OperateList();
					ol.setAct("delete");
					ol.setName("删除");
					olList.add(ol);
					orderList.get(editPosition).setOl(olList);
					mOrderItemAdapter.notifyDataSetChanged();
				} else {
					// payType 2 sets the row to awaiting review, any other type to awaiting
					// shipment.
					if (payType == 2) {
						CommonUtils.showToast(OrderActivity.this, "转账信息已完善", 1);
						orderList.get(editPosition).setComposite_status("待审核");
					} else {
						CommonUtils.showToast(OrderActivity.this, "支付成功", 1);
						orderList.get(editPosition).setComposite_status("待发货");
					}
					
					// A null operation list leaves the row with no action buttons.
					orderList.get(editPosition).setOl(null);
					mOrderItemAdapter.notifyDataSetChanged();
				}
			}
			break;
			
		//订单详情页返回
		case 10999:
			// Only a paySuccess result changes the row; payStatus picks between awaiting review
			// and awaiting shipment.
			int editPosition1 = data.getIntExtra("editPosition", 0);
			boolean payStatus = data.getBooleanExtra("payStatus", false);
			boolean paySuccess = data.getBooleanExtra("paySuccess", false);
			if (paySuccess) {
				if (payStatus) {
					orderList.get(editPosition1).setComposite_status("待审核");
				} else {
					orderList.get(editPosition1).setComposite_status("待发货");
				}
				
				orderList.get(editPosition1).setOl(null);
				mOrderItemAdapter.notifyDataSetChanged();
			}
			break;
			
		//发起退款申请
		case 60002:
			// This result and the next one carry the row index in "position", not "editPosition".
			int editPosition111 = data.getIntExtra("position", 0);
			boolean step2 = data.getBooleanExtra("step2", false);
			if (step2) {
				orderList.get(editPosition111).setComposite_status("申请退货");
				List<OrderListBean.OperateList> olList = new ArrayList<OrderListBean.OperateList>();
				OrderListBean olb = new OrderListBean();
				OrderListBean.OperateList ol = olb.new OperateList();
				ol.setAct("rejectinfo");
				ol.setName("退货详情");
				olList.add(ol);
				orderList.get(editPosition111).setOl(olList);
				mOrderItemAdapter.notifyDataSetChanged();
			}
			break;
			
		//上传退货物流信息
		case 70001:
			// Once the return shipping info is sent, the row's only action becomes viewing the
			// return shipping.
			int editPosition11 = data.getIntExtra("position", 0);
			boolean opretor = data.getBooleanExtra("opretor", false);
			if (opretor) {
				orderList.get(editPosition11).setComposite_status("退货处理中");
				List<OrderListBean.OperateList> olList = new ArrayList<OrderListBean.OperateList>();
				OrderListBean olb = new OrderListBean();
				OrderListBean.OperateList ol = olb.new OperateList();
				ol.setAct("refundexpress");
				ol.setName("退货物流");
				olList.add(ol);
				orderList.get(editPosition11).setOl(olList);
				mOrderItemAdapter.notifyDataSetChanged();
			}
			break;
		}
	}
}
