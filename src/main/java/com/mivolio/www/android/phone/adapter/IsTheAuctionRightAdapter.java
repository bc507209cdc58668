/*
 * Shows the items of the activity's goodssListRight in a ListView. Index 0 of that list is a null
 * placeholder drawn as a header, with a banner, two tabs and a layout toggle; each later index is
 * an item row in one of two layouts. Each row's state (running, not started or ended) comes from
 * comparing the item's start and end with the activity's shared serverTime. A running or upcoming
 * row gets a one-second countdown, tracked both in its view holder and in mCountDownTimerMap by
 * position. A software clock started on the first item bind advances serverTime and the formatted
 * globeServerTimeRight that countdowns measure from, and a finished countdown pushes serverTime
 * forward and rebinds so the row moves to its next state. Row icons start login-gated favourite
 * and reminder flows, and header controls open banner targets, switch lists, or cancel every timer
 * before changing layout.
 */
package com.mivolio.www.android.phone.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolio.www.android.phone.BannerWebviewActivity;
import com.mivolio.www.android.phone.GoodsDetailsTwoActivity;
import com.mivolio.www.android.phone.IsTheAuctionActivity;
import com.mivolio.www.android.phone.R;
import com.mivolio.www.android.phone.ScheduleDetailActivity;
import com.mivolio.www.android.phone.SilentAuctionActivity;
import com.mivolio.www.android.phone.domain.GoodsBean;
import com.mivolio.www.android.phone.utils.CollectUtils;
import com.mivolio.www.android.phone.utils.CommonUtils;
import com.mivolio.www.android.phone.utils.DataVerificationUtils;
import com.mivolio.www.android.phone.utils.DateTimeUtils;
import com.mivolio.www.android.phone.utils.GetTelephonyVerificationCodeUtils;
import com.mivolio.www.android.phone.utils.ServerUrlUtils;
import com.mivolio.www.android.phone.utils.SetSmsReminderUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no item list of its own: every count and bind reads the activity's goodssListRight, so the
 * activity changes that list and then calls notifyDataSetChanged. Position n always maps to
 * element n, which is why element 0 must stay the header placeholder.
 */
public class IsTheAuctionRightAdapter extends BaseAdapter {

	/**
	 * Maps each position to the countdown last started for it, or to null. A new timer for a
	 * position replaces the old one only after the old one is cancelled. The layout toggle walks
	 * these values to stop every running timer.
	 */
	public Map<Integer, MCountDownTimer> mCountDownTimerMap = new HashMap<Integer, MCountDownTimer>();

	private Context context;
	private IsTheAuctionActivity isTheAuctionActiviy;

	/**
	 * View type of position 0, the header; every other position uses OTHER_TYPE, whose layout
	 * depends on layoutType.
	 */
	private final int FIRST_TYPE = 0;
	private final int OTHER_TYPE = 1;
	/**
	 * 1 selects the list-style row (istheauction_item) and 2 the row with a large square image. It
	 * is set only in the constructor, so all item rows of one adapter share a layout and a
	 * recycled item view can always be cast to one holder type.
	 */
	private int layoutType = 1;
	/**
	 * The "config" preferences, read by the click listeners for islogin, token and usercode.
	 */
	private SharedPreferences sp;

	/**
	 * The context is cast to IsTheAuctionActivity, so any other Context throws ClassCastException
	 * here. The activity's public fields are then read and written directly throughout the
	 * adapter.
	 */
	public IsTheAuctionRightAdapter(Context context, int layoutType) {
		super();
		this.context = context;
		this.isTheAuctionActiviy = (IsTheAuctionActivity) context;
		this.layoutType = layoutType;
		this.sp = CommonUtils.getSP(context, "config");
	}

	/**
	 * Leaves the list holding only the null placeholder, not an empty list. getCount therefore
	 * returns the header-only count of 1 rather than 0, and the header and tabs stay on screen.
	 */
	public void clearDeviceList() {
		if (isTheAuctionActiviy.goodssListRight != null) {
			isTheAuctionActiviy.goodssListRight.clear();
			isTheAuctionActiviy.goodssListRight.add(null);
		}
		notifyDataSetChanged();
	}

	/**
	 * With more than the placeholder, hides the empty-data text and counts every element,
	 * placeholder included; for example [null, a, b] gives 3 rows: header, a, b. With only the
	 * placeholder it returns 1 for the header alone and shows the empty-data text unless
	 * isFreshRight is set.
	 */
	@Override
	public int getCount() {
		if (isTheAuctionActiviy.goodssListRight.size() != 1) {
			isTheAuctionActiviy.tv_nulldata.setVisibility(View.GONE);
			for (int i = 0; i < isTheAuctionActiviy.goodssListRight.size(); i++) {
				// Adds an empty timer slot for each position not yet in the map. Running timers
				// stay mapped, so getView and the layout button can still cancel them.
				if (!mCountDownTimerMap.containsKey(i)) {
					mCountDownTimerMap.put(i, null);
				}
			}
			return isTheAuctionActiviy.goodssListRight.size();
		} else {
			if(!isTheAuctionActiviy.isFreshRight){
				isTheAuctionActiviy.tv_nulldata.setVisibility(View.VISIBLE);
			}
		}
		return 1;
	}

	/**
	 * Two types give header and item views separate recycle pools. The convertView passed to
	 * getView is then always of the kind its position expects, so the tag casts below hold.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		if (0 == position) {
			return FIRST_TYPE;
		}
		return OTHER_TYPE;
	}

	/**
	 * Always null; the listeners and getView read items straight from goodssListRight by position
	 * instead.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Views of the header row: the two tab labels with their underline views, the two sun images,
	 * the banner and the layout toggle.
	 */
	private class FirstViewHolder {
		ImageView iv_sun_left;
		ImageView iv_sun_right;

		TextView tv_istheauction_actioning;
		View v_istheauction_actioning;

		TextView tv_istheauction_prepare;
		View v_istheauction_prepare;

		ImageView iv_istheauction_rightimg;
		ImageView iv_istheauction_layout;

	}

	/**
	 * Cached views of a layoutType 1 row. It also holds the countdown currently writing into those
	 * views, so a recycled view can stop that timer before it is rebound to another item.
	 */
	private class ViewHolder {
		TextView tv_istheauction_statustext;
		TextView tv_countdown_hour;
		TextView tv_countdown_minute;
		TextView tv_countdown_second;
		TextView tv_istheauction_moneyicon;
		TextView tv_istheauction_price;
		TextView tv_istheauction_goodstitle;
		TextView tv_istheauction_lookers;
		TextView tv_istheauction_numprice;
		TextView tv_istheauction_currstatus;
		TextView tv_istheauction_overtime;

		ImageView iv_istheauction_collect;
		MCountDownTimer mCountDownTimer;
		ImageView iv_istheauction_img;

		LinearLayout ll_istheauction_timedomain;
		ImageView iv_istheauction_remind;

		ImageView iv_hsecond;
	}
	
	/**
	 * Layout 2 counterpart of ViewHolder. It carries a separate price-prefix view and no status
	 * text, and likewise keeps the countdown bound to its views.
	 */
	private class ViewHolder2 {
		TextView tv_countdown_hour;
		TextView tv_countdown_minute;
		TextView tv_countdown_second;
		TextView tv_istheauctiontwo_pricefix;
		TextView tv_istheauctiontwo_price;
		TextView tv_istheauctiontwo_goodstitle;
		TextView tv_istheauctiontwo_lookers;
		TextView tv_istheauctiontwo_numprice;
		TextView tv_istheauctiontwo_currstatus;
		TextView tv_istheauctiontwo_overtime;

