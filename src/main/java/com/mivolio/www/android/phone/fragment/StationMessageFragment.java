/*
 * Shows a paged, pull-to-refresh list of the user's custom station messages and marks a message
 * read when it is opened. Each load posts the stored token with page and rows as JSON on a new
 * thread. The response callback merges the parsed page into stationMessageList and signals
 * mHandler, which builds or refreshes the adapter. The flags isFresh and isLoadMore decide whether
 * a page replaces or extends the list, and page and totalPage decide whether more can be loaded.
 * Opening an item sends a read request; when it succeeds, the handler marks the item read and
 * lowers the stored unread count.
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

import com.mivolio.www.android.phone.R;
import com.mivolio.www.android.phone.StationMessageDetailActivity;
import com.mivolio.www.android.phone.adapter.StationMessageAdapter;
import com.mivolio.www.android.phone.custom.OnRefreshListener;
import com.mivolio.www.android.phone.custom.RefreshListView;
import com.mivolio.www.android.phone.domain.StationMessageBean;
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

/**
 * 分类站内消息fragment
 * 
 */
public class StationMessageFragment extends Fragment implements
		OnRefreshListener, AdapterView.OnItemClickListener {
	/**
	 * Handler message codes carried in msg.what, not HTTP statuses: 200 means a page was merged
	 * into stationMessageList, 201 that the server accepted a read mark.
	 */
	private static final int RESPONSE_SUCCESS = 200;
	private static final int ALREADY_READ_MESSAGE = 201;
	/**
	 * One-based page to request; set back to 1 on pull-down, incremented by load-more, and
	 * replaced by the server's currentPage after each non-empty response.
	 */
	private int page = 1;
	/**
	 * Page count from the last successful response; while it is still 0, onLoadingMore stops at
	 * once because page 1 is already >= 0.
	 */
	private int totalPage = 0;
	private int rows = 5; // 每页要加载的内容条数
	private boolean isFresh = false; // 是否是下拉刷新
	private boolean isLoadMore = false; // 是否是加载更多
	private RelativeLayout fragment_station_message;
	private RefreshListView lv_station_message;
	private TextView tv_stationmessage_nulldata; // 当前分类没有加载到数据是提示的文本
	private StationMessageAdapter mStationMessageAdapter;
	/**
	 * List shared with the adapter; null until the first page arrives, then replaced on refresh
	 * and extended on load-more.
	 */
	private List<StationMessageBean> stationMessageList;
	/**
	 * Preferences file config, read for the login token and the unreadMessageNum counter.
	 */
	private SharedPreferences sp;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent; the view is kept in a field so init can look up the list and
		// the empty-data text inside it.
		fragment_station_message = (RelativeLayout) inflater.inflate(
				R.layout.fragment_station_message, null);
		// init must run before loading, since the load paths use sp and the list view it sets up;
		// only this first load shows the waiting dialog.
		init();
		loadStationMessageList(true);
		return fragment_station_message;
	}

	private void init() {
		sp = CommonUtils.getSP(getActivity(), "config");
		lv_station_message = (RefreshListView) fragment_station_message
				.findViewById(R.id.lv_station_message);
		lv_station_message.setOnRefreshListener(this);
		lv_station_message.setOnItemClickListener(this);
		tv_stationmessage_nulldata = (TextView) fragment_station_message
				.findViewById(R.id.tv_stationmessage_nulldata);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Clicks during a pull-down refresh are ignored, since a successful refresh replaces
		// stationMessageList.
		if (!lv_station_message.isFreshing()) { // 当前不是刷新状态
			// The adapter position is one ahead of the list index, so position 1 reads element 0;
			// the same shifted index is passed on so the handler marks that element read.
			StationMessageBean stationMessage = stationMessageList
					.get(position - 1);
			// 告知服务器当前站内信已经阅读
			alreadyStationMessage(stationMessage.getId(),
					stationMessage.getUserId(), position - 1);
			// The detail screen opens at once without waiting for the read request; it receives
			// the message content's href under the key activityHerf.
			Intent intent = new Intent(getActivity(),
					StationMessageDetailActivity.class);
			intent.putExtra("activityHerf", stationMessage
					.getmStationMessageContent().getHref());
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.tran_left_in,
					R.anim.tran_left_out);
		}
	}

	// --------------------------------------------------网络请求
	/**
	 * 请求站内消息列表
	 * 
	 * @param ishowWaiting
	 *            是否显示等待对话框
	 */
	private void loadStationMessageList(boolean ishowWaiting) {
		// A result of 0 means no network; resetLoadState then hides any refresh header or
		// load-more footer and rolls back a load-more page increment.
		if (CommonUtils.isNetworkAvailable(getActivity()) == 0) {
			CommonUtils.showToast(getActivity(), "无网络", Toast.LENGTH_SHORT);
			resetLoadState();
		} else {
			if (ishowWaiting) {
				CommonUtils.startDialog(getActivity(), "请稍后.");
			}
			// The request is built and sent on a new thread; results reach the list only through
			// the callback and mHandler.
			new Thread() {
				public void run() {
					JSONObject jsonParams = new JSONObject();
					try {
						jsonParams.put("token",
								sp.getString("token", ""));
						jsonParams.put("messageType", "custom");
						jsonParams.put("page", page);
						jsonParams.put("rows", rows);
						StringEntity stringEntiry = new StringEntity(
								jsonParams.toString(), "UTF-8");
						RequestParams params = new RequestParams();
						params.setBodyEntity(stringEntiry);
						CommonUtils
								.loadData(
										getActivity(),
										HttpRequest.HttpMethod.POST,
										ServerUrlUtils.messagelist,
										params,
										new RequestCallBack<String>() {
											@Override
											public void onSuccess(
													ResponseInfo<String> info) {
												if (!TextUtils
														.isEmpty(info.result)) {
													JSONObject resultJb = ResponseParser
															.responseParse2JSONObject(info.result);
													if (resultJb != null) {
														try {
															if (resultJb
																	.getInt("errorNo") == ServerUrlUtils.ERRNO_SUCCESS) {
																// totalPage is stored before it is checked, so a
																// zero count also makes later load-more attempts
																// stop.
																totalPage = resultJb
																		.getInt("totalPage");
																if (totalPage > 0) {
																	page = resultJb
																			.getInt("currentPage");
																	List<StationMessageBean> result = ResponseParser
																			.responseParse2StationMessageList(
																					getActivity(),
																					resultJb);
																	// The first load or a refresh replaces the list;
																	// otherwise the new page is appended, e.g. after
																	// page 1 holds 5 items, page 2 adds up to 5 more
																	// behind them.
																	if (stationMessageList != null
																			&& !isFresh) { // 如果不为空，并且不是刷新，则加载更多
																		stationMessageList
																				.addAll(result);
																	} else {
																		stationMessageList = result; // 是刷新或者第一次加载数据
																	}
																	mHandler.sendEmptyMessage(RESPONSE_SUCCESS);
																} else {
																	// With no pages, the empty-data text is shown and
																	// the dialog closed; no handler message is sent, so
																	// the list keeps its previous contents.
																	tv_stationmessage_nulldata
																			.setVisibility(View.VISIBLE);
																	CommonUtils
																			.stopDialog();
																}
															} else if (resultJb
																	.getInt("errorNo") == ServerUrlUtils.ERRNO_TOKEN_LOSEEFFICACY) {
																// An expired token logs the user out and opens the
																// login dialog instead of showing an error message.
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
														// Parsing gave null, so the response is reported as
														// a failed fetch.
														CommonUtils
																.stopDialog();
														CommonUtils
																.showToast(
																		getActivity(),
																		"站内信息获取失败，请稍后再试",
																		Toast.LENGTH_LONG);
													}
												}
											}

											@Override
											public void onFailure(
													HttpException error,
													String msg) {
												// On transport failure the dialog closes and the
												// paging state is rolled back, as in the no-network
												// case.
												CommonUtils.stopDialog();
												resetLoadState();
												CommonUtils
														.showToast(
																getActivity(),
																"网络无响应，请稍后再试...",
																Toast.LENGTH_LONG);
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
	 * 告知服务器当前站内信已读
	 * 
	 * @param id
	 *            站内信id
	 * @param user_id
	 *            站内信所属用户
	 * @param position
	 *            站内信在列表中的位置
	 */
	private void alreadyStationMessage(final int id, final int user_id,
			final int position) {
		// Without a network the read mark is skipped, but onItemClick still opens the detail
		// screen, so the item stays unread locally.
		if (CommonUtils.isNetworkAvailable(getActivity()) == 0) {
			CommonUtils.showToast(getActivity(), "无网络", Toast.LENGTH_SHORT);
		} else {
			new Thread() {
				public void run() {
					JSONObject jsonParams = new JSONObject();
					try {
						jsonParams.put("id", id);
						jsonParams.put("user_id", user_id);
						StringEntity stringEntiry = new StringEntity(
								jsonParams.toString(), "UTF-8");
						RequestParams params = new RequestParams();
						params.setBodyEntity(stringEntiry);
						CommonUtils
								.loadData(
										getActivity(),
										HttpRequest.HttpMethod.POST,
										ServerUrlUtils.messageread,
										params,
										new RequestCallBack<String>() {

											@Override
											public void onSuccess(
													ResponseInfo<String> info) {
												if (!TextUtils
														.isEmpty(info.result)) {
													JSONObject resultJb = ResponseParser
															.responseParse2JSONObject(info.result);
													if (resultJb != null) {
														try {
															// This endpoint's result code is read from errNo; on
															// success the list index travels in msg.obj to the
															// handler.
															if (resultJb
																	.getInt("errNo") == ServerUrlUtils.ERRNO_SUCCESS) {
																Message msg = mHandler
																		.obtainMessage();
																msg.what = ALREADY_READ_MESSAGE;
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
														CommonUtils
																.stopDialog();
													}
												}

											}

											@Override
											public void onFailure(
													HttpException error,
													String msg) {
												CommonUtils.stopDialog();
												CommonUtils
														.showToast(
																getActivity(),
																"网络无响应，请稍后再试...",
																Toast.LENGTH_LONG);
											}

										});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();
		}
	}

	// -----------------------------------------------Handler
	private Handler mHandler = new Handler() {
		// Runs the UI side of both requests: a loaded page rebinds or refreshes the list and
		// clears the header and footer, and a read mark updates one item and the stored unread
		// count.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case RESPONSE_SUCCESS:
				CommonUtils.stopDialog();
				if (mStationMessageAdapter != null && !isFresh) { // 不是第一次加载数据，也不是下拉刷新，就只更新
					mStationMessageAdapter.notifyDataSetChanged();
				} else {
					// A new adapter is built on the first load and after a refresh, because the
					// refresh assigns a new list object to stationMessageList.
					mStationMessageAdapter = new StationMessageAdapter(
							getActivity(), stationMessageList);
					lv_station_message.setAdapter(mStationMessageAdapter);
				}
				// Both flags are cleared here on a successful load, and by resetLoadState when the
				// request fails or there is no network; an empty or error response leaves them set,
				// so the next successful load is still treated as refresh or load-more.
				if (isFresh) { // 当前是刷新的状态
					lv_station_message.hideHeaderView();
					isFresh = false;
				}
				if (isLoadMore) {
					lv_station_message.hideFooterView(); // 隐藏加载更多视图
					isLoadMore = false;
				}
				break;
			case ALREADY_READ_MESSAGE:
				int position = (int) msg.obj;
				// The counter is lowered only for a message whose status is 0, so reopening a read
				// message leaves it alone; e.g. 3 unread becomes 2 on the first open of an unread
				// item.
				if (stationMessageList.get(position).getStatus() == 0) { // 说明当前消息没有读过,那么未读消息数量减一
					int unreadMessageNum = sp.getInt(
							"unreadMessageNum", 0);
					unreadMessageNum--;
					SharedPreferences.Editor edit = sp.edit();
					edit.putInt("unreadMessageNum",
							unreadMessageNum);
					// commit writes synchronously, so later reads of config see the new count.
					edit.commit();
				}
				stationMessageList.get(position).setStatus(1); // 点击过后则当前站内信标记为已读
				mStationMessageAdapter.notifyDataSetChanged();
				break;
			}
		};
	};

	@Override
	public void onDownPullRefresh() {
		// 将page设置为1重新请求数据，刷新当前页面
		page = 1;
		// Refresh restarts at page 1 and sets isFresh, so the response replaces the list and the
		// header is hidden afterwards; no waiting dialog is shown.
		isFresh = true;
		loadStationMessageList(false);
	}

	@Override
	public void onLoadingMore() {
		// Stops at the last page: with totalPage 3, pages 2 and 3 are fetched, then at page 3 the
		// footer is hidden and a toast is shown.
		if (page >= totalPage) {
			CommonUtils.showToast(getActivity(), "已没有更多数据",
					Toast.LENGTH_LONG);
			lv_station_message.hideFooterView(); // 隐藏加载更多视图
		} else {
			page++;
			isLoadMore = true;
			loadStationMessageList(false);
		}
	}

	/**
	 * Undoes the UI and paging state of a load that did not complete. page is decremented only for
	 * load-more, because onLoadingMore incremented it; e.g. page 3 goes back to 2, so the next
	 * attempt asks for 3 again.
	 */
	private void resetLoadState() {
		if (isFresh) {
			lv_station_message.hideHeaderView();
			isFresh = false;
		}
		if (isLoadMore) {
			lv_station_message.hideFooterView();
			isLoadMore = false;
			page--;
		}
	}
}
