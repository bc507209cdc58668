/*
 * Shows a shipment's tracking steps as a list, one StepExpressBean per row with its text and time.
 * The row at position 0 is drawn with the curr_express icon and a black title, while reused rows
 * at other positions are reset to alread_express and grey #666666.
 */
package com.mivolio.www.android.phone.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivolio.www.android.phone.R;
import com.mivolio.www.android.phone.domain.StepExpressBean;

import java.util.List;

public class ExpressInfoAdapter extends BaseAdapter {

	private Context context;
	private List<StepExpressBean> stepExpressInfo;

	public ExpressInfoAdapter(Context context,
			List<StepExpressBean> stepExpressInfo) {
		this.context = context;
		this.stepExpressInfo = stepExpressInfo;
	}

	@Override
	public int getCount() {
		return stepExpressInfo.size();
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
		View view = null;
		ViewHolder holder = null;
		if (convertView != null) {
			view = convertView;
			holder = (ViewHolder) view.getTag();
			// A reused view may have been the top row, so its icon and title colour are put back
			// before position 0 is checked.
			holder.iv_expressinfoitem_statusimg
					.setBackgroundResource(R.drawable.alread_express);
			holder.tv_expressinfoitem_title.setTextColor(Color
					.parseColor("#666666"));
		} else {
			view = View.inflate(context, R.layout.item_express_info, null);
			holder = new ViewHolder();
			holder.iv_expressinfoitem_statusimg = (ImageView) view
					.findViewById(R.id.iv_expressinfoitem_statusimg);
			holder.tv_expressinfoitem_title = (TextView) view
					.findViewById(R.id.tv_expressinfoitem_title);
			holder.tv_expressinfoitem_time = (TextView) view
					.findViewById(R.id.tv_expressinfoitem_time);
			view.setTag(holder);
		}

		// Only the top row is highlighted; newly inflated rows at other positions keep the icon
		// and colour defined by the layout.
		if (position == 0) {
			holder.iv_expressinfoitem_statusimg
					.setBackgroundResource(R.drawable.curr_express);
			holder.tv_expressinfoitem_title.setTextColor(Color
					.parseColor("#000000"));
		}

		StepExpressBean stepExpressBean = stepExpressInfo.get(position);
		holder.tv_expressinfoitem_title.setText(stepExpressBean.getContext());
		holder.tv_expressinfoitem_time.setText(stepExpressBean.getTime());
		return view;
	}

	/**
	 * Cached row views stored as the tag, so reused rows skip findViewById.
	 */
	static class ViewHolder {
		ImageView iv_expressinfoitem_statusimg; // 状态图片
		TextView tv_expressinfoitem_title; // 标题
		TextView tv_expressinfoitem_time; // 时间
	}
}
