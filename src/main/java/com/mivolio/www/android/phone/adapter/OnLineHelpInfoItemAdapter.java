/*
 * Lists the question strings of a fixed array, one TextView row each, with the array index as the
 * item id.
 */
package com.mivolio.www.android.phone.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivolio.www.android.phone.R;

/**
 * 在线帮助：一个分类下的问题列表，每行一个问题
 */
public class OnLineHelpInfoItemAdapter extends BaseAdapter {

	private Context context;
	private String[] questions;

	public OnLineHelpInfoItemAdapter(Context context, String[] questions) {
		this.context = context;
		this.questions = questions;
	}

	@Override
	public int getCount() {
		// The array must not be null; an empty array gives an empty list.
		return questions.length;
	}

	@Override
	public Object getItem(int position) {
		return questions[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Recycled rows are reused without a holder, so the question view is looked up again
			// on each call.
			convertView = View.inflate(context, R.layout.item_onlinehelpinfo_question, null);
		}
		TextView tv_onlinehelpinfo_question = (TextView) convertView.findViewById(R.id.tv_onlinehelpinfo_question);
		tv_onlinehelpinfo_question.setText(questions[position]);
		return convertView;
	}
}
