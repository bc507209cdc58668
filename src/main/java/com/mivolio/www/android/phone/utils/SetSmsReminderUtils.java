/*
 * Sends requests to set and cancel SMS reminders and reports each success back through a listener.
 * Each public call first checks connectivity on the caller's thread. It then starts a new thread
 * that builds a JSON body, wraps it as a UTF-8 StringEntity and posts it with
 * CommonUtils.loadData. The response callback parses the reply with ResponseParser. An errorNo of
 * 0 posts a message to mHandler, which calls the listener, while the other outcomes stop the
 * dialog and show a toast. setListener has to be called before any request can succeed.
 */
package com.mivolio.www.android.phone.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置短信提醒的工具包
 */
public class SetSmsReminderUtils {

	/**
	 * Private Message.what codes read only by mHandler; they are never sent to the server or
	 * compared with its replies.
	 */
	private static final int SET_REMINDER_SUCCESS = 200;
	private static final int CANCEL_REMINDER_SUCCESS = 201;
	// 用来区分标志
	public static final int GOODS_REMINDER = 0;
	/**
	 * Together with GOODS_REMINDER these give 0, 1 and 2, the values the setReminder doc lists for
	 * isSchedule.
	 */
	public static final int SCHEDULE_REMINDER = 1;
	public static final int LOOTTRESURE_REMINDER = 2;
	/**
	 * Used for the network check, the toasts, the dialogs and the HTTP call.
	 */
	private Context context;

	private SetSmsReminderListener listener;

	public SetSmsReminderUtils(Context context) {
		super();
		this.context = context;
	}

	public void setListener(SetSmsReminderListener listener) {
		this.listener = listener;
	}

	/***
	 * 设置提醒
	 * 
	 * @param token
	 *            token
	 * @param productCode
	 *            code的值
	 * @param letter
	 *            提醒类型
	 * @param phone
	 *            手机号
	 * @param isSchedule
	 *            1是拍卖会, 0是拍品, 2是闪购乐园
	 */
	public void setReminder(String token, String productCode, int letter,
			String phone, int isSchedule) {
		// A zero from isNetworkAvailable means no connection. The method then shows a toast and
		// returns without starting a thread or reaching the listener.
		if (CommonUtils.isNetworkAvailable(context) == 0) {
			CommonUtils.showToast(context, "无网络", 0);
			return;
		} else {
			new Thread() {
				public void run() {
					JSONObject jsonParams = new JSONObject();
					try {
						jsonParams.put("token", token);
						jsonParams.put("productCode", productCode);
						jsonParams.put("isSchedule", isSchedule);
						jsonParams.put("letter", letter);
						// client is always sent as 1; every other field comes straight from the
						// arguments.
						jsonParams.put("client", 1);
						jsonParams.put("phone", phone);
						StringEntity stringEntiry = new StringEntity(jsonParams
								.toString(), "UTF-8");
						RequestParams params = new RequestParams();
						params.setBodyEntity(stringEntiry);
						CommonUtils.loadData(context,
								HttpRequest.HttpMethod.POST,
								ServerUrlUtils.setreminder, params,
								new RequestCallBack<String>() {

									@Override
									public void onSuccess(
											ResponseInfo<String> info) {
										// An empty body matches no branch, so no toast is shown
										// and stopDialog is not called.
										if(!TextUtils.isEmpty(info.result)){
											JSONObject resultJb = ResponseParser
													.responseParse2JSONObject(info.result);
													// A body that ResponseParser cannot turn into an
													// object ends in the generic failure toast.
													if (resultJb != null) {
											
											try {
												// getInt throws when errorNo is missing, which falls
												// into the catch below and only prints a stack
												// trace.
												if (resultJb.getInt("errorNo") == ServerUrlUtils.ERRNO_SUCCESS) {
													// Success goes through mHandler instead of calling
													// the listener here, so afterSetReminder runs on the
													// handler's thread. stopDialog is not called on this
													// path.
													mHandler.sendEmptyMessage(SET_REMINDER_SUCCESS);
												} else {
													CommonUtils.stopDialog();
													CommonUtils
															.showToast(
																	context,
																	resultJb.getString("errorMsg"),
																	1);
												}
											} catch (JSONException e) {
												e.printStackTrace();
												}
											}else{
												CommonUtils.stopDialog();
												CommonUtils
												.showToast(
														context,
														"设置提醒失败，请稍后再试.",
														1);
											}
										}
									}

									@Override
									public void onFailure(HttpException error,
											String msg) {
										CommonUtils.stopDialog();
										CommonUtils.showToast(context,
												"网络无响应，请稍后再试.",
												1);
									}
								});

					} catch (Exception e) {
						// Catches failures while building or encoding the body; the user gets no
						// message.
						e.printStackTrace();
					}
				};
			}.start();
		}
	}
	