		ImageView iv_istheauctiontwo_collect;
		MCountDownTimer mCountDownTimer;
		ImageView iv_istheautiontwo_img;

		RelativeLayout rl_istheauctiontwo_timedomain;
		ImageView iv_istheauctiontwo_remind;

		ImageView iv_two_hsecond;
	}
	
	
	
	/**
	 * Holds only the animation started by the most recent bind. Each row's animation lives on its
	 * own view background, so this field is simply overwritten each time.
	 */
	private AnimationDrawable animationDrawable;
	

	/**
	 * Works in three steps. First it gets or builds the holder for the view type. For item rows it
	 * then makes sure the shared server clock is running. Finally it fills the row by layoutType
	 * and time state. Position 0 never reads goodssListRight, because that element is the null
	 * placeholder.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		FirstViewHolder firstViewHolder = null;
		ViewHolder viewHolder = null;
		ViewHolder2 viewHolder2 = null;
		int currType = getItemViewType(position);
		
		// A new view is inflated and its child views are looked up once. The holder is stored as
		// the view's tag so later binds of a recycled view skip the lookups.
		if (convertView == null) {
			switch (currType) {
			case FIRST_TYPE:
				convertView = View.inflate(context,R.layout.first_istheauction_item, null);
				firstViewHolder = new FirstViewHolder();
				firstViewHolder.iv_sun_left = (ImageView) convertView.findViewById(R.id.iv_sun_left);
				firstViewHolder.iv_sun_right = (ImageView) convertView.findViewById(R.id.iv_sun_right);
				// banner
				firstViewHolder.iv_istheauction_rightimg = (ImageView) convertView.findViewById(R.id.iv_istheauction_rightimg);

				firstViewHolder.tv_istheauction_actioning = (TextView) convertView.findViewById(R.id.tv_istheauction_actioning);
				firstViewHolder.tv_istheauction_prepare = (TextView) convertView.findViewById(R.id.tv_istheauction_prepare);

				firstViewHolder.iv_istheauction_layout = (ImageView) convertView.findViewById(R.id.iv_istheauction_layout);

				firstViewHolder.v_istheauction_actioning = (View) convertView.findViewById(R.id.v_istheauction_actioning);
				firstViewHolder.v_istheauction_prepare = (View) convertView.findViewById(R.id.v_istheauction_prepare);
				
				convertView.setTag(firstViewHolder);
				break;
			case OTHER_TYPE:
				switch (layoutType) {
				case 1:
					convertView = View.inflate(context, R.layout.istheauction_item, null);
					viewHolder = new ViewHolder();
					viewHolder.ll_istheauction_timedomain = (LinearLayout) convertView.findViewById(R.id.ll_istheauction_timedomain);
					viewHolder.tv_istheauction_overtime = (TextView) convertView.findViewById(R.id.tv_istheauction_overtime);

					viewHolder.iv_istheauction_img = (ImageView) convertView.findViewById(R.id.iv_istheauction_img);
					viewHolder.tv_istheauction_goodstitle = (TextView) convertView.findViewById(R.id.tv_istheauction_goodstitle);
					viewHolder.iv_istheauction_remind  = (ImageView) convertView.findViewById(R.id.iv_istheauction_remind);
					viewHolder.iv_istheauction_collect = (ImageView) convertView.findViewById(R.id.iv_istheauction_collect);
					viewHolder.tv_istheauction_moneyicon = (TextView) convertView.findViewById(R.id.tv_istheauction_moneyicon);
					viewHolder.tv_istheauction_price = (TextView) convertView.findViewById(R.id.tv_istheauction_price);
					viewHolder.tv_istheauction_statustext = (TextView) convertView.findViewById(R.id.tv_istheauction_statustext);
					viewHolder.tv_istheauction_lookers = (TextView) convertView.findViewById(R.id.tv_istheauction_lookers);
					viewHolder.tv_istheauction_numprice = (TextView) convertView.findViewById(R.id.tv_istheauction_numprice);
					viewHolder.tv_istheauction_currstatus = (TextView) convertView.findViewById(R.id.tv_istheauction_currstatus);
					viewHolder.tv_countdown_hour = (TextView) convertView.findViewById(R.id.tv_countdown_hour);
					viewHolder.tv_countdown_minute = (TextView) convertView.findViewById(R.id.tv_countdown_minute);
					viewHolder.tv_countdown_second = (TextView) convertView.findViewById(R.id.tv_countdown_second);
					
					viewHolder.iv_hsecond  = (ImageView) convertView.findViewById(R.id.iv_hsecond);
					
					convertView.setTag(viewHolder);
					break;
				case 2:
					convertView = View.inflate(context, R.layout.istheauction_two_item,null);
					viewHolder2 = new ViewHolder2();
					
					viewHolder2.iv_istheautiontwo_img = (ImageView) convertView.findViewById(R.id.iv_istheautiontwo_img);
					viewHolder2.tv_istheauctiontwo_numprice = (TextView) convertView.findViewById(R.id.tv_istheauctiontwo_numprice);
					viewHolder2.tv_istheauctiontwo_lookers = (TextView) convertView.findViewById(R.id.tv_istheauctiontwo_lookers);
					viewHolder2.tv_istheauctiontwo_goodstitle = (TextView) convertView.findViewById(R.id.tv_istheauctiontwo_goodstitle);
					viewHolder2.iv_istheauctiontwo_collect = (ImageView) convertView.findViewById(R.id.iv_istheauctiontwo_collect);
					viewHolder2.iv_istheauctiontwo_remind = (ImageView) convertView.findViewById(R.id.iv_istheauctiontwo_remind);
					viewHolder2.tv_istheauctiontwo_pricefix = (TextView) convertView.findViewById(R.id.tv_istheauctiontwo_pricefix);
					viewHolder2.tv_istheauctiontwo_price = (TextView) convertView.findViewById(R.id.tv_istheauctiontwo_price);
					viewHolder2.tv_istheauctiontwo_currstatus = (TextView) convertView.findViewById(R.id.tv_istheauctiontwo_currstatus);
					viewHolder2.rl_istheauctiontwo_timedomain = (RelativeLayout) convertView.findViewById(R.id.rl_istheauctiontwo_timedomain);
					viewHolder2.tv_istheauctiontwo_overtime = (TextView) convertView.findViewById(R.id.tv_istheauctiontwo_overtime);
					viewHolder2.tv_countdown_hour = (TextView) convertView.findViewById(R.id.tv_countdown_hour);
					viewHolder2.tv_countdown_minute = (TextView) convertView.findViewById(R.id.tv_countdown_minute);
					viewHolder2.tv_countdown_second = (TextView) convertView.findViewById(R.id.tv_countdown_second);
					
					viewHolder2.iv_two_hsecond = (ImageView) convertView.findViewById(R.id.iv_two_hsecond);
					
					// 初始化高度
					ViewGroup.LayoutParams goodsimgpara = viewHolder2.iv_istheautiontwo_img.getLayoutParams();
					// Makes the item image square at the width returned by getManageWidth. This is
					// done only at inflation, because a recycled view keeps its layout params.
					int width = CommonUtils.getManageWidth(isTheAuctionActiviy.getWindowManager());
					goodsimgpara.height = width;
					goodsimgpara.width = width;
					viewHolder2.iv_istheautiontwo_img.setLayoutParams(goodsimgpara);
					convertView.setTag(viewHolder2);
					break;
				}
				break;
			}
		} else {
			switch (currType) {
			case FIRST_TYPE:
				firstViewHolder = (FirstViewHolder) convertView.getTag();
				break;
			case OTHER_TYPE:
				switch (layoutType) {
				case 1:
					viewHolder = (ViewHolder) convertView.getTag();
					// Clears the previous item's picture so it doesn't show while the new one
					// loads. It also stops the timer of the view's previous item, which would
					// otherwise keep writing into these same text views.
					if (viewHolder.iv_istheauction_img != null) {
						viewHolder.iv_istheauction_img.setImageDrawable(null);
					}
					if (viewHolder.mCountDownTimer != null) {
						viewHolder.mCountDownTimer.cancel();
					}
					break;
				case 2:
					viewHolder2 = (ViewHolder2) convertView.getTag();
					if (viewHolder2.iv_istheautiontwo_img != null) {
						viewHolder2.iv_istheautiontwo_img.setImageDrawable(null);
					}
					if (viewHolder2.mCountDownTimer != null) {
						viewHolder2.mCountDownTimer.cancel();
					}
					break;
				}
				break;
			}
		}
		switch (currType) {
		case FIRST_TYPE:
			// One listener serves the banner, the layout toggle and both tabs, and dispatches on
			// the clicked view's id.
			FirstOnClickListener firstOnClickListener = new FirstOnClickListener(firstViewHolder.tv_istheauction_actioning,firstViewHolder.v_istheauction_actioning,firstViewHolder.tv_istheauction_prepare,firstViewHolder.v_istheauction_prepare);
			
			// The banner is hidden when the activity was opened with a title, a positive pId or a
			// positive useId. The image below is still loaded into it in that case.
			if (!TextUtils.isEmpty(isTheAuctionActiviy.title) || isTheAuctionActiviy.pId > 0 || isTheAuctionActiviy.useId > 0) {
				firstViewHolder.iv_istheauction_rightimg.setVisibility(View.GONE);
			}
			
			// If headImgs has no "picture" key, getString throws and the banner is left with no
			// click listener, since the exception is swallowed.
			try {
				ImageLoader.getInstance().displayImage(CommonUtils.handleUrlFromServer(isTheAuctionActiviy.headImgs.getString("picture")),firstViewHolder.iv_istheauction_rightimg,new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build());
				firstViewHolder.iv_istheauction_rightimg.setOnClickListener(firstOnClickListener);
			} catch (JSONException e1) {
			}
			
			// The toggle icon reflects the current layout. Any other layoutType value leaves
			// whatever image the view already had.
			switch (layoutType) {
			case 1:
				firstViewHolder.iv_istheauction_layout.setImageResource(R.drawable.layout_translate);
				break;
			case 2:
				firstViewHolder.iv_istheauction_layout.setImageResource(R.drawable.layout_translate_1);
				break;
			}
			firstViewHolder.iv_istheauction_layout.setOnClickListener(firstOnClickListener);
			firstViewHolder.tv_istheauction_actioning.setOnClickListener(firstOnClickListener);
			firstViewHolder.tv_istheauction_prepare.setOnClickListener(firstOnClickListener);
			
			// The header always draws the second tab (tv_istheauction_prepare) as selected, with a
			// red label and its underline shown. The first tab is drawn grey with its underline
			// hidden. The left sun is hidden while the right one shows.
			firstViewHolder.iv_sun_left.setVisibility(View.INVISIBLE);
			firstViewHolder.iv_sun_right.setVisibility(View.VISIBLE);
			firstViewHolder.tv_istheauction_prepare.setTextColor(0xFFFF4D49);
			firstViewHolder.v_istheauction_prepare.setVisibility(View.VISIBLE);
			
			firstViewHolder.tv_istheauction_actioning.setTextColor(0xFF333333);
			firstViewHolder.v_istheauction_actioning.setVisibility(View.GONE);
			
			break;
		case OTHER_TYPE:
			// Item rows read the element at the same index as their position; index 0 is the
			// placeholder handled by the header case.
			GoodsBean goods = isTheAuctionActiviy.goodssListRight.get(position);
			
			// 获取拍卖时间段
			long startTime = goods.getStartTime();
			long endTime = goods.getEndTime();
			
			// 真实时间字符串
			String startTimeStr = DateTimeUtils.getStrTime(startTime);
			String endTimeStr = DateTimeUtils.getStrTime(endTime);
			
			// 初始化服务器时间，及服务器时间倒计时[启动初始化]
			if (TextUtils.isEmpty(isTheAuctionActiviy.globeServerTimeRight)) {
				isTheAuctionActiviy.globeServerTimeRight = DateTimeUtils.getStrTime(isTheAuctionActiviy.serverTime);
				isTheAuctionActiviy.mServerTimeDownTimerRight = new ServerTimeDownTimerRight(DateTimeUtils.getTime(isTheAuctionActiviy.globeServerTimeRight), 1000);
				isTheAuctionActiviy.mServerTimeDownTimerRight.start();
			}
			
			// 按布局类型初始化布局信息
			switch (layoutType) {
			// The state is picked by comparing the item's start and end with serverTime in the
			// same unit. With startTime 100 and endTime 200, serverTime 150 is running, 99 is not
			// started, and 200 or more is ended, because the end is excluded from the running
			// interval.
			case 1:
				// 拍卖中
				if (startTime <= isTheAuctionActiviy.serverTime && isTheAuctionActiviy.serverTime < endTime) {
					// 状态布局
					viewHolder.tv_istheauction_statustext.setText("当前价");
					viewHolder.tv_istheauction_moneyicon.setTextColor(0xFFFF4D49);
					viewHolder.tv_istheauction_price.setTextColor(0xFFFF4D49);
					viewHolder.tv_istheauction_lookers.setBackgroundResource(R.drawable.shape_circular_red_software);
					viewHolder.tv_istheauction_numprice.setTextColor(0xFFFF4D49);
					viewHolder.tv_istheauction_numprice.setBackgroundResource(R.drawable.textview_version_border);
					viewHolder.tv_countdown_hour.setTextColor(0xFFFF4D49);
					viewHolder.tv_countdown_minute.setTextColor(0xFFFF4D49);
					viewHolder.tv_countdown_second.setTextColor(0xFFFF4D49);
					
					viewHolder.tv_istheauction_currstatus.setText("距离结束");
					viewHolder.ll_istheauction_timedomain.setVisibility(View.VISIBLE);
					viewHolder.tv_istheauction_overtime.setVisibility(View.GONE);

					// 时间计算[获取时间差]，定时器启动[状态图片动画开启]
					if (mCountDownTimerMap.get(position) != null) {
						// Stops the timer last started for this position. That timer may sit in a
						// different recycled view from the holder timer cancelled earlier, so
						// without this step two timers could tick for one position.
						mCountDownTimerMap.get(position).cancel();
					}
					// The duration is the gap between the end time and the running clock string,
					// as computed by getDiffDateMills. The timer is stored in both the holder and
					// the map, so recycling and the layout toggle can each cancel it.
					viewHolder.mCountDownTimer = new MCountDownTimer(DateTimeUtils.getDiffDateMills(endTimeStr, isTheAuctionActiviy.globeServerTimeRight), 1000, viewHolder.tv_countdown_hour, viewHolder.tv_countdown_minute, viewHolder.tv_countdown_second);
					mCountDownTimerMap.put(position, viewHolder.mCountDownTimer);
					mCountDownTimerMap.get(position).start();
					// The red animation marks a running auction. The background is set before
					// getBackground so the cast reads the animation drawable just assigned.
					viewHolder.iv_hsecond.setBackgroundResource(R.drawable.h_second_red);
					animationDrawable = (AnimationDrawable) viewHolder.iv_hsecond.getBackground();
					animationDrawable.start();
					
					
					// 未开始
				} else if (startTime > isTheAuctionActiviy.serverTime) {
					// 状态布局
					viewHolder.tv_istheauction_statustext.setText("起拍价");
					viewHolder.tv_istheauction_moneyicon.setTextColor(0xFF63B0A8);
					viewHolder.tv_istheauction_price.setTextColor(0xFF63B0A8);
					viewHolder.tv_istheauction_lookers.setBackgroundResource(R.drawable.shape_50_63b0a8);
					viewHolder.tv_istheauction_numprice.setTextColor(0xFF63B0A8);
					viewHolder.tv_istheauction_numprice.setBackgroundResource(R.drawable.textview_50_63b0a8);
					viewHolder.tv_countdown_hour.setTextColor(0xFF63B0A8);
					viewHolder.tv_countdown_minute.setTextColor(0xFF63B0A8);
					viewHolder.tv_countdown_second.setTextColor(0xFF63B0A8);
					
					viewHolder.tv_istheauction_currstatus.setText("距离开始");
					viewHolder.ll_istheauction_timedomain.setVisibility(View.VISIBLE);
					viewHolder.tv_istheauction_overtime.setVisibility(View.GONE);

					// 时间计算[获取时间差]，定时器启动[状态图片动画开启]
					if (mCountDownTimerMap.get(position) != null) {
						mCountDownTimerMap.get(position).cancel();
					}
					// Counts down to the start rather than the end. When it reaches zero, onFinish
					// moves serverTime up to the start second, so the rebind puts the row in the
					// running state.
					viewHolder.mCountDownTimer = new MCountDownTimer(DateTimeUtils.getDiffDateMills(startTimeStr, isTheAuctionActiviy.globeServerTimeRight), 1000, viewHolder.tv_countdown_hour, viewHolder.tv_countdown_minute, viewHolder.tv_countdown_second);
					mCountDownTimerMap.put(position, viewHolder.mCountDownTimer);
					mCountDownTimerMap.get(position).start();
					viewHolder.iv_hsecond.setBackgroundResource(R.drawable.h_second_green);
					animationDrawable = (AnimationDrawable) viewHolder.iv_hsecond.getBackground();
					animationDrawable.start();
					
					// 已结束
				} else if (endTime <= isTheAuctionActiviy.serverTime) {
					// The switch has only a default case, so every settled value gets the same
					// grey ended look and no countdown is started.
					int settled = goods.getSettled();
					switch (settled) {
					default:
						viewHolder.tv_istheauction_moneyicon.setTextColor(0xFFA4A4A4);
						viewHolder.tv_istheauction_price.setTextColor(0xFFA4A4A4);
						viewHolder.tv_istheauction_numprice.setBackgroundResource(R.drawable.textview_a4a4a4_border);
						viewHolder.tv_istheauction_numprice.setTextColor(0xFFA4A4A4);
						viewHolder.tv_istheauction_lookers.setBackgroundResource(R.drawable.shape_circular_a4a4a4);
						
						viewHolder.tv_istheauction_currstatus.setText("已结束");
						viewHolder.ll_istheauction_timedomain.setVisibility(View.GONE);
						// Keeps the text before the last space of the formatted end time, which
						// requires that string to contain a space. Otherwise lastIndexOf gives -1
						// and substring(0, -1) throws.
						viewHolder.tv_istheauction_overtime.setText(endTimeStr.substring(0, endTimeStr.lastIndexOf(" ")));//显示日期即可
						viewHolder.tv_istheauction_overtime.setVisibility(View.VISIBLE);
						break;
					}
				}
				
				// 返回数据
				// 加载网络图片
				ImageLoader.getInstance().displayImage(CommonUtils.handleUrlFromServer(goods.getPic()),viewHolder.iv_istheauction_img,new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build());
				// This part runs in every state. The title goes through Html.fromHtml so markup in
				// it is rendered rather than shown as tags.
				viewHolder.tv_istheauction_goodstitle.setText(Html.fromHtml(goods.getTitle()));
				viewHolder.tv_istheauction_price.setText(goods.getPrice() + "");
				viewHolder.tv_istheauction_lookers.setText((goods.getOnlookers() + "") + "次围观");
				// Padding is set after the background, because setting a background can replace a
				// view's padding with the drawable's own padding.
				viewHolder.tv_istheauction_lookers.setPadding(15, 2, 15, 2);
				viewHolder.tv_istheauction_numprice.setText((goods.getPriceNum() + "") + "次出价");
				viewHolder.tv_istheauction_numprice.setPadding(15, 2, 15, 2);
				
				// 是否收藏
				if (goods.getIsCollect() == 1) {
					// Only a value of exactly 1 counts as collected; any other value falls through
					// to the grey icon.
					viewHolder.iv_istheauction_collect.setBackgroundResource(R.drawable.red_collect_icon);
				} else {
					viewHolder.iv_istheauction_collect.setBackgroundResource(R.drawable.gray_collect_icon);
				}

				// 是否提醒
				if (goods.getIsReminder() == 1) {
					viewHolder.iv_istheauction_remind.setBackgroundResource(R.drawable.remind_icon1);
				}else{
					viewHolder.iv_istheauction_remind.setBackgroundResource(R.drawable.remind_icon);
				}
				// A new listener is made on every bind for this position. The remind listener also
				// captures the GoodsBean itself when it is built.
				viewHolder.iv_istheauction_remind.setOnClickListener(new MRemindOnCLickListener(position));
				
				viewHolder.iv_istheauction_collect.setOnClickListener(new MOnClickListener(position, viewHolder.iv_istheauction_collect));
				break;
			// Uses the same state rules as layout 1. Here the ended text shows the full formatted
			// end time after a prefix, and the price prefix has its own colour in the running and
			// upcoming states.
			case 2:
				// 拍卖中
				if (startTime <= isTheAuctionActiviy.serverTime && isTheAuctionActiviy.serverTime < endTime) {
					// 状态布局
					viewHolder2.tv_istheauctiontwo_pricefix.setTextColor(0xFFFF4D49);
					viewHolder2.tv_istheauctiontwo_price.setTextColor(0xFFFF4D49);
					viewHolder2.tv_istheauctiontwo_lookers.setBackgroundResource(R.drawable.shape_circular_red_software);
					viewHolder2.tv_istheauctiontwo_numprice.setTextColor(0xFFFF4D49);
					viewHolder2.tv_istheauctiontwo_numprice.setBackgroundResource(R.drawable.textview_version_border);
					viewHolder2.tv_countdown_hour.setTextColor(0xFFFF4D49);
					viewHolder2.tv_countdown_minute.setTextColor(0xFFFF4D49);
					viewHolder2.tv_countdown_second.setTextColor(0xFFFF4D49);
					
					viewHolder2.tv_istheauctiontwo_currstatus.setText("距离结束：");
					viewHolder2.rl_istheauctiontwo_timedomain.setVisibility(View.VISIBLE);
					viewHolder2.tv_istheauctiontwo_overtime.setVisibility(View.GONE);

					// 时间计算[获取时间差]，定时器启动[状态图片动画开启]
					if (mCountDownTimerMap.get(position) != null) {
						mCountDownTimerMap.get(position).cancel();
					}
					// Built the same way as in layout 1, after the previous timer for this
					// position is cancelled, so each position has at most one live countdown.
					viewHolder2.mCountDownTimer = new MCountDownTimer(DateTimeUtils.getDiffDateMills(endTimeStr, isTheAuctionActiviy.globeServerTimeRight), 1000, viewHolder2.tv_countdown_hour, viewHolder2.tv_countdown_minute, viewHolder2.tv_countdown_second);
					mCountDownTimerMap.put(position, viewHolder2.mCountDownTimer);
					mCountDownTimerMap.get(position).start();
					viewHolder2.iv_two_hsecond.setBackgroundResource(R.drawable.h_second_red);
					animationDrawable = (AnimationDrawable) viewHolder2.iv_two_hsecond.getBackground();
					animationDrawable.start();
					
					
					// 未开始
				} else if (startTime > isTheAuctionActiviy.serverTime) {
					// 状态布局
					viewHolder2.tv_istheauctiontwo_pricefix.setTextColor(0xFF63B0A8);
					viewHolder2.tv_istheauctiontwo_price.setTextColor(0xFF63B0A8);
					viewHolder2.tv_istheauctiontwo_lookers.setBackgroundResource(R.drawable.shape_50_63b0a8);
					viewHolder2.tv_istheauctiontwo_numprice.setTextColor(0xFF63B0A8);
					viewHolder2.tv_istheauctiontwo_numprice.setBackgroundResource(R.drawable.textview_50_63b0a8);
					viewHolder2.tv_countdown_hour.setTextColor(0xFF63B0A8);
					viewHolder2.tv_countdown_minute.setTextColor(0xFF63B0A8);
					viewHolder2.tv_countdown_second.setTextColor(0xFF63B0A8);
					
					viewHolder2.tv_istheauctiontwo_currstatus.setText("距离开始：");
					viewHolder2.rl_istheauctiontwo_timedomain.setVisibility(View.VISIBLE);
					viewHolder2.tv_istheauctiontwo_overtime.setVisibility(View.GONE);
					
					// 时间计算[获取时间差]，定时器启动[状态图片动画开启]
					if (mCountDownTimerMap.get(position) != null) {
						mCountDownTimerMap.get(position).cancel();
					}
					viewHolder2.mCountDownTimer = new MCountDownTimer(DateTimeUtils.getDiffDateMills(startTimeStr, isTheAuctionActiviy.globeServerTimeRight), 1000, viewHolder2.tv_countdown_hour, viewHolder2.tv_countdown_minute, viewHolder2.tv_countdown_second);
					mCountDownTimerMap.put(position, viewHolder2.mCountDownTimer);
					mCountDownTimerMap.get(position).start();
					viewHolder2.iv_two_hsecond.setBackgroundResource(R.drawable.h_second_green);
					animationDrawable = (AnimationDrawable) viewHolder2.iv_two_hsecond.getBackground();
					animationDrawable.start();
					
					// 已结束
				} else if (endTime <= isTheAuctionActiviy.serverTime) {
					int settled = goods.getSettled();
					switch (settled) {
					default:
						viewHolder2.rl_istheauctiontwo_timedomain.setVisibility(View.GONE);
						viewHolder2.tv_istheauctiontwo_overtime.setVisibility(View.VISIBLE);
						// Unlike layout 1, this keeps the whole formatted end time, so it does not
						// depend on the string containing a space.
						viewHolder2.tv_istheauctiontwo_overtime.setText("已结束："+endTimeStr);
						
						
						
						viewHolder2.tv_istheauctiontwo_lookers.setBackgroundResource(R.drawable.shape_circular_a4a4a4);
						viewHolder2.tv_istheauctiontwo_numprice.setBackgroundResource(R.drawable.textview_a4a4a4_border);
						viewHolder2.tv_istheauctiontwo_numprice.setTextColor(0xFFA4A4A4);
						break;
					}
				}
				
				// 返回数据
				// 加载网络图片
				ImageLoader.getInstance().displayImage(CommonUtils.handleUrlFromServer(goods.getPic()),viewHolder2.iv_istheautiontwo_img,new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build());
				viewHolder2.tv_istheauctiontwo_goodstitle.setText(Html.fromHtml(goods.getTitle()));
				viewHolder2.tv_istheauctiontwo_price.setText(goods.getPrice() + "");
				viewHolder2.tv_istheauctiontwo_lookers.setText((goods.getOnlookers() + "") + "次围观");
				viewHolder2.tv_istheauctiontwo_lookers.setPadding(15, 2, 15, 2);
				viewHolder2.tv_istheauctiontwo_numprice.setText((goods.getPriceNum() + "") + "次出价");
				viewHolder2.tv_istheauctiontwo_numprice.setPadding(15, 2, 15, 2);
				
				// 是否收藏
				if (goods.getIsCollect() == 1) {
					viewHolder2.iv_istheauctiontwo_collect.setBackgroundResource(R.drawable.red_collect_icon);
				} else {
					viewHolder2.iv_istheauctiontwo_collect.setBackgroundResource(R.drawable.gray_collect_icon);
				}

				// 是否提醒
				if (goods.getIsReminder() == 1) {
					viewHolder2.iv_istheauctiontwo_remind.setBackgroundResource(R.drawable.remind_icon1);
				}else{
					viewHolder2.iv_istheauctiontwo_remind.setBackgroundResource(R.drawable.remind_icon);
				}
				viewHolder2.iv_istheauctiontwo_remind.setOnClickListener(new MRemindOnCLickListener(position));
				
				viewHolder2.iv_istheauctiontwo_collect.setOnClickListener(new MOnClickListener(position, viewHolder2.iv_istheauctiontwo_collect));
				break;
			}
			break;
		}
		return convertView;
	}
	
	/**
	 * Handles one row's favourite icon and also receives CollectUtils' completion callbacks. The
	 * bean and icon change only when the request reports success.
	 */
	private class MOnClickListener implements View.OnClickListener, CollectUtils.FollowUpAction {
		private ImageView iv;
		private int position;

