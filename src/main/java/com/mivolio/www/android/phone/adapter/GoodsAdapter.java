/*
 * Turns a list of IndexDataBean.SproductArr products into cells showing a thumbnail and the
 * starting price.
 */
package com.mivolio.www.android.phone.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivolio.www.android.phone.R;
import com.mivolio.www.android.phone.domain.IndexDataBean;
import com.mivolio.www.android.phone.utils.CommonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GoodsAdapter extends BaseAdapter {

	private Context context;
	private List<IndexDataBean.SproductArr> sproductArrList;

	public GoodsAdapter(Context context,
			List<IndexDataBean.SproductArr> sproductArrList) {
		this.context = context;
		this.sproductArrList = sproductArrList;
	}

	@Override
	public int getCount() {
		return sproductArrList.size();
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
		// A new cell is inflated on every call and convertView is ignored, so nothing from an
		// earlier row carries over and no holder is needed.
		View list_goods = View.inflate(context, R.layout.list_goods, null);
		ImageView iv_goods_grid = (ImageView) list_goods
				.findViewById(R.id.iv_goods_grid);
		TextView tv_indexsproduct_price = (TextView) list_goods
				.findViewById(R.id.tv_indexsproduct_price);

		IndexDataBean.SproductArr sproductArr = sproductArrList.get(position);
		// The thumbnail URL passes through CommonUtils.handleUrlFromServer before loading, and
		// images are cached both in memory and on disk.
		ImageLoader.getInstance().displayImage(
				CommonUtils.handleUrlFromServer(sproductArr.getThumb()),
				iv_goods_grid,
				new DisplayImageOptions.Builder().cacheInMemory(true)
						.cacheOnDisk(true).build());
		// The price is wrapped as "起拍价：" + price + "元", so 500 is shown as "起拍价：500元".
		tv_indexsproduct_price.setText("起拍价：" + sproductArr.getPrice() + "元");
		return list_goods;
	}

}
