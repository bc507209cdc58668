/*
 * Lists auction items, each row showing an image, price, title, onlooker count and a live
 * countdown to the item's start or end. The first row bound fixes a server clock that
 * ServerTimeDownTimer advances by one second per tick. Each getView compares the item's start and
 * end times with that clock to pick a state. Running and upcoming items get an MCountDownTimer
 * that writes days, hours, minutes and seconds into the row. That timer is kept both in the row's
 * ViewHolder and in mCountDownTimerMap by position, so a later binding can cancel it.
 */
package com.mivolio.www.android.phone.adapter;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.mivolio.www.android.phone.R;
import com.mivolio.www.android.phone.domain.HomeInfo;
import com.mivolio.www.android.phone.utils.DateTimeUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeC1Adapter extends BaseAdapter implements ListAdapter {

	private Context context;
	private List<HomeInfo> homeInfoList;
	// 服务器时间实时刷新
	public ServerTimeDownTimer mServerTimeDownTimer;
	// 服务器时间
	private String globeServerTime = "";
	// mCountDownTimerMap用于存放倒计时器的容器，方便统一停止
	public Map<Integer, MCountDownTimer> mCountDownTimerMap = new HashMap<Integer, MCountDownTimer>();
	// 服务器时间的毫秒数
	private long serverTime = 0L;

	public HomeC1Adapter(Context context, List<HomeInfo> homeInfoList) {
		super();
		this.context = context;
		this.homeInfoList = homeInfoList;

		// Each index starts with a null entry, meaning no timer yet.
		if (this.homeInfoList != null) {

			for (int i = 0; i < this.homeInfoList.size(); i++) {
				mCountDownTimerMap.put(i, null);
			}
		}
	}

	@Override
	public int getCount() {
		return homeInfoList.size();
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
		View view;
		ViewHolder holder;
		// A recycled row may still hold another item's image and a running timer that would keep
		// writing into its text views, so both are cleared before rebinding.
		if (convertView != null) {
			view = convertView;
			holder = (ViewHolder) view.getTag();
			// 图片的释放
			if (holder.iv_homec1_img != null) {
				holder.iv_homec1_img.setImageDrawable(null);
			}
			// 释放掉倒计时器
			if (holder.mCountDownTimer != null) {
				holder.mCountDownTimer.cancel();
			}

		} else {
			view = View.inflate(context, R.layout.item_home_c1, null);
			holder = new ViewHolder();
			holder.iv_homec1_img = (ImageView) view
					.findViewById(R.id.iv_homec1_img);
			holder.tv_c1_timestatus = (TextView) view
					.findViewById(R.id.tv_c1_timestatus);
			holder.tv_homec1_price = (TextView) view
					.findViewById(R.id.tv_homec1_price);
			holder.tv_homec1_title = (TextView) view
					.findViewById(R.id.tv_homec1_title);
			holder.tv_homec1_collectnum = (TextView) view
					.findViewById(R.id.tv_homec1_collectnum);
			holder.tv_c1_overtext = (TextView) view
					.findViewById(R.id.tv_c1_overtext);
			holder.tv_countdown_day = (TextView) view
					.findViewById(R.id.tv_countdown_day);
			holder.tv_countdown_hour = (TextView) view
					.findViewById(R.id.tv_countdown_hour);
			holder.tv_countdown_minute = (TextView) view
					.findViewById(R.id.tv_countdown_minute);
			holder.tv_countdown_second = (TextView) view
					.findViewById(R.id.tv_countdown_second);
			holder.ll_c1_timedomain = (LinearLayout) view
					.findViewById(R.id.ll_c1_timedomain);
			view.setTag(holder);
		}
		HomeInfo homeInfo = homeInfoList.get(position);
		// 拍卖开始的时间
		long startTime = homeInfo.getStartTime();
		String startStrTime = DateTimeUtils.getStrTime(startTime);
		// 拍卖结束的时间
		long endTime = homeInfo.getEndTime();
		String endStrTime = DateTimeUtils.getStrTime(endTime);
		// Only the first bound item sets the server time and starts the clock. serverTime keeps
		// that first value. The state checks and countdown lengths below use globeServerTime,
		// which ServerTimeDownTimer moves forward.
		if (TextUtils.isEmpty(globeServerTime)) {
			// 当前服务器时间
			serverTime = homeInfo.getServerTime();
			globeServerTime = DateTimeUtils.getStrTime(serverTime);
			mServerTimeDownTimer = new ServerTimeDownTimer(
					DateTimeUtils.getTime(globeServerTime), 1000);
			mServerTimeDownTimer.start();
		}
		// Only the signs choose the branch. For example, millsToStart -60000 with millsToEnd
		// 3600000 picks the running state with a 3600000 ms countdown, and millsToStart 60000
		// picks the upcoming state. millsToStart -60000 with millsToEnd 0 shows the ended text.
		long millsToStart = DateTimeUtils.getDiffDateMills(startStrTime, globeServerTime);
		long millsToEnd = DateTimeUtils.getDiffDateMills(endStrTime, globeServerTime);
		if (millsToStart <= 0 && millsToEnd > 0) {
			holder.tv_c1_overtext.setVisibility(View.GONE);
			holder.ll_c1_timedomain.setVisibility(View.VISIBLE);
			holder.tv_c1_timestatus.setText("距结束");
			// The timer last started for this position may belong to a different recycled row, so
			// it is cancelled before the new one replaces it in the map.
			if (mCountDownTimerMap.get(position) != null) {
				mCountDownTimerMap.get(position).cancel();
			}
			holder.mCountDownTimer = new MCountDownTimer(
					DateTimeUtils.getDiffDateMills(endStrTime, globeServerTime),
					1000, holder.tv_countdown_day, holder.tv_countdown_hour,
					holder.tv_countdown_minute, holder.tv_countdown_second,
					position);
			mCountDownTimerMap.put(position, holder.mCountDownTimer);
			mCountDownTimerMap.get(position).start();

		} else if (millsToStart > 0) {
			holder.tv_c1_overtext.setVisibility(View.GONE);
			holder.ll_c1_timedomain.setVisibility(View.VISIBLE);
			holder.tv_c1_timestatus.setText("距开始");
			if (mCountDownTimerMap.get(position) != null) {
				mCountDownTimerMap.get(position).cancel();
			}
			holder.mCountDownTimer = new MCountDownTimer(
					DateTimeUtils.getDiffDateMills(startStrTime,
							globeServerTime), 1000, holder.tv_countdown_day,
					holder.tv_countdown_hour, holder.tv_countdown_minute,
					holder.tv_countdown_second, position);
			mCountDownTimerMap.put(position, holder.mCountDownTimer);
			mCountDownTimerMap.get(position).start();

		} else if (millsToEnd <= 0) {
			// No timer is started for an ended item; any timer the recycled row held was already
			// cancelled above.
			holder.ll_c1_timedomain.setVisibility(View.GONE);
			holder.tv_c1_overtext.setVisibility(View.VISIBLE);
		}
		// The thumbnail is cached in memory and on disk, so rebinding a row on scroll can reuse
		// it.
		ImageLoader.getInstance().displayImage(
				homeInfo.getThumb(),
				holder.iv_homec1_img,
				new DisplayImageOptions.Builder().cacheInMemory(true)
						.cacheOnDisk(true).build());
		holder.tv_homec1_price.setText("￥" + homeInfo.getPrice());
		holder.tv_homec1_title.setText(homeInfo.getTitle());
		holder.tv_homec1_collectnum.setText(homeInfo.getOnlooker() + "");
		return view;
	}

	/**
	 * Caches the row's views and the countdown currently writing into them.
	 */
	private class ViewHolder {
		MCountDownTimer mCountDownTimer;
		ImageView iv_homec1_img;
		TextView tv_c1_timestatus;
		TextView tv_homec1_price;
		TextView tv_homec1_title;
		TextView tv_homec1_collectnum;
		TextView tv_c1_overtext;
		TextView tv_countdown_day;
		TextView tv_countdown_hour;
		TextView tv_countdown_minute;
		TextView tv_countdown_second;
		LinearLayout ll_c1_timedomain;
	}

	/**
	 * Counts down to a row's start or end, pushing the remaining time into the four text views
	 * once per interval. onFinish does nothing, so the last values shown stay on screen.
	 */
	public class MCountDownTimer extends CountDownTimer {
		private TextView day;
		private TextView hour;
		private TextView minute;
		private TextView sencond;
		private int position;

		public MCountDownTimer(long millisInFuture, long countDownInterval,
				TextView day, TextView hour, TextView minute, TextView sencond,
				int position) {
			super(millisInFuture, countDownInterval);
			this.day = day;
			this.hour = hour;
			this.minute = minute;
			this.sencond = sencond;
			this.position = position;
		}

		@Override
		public void onFinish() {

		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Milliseconds are truncated to whole seconds before splitting, so 90061999 ms becomes
			// 90061 s. Indices 0 to 3 of the result go to day, hour, minute and second.
			String[] dhms = DateTimeUtils.getDHMS(millisUntilFinished / 1000);
			day.setText(dhms[0]);
			hour.setText(dhms[1]);
			minute.setText(dhms[2]);
			sencond.setText(dhms[3]);
		}

	}

	/**
	 * Keeps globeServerTime moving. Its length is set to the starting server time itself in
	 * milliseconds, and systemTime starts at that same value.
	 */
	public class ServerTimeDownTimer extends CountDownTimer {
		private long systemTime;

		public ServerTimeDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			systemTime = millisInFuture;
		}

		@Override
		public void onFinish() {

		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Each tick adds a fixed 1000 ms, whatever millisUntilFinished says, so the clock
			// counts ticks rather than measuring the real time elapsed between them.
			systemTime = systemTime + 1000;
			globeServerTime = DateTimeUtils.getStr2Time(systemTime);
		}

	}
}
