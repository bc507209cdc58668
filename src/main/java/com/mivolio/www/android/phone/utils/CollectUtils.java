/*
 * Sends either an add request or a cancel request for a followed item, with the mode set by the
 * constructor used. addCollect or cancelCollect builds a JSON body, and send() checks the network,
 * posts the body through CommonUtils.loadData and maps errorNo in the reply to a listener
 * callback, a re-login prompt or a toast.
 */
package com.mivolio.www.android.phone.utils;

import android.content.Context;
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
 * 关注(收藏)的添加与取消
 */
public class CollectUtils {

	private Context context;
	private String token;
	private String userCode;
	/**
	 * In add mode data stays null, and in cancel mode userCode and sourceCode stay null and
	 * sourceType 0; org.json's put drops a key whose value is null, so calling the other mode's
	 * method sends a body without those keys.
	 */
	private String sourceCode;
	/** 1是拍品, 3是一元云拍 */
	private int sourceType;
	/** 取消的数据 [{sourceCode, sourceType}] */
	private JSONArray data;

	/**
	 * Optional; when null, a successful reply is accepted without any callback.
	 */
	private FollowUpAction listener;

	/**
	 * 添加关注
	 * @param extra 调用处都传 null
	 */
	public CollectUtils(Context context, String token, String userCode, String sourceCode, int sourceType, Object extra) {
		this.context = context;
		this.token = token;
		this.userCode = userCode;
		this.sourceCode = sourceCode;
		this.sourceType = sourceType;
	}

	/**
	 * 取消关注
	 * @param extra 调用处都传 null
	 */
	public CollectUtils(Context context, String token, JSONArray data, Object extra) {
		this.context = context;
		this.token = token;
		this.data = data;
	}

	public void setListener(FollowUpAction listener) {
		this.listener = listener;
	}

	/** 添加关注 */
	public void addCollect() {
		JSONObject jsonParams = new JSONObject();
		try {
			jsonParams.put("token", token);
			jsonParams.put("userCode", userCode);
			jsonParams.put("sourceCode", sourceCode);
			jsonParams.put("sourceType", sourceType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// isAdd makes a success reply trigger addAction rather than canceledAction.
		send(ServerUrlUtils.addcollect, jsonParams, true);
	}

	/** 取消关注 */
	public void cancelCollect() {
		JSONObject jsonParams = new JSONObject();
		try {
			jsonParams.put("token", token);
			jsonParams.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Passing false makes a success reply trigger canceledAction.
		send(ServerUrlUtils.removecollect, jsonParams, false);
	}

	private void send(final String url, final JSONObject jsonParams, final boolean isAdd) {
		// A result of 0 means no connection: a toast is shown, and neither the request nor any
		// listener callback happens.
		if (CommonUtils.isNetworkAvailable(context) == 0) {
			CommonUtils.showToast(context, "无网络", 0);
			return;
		}
		new Thread() {
			public void run() {
				try {
					StringEntity stringEntiry = new StringEntity(jsonParams.toString(), "UTF-8");
					RequestParams params = new RequestParams();
					params.setBodyEntity(stringEntiry);
					CommonUtils.loadData(context, HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> info) {
							// An empty body returns with no toast and no callback.
							if (TextUtils.isEmpty(info.result)) {
								return;
							}
							JSONObject resultJb = ResponseParser.responseParse2JSONObject(info.result);
							if (resultJb == null) {
								CommonUtils.showToast(context, "操作失败，请稍后再试.", 1);
								return;
							}
							// A reply without errorNo throws JSONException, which is only logged,
							// so the user sees nothing.
							try {
								if (resultJb.getInt("errorNo") == ServerUrlUtils.ERRNO_SUCCESS) {
									if (listener != null) {
										if (isAdd) {
											listener.addAction();
										} else {
											listener.canceledAction();
										}
									}
								} else if (resultJb.getInt("errorNo") == ServerUrlUtils.ERRNO_TOKEN_LOSEEFFICACY) {
									// token失效,重新登录
									CommonUtils.logOut(context);
									// logOut runs before this call, so the login dialog is shown
									// only after the expired session has been logged out.
									CommonUtils.loginDialog(context);
								} else {
									// Any other errorNo shows the server's errorMsg text.
									CommonUtils.showToast(context, resultJb.getString("errorMsg"), 1);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							CommonUtils.showToast(context, "网络无响应，请稍后再试.", 1);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * 关注操作成功后的回调
	 */
	public interface FollowUpAction {
		/**
		 * Called after a successful cancelCollect reply.
		 */
		void canceledAction();

		/**
		 * Called after a successful addCollect reply.
		 */
		void addAction();
	}
}
