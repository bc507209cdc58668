/*
 * Shows a cart of lot items in a pull-to-refresh list. When the config preferences mark the user
 * as logged in, the list is loaded page by page from the server; otherwise it comes from a JSON
 * string kept in the shoppingCarLoot preferences. Listing, deleting and quantity requests are each
 * started from a new thread, and their callbacks hand results to mHandler, which rebuilds or
 * refreshes the adapter and the selection. Row check marks, the select-all toggle and quantity
 * changes all feed delLootGoodsMap, which is keyed by list position and whose prices
 * countPayAllPrice sums into the total label. The bottom button either sends the selection to
 * PayProcessActivity or deletes it, locally by rewriting the stored JSON or remotely by position.
 */
package com.mivolio.www.android.phone.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolio.www.android.phone.LootTreasureDetailActivity;
import com.mivolio.www.android.phone.PayProcessActivity;
import com.mivolio.www.android.phone.R;
import com.mivolio.www.android.phone.ShoppingCarActivity;
import com.mivolio.www.android.phone.custom.OnRefreshListener;
import com.mivolio.www.android.phone.custom.RefreshListView;
import com.mivolio.www.android.phone.domain.LootShoppingCarGoodsBean;
import com.mivolio.www.android.phone.utils.CommonUtils;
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
 * Receives the list's pull-down and load-more callbacks, clicks on the select-all row and the
 * bottom button, and item clicks that open the detail page.
 */
