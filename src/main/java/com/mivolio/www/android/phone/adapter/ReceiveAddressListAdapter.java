/*
 * Shows one row per AddressBean in a list of receiving addresses and lets each row edit the
 * address, trigger a right-hand action or make the address the default. Rows are highlighted when
 * their address id equals the id passed in as selected, and a checked or unchecked image reflects
 * each bean's default flag. The edit area and the right-hand area report the bean or position to
 * the host through ReceiveAddressListListener. The default area posts the address code and token
 * to the server from a background thread. On success a Handler message carries the code back, the
 * Handler marks only that address as default in the shared list, and the list is redrawn.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolio.www.android.phone.R;
import com.mivolio.www.android.phone.domain.AddressBean;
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
 * 收货地址列表
 */
public class ReceiveAddressListAdapter extends BaseAdapter {
	/**
	 * Preferences named "config", read only for the "token" sent with the default-address request;
	 * a missing token is sent as an empty string.
	 */
	private SharedPreferences sp;
	private Context context;
	private List<AddressBean> addressList;

	private ReceiveAddressListListener listener;

	/**
	 * Layout width of each row's right-hand area, applied as LayoutParams width and so in pixels;
	 * zero gives that area no width.
	 */
	private int mRightWidth = 0;
	/**
	 * Address id compared with each bean's getAddressId in getView; if no bean matches, no row is
	 * highlighted.
	 */
	private int selectAddressId = 0;

	/**
	 * The list reference is kept as given, so the Handler's default-flag updates change the
	 * caller's beans too.
	 */
	public ReceiveAddressListAdapter(Context ctx, List<AddressBean> addressList, ReceiveAddressListListener listener, int rightWidth, int select) {
		sp = CommonUtils.getSP(ctx, "config");
		this.context = ctx;
		this.addressList = addressList;
		this.listener = listener;
		this.mRightWidth = rightWidth;
		this.selectAddressId = select;
	}

	@Override
	public int getCount() {
		// The list must be non-null; an empty list yields no rows.
		return addressList.size();
	}

