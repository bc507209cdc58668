/*
 * Shows another user's winning records as a paged list inside OtherUserCenterActivity, whose page,
 * totalPages and isLoading fields hold the paging state for both. onCreateView inflates the
 * layout, registers this fragment as the activity's load-more listener and starts the first
 * request. A background thread posts a JSON body, and the callback merges the parsed rows into
 * ucLootTreasureRecordList. The callback then messages mHandler, which either creates the adapter
 * or refreshes it. downLoad must set isLoading before fetching so that the handler appends rows
 * rather than rebuilding the adapter.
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
import com.mivolio.www.android.phone.domain.UcLootTreasureRecordBean;
import com.mivolio.www.android.phone.inteface.DownLoadMore;
import com.mivolio.www.android.phone.utils.CommonUtils;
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

public class UCAwardTreasureRecordFragment extends Fragment implements
		DownLoadMore {

	/**
	 * Used only as Message.what codes between the request callback and mHandler.
	 */
	private static final int RESPONSE_SUCCESS = 200;
	private static final int NULL_DATA = 403;

	/**
	 * Static, so each newInstance call overwrites the value for every instance.
	 */
	private static String action = "";
	private OtherUserCenterActivity otherUserCenterActivity;
	/**
	 * Null until the first successful response, which adopts the parsed list itself; later pages
	 * are appended to it with addAll.
	 */
	private List<UcLootTreasureRecordBean> ucLootTreasureRecordList;
	private LinearLayout activity_ucawardtreasure_record_fragment;
	private MyListView mlv_ucawardrecord_list;

	private UCLootTreasureRecordAdapter ucLootTreasureRecordAdapter;
	private SharedPreferences sp;

	/**
	 * On RESPONSE_SUCCESS with isLoading set, a page was appended to a list the adapter already
	 * wraps, so notifying is enough, and the host's wait footer is hidden and the flag cleared.
	 * Otherwise this is the first load and the adapter is created here. The NULL_DATA case falls
	 * through into default, which only breaks.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case RESPONSE_SUCCESS:
				CommonUtils.stopDialog();
				if (otherUserCenterActivity.isLoading) {
					ucLootTreasureRecordAdapter.notifyDataSetChanged();
					otherUserCenterActivity.rl_otheruser_waitload
							.setVisibility(View.GONE);
					otherUserCenterActivity.isLoading = false;
				} else {
					ucLootTreasureRecordAdapter = new UCLootTreasureRecordAdapter();
					mlv_ucawardrecord_list
							.setAdapter(ucLootTreasureRecordAdapter);
				}
				break;
			case NULL_DATA:
				CommonUtils.stopDialog();
				otherUserCenterActivity.tv_nulldata.setVisibility(View.VISIBLE);
			default:
				break;
			}
		}
	};

	/**
	 * The arguments bundle goes to setArguments; actionStr goes to the static field.
	 */
	public static UCAwardTreasureRecordFragment newInstance(Bundle args,
			String actionStr) {
		action = actionStr;
		UCAwardTreasureRecordFragment f = new UCAwardTreasureRecordFragment();
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so the layout is not attached here; the returned view is added
		// by the fragment system.
		activity_ucawardtreasure_record_fragment = (LinearLayout) inflater
				.inflate(R.layout.activity_ucawardtreasure_record_fragment,
						null);
		otherUserCenterActivity = (OtherUserCenterActivity) getActivity();
		init();
		// Hidden before each first load so a previous empty result does not stay visible.
		otherUserCenterActivity.tv_nulldata.setVisibility(View.GONE);
		loadServerData(true);
		return activity_ucawardtreasure_record_fragment;
	}

	/**
	 * 初始化
	 */
	private void init() {
		// The "config" preferences supply the login token for the request body.
		sp = CommonUtils.getSP(getActivity(), "config");
		// After this, the host activity calls downLoad when more rows are wanted.
		otherUserCenterActivity.setListener(this);
		mlv_ucawardrecord_list = (MyListView) activity_ucawardtreasure_record_fragment
				.findViewById(R.id.mlv_ucawardrecord_list);
		// Keeps the embedded list from taking focus inside the host's layout.
		mlv_ucawardrecord_list.setFocusable(false);
	}

	/**
	 * 加载中奖记录
	 */
	private void loadServerData(final boolean isShowWaitDialog) {
		// A result of 0 means no network: only a toast is shown, no dialog starts and no request
		// is sent.
		if (CommonUtils.isNetworkAvailable(getActivity()) == 0) {
			CommonUtils.showToast(getActivity(), "无网络", Toast.LENGTH_SHORT);
		} else {
			if (isShowWaitDialog) {
				CommonUtils.startDialog(getActivity(), "请稍后.");
			}
			// Builds the request and hands it to CommonUtils.loadData on a new thread.
			new Thread() {
				public void run() {
					JSONObject jsonParams = new JSONObject();
					try {
						// Falls back to an empty token when none is stored.
						jsonParams.put("token", sp.getString("token", ""));
						jsonParams.put("page",
								otherUserCenterActivity.page);
						jsonParams.put("code",
								otherUserCenterActivity.usercode);
						jsonParams.put("status", 3);// 中奖状态

						StringEntity stringEntiry = new StringEntity(
								jsonParams.toString(), "UTF-8");
						RequestParams params = new RequestParams();
						params.setBodyEntity(stringEntiry);
						CommonUtils.loadData(getActivity(),
								HttpRequest.HttpMethod.POST, ServerUrlUtils.indianarecords,
								params, new RequestCallBack<String>() {
									public void onSuccess(
											ResponseInfo<String> info) {
										if (!TextUtils.isEmpty(info.result)) {
											JSONObject resultJb = ResponseParser
													.responseParse2JSONObject(info.result);
											if (resultJb != null) {
												try {
													if (resultJb
															.getInt("errorNo") == ServerUrlUtils.ERRNO_SUCCESS) {
														// A total of 0 only shows the empty text. Parsing
														// continues, so RESPONSE_SUCCESS is still sent and
														// the adapter is built over whatever list results.
														if(resultJb.getInt("total") == 0){
															mHandler.sendEmptyMessage(NULL_DATA);
														}
														// The page counter is replaced by the server's
														// "pages" value, not kept from the local increment.
														otherUserCenterActivity.page = resultJb
																.getInt("pages");
														otherUserCenterActivity.totalPages = resultJb
																.getInt("totalPages");
														List<UcLootTreasureRecordBean> List = ResponseParser
																.responseParse2UcLootTreasureRecord(getActivity(), resultJb);
														// Example: page 1 yields 10 rows and becomes the
														// list; page 2's 10 rows are appended, giving 20 for
														// getCount.
														if (ucLootTreasureRecordList == null) {
															ucLootTreasureRecordList = List;
														} else {
															ucLootTreasureRecordList
																	.addAll(List);
														}
														mHandler.sendEmptyMessage(RESPONSE_SUCCESS);
													} else {
														// On a server error code the dialog is stopped, the
														// host is told through pageLoadFailed, and the
														// server's errorMsg is shown.
														CommonUtils
																.stopDialog();
														otherUserCenterActivity.pageLoadFailed();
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
												// Reached when the body is non-empty but does not
												// parse to a JSON object.
												CommonUtils.stopDialog();
												otherUserCenterActivity.pageLoadFailed();
												CommonUtils
														.showToast(
																getActivity(),
																"中奖记录获取失败，请稍后再试",
																Toast.LENGTH_LONG);
											}
										}
									}

									@Override
									public void onFailure(HttpException error,
											String message) {
										// Transport failure gets the same dialog and
										// pageLoadFailed handling as a server error.
										CommonUtils.stopDialog();
										otherUserCenterActivity.pageLoadFailed();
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
	public void downLoad() {
		// Only pages further after at least one row exists. Example: with page at 1 and rows
		// loaded, page becomes 2 and the request runs with no wait dialog.
		if (ucLootTreasureRecordList != null
				&& ucLootTreasureRecordList.size() > 0) {
			otherUserCenterActivity.page++;
			otherUserCenterActivity.isLoading = true;
			loadServerData(false);
		}
	}

	/**
	 * 
	 * @class UCLootTreasureRecordAdapter
	 * @description 他人中奖记录适配器
	 */
	private class UCLootTreasureRecordAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Safe only because the adapter is created after the list has been assigned.
			return ucLootTreasureRecordList.size();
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
			// A recycled row keeps its old picture until the new image arrives, so it is cleared
			// first.
			if (convertView != null) {
				view = convertView;
				holder = (ViewHolder) view.getTag();
				if (holder.iv_awardrecord_img != null) {
					holder.iv_awardrecord_img.setImageDrawable(null);
				}
			} else {
				view = View.inflate(getActivity(), R.layout.uc_awardrecord_item,
						null);
				holder = new ViewHolder();
				holder.iv_awardrecord_img = (ImageView) view
						.findViewById(R.id.iv_awardrecord_img);
				holder.tv_awardrecord_title = (TextView) view
						.findViewById(R.id.tv_awardrecord_title);
				holder.tv_awardrecord_count = (TextView) view
						.findViewById(R.id.tv_awardrecord_count);
				holder.tv_awardrecord_lootnum = (TextView) view
						.findViewById(R.id.tv_awardrecord_lootnum);
				holder.tv_awardrecord_opentime = (TextView) view
						.findViewById(R.id.tv_awardrecord_opentime);
				holder.tv_awardrecord_lucknum = (TextView) view
						.findViewById(R.id.tv_awardrecord_lucknum);
				view.setTag(holder);
			}
			// Rows are read by position from the shared list, so it must match what getCount
			// reported.
			UcLootTreasureRecordBean ucLootTreasureRecordBean = ucLootTreasureRecordList
					.get(position);
			// 加载图片
			ImageLoader
					.getInstance()
					.displayImage(
							CommonUtils.handleUrlFromServer(ucLootTreasureRecordBean
									.getThumb()),
							holder.iv_awardrecord_img,
							new DisplayImageOptions.Builder().cacheInMemory(true)
									.cacheOnDisk(true).build());
			holder.tv_awardrecord_title.setText(ucLootTreasureRecordBean
					.getTitle());
			holder.tv_awardrecord_count.setText("："
					+ ucLootTreasureRecordBean.getTotalShare());
			// With a count of 12 the string "：12人次" has length 5, so the call gets 1 and 3. These
			// are the bounds around the digits, between the leading colon and the two-character
			// suffix.
			String lootnum = "："
					+ ucLootTreasureRecordBean.getCount() + "人次";
			holder.tv_awardrecord_lootnum.setText(StringUtils
					.changeStrColorFF4d49(1, lootnum.length() - 2, lootnum));
			holder.tv_awardrecord_opentime.setText("："
					+ ucLootTreasureRecordBean.getOpenTime());
			// The lucky number comes from the bean's nested prize object.
			holder.tv_awardrecord_lucknum.setText("幸运号码："
					+ ucLootTreasureRecordBean.getLootTreasurePrize()
							.getNumber());
			return view;
		}

		/**
		 * Cached in each row's tag so recycled rows skip repeated findViewById lookups.
		 */
		private class ViewHolder {
			ImageView iv_awardrecord_img;
			TextView tv_awardrecord_title;
			TextView tv_awardrecord_count;
			TextView tv_awardrecord_lootnum;
			TextView tv_awardrecord_opentime;
			TextView tv_awardrecord_lucknum;

		}
	}

}
