/*
 * Shows the answer to one help question, picked by the string extra "question". onCreate reads
 * that extra and the "goodsdetail" flag, then initTitle binds the title bar and back button, and
 * init compares the question against fixed strings to choose the drawables for the title image and
 * one or more answer image views. When goodsdetail is true, the title bar shows the question text
 * instead of the fixed heading, and several branches hide the title image. A question that matches
 * none of the strings leaves every image view as the layout defines it. The back button closes the
 * screen with a slide animation.
 */
package com.mivolio.www.android.phone;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivolio.www.android.phone.utils.CommonUtils;

/**
 * 在线帮助、常见问题详情界面
 */
public class OnLineHelpInfoAnswerActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Assigned in initTitle and overwritten in init when goodsdetail is set, so initTitle has to
	 * run first.
	 */
	private TextView tv_title_text;

	/**
	 * Replaced in onCreate by the extra, and getStringExtra returns null when the extra is absent,
	 * so this empty default does not survive in that case.
	 */
	private String question = "";
	private ImageView iv_question_answertitle;
	private ImageView iv_question_answer;
	/**
	 * True when the caller passed goodsdetail=true. The question text then becomes the title, and
	 * some branches hide the title image instead of setting it.
	 */
	private boolean goodsdetail = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_onlinehelpinfo_answer);
		Intent intent = getIntent();
		question = intent.getStringExtra("question");
		// Defaults to false when the extra is missing, which gives the plain help layout.
		goodsdetail = intent.getBooleanExtra("goodsdetail", false);

		// Order matters: init reads tv_title_text, which initTitle assigns.
		initTitle();
		init();

	}

	private void initTitle() {
		ImageView iv_title_left = (ImageView) findViewById(R.id.iv_title_left);
		tv_title_text = (TextView) findViewById(R.id.tv_title_text);
		// Default heading, which init may replace with the question text.
		tv_title_text.setText("在线帮助");
		iv_title_left.setImageResource(R.drawable.back_img);
		iv_title_left.setOnClickListener(this);
	}

	private void init() {
		// Example: goodsdetail true with question "拍卖须知" shows that text as the title and hides
		// iv_question_answertitle.
		if (goodsdetail) {
			tv_title_text.setText(question);
		}
		iv_question_answertitle = (ImageView) findViewById(R.id.iv_question_answertitle);
		iv_question_answer = (ImageView) findViewById(R.id.iv_question_answer);
		// Calling equals on the literal keeps a null question from throwing. With null or an
		// unknown string, no branch runs.
		if ("支付方式".equals(question)) {
			iv_question_answertitle.setImageResource(R.drawable.paytype_title);
			iv_question_answer.setImageBitmap(CommonUtils.readBitMap(this,
					R.drawable.paytype));
		} else if ("物流配送流程".equals(question)) {
			iv_question_answertitle.setImageResource(R.drawable.expresstitle);
			iv_question_answer.setImageBitmap(CommonUtils.readBitMap(this,
					R.drawable.press));
		} else if ("上门自提流程".equals(question)) {
			iv_question_answertitle.setImageResource(R.drawable.selfget_title);
			iv_question_answer.setImageBitmap(CommonUtils.readBitMap(this,
					R.drawable.selfget));
		} else if ("拍品验收".equals(question)) {
			iv_question_answertitle.setImageResource(R.drawable.reveicetitle);
			iv_question_answer.setImageBitmap(CommonUtils.readBitMap(this,
					R.drawable.reveicexz));
		} else if ("拍卖须知".equals(question)) {
			// Hidden with GONE rather than just left blank, so the view takes no space in the
			// layout.
			if (!goodsdetail) {
				iv_question_answertitle.setImageResource(R.drawable.pmxztit);
			} else {
				iv_question_answertitle.setVisibility(View.GONE);
			}
			iv_question_answer.setImageBitmap(CommonUtils.readBitMap(this,
					R.drawable.pmxzanswer));
		} else if ("拍卖流程".equals(question)) {
			if (!goodsdetail) {
				iv_question_answertitle.setImageResource(R.drawable.pmlctit);
			} else {
				iv_question_answertitle.setVisibility(View.GONE);
			}
			// Only the two multi-step flows look up the extra answer views. Every other branch
			// leaves iv_question_answer2 to iv_question_answer7 as the layout defines them.
			ImageView iv_question_answer2 = (ImageView) findViewById(R.id.iv_question_answer2);
			ImageView iv_question_answer3 = (ImageView) findViewById(R.id.iv_question_answer3);
			ImageView iv_question_answer4 = (ImageView) findViewById(R.id.iv_question_answer4);
			ImageView iv_question_answer5 = (ImageView) findViewById(R.id.iv_question_answer5);
			ImageView iv_question_answer6 = (ImageView) findViewById(R.id.iv_question_answer6);
			ImageView iv_question_answer7 = (ImageView) findViewById(R.id.iv_question_answer7);
			// The seven images jplc1 through jplc7 fill the seven answer views in order.
			iv_question_answer.setImageBitmap(CommonUtils.readBitMap(this,
					R.drawable.jplc1));
			iv_question_answer2.setImageBitmap(CommonUtils.readBitMap(this,
					R.drawable.jplc2));
			iv_question_answer3.setImageBitmap(CommonUtils.readBitMap(this,
					R.drawable.jplc3));
			iv_question_answer4.setImageBitmap(CommonUtils.readBitMap(this,
					R.drawable.jplc4));
			iv_question_answer5.setImageBitmap(CommonUtils.readBitMap(this,
					R.drawable.jplc5));
			iv_question_answer6.setImageBitmap(CommonUtils.readBitMap(this,
					R.drawable.jplc6));
			iv_question_answer7.setImageBitmap(CommonUtils.readBitMap(this,
					R.drawable.jplc7));
		} else if ("如何设置代理出价".equals(question)) {
			iv_question_answertitle.setImageResource(R.drawable.szdlcjtit);
			iv_question_answer.setImageBitmap(CommonUtils.readBitMap(this,
					R.drawable.szdlcjanswer));

		} else if ("如何设置提醒".equals(question)) {
			iv_question_answertitle.setImageResource(R.drawable.sztstit);
			iv_question_answer.setImageBitmap(CommonUtils.readBitMap(this,
					R.drawable.sztxanswer));
		} else if ("什么是保证金".equals(question)) {
			if (!goodsdetail) {
				iv_question_answertitle.setImageResource(R.drawable.bzjtit);
			} else {
				iv_question_answertitle.setVisibility(View.VISIBLE);
			}
			iv_question_answer.setImageBitmap(CommonUtils.readBitMap(this,
					R.drawable.bzjanswer));
		} else if ("什么是免交保证金".equals(question)) {
			if (!goodsdetail) {
				iv_question_answertitle.setImageResource(R.drawable.mjbzz_tit);
			} else {
				iv_question_answertitle.setVisibility(View.VISIBLE);
			}
			iv_question_answer.setImageBitmap(CommonUtils.readBitMap(this,
					R.drawable.mjbzz_answer));
		} else if ("什么是代理出价".equals(question)) {
			if (!goodsdetail) {
				iv_question_answertitle.setImageResource(R.drawable.dlcjtit);
			} else {
				iv_question_answertitle.setVisibility(View.GONE);
			}
			iv_question_answer.setImageBitmap(CommonUtils.readBitMap(this,
					R.drawable.dlcjanswer));
		} else if ("阶梯出价规则".equals(question)) {
			if (!goodsdetail) {
				iv_question_answertitle.setImageResource(R.drawable.jtcjgztit);
			} else {
				iv_question_answertitle.setVisibility(View.GONE);
			}
			iv_question_answer.setImageBitmap(CommonUtils.readBitMap(this,
					R.drawable.jtcjgzanswer));
		} else if ("如何注册宝拍网账户".equals(question)) {
			iv_question_answertitle.setImageResource(R.drawable.zctit);
			iv_question_answer.setImageBitmap(CommonUtils.readBitMap(this,
					R.drawable.zcanswer));
		} else if ("如何登录宝拍网账户".equals(question)) {
			iv_question_answertitle.setImageResource(R.drawable.dltit);
			iv_question_answer.setImageBitmap(CommonUtils.readBitMap(this,
					R.drawable.dlanswer));
		} else if ("密码忘记找回方法".equals(question)) {
			iv_question_answertitle.setImageResource(R.drawable.mmwjtit);
			iv_question_answer.setImageBitmap(CommonUtils.readBitMap(this,
					R.drawable.mmwjanswer));
		} else if ("如何修改账户密码".equals(question)) {
			iv_question_answertitle.setImageResource(R.drawable.xgzhmmtit);
			iv_question_answer.setImageBitmap(CommonUtils.readBitMap(this,
					R.drawable.xgzhmmanswer));
		} else if ("什么是一元云拍".equals(question)) {
			// This branch and the next two set only the answer image and never touch
			// iv_question_answertitle, so it stays as the layout defines it.
			iv_question_answer.setImageBitmap(CommonUtils.readBitMap(this,
					R.drawable.smsyyyp));
		} else if ("一元云拍的规则".equals(question)) {
			iv_question_answer.setImageBitmap(CommonUtils.readBitMap(this,
					R.drawable.yyyygz));
		} else if ("一元云拍的流程".equals(question)) {
			// Six images, yplc1 to yplc6, fill the first six answer views, and iv_question_answer7
			// is not set in this flow.
			iv_question_answer.setImageBitmap(CommonUtils.readBitMap(this,
					R.drawable.yplc1));
			ImageView iv_question_answer2 = (ImageView) findViewById(R.id.iv_question_answer2);
			ImageView iv_question_answer3 = (ImageView) findViewById(R.id.iv_question_answer3);
			ImageView iv_question_answer4 = (ImageView) findViewById(R.id.iv_question_answer4);
			ImageView iv_question_answer5 = (ImageView) findViewById(R.id.iv_question_answer5);
			ImageView iv_question_answer6 = (ImageView) findViewById(R.id.iv_question_answer6);
			iv_question_answer2.setImageBitmap(CommonUtils.readBitMap(this,
					R.drawable.yplc2));
			iv_question_answer3.setImageBitmap(CommonUtils.readBitMap(this,
					R.drawable.yplc3));
			iv_question_answer4.setImageBitmap(CommonUtils.readBitMap(this,
					R.drawable.yplc4));
			iv_question_answer5.setImageBitmap(CommonUtils.readBitMap(this,
					R.drawable.yplc5));
			iv_question_answer6.setImageBitmap(CommonUtils.readBitMap(this,
					R.drawable.yplc6));
		} else if ("常见问题".equals(question)) {
			// Last string checked. Any other question falls through with no image set.
			iv_question_answer.setImageBitmap(CommonUtils.readBitMap(this,
					R.drawable.yyyp_other));
		}
	}

	@Override
	public void onClick(View v) {
		// Within this class only iv_title_left registers this listener, so any other id falls to
		// default and does nothing.
		switch (v.getId()) {
		case R.id.iv_title_left:
			finish();
			// Called right after finish so these slide animations replace the default exit
			// transition.
			overridePendingTransition(R.anim.tran_right_in, R.anim.tran_right_out);
			break;

		default:
			break;
		}

	}

}
