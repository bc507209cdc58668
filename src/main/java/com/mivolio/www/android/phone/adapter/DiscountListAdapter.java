/*
 * Binds DiscountBean coupons into rows with type text, face value, title and expiry, choosing each
 * row's background from the coupon's type and amount. Every row also gets a right-hand panel sized
 * to the width passed to the constructor; tapping the panel shows a toast.
 * getBg2AmountAndSetTextColor returns the background resource and, as a side effect, writes the
 * action text for the coupon's status into the row's handle label.
 */
package com.mivolio.www.android.phone.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivolio.www.android.phone.R;
import com.mivolio.www.android.phone.domain.DiscountBean;
import com.mivolio.www.android.phone.utils.CommonUtils;

import java.util.List;

public class DiscountListAdapter extends BaseAdapter {

	private List<DiscountBean> discountList;
	private Context context;

	/**
	 * Width in pixels for the item_right panel, applied to every row on each bind.
	 */
	private int mRightWidth = 0;

	public DiscountListAdapter(List<DiscountBean> discountList,
			Context context, int rightWidth) {
		this.discountList = discountList;
		this.context = context;
		this.mRightWidth = rightWidth;
	}

	@Override
	public int getCount() {
		return discountList.size();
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
			view = View.inflate(context, R.layout.item_dicount_activity, null);
			holder = new ViewHolder();
			holder.rl_discount_bg = (RelativeLayout) view
					.findViewById(R.id.rl_discount_bg);
			holder.tv_discount_typetext = (TextView) view
					.findViewById(R.id.tv_discount_typetext);
			holder.tv_discount_money = (TextView) view
					.findViewById(R.id.tv_discount_money);
			holder.tv_discount_title = (TextView) view
					.findViewById(R.id.tv_discount_title);
			holder.tv_discount_pastduetime = (TextView) view
					.findViewById(R.id.tv_discount_pastduetime);
			holder.rl_discount_handle = (RelativeLayout) view
					.findViewById(R.id.rl_discount_handle);
			holder.tv_discount_handletext = (TextView) view
					.findViewById(R.id.tv_discount_handletext);
			view.setTag(holder);
		}

		// item_right is looked up on each bind, not cached in the holder, and its width is reset
		// every time from mRightWidth with full parent height.
		RelativeLayout item_right = (RelativeLayout) view.findViewById(R.id.item_right);
		android.widget.LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(mRightWidth, LinearLayout.LayoutParams.MATCH_PARENT);
		item_right.setLayoutParams(lp2);
		item_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtils.showToast(context, "delete discount!", 1);
			}
		});

		DiscountBean discount = discountList.get(position);
		// The helper writes tv_discount_handletext before the other fields are filled.
		holder.rl_discount_bg
				.setBackgroundResource(getBg2AmountAndSetTextColor(
						discount.getType(), discount.getAmount(),
						discount.getStatus(), holder.tv_discount_handletext));
		holder.tv_discount_typetext.setText(discount.getTypeName());
		holder.tv_discount_money
				.setText(new StringBuilder().append(discount.getAmount())
						.toString());
		holder.tv_discount_title.setText(discount.getTitle());
		holder.tv_discount_pastduetime.setText("过期时间："
				+ discount.getEndTime());
		return view;
	}

	/**
	 * 根据优惠卷的类型和面值，获取对应的背景图，并按状态设置操作文字
	 * 
	 * @param type 0：减额类优惠卷，1：折扣类优惠卷
	 * @param amount 优惠卷面值
	 * @param status 0：立即使用，1：已使用，2：已过期
	 * @param tv_discount_handletext 操作文字控件
	 * @return 背景图资源id
	 */
	private int getBg2AmountAndSetTextColor(int type, String amount,
			int status, TextView tv_discount_handletext) {
		// This default stays when no type branch changes it, for example with a type other than 0
		// or 1.
		int bgRes = R.drawable.discount_left;
		// A status outside 0–2 leaves the handle text as it was.
		switch (status) {
		case 0:
			tv_discount_handletext.setText("立 即\n使 用");
			break;
		case 1:
			tv_discount_handletext.setText("已 使 用");
			break;
		case 2:
			tv_discount_handletext.setText("已 过 期");
			break;
		default:
			break;
		}
		switch (type) {
		case 0:
			// Type 0 amounts must be whole-number strings for parseInt.
			int amountInt = Integer.parseInt(amount);
			// Amounts of 20 or less keep discount_left, 21 to 100 get discount_left1, and anything
			// above 100 gets discount_left2; for example, 50 gives discount_left1 and 500 gives
			// discount_left2.
			if (amountInt > 20) {
				if (amountInt <= 100 && amountInt > 20) {
					bgRes = R.drawable.discount_left1;
				} else if (amountInt <= 300 && amountInt > 100) {
					bgRes = R.drawable.discount_left2;
				} else if (amountInt <= 1000 && amountInt > 300) {
					bgRes = R.drawable.discount_left2;
				} else {
					bgRes = R.drawable.discount_left2;
				}
			}
			break;
		case 1:
			// Rates of 9.7 or more keep discount_left, 9.5 up to just below 9.7 get
			// discount_left1, and anything below 9.5 gets discount_left2; for example, 9.6 gives
			// discount_left1 and 8.8 gives discount_left2.
			double amountDouble = Double.valueOf(amount);
			if (amountDouble >= 9.7) {
				bgRes = R.drawable.discount_left;
			} else if (amountDouble >= 9.5 && amountDouble < 9.7) {
				bgRes = R.drawable.discount_left1;
			} else if (amountDouble >= 9.0 && amountDouble < 9.5) {
				bgRes = R.drawable.discount_left2;
			} else {
				bgRes = R.drawable.discount_left2;
			}
			break;
		default:
			break;
		}
		return bgRes;
	}

	static class ViewHolder {
		RelativeLayout rl_discount_bg; // 优惠卷背景
		RelativeLayout rl_discount_handle; // 优惠卷操作按钮背景
		TextView tv_discount_typetext; // 优惠卷类型内容
		TextView tv_discount_money; // 优惠卷面值
		TextView tv_discount_title;// 优惠卷的描述
		TextView tv_discount_pastduetime;// 优惠卷过期时间
		TextView tv_discount_handletext; // 优惠卷操作文字
	}

}