	/***
	 * 取消提醒
	 * 
	 * @param token
	 *            token
	 * @param data
	 *            取消的id ,为数组
	 * 
	 */
	public void cancelReminder(String token, JSONArray data) {
		if (CommonUtils.isNetworkAvailable(context) == 0) {
			CommonUtils.showToast(context, "无网络", 0);
			return;
		} else {
			new Thread() {
				public void run() {
					JSONObject jsonParams = new JSONObject();
					try {
						jsonParams.put("token", token);
						// data is nested in the body as the JSON array of ids to cancel.
						jsonParams.put("data", data);
						StringEntity stringEntiry = new StringEntity(jsonParams
								.toString(), "UTF-8");
						RequestParams params = new RequestParams();
						params.setBodyEntity(stringEntiry);
						CommonUtils.loadData(context,
								HttpRequest.HttpMethod.POST,
								ServerUrlUtils.cancelreminder, params,
								new RequestCallBack<String>() {

									@Override
									public void onSuccess(
											ResponseInfo<String> info) {
										if(!TextUtils.isEmpty(info.result)){
											JSONObject resultJb = ResponseParser
													.responseParse2JSONObject(info.result);
													if (resultJb != null) {
											
												try {
													if (resultJb.getInt("errorNo") == ServerUrlUtils.ERRNO_SUCCESS) {
														mHandler.sendEmptyMessage(CANCEL_REMINDER_SUCCESS);
													} else if (resultJb.getInt("errorNo") == ServerUrlUtils.ERRNO_TOKEN_LOSEEFFICACY){
														CommonUtils.stopDialog();
														// token失效,重新登录
														CommonUtils.logOut(context);
														CommonUtils.loginDialog(context);
													}else {
														CommonUtils.stopDialog();
														CommonUtils
																.showToast(
																		context,
																		resultJb.getString("errorMsg"),
																		1);
													}
												} catch (JSONException e) {
													e.printStackTrace();
												}
											}else{
												CommonUtils.stopDialog();
												CommonUtils
												.showToast(
														context,
														"设置提醒失败，请稍后再试.",
														1);
											}
										}
									}

									@Override
									public void onFailure(HttpException error,
											String msg) {
										CommonUtils.stopDialog();
										CommonUtils.showToast(context,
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

	/**
	 * 
	 * 提供的回调方法,在设置短信提醒成功会去回调成功会执行的事件
	 * 
	 */
	public interface SetSmsReminderListener {
		/**
		 * Invoked through mHandler once the server answers a set request with errorNo 0.
		 */
		public void afterSetReminder();

		/**
		 * Invoked through mHandler once the server answers a cancel request with errorNo 0.
		 */
		public void afterCancelReminder();
	}

	/**
	 * new Handler() binds to the Looper of the thread that constructs this object, so construct it
	 * on a thread that has one, such as the main thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 设置提醒成功
			case SET_REMINDER_SUCCESS:
				// The listener is called directly here, so it must already be set when a success
				// message arrives.
				listener.afterSetReminder();
				break;
			// 取消提醒成功
			case CANCEL_REMINDER_SUCCESS:
				listener.afterCancelReminder();
				break;
			default:
				break;
			}
		};
	};

}
