/*
 * Shows the user's auction items from the shopping cart as a paged, pull-to-refresh list, and
 * keeps their prices and countdowns live. Each page is POSTed for with the stored token and merged
 * into isTheShoppingCarGoodsList. mHandler then joins every loaded product code, posts the codes
 * to the openlot endpoint and opens a web socket with the returned data. Price pushes from that
 * socket, and bids confirmed by the auction endpoint, both pass through mHandler, which updates
 * rows or relays the bid over the socket. Rows checked for batch removal are kept in
 * delLootGoodsMap by list position, and the bottom action bar fades in and out with that
 * selection. Row countdowns are measured against serverTime, which ServerTimeDownTimer advances
 * once per tick.
 */
package com.mivolio.www.android.phone.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolio.www.android.phone.BailNoteActivity;
import com.mivolio.www.android.phone.GoodsDetailsTwoActivity;
import com.mivolio.www.android.phone.R;
import com.mivolio.www.android.phone.ShoppingCarActivity;
import com.mivolio.www.android.phone.custom.AlphaInAnimationAdapter;
import com.mivolio.www.android.phone.custom.AnimationAdapter;
import com.mivolio.www.android.phone.custom.OnRefreshListener;
import com.mivolio.www.android.phone.custom.RefreshListView;
import com.mivolio.www.android.phone.domain.IsTheShoppingCarGoodsBean;
import com.mivolio.www.android.phone.modle.MWebSocketClientModle;
import com.mivolio.www.android.phone.utils.CollectUtils;
import com.mivolio.www.android.phone.utils.CommonUtils;
import com.mivolio.www.android.phone.utils.DateTimeUtils;
import com.mivolio.www.android.phone.utils.ResponseParser;
import com.mivolio.www.android.phone.utils.ServerUrlUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cart tab fragment that acts as its list's refresh listener and item-click listener, and as the
 * click listener for the select-all row and the bulk-remove button.
 */
