/*
 * Holds the option strings and the selected index for a drop-down list and leaves the row views to
 * subclasses, which can read mSelectItem to mark the chosen row.
 */
package com.mivolio.www.android.phone.custom;

import java.util.ArrayList;
import java.util.List;

import android.widget.BaseAdapter;

/**
 * 下拉选择框的数据：文字列表和当前选中的位置，条目的样子由子类决定
 */
public abstract class AbstractSpinerAdapter extends BaseAdapter {

	/**
	 * 选中某一条的监听
	 */
	public static interface IOnItemSelectListener {
		void onItemClick(int pos);
	}

	private List<String> mObjects = new ArrayList<String>();
	protected int mSelectItem = 0;

	public void refreshData(List<String> objects, int selIndex) {
		// The caller's list is kept by reference and the view is redrawn. selIndex is stored
		// exactly as given.
		mObjects = objects;
		mSelectItem = selIndex;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mObjects.size();
	}

	@Override
	public String getItem(int position) {
		return mObjects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
