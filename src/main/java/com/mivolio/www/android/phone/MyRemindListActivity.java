/*
 * Shows the user's reminders in a grid, fetched page by page from the server, with two tabs, goods
 * reminders and schedule reminders, chosen through isSchedule. loadServerData posts the token,
 * isSchedule and page from a background thread. Its callback stores the paging values, fills or
 * extends mReminderList and signals mHandler, which binds a new adapter for a first page or
 * refreshes it for an appended one. Lifting the finger at the bottom of the ScrollView raises page
 * and loads the next page, with isLoading marking that append. A selection mode (allowDel)
 * collects items into delCollectMap, by tap or all at once, and sends them in one cancel request
 * that then removes them from the list.
 */
package com.mivolio.www.android.phone;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolio.www.android.phone.adapter.MyRemindListAdapter;
import com.mivolio.www.android.phone.domain.ReminderBean;
import com.mivolio.www.android.phone.utils.CommonUtils;
import com.mivolio.www.android.phone.utils.ResponseParser;
import com.mivolio.www.android.phone.utils.ServerUrlUtils;
import com.mivolio.www.android.phone.utils.SetSmsReminderUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyRemindListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Message codes for mHandler, not HTTP statuses: the callback sends RESPONSE_SUCCESS after
	 * storing a non-empty page, and NULL_DATA when the server reports a total of zero or less.
	 */
	private static final int RESPONSE_SUCCESS = 200;
	private static final int NULL_DATA = 403;

	private SharedPreferences sp;
	private TextView tv_title_lefttext;
	private TextView tv_title_right;

	private ScrollView sv_collect_layout;
	private GridView mgv_collect_list;
	private LinearLayout ll_collect_isall;
	private ImageView iv_collect_allselect;
	private RelativeLayout rl_collect_allopretor;
	private TextView tv_collect_nulldata;
	private TextView tv_title_righttext;
	private ImageView iv_collectlist_canelmore;

	private RelativeLayout rl_collect_waitload;
	private boolean isLoading = false;
	/**
	 * Page number sent with the next request; it starts at 1, is reset to 1 on a tab switch, takes
	 * the response's "pages" value, is raised by one before a next-page load and is lowered again
	 * if that load fails.
	 */
	private int page = 1;
	/**
	 * Last page number from the response's "totalPages"; the scroll listener stops paging once
	 * page equals it.
	 */
	private int responseTotlePages = 0;
	/**
	 * True while selection mode is on, which turns grid taps into selection instead of opening a
	 * detail screen.
	 */
	private boolean allowDel = false;
	/**
	 * 1 when every loaded item is selected and the all-select icon is checked, otherwise 0.
	 */
	private int isAll = 0;

	/**
	 * 0 for goods reminders, 1 for schedule reminders; it is sent to the server and picks the
	 * detail screen opened by a tap.
	 */
	private int isSchedule = 0;

	private List<ReminderBean> mReminderList;
	private MyRemindListAdapter myRemindListAdapter;

	/**
	 * Server time taken from the latest non-empty response.
	 */
	public long serverTime = 0;

	/**
	 * Selected items keyed by grid position; each value holds the item's productCode and
	 * isSchedule and becomes one element of the cancel request.
	 */
	public Map<Integer, JSONObject> delCollectMap = new HashMap<Integer, JSONObject>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reminderlist);

		initTitle();
		init();
		// The first page is loaded with the wait dialog shown.
		loadServerData(true);
	}

	private void initTitle() {
		// 返回按钮
		ImageView iv_title_left = (ImageView) findViewById(R.id.iv_title_left);
		tv_title_right = (TextView) findViewById(R.id.tv_title_right);

		iv_title_left.setImageResource(R.drawable.back_img);

		// 设置监听
		iv_title_left.setOnClickListener(this);
		tv_title_right.setOnClickListener(this);
	}

	private void init() {
		sp = CommonUtils.getSP(this, "config");

		tv_title_lefttext = (TextView) findViewById(R.id.tv_title_lefttext);
		tv_title_lefttext.setOnClickListener(this);
		tv_title_righttext = (TextView) findViewById(R.id.tv_title_righttext);
		tv_title_righttext.setOnClickListener(this);

		sv_collect_layout = (ScrollView) findViewById(R.id.sv_collect_layout);
		mgv_collect_list = (GridView) findViewById(R.id.mgv_collect_list);
		mgv_collect_list.setOnItemClickListener(this);
		ll_collect_isall = (LinearLayout) findViewById(R.id.ll_collect_isall);
		iv_collect_allselect = (ImageView) findViewById(R.id.iv_collect_allselect);
		ll_collect_isall.setOnClickListener(this);
		rl_collect_allopretor = (RelativeLayout) findViewById(R.id.rl_collect_allopretor);
		tv_collect_nulldata = (TextView) findViewById(R.id.tv_collect_nulldata);
		rl_collect_waitload = (RelativeLayout) findViewById(R.id.rl_collect_waitload);

		// Paging is started from touches on the scroll view, see MOnTouchListener.
		sv_collect_layout.setOnTouchListener(new MOnTouchListener());
		iv_collectlist_canelmore = (ImageView) findViewById(R.id.iv_collectlist_canelmore);
		iv_collectlist_canelmore.setOnClickListener(this);
	}

	/**
	 * isShowWait decides whether the blocking wait dialog is shown; next-page loads pass false
	 * because the footer at the bottom of the list shows progress instead.
	 */
	private void loadServerData(final boolean isShowWait) {

		if (CommonUtils.isNetworkAvailable(this) == 0) { // 判断网络可用性
			CommonUtils.showToast(this, "无网络", Toast.LENGTH_SHORT); // 吐司会话框
		} else {
			if (isShowWait) {
				CommonUtils.startDialog(this, "请稍后.");
			}

			// ------------------------------ 使用xUtils加载数据 ---------------------
			new Thread() {
				public void run() {
					// 构建json对象
					JSONObject jsonParams = new JSONObject();
					try {

						// Token kept in the "config" preferences; an empty string is sent if none
						// is stored.
						jsonParams.put("token", sp.getString("token", ""));
						jsonParams.put("isSchedule", isSchedule);
						jsonParams.put("page", page);

						StringEntity stringEntiry = new StringEntity(jsonParams.toString(), "UTF-8");
						RequestParams params = new RequestParams();
						params.setBodyEntity(stringEntiry);
						String url = ServerUrlUtils.reminderlist;
						CommonUtils.loadData(MyRemindListActivity.this, HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> info) {
								if (!TextUtils.isEmpty(info.result)) {

									// 解析
									JSONObject resultJb = ResponseParser.responseParse2JSONObject(info.result);
									if (null != resultJb) {
										try {
											if (resultJb.getInt("errorNo") == ServerUrlUtils.ERRNO_SUCCESS) {
												// A total of zero or less shows the empty-data text
												// instead of the list, and mReminderList is left
												// unchanged.
												if (resultJb.getInt("total") <= 0) {
													mHandler.sendEmptyMessage(NULL_DATA);
												} else {
													// page takes the server's number, so the scroll
													// listener compares page and responseTotlePages from
													// the same response. Example: pages 2 and totalPages
													// 3 let one more load fetch page 3, after which 3
													// equals 3 and paging stops.
													page = resultJb.getInt("pages");
													responseTotlePages = resultJb.getInt("totalPages");
													serverTime = resultJb.getLong("serverTime");
													// 将json对象转换成list集合
													List<ReminderBean> result = ResponseParser.responseParse2ReminderList(MyRemindListActivity.this, resultJb);
													// The first page becomes the list itself; later
													// pages are appended, so mReminderList holds every
													// page loaded so far. A tab switch empties it with
													// clear() instead of setting it to null.
													if (mReminderList == null) {
														mReminderList = result;
													} else {
														mReminderList.addAll(result);
													}
													mHandler.sendEmptyMessage(RESPONSE_SUCCESS);
												}
											} else if (resultJb.getInt("errorNo") == ServerUrlUtils.ERRNO_TOKEN_LOSEEFFICACY) {
												CommonUtils.stopDialog();
												CommonUtils.logOut(MyRemindListActivity.this);
												// 弹出窗口登陆
												CommonUtils.loginDialog(MyRemindListActivity.this);
											} else {
												CommonUtils.stopDialog();
												CommonUtils.showToast(MyRemindListActivity.this, resultJb.getString("errorMsg"), Toast.LENGTH_LONG);
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								}
							}

							@Override
							public void onFailure(HttpException arg0, String arg1) {
								CommonUtils.stopDialog();
								// A failed next-page load undoes the page++ from the scroll
								// listener, so the same page is requested again on the next
								// attempt, and hides the footer so paging can restart.
								if (isLoading) {
									page--;
									rl_collect_waitload.setVisibility(View.GONE);
									isLoading = false;
								}
								CommonUtils.showToast(MyRemindListActivity.this,
										"网络无响应，请稍后再试.", Toast.LENGTH_LONG);

							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();
		}
	}

	/**
	 * Applies load results to the views. For RESPONSE_SUCCESS, isLoading separates an appended
	 * page, where the existing adapter is only notified, from a first page, where a new adapter is
	 * bound to mReminderList.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case RESPONSE_SUCCESS:
					CommonUtils.stopDialog();
					tv_collect_nulldata.setVisibility(View.GONE);
					if (isLoading) { // 新加载的数据
						myRemindListAdapter.notifyDataSetChanged();
						rl_collect_waitload.setVisibility(View.GONE);
						isLoading = false;
					} else {
						// After a tab switch the list is cleared but not null, so the new tab's
						// first page also arrives here and a fresh adapter is bound.
						if (mReminderList != null && mReminderList.size() > 0) {
							// 创建适配器
							myRemindListAdapter = new MyRemindListAdapter(MyRemindListActivity.this, mReminderList);
							mgv_collect_list.setAdapter(myRemindListAdapter);
						}
					}
					break;

				case NULL_DATA:
					CommonUtils.stopDialog();
					tv_collect_nulldata.setVisibility(View.VISIBLE);
					break;
				default:
					break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_title_righttext:    //日程提醒
				// Switching to schedule reminders restarts paging at page 1, drops the selection
				// and empties the shown list before loading the new tab's first page; the list is
				// only cleared once both adapter and list exist.
				isSchedule = 1;
				page = 1;
				delCollectMap.clear();
				scheduleReminder();
				if(myRemindListAdapter!=null&mReminderList!=null){
					mReminderList.clear();
					myRemindListAdapter.flashAdapter(mReminderList);
				}

				loadServerData(true);
				break;
			case R.id.iv_title_left:  //返回
				finish();// 销毁当前界面，返回上一个界面
				//退出动画
				overridePendingTransition(R.anim.tran_right_in, R.anim.tran_right_out);
				break;

			case R.id.tv_title_right:  //提醒列表的选择功能
				if (mReminderList != null && mReminderList.size() > 0) {

					// Leaving selection mode puts the title back to "选择", fades the bottom bar out
					// (passing VISIBLE means it is currently shown), resets the all-select state
					// and selection and redraws the grid. Entering passes GONE so the bar fades
					// in. Nothing happens while the list is empty.
					if (allowDel) { // 点击取消
						allowDel = false;
						tv_title_right.setText("选择");
						setVisibilityAnimation(rl_collect_allopretor, View.VISIBLE);

						isAll = 0;
						iv_collect_allselect.setImageResource(R.drawable.my_check_no);

						delCollectMap.clear();

						myRemindListAdapter.notifyDataSetChanged();

					} else { // 点击选择
						allowDel = true;
						// 更改标题“选择”项
						tv_title_right.setText("取消");
						setVisibilityAnimation(rl_collect_allopretor, View.GONE);
					}
				}
				break;

			case R.id.ll_collect_isall: // 全部
				if (isAll == 0) {
					isAll = 1;
					//更改全选按钮ui图片
					iv_collect_allselect.setImageResource(R.drawable.my_check_yes_red);

					// Selects every loaded item under keys 0 to size-1, the same position keys
					// onItemClick uses, so a later tap on any item counts as deselecting it.
					for (int i = 0; i < mReminderList.size(); i++) {
						JSONObject jsonCancel = new JSONObject();
						try {
							jsonCancel.put("productCode", mReminderList.get(i).getProductCode());
							jsonCancel.put("isSchedule", mReminderList.get(i).getIsSchedule());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						delCollectMap.put(i, jsonCancel);
					}
				} else {
					isAll = 0;
					iv_collect_allselect.setImageResource(R.drawable.my_check_no);
					delCollectMap.clear();
				}

				/*
				 * 刷新适配器
				 */
				myRemindListAdapter.notifyDataSetChanged();
				break;

			case R.id.iv_collectlist_canelmore: //取消所选提醒
				// Only the selected values are sent, as one JSON array with the stored token; the
				// list itself changes only when SetSmsReminderUtils calls afterCancelReminder.
				if (delCollectMap.size() > 0) { // 选择至少一项
					/**
					 * 循环遍历map
					 */
					JSONArray jsonCancels = new JSONArray();
					Iterator<Map.Entry<Integer, JSONObject>> iter = delCollectMap.entrySet().iterator();
					while (iter.hasNext()) {
						Map.Entry<Integer, JSONObject> entry = iter.next();
						JSONObject value = entry.getValue();
						jsonCancels.put(value);
					}

					SetSmsReminderUtils mSetSmsReminderUtils = new SetSmsReminderUtils(MyRemindListActivity.this);
					mSetSmsReminderUtils.setListener(new SetSmsReminderUtils.SetSmsReminderListener() {

						@Override
						public void afterSetReminder() {

						}

						@Override
						public void afterCancelReminder() {
							// 从提醒列表数据源删除用户所选的提醒
							Iterator<Map.Entry<Integer, JSONObject>> iter = delCollectMap.entrySet().iterator();
							// Each selected productCode removes every matching item from the
							// adapter's list, so repeated codes all go. The map is cleared
							// afterwards because its position keys no longer fit the shortened
							// list.
							while (iter.hasNext()) {
								try {
									Map.Entry<Integer, JSONObject> entry = iter.next();
									String productCode = entry.getValue().getString("productCode");

									/*
									 * 这里要使用迭代器对集合进行迭代,因为使用不当，会抛出ConcurrentModificationException
									 */
									for (Iterator<ReminderBean> it = myRemindListAdapter.mReminderList.iterator(); it.hasNext();) {

										ReminderBean value = it.next();
										if (value.getProductCode().equals(productCode)) {
											it.remove();
										}
										myRemindListAdapter.notifyDataSetChanged();
									}

								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							delCollectMap.clear();
						}
					});

					mSetSmsReminderUtils.cancelReminder(sp.getString("token", ""), jsonCancels);

				} else {
					CommonUtils.showToast(MyRemindListActivity.this, "请选择需要取消提醒的产品.", Toast.LENGTH_LONG);
				}
				break;
			case R.id.tv_title_lefttext: //商品提醒
				isSchedule = 0;
				page = 1;
				delCollectMap.clear();
				goodsReminder();
				if(myRemindListAdapter!=null&mReminderList!=null){
					mReminderList.clear();
					myRemindListAdapter.flashAdapter(mReminderList);
				}
				loadServerData(true);
				break;
			default:
				break;
		}
	}

	/**
	 * Marks the left tab as active with a dark background and white text; scheduleReminder does
	 * the reverse for the right tab.
	 */
	private void goodsReminder() {
		tv_title_lefttext.setBackgroundResource( R.drawable.textview_border_black1dp_left);
		tv_title_righttext.setBackgroundResource( R.drawable.textview_border_white1dp_right);
		tv_title_lefttext.setTextColor(Color.WHITE);
		tv_title_righttext.setTextColor(Color.BLACK);
	}

	private void scheduleReminder() {
			tv_title_lefttext.setBackgroundResource( R.drawable.textview_border_white1dp_left);
			tv_title_righttext.setBackgroundResource( R.drawable.textview_border_black1dp_right);
			tv_title_lefttext.setTextColor(Color.BLACK);
			tv_title_righttext.setTextColor(Color.WHITE);
	}

	/**
	 * 动画显示与隐藏
	 *
	 * @param botdomain  目标view
	 * @param visibility 当前可见性，VISIBLE则隐藏，GONE则显示
	 */
	private void setVisibilityAnimation(RelativeLayout botdomain, int visibility) {
		// Any other value, such as INVISIBLE, leaves the view as it is.
		switch (visibility) {
			case View.VISIBLE: // 0
				AlphaAnimation mAlphaAnimation = new AlphaAnimation(1.0f, 0.0f);
				mAlphaAnimation.setDuration(500);
				botdomain.startAnimation(mAlphaAnimation);
				botdomain.setVisibility(View.GONE);
				break;

			case View.GONE: // 8
				AlphaAnimation mAlphaAnimation1 = new AlphaAnimation(0.0f, 1.0f);
				mAlphaAnimation1.setDuration(500);
				botdomain.startAnimation(mAlphaAnimation1);
				botdomain.setVisibility(View.VISIBLE);
				break;

			default:
				break;
		}
	}

	/**
	 * GridView条目点击
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		// In selection mode a tap toggles that position in delCollectMap. Example: with 5 items
		// loaded, selecting the fifth distinct position makes the map size 5 and checks
		// all-select; deselecting any item clears it again.
		if (allowDel) { // 是否批量操作
			if (!delCollectMap.containsKey(position)) { // 选择
				JSONObject jsonCancel = new JSONObject();
				try {
					jsonCancel.put("productCode", mReminderList.get(position).getProductCode());
					jsonCancel.put("isSchedule", mReminderList.get(position).getIsSchedule());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				delCollectMap.put(position, jsonCancel);

				// 判断是否已选择全部数据
				if (delCollectMap.size() == mReminderList.size()) {
					iv_collect_allselect.setImageResource(R.drawable.my_check_yes_red);
					isAll = 1;
				}
			} else { // 已选，取消
				delCollectMap.remove(position);
				// 全选改为非全选
				if (isAll == 1) {
					isAll = 0;
					iv_collect_allselect.setImageResource(R.drawable.my_check_no);
				}
			}
			myRemindListAdapter.notifyDataSetChanged();
		} else {//不是批量操作

			 // Outside selection mode the current tab decides which detail screen opens; both
			 // receive the item's productCode under "code".
			 if(isSchedule==0){//商品提醒的点击详情页
					Intent intent = new Intent(this, GoodsDetailsTwoActivity.class);
				 	intent.putExtra("code", mReminderList.get(position).getProductCode());
					startActivity(intent);
				    overridePendingTransition(R.anim.tran_left_in,   R.anim.tran_left_out);
					}else{//日程提醒的点击详情页
						Intent intent = new Intent(this, ScheduleDetailActivity.class);
						intent.putExtra("code", mReminderList.get(position).getProductCode());
						startActivity(intent);
						overridePendingTransition(R.anim.tran_left_in,   R.anim.tran_left_out);
					}
		}

	}

	/**
	 * 滑动到底部时加载下一页
	 *
	 */
	private class MOnTouchListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					break;
				case MotionEvent.ACTION_MOVE:
					break;
				case MotionEvent.ACTION_UP:
					// Counts as reaching the bottom when the content height is no more than the
					// visible height plus the scroll offset. Example: content 2000 px, view 800 px
					// scrolled by 1200 px, so 2000 <= 2000 triggers a load.
					if (sv_collect_layout.getChildAt(0).getMeasuredHeight() <= v.getHeight() + v.getScrollY()) {

						// On the last page only a toast appears and no request is made.
						if (page == responseTotlePages) {
							CommonUtils.showToast(MyRemindListActivity.this, "已没有更多提醒信息", Toast.LENGTH_LONG);
							return false;
						}

							// isLoading blocks a second load while one runs. The footer is shown,
							// and the scroll to the end is posted so it runs after layout and the
							// footer becomes visible.
							if (!isLoading && null != mReminderList && mReminderList !=null && mReminderList.size()!=0) {
									rl_collect_waitload.setVisibility(View.VISIBLE);
									sv_collect_layout.post(new Runnable() {
												@Override
												public void run() {
													sv_collect_layout.fullScroll(ScrollView.FOCUS_DOWN);
												}
											}
							);
							// 加载下一页数据
							page++;
							loadServerData(false);

							// isLoading tells mHandler and the failure callback that the coming
							// response belongs to a next-page load.
							isLoading = true;
						}
					}
					break;
				default:
					break;
			}
			// Returning false leaves the touch to the ScrollView, so normal scrolling still works.
			return false;
		}
	}
}
