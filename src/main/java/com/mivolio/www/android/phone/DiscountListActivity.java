/*
 * Shows the user's coupons from the coupon list service. When opened from order confirmation, it
 * lets the user pick a usable coupon and returns it to the caller. onCreate reads the caller's
 * extras, finds the views, then starts loadServerData, which posts the token, productCode and
 * orderAmount from a worker thread. A successful response fills discountList and sends
 * RESPONSE_SUCCESS to mHandler, which binds the adapter and toggles the empty-state text.
 * onItemClick reads the same discountList, so picking only works after a load has succeeded.
 */
package com.mivolio.www.android.phone;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivolio.www.android.phone.adapter.DiscountListAdapter;
import com.mivolio.www.android.phone.domain.DiscountBean;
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
 * 我的优惠券. 从订单确认页进入时（fromPage 为 orderDetail，带 productCode、orderAmount）点选一张
 * 可使用的优惠券即返回 10500：amount、code、title、type.
 */
public class DiscountListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Local message code for mHandler; it is not the HTTP status of the response.
	 */
	private static final int RESPONSE_SUCCESS = 200;

	private ListView lv_discount_list;
	private TextView tv_discount_nulldata;

	private SharedPreferences sp;
	/**
	 * Filled by the load callback and read by the handler and by onItemClick. List view positions
	 * index straight into it.
	 */
	private List<DiscountBean> discountList;
	/**
	 * onCreate overwrites this from the intent, so it becomes null when the extra is missing. The
	 * equals call in onItemClick is ordered to tolerate that.
	 */
	private String fromPage = "";
	private String productCode;
	private String orderAmount;

	/**
	 * Created while the activity is constructed on the main thread, so its messages are handled
	 * there and the list view is updated on that thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RESPONSE_SUCCESS:
				CommonUtils.stopDialog();
				// An empty result still sets an adapter, which replaces any earlier rows, and it
				// also reveals the no-data text.
				tv_discount_nulldata.setVisibility(discountList.size() == 0 ? View.VISIBLE : View.GONE);
				lv_discount_list.setAdapter(new DiscountListAdapter(discountList, DiscountListActivity.this, 0));
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_discountlist);
		Intent intent = getIntent();
		// These values are forwarded to the server as given. If an extra is absent, the value is
		// null and JSONObject.put leaves that key out of the body.
		fromPage = intent.getStringExtra("fromPage");
		productCode = intent.getStringExtra("productCode");
		orderAmount = intent.getStringExtra("orderAmount");
		initTitle();
		init();
		loadServerData();
	}

	private void initTitle() {
		ImageView iv_title_left = (ImageView) findViewById(R.id.iv_title_left);
		TextView tv_title_text = (TextView) findViewById(R.id.tv_title_text);
		tv_title_text.setText("我的优惠券");
		iv_title_left.setImageResource(R.drawable.back_img);
		iv_title_left.setOnClickListener(this);
	}

	private void init() {
		sp = CommonUtils.getSP(this, "config");
		lv_discount_list = (ListView) findViewById(R.id.lv_discount_list);
		lv_discount_list.setOnItemClickListener(this);
		tv_discount_nulldata = (TextView) findViewById(R.id.tv_discount_nulldata);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_left:
			finish();
			overridePendingTransition(R.anim.tran_right_in, R.anim.tran_right_out);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Example: from the order page, tapping a coupon whose status is 1 does nothing. From any
		// other page every tap does nothing, so the list is display-only there.
		DiscountBean discount = discountList.get(position);
		// 订单确认页选优惠券：只有"立即使用"（status 0）的优惠券可选
		if ("orderDetail".equals(fromPage) && discount.getStatus() == 0) {
			Intent intent = new Intent(DiscountListActivity.this, OrderDetailActivity.class);
			intent.putExtra("amount", discount.getAmount());
			intent.putExtra("code", discount.getCode());
			intent.putExtra("title", discount.getTitle());
			intent.putExtra("type", discount.getType());
			// The caller receives result code 10500 with amount, code, title and type. finish()
			// right after hands control back to it.
			setResult(10500, intent);
			finish();
			overridePendingTransition(R.anim.tran_right_in, R.anim.tran_right_out);
		}
	}

	/**
	 * 获取优惠券列表
	 */
	private void loadServerData() {
		// A return of 0 is treated as offline, and neither a dialog nor a request is started.
		if (CommonUtils.isNetworkAvailable(this) == 0) {
			CommonUtils.showToast(this, "无网络", 0);
		} else {
			CommonUtils.startDialog(this, "请稍后.");
			// Building the body and issuing the request happen on a worker thread. Results reach
			// the UI through mHandler or through CommonUtils calls.
			new Thread() {
				public void run() {
					JSONObject jsonParams = new JSONObject();
					try {
						jsonParams.put("token", sp.getString("token", ""));
						jsonParams.put("productCode", productCode);
						jsonParams.put("orderAmount", orderAmount);
						StringEntity stringEntiry = new StringEntity(jsonParams.toString(), "UTF-8");
						RequestParams params = new RequestParams();
						params.setBodyEntity(stringEntiry);
						CommonUtils.loadData(DiscountListActivity.this, HttpRequest.HttpMethod.POST, ServerUrlUtils.couponlist, params, new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> info) {
								if (!TextUtils.isEmpty(info.result)) {
									JSONObject resultJb = ResponseParser.responseParse2JSONObject(info.result);
									if (resultJb != null) {
										try {
											if (resultJb.getInt("errorNo") == ServerUrlUtils.ERRNO_SUCCESS) {
												// The list is assigned before the message is sent,
												// so the handler reads the list from this load.
												discountList = ResponseParser.responseParse2DiscountList(DiscountListActivity.this, resultJb);
												mHandler.sendEmptyMessage(RESPONSE_SUCCESS);
											} else if (resultJb.getInt("errorNo") == ServerUrlUtils.ERRNO_TOKEN_LOSEEFFICACY) {
												// An expired token clears the local login and opens
												// the login dialog instead of showing the list.
												CommonUtils.stopDialog();
												CommonUtils.logOut(DiscountListActivity.this);
												CommonUtils.loginDialog(DiscountListActivity.this);
											} else {
												CommonUtils.stopDialog();
												CommonUtils.showToast(DiscountListActivity.this, resultJb.getString("errorMsg"), 1);
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									} else {
										// A body that does not parse to a JSON object gets a
										// generic failure toast.
										CommonUtils.stopDialog();
										CommonUtils.showToast(DiscountListActivity.this, "优惠券获取失败，请稍后再试", 1);
									}
								}
							}

							@Override
							public void onFailure(HttpException arg0, String arg1) {
								CommonUtils.stopDialog();
								CommonUtils.showToast(DiscountListActivity.this, "网络无响应，请稍后再试...", 1);
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();
		}
	}
}
