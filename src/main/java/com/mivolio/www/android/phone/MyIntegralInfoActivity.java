/*
 * Shows the user's points balance, the earned and used counts, and a paged list of point records,
 * with a tab for income and a tab for expenditure. onCreate builds the views and loads page 1 of
 * the income records. loadServerData posts token, uid, page and direction as JSON from a new
 * thread through CommonUtils.loadData. Its success callback either replaces mIntegralTotalBean or
 * appends the new rows, then messages mHandler, which fills the views and the list adapter.
 * Pull-to-refresh, load-more, tab clicks and the return from the exchange screen each set page,
 * isFresh, isLoadMore or mIntegralTotalBean before calling loadServerData, and these fields decide
 * whether a reply replaces or appends and which list header or footer is hidden afterwards.
 */
package com.mivolio.www.android.phone;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolio.www.android.phone.adapter.IntegralInfoAdapter;
import com.mivolio.www.android.phone.custom.OnRefreshListener;
import com.mivolio.www.android.phone.custom.RefreshListView;
import com.mivolio.www.android.phone.domain.IntegralInfoBean;
import com.mivolio.www.android.phone.domain.IntegralTotalBean;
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
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的积分
 * 
 */
public class MyIntegralInfoActivity extends BaseActivity implements OnRefreshListener {

	private TextView tv_myintegral_integral;
	private TextView tv_myintegral_obtain;
	private TextView tv_myintegral_used;
	private Button bt_integral_nowexchange;
	private TextView tv_myintegral_listtitletext;
	private TextView tv_myintegral_nulldata;

	private RefreshListView rlv_integral_list;

	/**
	 * These values are sent as "direction" in the request, and currentShowContent holds one of
	 * them; it starts at 0, so the first screen shows income.
	 */
	private static final int DIRECTION_INCOME = 0;
	private static final int DIRECTION_EXOENDITURE = 1;

	private SharedPreferences sp;
	/**
	 * Page number for the next request. Each non-empty successful reply overwrites it with
	 * "pages", and onLoadingMore compares it with totalPages to decide whether another page
	 * exists.
	 */
	private int page = 1;
	private int totalPages = 0;

	private IntegralInfoAdapter integralInfoAdapter;

	private List<IntegralInfoBean> mIntegralInfoList;
	/**
	 * isFresh is set by pull-to-refresh and by a completed exchange; it forces the reply to
	 * replace the bean and hides the list header, and is cleared once a reply or failure arrives.
	 * isLoadMore is set by onLoadingMore; it keeps the existing adapter, hides the footer, and on
	 * failure rolls page back.
	 */
	private boolean isFresh = false;
	private boolean isLoadMore = false;

	private ImageView iv_myintegral_leftjt;
	private ImageView iv_myintegral_rightjt;

	/**
	 * Message codes passed from the request callback to mHandler; they are not HTTP statuses read
	 * from the reply.
	 */
	private static final int RESPONSE_SUCCESS = 200;
	private static final int NULL_DATA = 403;

	private int currentShowContent = 0;

