package com.mivolio.www.android.phone.fragment;

import com.mivolio.www.android.phone.BaseActivity;

/**
 * 带Fragment页面的基类：BaseActivity本身是support-v4的FragmentActivity，
 * 底部栏、头部栏（currentPageStr、initFooterClick、setFooterStatus）都从它继承
 */
public class BaseFragmentActivity extends BaseActivity {
}