	@Override
	public Object getItem(int position) {
		// Always null, so callers that need a bean must read it from the list they passed in.
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is never reused, so no listener,
		// colour or visibility carries over from another row.
		LinearLayout item_receiveaddress_lsit = (LinearLayout) View.inflate(context, R.layout.item_receiveaddress_lsit, null);
		LinearLayout ll_receiveaddress_update = (LinearLayout) item_receiveaddress_lsit.findViewById(R.id.ll_receiveaddress_update);//修改
		// The listener captures the position and bean as they are when the row is bound.
		ll_receiveaddress_update.setOnClickListener(new MOnClickListener(position, addressList.get(position)));
		LinearLayout ll_receiveaddress_default = (LinearLayout) item_receiveaddress_lsit.findViewById(R.id.ll_receiveaddress_default);//设为默认
		ll_receiveaddress_default.setOnClickListener(new MSetDefaultClickListener(position));

		TextView tv_item_receiveaddr_uname = (TextView) item_receiveaddress_lsit.findViewById(R.id.tv_item_receiveaddr_uname);//收货人
		TextView tv_item_receiveaddr_phonenum = (TextView) item_receiveaddress_lsit.findViewById(R.id.tv_item_receiveaddr_phonenum);//收货人电话
		TextView tv_item_receiver_area = (TextView) item_receiveaddress_lsit.findViewById(R.id.tv_item_receiver_area);//地址
		ImageView iv_receiveaddress_isdefault = (ImageView) item_receiveaddress_lsit.findViewById(R.id.iv_receiveaddress_isdefault);//是否默认
		LinearLayout item_left = (LinearLayout) item_receiveaddress_lsit.findViewById(R.id.item_left);
		// The left part fills the row; the right part below gets the fixed width mRightWidth.
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		item_left.setLayoutParams(lp1);
		ImageView iv_receiveaddress_selected = (ImageView) item_receiveaddress_lsit.findViewById(R.id.iv_receiveaddress_selected);

		RelativeLayout item_right = (RelativeLayout) item_receiveaddress_lsit.findViewById(R.id.item_right);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(mRightWidth, LinearLayout.LayoutParams.MATCH_PARENT);
		item_right.setLayoutParams(lp2);
		item_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null listener makes right-hand clicks do nothing.
				if (listener != null) {
					listener.onRightItemClick(v, position);
				}
			}
		});

		AddressBean addressInfo = addressList.get(position);

		// Example: with selectAddressId 12, only the bean whose id is 12 gets a black background
		// and a visible selection mark; every other row is white with the mark hidden.
		if (addressInfo.getAddressId() == selectAddressId) {
			item_left.setBackgroundColor(0xFF000000);
			iv_receiveaddress_selected.setVisibility(View.VISIBLE);
		} else {
			item_left.setBackgroundColor(0xFFFFFFFF);
			iv_receiveaddress_selected.setVisibility(View.GONE);
		}

		// Only a flag value of 1 counts as default; any other value shows the unchecked image.
		if (addressInfo.getDefaultReceiveAddress() == 1) {
			iv_receiveaddress_isdefault.setBackgroundResource(R.drawable.my_check_yes);
		} else {
			iv_receiveaddress_isdefault.setBackgroundResource(R.drawable.my_check_no);
		}

		tv_item_receiveaddr_uname.setText(addressInfo.getReceiveName());
		tv_item_receiveaddr_phonenum.setText(addressInfo.getPhoneNumber());
		// Area and detail are joined by one space after the fixed label.
		tv_item_receiver_area.setText("收货地址：" + addressInfo.getArea() + " " + addressInfo.getAddressDetail());
		return item_receiveaddress_lsit;
	}

	/**
	 * 设置默认收货地址
	 *
	 * @param position
	 */
	private void updateDefaultAddress(final int position) {
		// A result of 0 is treated as no network; the toast is shown and neither the dialog nor
		// the request is started.
		if (CommonUtils.isNetworkAvailable(context) == 0) {
			CommonUtils.showToast(context, "无网络", Toast.LENGTH_SHORT);
			return;
		}

		// The dialog stays up until a reply branch below, or the Handler on success, calls
		// stopDialog.
		CommonUtils.startDialog(context, "请稍后.");
		// The request is built and sent off the calling thread; success is forwarded to the list
		// through mHandler rather than by touching the adapter here.
		new Thread() {
			@Override
			public void run() {
				JSONObject jsonParams = new JSONObject();
				try {
					// The JSON body holds the stored token and the address code, sent as a UTF-8
					// string entity.
					jsonParams.put("token", sp.getString("token", ""));
					jsonParams.put("code", addressList.get(position).getAddressCode());
					StringEntity stringEntiry = new StringEntity(jsonParams.toString(), "UTF-8");
					RequestParams params = new RequestParams();
					params.setBodyEntity(stringEntiry);
					// Posted to ServerUrlUtils.addressdefault.
					CommonUtils.loadData(context, HttpRequest.HttpMethod.POST, ServerUrlUtils.addressdefault, params, new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> info) {
							if (!TextUtils.isEmpty(info.result)) {
								JSONObject resultJb = ResponseParser.responseParse2JSONObject(info.result);
								if (resultJb != null) {
									try {
										// On success the address code, a String that the Handler
										// casts back, travels as msg.obj with what
										// UPDATE_DEFAULT_ADDR_SUCCESS.
										if (resultJb.getInt("errorNo") == ServerUrlUtils.ERRNO_SUCCESS) {
											Message msg = mHandler.obtainMessage();
											msg.what = UPDATE_DEFAULT_ADDR_SUCCESS;
											msg.obj = addressList.get(position).getAddressCode();
											mHandler.sendMessage(msg);
										} else if (resultJb.getInt("errorNo") == ServerUrlUtils.ERRNO_TOKEN_LOSEEFFICACY) {
											CommonUtils.stopDialog();
											CommonUtils.logOut(context);
											CommonUtils.loginDialog(context);
										} else {
											CommonUtils.stopDialog();
											CommonUtils.showToast(context, resultJb.getString("errorMsg"), Toast.LENGTH_LONG);
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								} else {
									CommonUtils.stopDialog();
									CommonUtils.showToast(context, "默认地址设置失败，请稍后再试", Toast.LENGTH_LONG);
								}
							}
						}

						@Override
						public void onFailure(HttpException error, String message) {
							CommonUtils.stopDialog();
							CommonUtils.showToast(context, "网络无响应，请稍后再试...", Toast.LENGTH_LONG);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Edit-area click listener bound to one position and bean; it acts only when the clicked view
	 * is the edit area.
	 */
	private class MOnClickListener implements View.OnClickListener {
		private Intent intent;
		private int position;
		private AddressBean addressBean;

		public MOnClickListener(int position, AddressBean addressBean) {
			this.position = position;
			this.addressBean = addressBean;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.ll_receiveaddress_update:
					// Passes the type "updateAddr", the bound bean and its position to the host.
					listener.sendEditReceiveAddr("updateAddr", addressBean, position);
					break;
			}
		}
	}

	/**
	 * Default-area click listener bound to one position; it starts the server update for that row.
	 */
	private class MSetDefaultClickListener implements View.OnClickListener {
		private int position;

		public MSetDefaultClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.ll_receiveaddress_default://更新默认收货地址
					updateDefaultAddress(position);
					break;
			}
		}
	}

	/**
	 * Callbacks the host implements: a click on a row's right-hand area, and an edit request
	 * carrying a type, the bean and its position.
	 */
	public interface ReceiveAddressListListener {
		public void onRightItemClick(View v, int position);

		public void sendEditReceiveAddr(String type, AddressBean addressBean, int position);
	}

	/**
	 * Message code the Handler matches to apply a successful default update.
	 */
	private static final int UPDATE_DEFAULT_ADDR_SUCCESS = 200;//更新默认收货地址成功
	/**
	 * Applies a successful default update to the list; created with the adapter and bound to that
	 * thread's looper.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case UPDATE_DEFAULT_ADDR_SUCCESS:
					CommonUtils.stopDialog();
					String codeStr = (String) msg.obj;
					// Example: codes A, B, C with B confirmed gives B flag 1 and A and C flag 0,
					// so only matching codes stay default; notifyDataSetChanged then redraws the
					// check images.
					for (int i = 0; i < addressList.size(); i++) {
						if (codeStr.equals(addressList.get(i).getAddressCode())) {
							addressList.get(i).setDefaultReceiveAddress(1);
						} else {
							addressList.get(i).setDefaultReceiveAddress(0);

						}
					}

					notifyDataSetChanged();
					break;
				default:
					break;
			}
		}
	};
}
