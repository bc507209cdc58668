/*
 * Shows another user's auction (bail order) records as a paged list inside
 * OtherUserCenterActivity. Each load posts the page number and user code as a JSON body to the
 * bail list endpoint, appends the parsed orders to bailOrderList and posts a message to mHandler,
 * which builds the adapter on the first page and refreshes it on later pages. Paging state (page,
 * totalPages, isLoading) lives in the host activity, which calls downLoad through the DownLoadMore
 * listener set in init. Each row is drawn as ended or ongoing by comparing its end time with the
 * server time from the latest response.
 */
package com.mivolio.www.android.phone.fragment;

import android.app.Fragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolio.www.android.phone.OtherUserCenterActivity;
import com.mivolio.www.android.phone.R;
import com.mivolio.www.android.phone.custom.MyListView;
import com.mivolio.www.android.phone.domain.BailOrderBean;
import com.mivolio.www.android.phone.inteface.DownLoadMore;
import com.mivolio.www.android.phone.utils.CommonUtils;
import com.mivolio.www.android.phone.utils.DateTimeUtils;
import com.mivolio.www.android.phone.utils.ResponseParser;
import com.mivolio.www.android.phone.utils.ServerUrlUtils;
import com.mivolio.www.android.phone.utils.StringUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class UCAuctionRecordFragment extends Fragment implements DownLoadMore {
	/**
	 * Message codes for mHandler; they are only compared against msg.what.
	 */
	private static final int RESPONSE_SUCCESS = 200;
	private static final int NULL_DATA = 403;

	private LinearLayout activity_ucauction_record_fragment;
	/**
	 * Starts null, takes the first page's list as is, and grows by addAll on each later page, so
	 * the adapter always reads the whole loaded set.
	 */
	private List<BailOrderBean> bailOrderList;
	private UCAuctionRecordAdapter uCAuctionRecordAdapter;
	private static String action = "";
	private SharedPreferences sp;
	private OtherUserCenterActivity otherUserCenterActivity;
	/**
	 * Server clock in seconds from the latest successful response, 0 until the first one arrives;
	 * getView uses it to split ended from ongoing auctions.
	 */
	private long serverTime = 0;

	private MyListView mlv_ucauctionrecord_list;

	public static UCAuctionRecordFragment newInstance(Bundle b, String str) {
		action = str;
		UCAuctionRecordFragment ucall = new UCAuctionRecordFragment();
		ucall.setArguments(b);
		return ucall;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		activity_ucauction_record_fragment = (LinearLayout) inflater.inflate(
				R.layout.activity_ucauction_record_fragment, null);
		// The cast ties this fragment to OtherUserCenterActivity, whose public fields hold the
		// paging state and the empty-data and loading views.
		otherUserCenterActivity = (OtherUserCenterActivity) UCAuctionRecordFragment.this
				.getActivity();
		init();

		// The empty-data label is hidden before the first request, so a label left from another
		// tab does not show while this one loads.
		otherUserCenterActivity.tv_nulldata.setVisibility(View.GONE);
		loadServerData(true);

		return activity_ucauction_record_fragment;
	}

	private void init() {
		sp = CommonUtils.getSP(getActivity(), "config");

		// Registers this fragment with the activity, so that the activity's load-more trigger
		// reaches downLoad.
		otherUserCenterActivity.setListener(this);

		mlv_ucauctionrecord_list = (MyListView) activity_ucauction_record_fragment
				.findViewById(R.id.mlv_ucauctionrecord_list);

		mlv_ucauctionrecord_list.setFocusable(false);

	}

	/**
	 * The first load passes true and shows a wait dialog, while load-more passes false so the list
	 * stays usable. Every outcome but an early JSONException closes the dialog, either directly or
	 * through mHandler.
	 */
	private void loadServerData(final boolean isShowWaitDialog) {

		// 判断网络是否可用
		if (CommonUtils.isNetworkAvailable(UCAuctionRecordFragment.this
				.getActivity()) == 0) {
			CommonUtils.showToast(UCAuctionRecordFragment.this.getActivity(),
					"无网络", Toast.LENGTH_SHORT);
		} else {

			if (isShowWaitDialog) {
				CommonUtils.startDialog(UCAuctionRecordFragment.this
						.getActivity(), "请稍后.");
			}

			new Thread() {
				public void run() {
					JSONObject jsonParams = new JSONObject();
					StringEntity stringEntiry;

					try {
						// The page comes from the activity: 1-based or not, it is whatever the
						// activity holds, and downLoad raises it by one before each load-more
						// request.
						jsonParams.put("page",
								otherUserCenterActivity.page);
						jsonParams.put("code",
								otherUserCenterActivity.usercode);

						stringEntiry = new StringEntity(jsonParams.toString(),
								"UTF-8");

						RequestParams params = new RequestParams();
						params.setBodyEntity(stringEntiry);

						CommonUtils.loadData(
								UCAuctionRecordFragment.this.getActivity(),
								HttpRequest.HttpMethod.POST, ServerUrlUtils.baillist,
								params, new RequestCallBack<String>() {

									@Override
									public void onSuccess(
											ResponseInfo<String> info) {

										if (!TextUtils.isEmpty(info.result)) {
											JSONObject resultJb = ResponseParser
													.responseParse2JSONObject(info.result);
											if (null != resultJb) {
												try {
													if (resultJb
															.getInt("errorNo") == ServerUrlUtils.ERRNO_SUCCESS) {
														// A total of 0 or less shows the empty-data label,
														// yet parsing still goes on and RESPONSE_SUCCESS is
														// posted as well, so an empty adapter is still set.
														if (resultJb
																.getInt("total") <= 0) {
															mHandler.sendEmptyMessage(NULL_DATA);
														}

														// The server's page value overwrites the activity's
														// counter, so the next downLoad increments from the
														// page the server says it returned.
														otherUserCenterActivity.page = resultJb
																.getInt("pages");
														otherUserCenterActivity.totalPages = resultJb
																.getInt("totalPages");
														serverTime = resultJb
																.getLong("serverTime");

														List<BailOrderBean> result = ResponseParser
																.responseParse2BailOrder(
																		UCAuctionRecordFragment.this
																				.getActivity(),
																		resultJb);

														// The first response adopts the parsed list, and
														// later ones are appended to it. For example, 10
														// orders on page 1 and 10 on page 2 give 20 rows
														// after the second refresh.
														if (null == bailOrderList) {
															bailOrderList = result;

														} else {
															bailOrderList
																	.addAll(result);
														}
														mHandler.sendEmptyMessage(RESPONSE_SUCCESS);

													} else if (resultJb
															.getInt("errorNo") == ServerUrlUtils.ERRNO_TOKEN_LOSEEFFICACY) {
														CommonUtils
																.stopDialog();
														CommonUtils
																.logOut(UCAuctionRecordFragment.this
																		.getActivity());
														CommonUtils
																.loginDialog(UCAuctionRecordFragment.this
																		.getActivity());

													} else {
														CommonUtils
																.stopDialog();
														CommonUtils
																.showToast(
																		UCAuctionRecordFragment.this
																				.getActivity(),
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
																UCAuctionRecordFragment.this
																		.getActivity(),
																"竞拍记录获取失败，请稍后再试",
																Toast.LENGTH_LONG);
											}
										}

									}

									@Override
									public void onFailure(HttpException arg0,
											String arg1) {
										CommonUtils.stopDialog();
										// Lets the activity undo its paging state for the failed
										// page; what that involves is decided in the activity.
										otherUserCenterActivity.pageLoadFailed();
										CommonUtils.showToast(
												UCAuctionRecordFragment.this
														.getActivity(),
												"网络无响应，请稍后再试...",
												Toast.LENGTH_LONG);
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
	 * Created with the no-argument constructor, so messages run on the looper of the thread that
	 * built the fragment, where the list and views are updated.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RESPONSE_SUCCESS:
				CommonUtils.stopDialog();

				// isLoading is true only while downLoad's request is in flight. In that case the
				// existing adapter is refreshed and the load-more indicator hidden. Otherwise this
				// is the first page, and a new adapter is attached.
				if (otherUserCenterActivity.isLoading) {
					uCAuctionRecordAdapter.notifyDataSetChanged();
					otherUserCenterActivity.rl_otheruser_waitload
							.setVisibility(View.GONE);
					otherUserCenterActivity.isLoading = false;
				} else {
					// 适配器
					uCAuctionRecordAdapter = new UCAuctionRecordAdapter();

					mlv_ucauctionrecord_list.setAdapter(uCAuctionRecordAdapter);
				}

				break;

			case NULL_DATA:
				CommonUtils.stopDialog();
				otherUserCenterActivity.tv_nulldata.setVisibility(View.VISIBLE);
				break;

			default:
				break;
			}
		};
	};

	/**
	 * Does nothing until at least one order has loaded. This keeps load-more from firing before
	 * the first page has set bailOrderList and the adapter that the RESPONSE_SUCCESS branch
	 * refreshes.
	 */
	public void downLoad() {
		if (bailOrderList != null && bailOrderList.size() > 0) {
			otherUserCenterActivity.page++;
			otherUserCenterActivity.isLoading = true;
			loadServerData(false);
		}
	}

	/**
	 * Reads bailOrderList by position. It is only created after a successful response has set that
	 * list, so getCount never sees null.
	 */
	private class UCAuctionRecordAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return bailOrderList.size();
		}

		@Override
		public Object getItem(int position) {
			// No item object or stable id is exposed; rows are read straight from bailOrderList by
			// position.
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
			// On a recycled row, the old thumbnail is cleared so it does not show while the new
			// image loads.
			if (null != convertView) {
				view = convertView;
				holder = (ViewHolder) view.getTag();
				if (holder.iv_auctionrecord_img != null) {
					holder.iv_auctionrecord_img.setImageDrawable(null);
				}

			} else {
				view = View.inflate(UCAuctionRecordFragment.this.getActivity(),
						R.layout.uc_auctionrecord_item, null);

				holder = new ViewHolder();
				holder.iv_auctionrecord_img = (ImageView) view
						.findViewById(R.id.iv_auctionrecord_img);
				holder.tv_auctionrecord_title = (TextView) view
						.findViewById(R.id.tv_auctionrecord_title);
				holder.tv_auctionrecord_trdetail = (TextView) view
						.findViewById(R.id.tv_auctionrecord_trdetail);
				holder.ll_auctionrecord_trprice = (LinearLayout) view
						.findViewById(R.id.ll_auctionrecord_trprice);
				holder.ll_auctionrecord_actioning = (LinearLayout) view
						.findViewById(R.id.ll_auctionrecord_actioning);
				holder.ll_auctionrecord_auctioned = (LinearLayout) view
						.findViewById(R.id.ll_auctionrecord_auctioned);
				holder.ll_lootrecord_over_domain = (LinearLayout) view
						.findViewById(R.id.ll_lootrecord_over_domain);
				holder.tv_auctionrecord_pricenum = (TextView) view
						.findViewById(R.id.tv_auctionrecord_pricenum);
				holder.tv_auctionrecord_time = (TextView) view
						.findViewById(R.id.tv_auctionrecord_time);
				holder.tv_auctionrecord_price = (TextView) view
						.findViewById(R.id.tv_auctionrecord_price);
				holder.tv_auctionrecord_overtime = (TextView) view
						.findViewById(R.id.tv_auctionrecord_overtime);
				holder.tv_auctionrecord_num = (TextView) view
						.findViewById(R.id.tv_auctionrecord_num);
				holder.tv_auctionrecord_startprice = (TextView) view
						.findViewById(R.id.tv_auctionrecord_startprice);
				holder.tv_auctionrecord_bailprice = (TextView) view
						.findViewById(R.id.tv_auctionrecord_bailprice);

				view.setTag(holder);
			}

			BailOrderBean bailOrder = bailOrderList.get(position);

			// Each call builds its own display options, with memory and disk caching on, for the
			// server-adjusted thumbnail URL.
			ImageLoader.getInstance().displayImage(
					CommonUtils.handleUrlFromServer(bailOrder.getThumb()),
					holder.iv_auctionrecord_img,
					new DisplayImageOptions.Builder().cacheInMemory(true)
							.cacheOnDisk(true).build());
			holder.tv_auctionrecord_title.setText(bailOrder.getTitle());

			// Ended versus ongoing is decided by the server time from the last response, not the
			// device clock, so both branches compare against the same clock as the server. The
			// server time is in seconds and getTime gives milliseconds.
			if (serverTime * 1000 > DateTimeUtils.getTime(bailOrder.getEndTime())) {
				// 已经结束
				holder.tv_auctionrecord_trdetail.setVisibility(View.VISIBLE);
				holder.ll_auctionrecord_trprice.setVisibility(View.GONE);
				holder.ll_auctionrecord_actioning.setVisibility(View.GONE);
				holder.ll_auctionrecord_auctioned.setVisibility(View.VISIBLE);
				holder.ll_lootrecord_over_domain.setVisibility(View.GONE);

				String priceNum = "出价次数：" + bailOrder.getPriceNum() + "次";
				// The label "出价次数：" is five characters, so colouring starts at index 5 and ends
				// before the final "次". For example, 3 bids give "出价次数：3次", of length 7, so the
				// range 5 to 6 covers the "3".
				holder.tv_auctionrecord_pricenum.setText(StringUtils
						.changeStrColorFF4d49(5, priceNum.length() - 1,
								priceNum));
				holder.tv_auctionrecord_time.setText("竞拍时间："
						+ bailOrder.getStartTime());
				// ".00" is appended to the price as text, so a price of 500 shows as
				// "成交金额：500.00".
				holder.tv_auctionrecord_price.setText("成交金额："
						+ bailOrder.getPrice() + ".00");

			} else {
				// 正在拍卖中
				holder.tv_auctionrecord_trdetail.setVisibility(View.GONE);
				holder.ll_auctionrecord_trprice.setVisibility(View.VISIBLE);
				holder.ll_auctionrecord_actioning.setVisibility(View.VISIBLE);
				holder.ll_auctionrecord_auctioned.setVisibility(View.GONE);
				holder.ll_lootrecord_over_domain.setVisibility(View.GONE);

				// The ongoing view shows the raw end time string from the server, as is.
				holder.tv_auctionrecord_overtime.setText(bailOrder.getEndTime());

				String priceNumStart = "出价次数：" + bailOrder.getPriceNum() + "次";
				holder.tv_auctionrecord_num.setText(StringUtils
						.changeStrColorFF4d49(5, priceNumStart.length() - 1,
								priceNumStart));
				String priceStart = "出价金额：" + bailOrder.getPrice() + "元";
				// Same colouring rule as the bid count: the five-character label comes before
				// index 5, and the last character, "元", comes after the coloured range.
				holder.tv_auctionrecord_startprice.setText(StringUtils
						.changeStrColorFF4d49(5, priceStart.length() - 1,
								priceStart));
				// Everything from the last "." onward is cut off, so "500.00" is shown as "500".
				// If the amount has no ".", it is shown whole.
				String amount = bailOrder.getAmount();
				int dotIndex = amount.lastIndexOf(".");
				holder.tv_auctionrecord_bailprice.setText(dotIndex < 0 ? amount
						: amount.substring(0, dotIndex));
			}

			return view;
		}

		/**
		 * Caches the child views of one row, so findViewById runs only when a row is first
		 * inflated.
		 */
		private class ViewHolder {
			ImageView iv_auctionrecord_img;
			TextView tv_auctionrecord_title;
			TextView tv_auctionrecord_trdetail;
			LinearLayout ll_auctionrecord_trprice;
			LinearLayout ll_auctionrecord_actioning;
			LinearLayout ll_auctionrecord_auctioned;
			LinearLayout ll_lootrecord_over_domain;
			TextView tv_auctionrecord_pricenum;
			TextView tv_auctionrecord_time;
			TextView tv_auctionrecord_price;
			TextView tv_auctionrecord_overtime;
			TextView tv_auctionrecord_num;
			TextView tv_auctionrecord_startprice;
			TextView tv_auctionrecord_bailprice;
		}

	}

}
