/*
 * Shows another user's loot treasure records and fills that user's profile header in the host
 * activity. A background thread posts a JSON body with the activity's user code and page to the
 * server; the callback parses the reply into an OtherUserBean and sends a message to a handler
 * that updates the views. Paging state (page, totalPages, isLoading) lives on the host activity
 * and is shared with this fragment: downLoad raises the page and sets isLoading, the callback
 * reads isLoading to append or replace, and the handler clears it. Tapping a row opens that
 * record's goods detail.
 */
package com.mivolio.www.android.phone.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivolio.www.android.phone.LootTreasureDetailActivity;
import com.mivolio.www.android.phone.OtherUserCenterActivity;
import com.mivolio.www.android.phone.R;
import com.mivolio.www.android.phone.custom.MyListView;
import com.mivolio.www.android.phone.domain.OtherUserBean;
import com.mivolio.www.android.phone.domain.OtherUserBean.OtherUserCenterLootBean;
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

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loot treasure records of another user, shown in the other user's center.
 */
public class UCLootTreasureRecordFragment extends Fragment implements
		DownLoadMore, OnItemClickListener {
	/**
	 * Both values are only used as Message.what codes for mHandler, not compared with HTTP status
	 * codes.
	 */
	private static final int RESPONSE_SUCCESS = 200;
	private static final int NULL_DATA = 403;
	private LinearLayout activity_ucllottreasure_record_fragment;
	private MyListView mlv_uclootrecord_list;
	/**
	 * Set in onCreateView by casting getActivity(), so this fragment must be hosted by
	 * OtherUserCenterActivity or the cast throws ClassCastException.
	 */
	private OtherUserCenterActivity otherUserCenterActivity;
	/**
	 * Latest parsed reply; its loot list is the adapter's only data source, and rows are indexed
	 * straight into it.
	 */
	private OtherUserBean otherUser;
	/**
	 * Created only on a first-load reply whose loot list is non-empty; load-more passes reuse it.
	 */
	private UCLootTreasureRecordAdapter ucLootTreasureRecordAdapter;

	public static UCLootTreasureRecordFragment newInstance(Bundle args) {
		UCLootTreasureRecordFragment f = new UCLootTreasureRecordFragment();
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		activity_ucllottreasure_record_fragment = (LinearLayout) inflater
				.inflate(R.layout.activity_ucllottreasure_record_fragment,
						null);

		otherUserCenterActivity = (OtherUserCenterActivity) getActivity();
		init();
		// Hides the empty-state text before the first request, so it becomes visible only if this
		// fragment's reply reports zero records.
		otherUserCenterActivity.tv_nulldata.setVisibility(View.GONE);
		loadServerData(true);
		return activity_ucllottreasure_record_fragment;
	}

	private void init() {
		// Registers this fragment with the host activity, then wires the list so row taps reach
		// onItemClick.
		otherUserCenterActivity.setListener(this);
		mlv_uclootrecord_list = (MyListView) activity_ucllottreasure_record_fragment
				.findViewById(R.id.mlv_uclootrecord_list);
		mlv_uclootrecord_list.setFocusable(false);
		mlv_uclootrecord_list.setOnItemClickListener(this);
	}

	/**
	 * Copies the parsed user's avatar, name, level, id and counters into views owned by the host
	 * activity; called only on a non-load-more reply, after otherUser is replaced.
	 */
	private void setViewContent() {
		ImageLoader.getInstance().displayImage(
				CommonUtils.handleUrlFromServer(otherUser.getAvatar()),
				otherUserCenterActivity.riv_otheruser_head,
				new DisplayImageOptions.Builder().cacheInMemory(true)
						.cacheOnDisk(true).build());

		otherUserCenterActivity.tv_otheruser_username.setText(otherUser
				.getUserName());
		otherUserCenterActivity.tv_otheruser_level.setText("等级："
				+ otherUser.getLevel());
		otherUserCenterActivity.tv_otheruser_id
				.setText("Id：" + otherUser.getId());
		otherUserCenterActivity.tv_otheruser_lootnum.setText(otherUser
				.getLootCount() + "");
		otherUserCenterActivity.tv_otheruser_auctionnum.setText(otherUser
				.getBidCount() + "");
		// The loot count and bid count are each written to two views, once in the header and once
		// in the record counters.
		otherUserCenterActivity.tv_otheruser_lr_num.setText(otherUser
				.getLootCount() + "");
		otherUserCenterActivity.tv_otheruser_ar_num.setText(otherUser
				.getWinCount() + "");
		otherUserCenterActivity.tv_otheruser_aur_num.setText(otherUser
				.getBidCount() + "");
	}

	/**
	 * showWait is true for the first load, which shows a blocking dialog, and false for load-more,
	 * which relies on the activity's own wait row.
	 */
	public void loadServerData(final boolean showWait) {
		int isAvailable = CommonUtils
				.isNetworkAvailable(getActivity());
		// A result of 0 means no network, so no request is made and no dialog is started.
		if (isAvailable == 0) {
			CommonUtils.showToast(getActivity(),
					"无网络", 0);
		} else {
			if (showWait) {
				CommonUtils.startDialog(
						getActivity(), "请稍后.");
			}
			// Builds the request off the main thread; any exception while building it is only
			// printed.
			new Thread() {
				public void run() {
					JSONObject jsonParams = new JSONObject();
					try {
						jsonParams.put("code",
								otherUserCenterActivity.usercode);
						jsonParams.put("page", otherUserCenterActivity.page);
						// The POST body is the JSON text, for example {"code":…,"page":2}, encoded
						// as UTF-8.
						StringEntity stringEntiry = new StringEntity(
								jsonParams.toString(), "UTF-8");

						RequestParams params = new RequestParams();
						params.setBodyEntity(stringEntiry);
						CommonUtils.loadData(
								getActivity(), HttpRequest.HttpMethod.POST,
								ServerUrlUtils.otheruser, params,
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
														// A total of 0 sends NULL_DATA, but parsing still
														// continues, so the handler receives NULL_DATA and
														// then RESPONSE_SUCCESS in that order.
														if (resultJb
																.getInt("total") == 0) {
															mHandler.sendEmptyMessage(NULL_DATA);
														}

														// The server's "pages" value overwrites the
														// activity's page, so the next downLoad increments
														// from what the server reported rather than from the
														// value that was sent.
														otherUserCenterActivity.page = resultJb
																.getInt("pages");
														otherUserCenterActivity.totalPages = resultJb
																.getInt("totalPages");
														// A load-more pass appends the page's records to the
														// list the adapter reads; any other pass replaces
														// otherUser wholesale.
														OtherUserBean result = ResponseParser.responseParse2OtherUser(
																getActivity(),
																resultJb);
														if (otherUserCenterActivity.isLoading)
															otherUser.getOtherUserCenterLootList().addAll(result.getOtherUserCenterLootList());
														else
															otherUser = result;
														// View updates are deferred to mHandler, which does
														// the UI work for both first-load and load-more
														// replies.
														mHandler.sendEmptyMessage(RESPONSE_SUCCESS);
													} else {
														// A non-success errorNo closes the dialog and shows
														// the server's errorMsg; otherUser and the list stay
														// unchanged.
														CommonUtils
																.stopDialog();
														CommonUtils
																.showToast(
																		getActivity(),
																		resultJb.getString("errorMsg"),
																		1);
													}
												} catch (JSONException e) {
													e.printStackTrace();
												}
											} else {
												CommonUtils.stopDialog();
												CommonUtils
														.showToast(
																getActivity(),
																"数据获取失败，请稍后再试.",
																1);
											}
										}
									}

									@Override
									public void onFailure(HttpException error,
											String msg) {
										CommonUtils.stopDialog();
										// Lets the host activity react to the failed page before
										// the toast is shown.
										otherUserCenterActivity.pageLoadFailed();
										CommonUtils
												.showToast(getActivity(),
														"网络无响应，请稍后再试.",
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

	@Override
	public void downLoad() {
		// Load-more runs only after a first load has set otherUser and only when the current list
		// is non-empty.
		if (otherUser.getOtherUserCenterLootList() != null
				&& otherUser.getOtherUserCenterLootList().size() > 0) {
			// For example, with page 1 this sends page 2; isLoading makes the reply append rather
			// than replace and makes the handler refresh instead of rebuild.
			otherUserCenterActivity.page++;
			otherUserCenterActivity.isLoading = true;
			loadServerData(false);
		}
	}

	/**
	 * Runs the UI side of each reply: closes the dialog, then refreshes or rebuilds depending on
	 * isLoading.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RESPONSE_SUCCESS:
				CommonUtils.stopDialog();
				// Load-more: records are already appended to otherUser's list, so notifying the
				// existing adapter is enough; the wait row is hidden and isLoading cleared for the
				// next pass.
				if (otherUserCenterActivity.isLoading) {
					ucLootTreasureRecordAdapter.notifyDataSetChanged();
					otherUserCenterActivity.rl_otheruser_waitload
							.setVisibility(View.GONE);
					otherUserCenterActivity.isLoading = false;
				} else {
					setViewContent();
					// First load: an empty or null loot list leaves the list view without an
					// adapter, so nothing is drawn.
					if (otherUser.getOtherUserCenterLootList() != null
							&& otherUser.getOtherUserCenterLootList().size() > 0) {
						ucLootTreasureRecordAdapter = new UCLootTreasureRecordAdapter();
						mlv_uclootrecord_list
								.setAdapter(ucLootTreasureRecordAdapter);
					}
				}
				break;
			case NULL_DATA:
				CommonUtils.stopDialog();
				otherUserCenterActivity.tv_nulldata.setVisibility(View.VISIBLE);
				break;
			}
		};
	};

	/**
	 * position maps directly onto otherUser's loot list; the record's goods code is passed to the
	 * detail screen under the extra "code".
	 */
	@Override
	public void onItemClick(AdapterView<?> parentView, View view,
			int position, long id) {
		String goodsCode = otherUser.getOtherUserCenterLootList()
				.get(position).getGoodsCode();
		Intent intent = new Intent(getActivity(),
				LootTreasureDetailActivity.class);
		intent.putExtra("code", goodsCode);
		startActivity(intent);
	}

	/**
	 * Reads otherUser's loot list at each call rather than keeping its own copy, so replacing or
	 * appending to that list changes what it shows.
	 */
	private class UCLootTreasureRecordAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Read when the adapter is set and after each notifyDataSetChanged.
			return otherUser.getOtherUserCenterLootList().size();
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
			// Recycled rows keep their ViewHolder in the view tag, and their image is cleared so
			// the old thumbnail is not shown while the new one loads.
			if (convertView != null) {
				view = convertView;
				holder = (ViewHolder) view.getTag();
				if (null != holder.iv_otheruserloot_img) {
					holder.iv_otheruserloot_img.setImageDrawable(null);
				}
			} else {
				view = View.inflate(getActivity(), R.layout.uc_lootrecord_item,
						null);
				holder = new ViewHolder();
				holder.ll_lootrecord_actioning_domain = (LinearLayout) view
						.findViewById(R.id.ll_lootrecord_actioning_domain);
				holder.ll_lootrecord_awarded_domain = (LinearLayout) view
						.findViewById(R.id.ll_lootrecord_awarded_domain);
				holder.tv_otheruserloot_title = (TextView) view
						.findViewById(R.id.tv_otheruserloot_title);
				holder.iv_otheruserloot_img = (ImageView) view
						.findViewById(R.id.iv_otheruserloot_img);
				holder.tv_otheruser_pbtext = (TextView) view
						.findViewById(R.id.tv_otheruser_pbtext);
				holder.pb_otheruserloot_pb = (ProgressBar) view
						.findViewById(R.id.pb_otheruserloot_pb);
				holder.tv_otheruserloot_lootnum = (TextView) view
						.findViewById(R.id.tv_otheruserloot_lootnum);
				holder.tv_otheruserloot_time = (TextView) view
						.findViewById(R.id.tv_otheruserloot_time);
				holder.tv_otheruserloot_count = (TextView) view
						.findViewById(R.id.tv_otheruserloot_count);
				holder.tv_otheruserloot_lootcount = (TextView) view
						.findViewById(R.id.tv_otheruserloot_lootcount);
				holder.tv_otheruserloot_lockname = (TextView) view
						.findViewById(R.id.tv_otheruserloot_lockname);
				holder.tv_otheruserloot_lockcount = (TextView) view
						.findViewById(R.id.tv_otheruserloot_lockcount);
				holder.tv_otheruserloot_locknumber = (TextView) view
						.findViewById(R.id.tv_otheruserloot_locknumber);
				holder.tv_otheruserloot_overtime = (TextView) view
						.findViewById(R.id.tv_otheruserloot_overtime);
				view.setTag(holder);
			}

			// Bind shared fields first, then choose the status-specific panel.
			OtherUserCenterLootBean otherUserCenterLoot = otherUser
					.getOtherUserCenterLootList().get(position);
			holder.tv_otheruserloot_title.setText(otherUserCenterLoot
					.getTitle());
			ImageLoader.getInstance().displayImage(
					CommonUtils.handleUrlFromServer(otherUserCenterLoot
							.getThumb()), holder.iv_otheruserloot_img,
					new DisplayImageOptions.Builder().cacheInMemory(true)
							.cacheOnDisk(true).build());

			// Status 1 shows the in-progress panel; 2 and 3 show the awarded panel with prize
			// info. Any other value changes neither panel, so a recycled row keeps whatever
			// visibility it had before.
			switch (otherUserCenterLoot.getStatus()) {
			case 1:
				holder.ll_lootrecord_awarded_domain.setVisibility(View.GONE);
				holder.ll_lootrecord_actioning_domain
						.setVisibility(View.VISIBLE);
				// Progress is the shares taken so far: with totalShare 100 and surplus 40, the
				// text reads "60/100" and the bar gets max 100, progress 60.
				holder.tv_otheruser_pbtext
						.setText((otherUserCenterLoot.getTotalShare() - otherUserCenterLoot
								.getSurplus())
								+ "/"
								+ otherUserCenterLoot.getTotalShare());
				holder.pb_otheruserloot_pb.setMax(otherUserCenterLoot
						.getTotalShare());
				holder.pb_otheruserloot_pb
						.setProgress((otherUserCenterLoot.getTotalShare() - otherUserCenterLoot
								.getSurplus()));

				// With a count of 12 the string has nine characters, so the call receives 4 and 7;
				// index 4 is the colon and index 7 is where the two-character suffix starts.
				String lootNum = "本期参与：" + otherUserCenterLoot.getCount() + "人次";
				holder.tv_otheruserloot_lootnum.setText(StringUtils
						.changeStrColorFF4d49(4, lootNum.length() - 2, lootNum));
				holder.tv_otheruserloot_time.setText("云拍时间："
						+ otherUserCenterLoot.getAddTime());
				break;
			case 2:
			case 3:
				holder.ll_lootrecord_actioning_domain.setVisibility(View.GONE);
				holder.ll_lootrecord_awarded_domain
						.setVisibility(View.VISIBLE);
				// The awarded panel's labels come from the layout, so each value here starts with
				// the colon.
				holder.tv_otheruserloot_count.setText("："
						+ otherUserCenterLoot.getTotalShare());
				// With a count of 5 the string is four characters long, so the call receives 1 and
				// 2, which bracket the count between the colon and the suffix.
				String lootCount = "：" + otherUserCenterLoot.getCount() + "人次";
				holder.tv_otheruserloot_lootcount.setText(StringUtils
						.changeStrColorFF4d49(1, lootCount.length() - 2,
								lootCount));
				holder.tv_otheruserloot_lockname.setText("："
						+ otherUserCenterLoot.getPrizeInfo().getUserName());
				String lockCount = "："
						+ otherUserCenterLoot.getPrizeInfo().getShare() + "人次";
				holder.tv_otheruserloot_lockcount.setText(StringUtils
						.changeStrColorFF4d49(1, lockCount.length() - 2,
								lockCount));
				String lockNumber = "："
						+ otherUserCenterLoot.getPrizeInfo().getNumber();
				// This string has no suffix, so the end offset is its full length.
				holder.tv_otheruserloot_locknumber.setText(StringUtils
						.changeStrColorFF4d49(1, lockNumber.length(),
								lockNumber));
				holder.tv_otheruserloot_overtime
						.setText(otherUserCenterLoot.getPrizeInfo()
								.getOpenTime());
				break;
			}

			return view;
		}

		/**
		 * Holds each row's child views, looked up once at inflation and reused through the view
		 * tag.
		 */
		private class ViewHolder {
			LinearLayout ll_lootrecord_actioning_domain;
			LinearLayout ll_lootrecord_awarded_domain;
			TextView tv_otheruserloot_title;
			ImageView iv_otheruserloot_img;
			TextView tv_otheruser_pbtext;
			ProgressBar pb_otheruserloot_pb;
			TextView tv_otheruserloot_lootnum;
			TextView tv_otheruserloot_time;

			TextView tv_otheruserloot_count;
			TextView tv_otheruserloot_lootcount;
			TextView tv_otheruserloot_lockname;
			TextView tv_otheruserloot_lockcount;
			TextView tv_otheruserloot_locknumber;
			TextView tv_otheruserloot_overtime;
		}
	}
}
