/*
 * Shows one row per order in the order list and turns each order's operation list into up to three
 * action buttons, whose clicks either open another screen or post an order action to the server.
 * getView binds an OrderListBean to a recycled row and gives each visible button an
 * MOnClickListener that carries the action string, the bean and the row position. Actions that
 * change an order run on a background thread that POSTs a JSON body with the saved token, the act
 * name and the order number. On success the callback sends a message to mHandler, which edits the
 * shared orderList and calls notifyDataSetChanged so getView redraws. The adapter must be built
 * with an OrderActivity as its context, because screens are launched through that activity and
 * results return to it.
 */
package com.mivolio.www.android.phone.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivolio.www.android.phone.BannerWebviewActivity;
import com.mivolio.www.android.phone.OrderActivity;
import com.mivolio.www.android.phone.OrderDetailActivity;
import com.mivolio.www.android.phone.PayProcessActivity;
import com.mivolio.www.android.phone.R;
import com.mivolio.www.android.phone.SalesReturnApplyStep1Activity;
import com.mivolio.www.android.phone.SalesReturnApplyStep2Activity;
import com.mivolio.www.android.phone.domain.OrderListBean;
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

import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class OrderItemAdapter extends BaseAdapter {

	/**
	 * Preferences file "config", read on each request thread for the "token" value; a missing
	 * token is sent as an empty string.
	 */
	private SharedPreferences sp;
	/**
	 * Used for Intents, dialogs and toasts; it is the same object as mOrderActivity.
	 */
	private Context context;
	/**
	 * Held by reference, so the handler's status edits and removals change the caller's list too;
	 * row positions index straight into it.
	 */
	private List<OrderListBean> orderList;
	/**
	 * The constructor casts context to this type, so the adapter cannot be created from any other
	 * Context; screens are started through it so results and transitions go to that activity.
	 */
	private OrderActivity mOrderActivity;
	/** 确认收货成功 */
	private final static int RECEIVED_ORDER_SUCCESS = 2;
	/** 取消订单成功 */
	private final static int CANCEL_ORDER_SUCCESS = 1;
	/** 删除成功 */
	private final static int DELETE_ORDER_SUCCESS = 5;
	/** 换货成功 */
	private final static int BARTER_ORDER_SUCCESS = 4;
	/** 补交违约金成功 */
	private final static int COMPENSATE_SUCCESS = 6;

	/** 微信的接口 */
	private final static int SEARCH_WXPAYED = 200;

	/**
	 * Created without a Looper, so it binds to the thread that constructs the adapter; request
	 * callbacks post their outcomes here so orderList changes and notifyDataSetChanged happen on
	 * that thread. msg.what picks the case, and msg.obj carries a boxed row position, a JSON
	 * string or an int array, depending on the case.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case RECEIVED_ORDER_SUCCESS:
				CommonUtils.stopDialog();
				// msg.obj is the position boxed when the request was sent; it still points at the
				// same order only if the list has not shifted since, for example through a delete.
				int currPosition = (Integer) msg.obj;
				orderList.get(currPosition).setComposite_status("已收货");
				// After receipt the row gets a fresh two-entry operation list: entry 0 "reject"
				// lands on the right button and entry 1 "delete" on the left, because getView
				// assigns buttons by index. A throwaway OrderListBean is created only because
				// OperateList is an inner class and needs an outer instance.
				List<OrderListBean.OperateList> olList = new ArrayList<>();
				OrderListBean olb = new OrderListBean();
				OrderListBean.OperateList ol = olb.new OperateList();
				ol.setAct("reject");
				ol.setName("退货");
				olList.add(ol);
				OrderListBean.OperateList ol1 = olb.new OperateList();
				ol1.setAct("delete");
				ol1.setName("删除");
				olList.add(ol1);
				orderList.get(currPosition).setOl(olList);
				// Makes the list call getView for visible rows, which rebuilds the buttons from
				// the new status and operation list.
				OrderItemAdapter.this.notifyDataSetChanged();
				break;
			case CANCEL_ORDER_SUCCESS:
				CommonUtils.stopDialog();
				int currentPosition = (Integer) msg.obj;
				orderList.get(currentPosition).setComposite_status("取消订单");
				// A null operation list makes getView leave all three buttons hidden for this row.
				orderList.get(currentPosition).setOl(null);
				OrderItemAdapter.this.notifyDataSetChanged();
				break;
			case BARTER_ORDER_SUCCESS:
				CommonUtils.stopDialog();
				int position = (Integer) msg.obj;
				orderList.get(position).setComposite_status("申请换货");
				orderList.get(position).setOl(null);
				OrderItemAdapter.this.notifyDataSetChanged();
				break;
			case DELETE_ORDER_SUCCESS:
				CommonUtils.stopDialog();
				int pst = (Integer) msg.obj;
				// pst is an int, so List.remove(int) drops by index, not by object; every later
				// order shifts down by one, and the following notifyDataSetChanged rebinds rows so
				// their listeners get the new positions.
				orderList.remove(pst);
				OrderItemAdapter.this.notifyDataSetChanged();
				break;
			case COMPENSATE_SUCCESS:
				CommonUtils.stopDialog();
				try {
					// The compensate request put its whole response JSON here as a string with
					// "position" added; code, amount and position are read back out for the
					// payment screen.
					String jsonDataStr = (String) msg.obj;
					JSONObject jsonData = new JSONObject(jsonDataStr);
					Intent intent = new Intent(context, PayProcessActivity.class);
					intent.putExtra("fromPage", "OrderActivity");
					intent.putExtra("title", "补交违约金");
					intent.putExtra("compensate", true);
					intent.putExtra("position", jsonData.getInt("position"));
					intent.putExtra("orderSn", jsonData.getString("code"));
					// amount is read with getInt and turned into a string, so 50 becomes "50"; a
					// fractional number such as 50.9 would be truncated to 50 by getInt.
					intent.putExtra("orderPrice", jsonData.getInt("amount") + "");
					// Shares request code 10330 with the pay and order-detail screens.
					mOrderActivity.startActivityForResult(intent, 10330);
					mOrderActivity.overridePendingTransition(R.anim.tran_left_in, R.anim.tran_left_out);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case SEARCH_WXPAYED:
				// wxResult[0] is a status flag and wxResult[1] the row position: 0 shows a
				// payment-failed toast, 1 marks the order as awaiting shipment and clears its
				// buttons, and any other status changes nothing.
				int[] wxResult = (int[]) msg.obj;
				switch (wxResult[0]) {
				case 0:
					CommonUtils.showToast(context, "支付失败", 1);
					break;
				case 1:
					orderList.get(wxResult[1]).setComposite_status("待发货");
					orderList.get(wxResult[1]).setOl(null);
                    OrderItemAdapter.this.notifyDataSetChanged();
					break;
				}
			default:
				break;
			}
		};

	};

	/**
	 * Bound to one button of one row; it keeps the action string, the bean and the position from
	 * bind time, so a click acts on that order until getView replaces the listener on a later
	 * bind.
	 */
	private class MOnClickListener implements View.OnClickListener {

		private String action;
		private OrderListBean mOrderListBean;
		private int position;

		public MOnClickListener(String action, OrderListBean orderListBean, int position) {
			this.action = action;
			this.mOrderListBean = orderListBean;
			this.position = position;
		}

		@SuppressWarnings("deprecation")
		@Override
		public void onClick(View v) {
			Intent intent = null;
			// All three button ids take the same path; only the action string decides what
			// happens, so an action matching none of the branches does nothing.
			switch (v.getId()) {
			case R.id.bt_order_right:
			case R.id.bt_order_left:
			case R.id.bt_order_first:
				// Action strings are matched case-sensitively against OperateList.act, so
				// "Express" with a capital E is distinct from "refundexpress".
				if ("confirm".equals(action)) {
					intent = new Intent(context, OrderDetailActivity.class);
					intent.putExtra("order_sn", mOrderListBean.getOrder_sn());
					intent.putExtra("position", position);
					// isDiamond is read from the activity field at click time, not from the bean.
					intent.putExtra("isDiamond", mOrderActivity.isDiamond);
					// Result codes 10330, 60002 and 70001 are returned to OrderActivity's
					// onActivityResult. The "position" extra lets that activity update the
					// matching row.
					mOrderActivity.startActivityForResult(intent, 10330);
					mOrderActivity.overridePendingTransition(R.anim.tran_left_in, R.anim.tran_left_out);
				} else if ("pay".equals(action)) {// 跳到支付界面
					intent = new Intent(context, PayProcessActivity.class);
					intent.putExtra("position", position);
					intent.putExtra("fromPage", "OrderActivity");
					intent.putExtra("orderSn", mOrderListBean.getOrder_sn());
					intent.putExtra("title", mOrderListBean.getTitle());
					// The amount string is cut at its last dot, so "1299.00" becomes "1299"; the
					// string must contain a dot, since lastIndexOf returns -1 otherwise and
					// substring(0, -1) throws.
					intent.putExtra("orderPrice", mOrderListBean.getOrder_amount().substring(0, mOrderListBean.getOrder_amount().lastIndexOf(".")));
					intent.putExtra("productCode",mOrderListBean.getProduct_code());
					mOrderActivity.startActivityForResult(intent, 10330);
					mOrderActivity.overridePendingTransition(R.anim.tran_left_in, R.anim.tran_left_out);
				} else if ("received".equals(action)) {// 确认收货
					// Sends the request at once, with no confirmation dialog, unlike cancel,
					// delete, return and refund.
					sendServerConfirmReceiver(mOrderListBean.getOrder_sn(), position);
				} else if ("reject".equals(action) || "refund".equals(action)) { 
					// Return and refund share one confirmation dialog and one apply screen; only
					// the message text and the forwarded action string differ.
					AlertDialog.Builder dialog = new AlertDialog.Builder(context);
					dialog.setTitle("提示");
					if("reject".equals(action)){
						dialog.setMessage("您确定要申请退货吗？");
					}else if("refund".equals(action)){
						dialog.setMessage("您确定要申请退款吗？");
					}
					// The confirming "确定" label sits in the negative-button slot and "取消" in the
					// positive slot, so what runs follows the label, not the slot name.
					dialog.setNegativeButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(context, // 退款退货，跳到申请界面
									SalesReturnApplyStep1Activity.class);
							intent.putExtra("orderSn", mOrderListBean.getOrder_sn());
							intent.putExtra("orderAmount", mOrderListBean.getOrder_amount());
							intent.putExtra("pic", mOrderListBean.getThumb());
							intent.putExtra("title", mOrderListBean.getTitle());
							intent.putExtra("position", position);
							intent.putExtra("action", action);
							mOrderActivity.startActivityForResult(intent, 60002);
							mOrderActivity.overridePendingTransition(R.anim.tran_left_in, R.anim.tran_left_out);
						}
					}).setPositiveButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();
				} else if ("rejectinfo".equals(action)) { // 退货的详情
					intent = new Intent(context, SalesReturnApplyStep2Activity.class);
					intent.putExtra("orderSn", mOrderListBean.getOrder_sn());
					intent.putExtra("position", position);
					mOrderActivity.startActivityForResult(intent, 7001);// FragmentActivity 只收16位请求码；回传按结果码70001处理
					mOrderActivity.overridePendingTransition(R.anim.tran_left_in, R.anim.tran_left_out);
				} else if ("refundexpress".equals(action)) { // 退货的物流信息
					intent = new Intent(context, BannerWebviewActivity.class);
					// Both logistics actions open the same web view with action "selectExpress";
					// the refund variant also sets type "refund" and its own title.
					intent.putExtra("action", "selectExpress");
					intent.putExtra("orderSn", mOrderListBean.getOrder_sn());
					intent.putExtra("title", "退货物流");
					intent.putExtra("type", "refund");
					// Started with plain startActivity, not for a result, so nothing returns to
					// OrderActivity when the logistics page closes.
					context.startActivity(intent);
					mOrderActivity.overridePendingTransition(R.anim.tran_left_in, R.anim.tran_left_out);
				} else if ("cancel".equals(action)) {
					AlertDialog.Builder dialog = new AlertDialog.Builder(context);
					dialog.setTitle("提示");
					dialog.setMessage("您确定要取消订单吗？取消订单要扣除一定的违约金");
					// The cancel request goes out only after the user confirms; dismissing the
					// dialog sends nothing.
					dialog.setNegativeButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							sendServerCancelOrder(mOrderListBean.getOrder_sn(), position);
						}

					}).setPositiveButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();
				} else if ("barter".equals(action)) { // 换货
					sendServerBarter(mOrderListBean.getOrder_sn(), position);
				} else if ("delete".equals(action)) {
					AlertDialog.Builder dialog = new AlertDialog.Builder(context);
					dialog.setTitle("提示");
					dialog.setMessage("您确定要删除这条订单吗？删除后不可恢复.");
					dialog.setNegativeButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Same confirm-then-request pattern as cancel; on success the handler
							// removes the row from orderList.
							sendServerDelete(mOrderListBean.getOrder_sn(), position);
						}
					}).setPositiveButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();
				} else if ("Express".equals(action)) {
					intent = new Intent(context, BannerWebviewActivity.class);
					intent.putExtra("action", "selectExpress");
					intent.putExtra("orderSn", mOrderListBean.getOrder_sn());
					intent.putExtra("title", "物流信息");
					context.startActivity(intent);
					mOrderActivity.overridePendingTransition(R.anim.tran_left_in, R.anim.tran_left_out);
				} else if ("compensate".equals(action)) { // 补交违约金
					
					// Unlike the other server actions, a successful compensate does not edit the
					// row; the handler opens the payment screen with the returned code and amount.
					sendServer2Compensate(mOrderListBean.getOrder_sn(),position);
				}
				break;
			}
		}

	}

	public OrderItemAdapter(Context context, List<OrderListBean> orderList) {
		super();
		this.context = context;
		// Throws ClassCastException if the context is not an OrderActivity.
		this.mOrderActivity = (OrderActivity) context;
		this.orderList = orderList;
		sp=CommonUtils.getSP(context, "config");
	}

	@Override
	public int getCount() {
		// The row count follows orderList directly, so removals in the handler shrink the list
		// view once notifyDataSetChanged runs.
		return orderList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself as an Integer rather than the OrderListBean; order data has
		// to be taken from orderList.
		return position;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View item_order_activity = null;
		ViewHolder holder;

		// 复用历史缓存
		if (convertView != null) {
			// A recycled view already carries the ViewHolder set as its tag when it was first
			// inflated below.
			item_order_activity = convertView;
			holder = (ViewHolder) item_order_activity.getTag();
			// Clearing the image first keeps a reused row from showing the previous order's
			// thumbnail while ImageLoader fetches the new one.
			if (holder.iv_order_imgdesc != null) {
				// 在重用的时候把图片设置为空
				holder.iv_order_imgdesc.setImageDrawable(null);
			}
		} else {
			// Only new rows look up the holder fields; the holder saved as the tag lets reused
			// rows skip those findViewById calls.
			item_order_activity = View.inflate(context, R.layout.item_order_activity, null);
			holder = new ViewHolder();
			holder.tv_orderlist_addtime = (TextView) item_order_activity.findViewById(R.id.tv_orderlist_addtime);
			holder.tv_orderlist_compositestatus = (TextView) item_order_activity.findViewById(R.id.tv_orderlist_compositestatus);
			holder.iv_order_imgdesc = (ImageView) item_order_activity.findViewById(R.id.iv_order_imgdesc);
			holder.tv_orderlist_title = (TextView) item_order_activity.findViewById(R.id.tv_orderlist_title);
			holder.tv_orderlist_goodsamount = (TextView) item_order_activity.findViewById(R.id.tv_orderlist_goodsamount);

			holder.rl_orderlist_parent = (RelativeLayout) item_order_activity.findViewById(R.id.rl_orderlist_parent);
			item_order_activity.setTag(holder);
		}
		OrderListBean orderListBean = orderList.get(position);

		// The buttons are not kept in the holder, so they are looked up on every bind.
		Button bt_order_right = (Button) item_order_activity.findViewById(R.id.bt_order_right);
		Button bt_order_left = (Button) item_order_activity.findViewById(R.id.bt_order_left);
		Button bt_order_first = (Button) item_order_activity.findViewById(R.id.bt_order_first);
		// All three buttons start hidden on every bind, so a reused row never keeps buttons from
		// the order it showed before; only entries in the operation list make them visible again.
		bt_order_left.setVisibility(View.GONE);
		bt_order_right.setVisibility(View.GONE);
		bt_order_first.setVisibility(View.GONE);
		List<OrderListBean.OperateList> olList = orderListBean.getOl();
		if (olList != null) {
			for (int i = 0; i < olList.size(); i++) {
				// Entry 0 goes to the right button, entry 1 to the left, and every later entry to
				// bt_order_first, so with four entries the fourth overwrites the third and only
				// the last shows there. For example [pay, cancel] shows pay on the right and
				// cancel on the left, with the first button hidden.
				if (i == 0) {
					OrderListBean.OperateList operateList = olList.get(0);
					bt_order_right.setVisibility(View.VISIBLE);
					bt_order_right.setText(operateList.getName());
					bt_order_right.setOnClickListener(new MOnClickListener(operateList.getAct(), orderListBean, position));
					System.out.println(operateList.getAct() + "-----" + operateList.getName());
				} else if (i == 1) {
					OrderListBean.OperateList operateList = olList.get(1);
					bt_order_left.setVisibility(View.VISIBLE);
					bt_order_left.setText(operateList.getName());
					bt_order_left.setOnClickListener(new MOnClickListener(operateList.getAct(), orderListBean, position));
					System.out.println(operateList.getAct() + "-----" + operateList.getName());
				} else {
					OrderListBean.OperateList operateList = olList.get(i);
					bt_order_first.setVisibility(View.VISIBLE);
					bt_order_first.setText(operateList.getName());
					bt_order_first.setOnClickListener(new MOnClickListener(operateList.getAct(), orderListBean, position));
					System.out.println(operateList.getAct() + "-----" + operateList.getName());
				}
			}
		}
		holder.tv_orderlist_addtime.setText(orderListBean.getAdd_time());
		holder.tv_orderlist_compositestatus.setText(orderListBean.getComposite_status());
		// The thumbnail URL goes through CommonUtils.handleUrlFromServer first; new
		// DisplayImageOptions with memory and disk caching are built for every row.
		ImageLoader.getInstance().displayImage(CommonUtils.handleUrlFromServer(orderListBean.getThumb()), holder.iv_order_imgdesc, new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build());
		holder.tv_orderlist_title.setText(orderListBean.getTitle());
		// Same dot-trimming as the pay flow: "1299.00" shows as "1299", and the amount must
		// contain a dot.
		holder.tv_orderlist_goodsamount.setText(orderListBean.getOrder_amount().substring(0, orderListBean.getOrder_amount().lastIndexOf(".")));

		return item_order_activity;
	}

	/** 请求服务器补交违约金 */
	public void sendServer2Compensate(final String orderSn, final int position) {
		// Shared flow of all five request methods: 0 from isNetworkAvailable means no network, and
		// only a toast is shown; otherwise a progress dialog opens and a new thread builds and
		// posts the request. The dialog is closed by mHandler on success, and by the callback on a
		// token, server, parse or network error.
		int isNet = CommonUtils.isNetworkAvailable(context);
		if (isNet == 0) {
			CommonUtils.showToast(context, "无网络", 0);
		} else {
			CommonUtils.startDialog(context, "请稍后.");
			new Thread() {
				public void run() {
					// 封装请求参数
					JSONObject jsonParams = new JSONObject();
					try {
						// The body is a JSON object with three keys: the saved token, the act name
						// and the order number; act is the only field that differs between the
						// five request methods.
						jsonParams.put("token", sp.getString("token", ""));
						jsonParams.put("act", "compensate");
						jsonParams.put("order_sn", orderSn);

						// Sent as a UTF-8 string entity so the whole JSON object forms the POST
						// body.
						StringEntity stringEntiry = new StringEntity(jsonParams.toString(), "UTF-8");

						RequestParams params = new RequestParams();
						params.setBodyEntity(stringEntiry);
						// Every action posts to the same ServerUrlUtils.order endpoint; the server
						// tells them apart only by "act".
						CommonUtils.loadData(context, HttpRequest.HttpMethod.POST, ServerUrlUtils.order, params, new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> info) {
								if (!TextUtils.isEmpty(info.result)) {
									JSONObject resultJb = ResponseParser.responseParse2JSONObject(info.result);
									if (resultJb != null) {
										try {
											// This request, the delete request and the
											// confirm-receipt request read "errorNo" and
											// "errorMsg"; the cancel and barter requests read
											// "errNo" and "errMsg".
											if (resultJb.getInt("errorNo") == ServerUrlUtils.ERRNO_SUCCESS) {
												Message msg = mHandler.obtainMessage();
												// position is added to the response before it is
												// turned into a string, so the handler gets the row
												// and the payment data in one object.
												resultJb.put("position", position);
												msg.what = COMPENSATE_SUCCESS;
												msg.obj = resultJb.toString();
												mHandler.sendMessage(msg);
											} else if (resultJb.getInt("errorNo") == ServerUrlUtils.ERRNO_TOKEN_LOSEEFFICACY) {
												CommonUtils.stopDialog();
												CommonUtils.logOut(context);
												CommonUtils.loginDialog(context);
											} else {
												// Any other error number shows the server's own
												// message text.
												CommonUtils.stopDialog();
												CommonUtils.showToast(context, resultJb.getString("errorMsg"), 1);
											}

										} catch (JSONException e) {
											e.printStackTrace();
										}
									} else {
										// When ResponseParser returns null, a fixed failure toast
										// is shown instead of a server message.
										CommonUtils.stopDialog();
										CommonUtils.showToast(context, "换货操作失败，请稍后再试", 1);
									}
								}
							}

							@Override
							public void onFailure(HttpException arg0, String arg1) {
								// Transport failures close the dialog and show a generic
								// no-response toast; the exception and message arguments are not
								// used.
								CommonUtils.stopDialog();
								CommonUtils.showToast(context, "网络无响应，请稍后再试...", 1);
							}
						});
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				};

			}.start();
		}
	}

	/** 请求服务器取消订单 */
	protected void sendServerCancelOrder(final String orderSn, final int position) {

		// Cancel request, sent only from the confirmation dialog; on success CANCEL_ORDER_SUCCESS
		// sets the cancelled status and removes the row's buttons.
		int isNet = CommonUtils.isNetworkAvailable(context);
		if (isNet == 0) {
			CommonUtils.showToast(context, "无网络", 0);
		} else {
			CommonUtils.startDialog(context, "请稍后.");
			new Thread() {
				public void run() {
					// 封装请求参数
					JSONObject jsonParams = new JSONObject();
					try {
						jsonParams.put("token", sp.getString("token", ""));
						jsonParams.put("act", "cancel");
						jsonParams.put("order_sn", orderSn);

						StringEntity stringEntiry = new StringEntity(jsonParams.toString(), "UTF-8");

						RequestParams params = new RequestParams();
						params.setBodyEntity(stringEntiry);
						CommonUtils.loadData(context, HttpRequest.HttpMethod.POST, ServerUrlUtils.order, params, new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> info) {
								if (!TextUtils.isEmpty(info.result)) {
									JSONObject resultJb = ResponseParser.responseParse2JSONObject(info.result);
									if (resultJb != null) {
										try {
											if (resultJb.getInt("errNo") == ServerUrlUtils.ERRNO_SUCCESS) {
												Message msg = mHandler.obtainMessage();
												msg.what = CANCEL_ORDER_SUCCESS;
												// The position is boxed into msg.obj here and
												// unboxed in the handler.
												msg.obj = position;
												mHandler.sendMessage(msg);
											} else if (resultJb.getInt("errNo") == ServerUrlUtils.ERRNO_TOKEN_LOSEEFFICACY) {
												CommonUtils.stopDialog();
												CommonUtils.logOut(context);
												CommonUtils.loginDialog(context);
											} else {
												CommonUtils.stopDialog();
												CommonUtils.showToast(context, resultJb.getString("errMsg"), 1);
											}

										} catch (JSONException e) {
											e.printStackTrace();
										}
									} else {
										CommonUtils.stopDialog();
										CommonUtils.showToast(context, "订单取消失败，请稍后再试", 1);
									}
								}
							}

							@Override
							public void onFailure(HttpException arg0, String arg1) {
								CommonUtils.stopDialog();
								CommonUtils.showToast(context, "网络无响应，请稍后再试...", 1);
							}
						});
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				};

			}.start();
		}
	}

	/**
	 * Delete request, sent only from the confirmation dialog; on success the handler removes the
	 * order at position from orderList, so the row disappears without reloading the list.
	 */
	public void sendServerDelete(final String orderSn, final int position) {

		int isNet = CommonUtils.isNetworkAvailable(context);
		if (isNet == 0) {
			CommonUtils.showToast(context, "无网络", 0);
		} else {
			CommonUtils.startDialog(context, "请稍后.");
			new Thread() {
				public void run() {
					// 封装请求参数
					JSONObject jsonParams = new JSONObject();
					try {
						jsonParams.put("token", sp.getString("token", ""));
						jsonParams.put("act", "delete");
						jsonParams.put("order_sn", orderSn);

						StringEntity stringEntiry = new StringEntity(jsonParams.toString(), "UTF-8");

						RequestParams params = new RequestParams();
						params.setBodyEntity(stringEntiry);
						CommonUtils.loadData(context, HttpRequest.HttpMethod.POST, ServerUrlUtils.order, params, new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> info) {
								if (!TextUtils.isEmpty(info.result)) {
									JSONObject resultJb = ResponseParser.responseParse2JSONObject(info.result);
									if (resultJb != null) {
										try {
											if (resultJb.getInt("errorNo") == ServerUrlUtils.ERRNO_SUCCESS) {
												Message msg = mHandler.obtainMessage();
												msg.what = DELETE_ORDER_SUCCESS;
												msg.obj = position;
												mHandler.sendMessage(msg);
											} else if (resultJb.getInt("errorNo") == ServerUrlUtils.ERRNO_TOKEN_LOSEEFFICACY) {
												CommonUtils.stopDialog();
												CommonUtils.logOut(context);
												CommonUtils.loginDialog(context);
											} else {
												CommonUtils.stopDialog();
												CommonUtils.showToast(context, resultJb.getString("errorMsg"), 1);
											}

										} catch (JSONException e) {
											e.printStackTrace();
										}
									} else {
										CommonUtils.stopDialog();
										CommonUtils.showToast(context, "换货操作失败，请稍后再试", 1);
									}
								}
							}

							@Override
							public void onFailure(HttpException arg0, String arg1) {
								CommonUtils.stopDialog();
								CommonUtils.showToast(context, "网络无响应，请稍后再试...", 1);
							}
						});
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				};

			}.start();
		}
	}

	/** 请求服务器换货服务 */
	public void sendServerBarter(final String orderSn, final int position) {

		// Barter request, started straight from the button; on success the row status becomes
		// "申请换货" and its buttons are cleared.
		int isNet = CommonUtils.isNetworkAvailable(context);
		if (isNet == 0) {
			CommonUtils.showToast(context, "无网络", 0);
		} else {
			CommonUtils.startDialog(context, "请稍后.");
			new Thread() {
				public void run() {
					// 封装请求参数
					JSONObject jsonParams = new JSONObject();
					try {
						jsonParams.put("token", sp.getString("token", ""));
						jsonParams.put("act", "barter");
						jsonParams.put("order_sn", orderSn);

						StringEntity stringEntiry = new StringEntity(jsonParams.toString(), "UTF-8");

						RequestParams params = new RequestParams();
						params.setBodyEntity(stringEntiry);
						CommonUtils.loadData(context, HttpRequest.HttpMethod.POST, ServerUrlUtils.order, params, new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> info) {
								if (!TextUtils.isEmpty(info.result)) {
									JSONObject resultJb = ResponseParser.responseParse2JSONObject(info.result);
									if (resultJb != null) {
										try {
											if (resultJb.getInt("errNo") == ServerUrlUtils.ERRNO_SUCCESS) {
												Message msg = mHandler.obtainMessage();
												msg.what = BARTER_ORDER_SUCCESS;
												msg.obj = position;
												mHandler.sendMessage(msg);
											} else if (resultJb.getInt("errNo") == ServerUrlUtils.ERRNO_TOKEN_LOSEEFFICACY) {
												CommonUtils.stopDialog();
												CommonUtils.logOut(context);
												CommonUtils.loginDialog(context);
											} else {
												CommonUtils.stopDialog();
												CommonUtils.showToast(context, resultJb.getString("errMsg"), 1);
											}

										} catch (JSONException e) {
											e.printStackTrace();
										}
									} else {
										CommonUtils.stopDialog();
										CommonUtils.showToast(context, "换货操作失败，请稍后再试", 1);
									}
								}
							}

							@Override
							public void onFailure(HttpException arg0, String arg1) {
								CommonUtils.stopDialog();
								CommonUtils.showToast(context, "网络无响应，请稍后再试...", 1);
							}
						});
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				};

			}.start();
		}
	}

	/** 请求服务器确认收货 */
	public void sendServerConfirmReceiver(final String orderSn, final int position) {

		// Confirm-receipt request; on success the handler sets the received status and gives the
		// row return and delete buttons.
		int isNet = CommonUtils.isNetworkAvailable(context);
		if (isNet == 0) {
			CommonUtils.showToast(context, "无网络", 0);
		} else {
			CommonUtils.startDialog(context, "请稍后.");
			new Thread() {
				public void run() {
					// 封装请求参数
					JSONObject jsonParams = new JSONObject();
					try {
						jsonParams.put("token", sp.getString("token", ""));
						jsonParams.put("act", "received");
						jsonParams.put("order_sn", orderSn);

						StringEntity stringEntiry = new StringEntity(jsonParams.toString(), "UTF-8");

						RequestParams params = new RequestParams();
						params.setBodyEntity(stringEntiry);
						CommonUtils.loadData(context, HttpRequest.HttpMethod.POST, ServerUrlUtils.order, params, new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> info) {
								if (!TextUtils.isEmpty(info.result)) {
									JSONObject resultJb = ResponseParser.responseParse2JSONObject(info.result);
									if (resultJb != null) {
										try {
											if (resultJb.getInt("errorNo") == ServerUrlUtils.ERRNO_SUCCESS) {
												Message msg = mHandler.obtainMessage();
												msg.what = RECEIVED_ORDER_SUCCESS;
												msg.obj = position;
												mHandler.sendMessage(msg);
											} else if (resultJb.getInt("errorNo") == ServerUrlUtils.ERRNO_TOKEN_LOSEEFFICACY) {
												CommonUtils.stopDialog();
												CommonUtils.logOut(context);
												CommonUtils.loginDialog(context);
											} else {
												CommonUtils.stopDialog();
												CommonUtils.showToast(context, resultJb.getString("errorMsg"), 1);
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									} else {
										CommonUtils.stopDialog();
										CommonUtils.showToast(context, "确认订单失败，请稍后再试", 1);
									}
								}
							}

							@Override
							public void onFailure(HttpException arg0, String arg1) {
								CommonUtils.stopDialog();
								CommonUtils.showToast(context, "网络无响应，请稍后再试...", 1);
							}
						});
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				};

			}.start();
		}
	}

	/**
	 * Keeps a row's text, image and layout views so that reused rows skip the lookups; it is
	 * stored as the row view's tag.
	 */
	static class ViewHolder {
		TextView tv_orderlist_addtime;
		TextView tv_orderlist_compositestatus;
		ImageView iv_order_imgdesc;
		TextView tv_orderlist_title;
		TextView tv_orderlist_goodsamount;
		RelativeLayout rl_orderlist_parent;
	}

}
