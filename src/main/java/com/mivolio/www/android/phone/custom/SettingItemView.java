/*
 * Inflates its row layout into itself and keeps the checkbox and the label. setChecked updates
 * both so the text matches the box, and isChecked reads the box back.
 */
package com.mivolio.www.android.phone.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivolio.www.android.phone.R;

/**
 * 设置条目：右边一个勾选框和它的状态文字，点击整条由界面切换状态
 */
public class SettingItemView extends RelativeLayout {

	private CheckBox cb_status;
	private TextView tv_desc;

	public SettingItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Passing this as the root attaches the inflated views as children of this layout.
		View.inflate(context, R.layout.view_setting_item, this);
		cb_status = (CheckBox) findViewById(R.id.cb_settingitem_status);
		tv_desc = (TextView) findViewById(R.id.tv_settingitem_desc);
	}

	public boolean isChecked() {
		return cb_status.isChecked();
	}

	public void setChecked(boolean checked) {
		cb_status.setChecked(checked);
		setTextInfo(checked);
	}

	/**
	 * 显示开启或关闭的状态文字
	 */
	public void setTextInfo(boolean on) {
		tv_desc.setText(on ? "已开启" : "已关闭");
	}
}
