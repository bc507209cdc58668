/*
 * Shows a paged list of order messages fetched from the server, and marks a message read when it
 * is tapped, then opens that order's payment detail screen. onCreateView wires up the
 * pull-to-refresh list and loads page 1. Pull-down resets to page 1 and load-more moves to the
 * next page, and both go through loadOrderMessageList. Each request starts on a new thread, and
 * its callback updates page, totalPage and orderMessageList, then sends RESPONSE_SUCCESS to
 * mHandler, which builds or notifies the adapter and hides the header or footer. The isFresh and
 * isLoadMore flags are set before a request and cleared in mHandler, and they decide whether
 * results replace the list or are appended to it.
 */
package com.mivolio.www.android.phone.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolio.www.android.phone.OrderDetailPayInfoActivity;
import com.mivolio.www.android.phone.R;
import com.mivolio.www.android.phone.adapter.OrderMessageAdapter;
import com.mivolio.www.android.phone.custom.OnRefreshListener;
import com.mivolio.www.android.phone.custom.RefreshListView;
import com.mivolio.www.android.phone.domain.OrderMessageBean;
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

public class OrderMessageFragment extends Fragment implements
		OnRefreshListener, AdapterView.OnItemClickListener {
	private RelativeLayout fragment_order_message;
	private SharedPreferences sp;
	/**
	 * One-based page number sent to the server; it is overwritten with the server's currentPage
	 * after a successful load.
	 */
	private int page = 1;
	/**
	 * Stays 0 until a successful load, so a load-more before that sees page 1 >= 0 and reports
	 * that there is no more data.
	 */
	private int totalPage = 0;
	/**
	 * Page size sent with every list request.
	 */
	private int rows = 5;

	// 是否刷新
	private boolean isFresh = false;
	// 是否加载更多
	private boolean isLoadMore = false;
	private RefreshListView lv_order_message;
	private TextView tv_ordermessage_nulldata;

	/**
	 * What codes for mHandler: 200 follows a list load, and 201 follows a server-confirmed read,
	 * with the list index in msg.obj.
	 */
	private static final int RESPONSE_SUCCESS = 200;
	private static final int ALREADY_ORDER_MESSAGE = 201;

	/**
	 * Null until the first load; a refresh replaces it with the new result, and a load-more
	 * appends to it. It is handed to the adapter's constructor.
	 */
	private List<OrderMessageBean> orderMessageList;
	private OrderMessageAdapter mOrderMessageAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		fragment_order_message = (RelativeLayout) inflater.inflate(
				R.layout.fragment_order_message, null);
		init();
		// true shows the wait dialog for the first load; refresh and load-more pass false because
		// the list shows its own header or footer.
		loadOrderMessageList(true);
		return fragment_order_message;
	}

	private void init() {
		// Holds the token sent with list requests and the unreadMessageNum counter updated when a
		// message is read.
		sp = CommonUtils.getSP(getActivity(), "config");
		lv_order_message = (RefreshListView) fragment_order_message
				.findViewById(R.id.lv_order_message);
		lv_order_message.setOnRefreshListener(this);
		lv_order_message.setOnItemClickListener(this);
		tv_ordermessage_nulldata = (TextView) fragment_order_message
				.findViewById(R.id.tv_ordermessage_nulldata);

	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case RESPONSE_SUCCESS:
				CommonUtils.stopDialog();
				// The adapter receives the list at construction, so after a refresh has replaced
				// orderMessageList a new adapter is built for the new list object; after an
				// append, notifying the existing one is enough.
				if (mOrderMessageAdapter != null && !isFresh) {
					mOrderMessageAdapter.notifyDataSetChanged();
				} else {
					mOrderMessageAdapter = new OrderMessageAdapter(
							getActivity(), orderMessageList);
					lv_order_message.setAdapter(mOrderMessageAdapter);
				}
				// These flags are cleared only after the adapter choice above, which reads
				// isFresh.
				if (isFresh) {
					lv_order_message.hideHeaderView();
					isFresh = false;
				}

				if (isLoadMore) {
					lv_order_message.hideFooterView();
					isLoadMore = false;
				}

				break;

			case ALREADY_ORDER_MESSAGE:
				int position = (Integer) msg.obj;
				// Only status 0 lowers the stored unread count, so tapping a message already at
				// status 1 does not decrement it again.
				if (orderMessageList.get(position).getStatus() == 0) {
					int unreadMessageNum = sp.getInt("unreadMessageNum", 0);
					unreadMessageNum--;
					SharedPreferences.Editor edit = sp.edit();
					edit.putInt("unreadMessageNum", unreadMessageNum);
					edit.commit();
				}
				// Marked read whether or not the count changed, and the adapter redraws the row.
				orderMessageList.get(position).setStatus(1);
				mOrderMessageAdapter.notifyDataSetChanged();
				break;
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position,
			long id) {
		// Taps are ignored while a pull-to-refresh is running, since the list may be about to be
		// replaced.
		if (!lv_order_message.isFreshing()) {
			// Item positions are offset by one against orderMessageList; for example, tapping
			// position 3 reads index 2, and that index is what mHandler later marks read.
			OrderMessageBean orderMessage = orderMessageList.get(position - 1);
			// The read request runs in the background and the detail screen opens at once without
			// waiting; the status changes only when the server confirms.
			alreadyOrderMessage(orderMessage.getId(),
					orderMessage.getUserId(), position - 1);
			Intent intent = new Intent(getActivity(),
					OrderDetailPayInfoActivity.class);
			intent.putExtra("orderSn",
					orderMessage.getmOrderMessageContent().getOrderSn());
			startActivity(intent);
			getActivity()
					.overridePendingTransition(R.anim.tran_left_in,
							R.anim.tran_left_out);
		}
	}

	// 消息列表
	private void loadOrderMessageList(final boolean isShowWait) {
		// A result of 0 is treated as no connection: a toast is shown and no request or dialog
		// starts.
		if (CommonUtils.isNetworkAvailable(getActivity()) == 0) {
			CommonUtils.showToast(getActivity(), "无网络", Toast.LENGTH_SHORT);
		} else {
			if (isShowWait)
				CommonUtils.startDialog(getActivity(), "请稍后.");
			new Thread() {
				@Override
				public void run() {
					// The POST body is a UTF-8 JSON object holding the stored token, messageType
					// "order", page and rows.
					JSONObject jsonParams = new JSONObject();
					try {
						jsonParams.put("token", sp.getString("token", ""));
						jsonParams.put("messageType", "order");
						jsonParams.put("page", page);
						jsonParams.put("rows", rows);
						StringEntity stringEntiry = new StringEntity(
								jsonParams.toString(), "UTF-8");
						RequestParams params = new RequestParams();
						params.setBodyEntity(stringEntiry);
						CommonUtils.loadData(getActivity(),
								HttpRequest.HttpMethod.POST,
								ServerUrlUtils.messagelist, params,
								new RequestCallBack<String>() {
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
														totalPage = resultJb
																.getInt("totalPage");
														// A totalPage of zero or less shows the empty-data
														// text and sends nothing to mHandler, so the adapter
														// and list stay as they were.
														if(totalPage<=0){
															tv_ordermessage_nulldata.setVisibility(View.VISIBLE);
															CommonUtils.stopDialog();
														}else{
														page = resultJb
																.getInt("currentPage");
														List<OrderMessageBean> result = ResponseParser
																.responseParse2OrderMessageList(
																		getActivity(),
																		resultJb);

														// Load-more appends; the first load, or any load
														// with isFresh set, uses the result as the list.
														if (orderMessageList != null
																&& !isFresh) {
															orderMessageList
																	.addAll(result);
														} else {
															orderMessageList = result;
														}
														mHandler.sendEmptyMessage(RESPONSE_SUCCESS);
														}
													} else if (resultJb
															.getInt("errorNo") == ServerUrlUtils.ERRNO_TOKEN_LOSEEFFICACY) {
														// An expired-token code logs the user out and asks
														// them to log in again.
														CommonUtils
																.stopDialog();
														CommonUtils
																.logOut(getActivity());
														CommonUtils
																.loginDialog(getActivity());
													} else {
														CommonUtils
																.stopDialog();
														CommonUtils
																.showToast(
																		getActivity(),
																		resultJb.getString("errorMsg"),
																		Toast.LENGTH_LONG);
													}
												} catch (JSONException e) {
													e.printStackTrace();
												}
											} else {
												CommonUtils.stopDialog();
												CommonUtils.showToast(
														getActivity(),
														"订单信息获取失败，请稍后再试",
														Toast.LENGTH_LONG);
											}
										}
									}

									@Override
									public void onFailure(HttpException arg0,
											String arg1) {
										CommonUtils.stopDialog();
										// Only a failed load-more is rolled back: page goes back
										// one and the footer is hidden. A failed refresh keeps
										// page at 1 and leaves isFresh set.
										if (isLoadMore) {
											page--;
											isLoadMore = false;
											lv_order_message.hideFooterView();
										}
										CommonUtils.showToast(getActivity(),
												"网络无响应，请稍后再试...",
												Toast.LENGTH_LONG);
									}
								});
					} catch (Exception e) {
						e.printStackTrace();
					}
				};
			}.start();
		}
	}

	// 已读某个消息
	private void alreadyOrderMessage(final int id, final int user_id,
			final int position) {
		if (CommonUtils.isNetworkAvailable(getActivity()) == 0) {
			CommonUtils.showToast(getActivity(), "无网络", Toast.LENGTH_SHORT);
		} else {
			new Thread() {
				@Override
				public void run() {
					JSONObject jsonParams = new JSONObject();
					try {
						// This request names the message by id and user id only; no token is sent.
						jsonParams.put("id", id);
						jsonParams.put("user_id", user_id);
						StringEntity stringEntiry = new StringEntity(
								jsonParams.toString(), "UTF-8");
						RequestParams params = new RequestParams();
						params.setBodyEntity(stringEntiry);
						CommonUtils.loadData(getActivity(),
								HttpRequest.HttpMethod.POST,
								ServerUrlUtils.messageread, params,
								new RequestCallBack<String>() {
									@Override
									public void onSuccess(
											ResponseInfo<String> info) {
										if (!TextUtils.isEmpty(info.result)) {
											JSONObject resultJb = ResponseParser
													.responseParse2JSONObject(info.result);
											if (resultJb != null) {
												try {
													// This endpoint's status code is read from the errNo
													// key.
													if (resultJb
															.getInt("errNo") == ServerUrlUtils.ERRNO_SUCCESS) {
														Message msg = mHandler
																.obtainMessage();
														msg.what = ALREADY_ORDER_MESSAGE;
														// Boxed to Integer here and unboxed in mHandler to
														// find the list entry.
														msg.obj = position;
														mHandler.sendMessage(msg);
													} else if (resultJb
															.getInt("errNo") == ServerUrlUtils.ERRNO_TOKEN_LOSEEFFICACY) {
														CommonUtils
																.stopDialog();
														CommonUtils
																.logOut(getActivity());
														CommonUtils
																.loginDialog(getActivity());
													} else {
														CommonUtils
																.stopDialog();
														CommonUtils
																.showToast(
																		getActivity(),
																		resultJb.getString("errorMsg"),
																		Toast.LENGTH_LONG);
													}
												} catch (JSONException e) {
													e.printStackTrace();
												}
											} else {
												CommonUtils.stopDialog();
											}
										}
									}

									@Override
									public void onFailure(HttpException arg0,
											String arg1) {
										CommonUtils.stopDialog();
										CommonUtils.showToast(getActivity(),
												"网络无响应，请稍后再试...",
												Toast.LENGTH_LONG);
									}
								});
					} catch (Exception e) {
						e.printStackTrace();
					}
				};
			}.start();
		}
	}

	@Override
	public void onDownPullRefresh() {
		// Restarts from page 1; isFresh makes the response replace the list and the adapter.
		page = 1;
		isFresh = true;
		loadOrderMessageList(false);
	}

	@Override
	public void onLoadingMore() {
		// With totalPage 3, page 3 reports no more data and hides the footer, while page 2
		// requests page 3.
		if (page >= totalPage) {
			CommonUtils.showToast(getActivity(), "已没有更多数据",
					Toast.LENGTH_SHORT);
			lv_order_message.hideFooterView();
		} else {
			// page is raised before the request; if the request fails it is lowered again, so the
			// next load-more asks for the same page.
			page++;
			isLoadMore = true;
			loadOrderMessageList(false);
		}
	}
}
