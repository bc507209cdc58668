/*
 * Lists catalog entries in two layouts chosen per entry. Entries whose getIsNum is true show their
 * info as a text label; the rest load info as an image URL and show the product number beneath it.
 * The image entry whose product number equals the activity's browserProductNo gets the
 * sync_currimg background. The activity is obtained by casting the context, so only
 * SynchronousSilentActivity can create the adapter, and flashAdapter swaps in a new list and
 * redraws.
 */
package com.mivolio.www.android.phone.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivolio.www.android.phone.R;
import com.mivolio.www.android.phone.SynchronousSilentActivity;
import com.mivolio.www.android.phone.domain.CatalogBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 拍品图片
 */
public class SyncSilentAdapter extends BaseAdapter {
	private Context context;
	private List<CatalogBean> imgCatalogList;
	private SynchronousSilentActivity synchronousSilentActivity;
	/**
	 * View type codes returned by getItemViewType; they must stay within 0 to getViewTypeCount()
	 * minus one.
	 */
	private final int CATALOG_NUM = 0;
	private final int CATALOG_IMG = 1;

	public SyncSilentAdapter(Context context, List<CatalogBean> imgCatalogList) {
		this.context = context;
		this.imgCatalogList = imgCatalogList;
		// Any other kind of context throws ClassCastException here.
		synchronousSilentActivity = (SynchronousSilentActivity) context;
	}

	/**
	 * Replaces the list reference, not a copy, and redraws.
	 */
	public void flashAdapter(List<CatalogBean> imgCatalogList) {
		this.imgCatalogList = imgCatalogList;
		// 刷新
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return imgCatalogList.size();
	}

	@Override
	public int getViewTypeCount() {
		// Two layouts, matching the two view type codes.
		return 2;
	}


	@Override
	public int getItemViewType(int position) {
		return imgCatalogList.get(position).getIsNum() ? CATALOG_NUM : CATALOG_IMG;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int id) {
		// The position doubles as the row id.
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int currType = getItemViewType(position);
		CatalogBean catalogBean = imgCatalogList.get(position);
		String info = catalogBean.getInfo();
		// Each branch inflates a fresh view and ignores convertView, so a background set for one
		// product never carries over to another row.
		switch (currType) {
		case CATALOG_NUM:
			convertView = View.inflate(context, R.layout.activity_syncsilent_num, null);
			TextView tv_catalog_num = (TextView) convertView.findViewById(R.id.tv_catalog_num);
			tv_catalog_num.setText(info);
			break;
		case CATALOG_IMG:
			convertView = View.inflate(context, R.layout.activity_syncsilent_img, null);

			ImageView iv_catalog_img = (ImageView) convertView.findViewById(R.id.iv_catalog_img);
			TextView tv_catalog_productno = (TextView) convertView.findViewById(R.id.tv_catalog_productno);

			// Compares the activity's browserProductNo with this entry's product number using ==;
			// a non-matching entry keeps the layout's own background.
			if (synchronousSilentActivity.browserProductNo == imgCatalogList.get(position).getProductNo()) {
				iv_catalog_img.setBackgroundResource(R.drawable.sync_currimg);
			}
			// 加载图片
			ImageLoader.getInstance().displayImage(info, iv_catalog_img, new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build());

			// Concatenating with an empty string turns the product number into text.
			tv_catalog_productno.setText("" + imgCatalogList.get(position).getProductNo());

			break;
		}

		return convertView;
	}
}
