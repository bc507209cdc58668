/*
 * Feeds the auction list with two row types. Position 0 is a header of up to three promotion
 * images; every other position shows one ScheduleBean. The adapter reads shared state straight
 * from the owning SilentAuctionActivity (isFresh, tv_nulldata, lootHeader and serverTime), so
 * those fields must be ready before the list draws. getCount also shows or hides the empty-data
 * text. Header image clicks open a web page, a product or a schedule through FirstOnClickListener.
 */
package com.mivolio.www.android.phone.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivolio.www.android.phone.BannerWebviewActivity;
import com.mivolio.www.android.phone.GoodsDetailsTwoActivity;
import com.mivolio.www.android.phone.R;
import com.mivolio.www.android.phone.ScheduleDetailActivity;
import com.mivolio.www.android.phone.SilentAuctionActivity;
import com.mivolio.www.android.phone.domain.LootHeaderBean;
import com.mivolio.www.android.phone.domain.ScheduleBean;
import com.mivolio.www.android.phone.utils.CommonUtils;
import com.mivolio.www.android.phone.utils.DateTimeUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 拍卖会列表。第0行是头部广告(索引0为null占位)，其余每行一个拍卖会；
 * 行点击由 SilentAuctionActivity 处理。
 */
public class SilentAuctionAdapter extends BaseAdapter {
	private Context context;
	private SilentAuctionActivity silentAuctionActivity;
	private List<ScheduleBean> scheduleList;
	private final int FIRST_TYPE = 0;//头部
	private final int OTHER_TYPE = 1;//拍卖会

	public SilentAuctionAdapter(Context context, List<ScheduleBean> scheduleList) {
		this.context = context;
		// Any context other than SilentAuctionActivity makes this cast throw ClassCastException.
		this.silentAuctionActivity = (SilentAuctionActivity) context;
		this.scheduleList = scheduleList;
	}

	@Override
	public int getCount() {
		// 只有头部占位时显示"暂无数据"
		if (scheduleList.size() == 1) {
			// While isFresh is true the empty text is left unchanged. As soon as the list holds
			// more than the placeholder, the text is hidden.
			if (!silentAuctionActivity.isFresh) {
				silentAuctionActivity.tv_nulldata.setVisibility(View.VISIBLE);
			}
		} else {
			silentAuctionActivity.tv_nulldata.setVisibility(View.GONE);
		}
		return scheduleList.size();
	}

