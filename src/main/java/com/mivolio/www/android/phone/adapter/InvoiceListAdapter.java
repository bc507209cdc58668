/*
 * Fills a list of existing invoices, one row per InvoiceBean, showing its payee and a delete
 * button. getView binds each row through a ViewHolder cached in the view's tag and gives the
 * delete button a listener that carries the bean and its row position. A click posts a JSON
 * delInvoice request from a background thread while a progress dialog shows. If the server returns
 * the success errNo, the callback hands the position to a Handler, which removes that entry from
 * the list and refreshes the rows. Server errors, parse failures and network failures close the
 * dialog and show a toast instead.
 */
package com.mivolio.www.android.phone.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolio.www.android.phone.R;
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

/**
 * 已有的发票页面数据填充适配类
 *
 */
public class InvoiceListAdapter extends BaseAdapter {

	/**
	 * Used to inflate rows, check the network and show the dialog and toasts.
	 */
	private Context context;
	/**
	 * Kept by reference, so a removal by the handler also changes the caller's list; getCount
	 * reads its size.
	 */
	private List<InvoiceBean> invoiceList;

	/**
	 * The only message code mHandler acts on; other codes are ignored.
	 */
	private static final int DELINVOICE_SUCCESS = 1;
	
	public InvoiceListAdapter(Context context, List<InvoiceBean> invoiceList) {
		this.context = context;
		this.invoiceList = invoiceList;
	}

	@Override
	public int getCount() {
		return invoiceList.size();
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
		View view = null;
		ViewHolder holder = null;
		// A recycled view already has its holder in the tag, so the findViewById lookups are only
		// done for newly inflated rows.
		if (convertView != null) {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		} else {
			view = View.inflate(context, R.layout.item_invoice_activity, null);
			holder = new ViewHolder();
			holder.tv_invoice_title = (TextView) view.findViewById(R.id.tv_invoice_title);
			holder.tv_invoice_delinvoice = (TextView) view.findViewById(R.id.tv_invoice_delinvoice);
			view.setTag(holder);
		}
		// A new listener is set on every bind, so a recycled row never keeps the bean or position
		// of the row it showed before.
		InvoiceBean mInvoice = invoiceList.get(position);
		//初始化数据
		holder.tv_invoice_title.setText(mInvoice.getPayee());
		//设置删除监听
		holder.tv_invoice_delinvoice.setOnClickListener(new MOnClickListener(mInvoice, position));
		return view;
	}

	static class ViewHolder {
		TextView tv_invoice_title;
		TextView tv_invoice_delinvoice;
	}
	
	
	/**
	 * Created with no looper argument, so it runs on the looper of the thread that builds the
	 * adapter, not on the request thread or the HTTP callback.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case DELINVOICE_SUCCESS:
				CommonUtils.stopDialog();
				// Unboxing to int makes remove pick List.remove(int index), so for example
				// position 2 in a five-item list removes the third item and leaves four.
				int position = (Integer) msg.obj;
				invoiceList.remove(position);
				InvoiceListAdapter.this.notifyDataSetChanged();
				break;
			default:
				break;
			}
		};
	};
	private class MOnClickListener implements View.OnClickListener{

		private InvoiceBean mInvoice;
		private int position;
		
		
		public MOnClickListener(InvoiceBean mInvoice, int position) {
			this.mInvoice = mInvoice;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			
			// Only the delete button's id starts a request; a click from any other view does
			// nothing.
			switch (v.getId()) {
			case R.id.tv_invoice_delinvoice:
				//发送服务器，请求删除发票信息
				sendServerDelInvoice(mInvoice.getInvoiceId(),position);
				break;
			default:
				break;
			}
		}

	}

	/**
	 * 发送服务器，请求删除发票信息
	 * 
	 * @param invoiceId
	 */
	private void sendServerDelInvoice(final int invoiceId,final int position) {
		// A nonzero result from isNetworkAvailable is treated as connected; otherwise no dialog is
		// started and only a toast is shown.
		if (CommonUtils.isNetworkAvailable(context) != 0) {
			CommonUtils.startDialog(context, "请稍后.");
			// The request is built and started off the calling thread; results reach the list only
			// through mHandler.
			new Thread() {
				public void run() {
					JSONObject jsonParams = new JSONObject();
					try {
						jsonParams.put("token", "YOUR_API_TOKEN");
						jsonParams.put("act", "delInvoice");
						jsonParams.put("invoice_id", invoiceId);
						StringEntity stringEntiry = new StringEntity(jsonParams
								.toString(), "UTF-8");
						RequestParams params = new RequestParams();
						params.setBodyEntity(stringEntiry);
						CommonUtils.loadData(context, HttpRequest.HttpMethod.POST,
								ServerUrlUtils.invoice, params,
								new RequestCallBack<String>() {

									@Override
									public void onSuccess(
											ResponseInfo<String> info) {
										// An empty response body closes the progress dialog and
										// shows a failure message.
										if (!TextUtils.isEmpty(info.result)) {
											JSONObject resultJb = ResponseParser
													.responseParse2JSONObject(info.result);
											if (resultJb != null) {
												try {
													// Only the success errNo removes the row; any other
													// code shows the server's errMsg text.
													if(resultJb.getInt("errNo") == ServerUrlUtils.ERRNO_SUCCESS){
														Message msg = mHandler.obtainMessage();
														msg.obj = position;
														msg.what = DELINVOICE_SUCCESS;
														mHandler.sendMessage(msg);
														
													}else{
														CommonUtils.stopDialog();
														CommonUtils.showToast(context, resultJb.getString("errMsg"),Toast.LENGTH_LONG);
													}
												} catch (JSONException e) {
													e.printStackTrace();
													CommonUtils.stopDialog();
													CommonUtils.showToast(context, "操作失败，请稍后再试", Toast.LENGTH_LONG);
												}
											} else {
												CommonUtils.stopDialog();
												CommonUtils
														.showToast(context,
																"操作失败，请稍后再试",
																Toast.LENGTH_LONG);
											}
										} else {
											CommonUtils.stopDialog();
											CommonUtils.showToast(context, "操作失败，请稍后再试", Toast.LENGTH_LONG);
										}
									}

									// Transport failures do not change the list; the row stays
									// until a later delete succeeds.
									@Override
									public void onFailure(
											HttpException error, String msg) {

										CommonUtils.stopDialog();
										CommonUtils.showToast(context,
												"网络无响应，请稍后再试...",
												Toast.LENGTH_LONG);
									}
								});
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}

			}.start();

		} else {
			CommonUtils.showToast(context, "无网络", Toast.LENGTH_SHORT);
		}
	}

}
