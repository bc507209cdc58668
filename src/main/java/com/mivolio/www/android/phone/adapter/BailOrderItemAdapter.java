/*
 * Binds a list of BailOrderBean records into rows showing a thumbnail, creation time, status name,
 * title, amount and end time, and lets some rows delete their bail on the server. getView uses
 * each record's status to choose the row's content and attaches a MOnclickListener to the delete
 * button. A click calls sendServerDelBail, which posts a JSON body carrying the user id and token
 * from the "config" preferences. On a success reply the callback sends a DELBAIL_SUCCESS message
 * to mHandler, which removes the row by its position, refreshes the list and closes the progress
 * dialog; the other reply branches close the dialog themselves.
 */
package com.mivolio.www.android.phone.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivolio.www.android.phone.R;
import com.mivolio.www.android.phone.domain.BailOrderBean;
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

import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class BailOrderItemAdapter extends BaseAdapter {

	private Context context;
	/**
	 * The adapter keeps the caller's list reference as given, and mHandler removes deleted entries
	 * from that same list, so the caller's list shrinks too.
	 */
	private List<BailOrderBean> bailOrderList;
	/**
	 * Message code passed from the network callback to mHandler when a deletion has succeeded.
	 */
	private static final int DELBAIL_SUCCESS = 200;
	// 透过sp，对象的实例化
	private SharedPreferences sp;

	public BailOrderItemAdapter(Context context,
			List<BailOrderBean> bailOrderList) {
		this.context = context;
		this.bailOrderList = bailOrderList;
		// The "config" preferences supply "uid" and "token" for each delete request; they are read
		// when a request is built, not here.
		sp = CommonUtils.getSP(context, "config");
	}

	@Override
	public int getCount() {
		return bailOrderList.size();
	}

	@Override
	public Object getItem(int position) {
		// No item objects or ids are exposed, so code that needs a row's data reads bailOrderList
		// directly, as MOnclickListener does.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		ViewHolder holder = null;
		if (convertView != null) {
			view = convertView;
			holder = (ViewHolder) view.getTag();
			// A reused row still shows the previous record's thumbnail; clearing it keeps the old
			// image off screen until ImageLoader delivers the new one.
			if (holder.iv_bailorder_imgdesc != null) {
				holder.iv_bailorder_imgdesc.setImageDrawable(null);
			}
		} else {
			view = View.inflate(context, R.layout.item_bailorder_activity, null);
			holder = new ViewHolder();
			holder.tv_bailorderlist_addtime = (TextView) view
					.findViewById(R.id.tv_bailorderlist_addtime);
			holder.tv_bailorder_endtime = (TextView) view
					.findViewById(R.id.tv_bailorder_endtime);

			holder.tv_bailorderlist_status = (TextView) view
					.findViewById(R.id.tv_bailorderlist_status);
			holder.iv_bailorder_imgdesc = (ImageView) view
					.findViewById(R.id.iv_bailorder_imgdesc);
			holder.tv_bailorderlist_title = (TextView) view
					.findViewById(R.id.tv_bailorderlist_title);
			holder.tv_bailorderlist_bail = (TextView) view
					.findViewById(R.id.tv_bailorderlist_bail);
			holder.bt_bailorder_delbail = (Button) view
					.findViewById(R.id.bt_bailorder_delbail);
			view.setTag(holder);
		}
		// Status 0 shows the end time with no button; 1 and 3 show the button with a dash line; 2
		// shows both the button and the end time; 5 or any other value shows neither. Each branch
		// sets both views because a reused row keeps whatever the last record left there.
		BailOrderBean bailOrderBean = bailOrderList.get(position);
		switch (bailOrderBean.getStatus()) {
		case 0:
			holder.bt_bailorder_delbail.setVisibility(View.GONE);
			holder.tv_bailorder_endtime.setText(bailOrderBean.getEndTime());
			break;
		case 1:
			holder.bt_bailorder_delbail.setVisibility(View.VISIBLE);
			// A new listener is attached on every bind so that a click carries this row's current
			// position.
			holder.bt_bailorder_delbail
					.setOnClickListener(new MOnclickListener(position));
			holder.tv_bailorder_endtime.setText("———————————");
			break;
		case 2:
			holder.bt_bailorder_delbail.setVisibility(View.VISIBLE);
			holder.bt_bailorder_delbail
					.setOnClickListener(new MOnclickListener(position));
			holder.tv_bailorder_endtime.setText(bailOrderBean.getEndTime());
			break;
		case 3:
			holder.bt_bailorder_delbail.setVisibility(View.VISIBLE);
			holder.bt_bailorder_delbail
					.setOnClickListener(new MOnclickListener(position));
			holder.tv_bailorder_endtime.setText("———————————");
			break;
		case 5:
			holder.bt_bailorder_delbail.setVisibility(View.GONE);
			holder.tv_bailorder_endtime.setText("———————————");
			break;
		default:
			holder.bt_bailorder_delbail.setVisibility(View.GONE);
			holder.tv_bailorder_endtime.setText("———————————");
			break;
		}

		holder.tv_bailorderlist_addtime.setText(DateTimeUtils
				.getStrTime(bailOrderBean.getCreated()));
		holder.tv_bailorderlist_status.setText(bailOrderBean.getStatusName());
		ImageLoader.getInstance().displayImage(
				CommonUtils.handleUrlFromServer(bailOrderBean.getThumb()),
				holder.iv_bailorder_imgdesc,
				new DisplayImageOptions.Builder().cacheInMemory(true)
						.cacheOnDisk(true).build());
		holder.tv_bailorderlist_title.setText(bailOrderBean.getTitle());
		// The amount string must contain a dot, and everything from the last dot onward is
		// dropped, so "1500.00" is shown as "1500".
		holder.tv_bailorderlist_bail.setText(bailOrderBean.getAmount()
				.substring(0, bailOrderBean.getAmount().lastIndexOf(".")));
		return view;
	}

	/**
	 * 发送服务器，进行保证金删除操作
	 * 
	 * @param bailSn
	 *            保证金sn
	 * @param type
	 *            删除类型
	 * @param position
	 *            列表中的位置
	 */
	private void sendServerDelBail(final String bailSn, final int type,
			final int position) {
		// A return of 0 from isNetworkAvailable means no connection, so only a toast appears and
		// no dialog is opened.
		if (CommonUtils.isNetworkAvailable(context) == 0) {
			CommonUtils.showToast(context, "无网络", 0);
		} else {
			// This dialog stays up until one of the callback branches or mHandler calls
			// stopDialog.
			CommonUtils.startDialog(context, "请稍后.");
			new Thread() {

				@Override
				public void run() {
					JSONObject jsonParams = new JSONObject();
					try {
						// Missing preferences fall back to user id 0 and an empty token.
						jsonParams.put("userId", sp.getInt("uid", 0));
						jsonParams.put("token", sp.getString("token", ""));
						jsonParams.put("bailSn", bailSn);
						jsonParams.put("type", type);

						// The JSON is sent as the raw UTF-8 request body, not as form fields.
						StringEntity stringEntiry = new StringEntity(
								jsonParams.toString(), "UTF-8");
						RequestParams params = new RequestParams();
						params.setBodyEntity(stringEntiry);
						// 发送服务器，删除保证金
						CommonUtils.loadData(context, HttpRequest.HttpMethod.POST,
								ServerUrlUtils.baildel, params,
								new RequestCallBack<String>() {

									@Override
									public void onSuccess(
											ResponseInfo<String> info) {
										// An empty reply body matches no branch, so no toast
										// appears and the dialog is not closed here.
										if (!TextUtils.isEmpty(info.result)) {
											JSONObject resultJb = ResponseParser
													.responseParse2JSONObject(info.result);
											if (resultJb != null) {
												try {
													// Success is not applied here; the position is
													// handed to mHandler, so the list removal and
													// notifyDataSetChanged run on the handler's thread.
													if (resultJb.getInt("errorNo") == ServerUrlUtils.ERRNO_SUCCESS) {
														Message msg = mHandler
																.obtainMessage();
														msg.obj = position;
														msg.what = DELBAIL_SUCCESS;
														mHandler.sendMessage(msg);
													} else if (resultJb
															.getInt("errorNo") == ServerUrlUtils.ERRNO_TOKEN_LOSEEFFICACY) {
														// An expired token closes the dialog, logs the user
														// out and opens the login dialog instead of showing
														// an error.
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
																		1);
													}
												} catch (JSONException e) {
													// A reply without "errorNo" or "errorMsg" ends up
													// here and leaves the dialog open.
													e.printStackTrace();
												}
											} else {
												// A body that ResponseParser cannot turn into a
												// JSONObject gets a generic failure toast.
												CommonUtils.stopDialog();
												CommonUtils.showToast(context,
														"保证金删除失败，请稍后再试",
														1);
											}
										}

									}

									@Override
									public void onFailure(HttpException arg0,
											String arg1) {
										CommonUtils.stopDialog();
										CommonUtils.showToast(context,
												"网络无响应，请稍后再试...", 1);
									}
								});
					} catch (Exception e1) {
						// Exceptions while building the body are only printed; no request is sent
						// and the dialog stays open.
						e1.printStackTrace();
					}
				}
			}.start();
		}
	}

	/**
	 * Created without a Looper argument, this Handler delivers messages on the looper of the
	 * thread that constructs the adapter.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case DELBAIL_SUCCESS:
				CommonUtils.stopDialog();
				int delDosition = (Integer) msg.obj;
				// Removal uses the index captured when the row was bound; notifyDataSetChanged
				// then rebinds the rows, so later rows get listeners with their shifted positions.
				bailOrderList.remove(delDosition);
				notifyDataSetChanged();
				CommonUtils.showToast(context, "删除保证金成功", 1);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Holds the row index from bind time; the bean is looked up again only when the click happens.
	 */
	private class MOnclickListener implements View.OnClickListener {
		private int position;

		public MOnclickListener(int position) {
			super();
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.bt_bailorder_delbail:
				BailOrderBean bailOrderBean = bailOrderList.get(position);
				// The delete type sent from this button is always 1.
				sendServerDelBail(bailOrderBean.getBailSn(), 1, position);
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Child views are cached as the row's tag so that reused rows skip findViewById.
	 */
	static class ViewHolder {
		ImageView iv_bailorder_imgdesc; // 拍品图片
		TextView tv_bailorderlist_addtime; // 添加时间
		TextView tv_bailorderlist_status; // 保证金状态
		TextView tv_bailorderlist_title; // 标题
		TextView tv_bailorderlist_bail; // 保证金金额
		TextView tv_bailorder_endtime;// 保证金结束时间
		Button bt_bailorder_delbail; // 删除保证金按钮

	}

}
