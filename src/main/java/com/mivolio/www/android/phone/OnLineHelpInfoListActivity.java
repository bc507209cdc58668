/*
 * Builds a fixed, in-memory list of five help categories, each a title plus a string array of
 * question texts, and hands it to OnLineHelpInfoAdapter to render in the ListView. The question
 * strings match, character for character, the strings OnLineHelpInfoAnswerActivity compares to
 * choose its images, so edits to one side need the same edit on the other. The back arrow closes
 * the screen with a slide animation.
 */
package com.mivolio.www.android.phone;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivolio.www.android.phone.adapter.OnLineHelpInfoAdapter;
import com.mivolio.www.android.phone.domain.QuestionHelpBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 在线帮助界面
 */
public class OnLineHelpInfoListActivity extends BaseActivity implements
		View.OnClickListener {

	private ListView lv_onlinehelpinfo_list;

	/**
	 * Built once per onCreate and not changed afterwards. Category order here is the order handed
	 * to the adapter.
	 */
	private List<QuestionHelpBean> questionHelpList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_onlinehelp_info_list);

		initTitle();
		init();

	}

	/**
	 * 导航条
	 */
	private void initTitle() {
		ImageView iv_title_left = (ImageView) findViewById(R.id.iv_title_left);
		TextView tv_title_text = (TextView) findViewById(R.id.tv_title_text);
		tv_title_text.setText("在线帮助");
		iv_title_left.setImageResource(R.drawable.back_img);
		iv_title_left.setOnClickListener(this);
	}

	private void init() {
		questionHelpList = new ArrayList<QuestionHelpBean>();
		QuestionHelpBean mQuestionHelpBean = new QuestionHelpBean();
		mQuestionHelpBean.setTitle("拍卖指南");
		// Array order is the order within the category. The arrays differ in length, holding four
		// or two entries.
		mQuestionHelpBean.setQuestions(new String[] { "拍卖须知", "拍卖流程",
				"如何设置代理出价", "如何设置提醒" });
		questionHelpList.add(mQuestionHelpBean);

		QuestionHelpBean mQuestionHelpBean1 = new QuestionHelpBean();
		mQuestionHelpBean1.setTitle("拍卖说明");
		mQuestionHelpBean1.setQuestions(new String[] { "什么是保证金", "什么是免交保证金",
				"什么是代理出价", "阶梯出价规则" });
		questionHelpList.add(mQuestionHelpBean1);

		QuestionHelpBean mQuestionHelpBean2 = new QuestionHelpBean();
		mQuestionHelpBean2.setTitle("注册/会员名");
		mQuestionHelpBean2.setQuestions(new String[] { "如何注册宝拍网账户",
				"如何登录宝拍网账户" });
		questionHelpList.add(mQuestionHelpBean2);

		QuestionHelpBean mQuestionHelpBean3 = new QuestionHelpBean();
		mQuestionHelpBean3.setTitle("密码/安全");
		mQuestionHelpBean3.setQuestions(new String[] { "密码忘记找回方法",
				"如何修改账户密码" });
		questionHelpList.add(mQuestionHelpBean3);

		QuestionHelpBean mQuestionHelpBean4 = new QuestionHelpBean();
		mQuestionHelpBean4.setTitle("支付与配送");
		mQuestionHelpBean4.setQuestions(new String[] { "支付方式", "物流配送流程",
				"上门自提流程", "拍品验收" });
		questionHelpList.add(mQuestionHelpBean4);

		lv_onlinehelpinfo_list = (ListView) findViewById(R.id.lv_onlinehelpinfo_list);

		// The adapter receives this activity as its context, together with the list built above.
		OnLineHelpInfoAdapter mOnLineHelpInfoAdapter = new OnLineHelpInfoAdapter(
				this, questionHelpList);

		lv_onlinehelpinfo_list.setAdapter(mOnLineHelpInfoAdapter);
	}

	@Override
	public void onClick(View v) {
		// Only iv_title_left has this listener, so any other id does nothing.
		switch (v.getId()) {
		case R.id.iv_title_left:
			finish();
			// Follows finish so the slide animations replace the default exit transition.
			overridePendingTransition(R.anim.tran_right_in, R.anim.tran_right_out);
			break;

		default:
			break;
		}

	}

}
