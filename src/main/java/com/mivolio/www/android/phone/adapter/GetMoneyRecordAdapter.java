/*
 * Lists withdrawal records from GetMoneyBean, showing the amount with a ￥ prefix, the time, the
 * destination account and the status. Which account is shown depends on the record's extraction
 * type.
 */
package com.mivolio.www.android.phone.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivolio.www.android.phone.R;
import com.mivolio.www.android.phone.domain.GetMoneyBean;

import java.util.List;

public class GetMoneyRecordAdapter extends BaseAdapter {

	private Context context;
	private List<GetMoneyBean> getMoneyList;

	public GetMoneyRecordAdapter(Context context,
			List<GetMoneyBean> getMoneyList) {
		this.context = context;
		this.getMoneyList = getMoneyList;
	}

	@Override
	public int getCount() {
		return getMoneyList.size();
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
		} else {
			view = View.inflate(context, R.layout.item_getmoneyrecord, null);
			holder = new ViewHolder();
			holder.tv_gmr_price = (TextView) view.findViewById(R.id.tv_gmr_price);
			holder.tv_gmr_time = (TextView) view.findViewById(R.id.tv_gmr_time);
			holder.tv_gmr_cardnum = (TextView) view.findViewById(R.id.tv_gmr_cardnum);
			holder.tv_gmr_status = (TextView) view.findViewById(R.id.tv_gmr_status);
			view.setTag(holder);
		}
		GetMoneyBean getMoney = getMoneyList.get(position);
		// The amount is joined to the currency sign as given, so "100.00" becomes "￥100.00".
		holder.tv_gmr_price.setText("￥"+getMoney.getAmount());
		holder.tv_gmr_time.setText(getMoney.getTime());
		// Type 1 shows the bank account number unchanged, and type 2 shows the Alipay account
		// prefixed with "支付宝："; any other type leaves the text as it was.
		switch (getMoney.getExtract_type()) {
		case 1:
			holder.tv_gmr_cardnum.setText(getMoney.getBank_number());
			break;
		case 2:
			holder.tv_gmr_cardnum.setText("支付宝："+getMoney.getAlipay_number());
			break;
		}
		holder.tv_gmr_status.setText(getMoney.getStatus());
		return view;
	}
	
	/**
	 * Holds the four text views so that a reused row skips findViewById.
	 */
	private class ViewHolder {
		TextView tv_gmr_price; // 提现金额
		TextView tv_gmr_time; // 提现时间
		TextView tv_gmr_cardnum; // 提现卡号
		TextView tv_gmr_status; // 提现状态
	}

}
