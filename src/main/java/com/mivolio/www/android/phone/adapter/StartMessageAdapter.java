/*
 * Binds a list of StartMessageBean to rows of item_start_message, reusing recycled rows through a
 * ViewHolder kept in the view tag. Each row loads the content thumbnail through ImageLoader with
 * memory and disk caching, shows a marker image when the message status is 0, picks a start or end
 * image from the content status, and fills the title, time and creation date.
 */
package com.mivolio.www.android.phone.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivolio.www.android.phone.R;
import com.mivolio.www.android.phone.domain.StartMessageBean;
import com.mivolio.www.android.phone.utils.CommonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 消息界面
 */
public class StartMessageAdapter extends BaseAdapter {
	private Context context;
	private List<StartMessageBean> startMessageList;

	public StartMessageAdapter(Context context, List<StartMessageBean> startMessageList) {
		this.context = context;
		this.startMessageList = startMessageList;
	}

	@Override
	public int getCount() {
		// The list must be non-null; an empty list yields no rows.
		return startMessageList.size();
	}

	@Override
	public Object getItem(int position) {
		// Every row returns a null item and an id of 0, so callers must look up beans in their own
		// list.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row already carries its ViewHolder in the tag; a new row is inflated, its
		// children are found once and the holder is stored, so the cast always finds a holder.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = View.inflate(context, R.layout.item_start_message, null);
			holder = new ViewHolder();
			holder.iv_startmessage_img = (ImageView) convertView.findViewById(R.id.iv_startmessage_img);
			holder.iv_startmessage_note = (ImageView) convertView.findViewById(R.id.iv_startmessage_note);
			holder.iv_startmessage_statustype = (ImageView) convertView.findViewById(R.id.iv_startmessage_statustype);
			holder.tv_startmessage_title = (TextView) convertView.findViewById(R.id.tv_startmessage_title);
			holder.tv_startmessage_time = (TextView) convertView.findViewById(R.id.tv_startmessage_time);
			holder.tv_startmessage_date = (TextView) convertView.findViewById(R.id.tv_startmessage_date);
			convertView.setTag(holder);
		}

		// The thumbnail URL is passed through handleUrlFromServer before loading.
		StartMessageBean startMessage = startMessageList.get(position);
		// 加载图片
		ImageLoader.getInstance().displayImage(CommonUtils.handleUrlFromServer(startMessage.getmStartMessageContent().getThumb()), holder.iv_startmessage_img,
				new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build());

		// Reset to hidden first because a recycled row may still show the marker; status 0 turns
		// it on, while 1 and any other value leave it hidden.
		holder.iv_startmessage_note.setVisibility(View.GONE);
		switch (startMessage.getStatus()) {
			case 0:
				holder.iv_startmessage_note.setVisibility(View.VISIBLE);
				break;
			case 1:
				break;
		}

		// Content status 1 shows the start image and 2 the end image; any other value sets
		// nothing, so a recycled row keeps the image it showed before.
		switch (startMessage.getmStartMessageContent().getStatus()) {
			case 1:
				holder.iv_startmessage_statustype.setImageResource(R.drawable.startmessage_start);
				break;
			case 2:
				holder.iv_startmessage_statustype.setImageResource(R.drawable.startmessage_end);
				break;
		}
		holder.tv_startmessage_title.setText(startMessage.getmStartMessageContent().getTitle());
		// The time is shown after one leading space.
		holder.tv_startmessage_time.setText(" " + startMessage.getmStartMessageContent().getTime());
		holder.tv_startmessage_date.setText(startMessage.getCreatedAt());

		return convertView;
	}

	/**
	 * 优化 ListView
	 */
	static class ViewHolder {
		ImageView iv_startmessage_img;
		ImageView iv_startmessage_note;
		ImageView iv_startmessage_statustype;
		TextView tv_startmessage_title;
		TextView tv_startmessage_time;
		TextView tv_startmessage_date;
	}
}
