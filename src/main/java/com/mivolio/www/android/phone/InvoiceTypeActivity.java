/*
 * Lets the user switch invoicing on or off, pick one of three invoice types and enter a title,
 * then hands that choice back to the screen that started it. onCreate reads the passed type and
 * title, looks up the views, starts a background request for saved invoice entries and restores
 * the earlier selection; a type of 0 means invoicing was off. On success the parsed list goes into
 * mInvoiceList and a message to mHandler binds it, so tapping a row copies its payee into the
 * title field. The type rows share invoiceType, which the confirm button returns with the title
 * and toggle state.
 */
package com.mivolio.www.android.phone;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.mivolio.www.android.phone.adapter.InvoiceListAdapter;
import com.mivolio.www.android.phone.custom.OnToggleStateChangeListener;
import com.mivolio.www.android.phone.custom.ToggleView;
import com.mivolio.www.android.phone.domain.InvoiceBean;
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

public class InvoiceTypeActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Tappable rows for the three invoice types; onClick maps them to ZZ_INVOICETYPE,
	 * DZ_INVOICETYPE and ZZS_INVOICETYPE in that order.
	 */
	private RelativeLayout rl_invoice_zz, rl_invoice_dz, rl_invoice_zzs;
	/**
	 * Each type has a gray and a red image: setImageStatus shows every gray one, then the chosen
	 * type swaps its gray image for the red one.
	 */
	private ImageView iv_invoice_back, iv_invoice_typeo_gray,
			iv_invoice_typeo_red, iv_invoice_typet_gray, iv_invoice_typet_red,
			iv_invoice_typetr_gray, iv_invoice_typetr_red;
	private EditText et_invoice_title;
	private ListView lv_invoicetype_invoicelist;
	private LinearLayout ll_invoicetype_content;
	/**
	 * Its state decides whether confirm checks and sends a title; it starts off and invoiceStatus
	 * switches it on when a nonzero type was passed in.
	 */
	private ToggleView togglev_isopen_invoice;// 发票开关
	private Button bt_invoice_confirm;

	/**
	 * Set only by a successful network callback and null until then; the toggle listener treats
	 * null as a reason to request again.
	 */
	private List<InvoiceBean> mInvoiceList;

	private Intent intent;
	/**
	 * onCreate replaces this with the "invoiceType" extra, whose default of 0 means invoicing was
	 * not on.
	 */
	private int invoiceType = 1;// 默认是普通

	// 返回码
	private static final int RESPONSE_SUCCESS = 200;// 响应请求是否成功

	// 发票类型
	private static final int ZZ_INVOICETYPE = 1;// 普通发票
	private static final int DZ_INVOICETYPE = 2;// 电子发票
	private static final int ZZS_INVOICETYPE = 3;// 增值税发票

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invoicetype);

		intent = getIntent();
		invoiceType = intent.getIntExtra("invoiceType", 0);

		// init must run before invoiceStatus and before any callback, because both use the views
		// it looks up.
		init();
		loadServerData();
		invoiceStatus();
	}

	/**
	 * 初始化控件及数据
	 */
	private void init() {
		et_invoice_title = (EditText) findViewById(R.id.et_invoice_title);
		lv_invoicetype_invoicelist = (ListView) findViewById(R.id.lv_invoicetype_invoicelist);
		ll_invoicetype_content = (LinearLayout) findViewById(R.id.ll_invoicetype_content);

		bt_invoice_confirm = (Button) findViewById(R.id.bt_invoice_confirm);
		bt_invoice_confirm.setOnClickListener(this);

		rl_invoice_zz = (RelativeLayout) findViewById(R.id.rl_invoice_zz);
		iv_invoice_typeo_red = (ImageView) findViewById(R.id.iv_invoice_typeo_red);
		iv_invoice_typeo_gray = (ImageView) findViewById(R.id.iv_invoice_typeo_gray);
		rl_invoice_zz.setOnClickListener(this);

		rl_invoice_dz = (RelativeLayout) findViewById(R.id.rl_invoice_dz);
		iv_invoice_typet_gray = (ImageView) findViewById(R.id.iv_invoice_typet_gray);
		iv_invoice_typet_red = (ImageView) findViewById(R.id.iv_invoice_typet_red);
		rl_invoice_dz.setOnClickListener(this);

		rl_invoice_zzs = (RelativeLayout) findViewById(R.id.rl_invoice_zzs);
		iv_invoice_typetr_gray = (ImageView) findViewById(R.id.iv_invoice_typetr_gray);
		iv_invoice_typetr_red = (ImageView) findViewById(R.id.iv_invoice_typetr_red);
		rl_invoice_zzs.setOnClickListener(this);

		togglev_isopen_invoice = (ToggleView) findViewById(R.id.togglev_isopen_invoice);
		togglev_isopen_invoice
				.setSwitchBackgroundId(R.drawable.switch_background);
		togglev_isopen_invoice
				.setSlideButtonBackgroundId(R.drawable.slide_button_background);
		togglev_isopen_invoice.setCurrentToggleState(false);

		togglev_isopen_invoice
				.setOnToggleChangeListener(new OnToggleStateChangeListener() {

					@Override
					public void onToggleStateChange(boolean isToggle) {
						// Switching on requests the list only if no earlier response filled
						// mInvoiceList, then fades the panel in over 500 ms.
						if (isToggle) {
							if (mInvoiceList == null) {
								loadServerData();
							}
							ll_invoicetype_content.setVisibility(View.VISIBLE);
							AlphaAnimation mAlphaAnimation = new AlphaAnimation(
									0.0f, 1.0f);
							mAlphaAnimation.setDuration(500);
							// Fill-after keeps the panel fully opaque once the fade-in ends.
							mAlphaAnimation.setFillAfter(true);
							ll_invoicetype_content
									.startAnimation(mAlphaAnimation);
						} else {
							ll_invoicetype_content.setVisibility(View.GONE);
							AlphaAnimation mAlphaAnimation = new AlphaAnimation(
									1.0f, 0.0f);
							mAlphaAnimation.setDuration(500);
							ll_invoicetype_content
									.startAnimation(mAlphaAnimation);
						}
					}
				});

		iv_invoice_back = (ImageView) findViewById(R.id.iv_invoice_back);
		iv_invoice_back.setOnClickListener(this);

	}

	/**
	 * 判断转过来时是否已打开发票
	 */
	private void invoiceStatus() {
		// A nonzero type means the caller already had invoicing on: clear every type image, show
		// the panel, turn the toggle on and restore the passed title.
		if (!(invoiceType == 0)) {
			setImageStatus();
			ll_invoicetype_content.setVisibility(View.VISIBLE);
			togglev_isopen_invoice.setCurrentToggleState(true);

			String invoiceResponseTitle = intent.getStringExtra("invoiceTitle");
			et_invoice_title.setText(invoiceResponseTitle);

			// A value outside 1 to 3 leaves every type gray.
			switch (invoiceType) {
			case ZZ_INVOICETYPE:
				iv_invoice_typeo_gray.setVisibility(View.GONE);
				iv_invoice_typeo_red.setVisibility(View.VISIBLE);
				break;
			case DZ_INVOICETYPE:
				iv_invoice_typet_gray.setVisibility(View.GONE);
				iv_invoice_typet_red.setVisibility(View.VISIBLE);
				break;
			case ZZS_INVOICETYPE:
				iv_invoice_typetr_gray.setVisibility(View.GONE);
				iv_invoice_typetr_red.setVisibility(View.VISIBLE);
				break;
			}
		}
	}

	/**
	 * 获取发票数据
	 */
	private void loadServerData() {
		// A return of 0 is treated as offline, so only a toast is shown and no request is sent.
		if (CommonUtils.isNetworkAvailable(this) == 0) {
			CommonUtils.showToast(this, "无网络", 0);
		} else {
			new Thread() {
				public void run() {
					JSONObject jsonParams = new JSONObject();
					try {
						jsonParams.put("token", "YOUR_API_TOKEN");
						jsonParams.put("act", "invoiceList");

						// The body is a UTF-8 JSON object holding the token and act fields, posted
						// to ServerUrlUtils.invoice.
						StringEntity stringEntiry = new StringEntity(
								jsonParams.toString(), "UTF-8");
						RequestParams params = new RequestParams();
						params.setBodyEntity(stringEntiry);

						CommonUtils.loadData(InvoiceTypeActivity.this,
								HttpRequest.HttpMethod.POST, ServerUrlUtils.invoice,
								params, new RequestCallBack<String>() {

									@Override
									public void onSuccess(
											ResponseInfo<String> info) {
										// An empty body does nothing, with no toast, and
										// mInvoiceList keeps its old value.
										if (!TextUtils.isEmpty(info.result)) {
											JSONObject resultJb = ResponseParser
													.responseParse2JSONObject(info.result);
											if (resultJb != null) {
												try {
													// Only an errNo equal to ERRNO_SUCCESS stores the
													// parsed list; any other value shows the server's
													// errMsg.
													if (resultJb
															.getInt("errNo") == ServerUrlUtils.ERRNO_SUCCESS) {
														mInvoiceList = ResponseParser
																.responseParse2InvoiceInfo(
																		InvoiceTypeActivity.this,
																		resultJb);
														// Binding goes through mHandler, which was created
														// on the activity's main thread.
														mHandler.sendEmptyMessage(RESPONSE_SUCCESS);
													} else {
														CommonUtils
																.stopDialog();
														CommonUtils
																.showToast(InvoiceTypeActivity.this,
																		resultJb.getString("errMsg"),
																		1);
													}
												} catch (JSONException e) {
													e.printStackTrace();
												}
											} else {
												CommonUtils.stopDialog();
												CommonUtils.showToast(
														InvoiceTypeActivity.this,
														"发票列表获取失败，请稍后再试",
														1);
											}
										}
									}

									@Override
									public void onFailure(HttpException arg0,
											String arg1) {
										CommonUtils.stopDialog();
										CommonUtils.showToast(
												InvoiceTypeActivity.this,
												"网络无响应，请稍后再试...",
												1);
									}
								});
					} catch (Exception e) {
						e.printStackTrace();
					}
				};
			}.start();
		}
	}

	/**
	 * 网络请求成功后显示发票列表
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RESPONSE_SUCCESS:
				// A new adapter is built for each list that arrives, and the row listener is
				// attached only here, so rows respond only after data is shown.
				InvoiceListAdapter mInvoiceListAdapter = new InvoiceListAdapter(
						InvoiceTypeActivity.this, mInvoiceList);
				lv_invoicetype_invoicelist.setAdapter(mInvoiceListAdapter);
				lv_invoicetype_invoicelist
						.setOnItemClickListener(InvoiceTypeActivity.this);
				break;
			}
		};
	};

	/**
	 * 将发票类型全部恢复为原始状态
	 */
	private void setImageStatus() {
		iv_invoice_typeo_red.setVisibility(View.GONE);
		iv_invoice_typeo_gray.setVisibility(View.VISIBLE);
		iv_invoice_typet_red.setVisibility(View.GONE);
		iv_invoice_typet_gray.setVisibility(View.VISIBLE);
		iv_invoice_typetr_red.setVisibility(View.GONE);
		iv_invoice_typetr_gray.setVisibility(View.VISIBLE);
	}

	// 按钮点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.iv_invoice_back:
			finish();
			// Called after finish so the slide-out animation applies to this screen's exit.
			overridePendingTransition(R.anim.tran_right_in, R.anim.tran_right_out);
			break;
		// 普通发票
		case R.id.rl_invoice_zz:
			setImageStatus();
			iv_invoice_typeo_gray.setVisibility(View.GONE);
			iv_invoice_typeo_red.setVisibility(View.VISIBLE);
			invoiceType = ZZ_INVOICETYPE;
			break;
		// 电子发票
		case R.id.rl_invoice_dz:
			setImageStatus();
			iv_invoice_typet_gray.setVisibility(View.GONE);
			iv_invoice_typet_red.setVisibility(View.VISIBLE);
			invoiceType = DZ_INVOICETYPE;
			break;
		// 增值税发票
		case R.id.rl_invoice_zzs:
			setImageStatus();
			iv_invoice_typetr_gray.setVisibility(View.GONE);
			iv_invoice_typetr_red.setVisibility(View.VISIBLE);
			invoiceType = ZZS_INVOICETYPE;
			break;
		// 确定按钮
		case R.id.bt_invoice_confirm:
			// With the toggle off the title stays empty, and the current invoiceType is still
			// returned.
			String invoiceTitle = "";
			if (togglev_isopen_invoice.getToggleViewStatus()) {
				// Toggle on with no type chosen defaults to ZZ_INVOICETYPE: opening with type 0,
				// switching on and confirming returns 1.
				if (invoiceType == 0) {
					invoiceType = ZZ_INVOICETYPE;
				}
				invoiceTitle = et_invoice_title.getText().toString().trim();
				// Because of trim, a title made only of spaces counts as empty and stops the
				// confirm.
				if (invoiceTitle == null || TextUtils.isEmpty(invoiceTitle)) {
					CommonUtils.showToast(InvoiceTypeActivity.this, "请填写发票抬头",
							1);
					return;
				}
			}
			Intent intent = new Intent(InvoiceTypeActivity.this, OrderDetailActivity.class);
			intent.putExtra("invoiceType", invoiceType);
			intent.putExtra("invoiceTitle", invoiceTitle);
			intent.putExtra("toggleStatus", togglev_isopen_invoice.getToggleViewStatus());
			// Sends the three extras back under result code 10340 to the activity that started
			// this one.
			setResult(10340, intent);
			finish();
			break;
		}
	}

	// 发票列表点击事件
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes mInvoiceList directly, which works because the adapter was built from
		// this same list.
		InvoiceBean mInvoice = mInvoiceList.get(position);
		et_invoice_title.setText(mInvoice.getPayee());
	}

}
