/*
 * Binds a list of StationMessageBean to rows of item_station_message, reusing recycled rows
 * through a ViewHolder kept in the view tag. Each row shows a status image when the message status
 * is 0, shows and loads a thumbnail only when the content has one, and fills the title, time and
 * content text. Images are loaded through ImageLoader with memory and disk caching.
 */
package com.mivolio.www.android.phone.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivolio.www.android.phone.R;
import com.mivolio.www.android.phone.domain.StationMessageBean;
import com.mivolio.www.android.phone.utils.CommonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 消息界面
 */
public class StationMessageAdapter extends BaseAdapter {
	private Context context;
	private List<StationMessageBean> stationMessageList;

	public StationMessageAdapter(Context context, List<StationMessageBean> startMessageList) {
		this.context = context;
		this.stationMessageList = startMessageList;
	}

	@Override
	public int getCount() {
		// The list must be non-null; an empty list yields no rows.
		return stationMessageList.size();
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
			convertView = View.inflate(context, R.layout.item_station_message, null);
			holder = new ViewHolder();
			holder.iv_stationmessage_img = (ImageView) convertView.findViewById(R.id.iv_stationmessage_img);
			holder.iv_stationmessage_statusimg = (ImageView) convertView.findViewById(R.id.iv_stationmessage_statusimg);
			holder.tv_stationmessage_title = (TextView) convertView.findViewById(R.id.tv_stationmessage_title);
			holder.tv_stationmessage_activitytime = (TextView) convertView.findViewById(R.id.tv_stationmessage_activitytime);
			holder.tv_stationmessage_content = (TextView) convertView.findViewById(R.id.tv_stationmessage_content);
			convertView.setTag(holder);
		}

		StationMessageBean stationMessage = stationMessageList.get(position);

		// Both images start hidden so a recycled row does not keep the previous row's visibility;
		// the status and the thumbnail below turn them back on.
		holder.iv_stationmessage_img.setVisibility(View.GONE);
		holder.iv_stationmessage_statusimg.setVisibility(View.GONE);

		// Status 0 shows the status image; 1 and any other value leave it hidden.
		switch (stationMessage.getStatus()) {
			case 0:
				holder.iv_stationmessage_statusimg.setVisibility(View.VISIBLE);
				break;
			case 1:
				holder.iv_stationmessage_statusimg.setVisibility(View.GONE);
				break;
		}

		// A null or empty thumbnail keeps the image hidden and skips loading; otherwise the URL
		// goes through handleUrlFromServer before ImageLoader shows it.
		if (!TextUtils.isEmpty(stationMessage.getmStationMessageContent().getThumb())) {
			holder.iv_stationmessage_img.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(CommonUtils.handleUrlFromServer(stationMessage.getmStationMessageContent().getThumb()), holder.iv_stationmessage_img,
					new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build());
		}

		holder.tv_stationmessage_title.setText(stationMessage.getmStationMessageContent().getTitle());
		// The time is shown after one leading space.
		holder.tv_stationmessage_activitytime.setText(" " + stationMessage.getmStationMessageContent().getTime());
		holder.tv_stationmessage_content.setText(stationMessage.getmStationMessageContent().getContent());

		return convertView;
	}

	/**
	 * 优化 ListView
	 */
	static class ViewHolder {
		ImageView iv_stationmessage_img;
		ImageView iv_stationmessage_statusimg;
		TextView tv_stationmessage_title;
		TextView tv_stationmessage_activitytime;
		TextView tv_stationmessage_content;
	}
}
