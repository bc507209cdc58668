/*
 * Shows order messages as a thumbnail plus an unread marker. The marker is visible only for
 * messages whose status is 0. Each row's holder caches its two image views, and the thumbnail
 * comes from the message's nested content object.
 */
package com.mivolio.www.android.phone.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mivolio.www.android.phone.R;
import com.mivolio.www.android.phone.domain.OrderMessageBean;
import com.mivolio.www.android.phone.utils.CommonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class OrderMessageAdapter extends BaseAdapter {

	private Context context;
	private List<OrderMessageBean> orderMessageList;

	public OrderMessageAdapter(Context context,
			List<OrderMessageBean> orderMessageList) {
		this.context = context;
		this.orderMessageList = orderMessageList;
	}

	@Override
	public int getCount() {
		return orderMessageList.size();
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
		if (convertView != null) {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		} else {
			view = View.inflate(context, R.layout.item_order_message, null);
			holder = new ViewHolder();
			holder.iv_ordermessage_img = (ImageView) view
					.findViewById(R.id.iv_ordermessage_img);
			holder.iv_ordermessage_note = (ImageView) view
					.findViewById(R.id.iv_ordermessage_note);
			view.setTag(holder);
		}

		// Reset on every bind because recycled views may still show the marker from another
		// message. Only the status-0 case below turns it back on.
		holder.iv_ordermessage_note.setVisibility(View.GONE);
		OrderMessageBean orderMessage = orderMessageList.get(position);
		// 状态为0时显示未读标记
		switch (orderMessage.getStatus()) {
		// Any status other than 0 leaves the marker hidden.
		case 0:
			holder.iv_ordermessage_note.setVisibility(View.VISIBLE);
			break;
		}
		// The thumbnail URL is taken from the message's content object, passed through
		// handleUrlFromServer, and cached in memory and on disk.
		ImageLoader.getInstance().displayImage(
				CommonUtils.handleUrlFromServer(orderMessage.getmOrderMessageContent()
						.getThumb()), holder.iv_ordermessage_img,
				new DisplayImageOptions.Builder().cacheInMemory(true)
						.cacheOnDisk(true).build());

		return view;
	}

	/**
	 * Cached in the row's tag, so findViewById runs only when a row is first inflated.
	 */
	static class ViewHolder {
		ImageView iv_ordermessage_img;
		ImageView iv_ordermessage_note;
	}
}
