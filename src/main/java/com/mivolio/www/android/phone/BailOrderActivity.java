/*
 * Shows the user's deposit orders in a list that loads page by page from the server.
 * loadServerData posts the stored token and page number, parses the reply and reports the outcome
 * to mHandler as one of three message codes. The handler builds the adapter on the first page and
 * refreshes it for later pages. MOnTouchListener requests the next page when a touch ends at the
 * bottom of the scroll view. It shares page and isLoading with the handler, so only one extra page
 * is in flight at a time and a failed page can be requested again.
 */
package com.mivolio.www.android.phone;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mivolio.www.android.phone.adapter.BailOrderItemAdapter;
import com.mivolio.www.android.phone.custom.MyListView;
import com.mivolio.www.android.phone.domain.BailOrderBean;
import com.mivolio.www.android.phone.utils.CommonUtils;
import com.mivolio.www.android.phone.utils.ResponseParser;
import com.mivolio.www.android.phone.utils.ServerUrlUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class BailOrderActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private MyListView mlv_bailorder_list;
	/**
	 * Starts at 1 and, after each success, is overwritten with the server's "pages" value, so it
	 * follows the page the server last returned.
	 */
	private int page = 1;// 请求的页数
	private int responseTotlePages = 0;// 返回的总页数
	/**
	 * Null until the first non-empty reply; later pages are appended to this same instance, which
	 * backs the adapter, so notifyDataSetChanged shows them.
	 */
	private List<BailOrderBean> bailOrderList;
	private BailOrderItemAdapter mBailOrderItemAdapter;
	private RelativeLayout rl_bailorderlist_waitload;
	/**
	 * True only while a scroll-triggered page is in flight; the handler uses it to tell a
	 * next-page reply from the first load.
	 */
	private boolean isLoading = false;
	private ScrollView sv_bailorderlist_layout;
	private SharedPreferences sp;
	private TextView tv_bailorderlist_nulldata;

	// 请求成功
	private static final int RESPONSE_SUCCESS = 200;
	// 请求数据为空
	private static final int NULL_DATA = 403;
	// 请求失败
	private static final int LOAD_FAILED = 500;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bailorder);
		initTitle();
		init();
		// Only the first load shows the wait dialog; later pages pass false and show the inline
		// loading row instead.
		loadServerData(true);
	}

	/**
	 * 初始化头部
	 * 
	 * @Return void
	 */
	private void initTitle() {
		ImageView iv_title_left = (ImageView) findViewById(R.id.iv_title_left);
		TextView tv_title_text = (TextView) findViewById(R.id.tv_title_text);
		ImageView iv_title_right = (ImageView) findViewById(R.id.iv_title_right);
		tv_title_text.setText("保证金");
		iv_title_left.setImageResource(R.drawable.back_img);
		iv_title_right.setImageResource(R.drawable.silent_title_right);
		iv_title_left.setOnClickListener(this);
		iv_title_right.setOnClickListener(this);
	}

	/**
	 * 初始化控件
	 * 
	 * @Return void
	 */
	private void init() {
		sp = CommonUtils.getSP(this, "config");
		tv_bailorderlist_nulldata = (TextView) findViewById(R.id.tv_bailorderlist_nulldata);
		mlv_bailorder_list = (MyListView) findViewById(R.id.mlv_bailorder_list);
		mlv_bailorder_list.setOnItemClickListener(this);
		rl_bailorderlist_waitload = (RelativeLayout) findViewById(R.id.rl_bailorderlist_waitload);
		sv_bailorderlist_layout = (ScrollView) findViewById(R.id.sv_bailorderlist_layout);
		sv_bailorderlist_layout.setOnTouchListener(new MOnTouchListener());
	}

	/**
	 * 加载数据
	 * 
	 * @Return void
	 */
	private void loadServerData(final boolean isShowWaitDialog) {
		// A zero result counts as no connection; LOAD_FAILED is still sent so that a pending
		// next-page load rolls back page and hides its loading row.
		if (CommonUtils.isNetworkAvailable(this) == 0) {
			CommonUtils.showToast(BailOrderActivity.this, "无网络", 0);
			mHandler.sendEmptyMessage(LOAD_FAILED);
		} else {
			if (isShowWaitDialog) {
				CommonUtils.startDialog(BailOrderActivity.this, "请稍后.");
			}
			new Thread() {

				@Override
				public void run() {
					JSONObject jsonParams = new JSONObject();
					try {
						jsonParams.put("token", sp.getString("token", ""));
						jsonParams.put("page", page);
						StringEntity stringEntiry = new StringEntity(
								jsonParams.toString(), "UTF-8");
						RequestParams params = new RequestParams();
						params.setBodyEntity(stringEntiry);
						CommonUtils.loadData(BailOrderActivity.this,
								HttpRequest.HttpMethod.POST, ServerUrlUtils.baillist,
								params, new RequestCallBack<String>() {

									@Override
									public void onSuccess(
											ResponseInfo<String> info) {
										if (!TextUtils.isEmpty(info.result)) {
											JSONObject resultJb = ResponseParser
													.responseParse2JSONObject(info.result);
											if (resultJb != null) {
												try {
													if (resultJb
															.getInt("errorNo") == ServerUrlUtils.ERRNO_SUCCESS) {
														// A total of zero or less means the user has no
														// deposit orders, so the empty-data label is shown
														// instead of a list.
														if (resultJb
																.getInt("total") <= 0) {
															mHandler.sendEmptyMessage(NULL_DATA);
														} else {
															page = resultJb
																	.getInt("pages");
															responseTotlePages = resultJb
																	.getInt("totalPages");
															List<BailOrderBean> result = ResponseParser.responseParse2BailOrder(BailOrderActivity.this, resultJb);
															// The first reply is assigned directly and later
															// replies are added to it; with 10 items per page, a
															// second page leaves 20 entries.
															if (bailOrderList == null) {
																bailOrderList = result;
															} else {
																bailOrderList
																		.addAll(result);
															}
															mHandler.sendEmptyMessage(RESPONSE_SUCCESS);
														}
													} else {
														// Any error code fails the load first; an expired
														// token then logs the user out and opens the login
														// dialog, while other errors show the server's
														// errorMsg.
														mHandler.sendEmptyMessage(LOAD_FAILED);
														if (resultJb
																.getInt("errorNo") == ServerUrlUtils.ERRNO_TOKEN_LOSEEFFICACY) {
															CommonUtils
																	.stopDialog();
															CommonUtils
																	.logOut(BailOrderActivity.this);
															CommonUtils
																	.loginDialog(BailOrderActivity.this);
														} else {
															CommonUtils
																	.stopDialog();
															CommonUtils
																	.showToast(
																			BailOrderActivity.this,
																			resultJb.getString("errorMsg"),
																			1);
														}
													}
												} catch (JSONException e) {
													e.printStackTrace();
												}
											} else {
												CommonUtils.stopDialog();
												CommonUtils
														.showToast(
																BailOrderActivity.this,
																"保证金获取失败，请稍后再试",
																1);
												mHandler.sendEmptyMessage(LOAD_FAILED);
											}
										}
									}

									@Override
									public void onFailure(
											HttpException exception, String msg) {
										CommonUtils.stopDialog();
										CommonUtils
												.showToast(
														BailOrderActivity.this,
														"网络无响应，请稍后再试...",
														1);
										mHandler.sendEmptyMessage(LOAD_FAILED);
									}
								});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}.start();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_left:
			finish();
			overridePendingTransition(R.anim.tran_right_in,
					R.anim.tran_right_out);
			break;
		case R.id.iv_title_right:
			if (!sp.getBoolean("islogin", false)) {
				CommonUtils.loginDialog(BailOrderActivity.this);
			} else {
				Intent intent = new Intent(BailOrderActivity.this,
						MyMessageDetailActivity.class);
				intent.putExtra("action", "orderMessage");
				startActivity(intent);
				overridePendingTransition(R.anim.tran_left_in,
						R.anim.tran_left_out);
			}
			break;
		}
	}

	// listview的点击事件的监听
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent2 = new Intent(BailOrderActivity.this,
				GoodsDetailsTwoActivity.class);
		// position indexes bailOrderList directly because that list backs the adapter.
		intent2.putExtra("code", bailOrderList.get(position).getProductCode());
		startActivity(intent2);
		overridePendingTransition(R.anim.tran_left_in, R.anim.tran_left_out);
	}

	// scrollview的触摸事件
	private class MOnTouchListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				// The scroll view's only child holds the content; it is scrolled to the bottom
				// when that child's height is no more than the visible height plus the scroll
				// offset. With content 2000 px tall, a view 800 px tall and scrollY 1200, 2000 <=
				// 2000 triggers the load.
				if (sv_bailorderlist_layout.getChildAt(0).getMeasuredHeight() <= v
						.getHeight() + v.getScrollY()) {
					// Equality means the last page is already shown, so only a notice appears.
					if (page == responseTotlePages) {
						CommonUtils.showToast(BailOrderActivity.this,
								"已没有更多保证金信息", 1);
					} else {
						if (!isLoading) {
							if (bailOrderList != null
									&& bailOrderList.size() != 0) {
								rl_bailorderlist_waitload
										.setVisibility(View.VISIBLE);
								// The scroll is posted so that it runs after the loading row
								// becomes visible and the layout has grown, which brings the row
								// into view.
								sv_bailorderlist_layout.post(new Runnable() {

									@Override
									public void run() {
										sv_bailorderlist_layout
												.fullScroll(ScrollView.FOCUS_DOWN);
									}
								});
								// page advances before the request so the body asks for the next
								// page; LOAD_FAILED undoes this.
								page++;
								// Even the no-network path only queues LOAD_FAILED, so when the
								// handler runs it sees isLoading already set by the line below.
								loadServerData(false);
								// This blocks further page loads until RESPONSE_SUCCESS or LOAD_FAILED clears it.
								// A failed page also steps page back so it can be requested again.
								isLoading = true;
							}
						}
					}
				}
				break;
			}
			// Returning false lets the ScrollView still handle the touch and scroll normally.
			return false;
		}
	}

	/**
	 * Created with the activity on the main thread, so its messages are handled on the UI thread,
	 * where the views can be changed.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RESPONSE_SUCCESS:
				CommonUtils.stopDialog();
				// isLoading set means this reply is a next page, so the existing adapter is
				// refreshed; otherwise this is the first load and the adapter is created.
				if (isLoading) {
					mBailOrderItemAdapter.notifyDataSetChanged();
					rl_bailorderlist_waitload.setVisibility(View.GONE);
					isLoading = false;
				} else {
					if (bailOrderList != null) {
						mBailOrderItemAdapter = new BailOrderItemAdapter(
								BailOrderActivity.this, bailOrderList);
						mlv_bailorder_list.setAdapter(mBailOrderItemAdapter);
					}
				}
				break;
			case NULL_DATA:
				CommonUtils.stopDialog();
				tv_bailorderlist_nulldata.setVisibility(View.VISIBLE);
				break;
			case LOAD_FAILED:
				// Only a scroll-triggered load is rolled back; a failed first load leaves page at
				// 1 with nothing else to undo.
				if (isLoading) {
					page--;
					rl_bailorderlist_waitload.setVisibility(View.GONE);
					isLoading = false;
				}
				break;

			default:
				break;
			}
		}

	};

}