public class ShoppingCarMyAuctionFragment extends Fragment implements
		OnRefreshListener, View.OnClickListener, AdapterView.OnItemClickListener {
	private LinearLayout ll_shoppingcar_isall;
	public LinearLayout ll_shoppingcar_botdomain;
	private TextView tv_shoppingcarloot_nulldata;
	private RelativeLayout activity_shoppingcar_myauction_fragment;
	private ShoppingCarActivity mShoppingCarActivity;
	/**
	 * Message codes for mHandler. NULL_DATA is sent when the server reports a total of zero items.
	 */
	private static final int NULL_DATA = 403;
	/**
	 * Created lazily by the first getView call that finds no server time yet, and cancelled in
	 * onDestroy.
	 */
	private ServerTimeDownTimer mServerTimeDownTimer;
	/**
	 * Sent once a non-empty page has been merged into the list.
	 */
	private static final int RESPONSE_SUCCESS = 200;
	/**
	 * Sent by the socket client when an "auction" push arrives with errorNo 0. Its obj is the
	 * parsed JSONObject.
	 */
	private static final int SUCCESS = 2;
	/**
	 * Sent when openlot succeeds. Its obj is the response's "data" object as a string.
	 */
	private static final int OPENSOCKET_SUCCESS = 201;
	private RefreshListView rlv_shoppingcar_myauction;
	private SharedPreferences sp;
	/**
	 * Row countdowns keyed by adapter position. getView cancels the timer stored at a position
	 * before putting a new one there, so each position has at most one running timer.
	 */
	public Map<Integer, MCountDownTimer> mCountDownTimerMap = new HashMap<Integer, MCountDownTimer>();
	/**
	 * Stays null until the first non-empty page arrives. A refresh replaces it and a load-more
	 * appends to it.
	 */
	public List<IsTheShoppingCarGoodsBean> isTheShoppingCarGoodsList;
	public MyAuctionAdapter myAuctionAdapter;
	/**
	 * Rows checked for removal, keyed by adapter position. Each value is {sourceCode, sourceType:
	 * 1}, the shape CollectUtils receives. Keys must be shifted whenever a row is removed from the
	 * list.
	 */
	public Map<Integer, JSONObject> delLootGoodsMap = new HashMap<Integer, JSONObject>();
	private ImageView iv_shoppingcar_allselect;
	private Button bt_lootshoppingcar_opretor;
	/**
	 * serverTime formatted by DateTimeUtils.getStrTime. It is the start point for new row
	 * countdowns, and while empty the next getView reseeds the clock.
	 */
	public String globeServerTime = "";
	private BidMWebSocketClient mWebSocketClient;
	/**
	 * Seeded from the first bound item's getServerTime and compared against each item's getEndtime
	 * to decide whether bidding is still open.
	 */
	private long serverTime = 0;
	/**
	 * 1 while the select-all box is checked, otherwise 0.
	 */
	private int isAll = 0;
	/**
	 * Data object returned by openlot, which BidMWebSocketClient hands out from sendServerRequest.
	 */
	private String openSocketStr = "";
	/**
	 * Comma-joined codes of every loaded item, e.g. "A1,B2", sent to openlot.
	 */
	private String openSocketCodes = "";
	/**
	 * 1-based page to request. onLoadingMore stops once it reaches totalPages.
	 */
	private int page = 1;
	private int totalPages = 0;
	/**
	 * Set by pull-to-refresh and cleared once the header is hidden. While set, a response replaces
	 * the list and the adapter is rebuilt.
	 */
	private boolean isFresh = false;
	/**
	 * Set by load-more and cleared once the footer is hidden.
	 */
	private boolean isLoadMore = false;
	/**
	 * Sent when the auction endpoint accepts a bid. Its obj is the "auctionData" object as a
	 * string.
	 */
	private static final int BID_SUCCESS = 1;

	/**
	 * Builds the fragment with args as its arguments. The action value is not stored.
	 */
	public static ShoppingCarMyAuctionFragment newInstance(Bundle args,
			String action) {
		ShoppingCarMyAuctionFragment f = new ShoppingCarMyAuctionFragment();
		f.setArguments(args);
		return f;
	}
	/**
	 * init must run before the first load, because the response handling uses the views it finds.
	 * The first load shows the wait dialog.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		activity_shoppingcar_myauction_fragment = (RelativeLayout) inflater
				.inflate(R.layout.activity_shoppingcar_myauction_fragment, null);
		init();
		loadServerData(true);
		return activity_shoppingcar_myauction_fragment;
	}

	/**
	 * Stops the server clock and closes the socket, so no ticks or pushes arrive after the
	 * fragment is gone.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mServerTimeDownTimer != null) {
			mServerTimeDownTimer.cancel();
		}
		if (mWebSocketClient != null) {
			mWebSocketClient.close();
		}
	}

	/**
	 * Requires the host activity to be a ShoppingCarActivity. The list shares that activity's
	 * scroll touch listener, and the token used by every request is read from the "config"
	 * preferences.
	 */
	private void init() {
		sp = CommonUtils.getSP(getActivity(), "config");
		mShoppingCarActivity = (ShoppingCarActivity) getActivity();
		ll_shoppingcar_botdomain = (LinearLayout) activity_shoppingcar_myauction_fragment
				.findViewById(R.id.ll_shoppingcar_botdomain);
		tv_shoppingcarloot_nulldata = (TextView) activity_shoppingcar_myauction_fragment
				.findViewById(R.id.tv_shoppingcarloot_nulldata);
		iv_shoppingcar_allselect = (ImageView) activity_shoppingcar_myauction_fragment
				.findViewById(R.id.iv_shoppingcar_allselect);
		ll_shoppingcar_isall = (LinearLayout) activity_shoppingcar_myauction_fragment
				.findViewById(R.id.ll_shoppingcar_isall);
		ll_shoppingcar_isall.setOnClickListener(this);
		rlv_shoppingcar_myauction = (RefreshListView) activity_shoppingcar_myauction_fragment
				.findViewById(R.id.rlv_shoppingcar_myauction);
		rlv_shoppingcar_myauction
				.setOnTouchListener(mShoppingCarActivity.mScrollOnTouchListener);
		rlv_shoppingcar_myauction.setOnRefreshListener(this);
		rlv_shoppingcar_myauction.setOnItemClickListener(this);
		bt_lootshoppingcar_opretor = (Button) activity_shoppingcar_myauction_fragment
				.findViewById(R.id.bt_lootshoppingcar_opretor);
		bt_lootshoppingcar_opretor.setOnClickListener(this);
	}

	/**
	 * Wraps the adapter so rows fade in. It is called each time a new MyAuctionAdapter is created.
	 */
	private void setAlphaAdapter() {
		AnimationAdapter animAdapter = new AlphaInAnimationAdapter(
				myAuctionAdapter);
		animAdapter.setAbsListView(rlv_shoppingcar_myauction);
		rlv_shoppingcar_myauction.setAdapter(animAdapter);
	}

	/**
	 * 从服务器加载数据
	 */
	public void loadServerData(boolean isShowWaitDialog) {
		// 判断网络是否可用
		if (CommonUtils.isNetworkAvailable(getActivity()) == 0) {
			// Nothing is requested without a network, and isFresh and isLoadMore stay as they
			// were.
			CommonUtils.showToast(getActivity(), "无网络", 0);
		} else {
			if (isShowWaitDialog) {
				CommonUtils.startDialog(getActivity(), "请稍后.");
			}
			// The request is issued from a new thread. Results that change the list or views are
			// passed to mHandler.
			new Thread() {
				@Override
				public void run() {
					// 自定义请求参数数据-json格式
					JSONObject jsonParams = new JSONObject();
					try {
						jsonParams.put("token",
								sp.getString("token", ""));
						// page is already 1 after a refresh and already incremented for a
						// load-more when this runs.
						jsonParams.put("page", page);
						StringEntity stringEntiry = new StringEntity(
								jsonParams.toString(), "UTF-8");
						// 设置参数体
						RequestParams params = new RequestParams();
						params.setBodyEntity(stringEntiry);
						CommonUtils.loadData(getActivity(),
								HttpRequest.HttpMethod.POST,
								ServerUrlUtils.shopping, params,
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
														// An empty cart leaves the list untouched and lets
														// NULL_DATA show the empty text.
														if (resultJb.getInt("total") == 0) {
															mHandler.sendEmptyMessage(NULL_DATA);
														} else {
															// page and totalPages come from the server's reply,
															// so onLoadingMore compares against the server's own
															// counts.
															page = resultJb
																	.getInt("page");
															totalPages = resultJb
																	.getInt("totalPages");
															final List<IsTheShoppingCarGoodsBean> result = ResponseParser
																	.responseParse2IsTheShoppingCarGoodsList(
																			getActivity(),
																			resultJb);
															// Append only when a list exists and this is not a
															// refresh. For example, 10 loaded items plus a
															// load-more page of 10 gives 20, while a refresh
															// replaces everything with page 1's items.
															if (isTheShoppingCarGoodsList!=null&&!isFresh) {
																isTheShoppingCarGoodsList.addAll(result);
															}else{
																isTheShoppingCarGoodsList=result;
															}
															mHandler.sendEmptyMessage(RESPONSE_SUCCESS);
														}
													} else {
														// A server-reported error only stops the dialog and
														// shows errorMsg. The header and footer flags are
														// left as they are.
														CommonUtils.stopDialog();
														CommonUtils.showToast(
																getActivity(),
																resultJb.getString("errorMsg"),
																Toast.LENGTH_LONG);
													}
												} catch (JSONException e) {
													e.printStackTrace();
												}
											} else {
												CommonUtils.stopDialog();
												CommonUtils
														.showToast(
																getActivity(),
																"购物车列表获取失败，请稍后再试",
																Toast.LENGTH_LONG);
											}
										}
									}

									@Override
									public void onFailure(HttpException error,
											String message) {
										CommonUtils.stopDialog();
										// Rolls back the increment made by onLoadingMore, so the
										// next attempt asks for the same page. For example, 2
										// becomes 3 before the call and returns to 2 on failure.
										if (isLoadMore) {
											page--;
											rlv_shoppingcar_myauction.hideFooterView();
											isLoadMore = false;
										}
										if (isFresh) {
											rlv_shoppingcar_myauction.hideHeaderView();
											isFresh = false;
										}
										CommonUtils
												.showToast(getActivity(),
														"网络无响应，请稍后再试...",
														Toast.LENGTH_LONG);
									}
								});

					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}.start();
		}
	}

	/**
	 * Posts the token and openSocketCodes to the openlot endpoint. On success the "data" object is
	 * forwarded to mHandler to open the socket.
	 */
	private void openSocket() {
		// 判断网络是否可用
		if (CommonUtils.isNetworkAvailable(getActivity()) == 0) {
			CommonUtils.showToast(getActivity(), "无网络", 0);
		} else {
			new Thread() {
				@Override
				public void run() {
					// 自定义请求参数数据-json格式
					JSONObject jsonParams = new JSONObject();
					try {
						jsonParams.put("token",
								sp.getString("token", ""));
						// The codes of every loaded item, as joined by the RESPONSE_SUCCESS
						// handler.
						jsonParams.put("codes", openSocketCodes);
						StringEntity stringEntiry = new StringEntity(
								jsonParams.toString(), "UTF-8");
						// 设置参数体
						RequestParams params = new RequestParams();
						params.setBodyEntity(stringEntiry);
						CommonUtils.loadData(getActivity(),
								HttpRequest.HttpMethod.POST,
								ServerUrlUtils.openlot, params,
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
														// Passed as a string, because the handler stores it
														// in openSocketStr for the socket's request.
														final Message msg = mHandler
																.obtainMessage();
														msg.what = OPENSOCKET_SUCCESS;
														msg.obj = resultJb
																.getJSONObject("data")
																.toString();
														mHandler.sendMessage(msg);
													} else {
														CommonUtils.stopDialog();
														CommonUtils.showToast(
																getActivity(),
																resultJb.getString("errorMsg"),
																Toast.LENGTH_LONG);
													}
												} catch (JSONException e) {
													e.printStackTrace();
												}
											} else {
												CommonUtils.stopDialog();
												CommonUtils
														.showToast(
																getActivity(),
																"购物车列表获取失败，请稍后再试",
																Toast.LENGTH_LONG);
											}
										}
									}

									@Override
									public void onFailure(HttpException error,
											String message) {
										CommonUtils.stopDialog();
										CommonUtils
												.showToast(getActivity(),
														"网络无响应，请稍后再试...",
														Toast.LENGTH_LONG);
									}
								});

					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}.start();
		}
	}

	/**
	 * 作用:拍卖、代理
	 * */
	private void sendBidRequestToServer(final String code, final String price) {
		// 判断网络是否可用
		if (CommonUtils.isNetworkAvailable(getActivity()) == 0) {
			CommonUtils.showToast(getActivity(), "无网络", 0);
		} else {
			new Thread() {
				@Override
				public void run() {
					// 自定义请求参数数据-json格式
					JSONObject jsonParams = new JSONObject();
					try {
						jsonParams.put("token",
								sp.getString("token", ""));
						// price is sent as the trimmed text of the row's input field, unconverted.
						jsonParams.put("product_code", code);
						jsonParams.put("price", price);
						StringEntity stringEntiry = new StringEntity(
								jsonParams.toString(), "UTF-8");
						// 设置参数体
						RequestParams params = new RequestParams();
						params.setBodyEntity(stringEntiry);
						CommonUtils.loadData(getActivity(),
								HttpRequest.HttpMethod.POST,
								ServerUrlUtils.auction, params,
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
														// The auctionData object is handed to mHandler,
														// which pushes it through the open socket.
														final Message msg = mHandler.obtainMessage();
														msg.obj = resultJb.getJSONObject("auctionData").toString();
														msg.what = BID_SUCCESS;
														mHandler.sendMessage(msg);
													} else if (resultJb
															.getInt("errorNo") == ServerUrlUtils.ERRNO_TOKEN_LOSEEFFICACY) {
														CommonUtils.stopDialog();
														CommonUtils
																.logOut(getActivity());
														CommonUtils
																.loginDialog(getActivity());
													} else {
														CommonUtils
																.showToast(
																		getActivity(),
																		resultJb.getString("errorMsg"),
																		Toast.LENGTH_LONG);
													}
												} catch (JSONException e) {
													e.printStackTrace();
												}
											}
										}
									}

									@Override
									public void onFailure(HttpException error,
											String message) {
										// Network failures only show a toast. The row keeps the
										// price the user entered.
										CommonUtils.showToast(getActivity(),
												"网络异常，请稍后再试",
												Toast.LENGTH_LONG);
									}
								});

					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}.start();
		}
	}

	/**
	 * 底部操作栏的淡入淡出动画：传入当前可见性，切换为相反状态
	 * */
	public void setVisibilityAnimation(LinearLayout botdomain, int visibility) {
		// Only VISIBLE and GONE are handled; any other value does nothing. VISIBLE fades from
		// opaque to clear over 500 ms and ends GONE, and GONE does the reverse. Callers pass the
		// bar's current state, not the state they want.
		switch (visibility) {
		case View.VISIBLE:
			AlphaAnimation mAlphaAnimation = new AlphaAnimation(1.0f, 0.0f);
			mAlphaAnimation.setDuration(500);
			botdomain.startAnimation(mAlphaAnimation);
			botdomain.setVisibility(View.GONE);
			break;

		case View.GONE:
			AlphaAnimation mAlphaAnimation1 = new AlphaAnimation(0.0f, 1.0f);
			mAlphaAnimation1.setDuration(500);
			botdomain.startAnimation(mAlphaAnimation1);
			botdomain.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * Receives the request and socket results, as the what codes above, and applies them to the
	 * list, adapter and socket.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RESPONSE_SUCCESS:
				CommonUtils.stopDialog();
				openSocketCodes = "";
				// Joins codes with a trailing comma each, so items "A" and "B" give "A,B,".
				for (int i = 0; i < isTheShoppingCarGoodsList.size(); i++) {
					openSocketCodes = openSocketCodes
							+ isTheShoppingCarGoodsList.get(i).getCode() + ",";
				}
				// The trailing comma is cut off.
				openSocketCodes = openSocketCodes.substring(0, openSocketCodes.length() - 1);
				// Reopened after every page, so the subscription covers all items loaded so far,
				// not just the new page.
				openSocket();
				// A new adapter is needed on the first load and after a refresh. Otherwise the
				// list object is the one the adapter already reads, so a notify is enough.
				if (myAuctionAdapter == null || isFresh) {
					myAuctionAdapter = new MyAuctionAdapter();
					setAlphaAdapter();
				} else {
					myAuctionAdapter.notifyDataSetChanged();
				}
				if (isFresh) {
					rlv_shoppingcar_myauction.hideHeaderView();
					isFresh = false;
				}
				if (isLoadMore) {
					rlv_shoppingcar_myauction.hideFooterView();
					isLoadMore = false;
				}
				break;
			// Applies a pushed price to every item whose code equals product_code and redraws.
			case SUCCESS:
				try {
					for (int i = 0; i < isTheShoppingCarGoodsList.size(); i++) {
						JSONObject responseJson = (JSONObject) msg.obj;
						if (isTheShoppingCarGoodsList.get(i).getCode()
								.equals(responseJson.getString("product_code"))) {
							isTheShoppingCarGoodsList.get(i).setCurrentPrice(
									responseJson.getInt("price"));
							myAuctionAdapter.notifyDataSetChanged();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			// Shows the empty text. On a refresh it also empties any existing list, so stale rows
			// disappear.
			case NULL_DATA:
				CommonUtils.stopDialog();
				tv_shoppingcarloot_nulldata.setVisibility(View.VISIBLE);
				if (isFresh) {
					if (isTheShoppingCarGoodsList != null && myAuctionAdapter != null) {
						isTheShoppingCarGoodsList.clear();
						myAuctionAdapter.notifyDataSetChanged();
					}
					rlv_shoppingcar_myauction.hideHeaderView();
					isFresh = false;
				}
				break;
			case OPENSOCKET_SUCCESS:
				openSocketStr = (String) msg.obj;
				// Any earlier connection is closed first, so only one socket stays open. The new
				// client is built after openSocketStr is set, because its request comes from that
				// field.
				if (mWebSocketClient != null) {
					mWebSocketClient.close();
				}
				mWebSocketClient = new BidMWebSocketClient();
				mWebSocketClient.connect();
				break;
			// Relays the confirmed bid over the socket. This expects openlot to have succeeded at
			// least once, so that mWebSocketClient exists.
			case BID_SUCCESS:
				CommonUtils.showToast(getActivity(), "出价成功", Toast.LENGTH_LONG);
				String dataSocketStr = (String) msg.obj;
				mWebSocketClient.send(dataSocketStr);
			}
		}
	};

	/**
	 * Reads isTheShoppingCarGoodsList directly. getItem and getItemId return fixed placeholders,
	 * and all row content comes from getView.
	 */
	public class MyAuctionAdapter extends BaseAdapter {
		private AnimationDrawable animationDrawable;

		@Override
		public int getCount() {
			return isTheShoppingCarGoodsList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Rows are recycled through the ViewHodler tag. Listeners, selection, texts and timers are
		 * rebound for the current position on every call.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view;
			ViewHodler holder;
			if (convertView != null) {
				view = convertView;
				holder = (ViewHodler) view.getTag();
				if (holder.iv_myauction_img != null) {
					// A recycled row drops its old image and timer before rebinding, so it cannot
					// show the previous item's picture or keep counting down that item's time.
					holder.iv_myauction_img.setImageDrawable(null);
				}
				// The check mark is hidden first and shown again only if this position is
				// selected, which keeps a recycled row from showing another item's selection.
				holder.iv_shoppingcar_oprete_yes.setVisibility(View.GONE);
				if (holder.mCountDownTimer != null) {
					holder.mCountDownTimer.cancel();
				}
			} else {
				view = View.inflate(getActivity(),
						R.layout.item_shoppingcar_myauction, null);
				holder = new ViewHodler();
				holder.iv_shoppingcar_oprete_no = (ImageView) view
						.findViewById(R.id.iv_shoppingcar_oprete_no);
				holder.iv_shoppingcar_oprete_yes = (ImageView) view
						.findViewById(R.id.iv_shoppingcar_oprete_yes);
				holder.tv_myaucation_title = (TextView) view
						.findViewById(R.id.tv_myaucation_title);
				holder.iv_myauction_del = (ImageView) view
						.findViewById(R.id.iv_myauction_del);
				holder.iv_myauction_img = (ImageView) view
						.findViewById(R.id.iv_myauction_img);
				holder.tv_myauction_price = (TextView) view
						.findViewById(R.id.tv_myauction_price);
				holder.ll_myauction_pricedomain = (LinearLayout) view
						.findViewById(R.id.ll_myauction_pricedomain);
				holder.tv_mycution_minus = (TextView) view
						.findViewById(R.id.tv_mycution_minus);
				holder.tv_myauction_add = (TextView) view
						.findViewById(R.id.tv_myauction_add);
				holder.et_myauction_auction = (EditText) view
						.findViewById(R.id.et_myauction_auction);
				holder.bt_myauction_bidandbail = (Button) view
						.findViewById(R.id.bt_myauction_bidandbail);
				holder.tv_myauction_text = (TextView) view
						.findViewById(R.id.tv_myauction_text);
				holder.ll_myaucation_timedomain = (LinearLayout) view
						.findViewById(R.id.ll_myaucation_timedomain);
				holder.tv_countdown_hour = (TextView) view
						.findViewById(R.id.tv_countdown_hour);
				holder.tv_countdown_minute = (TextView) view
						.findViewById(R.id.tv_countdown_minute);
				holder.tv_countdown_second = (TextView) view
						.findViewById(R.id.tv_countdown_second);
				holder.iv_hsecond = (ImageView) view
						.findViewById(R.id.iv_hsecond);
				view.setTag(holder);
			}
			holder.iv_myauction_del
					.setOnClickListener(new RemoveShoppingClickListener(
							position));
			if (delLootGoodsMap.containsKey(position)) {
				holder.iv_shoppingcar_oprete_yes.setVisibility(View.VISIBLE);
			}
			MBatchOnClickListener mBatchOnClickListener = new MBatchOnClickListener(
					holder.iv_shoppingcar_oprete_yes, position);
			holder.iv_shoppingcar_oprete_no
					.setOnClickListener(mBatchOnClickListener);
			holder.iv_shoppingcar_oprete_yes
					.setOnClickListener(mBatchOnClickListener);
			final IsTheShoppingCarGoodsBean isTheShoppingCarGoods = isTheShoppingCarGoodsList
					.get(position);
			final String endTimeStr = DateTimeUtils
					.getStrTime(isTheShoppingCarGoods.getEndtime());
			// Seeds the shared server clock from the first item bound while it is unset. Later
			// rows reuse it.
			if (TextUtils.isEmpty(globeServerTime) || serverTime == 0) {
				serverTime = isTheShoppingCarGoods.getServerTime();
				globeServerTime = DateTimeUtils.getStrTime(serverTime);
				mServerTimeDownTimer = new ServerTimeDownTimer(serverTime, 1000);
				mServerTimeDownTimer.start();
			}
			holder.tv_myaucation_title.setText(isTheShoppingCarGoods.getTitle());
			ImageLoader.getInstance().displayImage(
					CommonUtils.handleUrlFromServer(isTheShoppingCarGoods
							.getThumb()),
					holder.iv_myauction_img,
					new DisplayImageOptions.Builder().cacheInMemory(true)
							.cacheOnDisk(true).build());
			holder.tv_myauction_price.setText(isTheShoppingCarGoods
					.getCurrentPrice() + "");
			// 判断出价操作按钮
			if (0 == isTheShoppingCarGoods.getIsDeposit()) {// 还没有交保证金
				holder.ll_myauction_pricedomain.setVisibility(View.GONE);
				holder.bt_myauction_bidandbail.setText("报名交保证金");
			} else {// 已交保证金
				if (0 == isTheShoppingCarGoods.getIsProxy()) {// 没有代理出价
					holder.ll_myauction_pricedomain.setVisibility(View.VISIBLE);
					holder.bt_myauction_bidandbail.setText("立即出价");
				} else {// 有代理保证价
					holder.ll_myauction_pricedomain.setVisibility(View.GONE);
					holder.bt_myauction_bidandbail.setText("代理出价(￥"
							+ isTheShoppingCarGoods.getProxyPrice() + ")");
				}
			}
			// The bid field starts at the current price, which the minus and add buttons step
			// from.
			holder.et_myauction_auction.setText(isTheShoppingCarGoods
					.getCurrentPrice() + "");
			// 出价按钮的点击事件
			MBailBindOnClickListner mBailBindOnClickListner = new MBailBindOnClickListner(
					holder.bt_myauction_bidandbail, position,
					holder.et_myauction_auction);
			holder.bt_myauction_bidandbail
					.setOnClickListener(mBailBindOnClickListner);
			holder.tv_mycution_minus.setOnClickListener(mBailBindOnClickListner);
			holder.tv_myauction_add.setOnClickListener(mBailBindOnClickListner);
			// 判断拍卖是否结束
			if (serverTime < isTheShoppingCarGoods.getEndtime()) {
				holder.bt_myauction_bidandbail.setClickable(true);
				holder.tv_myauction_text.setText("距离结束");
				holder.ll_myaucation_timedomain.setVisibility(View.VISIBLE);
				if (mCountDownTimerMap.get(position) != null) {
					mCountDownTimerMap.get(position).cancel();
				}
				// The duration is DateTimeUtils.getDiffDateMills(end time string,
				// globeServerTime), used as milliseconds. For example, a result of 90000 ticks
				// each second and first shows getHMS(90).
				holder.mCountDownTimer = new MCountDownTimer(
						DateTimeUtils.getDiffDateMills(endTimeStr,
								globeServerTime), 1000,
						holder.tv_countdown_hour,
						holder.tv_countdown_minute,
						holder.tv_countdown_second);
				mCountDownTimerMap.put(position, holder.mCountDownTimer);
				mCountDownTimerMap.get(position).start();
				// Starts the animated seconds indicator only if it is not already running on this
				// row.
				holder.iv_hsecond.setBackgroundResource(R.drawable.h_second_black);
				animationDrawable = (AnimationDrawable) holder.iv_hsecond
						.getBackground();
				if (!animationDrawable.isRunning()) {
					animationDrawable.start();
				}
			} else {
				holder.ll_myaucation_timedomain.setVisibility(View.GONE);
				holder.ll_myauction_pricedomain.setVisibility(View.GONE);
				holder.tv_myauction_text.setText("结束时间：" + endTimeStr);
				holder.bt_myauction_bidandbail.setText("已 结 束");
				holder.bt_myauction_bidandbail.setClickable(false);
			}
			return view;
		}

		/**
		 * One instance serves the minus, add and bid controls of a row, and v.getId() tells them
		 * apart. Prices step in units of 100.
		 */
		private class MBailBindOnClickListner implements View.OnClickListener {

			private Button bt_myauction_bidandbail;
			private int position;
			private EditText et_myauction_auction;

			public MBailBindOnClickListner(Button bt_myauction_bidandbail,
					int position, EditText et_myauction_auction) {
				this.bt_myauction_bidandbail = bt_myauction_bidandbail;
				this.position = position;
				this.et_myauction_auction = et_myauction_auction;
			}

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.tv_mycution_minus:
					String minusPrice = et_myauction_auction.getText()
							.toString().trim();
					if ("".equals(minusPrice)) {
						CommonUtils.showToast(getActivity(), "请输入出价金额",
								Toast.LENGTH_LONG);
						return;
					}
					int minusPriceInt = Integer.parseInt(minusPrice);
					// A value of 0 is not decreased. 500 becomes 400.
					if(minusPriceInt!=0){
						et_myauction_auction.setText((minusPriceInt - 100) + "");
					}
					break;
				case R.id.tv_myauction_add:
					String addPrice = et_myauction_auction.getText()
							.toString().trim();
					if ("".equals(addPrice)) {
						CommonUtils.showToast(getActivity(), "请输入出价金额",
								Toast.LENGTH_LONG);
						return;
					}
					int addPriceInt = Integer.parseInt(addPrice);
					// 500 becomes 600.
					et_myauction_auction.setText((addPriceInt + 100) + "");
					break;
				case R.id.bt_myauction_bidandbail:
					// The button's text is what tells the deposit case apart from the bid case, so
					// it must match the text set in getView.
					if ("报名交保证金".equals(bt_myauction_bidandbail.getText()
							.toString())) {
						Intent intent = new Intent(getActivity(),
								BailNoteActivity.class);
						intent.putExtra("actionIntent", "shoppingcar");
						intent.putExtra("productCode",
								isTheShoppingCarGoodsList.get(position).getCode());
						intent.putExtra("position", position);
						// Opens the deposit page with request code 20001, passing the product code
						// and row position so the result can be matched to this row.
						getActivity().startActivityForResult(intent, 20001);
						getActivity().overridePendingTransition(
								R.anim.tran_left_in, R.anim.tran_left_out);
					} else {
						// Any other button text, including a proxy bid, sends the field's current
						// value as the bid.
						sendBidRequestToServer(isTheShoppingCarGoodsList.get(
								position).getCode(), et_myauction_auction
								.getText().toString().trim());
					}
					break;
				}
			}

		}

		/**
		 * Removes a single item once the removal through CollectUtils (sourceType 1) is confirmed.
		 */
		private class RemoveShoppingClickListener implements View.OnClickListener {
			private int position;

			public RemoveShoppingClickListener(int position) {
				this.position = position;
			}

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.iv_myauction_del:
					IsTheShoppingCarGoodsBean shoppingCarGoods = isTheShoppingCarGoodsList
							.get(position);
					JSONArray jsonCancels = new JSONArray();
					JSONObject jsonCancel = new JSONObject();
					try {
						jsonCancel.put("sourceCode", shoppingCarGoods.getCode());
						jsonCancel.put("sourceType", 1);
						jsonCancels.put(jsonCancel);
						CollectUtils mCollectUtils = new CollectUtils(
								getActivity(), sp.getString("token",
										""), jsonCancels, null);
						mCollectUtils
								.setListener(new CollectUtils.FollowUpAction() {

									@Override
									public void canceledAction() {
										// The item leaves the list only inside canceledAction,
										// after CollectUtils reports the removal.
										isTheShoppingCarGoodsList
												.remove(position);
										// Positions after the removed row move down by one and the
										// removed row's own key is dropped. Removing position 2
										// with {1, 2, 4} selected leaves {1, 3}.
										Map<Integer, JSONObject> shifted = new HashMap<Integer, JSONObject>();
										for (Map.Entry<Integer, JSONObject> entry : delLootGoodsMap.entrySet()) {
											if (entry.getKey() < position) {
												shifted.put(entry.getKey(), entry.getValue());
											} else if (entry.getKey() > position) {
												shifted.put(entry.getKey() - 1, entry.getValue());
											}
										}
										delLootGoodsMap.clear();
										delLootGoodsMap.putAll(shifted);
										myAuctionAdapter.notifyDataSetChanged();
									}

									@Override
									public void addAction() {
									}
								});
						mCollectUtils.cancelCollect();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				}
			}

		}

		/**
		 * Views of one row found once per inflated view, plus that row's current countdown.
		 */
		private class ViewHodler {
			ImageView iv_shoppingcar_oprete_no;
			ImageView iv_shoppingcar_oprete_yes;
			TextView tv_myaucation_title;
			ImageView iv_myauction_del;
			ImageView iv_myauction_img;
			TextView tv_myauction_price;
			LinearLayout ll_myauction_pricedomain;
			TextView tv_mycution_minus;
			TextView tv_myauction_add;
			EditText et_myauction_auction;
			Button bt_myauction_bidandbail;
			TextView tv_myauction_text;
			LinearLayout ll_myaucation_timedomain;
			TextView tv_countdown_hour;
			TextView tv_countdown_minute;
			TextView tv_countdown_second;
			MCountDownTimer mCountDownTimer;
			ImageView iv_hsecond;
		}

		/**
		 * Toggles a row's selection. Both check images share this listener, and the current state
		 * is read from whether the "yes" image is visible.
		 */
		private class MBatchOnClickListener implements View.OnClickListener {

			private ImageView iv_shoppingcar_oprete_yes;
			private int position;

			public MBatchOnClickListener(ImageView iv_shoppingcar_oprete,
					int position) {
				this.iv_shoppingcar_oprete_yes = iv_shoppingcar_oprete;
				this.position = position;
			}

			@Override
			public void onClick(View view) {
				JSONObject delLootJson = new JSONObject();
				switch (view.getId()) {
				case R.id.iv_shoppingcar_oprete_no:
				case R.id.iv_shoppingcar_oprete_yes:
					switch (iv_shoppingcar_oprete_yes.getVisibility()) {
					case View.VISIBLE:
						iv_shoppingcar_oprete_yes.setVisibility(View.GONE);
						// Unchecking any row clears select-all. When no rows remain selected, the
						// bar is hidden (passing VISIBLE means "currently shown, fade out").
						delLootGoodsMap.remove(position);
						if (isAll == 1) {
							isAll = 0;
							iv_shoppingcar_allselect
									.setImageResource(R.drawable.my_check_no);
						}
						if (delLootGoodsMap.size() <= 0) {
							setVisibilityAnimation(ll_shoppingcar_botdomain,
									View.VISIBLE);
						}
						break;
					case View.GONE:
						iv_shoppingcar_oprete_yes.setVisibility(View.VISIBLE);
						// The first checked row fades the bottom bar in.
						if (ll_shoppingcar_botdomain.getVisibility() == View.GONE) {
							setVisibilityAnimation(ll_shoppingcar_botdomain,
									View.GONE);
						}
						IsTheShoppingCarGoodsBean bean = isTheShoppingCarGoodsList
								.get(position);
						try {
							delLootJson.put("sourceCode", bean.getCode());
							delLootJson.put("sourceType", 1);
							// Stores the same {sourceCode, sourceType} entry that select-all
							// builds.
							delLootGoodsMap.put(position, delLootJson);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;
					}
					break;
				}
			}

		}
	}

	/**
	 * Reloads from page 1 without the wait dialog. isFresh makes the response replace the list.
	 */
	@Override
	public void onDownPullRefresh() {
		page = 1;
		isFresh = true;
		loadServerData(false);
	}

	@Override
	public void onLoadingMore() {
		// For example, at page 3 of 3 it shows a toast and hides the footer. At page 2 it asks for
		// page 3.
		if (page >= totalPages) {
			CommonUtils.showToast(getActivity(), "已没有更多数据", Toast.LENGTH_LONG);
			rlv_shoppingcar_myauction.hideFooterView();
		} else {
			page++;
			isLoadMore = true;
			loadServerData(false);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_shoppingcar_isall:
			// Select-all puts an entry for every position from 0 to size - 1, and unselecting
			// clears the map. Each is followed by a redraw, so getView shows or hides the check
			// marks.
			switch (isAll) {
			case 0:
				isAll = 1;
				iv_shoppingcar_allselect
						.setImageResource(R.drawable.my_check_yes_red);
				for (int i = 0; i < isTheShoppingCarGoodsList.size(); i++) {
					final IsTheShoppingCarGoodsBean isTheShoppingCarGoods = isTheShoppingCarGoodsList
							.get(i);
					JSONObject delLootJson = new JSONObject();
					try {
						delLootJson.put("sourceCode",
								isTheShoppingCarGoods.getCode());
						delLootJson.put("sourceType", 1);
						delLootGoodsMap.put(i, delLootJson);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				myAuctionAdapter.notifyDataSetChanged();
				break;
			case 1:
				isAll = 0;
				delLootGoodsMap.clear();
				iv_shoppingcar_allselect
						.setImageResource(R.drawable.my_check_no);
				myAuctionAdapter.notifyDataSetChanged();
				break;
			}
			break;
		case R.id.bt_lootshoppingcar_opretor:
			// Sends every selected entry in one CollectUtils call. With nothing selected, it only
			// shows a toast.
			if (delLootGoodsMap.size() > 0) {
				JSONArray jsonCancels = new JSONArray();
				Iterator<Map.Entry<Integer, JSONObject>> iter = delLootGoodsMap
						.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry<Integer, JSONObject> entry = iter.next();
					JSONObject value = entry.getValue();
					jsonCancels.put(value);
				}
				CollectUtils mCollectUtils = new CollectUtils(getActivity(),
						sp.getString("token", ""), jsonCancels,
						null);
				mCollectUtils.setListener(new CollectUtils.FollowUpAction() {

					@Override
					public void canceledAction() {
						// After confirmation, every item whose code matches any selected
						// sourceCode is removed, then the selection is emptied.
						Iterator<Map.Entry<Integer, JSONObject>> iter = delLootGoodsMap
								.entrySet().iterator();
						while (iter.hasNext()) {
							try {
								Map.Entry<Integer, JSONObject> entry = iter
										.next();
								String sourceCode = entry.getValue().getString(
										"sourceCode");
								Iterator<IsTheShoppingCarGoodsBean> it = isTheShoppingCarGoodsList.iterator();
							    while(it.hasNext()){
							    	IsTheShoppingCarGoodsBean value = it.next();
							    	 if (value.getCode().equals(sourceCode)) {
										it.remove();
									}
							    	 myAuctionAdapter.notifyDataSetChanged();
							    }
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						delLootGoodsMap.clear();
					}

					@Override
					public void addAction() {
					}
				});
				mCollectUtils.cancelCollect();
			} else {
				CommonUtils
						.showToast(getActivity(), "请选择需要移除购物车的商品.", Toast.LENGTH_LONG);
			}
			break;
		}
	}

	/**
	 * Per-row countdown. onTick converts the remaining milliseconds to whole seconds and shows the
	 * three strings from getHMS in the three given views.
	 */
	public class MCountDownTimer extends CountDownTimer {

		private TextView day;
		private TextView hour;
		private TextView minute;

		public MCountDownTimer(long millisInFuture, long countDownInterval,
				TextView day, TextView hour, TextView minute) {
			super(millisInFuture, countDownInterval);
			this.day = day;
			this.hour = hour;
			this.minute = minute;
		}

		@Override
		public void onFinish() {
			// Advances serverTime by 3 and redraws, so getView re-checks every row against its end
			// time.
			serverTime = serverTime + 3;
			myAuctionAdapter.notifyDataSetChanged();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			String[] dhms = DateTimeUtils.getHMS(millisUntilFinished / 1000);
			day.setText(dhms[0]);
			hour.setText(dhms[1]);
			minute.setText(dhms[2]);
		}

	}

	/**
	 * Web socket client that uses openSocketStr as its request and forwards pushed price updates
	 * to mHandler.
	 */
	public class BidMWebSocketClient extends MWebSocketClientModle {

		@Override
		public String sendServerRequest() {
			String requestData = "";
			requestData = openSocketStr.toString();
			return requestData;
		}

		@Override
		public JSONObject getServerMessage(String message) {
			JSONObject json = null;
			try {
				json = new JSONObject(message);
				final Message msg = mHandler.obtainMessage();
				// Only messages of type "auction" are handled. errorNo 0 becomes a SUCCESS message
				// and any other value shows errorMsg. Parse errors are printed and json is
				// returned as far as it was built.
				if ("auction".equals(json.getString("type"))) {
					if (json != null && json.getInt("errorNo") == 0) {
						msg.what = SUCCESS;
						msg.obj = json;
						mHandler.sendMessage(msg);
					} else if (json != null
							&& json.getInt("errorNo") != 0) {
						CommonUtils.showToast(getActivity(),
								json.getString("errorMsg"),
								Toast.LENGTH_LONG);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return json;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parentView, View view, int position,
			long id) {
		// Ignored while the list is refreshing. The list position is reduced by one before
		// indexing, so position 1 opens the first item's details.
		if (!rlv_shoppingcar_myauction.isFreshing()) {
			Intent intent = new Intent(getActivity(),
					GoodsDetailsTwoActivity.class);
			intent.putExtra("code", isTheShoppingCarGoodsList.get(position - 1)
					.getCode());
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.tran_left_in,
					R.anim.tran_left_out);
		}
	}

	public class ServerTimeDownTimer extends CountDownTimer {

		public ServerTimeDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Each tick adds 1 to serverTime and reformats globeServerTime, so countdowns created
			// later start from the advanced time.
			serverTime = serverTime + 1;
			globeServerTime = DateTimeUtils.getStrTime(serverTime);
		}

	}

}
