/*
 * Shows one of two wallet histories, picked once by currShowRecord: 0 lists top-ups
 * (WalletPayFundBean) with a "+" sign, and 1 lists spending (WalletConsumeBean) with a "-" sign.
 * Only the chosen list is kept, and getCount and getView switch on the same value to read it. Each
 * row shows the record's formatted creation time and its amount cut at the last dot.
 */
package com.mivolio.www.android.phone.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivolio.www.android.phone.R;
import com.mivolio.www.android.phone.domain.WalletConsumeBean;
import com.mivolio.www.android.phone.domain.WalletPayFundBean;
import com.mivolio.www.android.phone.utils.DateTimeUtils;

import java.util.List;

/**
 * 钱包明细
 * 
 */
public class MyWalletDetailsAdapter extends BaseAdapter {

	private Context context;
	private List<WalletPayFundBean> walletPayFundList;
	private List<WalletConsumeBean> walletConsumeList;
	private int currShowRecord;

	public MyWalletDetailsAdapter(Context context,
			List<WalletPayFundBean> walletPayFundList,
			List<WalletConsumeBean> walletConsumeList, int currShowRecord) {
		this.context = context;
		// The list that isn't selected is never stored and stays null. For a value other than 0 or
		// 1, neither list is stored.
		switch (currShowRecord) {
		case 0:
			this.walletPayFundList = walletPayFundList;
			break;
		case 1:
			this.walletConsumeList = walletConsumeList;
			break;
		}
		this.currShowRecord = currShowRecord;
	}

	@Override
	public int getCount() {
		// Stays 0 when currShowRecord is neither 0 nor 1, so the list shows no rows.
		int result = 0;
		switch (currShowRecord) {
		case 0:
			result = walletPayFundList.size();
			break;
		case 1:
			result = walletConsumeList.size();
			break;
		}
		return result;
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
			view = View.inflate(context, R.layout.item_wallet_details, null);
			holder = new ViewHolder();
			holder.tv_walletdetails_time = (TextView) view
					.findViewById(R.id.tv_walletdetails_time);
			holder.tv_walletdetails_price = (TextView) view
					.findViewById(R.id.tv_walletdetails_price);
			view.setTag(holder);
		}
		// Both texts default to empty, which is what a row would show if the mode matched neither
		// case.
		String amount = "";
		String time = "";
		switch (currShowRecord) {
		case 0:
			WalletPayFundBean walletPayFund = walletPayFundList.get(position);
			time = DateTimeUtils.getStrTime(walletPayFund.getCreated_at());
			// The amount is expected to contain a '.'. Everything before the last one is kept, so
			// "100.00" gives index 3, substring "100", and the row shows "+100".
			amount = "+"
					+ walletPayFund.getAmount().substring(
							0,
							walletPayFund.getAmount().lastIndexOf("."));
			break;
		case 1:
			WalletConsumeBean walletConsume = walletConsumeList.get(position);
			time = DateTimeUtils.getStrTime(walletConsume.getCreated_at());
			// Same truncation as for top-ups, with a minus sign. For example, "25.50" is shown as
			// "-25".
			amount = "-"
					+ walletConsume.getAmount().substring(
							0,
							walletConsume.getAmount()
									.lastIndexOf("."));
			break;
		}
		holder.tv_walletdetails_time.setText(time);
		holder.tv_walletdetails_price.setText(amount);

		return view;
	}
	static class ViewHolder {
		TextView tv_walletdetails_time;
		TextView tv_walletdetails_price;
	}
}