	/**
	 * A null bean means the next successful reply replaces it instead of appending to it.
	 */
	private IntegralTotalBean mIntegralTotalBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myintegral_info);
		initTitle();
		init();
		// The first load shows the wait dialog and requests page 1 of income records.
		loadServerData(true, currentShowContent);
	}

	/**
	 * 初始化TITLE
	 */
	private void initTitle() {
		MOnClickListener mOnClickListener = new MOnClickListener();
		ImageView iv_title_left = (ImageView) findViewById(R.id.iv_title_left);
		TextView tv_title_text = (TextView) findViewById(R.id.tv_title_text);
		ImageView iv_title_right = (ImageView) findViewById(R.id.iv_title_right);
		tv_title_text.setText("我的积分");
		iv_title_left.setImageResource(R.drawable.back_img);
		iv_title_right.setImageResource(R.drawable.user_person);
		iv_title_left.setOnClickListener(mOnClickListener);
		iv_title_right.setOnClickListener(mOnClickListener);
	}

	/**
	 * 初始化函数
	 */
	private void init() {
		sp = CommonUtils.getSP(this, "config");
		tv_myintegral_integral = (TextView) findViewById(R.id.tv_myintegral_integral);
		MOnClickListener mOnClickListener = new MOnClickListener();
		tv_myintegral_obtain = (TextView) findViewById(R.id.tv_myintegral_obtain);
		tv_myintegral_used = (TextView) findViewById(R.id.tv_myintegral_used);
		tv_myintegral_obtain.setOnClickListener(mOnClickListener);
		tv_myintegral_used.setOnClickListener(mOnClickListener);
		bt_integral_nowexchange = (Button) findViewById(R.id.bt_integral_nowexchange);
		bt_integral_nowexchange.setOnClickListener(mOnClickListener);

		tv_myintegral_listtitletext = (TextView) findViewById(R.id.tv_myintegral_listtitletext);

		iv_myintegral_leftjt = (ImageView) findViewById(R.id.iv_myintegral_leftjt);
		iv_myintegral_rightjt = (ImageView) findViewById(R.id.iv_myintegral_rightjt);

		tv_myintegral_nulldata = (TextView) findViewById(R.id.tv_myintegral_nulldata);

		rlv_integral_list = (RefreshListView) findViewById(R.id.rlv_integral_list);
		rlv_integral_list.setOnRefreshListener(this);
	}

	/**
	 * 功能分类
	 */
	private class MOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_title_left:
				finish();
				overridePendingTransition(R.anim.tran_right_in, R.anim.tran_right_out);
				break;
			// The right title icon closes the screen exactly as the back icon does.
			case R.id.iv_title_right:
				finish();
				overridePendingTransition(R.anim.tran_right_in, R.anim.tran_right_out);
				break;
			case R.id.tv_myintegral_obtain:// 获取积分
				clearRedStatus();
				tv_myintegral_listtitletext.setText("获得积分");
				iv_myintegral_rightjt.setVisibility(View.GONE);
				iv_myintegral_leftjt.setVisibility(View.VISIBLE);
				tv_myintegral_obtain.setTextColor(Color.parseColor("#ff4d49"));
				currentShowContent = DIRECTION_INCOME;
				// Clearing the bean makes the reload for the new tab replace the list rather than
				// append to the previous tab's rows; the new tab starts at page 1.
				mIntegralTotalBean = null;
				page = 1;
				loadServerData(true, currentShowContent);
				break;
			case R.id.tv_myintegral_used:// 使用积分
				clearRedStatus();
				tv_myintegral_listtitletext.setText("使用积分");
				iv_myintegral_leftjt.setVisibility(View.GONE);
				iv_myintegral_rightjt.setVisibility(View.VISIBLE);
				tv_myintegral_used.setTextColor(Color.parseColor("#ff4d49"));
				currentShowContent = DIRECTION_EXOENDITURE;
				mIntegralTotalBean = null;
				page = 1;
				loadServerData(true, currentShowContent);
				break;
			case R.id.bt_integral_nowexchange:// 兑换
				Intent intent = new Intent(MyIntegralInfoActivity.this, IntegralMoneyActivity.class);
				// Opens the exchange screen with code 10810 and waits for its result.
				startActivityForResult(intent, 10810);
				overridePendingTransition(R.anim.tran_left_in, R.anim.tran_left_out);
				break;
			default:
				break;
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result code of 10810 with isTransfer true reloads page 1 without a dialog; isFresh
		// makes the reply replace the bean, so the balance and counts are shown again from the
		// server.
		switch (resultCode) {
		case 10810:
			boolean isTransfer = data.getBooleanExtra("isTransfer", false);
			if (isTransfer) {
				isFresh = true;
				page = 1;
				loadServerData(false, currentShowContent);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 设置界面内容
	 */
	protected void setViewContent() {
		// Building a String from the value hands setText text rather than a number.
		tv_myintegral_integral.setText(new StringBuilder().append(mIntegralTotalBean.getIntegral()).toString());
		tv_myintegral_obtain.setText("获得：" + mIntegralTotalBean.getIncomeNums());
		tv_myintegral_used.setText("使用：" + mIntegralTotalBean.getPayNums());

	}

	/**
	 * 取服务器数据
	 * 
	 * @param isShowWaitDialog
	 */
	private void loadServerData(final boolean isShowWaitDialog, final int direction) {
		// A result of 0 means no network: a toast is shown and no request is sent.
		if (CommonUtils.isNetworkAvailable(this) == 0) {
			CommonUtils.showToast(this, "无网络", Toast.LENGTH_SHORT);
		} else {
			if (isShowWaitDialog == true) {
				CommonUtils.startDialog(this, "请稍后.");
			}
			// The request is built on a new thread, so page and direction are read when the thread
			// runs.
			new Thread() {
				public void run() {
					JSONObject jsonParams = new JSONObject();
					try {
						// Token and uid come from the "config" preferences, falling back to an
						// empty string and 0 when they are not stored.
						jsonParams.put("token", sp.getString("token", ""));
						jsonParams.put("userId", sp.getInt("uid", 0));
						jsonParams.put("page", page);
						jsonParams.put("direction", direction);

						StringEntity stringEntiry = new StringEntity(jsonParams.toString(), HTTP.UTF_8);
						RequestParams params = new RequestParams();
						params.setBodyEntity(stringEntiry);
						CommonUtils.loadData(MyIntegralInfoActivity.this, HttpRequest.HttpMethod.POST, ServerUrlUtils.integrallist, params, new RequestCallBack<String>() {

									@Override
									public void onSuccess(ResponseInfo<String> info) {
										if (!TextUtils.isEmpty(info.result)) {
											JSONObject resultJb = ResponseParser.responseParse2JSONObject(info.result);
											if (resultJb != null) {
												try {
													if (resultJb.getInt("errorNo") == ServerUrlUtils.ERRNO_SUCCESS) {
														// A total of zero or less sends NULL_DATA and leaves
														// page, totalPages and the bean unchanged.
														if (resultJb.getInt("total") <= 0) {
															mHandler.sendEmptyMessage(NULL_DATA);
														} else {
															// Example: load-more asks for page 2 and the reply
															// has pages 2 and totalPages 3; the next load-more
															// asks for 3, and after that onLoadingMore stops
															// because page equals totalPages.
															page = resultJb.getInt("pages");
															totalPages = resultJb.getInt("totalPages");
															IntegralTotalBean tempIntegralTotalBean = ResponseParser.responseParse2IntegralTotal(MyIntegralInfoActivity.this, resultJb);
															// Replace on the first load, after a tab switch, or
															// on refresh; otherwise the new rows go onto
															// mIntegralInfoList, the list the current adapter
															// was built with.
															if (mIntegralTotalBean == null || isFresh)
																mIntegralTotalBean = tempIntegralTotalBean;
															else
																mIntegralInfoList.addAll(tempIntegralTotalBean.getIntegralInfoList());
															mHandler.sendEmptyMessage(RESPONSE_SUCCESS);
														}
													} else if (resultJb.getInt("errorNo") == ServerUrlUtils.ERRNO_TOKEN_LOSEEFFICACY) {
														CommonUtils.stopDialog();
														CommonUtils.logOut(MyIntegralInfoActivity.this);
														CommonUtils.loginDialog(MyIntegralInfoActivity.this);
													} else {
														CommonUtils.stopDialog();
														CommonUtils.showToast(MyIntegralInfoActivity.this, resultJb.getString("errorMsg"), Toast.LENGTH_LONG);
													}
												} catch (JSONException e) {
													e.printStackTrace();
												}
											}
										}
									}

									@Override
									public void onFailure(HttpException error, String message) {
										CommonUtils.stopDialog();
										CommonUtils.showToast(MyIntegralInfoActivity.this, "网络无响应，请稍后再试.", Toast.LENGTH_LONG);
										// On failure this undoes whichever refresh or load-more is
										// pending; page-- reverses the increment made in
										// onLoadingMore, so the same page is asked for again next
										// time.
										if (isFresh) {
											rlv_integral_list.hideHeaderView();
											isFresh = false;
										}
										if (isLoadMore) {
											rlv_integral_list.hideFooterView();
											isLoadMore = false;
											page--;
										}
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
	 * Created while the activity is constructed, so its messages are handled on the main thread,
	 * where the views can be changed.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RESPONSE_SUCCESS:
				CommonUtils.stopDialog();
				// The list is read again from the bean on each success, so after a replace it
				// points at the new rows.
				mIntegralInfoList = mIntegralTotalBean.getIntegralInfoList();
				tv_myintegral_nulldata.setVisibility(View.GONE);
				setViewContent();
				// A new adapter is set for a first load, a tab switch or a refresh; a load-more
				// keeps the adapter and calls notifyDataSetChanged below instead.
				if (mIntegralInfoList != null && !isLoadMore) {
					integralInfoAdapter = new IntegralInfoAdapter(MyIntegralInfoActivity.this, mIntegralInfoList);
					rlv_integral_list.setAdapter(integralInfoAdapter);
				}
				if (isFresh) {
					rlv_integral_list.hideHeaderView();
					isFresh = false;
				}
				if (isLoadMore) {
					rlv_integral_list.hideFooterView();
					integralInfoAdapter.notifyDataSetChanged();
					isLoadMore = false;
				}
				break;
			case NULL_DATA:
				CommonUtils.stopDialog();
				// The empty-data label is shown while the list keeps the rows it already had.
				tv_myintegral_nulldata.setVisibility(View.VISIBLE);
				if (isFresh) {
					rlv_integral_list.hideHeaderView();
					isFresh = false;
				}
				if (isLoadMore) {
					rlv_integral_list.hideFooterView();
					isLoadMore = false;
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 清除界面按钮红色样式
	 */
	private void clearRedStatus() {
		// Resets both tabs to white; the click handler then turns the chosen tab red.
		tv_myintegral_obtain.setTextColor(Color.parseColor("#ffffff"));
		tv_myintegral_used.setTextColor(Color.parseColor("#ffffff"));
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onDownPullRefresh() {
		// Refresh asks for page 1, and the "pages" value in the reply then sets page for the next
		// load-more.
		page = 1;
		isFresh = true;
		loadServerData(false, currentShowContent);
	}

	/**
	 * 加载更多
	 */
	@Override
	public void onLoadingMore() {
		// Example: with page 3 and totalPages 3, a toast is shown, the footer is hidden and no
		// request is sent.
		if (page >= totalPages) {
			CommonUtils.showToast(this, "已没有更多数据", Toast.LENGTH_LONG);
			rlv_integral_list.hideFooterView();
		} else {
			// page is raised before the request, and onFailure lowers it again if the request fails.
			page++;
			isLoadMore = true;
			loadServerData(false, currentShowContent);
		}
	}

}