public class ShoppingCarLootFragment extends Fragment implements
		OnRefreshListener, View.OnClickListener, AdapterView.OnItemClickListener {

	private RelativeLayout activity_shoppingcar_myauction_fragment;
	private ShoppingCarActivity mShoppingCarActivity;
	/**
	 * Bottom bar that fades in when the first row is selected, and fades out when the selection
	 * empties or a server delete succeeds.
	 */
	public LinearLayout ll_shoppingcar_botdomain;

	private RefreshListView rlv_shoppingcar_myauction;
	private TextView tv_shoppingcarloot_nulldata;

	public LinearLayout ll_shoppingcar_pricedomain;
	private LinearLayout ll_shoppingcar_isall;
	public Button bt_lootshoppingcar_opretor;
	private ImageView iv_shoppingcar_allselect;
	private TextView tv_shoppingcarloot_allprice;
	/**
	 * Current selection: list position mapped to a JSON object with goodsCode and price (num times
	 * shareVal). The same map drives payment, deletion and the total label, so its keys must stay
	 * in step with lootShoppingCarGoodsList positions; pull-down refresh and each delete clear it.
	 */
	public Map<Integer, JSONObject> delLootGoodsMap = new HashMap<Integer, JSONObject>();

	/**
	 * The config preferences: islogin chooses between server and local handling and is re-read at
	 * most branches, while token and usercode go into each request.
	 */
	private SharedPreferences sp;
	/**
	 * 1 while the select-all toggle is on, 0 otherwise; it is sent with server deletes and turned
	 * off when any single row is unchecked.
	 */
	private int isAll = 0;

	private List<LootShoppingCarGoodsBean> lootShoppingCarGoodsList;
	/**
	 * Page most recently requested, starting at 1. onLoadingMore increments it before the request
	 * and the failure callback decrements it again; a successful response overwrites it with the
	 * server's page.
	 */
	private int page = 1;
	/**
	 * Page count from the last response; while it is still 0, onLoadingMore treats page 1 as the
	 * last page.
	 */
	private int totalPages = 0;
	/**
	 * Set by a pull-down refresh or a delete and cleared only by the RESPONSE_SUCCESS message;
	 * while set, the response replaces the list instead of appending, and the handler attaches a
	 * new adapter and hides the header.
	 */
	private boolean isFresh = false;
	/**
	 * True while a next-page request is pending, so that either the success handler or the failure
	 * callback hides the footer and clears the flag.
	 */
	private boolean isLoadMore = false;
	private MyAuctionAdapter myAuctionAdapter;
	/**
	 * Message codes that the network callbacks post to mHandler; NULL_DATA is sent when the server
	 * reports zero items.
	 */
	private static final int RESPONSE_SUCCESS = 200;
	private static final int DEL_LOOTGOODS_SUCCESS = 201;
	private static final int CHANGE_LOOTGOODS_NUM = 202;
	private static final int NULL_DATA = 403;
	private static String action = "";
	private SharedPreferences shoppingCarLoot;
	private SharedPreferences.Editor shoppingCarLootEdit;
	/**
	 * Scratch buffer for rebuilding the local cart JSON. It must equal the empty-cart text when a
	 * rebuild starts, because the first item is spliced in without a leading comma, and each
	 * rebuild resets it afterwards.
	 */
	String carLootInfoDeled = "{\"goods\":[]}";
	private boolean isLocal = false;// 是否是本地购物车的数据源

	private String orderSn = "";

	/**
	 * Applies request results to the views. Created with no looper argument, it delivers on the
	 * looper of the thread that constructs the fragment.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case DEL_LOOTGOODS_SUCCESS:
				CommonUtils.stopDialog();
				// Reload from page 1 in replace mode, because the remaining rows' positions no
				// longer match the old list.
				isFresh = true;
				page = 1;
				loadServerData(false);
				// Selection keys are positions in the old list, so they are dropped together with
				// the select-all state, and the total goes back to 0.
				delLootGoodsMap.clear();
				isAll = 0;
				iv_shoppingcar_allselect.setImageResource(R.drawable.my_check_no);
				countPayAllPrice();
				CommonUtils.showToast(getActivity(), "删除成功",
						Toast.LENGTH_LONG);
				// Passing VISIBLE fades the bottom bar out and marks it GONE.
				setVisibilityAnimation(ll_shoppingcar_botdomain, View.VISIBLE);
				break;
			case NULL_DATA:
				CommonUtils.stopDialog();
				rlv_shoppingcar_myauction.setVisibility(View.GONE);
				tv_shoppingcarloot_nulldata.setVisibility(View.VISIBLE);
				break;
			case RESPONSE_SUCCESS:

				CommonUtils.stopDialog();
				// An append only needs a notify, because the adapter reads
				// lootShoppingCarGoodsList directly; on the first page or after a refresh, a new
				// adapter is attached instead.
				if (myAuctionAdapter != null && !isFresh) {
					myAuctionAdapter.notifyDataSetChanged();
				} else {

					myAuctionAdapter = new MyAuctionAdapter();
					rlv_shoppingcar_myauction.setAdapter(myAuctionAdapter);
				}
				// isFresh is cleared only here, after the callback has used it to choose replace
				// over append.
				if (isFresh) {
					rlv_shoppingcar_myauction.hideHeaderView();
					isFresh = false;
				}

				if (isLoadMore) {
					rlv_shoppingcar_myauction.hideFooterView();
					isLoadMore = false;
				}

				break;

			case CHANGE_LOOTGOODS_NUM:
				// The payload carries goodsCode, num, shareVal and position, as built in
				// changeLootGoodsNum2Server.
				JSONObject changeJson = (JSONObject) msg.obj;
				try {
					lootShoppingCarGoodsList.get(changeJson.getInt("position"))
							.setNum(changeJson.getInt("num"));
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				// If the changed item is selected, its entry's price is recomputed (num 30 and
				// shareVal 10 give 300) and the total is redone; the loop stops at the first entry
				// with the same goodsCode.
				Iterator<Map.Entry<Integer, JSONObject>> iter = delLootGoodsMap
						.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry<Integer, JSONObject> entry = iter.next();
					Integer key = entry.getKey();
					JSONObject value = entry.getValue();
					String goodsCode;
					try {
						goodsCode = value.getString("goodsCode");
						if (goodsCode.equals(changeJson.getString("goodsCode"))) {

							// JSONObject.put returns the same object, so the entry is updated in
							// place and the following map put stores the same reference.
							JSONObject changedJson = delLootGoodsMap.get(key)
									.put("price",
											changeJson.getInt("num")
													* changeJson
															.getInt("shareVal"));

							delLootGoodsMap.put(key, changedJson);
							countPayAllPrice();
							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				break;
			default:
				break;
			}
		}
	};

	/**
	 * The arguments go into the fragment's bundle, while _action is stored in a static field
	 * shared by all instances.
	 */
	public static ShoppingCarLootFragment newInstance(Bundle args, String _action) {
		action = _action;
		ShoppingCarLootFragment f = new ShoppingCarLootFragment();
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated without a parent; init then looks up its child views in this layout.
		activity_shoppingcar_myauction_fragment = (RelativeLayout) inflater
				.inflate(R.layout.activity_shoppingcar_myauction_fragment, null);

		init();
		// Logged in: the first page comes from the server behind a wait dialog. Otherwise the cart
		// is the locally stored JSON string, and an empty-cart value shows the empty label instead
		// of creating an adapter.
		if (sp.getBoolean("islogin", false)) {
			isLocal = false;
			loadServerData(true);

		} else {
			isLocal = true;
			// The local preferences and their editor are set only in this branch;
			// updateLocalShoppingCar and the local delete write through shoppingCarLootEdit.
			shoppingCarLoot = getActivity().getSharedPreferences(
					"shoppingCarLoot", 0);
			shoppingCarLootEdit = shoppingCarLoot.edit();
			String lootCarInfo = shoppingCarLoot.getString("carLootInfo",
					"{\"goods\":[]}");
			if ("{\"goods\":[]}".equals(lootCarInfo)) {
				tv_shoppingcarloot_nulldata.setVisibility(View.VISIBLE);
			} else {
				JSONObject jsonGoods;
				try {
					jsonGoods = new JSONObject(lootCarInfo);
					// Parsed by the same routine as server responses, but with the flag set to
					// true; the whole stored cart is shown at once, with no paging.
					lootShoppingCarGoodsList = ResponseParser
							.responseParse2lootShoppingCarGoodsList(
									getActivity(), jsonGoods, true);
					myAuctionAdapter = new MyAuctionAdapter();
					rlv_shoppingcar_myauction.setAdapter(myAuctionAdapter);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		return activity_shoppingcar_myauction_fragment;
	}

	private void init() {
		// The host activity must be a ShoppingCarActivity or this cast throws ClassCastException;
		// its scroll touch listener is attached to the list below.
		sp = CommonUtils.getSP(getActivity(), "config");
		mShoppingCarActivity = (ShoppingCarActivity) getActivity();

		tv_shoppingcarloot_nulldata = (TextView) activity_shoppingcar_myauction_fragment
				.findViewById(R.id.tv_shoppingcarloot_nulldata);

		ll_shoppingcar_botdomain = (LinearLayout) activity_shoppingcar_myauction_fragment
				.findViewById(R.id.ll_shoppingcar_botdomain);
		ll_shoppingcar_pricedomain = (LinearLayout) activity_shoppingcar_myauction_fragment
				.findViewById(R.id.ll_shoppingcar_pricedomain);
		iv_shoppingcar_allselect = (ImageView) activity_shoppingcar_myauction_fragment
				.findViewById(R.id.iv_shoppingcar_allselect);
		ll_shoppingcar_isall = (LinearLayout) activity_shoppingcar_myauction_fragment
				.findViewById(R.id.ll_shoppingcar_isall);
		ll_shoppingcar_isall.setOnClickListener(this);
		bt_lootshoppingcar_opretor = (Button) activity_shoppingcar_myauction_fragment
				.findViewById(R.id.bt_lootshoppingcar_opretor);
		bt_lootshoppingcar_opretor.setOnClickListener(this);

		rlv_shoppingcar_myauction = (RefreshListView) activity_shoppingcar_myauction_fragment
				.findViewById(R.id.rlv_shoppingcar_myauction);
		rlv_shoppingcar_myauction
				.setOnTouchListener(mShoppingCarActivity.mScrollOnTouchListener);

		rlv_shoppingcar_myauction.setOnRefreshListener(this);
		rlv_shoppingcar_myauction.setOnItemClickListener(this);

		tv_shoppingcarloot_allprice = (TextView) activity_shoppingcar_myauction_fragment
				.findViewById(R.id.tv_shoppingcarloot_allprice);

	}

	/**
	 * Fetches page number page, 10 rows, of the server cart. The caller sets page, isFresh and
	 * isLoadMore first; the callback merges the rows into lootShoppingCarGoodsList and posts
	 * RESPONSE_SUCCESS or NULL_DATA so that mHandler updates the views.
	 */
	public void loadServerData(boolean isShowWaitDialog) {
		if (CommonUtils.isNetworkAvailable(getActivity()) == 0) {
			CommonUtils.showToast(getActivity(), "无网络", Toast.LENGTH_SHORT);
		} else {
			if (isShowWaitDialog) {
				CommonUtils.startDialog(getActivity(), "请稍后.");
			}

			// The request is built on a new thread and handed, with its callback, to
			// CommonUtils.loadData.
			new Thread() {
				public void run() {
					JSONObject jsonParams = new JSONObject();
					try {
						jsonParams.put("token", sp.getString("token", ""));
						jsonParams.put("userCode", sp.getString("usercode", ""));
						// page is read when the thread runs, so it must already hold the wanted
						// value when loadServerData is called.
						jsonParams.put("page", page);
						jsonParams.put("rows", 10);
						StringEntity stringEntiry = new StringEntity(
								jsonParams.toString(), "UTF-8");
						RequestParams params = new RequestParams();
						params.setBodyEntity(stringEntiry);
						CommonUtils.loadData(getActivity(),
								HttpRequest.HttpMethod.POST, ServerUrlUtils.goodscar,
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
														// total 0 means an empty cart: the handler hides the
														// list and shows the empty label.
														if (resultJb
																.getInt("total") == 0) {
															mHandler.sendEmptyMessage(NULL_DATA);
														} else {
															// The server's page and totalPages replace the local
															// counters, so onLoadingMore compares against what
															// was actually returned.
															page = resultJb
																	.getInt("page");
															totalPages = resultJb
																	.getInt("totalPages");
															List<LootShoppingCarGoodsBean> result = ResponseParser
																	.responseParse2lootShoppingCarGoodsList(
																			getActivity(),
																			resultJb,
																			false);
															// Appends for a next page; replaces on the first
															// load, when the list is still null, or while
															// isFresh is set.
															if (lootShoppingCarGoodsList != null
																	&& !isFresh) {
																lootShoppingCarGoodsList
																		.addAll(result);
															} else {
																lootShoppingCarGoodsList = result;
															}
															mHandler.sendEmptyMessage(RESPONSE_SUCCESS);
														}
													} else {
														// A non-success errorNo shows the server's errorMsg
														// and leaves the list unchanged.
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
												CommonUtils
														.showToast(
																getActivity(),
																"购物车列表获取失败，请稍后再试",
																Toast.LENGTH_LONG);
											}
										}

									}

									@Override
									public void onFailure(HttpException arg0,
											String arg1) {
										CommonUtils.stopDialog();
										// Undoes the increment made by onLoadingMore, so the same
										// page is requested again next time.
										if (isLoadMore) {
											page--;
											rlv_shoppingcar_myauction.hideFooterView();
											isLoadMore = false;
										}
										CommonUtils.showToast(getActivity(),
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
	 * Deletes the selected rows on the server, identified by their list positions in keyJson and
	 * accompanied by isAll. On success, mHandler reloads page 1 and clears the selection.
	 */
	public void delLootGoods2Server(final JSONArray keyJson) {
		// 将商品删除购物车

		if (CommonUtils.isNetworkAvailable(getActivity()) == 0) {
			CommonUtils.showToast(getActivity(), "无网络", Toast.LENGTH_SHORT);
		} else {
			// The dialog stays up until mHandler or one of the error branches calls stopDialog.
			CommonUtils.startDialog(getActivity(), "请稍后.");
			new Thread() {
				public void run() {
					JSONObject jsonParams = new JSONObject();
					try {
						jsonParams.put("token", sp.getString("token", ""));
						jsonParams.put("indexs", keyJson);
						jsonParams.put("isAll", isAll);

						StringEntity stringEntiry = new StringEntity(
								jsonParams.toString(), "UTF-8");
						RequestParams params = new RequestParams();
						params.setBodyEntity(stringEntiry);
						CommonUtils.loadData(getActivity(),
								HttpRequest.HttpMethod.POST, ServerUrlUtils.goodsdel,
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
														mHandler.sendEmptyMessage(DEL_LOOTGOODS_SUCCESS);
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
												CommonUtils
														.showToast(
																getActivity(),
																"购物车列表删除失败，请稍后再试",
																Toast.LENGTH_LONG);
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
				}
			}.start();
		}
	}

	/**
	 * Sends a new quantity for one goods code. On success, all four arguments are packed into a
	 * CHANGE_LOOTGOODS_NUM message so the handler updates the row at position and, if it is
	 * selected, its price; shareVal is not sent to the server and is used only for that price.
	 */
	public void changeLootGoodsNum2Server(final String goodsCode,
			final int num, final int shareVal, final int position) {
		if (CommonUtils.isNetworkAvailable(getActivity()) == 0) {
			CommonUtils.showToast(getActivity(), "无网络", Toast.LENGTH_SHORT);
		} else {
			new Thread() {
				public void run() {
					JSONObject jsonParams = new JSONObject();
					try {
						jsonParams.put("token", sp.getString("token", ""));
						jsonParams.put("goodsCode", goodsCode);
						jsonParams.put("num", num);
						StringEntity stringEntiry = new StringEntity(
								jsonParams.toString(), "UTF-8");
						RequestParams params = new RequestParams();
						params.setBodyEntity(stringEntiry);
						CommonUtils.loadData(getActivity(),
								HttpRequest.HttpMethod.POST, ServerUrlUtils.goodsnum,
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
														JSONObject changeSuccess = new JSONObject();
														changeSuccess.put(
																"goodsCode",
																goodsCode);
														changeSuccess.put("num",
																num);
														changeSuccess.put(
																"shareVal",
																shareVal);
														changeSuccess.put(
																"position",
																position);
														Message msg = mHandler
																.obtainMessage();
														msg.obj = changeSuccess;
														msg.what = CHANGE_LOOTGOODS_NUM;
														mHandler.sendMessage(msg);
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
														"号码追加失败，请稍后再试",
														Toast.LENGTH_LONG);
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
				}
			}.start();
		}
	}

	/**
	 * 统计结算的价格
	 */
	private void countPayAllPrice() {
		// Sums the price values of all selected entries, so prices 20 and 30 show 50. getString
		// also returns an int value as text, so parseInt can read prices that were stored as
		// numbers. An empty selection shows 0.
		if (delLootGoodsMap.size() > 0) {
			Iterator<Map.Entry<Integer, JSONObject>> iter = delLootGoodsMap
					.entrySet().iterator();
			int payAllPrice = 0;
			while (iter.hasNext()) {
				Map.Entry<Integer, JSONObject> entry = iter.next();

				JSONObject value = (JSONObject) entry.getValue();
				try {
					String price = value.getString("price");
					payAllPrice += Integer.parseInt(price);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			tv_shoppingcarloot_allprice.setText(payAllPrice + "");
		} else {
			tv_shoppingcarloot_allprice.setText("0");
		}
	}

	/**
	 * 将本地购物车的数据更新入sharedperference
	 */
	private void updateLocalShoppingCar() {
		// Serialises every item back into the stored cart by splicing text. Cutting at the last
		// closing brace minus one drops the trailing ]}, so {"goods":[]} becomes {"goods":[ plus
		// the item plus ]}; each later item is added after a comma.
		for (int i = 0; i < lootShoppingCarGoodsList.size(); i++) {
			LootShoppingCarGoodsBean lootShoppingCarGoods = lootShoppingCarGoodsList
					.get(i);
			JSONObject lootGoodsJson = new JSONObject();
			try {
				lootGoodsJson.put("code", lootShoppingCarGoods.getCode());
				lootGoodsJson.put("num", lootShoppingCarGoods.getNum());
				lootGoodsJson.put("title", lootShoppingCarGoods.getTitle());
				lootGoodsJson.put("pic", lootShoppingCarGoods.getPic());
				lootGoodsJson.put("share", lootShoppingCarGoods.getShare());
				lootGoodsJson.put("shareVal",
						lootShoppingCarGoods.getShareVal());
				lootGoodsJson.put("surplus", lootShoppingCarGoods.getSurplus());
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			if (carLootInfoDeled.equals("{\"goods\":[]}")) {
				carLootInfoDeled = carLootInfoDeled.substring(0,
						carLootInfoDeled.lastIndexOf("}") - 1)
						+ lootGoodsJson.toString() + "]}";
			} else {
				carLootInfoDeled = carLootInfoDeled.substring(0,
						carLootInfoDeled.lastIndexOf("}") - 1)
						+ ","
						+ lootGoodsJson.toString() + "]}";

			}
			// Each intermediate string is put, but only the final one counts, because the single
			// commit comes after the loop.
			shoppingCarLootEdit.putString("carLootInfo", carLootInfoDeled);
		}
		// Resets the buffer so the next rebuild starts from the empty cart.
		carLootInfoDeled = "{\"goods\":[]}";
		shoppingCarLootEdit.commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_shoppingcar_isall:
			// An empty cart has no list or adapter yet, so there is nothing to select.
			if (myAuctionAdapter == null) {
				break;
			}
			// Toggle: turning on selects every loaded row at its own position, with price num
			// times shareVal; turning off clears the whole selection. Either way, the total and
			// the rows' check marks are redrawn.
			switch (isAll) {
			case 0:
				isAll = 1;
				iv_shoppingcar_allselect
						.setImageResource(R.drawable.my_check_yes_red);

				for (int i = 0; i < lootShoppingCarGoodsList.size(); i++) {
					LootShoppingCarGoodsBean lootShoppingCarGoods = lootShoppingCarGoodsList
							.get(i);
					JSONObject delLootJson = new JSONObject();
					try {
						delLootJson.put("goodsCode",
								lootShoppingCarGoods.getCode());

						delLootJson.put("price", lootShoppingCarGoods.getNum()
								* lootShoppingCarGoods.getShareVal());
						// Keys are positions, the same ones MBatchOnClickListener uses, so rows
						// that were already selected are overwritten rather than duplicated.
						delLootGoodsMap.put(i, delLootJson);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				countPayAllPrice();
				myAuctionAdapter.notifyDataSetChanged();
				break;
			case 1:
				isAll = 0;
				delLootGoodsMap.clear();
				iv_shoppingcar_allselect
						.setImageResource(R.drawable.my_check_no);

				countPayAllPrice();
				myAuctionAdapter.notifyDataSetChanged();
				break;

			default:
				break;
			}

			break;
		case R.id.bt_lootshoppingcar_opretor:
			// The button's current label picks the action: the pay label pays for the selection,
			// and any other label deletes it.
			String opretrText = bt_lootshoppingcar_opretor.getText().toString();
			if ("立即支付".equals(opretrText)) {
				if (delLootGoodsMap.size() > 0) {
					// Paying needs a login even when the cart is local; without one, only the
					// login dialog appears.
					if (!sp.getBoolean("islogin", false)) {
						CommonUtils.loginDialog(getActivity());
					} else {
						// Each selected entry, with its goodsCode and price, goes into the array
						// passed as lootJson, and the displayed total is passed as orderPrice.
						Iterator<Map.Entry<Integer, JSONObject>> mIterator = delLootGoodsMap
								.entrySet().iterator();
						JSONArray valueJson = new JSONArray();
						while (mIterator.hasNext()) {
							Map.Entry<Integer, JSONObject> entry = mIterator
									.next();
							valueJson.put((JSONObject) entry.getValue());
						}

						Intent intent = new Intent(getActivity(),
								PayProcessActivity.class);
						intent.putExtra("fromPage", "shoppingCarLoot");
						intent.putExtra("lootJson", valueJson.toString());
						intent.putExtra("title", "一元云拍批量支付");
						intent.putExtra("orderPrice", tv_shoppingcarloot_allprice
								.getText().toString());
						// Started through the host activity, so that activity's onActivityResult
						// receives request code 10330.
						getActivity().startActivityForResult(intent, 10330);
						getActivity().overridePendingTransition(
								R.anim.tran_left_in, R.anim.tran_left_out);
					}
				} else {
					CommonUtils.showToast(getActivity(), "请选择要支付的商品",
							Toast.LENGTH_LONG);
				}

			} else {

				if (delLootGoodsMap.size() > 0) {
					Iterator<Map.Entry<Integer, JSONObject>> mIterator = delLootGoodsMap
							.entrySet().iterator();
					JSONArray keyJson = new JSONArray();
					// Local delete: every item whose code matches a selected goodsCode is removed,
					// then the stored JSON is rebuilt from the rest using the same splicing as
					// updateLocalShoppingCar.
					if (!sp.getBoolean("islogin", false)) {// 未登陆
						while (mIterator.hasNext()) {
							try {
								Map.Entry<Integer, JSONObject> entry = mIterator
										.next();
								JSONObject value = entry.getValue();
								String goodsCode = value.getString("goodsCode");
								Iterator<LootShoppingCarGoodsBean> it = lootShoppingCarGoodsList
										.iterator();
								while (it.hasNext()) {
									LootShoppingCarGoodsBean temp = it.next();
									if (temp.getCode().equals(goodsCode)) {
										it.remove();
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						// When nothing is left, the buffer still holds the empty-cart text, and
						// that is stored as it is.
						if (lootShoppingCarGoodsList.size() > 0) {
							for (int i = 0; i < lootShoppingCarGoodsList.size(); i++) {
								LootShoppingCarGoodsBean lootShoppingCarGoods = lootShoppingCarGoodsList
										.get(i);
								JSONObject lootGoodsJson = new JSONObject();
								try {
									lootGoodsJson.put("code",
											lootShoppingCarGoods.getCode());
									lootGoodsJson.put("num",
											lootShoppingCarGoods.getNum());
									lootGoodsJson.put("title",
											lootShoppingCarGoods.getTitle());
									lootGoodsJson.put("pic",
											lootShoppingCarGoods.getPic());
									lootGoodsJson.put("share",
											lootShoppingCarGoods.getShare());
									lootGoodsJson.put("shareVal",
											lootShoppingCarGoods.getShareVal());
									lootGoodsJson.put("surplus",
											lootShoppingCarGoods.getSurplus());
								} catch (JSONException e1) {
									e1.printStackTrace();
								}
								if (carLootInfoDeled.equals("{\"goods\":[]}")) {
									carLootInfoDeled = carLootInfoDeled
											.substring(
													0,
													carLootInfoDeled
															.lastIndexOf("}") - 1)
											+ lootGoodsJson.toString() + "]}";
								} else {
									carLootInfoDeled = carLootInfoDeled
											.substring(
													0,
													carLootInfoDeled
															.lastIndexOf("}") - 1)
											+ ","
											+ lootGoodsJson.toString() + "]}";

								}
								shoppingCarLootEdit.putString("carLootInfo",
										carLootInfoDeled);
							}
							carLootInfoDeled = "{\"goods\":[]}";
							shoppingCarLootEdit.commit();
						} else {
							shoppingCarLootEdit.putString("carLootInfo",
									carLootInfoDeled);
							shoppingCarLootEdit.commit();
						}
						// The notify redraws from the shortened list; the selection is cleared
						// because its positions refer to the old list.
						myAuctionAdapter.notifyDataSetChanged();
						delLootGoodsMap.clear();
					} else {
						// 网络删除的接口
						while (mIterator.hasNext()) {
							Map.Entry<Integer, JSONObject> entry = mIterator
									.next();
							keyJson.put(entry.getKey());
						}
						delLootGoods2Server(keyJson);
					}
				} else {
					CommonUtils.showToast(getActivity(), "请选择要删除的商品",
							Toast.LENGTH_LONG);
				}
			}

			break;

		default:
			break;
		}
	}

	/**
	 * Binds rows from lootShoppingCarGoodsList by position. getItem and getItemId return null and
	 * 0, so every listener works from positions instead.
	 */
	private class MyAuctionAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return lootShoppingCarGoodsList.size();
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view;
			ViewHolder holder;
			// A recycled row still shows the previous row's image and check mark, so both are
			// cleared before binding; the check mark returns only if delLootGoodsMap holds this
			// position.
			if (convertView != null) {
				view = convertView;
				holder = (ViewHolder) view.getTag();
				if (holder.iv_shoppincarloot_img != null) {
					holder.iv_shoppincarloot_img.setImageDrawable(null);
				}
				holder.iv_shoppingcar_oprete_yes.setVisibility(View.GONE);
			} else {
				view = View.inflate(getActivity(),
						R.layout.item_shoppingcar_loot, null);
				holder = new ViewHolder();
				holder.iv_shoppingcar_oprete_no = (ImageView) view
						.findViewById(R.id.iv_shoppingcar_oprete_no);
				holder.iv_shoppingcar_oprete_yes = (ImageView) view
						.findViewById(R.id.iv_shoppingcar_oprete_yes);
				holder.tv_shoppingcarloot_title = (TextView) view
						.findViewById(R.id.tv_shoppingcarloot_title);
				holder.tv_shoppingcarloot_price = (TextView) view
						.findViewById(R.id.tv_shoppingcarloot_price);
				holder.tv_shoppingcarloot_pbtext = (TextView) view
						.findViewById(R.id.tv_shoppingcarloot_pbtext);
				holder.pb_shoppingcarloot = (ProgressBar) view
						.findViewById(R.id.pb_shoppingcarloot);
				holder.iv_shoppincarloot_img = (ImageView) view
						.findViewById(R.id.iv_shoppincarloot_img);
				holder.et_loot_auction = (EditText) view
						.findViewById(R.id.et_loot_auction);
				holder.tv_loot_add = (TextView) view
						.findViewById(R.id.tv_loot_add);
				holder.tv_loot_minus = (TextView) view
						.findViewById(R.id.tv_loot_minus);

				holder.bt_firstloot_nowloot = (Button) view
						.findViewById(R.id.bt_firstloot_nowloot);

				view.setTag(holder);
			}

			LootShoppingCarGoodsBean lootShoppingCarGoodsBean = lootShoppingCarGoodsList
					.get(position);

			int share = lootShoppingCarGoodsBean.getShare();
			int surplus = lootShoppingCarGoodsBean.getSurplus();
			// The taken count is share minus surplus: share 100 and surplus 30 show 70/100 and set
			// progress 70 out of a maximum of 100.
			int getShare = share - surplus;

			holder.tv_shoppingcarloot_title.setText(lootShoppingCarGoodsBean
					.getTitle());

			holder.tv_shoppingcarloot_price.setText(lootShoppingCarGoodsBean
					.getShareVal() + "");
			holder.tv_shoppingcarloot_pbtext.setText(getShare + "/" + share);

			holder.pb_shoppingcarloot.setMax(share);
			holder.pb_shoppingcarloot.setProgress(getShare);

			// The URL passes through CommonUtils.handleUrlFromServer first, and the image is
			// cached in memory and on disk.
			ImageLoader.getInstance().displayImage(
					CommonUtils.handleUrlFromServer(lootShoppingCarGoodsBean
							.getPic()),
					holder.iv_shoppincarloot_img,
					new DisplayImageOptions.Builder().cacheInMemory(true)
							.cacheOnDisk(true).build());

			// The field carries only this row's watcher, added after the bind's own setText.
			holder.et_loot_auction.removeTextChangedListener(holder.mTextWatcher);
			holder.et_loot_auction.setText(lootShoppingCarGoodsBean.getNum()
					+ "");
			holder.mTextWatcher = new MTextWatcher(holder.et_loot_auction,
					position);
			holder.et_loot_auction.addTextChangedListener(holder.mTextWatcher);
			// One listener serves this row's add, minus and buy-now views and tells them apart by
			// view id; shareVal and surplus are captured at this bind.
			MChangeNumOnClickListener mChangeNumOnClickListener = new MChangeNumOnClickListener(
					holder.et_loot_auction, lootShoppingCarGoodsBean
							.getShareVal(), lootShoppingCarGoodsBean
							.getSurplus(), position);

			holder.bt_firstloot_nowloot.setOnClickListener(mChangeNumOnClickListener);// 立即支付
			holder.tv_loot_add.setOnClickListener(mChangeNumOnClickListener);
			holder.tv_loot_minus.setOnClickListener(mChangeNumOnClickListener);

			if (delLootGoodsMap.containsKey(position)) {
				holder.iv_shoppingcar_oprete_yes.setVisibility(View.VISIBLE);
			}

			// Both check images get a listener for this position, and the visibility of the yes
			// image is the row's selected state.
			holder.iv_shoppingcar_oprete_no
					.setOnClickListener(new MBatchOnClickListener(
							holder.iv_shoppingcar_oprete_yes, position));
			holder.iv_shoppingcar_oprete_yes
					.setOnClickListener(new MBatchOnClickListener(
							holder.iv_shoppingcar_oprete_yes, position));
			return view;
		}

		/**
		 * Applies a typed quantity: in local mode the item is updated and the cart rewritten,
		 * otherwise the server is told the new number. Empty text and values of 0 or below are
		 * ignored, which includes the 0 that MChangeNumOnClickListener writes into an empty field.
		 */
		private class MTextWatcher implements TextWatcher {
			private EditText et_loot_auction;
			private int position;

			public MTextWatcher(EditText et_loot_auction, int position) {
				this.et_loot_auction = et_loot_auction;
				this.position = position;
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String changeNumStr = et_loot_auction.getText().toString()
						.trim();
				if (!"".equals(changeNumStr)) {
					int changeNum;
					if (Integer.parseInt(changeNumStr) > 0) {
						// The login flag is re-read on every change rather than taken from
						// isLocal.
						if (!sp.getBoolean("islogin", false)) {
							lootShoppingCarGoodsList.get(position).setNum(
									Integer.parseInt(changeNumStr));
							updateLocalShoppingCar();
						} else {
							changeNum = Integer.parseInt(et_loot_auction
									.getText().toString().trim());
							changeLootGoodsNum2Server(
									lootShoppingCarGoodsList.get(position)
											.getCode(), changeNum,
									lootShoppingCarGoodsList.get(position)
											.getShareVal(), position);
						}
					}
				}
			}
		}// 改变购物车拍品数量的监听器

		/**
		 * Handles one row's add and minus steps of shareVal and its buy-now button, reading the
		 * quantity from the row's EditText.
		 */
		private class MChangeNumOnClickListener implements View.OnClickListener {
			private EditText et_loot_auction;
			private int shareVal;
			private int surplus;
			private int position;

			public MChangeNumOnClickListener(EditText et_loot_auction,
					int shareVal, int surplus, int position) {
				this.et_loot_auction = et_loot_auction;
				this.shareVal = shareVal;
				this.surplus = surplus;
				this.position = position;
			}

			@Override
			public void onClick(View v) {
				String numStr;
				int num;
				// An empty field counts as 0; setting it fires the row's watcher, which ignores 0.
				if ("".equals(et_loot_auction.getText().toString().trim())) {
					et_loot_auction.setText("0");
				}
				switch (v.getId()) {
				case R.id.tv_loot_minus:
					// 减少按钮
					numStr = et_loot_auction.getText().toString().trim();
					if (numStr != null && !TextUtils.isEmpty(numStr)) {
						num = Integer.parseInt(numStr);

						// Refuses to go below zero. Otherwise the quantity drops by one
						// step, e.g. 20 - 10 = 10.
						if (num - shareVal < 0) {
							CommonUtils.showToast(getActivity(), "请正确输入购买人次",
									Toast.LENGTH_LONG);
						} else {
							num = num - shareVal;
							et_loot_auction.setText(num + "");
							// Local mode stores the new number and rewrites the whole cart; server
							// mode sends it and leaves the list update to the CHANGE_LOOTGOODS_NUM
							// message.
							if (!sp.getBoolean("islogin", false)) {
								lootShoppingCarGoodsList.get(position).setNum(num);
								updateLocalShoppingCar();
							} else {
								changeLootGoodsNum2Server(
										lootShoppingCarGoodsList.get(position)
												.getCode(), num,
										lootShoppingCarGoodsList.get(position)
												.getShareVal(), position);
							}
						}
					} else {
						CommonUtils.showToast(getActivity(), "请正确输入购买人次",
								Toast.LENGTH_LONG);
					}
					break;

				case R.id.tv_loot_add:
					numStr = et_loot_auction.getText().toString().trim();
					if (numStr != null && !TextUtils.isEmpty(numStr)) {
						num = Integer.parseInt(numStr);
						// Refuses to step past the remaining count.
						// Otherwise it adds one step, e.g. 10 + 10 = 20.
						if (num + shareVal > surplus) {
							CommonUtils.showToast(getActivity(), "剩余" + surplus
									+ "人次", Toast.LENGTH_LONG);
						} else {
							num = num + shareVal;
							et_loot_auction.setText(num + "");// 立即将修改更新至EdidtText里，服务器中同步改变
							if (!sp.getBoolean("islogin", false)) {
								lootShoppingCarGoodsList.get(position).setNum(
										num);
								updateLocalShoppingCar();
							} else {
								changeLootGoodsNum2Server(
										lootShoppingCarGoodsList.get(position)
												.getCode(), num,
										lootShoppingCarGoodsList.get(position)
												.getShareVal(), position);
							}
						}
					} else {
						CommonUtils.showToast(getActivity(), "请正确输入购买人次",
								Toast.LENGTH_LONG);
					}
					break;

				// Buys this row alone: it needs a login and a quantity from 1 up to surplus, and
				// then opens PayProcessActivity with a one-entry array.
				case R.id.bt_firstloot_nowloot:
					if (!sp.getBoolean("islogin", false)) {
						CommonUtils.loginDialog(getActivity());
					} else {
						numStr = et_loot_auction.getText().toString().trim();
						if (numStr != null && !TextUtils.isEmpty(numStr)) {
							num = Integer.parseInt(numStr);
							if (num <= 0) {
								CommonUtils.showToast(getActivity(),
										"请正确输入购买人次", Toast.LENGTH_LONG);
							} else {
								if (num > surplus) {
									CommonUtils.showToast(getActivity(), "剩余"
											+ surplus + "人次", Toast.LENGTH_LONG);
								} else {
									JSONArray lootJsons = new JSONArray();
									JSONObject lootJson = new JSONObject();
									int payNum = Integer.parseInt(et_loot_auction
											.getText().toString().trim());
									if (payNum > 0) {
										try {
											lootJson.put(
													"goodsCode",
													lootShoppingCarGoodsList
															.get(position)
															.getCode());
											// price and orderPrice are both shareVal times the
											// quantity, so 10 times 30 gives 300.
											lootJson.put("price", shareVal
													* payNum);
											lootJsons.put(lootJson);

											Intent intent = new Intent(
													getActivity(),
													PayProcessActivity.class);
											intent.putExtra("fromPage",
													"shoppingCarLoot");
											intent.putExtra("lootJson",
													lootJsons.toString());
											intent.putExtra(
													"title",
													lootShoppingCarGoodsList
															.get(position)
															.getTitle());
											intent.putExtra(
													"orderPrice",
													lootShoppingCarGoodsList
															.get(position)
															.getShareVal()
															* payNum + "");
											getActivity().startActivityForResult(
													intent, 10330);
											getActivity().overridePendingTransition(
													R.anim.tran_left_in,
													R.anim.tran_left_out);
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}

								}
							}
						} else {
							CommonUtils.showToast(getActivity(), "请正确输入购买人次",
									Toast.LENGTH_LONG);
						}
					}
					break;
				}
			}
		}

		/**
		 * Toggles one row's selection. Either check image triggers it, and the visibility of the
		 * yes image, not the map, decides the direction.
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
			public void onClick(View v) {
				JSONObject delLootJson = new JSONObject();
				switch (v.getId()) {
				case R.id.iv_shoppingcar_oprete_no:
				case R.id.iv_shoppingcar_oprete_yes:
					switch (iv_shoppingcar_oprete_yes.getVisibility()) {
					case View.VISIBLE:
						iv_shoppingcar_oprete_yes.setVisibility(View.GONE);
						delLootGoodsMap.remove(position);
						countPayAllPrice();

						// An unchecked row means not everything is selected, so the select-all
						// toggle is switched off.
						if (isAll == 1) {
							isAll = 0;
							iv_shoppingcar_allselect
									.setImageResource(R.drawable.my_check_no);
						}

						// With nothing left selected, passing VISIBLE fades the bottom bar out.
						if (delLootGoodsMap.size() <= 0) {
							setVisibilityAnimation(ll_shoppingcar_botdomain,
									View.VISIBLE);
						}

						break;
					case View.GONE:
						iv_shoppingcar_oprete_yes.setVisibility(View.VISIBLE);

						// Passing GONE fades the bar in; this check keeps the fade from replaying
						// when the bar is already shown.
						if (ll_shoppingcar_botdomain.getVisibility() == View.GONE) {
							setVisibilityAnimation(ll_shoppingcar_botdomain,
									View.GONE);
						}
						LootShoppingCarGoodsBean lootShoppingCarGoods = lootShoppingCarGoodsList
								.get(position);
						try {
							delLootJson.put("goodsCode",
									lootShoppingCarGoods.getCode());

							// The price is taken from the row's num at selection time; the
							// CHANGE_LOOTGOODS_NUM handler rewrites it after a server quantity
							// change.
							delLootJson.put("price",
									lootShoppingCarGoods.getNum()
											* lootShoppingCarGoods.getShareVal());
							delLootGoodsMap.put(position, delLootJson);
							countPayAllPrice();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;
					}
					break;
				}
			}
		}

		/**
		 * Child views of one row, kept in the row's tag; mTextWatcher holds the listener added
		 * last, so the next bind can remove it.
		 */
		private class ViewHolder {
			ImageView iv_shoppingcar_oprete_no;
			ImageView iv_shoppingcar_oprete_yes;
			TextView tv_shoppingcarloot_title;
			TextView tv_shoppingcarloot_price;
			TextView tv_shoppingcarloot_pbtext;
			ProgressBar pb_shoppingcarloot;
			ImageView iv_shoppincarloot_img;
			EditText et_loot_auction;
			MTextWatcher mTextWatcher;
			TextView tv_loot_add;
			TextView tv_loot_minus;
			Button bt_firstloot_nowloot;

		}
	}

	/**
	 * 根据当前可见状态切换底部栏：可见时淡出隐藏，隐藏时淡入显示
	 */
	public void setVisibilityAnimation(LinearLayout botdomain, int visibility) {
		// The argument is the bar's current state: the fade runs for 500 ms while the new
		// visibility is set at once.
		switch (visibility) {

		case View.VISIBLE:
			AlphaAnimation mAlphaAnimation = new AlphaAnimation(1, 0);
			mAlphaAnimation.setDuration(500);
			botdomain.startAnimation(mAlphaAnimation);
			botdomain.setVisibility(View.GONE);
			break;
		case View.GONE:
			AlphaAnimation mAlphaAnimation2 = new AlphaAnimation(0, 1);
			mAlphaAnimation2.setDuration(500);
			botdomain.startAnimation(mAlphaAnimation2);
			botdomain.setVisibility(View.VISIBLE);
			break;
		}
	}

	@Override
	public void onDownPullRefresh() {
		// A local cart has nothing to fetch, so the header is only hidden.
		if (isLocal) {
			rlv_shoppingcar_myauction.hideHeaderView();
		} else {
			page = 1;
			isFresh = true;
			loadServerData(false);
			// The reloaded rows (a paid row gone) may sit at other positions, so the selection starts over.
			delLootGoodsMap.clear();
			isAll = 0;
			iv_shoppingcar_allselect.setImageResource(R.drawable.my_check_no);
			countPayAllPrice();
		}
	}

	@Override
	public void onLoadingMore() {
		// Stops at the last page the server reported, such as page 3 of 3; otherwise it requests
		// the next page and marks the footer to be hidden when the response arrives.
		if (page >= totalPages) {
			CommonUtils.showToast(getActivity(), "已没有更多数据",
					Toast.LENGTH_LONG);
			rlv_shoppingcar_myauction.hideFooterView();
		} else {
			page++;
			isLoadMore = true;
			loadServerData(false);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parentView, View view, int position,
			long id) {
		// Clicks are ignored during a refresh. Click positions are one higher than list indices,
		// so position 1 opens item 0.
		if (!rlv_shoppingcar_myauction.isFreshing()) {
			Intent intent = new Intent(getActivity(),
					LootTreasureDetailActivity.class);
			intent.putExtra("code", lootShoppingCarGoodsList.get(position - 1)
					.getCode());
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.tran_left_in,
					R.anim.tran_left_out);
		}
	}

}
