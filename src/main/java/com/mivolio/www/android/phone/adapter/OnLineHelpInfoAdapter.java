/*
 * Lists help categories. Each row shows the category title, an icon chosen by exact title match,
 * and a nested MyListView that shows the category's question strings through its own
 * OnLineHelpInfoItemAdapter. Tapping a question starts OnLineHelpInfoAnswerActivity with that
 * question's text as the "question" extra, then applies a left-slide transition on the hosting
 * list activity. The constructor's cast requires the context to be an OnLineHelpInfoListActivity.
 */
package com.mivolio.www.android.phone.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivolio.www.android.phone.OnLineHelpInfoAnswerActivity;
import com.mivolio.www.android.phone.OnLineHelpInfoListActivity;
import com.mivolio.www.android.phone.R;
import com.mivolio.www.android.phone.custom.MyListView;
import com.mivolio.www.android.phone.domain.QuestionHelpBean;

import java.util.List;

public class OnLineHelpInfoAdapter extends BaseAdapter {

	private static final int ORDER_QUESTION = 0x01;

	private OnLineHelpInfoListActivity mOnLineHelpInfoListActivity;
	
	private Context context;
	private List<QuestionHelpBean> questionHelpList;

	public OnLineHelpInfoAdapter(Context context,
			List<QuestionHelpBean> questionHelpList) {
		this.context = context;
		// Kept so that overridePendingTransition can be called on the activity that launched the
		// answer screen.
		mOnLineHelpInfoListActivity = (OnLineHelpInfoListActivity) context;
		this.questionHelpList = questionHelpList;
	}

	@Override
	public int getCount() {
		return questionHelpList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		ViewHolder holder;
		if (convertView != null) {
			view = convertView ;
			holder = (ViewHolder) view.getTag();
			// Clears the recycled icon because the icon is set below only when the title matches
			// one of six strings. A category with any other title shows no icon instead of the
			// previous row's.
			if (holder.iv_onlinehelpinfo_icon != null) {
				// 删除原有图片引用
				holder.iv_onlinehelpinfo_icon.setImageDrawable(null);
			}
		}else{
			view = View.inflate(context, R.layout.item_onlinehelpinfo_list, null);
			holder = new ViewHolder();
			holder.iv_onlinehelpinfo_icon = (ImageView) view.findViewById(R.id.iv_onlinehelpinfo_icon);
			holder.tv_onlinehelpinfo_questiontitle = (TextView) view.findViewById(R.id.tv_onlinehelpinfo_questiontitle);
			view.setTag(holder);
		}
		
		QuestionHelpBean questionHelp = questionHelpList.get(position);
		holder.tv_onlinehelpinfo_questiontitle.setText(questionHelp.getTitle());
		// An exact, case-sensitive comparison against the category title. Each known title maps to
		// its own drawable.
		if("支付与配送".equals(questionHelp.getTitle())){
			holder.iv_onlinehelpinfo_icon.setImageResource(R.drawable.distrandpay);
		}else if("一元云拍".equals(questionHelp.getTitle())){
			holder.iv_onlinehelpinfo_icon.setImageResource(R.drawable.checkreceive);
		}else if("拍卖指南".equals(questionHelp.getTitle())){
			holder.iv_onlinehelpinfo_icon.setImageResource(R.drawable.ppzn);
		}else if("拍卖说明".equals(questionHelp.getTitle())){
			holder.iv_onlinehelpinfo_icon.setImageResource(R.drawable.pmsm);
		}else if("注册/会员名".equals(questionHelp.getTitle())){
			holder.iv_onlinehelpinfo_icon.setImageResource(R.drawable.zchym);
		}else if("密码/安全".equals(questionHelp.getTitle())){
			holder.iv_onlinehelpinfo_icon.setImageResource(R.drawable.mmaq);
		}
		
		// The nested list is looked up on every bind rather than cached in the holder. It gets a
		// new adapter and listener each time, so a recycled row shows this category's questions.
		MyListView mlv_onlineheloinfo_question = (MyListView) view.findViewById(R.id.mlv_onlineheloinfo_question);
		mlv_onlineheloinfo_question.setAdapter(new OnLineHelpInfoItemAdapter(context,questionHelp.getQuestions()));
		mlv_onlineheloinfo_question.setOnItemClickListener(new MOnItemClickListener(questionHelp.getQuestions()));
		
		return view;
	}

	private class MOnItemClickListener implements AdapterView.OnItemClickListener {

		/**
		 * The same array handed to the nested adapter, so a position in the nested list indexes
		 * straight into it.
		 */
		private String[] questions;

		public MOnItemClickListener(String[] questions) {
			this.questions = questions;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(context,OnLineHelpInfoAnswerActivity.class);
			// The answer screen receives only the question text, under the key "question".
			intent.putExtra("question",questions[position]);
			context.startActivity(intent);
			// 注意:在哪里跳转,在哪里修改
			mOnLineHelpInfoListActivity.overridePendingTransition(R.anim.tran_left_in,
					R.anim.tran_left_out);
		}

	}

	/**
	 * Holds only the icon and title; the nested list is not cached here.
	 */
	static class ViewHolder {
		ImageView iv_onlinehelpinfo_icon;
		TextView tv_onlinehelpinfo_questiontitle;
	}
}
