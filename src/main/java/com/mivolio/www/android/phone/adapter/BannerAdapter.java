/*
 * Pages a fixed list of ready-made views in a ViewPager. Each page's key object is the view
 * itself: it is added to the pager when the page is shown and removed when the page is dropped.
 */
package com.mivolio.www.android.phone.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 轮播图/分页的viewpager adapter：每页就是集合里的View，点击监听由调用者设置
 */
public class BannerAdapter extends PagerAdapter {

	// 存放分页的集合
	private List<View> listView;

	public BannerAdapter(List<View> listView) {
		super();
		this.listView = listView;
	}

	@Override
	public Object instantiateItem(ViewGroup parent, int position) {
		parent.addView(listView.get(position));
		return listView.get(position);
	}

	@Override
	public void destroyItem(ViewGroup parent, int position, Object object) {
		parent.removeView((View) object);
	}

	@Override
	public int getCount() {
		return listView.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// This works because instantiateItem returns the page view itself as the key.
		return view == object;
	}
}
