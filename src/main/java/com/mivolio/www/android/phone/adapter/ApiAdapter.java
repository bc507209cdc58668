/*
 * Turns a list of ApiEntity items into rows that show only each item's title, reusing a recycled
 * row when the ListView offers one.
 */
package com.mivolio.www.android.phone.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivolio.www.android.phone.R;
import com.mivolio.www.android.phone.domain.ApiEntity;

import java.util.ArrayList;

/**
 * 在线客服操作列表，每行显示一个操作项的标题
 */
public class ApiAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<ApiEntity> apiList;

	public ApiAdapter(Context context, ArrayList<ApiEntity> apiList) {
		this.context = context;
		this.apiList = apiList;
	}

	@Override
	public int getCount() {
		// The list must not be null; its size is the row count.
		return apiList.size();
	}

	@Override
	public Object getItem(int position) {
		return apiList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is. Its title is set again below on each call, so no old
		// text stays on it.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_api_list, null);
		}
		TextView tv_api_title = (TextView) convertView.findViewById(R.id.tv_api_title);
		tv_api_title.setText(apiList.get(position).getTitle());
		return convertView;
	}
}
