/*
 * Shows one auction entry on the home page, colours it by status, and sends taps on its image to
 * one of two detail screens. onCreateView inflates the layout and calls init. init reads
 * homeA1List from the host NewHomeActvity, binds the views and fills them from item 0 of a style-4
 * entry. The image gets a MOnClickListener that captures that item's code and type, so the target
 * screen is fixed by the data present at bind time.
 */
package com.mivolio.www.android.phone.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivolio.www.android.phone.NewHomeActvity;
import com.mivolio.www.android.phone.R;
import com.mivolio.www.android.phone.ScheduleDetailActivity;
import com.mivolio.www.android.phone.SynchronousSilentActivity;
import com.mivolio.www.android.phone.domain.HomeA1;
import com.mivolio.www.android.phone.domain.HomeInfo;
import com.mivolio.www.android.phone.utils.CommonUtils;
import com.mivolio.www.android.phone.utils.DateTimeUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HomeSilentAuctionFragment extends Fragment {
	private LinearLayout viewpage_home_silentauction;
	private NewHomeActvity mNewHomeActvity;
	private List<HomeA1> homeA1List;
	private TextView tv_silentauction_title;
	private ImageView iv_silentauction_img;
	private ImageView iv_silentauciton_statusline;
	private TextView tv_silentauction_numinfo;
	private TextView tv_silentauction_time;
	private TextView tv_silentauction_personnum;
	private TextView tv_silentauction_rwgtext;
	private ImageView iv_silentauction_remind;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		viewpage_home_silentauction = (LinearLayout) inflater.inflate(
				R.layout.viewpage_home_silentauction, null);
		init();
		return viewpage_home_silentauction;
	}

	private void init() {
		// Cast and list read happen once, before the views are bound; the host must be a
		// NewHomeActvity.
		mNewHomeActvity = (NewHomeActvity) getActivity();
		homeA1List = mNewHomeActvity.homeA1List;
		tv_silentauction_title = (TextView) viewpage_home_silentauction
				.findViewById(R.id.tv_silentauction_title);
		iv_silentauction_img = (ImageView) viewpage_home_silentauction
				.findViewById(R.id.iv_silentauction_img);
		iv_silentauciton_statusline = (ImageView) viewpage_home_silentauction
				.findViewById(R.id.iv_silentauciton_statusline);
		tv_silentauction_numinfo = (TextView) viewpage_home_silentauction
				.findViewById(R.id.tv_silentauction_numinfo);
		tv_silentauction_time = (TextView) viewpage_home_silentauction
				.findViewById(R.id.tv_silentauction_time);
		tv_silentauction_personnum = (TextView) viewpage_home_silentauction
				.findViewById(R.id.tv_silentauction_personnum);
		tv_silentauction_rwgtext = (TextView) viewpage_home_silentauction
				.findViewById(R.id.tv_silentauction_rwgtext);
		iv_silentauction_remind = (ImageView) viewpage_home_silentauction
				.findViewById(R.id.iv_silentauction_remind);

		if (homeA1List != null) {
			for (int i = 0; i < homeA1List.size(); i++) {
				HomeA1 homeA1 = homeA1List.get(i);
				// A later style-4 entry overwrites the texts and replaces the image listener, so
				// the last match wins.
				if (homeA1.getStyle() == 4) {
					HomeInfo homeinfo = homeA1.getHomeInfoList().get(0);
					tv_silentauction_title.setText(homeinfo.getTitle());
					ImageLoader.getInstance().displayImage(
							CommonUtils.handleUrlFromServer(homeinfo.getThumb()),
							iv_silentauction_img,
							new DisplayImageOptions.Builder()
									.cacheInMemory(true).cacheOnDisk(true)
									.build());
					
					// The listener holds its own copies of code and type, so this fragment keeps
					// no fields for them.
					iv_silentauction_img.setOnClickListener(new MOnClickListener(homeinfo.getCode(),homeinfo.getType()));
					// Combines the lot count and the bid count into one label.
					tv_silentauction_numinfo.setText("拍品："+homeinfo.getNums()+"件 出价："+homeinfo.getAuctions()+"次");
					tv_silentauction_personnum.setText(homeinfo.getViews() + "");
					// Statuses 0, 1 and 2 each set one colour on the three status views and fill
					// the time label; any other status leaves the layout's colours and time text.
					switch (homeinfo.getStatus()) {
					case 0:
						/* 未开始 */
						tv_silentauction_rwgtext
								.setBackgroundColor(0xff63b0a8);
						tv_silentauction_personnum
								.setBackgroundColor(0xff63b0a8);
						iv_silentauciton_statusline
								.setBackgroundColor(0xff63b0a8);

						// The time string is parsed as a long with Long.parseLong, so a
						// non-numeric value throws NumberFormatException.
						tv_silentauction_time.setText("开始时间："
								+ DateTimeUtils.getStrTime(Long
										.parseLong(homeinfo.getTime())));
						break;
					case 1:
						/* 进行中 */
						tv_silentauction_rwgtext
								.setBackgroundColor(0xffff4d49);
						tv_silentauction_personnum
								.setBackgroundColor(0xffff4d49);
						iv_silentauciton_statusline
								.setBackgroundColor(0xffff4d49);
						// Both in-progress and ended items label the time as an end time; only
						// status 0 shows a start time.
						tv_silentauction_time.setText("结束时间："
								+ DateTimeUtils.getStrTime(Long
										.parseLong(homeinfo.getTime())));
						break;
					case 2:
						/* 已结束 */
						tv_silentauction_rwgtext
								.setBackgroundColor(0xffa4a4a4);
						tv_silentauction_personnum
								.setBackgroundColor(0xffa4a4a4);
						iv_silentauciton_statusline
								.setBackgroundColor(0xffa4a4a4);
						tv_silentauction_time.setText("结束时间："
								+ DateTimeUtils.getStrTime(Long
										.parseLong(homeinfo.getTime())));
						break;

					default:
						break;
					}
				}
			}
		}
	}

	/**
	 * A non-static inner class, so it uses the outer fragment's mNewHomeActvity to start
	 * activities.
	 */
	private class MOnClickListener implements View.OnClickListener{
		private String code;
		private String type;
		public MOnClickListener(String code,String type) {
			super();
			this.code = code;
			this.type = type;
		}
		@Override
		public void onClick(View v) {
			// Reacts only to the auction image's id, the one view it is attached to.
			switch (v.getId()) {
			case R.id.iv_silentauction_img:
				// A type of "1" opens SynchronousSilentActivity; any other value, null included,
				// opens ScheduleDetailActivity, because "1".equals(null) is false.
				if("1".equals(type)){
					Intent intent = new Intent(mNewHomeActvity,SynchronousSilentActivity.class);
					intent.putExtra("code", code);
					mNewHomeActvity.startActivity(intent);
					// The slide animations must follow startActivity to apply to this launch.
					mNewHomeActvity.overridePendingTransition(R.anim.tran_left_in, R.anim.tran_left_out);
				}else{
					Intent intent = new Intent(mNewHomeActvity,ScheduleDetailActivity.class);
					intent.putExtra("code", code);
					mNewHomeActvity.startActivity(intent);
					mNewHomeActvity.overridePendingTransition(R.anim.tran_left_in, R.anim.tran_left_out);
				}
				break;

			default:
				break;
			}
		}
		
	}
}
