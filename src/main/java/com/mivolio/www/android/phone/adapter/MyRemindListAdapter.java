/*
 * Backs the reminder list screen: each row shows a thumbnail, a title, and a time label chosen by
 * comparing the reminder's start and end times with the activity's serverTime. Rows whose position
 * is a key in the activity's delCollectMap get a visible overlay. Tapping a row's cancel text
 * opens a confirmation dialog. Confirming sends the reminder's productCode and isSchedule, with
 * the stored token, through SetSmsReminderUtils, and that utility's cancel callback removes the
 * row and redraws. flashAdapter swaps in a whole new list.
 */
package com.mivolio.www.android.phone.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivolio.www.android.phone.MyRemindListActivity;
import com.mivolio.www.android.phone.R;
import com.mivolio.www.android.phone.domain.ReminderBean;
import com.mivolio.www.android.phone.utils.CommonUtils;
import com.mivolio.www.android.phone.utils.DateTimeUtils;
import com.mivolio.www.android.phone.utils.SetSmsReminderUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyRemindListAdapter extends BaseAdapter {

	private Context context;
	private MyRemindListActivity myRemindListActivity;
	public List<ReminderBean> mReminderList;
	private SharedPreferences sp;
	
	protected static final int SCHEDULE_BEGIN = 0x01;
	protected static final int SCHEDULE_BROWSE = 0x02;
	protected static final int SCHEDULE_OVER = 0x03;

	public MyRemindListAdapter(Context context, List<ReminderBean> mReminderList) {
		this.context = context;
		this.mReminderList = mReminderList;
		// The cast means the adapter only works inside a MyRemindListActivity; any other Context
		// throws ClassCastException here. getView reads that activity's delCollectMap and
		// serverTime on every bind.
		myRemindListActivity = (MyRemindListActivity) context;
		// Preferences file "config"; only its "token" entry is read, when a cancel is confirmed.
		sp = CommonUtils.getSP(context, "config");
	}

	/**
	 * Replaces the list reference rather than copying items, so later removals in
	 * afterCancelReminder change whichever list was passed in here.
	 */
	public void flashAdapter(List<ReminderBean> mReminderList) {
		this.mReminderList = mReminderList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mReminderList.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		ViewHolder holder;
		if (convertView != null) {
			view = convertView;
			holder = (ViewHolder) view.getTag();
			// A recycled row may still show the overlay from the position it last displayed;
			// hiding it first and re-showing it only below keeps the overlay tied to the current
			// position.
			holder.rl_collect_delimg.setVisibility(View.GONE); // 复用去遮罩
		} else {
			view = View.inflate(context, R.layout.item_collect_activity, null);
			holder = new ViewHolder();
			holder.rl_collect_domain = (RelativeLayout) view
					.findViewById(R.id.rl_collect_domain);
			holder.tv_collect_time = (TextView) view
					.findViewById(R.id.tv_collect_time);
			holder.iv_collect_imgdesc = (ImageView) view
					.findViewById(R.id.iv_collect_imgdesc);
			holder.rl_collect_delimg = (RelativeLayout) view
					.findViewById(R.id.rl_collect_delimg);
			holder.tv_collect_title = (TextView) view
					.findViewById(R.id.tv_collect_title);
			holder.tv_collect_cancel = (TextView) view
					.findViewById(R.id.tv_collect_cancel);
			// 统一设置baokuan块的宽高和margin
			CommonUtils.setViewLayoutHeightAndWidth(context,
					holder.rl_collect_domain, 2, 24);
			view.setTag(holder);
		}

		// 如果含有key,则选中变为透明
		if (myRemindListActivity.delCollectMap.containsKey(position)) {
			holder.rl_collect_delimg.setVisibility(View.VISIBLE);
		}
		ReminderBean reminderBean = mReminderList.get(position);
		String startTime = DateTimeUtils
				.getStrTime(reminderBean.getStartTime());
		String endTime = DateTimeUtils
				.getStrTime(reminderBean.getEndTime());
		String serverTime = DateTimeUtils
				.getStrTime(myRemindListActivity.serverTime);
		// 判断预热,已开始,已结束
		if (DateTimeUtils.getTime(startTime) <= DateTimeUtils
				.getTime(serverTime)
				&& DateTimeUtils.getTime(serverTime) < DateTimeUtils
						.getTime(endTime)) {
			holder.tv_collect_time.setText("结束时间：" + endTime);
		} else if (DateTimeUtils.getTime(startTime) > DateTimeUtils
				.getTime(serverTime)) {
			holder.tv_collect_time.setText("开始时间：" + startTime);
		} else if (DateTimeUtils.getTime(endTime) <= DateTimeUtils
				.getTime(serverTime)) {
			holder.tv_collect_time.setText("已结束");
		}
		// The thumbnail URL goes through handleUrlFromServer first, and the image is cached in
		// memory and on disk.
		ImageLoader.getInstance().displayImage(
				CommonUtils.handleUrlFromServer(reminderBean.getThumb()),
				holder.iv_collect_imgdesc,
				new DisplayImageOptions.Builder().cacheInMemory(true)
						.cacheOnDisk(true).build());
		holder.tv_collect_title.setText(reminderBean.getTitle());

		// A fresh listener is attached on every bind, so a recycled view always carries the
		// position it currently shows.
		holder.tv_collect_cancel.setOnClickListener(new MOnClickListener(
				position));

		return view;
	}

	private class MOnClickListener implements View.OnClickListener {

		private int position;

		public MOnClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Only the cancel text gets this listener, so the switch has a single case.
			switch (v.getId()) {
			case R.id.tv_collect_cancel:
				AlertDialog.Builder dialog = new AlertDialog.Builder(context);
				dialog.setTitle("提示");
				dialog.setMessage("您确定要取消提醒吗？");
				// The confirm action is the negative button and the dismiss action is the positive
				// one. Only the negative button triggers the network cancel.
				dialog.setNegativeButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// The bean is read at confirm time using the position captured
								// when the row was bound.
								final ReminderBean reminderBean = mReminderList
										.get(position);
								try {
									SetSmsReminderUtils mSetSmsReminderUtils = new SetSmsReminderUtils(
											context);
									// The listener is registered before cancelReminder is called,
									// so the callback is in place when the cancel completes.
									mSetSmsReminderUtils
											.setListener(new SetSmsReminderUtils.SetSmsReminderListener() {

												@Override
												public void afterSetReminder() {

												}

												@Override
												public void afterCancelReminder() {
													// Removes by the captured position, then notifies so
													// the list redraws without that row.
													mReminderList
															.remove(position);
													notifyDataSetChanged();
												}
											});
									// The request body is a JSON array holding a single object for
									// this reminder.
									JSONArray jsonDatas = new JSONArray();
									JSONObject jsonData = new JSONObject();
									jsonData.put("productCode",
											reminderBean.getProductCode());
									jsonData.put("isSchedule",
											reminderBean.getIsSchedule());
									jsonDatas.put(jsonData);
									// If no token was saved, an empty string is sent.
									mSetSmsReminderUtils.cancelReminder(sp
											.getString("token", ""), jsonDatas);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
				dialog.setPositiveButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				dialog.show();
				break;
			}
		}
	}

	/**
	 * Cached in each row's tag, so the child views are looked up only when a row is first
	 * inflated.
	 */
	static class ViewHolder {
		RelativeLayout rl_collect_domain;
		TextView tv_collect_time;
		ImageView iv_collect_imgdesc;
		RelativeLayout rl_collect_delimg;
		TextView tv_collect_title;
		TextView tv_collect_cancel;
	}
}
