/*
 * Cart screen with the shared footer that shows either the auction cart or the loot cart fragment
 * in one frame and switches between them when the title is tapped. currFragment records which
 * fragment is shown and decides what the right title button does. In the loot cart that button
 * toggles between edit and pay modes; in the auction cart it shows or hides the bottom bar.
 * onActivityResult updates the fragments after payment screens return, and both a rightward swipe
 * on the layout and the left title icon open the side menu.
 */
package com.mivolio.www.android.phone;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivolio.www.android.phone.fragment.ShoppingCarLootFragment;
import com.mivolio.www.android.phone.fragment.ShoppingCarMyAuctionFragment;
import com.mivolio.www.android.phone.utils.CommonUtils;
import com.mivolio.www.android.phone.utils.LeftPopUpWindow;

/**
 * 购物车
 */
public class ShoppingCarActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Created once in init and attached to the root layout.
	 */
	public MScrollOnTouchListener mScrollOnTouchListener;
	/**
	 * Touch-down position, saved on ACTION_DOWN and compared against the ACTION_UP of the same
	 * gesture.
	 */
	private int xLast = 0, yLast = 0;// 触屏范围
	private FrameLayout fl_shoppingcar_fragment;
	private ImageView iv_title_left;
	private LeftPopUpWindow mLeftPopUpWindow;
	private RelativeLayout rl_shoppingcar_layout;
	/**
	 * Either "myAuction" or "lootTreasure"; it starts as the auction cart, which init loads.
	 */
	private String currFragment = "myAuction";
	private TextView tv_title_right;
	private ShoppingCarLootFragment mShoppingCarLootFragment;
	private ShoppingCarMyAuctionFragment mShoppingCarMyAuctionFragment;
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopping_car);
		// Footer key for this page, set before the footer setup calls that follow.
		currentPageStr = "bt_shoppingcar";
		super.initFooterClick();
		super.setFooterStatus("bt_shoppingcar");
		init();
	}

	private void init() {
		sp = CommonUtils.getSP(this, "config");
		mLeftPopUpWindow = new LeftPopUpWindow(ShoppingCarActivity.this);
		mScrollOnTouchListener = new MScrollOnTouchListener();
		rl_shoppingcar_layout = (RelativeLayout) findViewById(R.id.rl_shoppingcar_layout);
		// Being long clickable makes the layout consume ACTION_DOWN, so the rest of the gesture,
		// including ACTION_UP, still reaches the swipe listener even though it returns false for
		// DOWN.
		rl_shoppingcar_layout.setLongClickable(true);
		rl_shoppingcar_layout.setOnTouchListener(mScrollOnTouchListener);
		iv_title_left = (ImageView) findViewById(R.id.iv_title_left);
		tv_title_right = (TextView) findViewById(R.id.tv_title_right);
		iv_title_left.setOnClickListener(this);
		tv_title_right.setOnClickListener(this);
		findViewById(R.id.tv_title_text).setOnClickListener(this);
		setMyAuctionFragment();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The switch is on the result code, not the request code.
		switch (resultCode) {
		case 20001:// 支付成功并退出界面
			// A missing position falls back to 0; the item at that index in the auction list is
			// marked as deposited and the list is redrawn.
			int position = data.getIntExtra("position", 0);
			boolean freeBail = data.getBooleanExtra("freeBail", false);
			if (freeBail) {
				CommonUtils.showToast(ShoppingCarActivity.this, "使用免交保证金", 1);
			} else {
				CommonUtils.showToast(ShoppingCarActivity.this, "支付成功", 1);
			}
			mShoppingCarMyAuctionFragment.isTheShoppingCarGoodsList.get(
					position).setIsDeposit(1);
			mShoppingCarMyAuctionFragment.myAuctionAdapter
					.notifyDataSetChanged();
			break;
		case 10330:
			// Only a confirmed result refreshes the loot list; otherwise nothing changes.
			boolean confirmed = data.getBooleanExtra("confirmed", false);
			if (confirmed) {
				CommonUtils.showToast(ShoppingCarActivity.this, "云拍成功，完成支付",
						1);
				// Only the loot cart starts this payment, so its fragment is the one shown.
				mShoppingCarLootFragment.onDownPullRefresh();
			}
			break;
		}
	}

	/**
	 * 加载我的拍卖界面
	 */
	private void setMyAuctionFragment() {
		// Each call creates a new fragment and replaces the frame's content, so the earlier
		// instance and its state are dropped.
		mShoppingCarMyAuctionFragment = ShoppingCarMyAuctionFragment
				.newInstance(null, "");
		FragmentManager fm = this.getFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.replace(R.id.fl_shoppingcar_fragment,
				mShoppingCarMyAuctionFragment);
		transaction.commit();
	}

	/**
	 * 加载我的云拍界面
	 */
	private void setLootFragment() {
		// Same steps as setMyAuctionFragment, for the loot cart; the field always points at the
		// newest instance.
		mShoppingCarLootFragment = ShoppingCarLootFragment.newInstance(null, "");
		FragmentManager fm = this.getFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.replace(R.id.fl_shoppingcar_fragment,
				mShoppingCarLootFragment);
		transaction.commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_left:
			mLeftPopUpWindow.getPopupWindow(rl_shoppingcar_layout);
			break;
		case R.id.tv_title_text:// 标题切换我的拍卖/我的云拍
			if ("myAuction".equals(currFragment)) {
				currFragment = "lootTreasure";
				setLootFragment();
				// The shared layout starts as the auction cart; the loot cart starts in pay mode.
				getFragmentManager().executePendingTransactions();
				mShoppingCarLootFragment.bt_lootshoppingcar_opretor.setText("立即支付");
				mShoppingCarLootFragment.ll_shoppingcar_pricedomain.setVisibility(View.VISIBLE);
			} else {
				currFragment = "myAuction";
				setMyAuctionFragment();
			}
			((TextView) v).setText("myAuction".equals(currFragment) ? "我的拍卖 ⇄" : "我的云拍 ⇄");
			// A new fragment starts outside edit mode, so the right button is reset to match.
			tv_title_right.setText("编辑");
			break;
		case R.id.tv_title_right:
			// currFragment starts as "myAuction"; tapping the title switches it.
			if ("lootTreasure".equals(currFragment)) {
				String rightText = tv_title_right.getText().toString();
				if (mShoppingCarLootFragment.ll_shoppingcar_botdomain
						.getVisibility() == View.GONE)
					mShoppingCarLootFragment.setVisibilityAnimation(
							mShoppingCarLootFragment.ll_shoppingcar_botdomain,
							View.GONE);
				// Edit mode sets both buttons to the delete label and makes the price row
				// invisible while keeping its space; tapping again restores pay mode.
				if ("编辑".equals(rightText)) {
					tv_title_right.setText("删除");
					mShoppingCarLootFragment.bt_lootshoppingcar_opretor
							.setText("删除");
					mShoppingCarLootFragment.ll_shoppingcar_pricedomain
							.setVisibility(View.INVISIBLE);
				} else {
					tv_title_right.setText("编辑");
					mShoppingCarLootFragment.bt_lootshoppingcar_opretor
							.setText("立即支付");
					mShoppingCarLootFragment.ll_shoppingcar_pricedomain
							.setVisibility(View.VISIBLE);
				}
			} else {
				// With a missing or empty auction list, the button does nothing.
				if (mShoppingCarMyAuctionFragment.isTheShoppingCarGoodsList != null
						&& mShoppingCarMyAuctionFragment.isTheShoppingCarGoodsList
								.size() > 0) {
					String rightText = tv_title_right.getText().toString();
					// In delete mode the bottom bar is hidden with the fragment's animation;
					// leaving delete mode shows it again.
					if ("编辑".equals(rightText)) {
						tv_title_right.setText("删除");
						mShoppingCarMyAuctionFragment.setVisibilityAnimation(
								mShoppingCarMyAuctionFragment.ll_shoppingcar_botdomain,
								View.GONE);
					} else {
						tv_title_right.setText("编辑");
						mShoppingCarMyAuctionFragment.setVisibilityAnimation(
								mShoppingCarMyAuctionFragment.ll_shoppingcar_botdomain,
								View.VISIBLE);
					}
				}
			}
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flags;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			// Back does not return to the previous screen; it opens the home screen and finishes
			// this one.
			Intent intent = new Intent(ShoppingCarActivity.this,
					NewHomeActvity.class);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.tran_right_in, R.anim.tran_right_out);
			flags = true;
		} else {
			flags = super.onKeyDown(keyCode, event);
		}
		return flags;
	}

	/**
	 * 右滑手势打开左侧菜单
	 */
	public class MScrollOnTouchListener implements View.OnTouchListener {
		/**
		 * The constructor is private, so only the outer class creates the listener.
		 */
		private MScrollOnTouchListener() {
		}

		@Override
		public boolean onTouch(View v, MotionEvent ev) {
			boolean flags = false;
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				xLast = (int) ev.getX();
				yLast = (int) ev.getY();
				break;
			case MotionEvent.ACTION_UP:
				int moveX = (int) ev.getX();
				int moveY = (int) ev.getY();
				// The menu opens on a rightward move of more than 150 px with less than 100 px of
				// vertical drift. For example, down at (50,200) and up at (260,230) gives dx 210
				// and dy 30, so it opens, while up at (180,200) gives dx 130 and does not.
				if (moveX - xLast > 0 && Math.abs(moveY - yLast) < 100
						&& Math.abs(moveX - xLast) > 150) {
					mLeftPopUpWindow.getPopupWindow(rl_shoppingcar_layout);
					flags = true;
				}
				break;
			}
			// True only for an up event that opened the menu.
			return flags;
		}
	}

}