		public MOnClickListener(int position, ImageView iv) {
			this.position = position;
			this.iv = iv;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_istheauctiontwo_collect:
			case R.id.iv_istheauction_collect:
				// When not logged in, it shows the login dialog and sends no request.
				boolean login = sp.getBoolean("islogin", false);
				if (!login) {
					CommonUtils.loginDialog(context);
					return;
				}
				// Reads the bean from the current list at click time. An isCollect of 1 sends a
				// removal, 0 sends an addition, and any other value does nothing.
				final GoodsBean goodsBean = isTheAuctionActiviy.goodssListRight.get(position);
				int currstatus = goodsBean.getIsCollect();
				switch (currstatus) {
				case 1:// 取消收藏
					try {
						// The removal call takes an array of sources; here it holds one entry with
						// the product code and sourceType 1.
						JSONArray jsonDatas  = new JSONArray();
						JSONObject jsonData = new JSONObject();
						jsonData.put("sourceCode", goodsBean.getProductCode());
						jsonData.put("sourceType", 1);
						jsonDatas.put(jsonData);
						
						CollectUtils mCollectUtilsCancel = new CollectUtils(context,
								sp.getString("token", ""), jsonDatas, null);
						mCollectUtilsCancel.setListener(this);
						mCollectUtilsCancel.cancelCollect();
					}catch (JSONException e) {
						e.printStackTrace();
						return;
					}
					break;
				case 0:// 添加收藏
					// Adding takes the token and user code from preferences; a missing preference
					// is passed as an empty string.
					CollectUtils mCollectUtils = new CollectUtils(context,
							sp.getString("token", ""),sp.getString("usercode", ""), 
							goodsBean.getProductCode(), 1, null);
					mCollectUtils.setListener(this);
					mCollectUtils.addCollect();
					break;
				}
				break;
			}
		}
		
