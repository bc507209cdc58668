/*
 * Supplies the product detail pages to a ViewPager as fragments taken by index from a list, with
 * the page count equal to the list size.
 */
package com.mivolio.www.android.phone.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 *
商品详情fragment加载adapter
 */
public class GoodsLayoutAdapter extends FragmentPagerAdapter{
	private List<Fragment> goodsLayout;
	public GoodsLayoutAdapter(FragmentManager fm,
			List<Fragment> goodsLayout) {
		super(fm);
		this.goodsLayout = goodsLayout;
	}

	@Override
	public Fragment getItem(int arg0) {
		return goodsLayout.get(arg0);
	}

	@Override
	public int getCount() {
		return goodsLayout.size();
	}

}
