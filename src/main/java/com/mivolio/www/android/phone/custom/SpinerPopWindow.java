/*
 * Popup wrapping a ListView with an anonymous AbstractSpinerAdapter that colours the selected row.
 * The caller fills it with refreshData and a selected index; a tap stores the new index in the
 * adapter, closes the popup and then reports the position to the listener.
 */
package com.mivolio.www.android.phone.custom;

import java.util.List;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivolio.www.android.phone.R;

/**
 * 下拉选择框：在某个控件下面弹出文字列表，选中一条后回调并关闭
 */
public class SpinerPopWindow extends PopupWindow implements AdapterView.OnItemClickListener {

	private Context mContext;
	private AbstractSpinerAdapter mAdapter;
	private AbstractSpinerAdapter.IOnItemSelectListener mItemSelectListener;

	public SpinerPopWindow(Context context) {
		super(context);
		mContext = context;
		View view = View.inflate(context, R.layout.spinerpop_window, null);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable so the popup takes input focus, including the back key, while shown.
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(0x00000000));

		ListView lv_spinerpop_list = (ListView) view.findViewById(R.id.lv_spinerpop_list);
		mAdapter = new AbstractSpinerAdapter() {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A given convertView is reused, so the item layout must inflate to a TextView.
				TextView textView = (TextView) (convertView != null ? convertView
						: View.inflate(mContext, R.layout.spinerpop_item, null));
				textView.setText(getItem(position));
				// 当前选中的一条用红色显示
				textView.setTextColor(position == mSelectItem ? 0xffff4d49 : 0xff333333);
				return textView;
			}
		};
		lv_spinerpop_list.setAdapter(mAdapter);
		lv_spinerpop_list.setOnItemClickListener(this);
	}

	public void setItemListener(AbstractSpinerAdapter.IOnItemSelectListener listener) {
		mItemSelectListener = listener;
	}

	public void refreshData(List<String> list, int selIndex) {
		mAdapter.refreshData(list, selIndex);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// The index is stored before dismiss, so reopening highlights the tapped row; the listener
		// gets the list position.
		mAdapter.mSelectItem = pos;
		dismiss();
		if (mItemSelectListener != null) {
			mItemSelectListener.onItemClick(pos);
		}
	}
}
