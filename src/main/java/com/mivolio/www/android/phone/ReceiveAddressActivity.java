/*
 * Lists, adds, edits and deletes the user's delivery addresses on the server, and in picker mode
 * returns a chosen address to the caller. Every request goes through sendServer, which adds the
 * token, posts on a new thread and passes a success code to mHandler. The handler rebuilds the
 * adapter after a list load, removes a row after a delete, and reloads after a save. Rows are
 * opened for deletion by a swipe on the ListView's touch listener, and the adapter calls back
 * through onRightItemClick and sendEditReceiveAddr.
 */
package com.mivolio.www.android.phone;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivolio.www.android.phone.adapter.ReceiveAddressListAdapter;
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
 * 收货地址：列表、新增、修改、删除（左滑出删除）、设为默认.
 * 从订单确认页进入时（可带 selectAddressId）点选一条地址即返回 10300 和 addressInfo；
 * 从设置页进入时（managerAddr 为 true）只管理地址.
 */
public class ReceiveAddressActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, ReceiveAddressListAdapter.ReceiveAddressListListener {

	private static final int RESPONSE_SUCCESS = 200;// 地址列表获取成功
	private static final int DELETE_ADDR_SUCCESS = 201;// 删除成功
	private static final int SAVE_ADDR_SUCCESS = 202;// 新增或修改成功

	private ListView lv_receiveaddress_list;
	private TextView tv_receiveaddress_nulldata;
	private Button bt_receiveaddress_add;
	/**
	 * Held in a field so that SAVE_ADDR_SUCCESS can dismiss the dialog that sent the save. Each
	 * showEditDialog call replaces it.
	 */
	private Dialog editDialog;

