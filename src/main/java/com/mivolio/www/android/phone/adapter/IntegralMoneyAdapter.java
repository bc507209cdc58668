/*
 * Lists the ways to exchange points for coupons and sends an exchange request when a row's
 * right-hand area is tapped. getView binds each row and attaches a MOnClickListener holding that
 * row's type and code. The listener posts them, with the saved token, to the exchange endpoint on
 * a new thread. Server errors are handled in the callback. Success goes through mHandler, which
 * shows a toast, returns a result to the hosting IntegralMoneyActivity and closes it.
 */
package com.mivolio.www.android.phone.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolio.www.android.phone.IntegralMoneyActivity;
import com.mivolio.www.android.phone.MyIntegralInfoActivity;
import com.mivolio.www.android.phone.R;
import com.mivolio.www.android.phone.domain.IntegralTransferBean;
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

public class IntegralMoneyAdapter extends BaseAdapter {
	private Context context;
	private List<IntegralTransferBean> integralTransferList;
	private SharedPreferences sp;
	private IntegralMoneyActivity mIntegralMoneyActivity;
	private static final int RESPONSE_SUCCESS = 200;
	/**
	 * Created without a Looper argument, so it handles messages on the thread that builds the
	 * adapter; only RESPONSE_SUCCESS is acted on.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RESPONSE_SUCCESS:
				CommonUtils.stopDialog();
				CommonUtils.showToast(context, "兑换成功.",
						Toast.LENGTH_LONG);
				Intent intent = new Intent(mIntegralMoneyActivity,
						MyIntegralInfoActivity.class);
				intent.putExtra("isTransfer", true);
				// The starting activity receives result code 10810 with isTransfer true before
				// this one finishes and plays the slide animation.
				mIntegralMoneyActivity.setResult(10810, intent);
				mIntegralMoneyActivity.finish();
				mIntegralMoneyActivity.overridePendingTransition(R.anim.tran_right_in, R.anim.tran_right_out);
				break;
			}
		};
	};

	public IntegralMoneyAdapter(Context context,
			List<IntegralTransferBean> integralTransferList) {
		this.context = context;
		// The context must be an IntegralMoneyActivity; any other context makes this cast throw
		// ClassCastException.
		mIntegralMoneyActivity = (IntegralMoneyActivity) context;
		this.integralTransferList = integralTransferList;
		// The token sent with each exchange is read from the config preferences.
		sp = CommonUtils.getSP(context, "config");
	}

	@Override
	public int getCount() {
		return integralTransferList.size();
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
			view = convertView;
			holder = (ViewHolder) view.getTag();
		} else {
			view = View.inflate(context, R.layout.item_integral_money, null);
			holder = new ViewHolder();
			holder.tv_integraltransfer_integral = (TextView) view
					.findViewById(R.id.tv_integraltransfer_integral);
			holder.tv_integraltransfer_price = (TextView) view
					.findViewById(R.id.tv_integraltransfer_price);
			holder.tv_integraltransfer_title = (TextView) view
					.findViewById(R.id.tv_integraltransfer_title);
			holder.ll_integral_rightdomain = (LinearLayout) view
					.findViewById(R.id.ll_integral_rightdomain);

			view.setTag(holder);
		}
		IntegralTransferBean integralTransfer = integralTransferList
				.get(position);
		String amount = integralTransfer.getAmount();
		int coupon_amount = integralTransfer.getCoupon_amount();
		String coupon_title = integralTransfer.getCoupon_title();
		// 去掉小数部分，没有小数点时原样显示
		int dotIndex = amount.lastIndexOf(".");
		holder.tv_integraltransfer_integral.setText(dotIndex >= 0 ? amount.substring(0,
				dotIndex) : amount);
		holder.tv_integraltransfer_price.setText(coupon_amount + "");
		holder.tv_integraltransfer_title.setText(coupon_title);
		// A new listener per binding means a recycled row always sends the type and code of the
		// item it now shows.
		MOnClickListener mOnClickListenernew = new MOnClickListener(
				integralTransfer.getType(), integralTransfer.getCode(),
				position);
		holder.ll_integral_rightdomain.setOnClickListener(mOnClickListenernew);
		return view;
	}

	private class MOnClickListener implements View.OnClickListener {
		private int type;
		private String code;
		private int position;

		public MOnClickListener(int type, String code, int position) {
			this.type = type;
			this.code = code;
			this.position = position;
		}

		@Override
		public void onClick(View v) {

			// Only the right-hand area gets this listener, so the id check passes for each click
			// it receives.
			switch (v.getId()) {
			case R.id.ll_integral_rightdomain:
				transferIntegral2Server();
				break;
			}
		}

		public void transferIntegral2Server() {
			// A result of 0 is taken as no network and shown as a short toast, without starting
			// the request.
			if (CommonUtils.isNetworkAvailable(context) == 0) {
				CommonUtils.showToast(context, "无网络", Toast.LENGTH_SHORT);
			} else {
				// The waiting dialog stays up until a callback branch stops it, or until the
				// success message reaches mHandler.
				CommonUtils.startDialog(context, "请稍后.");
				new Thread() {
					public void run() {
						JSONObject jsonParams = new JSONObject();
						try {
							// The body is a JSON object with the token, empty when none is saved,
							// plus this row's type and code, sent as UTF-8.
							jsonParams.put("token", sp.getString("token", ""));
							jsonParams.put("type", type);
							jsonParams.put("code", code);

							StringEntity stringEntiry = new StringEntity(
									jsonParams.toString(), "UTF-8");
							RequestParams params = new RequestParams();
							params.setBodyEntity(stringEntiry);

							CommonUtils.loadData(context,
									HttpRequest.HttpMethod.POST,
									ServerUrlUtils.exchange, params,
									new RequestCallBack<String>() {

										@Override
										public void onSuccess(
												ResponseInfo<String> info) {
											if (!TextUtils.isEmpty(info.result)) {
												JSONObject resultJb = ResponseParser
														.responseParse2JSONObject(info.result);
												if (resultJb != null) {
													try {
														// errorNo decides the outcome. Success is handed to
														// mHandler by sending 200, the RESPONSE_SUCCESS
														// value. An expired token logs the user out and
														// opens the login dialog. Any other code shows the
														// server's errorMsg.
														if (resultJb
																.getInt("errorNo") == ServerUrlUtils.ERRNO_SUCCESS) {
															mHandler.sendEmptyMessage(200);
														} else if (resultJb
																.getInt("errorNo") == ServerUrlUtils.ERRNO_TOKEN_LOSEEFFICACY) {
															CommonUtils
																	.stopDialog();
															CommonUtils
																	.logOut(context);
															CommonUtils
																	.loginDialog(context);
														} else {
															CommonUtils
																	.stopDialog();
															CommonUtils
																	.showToast(
																			context,
																			resultJb.getString("errorMsg"),
																			Toast.LENGTH_LONG);
														}
													} catch (JSONException e) {
														e.printStackTrace();
													}
												} else {
													// A null result from ResponseParser gets a generic
													// failure toast.
													CommonUtils.stopDialog();
													CommonUtils
															.showToast(context,
																	"积分兑换失败，请稍后再试",
																	Toast.LENGTH_LONG);
												}
											}
										}

										@Override
										public void onFailure(
												HttpException exception,
												String message) {
											// A failed request closes the waiting dialog and shows
											// a no-response toast.
											CommonUtils.stopDialog();
											CommonUtils.showToast(context,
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
	}

	/**
	 * Caches the row's three text views and the tappable area.
	 */
	static class ViewHolder {

		TextView tv_integraltransfer_integral;
		TextView tv_integraltransfer_price;
		TextView tv_integraltransfer_title;
		LinearLayout ll_integral_rightdomain;
	}
}