	@Override
	public int getViewTypeCount() {
		// Two view types give header rows and auction rows separate recycle pools, so ListView
		// only hands getView a convertView of the matching type.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return position == 0 ? FIRST_TYPE : OTHER_TYPE;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The options are built again on each call. Images are cached both in memory and on disk.
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
		if (getItemViewType(position) == FIRST_TYPE) {
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.first_silentauction_item, null);
			}
			ImageView[] imgs = { (ImageView) convertView.findViewById(R.id.iv_silentauction_imgleft),
					(ImageView) convertView.findViewById(R.id.iv_silentauction_imgright),
					(ImageView) convertView.findViewById(R.id.iv_silentauction_imgbottom) };
			// All three slots are hidden first, so a recycled header keeps no image from an
			// earlier header. Only the slots filled below become visible again.
			for (ImageView iv : imgs) {
				iv.setVisibility(View.GONE);
			}
			// 有标题或分类时没有头部；样式1有上二下一，样式2只有上二，样式3只有下一
			LootHeaderBean lootHeader = silentAuctionActivity.lootHeader;
			if (lootHeader != null && lootHeader.getHeaderList() != null) {
				List<LootHeaderBean.HeaderBean> headerList = lootHeader.getHeaderList();
				// Style 3 starts at the bottom slot (index 2); the other styles start at the
				// top-left slot. The loop stops at the end of the list or of the slots. Style 3
				// with two entries shows only the first entry, at the bottom. Style 1 with three
				// entries fills left, right and bottom.
				int first = lootHeader.getStyle() == 3 ? 2 : 0;
				for (int i = 0; i < headerList.size() && first + i < imgs.length; i++) {
					LootHeaderBean.HeaderBean header = headerList.get(i);
					ImageView iv = imgs[first + i];
					iv.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(CommonUtils.handleUrlFromServer(header.getPicture()), iv, options);
					// Each image gets a new listener bound to its own header entry, which replaces
					// any listener left on a recycled view.
					iv.setOnClickListener(new FirstOnClickListener(header));
				}
			}
			return convertView;
		}

		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_silentauction, null);
			holder = new ViewHolder();
			holder.iv_silentauction_img = (ImageView) convertView.findViewById(R.id.iv_silentauction_img);
			holder.tv_silentauction_title = (TextView) convertView.findViewById(R.id.tv_silentauction_title);
			holder.tv_silentauction_numinfo = (TextView) convertView.findViewById(R.id.tv_silentauction_numinfo);
			holder.tv_silentauction_status = (TextView) convertView.findViewById(R.id.tv_silentauction_status);
			holder.tv_silentauction_time = (TextView) convertView.findViewById(R.id.tv_silentauction_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// Clears the recycled picture so the previous auction's image is not shown while the
			// new one loads.
			holder.iv_silentauction_img.setImageDrawable(null);
		}
		ScheduleBean schedule = scheduleList.get(position);
		ImageLoader.getInstance().displayImage(CommonUtils.handleUrlFromServer(schedule.getPic()), holder.iv_silentauction_img, options);
		holder.tv_silentauction_title.setText(schedule.getTitle());
		holder.tv_silentauction_numinfo.setText("拍品：" + schedule.getProductCount() + "件 出价：" + schedule.getPriceNum() + "次");
		// 以服务器时间判断拍卖会阶段
		long serverTime = silentAuctionActivity.serverTime;
		// The phases are checked in order against server time. With start 100 and end 200: server
		// time 50 means not started, 150 means running, and 200 means ended.
		if (schedule.getStartTime() > serverTime) {
			// Type 1 adds a prefix to the not-started and running labels. Ended rows use one label
			// for all types.
			holder.tv_silentauction_status.setText(schedule.getType() == 1 ? "同步拍 未开始" : "未开始");
			holder.tv_silentauction_status.setBackgroundColor(0xff63b0a8);
			holder.tv_silentauction_time.setText("开始时间：" + DateTimeUtils.getStrTime(schedule.getStartTime()));
		} else if (serverTime < schedule.getEndTime()) {
			holder.tv_silentauction_status.setText(schedule.getType() == 1 ? "同步拍 进行中" : "进行中");
			holder.tv_silentauction_status.setBackgroundColor(0xffff4d49);
			holder.tv_silentauction_time.setText("结束时间：" + DateTimeUtils.getStrTime(schedule.getEndTime()));
		} else {
			holder.tv_silentauction_status.setText("已结束");
			holder.tv_silentauction_status.setBackgroundColor(0xffa4a4a4);
			holder.tv_silentauction_time.setText("结束时间：" + DateTimeUtils.getStrTime(schedule.getEndTime()));
		}
		return convertView;
	}

	private class ViewHolder {
		ImageView iv_silentauction_img;
		TextView tv_silentauction_title, tv_silentauction_numinfo, tv_silentauction_status, tv_silentauction_time;
	}

	/**
	 * 头部广告点击：web打开网页，product打开拍品，schedule打开拍卖会
	 */
	private class FirstOnClickListener implements View.OnClickListener {
		private LootHeaderBean.HeaderBean header;

		public FirstOnClickListener(LootHeaderBean.HeaderBean header) {
			this.header = header;
		}

		@Override
		public void onClick(View v) {
			// A header type that is not web, product or schedule leaves intent null, and the click
			// does nothing.
			Intent intent = null;
			if ("web".equals(header.getType())) {
				intent = new Intent(context, BannerWebviewActivity.class);
				intent.putExtra("weburl", header.getTarget());
				intent.putExtra("title", header.getName());
			} else if ("product".equals(header.getType())) {
				intent = new Intent(context, GoodsDetailsTwoActivity.class);
				intent.putExtra("code", header.getTarget());
			} else if ("schedule".equals(header.getType())) {
				intent = new Intent(context, ScheduleDetailActivity.class);
				intent.putExtra("code", header.getTarget());
			}
			if (intent != null) {
				// Started through the activity so that overridePendingTransition can be called on
				// it right afterwards.
				silentAuctionActivity.startActivity(intent);
				silentAuctionActivity.overridePendingTransition(R.anim.tran_left_in, R.anim.tran_left_out);
			}
		}
	}
}