	private SharedPreferences sp;
	/**
	 * Replaced by each successful list load in the network callback. It is read by the handler, by
	 * item clicks and by deletes.
	 */
	private List<AddressBean> addressList;
	private ReceiveAddressListAdapter mAdapter;
	/**
	 * False when the extra is absent, which puts the screen in picker mode, where a tapped row is
	 * returned to the caller.
	 */
	private boolean managerAddr = false;
	private int selectAddressId = 0;
	private int rightWidth;// 左滑露出的删除区宽度
	/**
	 * The touch-down point. On touch-up it is compared with the lift point to measure the swipe
	 * and to find the row the swipe started on.
	 */
	private int xLast;
	private int yLast;
	private View swipedItem;// 当前露出删除区的行

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RESPONSE_SUCCESS:
				CommonUtils.stopDialog();
				// A new adapter produces new rows, so the remembered open row is dropped.
				swipedItem = null;
				tv_receiveaddress_nulldata.setVisibility(addressList.size() == 0 ? View.VISIBLE : View.GONE);
				mAdapter = new ReceiveAddressListAdapter(ReceiveAddressActivity.this, addressList,
						ReceiveAddressActivity.this, rightWidth, selectAddressId);
				lv_receiveaddress_list.setAdapter(mAdapter);
				break;
			case DELETE_ADDR_SUCCESS:
				CommonUtils.stopDialog();
				swipedItem = null;
				// msg.obj is the boxed position sent by sendServer. Casting it to int selects
				// remove(int) by index rather than remove(Object).
				addressList.remove((int) (Integer) msg.obj);
				mAdapter.notifyDataSetChanged();
				tv_receiveaddress_nulldata.setVisibility(addressList.size() == 0 ? View.VISIBLE : View.GONE);
				break;
			case SAVE_ADDR_SUCCESS:
				CommonUtils.stopDialog();
				// Only the save path sends this code, so editDialog is the dialog that made the
				// request. The list is then fetched again rather than patched locally.
				editDialog.dismiss();
				loadServerData();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_receiveaddress);
		Intent intent = getIntent();
		managerAddr = intent.getBooleanExtra("managerAddr", false);
		// Passed to the adapter; it is 0 when the caller gives no id.
		selectAddressId = intent.getIntExtra("selectAddressId", 0);
		initTitle();
		init();
		loadServerData();
	}

	private void initTitle() {
		ImageView iv_title_left = (ImageView) findViewById(R.id.iv_title_left);
		TextView tv_title_text = (TextView) findViewById(R.id.tv_title_text);
		tv_title_text.setText("收货地址");
		iv_title_left.setImageResource(R.drawable.back_img);
		iv_title_left.setOnClickListener(this);
	}

	private void init() {
		sp = CommonUtils.getSP(this, "config");
		// Converts 80 dp to pixels for this screen's density. The same width goes to the adapter
		// and is used for the swipe threshold.
		rightWidth = CommonUtils.dip2px(this, 80);
		lv_receiveaddress_list = (ListView) findViewById(R.id.lv_receiveaddress_list);
		lv_receiveaddress_list.setOnItemClickListener(this);
		lv_receiveaddress_list.setOnTouchListener(new MOnTouchListener());
		tv_receiveaddress_nulldata = (TextView) findViewById(R.id.tv_receiveaddress_nulldata);
		bt_receiveaddress_add = (Button) findViewById(R.id.bt_receiveaddress_add);
		bt_receiveaddress_add.setOnClickListener(this);
	}

	/**
	 * 左滑一行露出右侧的删除区，右滑收回.
	 */
	private class MOnTouchListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// The row is later looked up from this down point, not from where the finger
				// lifted.
				xLast = (int) event.getX();
				yLast = (int) event.getY();
				break;
			case MotionEvent.ACTION_UP:
				int moveX = (int) event.getX() - xLast;
				int moveY = (int) event.getY() - yLast;
				int position = lv_receiveaddress_list.pointToPosition(xLast, yLast);
				// A swipe counts when horizontal travel is more than half the delete width and
				// vertical travel is under 100 pixels, on a row. For example, with rightWidth at
				// 160 px, a move of -90 px across and 20 px down qualifies.
				if (Math.abs(moveX) > rightWidth / 2 && Math.abs(moveY) < 100 && position != ListView.INVALID_POSITION) {
					// Only one row stays open at a time. Any open row is scrolled back first, so a
					// right swipe simply closes it.
					if (swipedItem != null) {
						swipedItem.scrollTo(0, 0);
						swipedItem = null;
					}
					if (moveX < 0) {
						// getChildAt takes an index among the visible children, so the first
						// visible position is subtracted from the adapter position.
						swipedItem = lv_receiveaddress_list.getChildAt(position - lv_receiveaddress_list.getFirstVisiblePosition());
						// Scrolling the row content by rightWidth shifts it left and exposes the
						// delete area on the right.
						swipedItem.scrollTo(rightWidth, 0);
					}
					// Consuming the up event keeps the ListView from also treating the swipe as an
					// item click.
					return true;
				}
				break;
			}
			// All other events fall through to the ListView for scrolling and clicks.
			return false;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_left:
			finish();
			overridePendingTransition(R.anim.tran_right_in, R.anim.tran_right_out);
			break;
		case R.id.bt_receiveaddress_add:
			showEditDialog(null);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 从订单确认页进入时，点选的地址返回给订单确认页
		if (!managerAddr) {
			// Only the extras and result code reach the caller through setResult; the component
			// set on this intent plays no part in it.
			Intent intent = new Intent(ReceiveAddressActivity.this, OrderDetailActivity.class);
			intent.putExtra("addressInfo", addressList.get(position));
			setResult(10300, intent);
			finish();
			overridePendingTransition(R.anim.tran_right_in, R.anim.tran_right_out);
		}
	}

	@Override
	public void onRightItemClick(View v, final int position) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("提示");
		dialog.setMessage("您确定要删除这个收货地址吗？");
		// The negative button is labelled as the confirm action and runs the delete; the positive
		// button cancels.
		dialog.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				deleteAddress(position);
			}
		}).setPositiveButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();
	}

	@Override
	public void sendEditReceiveAddr(String type, AddressBean addressBean, int position) {
		// Only updateAddr is acted on; other types from the adapter are ignored.
		if ("updateAddr".equals(type)) {
			showEditDialog(addressBean);
		}
	}

	/**
	 * 新增（addressBean 为 null）或修改收货地址的对话框.
	 */
	private void showEditDialog(final AddressBean addressBean) {
		editDialog = new Dialog(this);
		editDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		editDialog.show();
		Window window = editDialog.getWindow();
		// A zero-colour ColorDrawable is transparent, so only the layout's own background shows.
		window.setBackgroundDrawable(new ColorDrawable(0));
		window.setContentView(R.layout.dialog_edit_receiveaddress);
		TextView tv_editaddr_title = (TextView) window.findViewById(R.id.tv_editaddr_title);
		final EditText et_editaddr_name = (EditText) window.findViewById(R.id.et_editaddr_name);
		final EditText et_editaddr_phone = (EditText) window.findViewById(R.id.et_editaddr_phone);
		final EditText et_editaddr_provinces = (EditText) window.findViewById(R.id.et_editaddr_provinces);
		final EditText et_editaddr_cities = (EditText) window.findViewById(R.id.et_editaddr_cities);
		final EditText et_editaddr_county = (EditText) window.findViewById(R.id.et_editaddr_county);
		final EditText et_editaddr_address = (EditText) window.findViewById(R.id.et_editaddr_address);
		final EditText et_editaddr_zipcode = (EditText) window.findViewById(R.id.et_editaddr_zipcode);
		Button bt_editaddr_save = (Button) window.findViewById(R.id.bt_editaddr_save);
		Button bt_editaddr_cancel = (Button) window.findViewById(R.id.bt_editaddr_cancel);
		if (addressBean == null) {
			tv_editaddr_title.setText("新增收货地址");
		} else {
			tv_editaddr_title.setText("修改收货地址");
			et_editaddr_name.setText(addressBean.getReceiveName());
			et_editaddr_phone.setText(addressBean.getPhoneNumber());
			et_editaddr_provinces.setText(addressBean.getProvinces());
			et_editaddr_cities.setText(addressBean.getCities());
			et_editaddr_county.setText(addressBean.getCounty());
			et_editaddr_address.setText(addressBean.getAddressDetail());
			// Concatenating with an empty string turns the postcode into text for the field.
			et_editaddr_zipcode.setText(addressBean.getPostNumber() + "");
		}
		bt_editaddr_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editDialog.dismiss();
			}
		});
		bt_editaddr_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				JSONObject jsonParams = new JSONObject();
				try {
					jsonParams.put("contacts", et_editaddr_name.getText().toString().trim());
					jsonParams.put("phone", et_editaddr_phone.getText().toString().trim());
					jsonParams.put("provinces", et_editaddr_provinces.getText().toString().trim());
					jsonParams.put("cities", et_editaddr_cities.getText().toString().trim());
					jsonParams.put("county", et_editaddr_county.getText().toString().trim());
					// area joins province, city and county with single spaces. For example, A, B
					// and C give "A B C"; empty parts still leave their spaces.
					jsonParams.put("area", jsonParams.getString("provinces") + " " + jsonParams.getString("cities") + " "
							+ jsonParams.getString("county"));
					jsonParams.put("address", et_editaddr_address.getText().toString().trim());
					String zipcode = et_editaddr_zipcode.getText().toString().trim();
					// An empty postcode is sent as 0; otherwise the parsed integer is sent.
					jsonParams.put("zipcode", TextUtils.isEmpty(zipcode) ? 0 : Integer.parseInt(zipcode));
					// Name, phone, province and detail address are required. City, county and
					// postcode may be empty.
					if (TextUtils.isEmpty(jsonParams.getString("contacts")) || TextUtils.isEmpty(jsonParams.getString("phone"))
							|| TextUtils.isEmpty(jsonParams.getString("provinces")) || TextUtils.isEmpty(jsonParams.getString("address"))) {
						CommonUtils.showToast(ReceiveAddressActivity.this, "请完善收货地址信息", 1);
						return;
					}
					if (addressBean == null) {
						saveAddress(ServerUrlUtils.addressadd, jsonParams);
					} else {
						// An edit adds the address code to identify the record being changed. An
						// add sends no code and goes to the add endpoint.
						jsonParams.put("code", addressBean.getAddressCode());
						saveAddress(ServerUrlUtils.addressedit, jsonParams);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 获取收货地址列表
	 */
	private void loadServerData() {
		JSONObject jsonParams = new JSONObject();
		// The list request carries only the token, and position -1 is not read for this code.
		sendServer(ServerUrlUtils.address, jsonParams, RESPONSE_SUCCESS, -1, "收货地址获取失败，请稍后再试");
	}

	/**
	 * 新增或修改收货地址
	 */
	private void saveAddress(String url, JSONObject jsonParams) {
		sendServer(url, jsonParams, SAVE_ADDR_SUCCESS, -1, "收货地址保存失败，请稍后再试");
	}

	/**
	 * 删除收货地址
	 */
	private void deleteAddress(int position) {
		JSONObject jsonParams = new JSONObject();
		try {
			// The code is read now, while position still matches addressList. The row itself is
			// removed only after the server confirms the delete.
			jsonParams.put("code", addressList.get(position).getAddressCode());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// position travels through the message, so the handler removes the same row.
		sendServer(ServerUrlUtils.addressdel, jsonParams, DELETE_ADDR_SUCCESS, position, "收货地址删除失败，请稍后再试");
	}

	/**
	 * 带 token 向地址接口发送请求，成功后把 successWhat 交给 mHandler（列表请求先解析出地址列表）.
	 */
	private void sendServer(final String url, final JSONObject jsonParams, final int successWhat, final int position,
			final String failText) {
		// A result of 0 from isNetworkAvailable means no connection; no dialog opens and nothing
		// is sent.
		if (CommonUtils.isNetworkAvailable(this) == 0) {
			CommonUtils.showToast(this, "无网络", 0);
		} else {
			CommonUtils.startDialog(this, "请稍后.");
			new Thread() {
				public void run() {
					try {
						// The token is put into the caller's own JSON object, on the request
						// thread.
						jsonParams.put("token", sp.getString("token", ""));
						StringEntity stringEntiry = new StringEntity(jsonParams.toString(), "UTF-8");
						RequestParams params = new RequestParams();
						params.setBodyEntity(stringEntiry);
						CommonUtils.loadData(ReceiveAddressActivity.this, HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> info) {
								if (!TextUtils.isEmpty(info.result)) {
									JSONObject resultJb = ResponseParser.responseParse2JSONObject(info.result);
									if (resultJb != null) {
										try {
											if (resultJb.getInt("errorNo") == ServerUrlUtils.ERRNO_SUCCESS) {
												// Only the list request parses addresses. Delete and
												// save responses just pass their code on.
												if (successWhat == RESPONSE_SUCCESS) {
													addressList = ResponseParser.responseParse2ReceiveAddressList(ReceiveAddressActivity.this, resultJb);
												}
												Message msg = mHandler.obtainMessage();
												msg.what = successWhat;
												// position is boxed as an Integer, and only
												// DELETE_ADDR_SUCCESS reads it.
												msg.obj = position;
												mHandler.sendMessage(msg);
											} else if (resultJb.getInt("errorNo") == ServerUrlUtils.ERRNO_TOKEN_LOSEEFFICACY) {
												CommonUtils.stopDialog();
												CommonUtils.logOut(ReceiveAddressActivity.this);
												CommonUtils.loginDialog(ReceiveAddressActivity.this);
											} else {
												CommonUtils.stopDialog();
												CommonUtils.showToast(ReceiveAddressActivity.this, resultJb.getString("errorMsg"), 1);
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									} else {
										// When ResponseParser returns null for the body, the
										// caller's failText is shown.
										CommonUtils.stopDialog();
										CommonUtils.showToast(ReceiveAddressActivity.this, failText, 1);
									}
								}
							}

							@Override
							public void onFailure(HttpException arg0, String arg1) {
								CommonUtils.stopDialog();
								CommonUtils.showToast(ReceiveAddressActivity.this, "网络无响应，请稍后再试...", 1);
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
