/*
 * Lists points records, each row showing a title and the point change, and reuses recycled rows
 * through a ViewHolder kept in the view tag.
 */
package com.mivolio.www.android.phone.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivolio.www.android.phone.R;
import com.mivolio.www.android.phone.domain.IntegralInfoBean;

import java.util.List;

public class IntegralInfoAdapter extends BaseAdapter {

	private Context context;
	private List<IntegralInfoBean> mIntegralInfoList;

	public IntegralInfoAdapter(Context context,
			List<IntegralInfoBean> mIntegralInfoList) {
		this.context = context;
		this.mIntegralInfoList = mIntegralInfoList;
	}

	@Override
	public int getCount() {
		return mIntegralInfoList.size();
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
		// A recycled view already carries its holder in the tag.
		if (convertView != null) {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		} else {
			view = View.inflate(context, R.layout.item_integral_info, null);
			holder = new ViewHolder();
			holder.tv_integralinfo_title = (TextView) view
					.findViewById(R.id.tv_integralinfo_title);
			holder.tv_integralinfo_numstatus = (TextView) view
					.findViewById(R.id.tv_integralinfo_numstatus);
			view.setTag(holder);
		}
		IntegralInfoBean integralInfo = mIntegralInfoList.get(position);
		holder.tv_integralinfo_title.setText(integralInfo.getTitle());
		// Direction 0 gets a leading plus sign, so 50 shows as +50. Direction 1 shows the number
		// as returned, with no sign added. Any other value leaves the text as it was.
		switch (integralInfo.getDirection()) {
		case 0:
			holder.tv_integralinfo_numstatus.setText("+" + integralInfo.getNum());
			break;
		case 1:
			holder.tv_integralinfo_numstatus.setText(integralInfo.getNum()+"");
			break;
		}
		return view;
	}

	/**
	 * Holds the two text views found once when the row is inflated, so rebinding skips
	 * findViewById.
	 */
	static class ViewHolder {
		TextView tv_integralinfo_title;
		TextView tv_integralinfo_numstatus;
	}

}