		/***** FollowUpAction ****/
		@Override
		public void canceledAction() {
			// The position is looked up again when the callback arrives. The icon is set directly,
			// and notifyDataSetChanged then rebinds every row from the updated beans.
			isTheAuctionActiviy.goodssListRight.get(position).setIsCollect(0);
			iv.setBackgroundResource(R.drawable.gray_collect_icon);
			notifyDataSetChanged();
		}
		
		@Override
		public void addAction() {
			// Mirrors canceledAction: it marks the bean collected so later binds draw the red icon
			// as well.
			isTheAuctionActiviy.goodssListRight.get(position).setIsCollect(1);
			iv.setBackgroundResource(R.drawable.red_collect_icon);
			notifyDataSetChanged();
		}
	}

	/**
	 * One instance serves the row's reminder icon and every clickable view in the dialog it opens,
	 * dispatching on view id. The dialog's views and the user's choices are held in its fields, so
	 * they belong to the row whose icon opened the dialog. The GoodsBean is fixed when the
	 * listener is built at bind time.
	 */
	private class MRemindOnCLickListener implements View.OnClickListener {
		private int position;
		private GoodsBean goods;
		
		private EditText et_schedulelist_notephone;
		private EditText et_schedulelist_notecode;
		private Button bt_schedulelist_note_getcode;
		private ProgressBar pb_wait;
		private Button bt_schedulelist_confirmnote;
		
		private ImageButton ib_cancel_notephoneset;
		private Dialog dialog;
		
		private GetTelephonyVerificationCodeUtils mGetTelephonyVerificationCodeUtils;
		private SetSmsReminderUtils mSetSmsReminderUtils;
		
		private RelativeLayout rl_stationmsg_content;
		private RelativeLayout rl_smsmsg_content;
		private TextView tv_stationmsg_text;
		private TextView tv_smsmsg_text;
		/**
		 * The reminder channels chosen in the dialog. Both are cleared when the dialog opens and
		 * when its cancel button closes it.
		 */
		private boolean smsStatus = false;
		private boolean stationStatus = false;
		
		private LinearLayout ll_note_telephony_content;

		public MRemindOnCLickListener(int position) {
			super();
			this.position = position;
			this.goods = isTheAuctionActiviy.goodssListRight.get(position);
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_istheauction_remind:
			case R.id.iv_istheauctiontwo_remind:
				boolean login = sp.getBoolean("islogin", false);
				if (!login) {
					CommonUtils.loginDialog(context);
					return;
				}
				
				// An isReminder of 0 opens the channel-choice dialog, and 1 cancels the existing
				// reminder at once; other values do nothing.
				int currstatus = goods.getIsReminder();
				switch (currstatus) {
				case 0://未设置提醒
					smsStatus = false;
					stationStatus = false;
				    dialog = new Dialog(context);
					// requestWindowFeature has to run before any content is set on the window, so
					// the title is removed before show and setContentView.
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.show();
					Window window = dialog.getWindow();
					// A transparent window background leaves only the dialog layout's own drawing
					// visible.
					window.setBackgroundDrawable(new ColorDrawable(0x00000000));
					window.setContentView(R.layout.dialog_check_telephony);
					et_schedulelist_notephone = (EditText) window.findViewById(R.id.et_schedulelist_notephone);
					et_schedulelist_notecode = (EditText) window.findViewById(R.id.et_schedulelist_notecode);
					bt_schedulelist_note_getcode = (Button) window.findViewById(R.id.bt_schedulelist_note_getcode);
					pb_wait = (ProgressBar) window.findViewById(R.id.pb_wait);
					bt_schedulelist_confirmnote = (Button) window.findViewById(R.id.bt_schedulelist_confirmnote);
					ib_cancel_notephoneset = (ImageButton) window.findViewById(R.id.ib_cancel_notephoneset);
					
					rl_stationmsg_content = (RelativeLayout) window.findViewById(R.id.rl_stationmsg_content);
					rl_smsmsg_content = (RelativeLayout)window.findViewById(R.id.rl_smsmsg_content);
					tv_stationmsg_text = (TextView) window.findViewById(R.id.tv_stationmsg_text);
					tv_smsmsg_text = (TextView) window.findViewById(R.id.tv_smsmsg_text);
					ll_note_telephony_content = (LinearLayout) window.findViewById(R.id.ll_note_telephony_content);

					// These dialog views send their clicks back to this same listener, where they
					// land in the cases below.
					rl_smsmsg_content.setOnClickListener(this);
					rl_stationmsg_content.setOnClickListener(this);
					ib_cancel_notephoneset.setOnClickListener(this);
					bt_schedulelist_note_getcode.setOnClickListener(this);
					bt_schedulelist_confirmnote.setOnClickListener(this);
					break;
				case 1://已设置提醒
					// Cancelling sends a one-entry array with the product code and isSchedule 0.
					// The bean is reset and the list refreshed only in afterCancelReminder.
					mSetSmsReminderUtils = new SetSmsReminderUtils(context);
					mSetSmsReminderUtils.setListener(new SetSmsReminderUtils.SetSmsReminderListener() {
						
						@Override
						public void afterSetReminder() {
						}
						
						@Override
						public void afterCancelReminder() {
							goods.setIsReminder(0);
							notifyDataSetChanged();
							CommonUtils.showToast(context, "已取消提醒", Toast.LENGTH_LONG);
						}
					});
					try {
						JSONArray jsonDatas = new JSONArray();
						JSONObject jsonData = new JSONObject();
						jsonData.put("productCode", goods.getProductCode());
						jsonData.put("isSchedule", 0);
						jsonDatas.put(jsonData);
						
						mSetSmsReminderUtils.cancelReminder(sp.getString("token", ""), jsonDatas);
					} catch (JSONException e) {
						e.printStackTrace();
						return;
					}
					break;
				}
				break;
			// Closing clears both choices, so the dialog state does not carry over.
			case R.id.ib_cancel_notephoneset:
				smsStatus = false;
				stationStatus = false;
				dialog.cancel();
				break;
			case R.id.rl_stationmsg_content:
				// Each tap flips the station-message choice, and the label colour shows whether it
				// is selected.
				if (!stationStatus) {
					tv_stationmsg_text.setTextColor(Color.parseColor("#fcb44e"));
					stationStatus = true;
				}else{
					tv_stationmsg_text.setTextColor(Color.parseColor("#000000"));
					stationStatus = false;
				}
				break;
			case R.id.rl_smsmsg_content:
				// The SMS choice also shows or hides the phone and code inputs along with its
				// label colour.
				if (!smsStatus) {
					tv_smsmsg_text.setTextColor(Color.parseColor("#fcb44e"));
					ll_note_telephony_content.setVisibility(View.VISIBLE);
					smsStatus = true;
				}else{
					tv_smsmsg_text.setTextColor(Color.parseColor("#000000"));
					ll_note_telephony_content.setVisibility(View.GONE);
					smsStatus = false;
				}
				break;
			case R.id.bt_schedulelist_note_getcode:
				// The number is validated before anything is sent. The button is then disabled and
				// swapped for a spinner until the request answers, so it can't be sent twice
				// meanwhile.
				final String phoneNumber = et_schedulelist_notephone.getText().toString().trim();
				boolean checkRegisterPhone = DataVerificationUtils.checkRegisterPhone(phoneNumber);
				if (!checkRegisterPhone) {
					CommonUtils.showToast(context, "请填写有效手机号码.", Toast.LENGTH_LONG);
					return;
				}
				bt_schedulelist_note_getcode.setEnabled(false);
				bt_schedulelist_note_getcode.setText("");
				pb_wait.setVisibility(View.VISIBLE);
				
				mGetTelephonyVerificationCodeUtils = new GetTelephonyVerificationCodeUtils(context);
				mGetTelephonyVerificationCodeUtils.setListener(new GetTelephonyVerificationCodeUtils.TelephonyVerificationListener() {
					
					@Override
					public void fail() {
						// On failure the spinner is hidden and the button re-enabled for another
						// try.
						pb_wait.setVisibility(View.GONE);
						bt_schedulelist_note_getcode.setEnabled(true);
						bt_schedulelist_note_getcode.setText("获取短信验证码");
					}
					@Override
					public void afterVerificationCorrect() {
						
					}
					
					@Override
					public void afterSixtySecondRepeatSend() {
						// On success a 60-second lock starts. The button stays disabled until
						// TelephonyCountDownTimer finishes and re-enables it.
						TelephonyCountDownTimer mTelephonyCountDownTimer = new TelephonyCountDownTimer(60000, 1000);
						mTelephonyCountDownTimer.start();
						pb_wait.setVisibility(View.GONE);
						bt_schedulelist_note_getcode.setEnabled(false);
						bt_schedulelist_note_getcode.setText("(60)秒后重新获取");
					}
				});
				mGetTelephonyVerificationCodeUtils.sendVerificationCode2Telephony(phoneNumber,1);
				break;
			case R.id.bt_schedulelist_confirmnote:
				// There are three outcomes. If neither channel is chosen, a prompt is shown.
				// Station alone sets a reminder at once with no phone number. Any SMS choice first
				// verifies the code, then sets the reminder, flagging the station channel too when
				// both were chosen.
				if (!smsStatus&&!stationStatus) {
					CommonUtils.showToast(context, "请选择提醒方式", Toast.LENGTH_LONG);
					return;
				}
				if (stationStatus&&!smsStatus) {
					mSetSmsReminderUtils = new SetSmsReminderUtils(context);
					mSetSmsReminderUtils.setListener(new SetSmsReminderUtils.SetSmsReminderListener() {
						
						@Override
						public void afterSetReminder() {
							goods.setIsReminder(1);
							CommonUtils.showToast(context, "已设置提醒", Toast.LENGTH_LONG);
							notifyDataSetChanged();
							dialog.cancel();
						}
						
						@Override
						public void afterCancelReminder() {
							
						}
					});
					// This station-only request passes 1 as the station flag and an empty phone
					// number. Success marks the bean, refreshes the list and closes the dialog.
					mSetSmsReminderUtils.setReminder(sp.getString("token", ""), goods.getProductCode(), 1, "",0);
				}
				if (smsStatus) {
					final String finalPhoneNumber = et_schedulelist_notephone.getText().toString().trim();
					final String finalPhoneCode = et_schedulelist_notecode.getText().toString().trim();
					// Both checks run before any request; the second one also rejects an empty
					// verification code.
					boolean checkFinalPhone = DataVerificationUtils.checkRegisterPhone(finalPhoneNumber);
					if (!checkFinalPhone) {
						CommonUtils.showToast(context, "请填写有效手机号码.", Toast.LENGTH_LONG);
						return;
					}

					if (TextUtils.isEmpty(finalPhoneNumber) || TextUtils.isEmpty(finalPhoneCode)) {
						CommonUtils.showToast(context, "手机号和验证码不能为空.", Toast.LENGTH_LONG);
						return;
					}
					mGetTelephonyVerificationCodeUtils = new GetTelephonyVerificationCodeUtils(context);
					mGetTelephonyVerificationCodeUtils.setListener(new GetTelephonyVerificationCodeUtils.TelephonyVerificationListener() {
						
						@Override
						public void fail() {
							
						}
						
						@Override
						public void afterVerificationCorrect() {
							//短信验证码正确，再发送设置提醒的请求
							mSetSmsReminderUtils = new SetSmsReminderUtils(context);
							mSetSmsReminderUtils.setListener(new SetSmsReminderUtils.SetSmsReminderListener() {
								
								@Override
								public void afterSetReminder() {
									goods.setIsReminder(1);
									CommonUtils.showToast(context, "已设置提醒", Toast.LENGTH_LONG);
									notifyDataSetChanged();
									dialog.cancel();
								}
								
								@Override
								public void afterCancelReminder() {
									
								}
							});
							// The flag is 1 only when the station channel was chosen as well, so a
							// request for both channels carries both the phone number and the
							// station flag.
							boolean stationNote = false;
							if (stationStatus) 
								stationNote = true;
							else
								stationNote = false;
							mSetSmsReminderUtils.setReminder(sp.getString("token", ""), goods.getProductCode(), stationNote?1:0, finalPhoneNumber,0);
						}
						
						@Override
						public void afterSixtySecondRepeatSend() {
							
						}
					});
					// Verification comes first, and the reminder request is sent only from
					// afterVerificationCorrect. If verification fails, the dialog stays open and
					// nothing changes.
					mGetTelephonyVerificationCodeUtils.verificationCode(finalPhoneNumber,finalPhoneCode);
				}
				
				break;
			}
		}
		private class TelephonyCountDownTimer extends CountDownTimer {

			/**
			 * Drives the resend lock on the code button. onTick shows whole seconds left, so
			 * 42,300 ms shows (42), and onFinish re-enables the button.
			 */
			public TelephonyCountDownTimer(long millisInFuture,
					long countDownInterval) {
				super(millisInFuture, countDownInterval);
			}

			@Override
			public void onFinish() {
				bt_schedulelist_note_getcode.setEnabled(true);
				bt_schedulelist_note_getcode.setText("获取验证码");
			}

			@Override
			public void onTick(long millisUntilFinished) {
				bt_schedulelist_note_getcode.setText("(" + (millisUntilFinished / 1000) + ")秒后重新获取");
			}
		}
	}

	/*********************************************** 拍卖中进入下一轮拍卖-start *****************************************************/
	private class FirstOnClickListener implements View.OnClickListener {

		/**
		 * Dispatches header clicks by view id. The banner opens its target, the two tabs switch
		 * which list the activity shows, and the toggle changes layout.
		 */
		private TextView tv_istheauction_actioning;
		private View v_istheauction_actioning;
		private TextView tv_istheauction_prepare;
		private View v_istheauction_prepare;

		public FirstOnClickListener(TextView tv_istheauction_actioning,View v_istheauction_actioning, TextView tv_istheauction_prepare2,View v_istheauction_prepare) {
			this.tv_istheauction_actioning = tv_istheauction_actioning;
			this.v_istheauction_actioning = v_istheauction_actioning;
			this.tv_istheauction_prepare = tv_istheauction_prepare2;
			this.v_istheauction_prepare = v_istheauction_prepare;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_istheauction_rightimg:
				try {
					// The type value chooses the destination. schedule and product open a detail
					// screen with target as code. web opens a web view with target and name.
					// product_list and schedule_list open list screens. Any other type does
					// nothing, and a missing key is caught and printed.
					String type = isTheAuctionActiviy.headImgs.getString("type");
					if ("schedule".equals(type)) {
						String target = isTheAuctionActiviy.headImgs.getString("target");
						Intent bannerIntent = new Intent(context,ScheduleDetailActivity.class);
						bannerIntent.putExtra("code",target);
						isTheAuctionActiviy.startActivity(bannerIntent);
						// Every destination uses the same slide transition, applied right after
						// startActivity.
						isTheAuctionActiviy.overridePendingTransition(R.anim.tran_left_in, R.anim.tran_left_out);
					} else if ("product".equals(type)) {
						String target = isTheAuctionActiviy.headImgs.getString("target");
						Intent bannerIntent = new Intent(context,GoodsDetailsTwoActivity.class);
						bannerIntent.putExtra("code", target);
						isTheAuctionActiviy.startActivity(bannerIntent);
						isTheAuctionActiviy.overridePendingTransition(R.anim.tran_left_in, R.anim.tran_left_out);
					} else if ("web".equals(type)) {
						String target = isTheAuctionActiviy.headImgs.getString("target");
						String title = isTheAuctionActiviy.headImgs.getString("name");
						
						Intent bannerIntent = new Intent(context,BannerWebviewActivity.class);
						bannerIntent.putExtra("weburl", target);
						bannerIntent.putExtra("title", title);
						isTheAuctionActiviy.startActivity(bannerIntent);
						isTheAuctionActiviy.overridePendingTransition(R.anim.tran_left_in, R.anim.tran_left_out);
					} else if ("product_list".equals(type)) {
						// 转到在线拍卖
						Intent bannerIntent = new Intent(context,IsTheAuctionActivity.class);
						isTheAuctionActiviy.startActivity(bannerIntent);
						isTheAuctionActiviy.overridePendingTransition(R.anim.tran_left_in, R.anim.tran_left_out);
					} else if ("schedule_list".equals(type)) {
						// 转到专场拍卖
						Intent bannerIntent = new Intent(context,SilentAuctionActivity.class);
						isTheAuctionActiviy.startActivity(bannerIntent);
						isTheAuctionActiviy.overridePendingTransition(R.anim.tran_left_in, R.anim.tran_left_out);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case R.id.tv_istheauction_prepare:
				
				// Sets the status the activity loads with, then fetches this list's data only the
				// first time. After that it just shows rlv_public_right and hides rlv_public_info
				// without a new request.
				isTheAuctionActiviy.currStatus = ServerUrlUtils.OnLineGoodsOver;
				if (!isTheAuctionActiviy.firstLoadRightData) {
					// 还未加载过拍卖完成的数据，重新加载网络数据
					isTheAuctionActiviy.loadServerDataRight(true);
				} else {
					// 已加载过拍卖完成的数据，直接切换显示
					isTheAuctionActiviy.rlv_public_info.setVisibility(View.GONE);
					isTheAuctionActiviy.rlv_public_right.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.tv_istheauction_actioning:
				// Switches back to rlv_public_info without reloading anything.
				isTheAuctionActiviy.currStatus = ServerUrlUtils.OnLineGoodsAll;
				isTheAuctionActiviy.rlv_public_right.setVisibility(View.GONE);
				isTheAuctionActiviy.rlv_public_info.setVisibility(View.VISIBLE);
				break;
			case R.id.iv_istheauction_layout:
				// 切换布局前清空定时器
				if (mCountDownTimerMap != null && mCountDownTimerMap.size() > 0) {
					for (MCountDownTimer mdt : mCountDownTimerMap.values()) {
						if (mdt != null) {
							mdt.cancel();
						}
					}
				}
				
				isTheAuctionActiviy.changeLayout();
				break;
			}
		}
	}

	/*********************************************** 拍卖中进入下一轮拍卖-end *****************************************************/

	/*********************************************** 倒计时-start ********************************************************************/
	public class MCountDownTimer extends CountDownTimer{
		/**
		 * Row countdown. Callers pass the hour, minute and second views into these three fields in
		 * that order.
		 */
		private TextView day;
		private TextView hour;
		private TextView minute;
		private long finishTime;// the server second this countdown reaches
		
		public MCountDownTimer(long millisInFuture, long countDownInterval,TextView day,TextView hour,TextView minute) {
			super(millisInFuture, countDownInterval);
			this.day = day;
			this.hour = hour;
			this.minute = minute;
			// Adds the duration to the time of the clock string and divides by 1000. With the
			// clock at 1,000,000 ms and 90,000 ms to go, finishTime is 1,090, which onFinish
			// compares with serverTime.
			this.finishTime = (DateTimeUtils.getTime(isTheAuctionActiviy.globeServerTimeRight) + millisInFuture) / 1000;
		}
		
		@Override
		public void onFinish() {
			// On finish, serverTime is brought up to the second this countdown reached before
			// refreshing, so the boundary comparison moves the row into its next state rather than
			// re-arming a zero-length timer; rows that finish together move it only once.
			isTheAuctionActiviy.serverTime = Math.max(isTheAuctionActiviy.serverTime, finishTime);
			// 刷新列表以更新状态
			notifyDataSetChanged();
		}
		
		@Override
		public void onTick(long millisUntilFinished) {
			// Passes whole seconds left to getHMS, so 3,725,400 ms becomes 3725, and shows its
			// three parts in the three views.
			String[] dhms = DateTimeUtils.getHMS(millisUntilFinished / 1000);
			day.setText(dhms[0]);
			hour.setText(dhms[1]);
			minute.setText(dhms[2]);
		}
	}
	
	/**
	 * Software server clock. Each tick refreshes the formatted globeServerTimeRight that new row
	 * countdowns are measured from, and adds one to the shared serverTime only while the left
	 * list's clock (globeServerTime) is stopped, so the two clocks never add two seconds a second.
	 * Its total length is the server
	 * time value used as a duration, so in practice it ticks for the life of the list.
	 */
	public class ServerTimeDownTimerRight extends CountDownTimer{
		
		/**
		 * getView passes the time of the clock string as the duration and 1000 ms as the tick.
		 */
		public ServerTimeDownTimerRight(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		
		@Override
		public void onFinish() {
			
		}
		
		@Override
		public void onTick(long millisUntilFinished) {
			if (TextUtils.isEmpty(isTheAuctionActiviy.globeServerTime)) isTheAuctionActiviy.serverTime+=1;
			// The string is reformatted on every tick, even when serverTime wasn't incremented
			// here, so it follows whichever clock advanced serverTime.
			isTheAuctionActiviy.globeServerTimeRight = DateTimeUtils.getStrTime(isTheAuctionActiviy.serverTime);
		}
	}
	
	/*********************************************** 倒计时-end ********************************************************************/



}
