/*
 * Shows one row per participation record, with its time and a count whose number gets a colour
 * from StringUtils. A ViewHolder kept in the view tag saves the view lookups when a row is
 * recycled.
 */
package com.mivolio.www.android.phone.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivolio.www.android.phone.R;
import com.mivolio.www.android.phone.domain.LootRecordsBean;
import com.mivolio.www.android.phone.utils.StringUtils;

import java.util.List;

/**
 * 云拍详情 每次参与记录列表适配器
 * 行的点击由LootTreasureRecordDetailsActivity处理（查看该次参与的云拍号码）
 */
public class LootTreasureRecordDetailsAdapter extends BaseAdapter {

	private Context context;
	// 定义数据对象，服务器没有返回records时为null
	private List<LootRecordsBean> lootRecordsList;

	public LootTreasureRecordDetailsAdapter(Context context, List<LootRecordsBean> lootRecordsList) {
		this.context = context;
		this.lootRecordsList = lootRecordsList;
	}

	@Override
	public int getCount() {
		return lootRecordsList == null ? 0 : lootRecordsList.size();
	}

	@Override
	public Object getItem(int position) {
		// No item and no id are provided: each position gives null here and 0 below.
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
			view = View.inflate(context, R.layout.item_loottreasurerecord_details, null);
			holder = new ViewHolder();
			holder.tv_lootrecords_addtime = (TextView) view.findViewById(R.id.tv_lootrecords_addtime);
			holder.tv_lootrecords_count = (TextView) view.findViewById(R.id.tv_lootrecords_count);
			view.setTag(holder);
		}
		// Only reached while getCount is positive, so the list is not null here.
		LootRecordsBean lootRecords = lootRecordsList.get(position);
		holder.tv_lootrecords_addtime.setText("参与时间：" + lootRecords.getAddTime());
		// 参与次数标红，例如"本次参与：12次"中的"12"
		String count = "本次参与：" + lootRecords.getCount() + "次";
		// Passes start 5, the index right after the five-character prefix, and length minus 1, the
		// index of the trailing character. For a count of 3 the text has length 7, so the call
		// gets 5 and 6.
		holder.tv_lootrecords_count.setText(StringUtils.changeStrColorFF4d49(5, count.length() - 1, count));
		return view;
	}

	private class ViewHolder {
		TextView tv_lootrecords_addtime; // 参与时间
		TextView tv_lootrecords_count; // 参与次数
	}
}
