/*
 * Sends three JSON POST requests for a verification flow: asking the server to send a code to a
 * target, checking a code, and rebinding the phone. Each public method checks connectivity on the
 * caller's thread, then builds the body on a new worker thread and passes it to
 * CommonUtils.loadData. Server success is posted to mHandler, which calls the listener. Errors
 * show a toast and either call listener.fail() or close the shared dialog through
 * CommonUtils.stopDialog().
 */
package com.mivolio.www.android.phone.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取手机验证码类
 */
public class GetTelephonyVerificationCodeUtils{
	private Context context;
	/**
	 * Must be set through setListener before any request method runs, because fail() and
	 * afterVerificationCorrect() are called on it without a null check; only the send-success
	 * branch of mHandler checks for null.
	 */
	private TelephonyVerificationListener listener;
	// 验证码发送成功
	private final static int SEND_VERIFICATION_CODE_SUCCESS = 200;
		
	// 验证通过
	private final static int VERIFICATION_CODE_SUCCESS = 201;
	
	//手机更换成功
	private final static int UPDATE_PHONE_SUCCESS = 202;
	
	// 发送验证码类型为-手机
	public final static int TYPE_TELEPHONY = 1;
	// 发送验证码类型为-邮箱
	public final static int TYPE_EMAIL = 2;
	
	public GetTelephonyVerificationCodeUtils(Context context) {
		super();
		this.context = context;
	}
	
	public void setListener(TelephonyVerificationListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Built with the no-argument constructor during object construction, so it binds to the Looper
	 * of the constructing thread, which must have one; the listener calls below run on that
	 * thread.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SEND_VERIFICATION_CODE_SUCCESS:
				CommonUtils.showToast(context, "验证码发送成功.", Toast.LENGTH_LONG);
				if(listener != null){
					listener.afterSixtySecondRepeatSend();
				}
				break;
			// VERIFICATION_CODE_SUCCESS and UPDATE_PHONE_SUCCESS both end in
			// afterVerificationCorrect(), so the listener cannot tell which request succeeded.
			case VERIFICATION_CODE_SUCCESS:
				listener.afterVerificationCorrect();
				break;
			case UPDATE_PHONE_SUCCESS:
				listener.afterVerificationCorrect();
				break;

			default:
				break;
			}
		};
	};
	
	public interface TelephonyVerificationListener{
		/** 失败 */
		void fail();

		/** 发送成功后，60秒后重发 */
		void afterSixtySecondRepeatSend();

		/** 验证正确 */
		void afterVerificationCorrect();
	}

	/**
	 * With no network (isNetworkAvailable returns 0) it shows a toast and calls listener.fail()
	 * synchronously; otherwise it returns at once and the request runs in the background. Example:
	 * target t with TYPE_TELEPHONY posts {"target":t,"key":MD5Utils.getMD5Str(t),"type":1} to
	 * ServerUrlUtils.verify.
	 */
	public void sendVerificationCode2Telephony(final String target,final int type ){
		if (CommonUtils.isNetworkAvailable(context) == 0) {
			CommonUtils.showToast(context, "无网络", Toast.LENGTH_SHORT);
			listener.fail();
		}
		else {
			new Thread() {
				public void run() {
					JSONObject jsonParams = new JSONObject();
					try {
						jsonParams.put("target", target);
						String md5 = MD5Utils.getMD5Str(target);
						jsonParams.put("key", md5);
						jsonParams.put("type", type);
						// A failure while building the JSON or the UTF-8 entity is caught below
						// and only printed, with no toast and no listener call.
						StringEntity stringEntiry = new StringEntity(jsonParams.toString(),"UTF-8");
						
						RequestParams params = new RequestParams();
						params.setBodyEntity(stringEntiry);

						CommonUtils.loadData(context,
								HttpMethod.POST,
								ServerUrlUtils.verify,
								params, new RequestCallBack<String>() {
									
							

									@Override
									public void onSuccess(ResponseInfo<String> info) {
										// An empty or null body ends the callback silently, with
										// no toast and no listener call.
										if(TextUtils.isEmpty(info.result) == false){
											JSONObject resultJb = ResponseParser.responseParse2JSONObject(info.result);
											if (resultJb != null) {
												try {
													// If errorNo is missing or not numeric, a
													// JSONException is thrown and only printed, so the
													// listener is never told.
													if (resultJb.getInt("errorNo") == ServerUrlUtils.ERRNO_SUCCESS) {
														mHandler.sendEmptyMessage(SEND_VERIFICATION_CODE_SUCCESS);
														
													} else {
														listener.fail();
														CommonUtils.showToast(context, resultJb.getString("errorMsg"),	Toast.LENGTH_LONG);
													}
												} catch (JSONException e) {
													e.printStackTrace();
												}
											} else {
												listener.fail();
												CommonUtils.showToast(context, "获取验证码失败，请稍后再试.", Toast.LENGTH_LONG);
												
											}
										}
									}

									@Override
									public void onFailure(HttpException arg0,String arg1) {
										listener.fail();
										CommonUtils.showToast(context, "网络无响应，请稍后再试.", Toast.LENGTH_LONG);
										
									}
								});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();
		}
	}
	
	
	
	/**
	 * Checks code for target at ServerUrlUtils.checkcode. Failures here never call
	 * listener.fail(): a missing network only shows a toast, and server or transport errors close
	 * the dialog via CommonUtils.stopDialog() and show a toast. Success reaches
	 * afterVerificationCorrect() through mHandler.
	 */
	public void verificationCode(final String target,final String code){

		if (CommonUtils.isNetworkAvailable(context) == 0) {
			CommonUtils.showToast(context, "无网络", Toast.LENGTH_SHORT);
		}
		else {
			new Thread() {
				public void run() {
					JSONObject jsonParams = new JSONObject();
					try {
						jsonParams.put("target", target);
						jsonParams.put("code", code);
						StringEntity stringEntiry = new StringEntity(jsonParams.toString(),"UTF-8");
						
						RequestParams params = new RequestParams();
						params.setBodyEntity(stringEntiry);

						CommonUtils.loadData(context,
								HttpMethod.POST,
								ServerUrlUtils.checkcode,
								params, new RequestCallBack<String>() {
									
							

									@Override
									public void onSuccess(ResponseInfo<String> info) {
										if(TextUtils.isEmpty(info.result) == false){
											JSONObject resultJb = ResponseParser.responseParse2JSONObject(info.result);
											if (resultJb != null) {
												try {
													if (resultJb.getInt("errorNo") == ServerUrlUtils.ERRNO_SUCCESS) {
														mHandler.sendEmptyMessage(VERIFICATION_CODE_SUCCESS);
														
													} else {
														CommonUtils.stopDialog();
														CommonUtils.showToast(context, resultJb.getString("errorMsg"),	Toast.LENGTH_LONG);
													}
												} catch (JSONException e) {
													e.printStackTrace();
												}
											} else {
												CommonUtils.stopDialog();
												CommonUtils.showToast(context, "验证码校验失败，请稍后再试.", Toast.LENGTH_LONG);
												
											}
										}
									}

									@Override
									public void onFailure(HttpException arg0,String arg1) {
										CommonUtils.stopDialog();
										CommonUtils.showToast(context, "网络无响应，请稍后再试.", Toast.LENGTH_LONG);
										
									}
								});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();
		}
	
	
	}
	
	/**
	 * Sends phone, code and token to ServerUrlUtils.changephone, with the same success and failure
	 * handling as verificationCode but its own failure text.
	 */
	public void updateVerificationPhone(final String phone,final String code,final String token){

		if (CommonUtils.isNetworkAvailable(context) == 0) {
			CommonUtils.showToast(context, "无网络", Toast.LENGTH_SHORT);
		}
		else {
			new Thread() {
				public void run() {
					JSONObject jsonParams = new JSONObject();
					try {
						jsonParams.put("phone", phone);
						jsonParams.put("code", code);
						jsonParams.put("token", token);
						StringEntity stringEntiry = new StringEntity(jsonParams.toString(),"UTF-8");
						
						RequestParams params = new RequestParams();
						params.setBodyEntity(stringEntiry);

						CommonUtils.loadData(context,
								HttpMethod.POST,
								ServerUrlUtils.changephone,
								params, new RequestCallBack<String>() {
									
							

									@Override
									public void onSuccess(ResponseInfo<String> info) {
										if(TextUtils.isEmpty(info.result) == false){
											JSONObject resultJb = ResponseParser.responseParse2JSONObject(info.result);
											if (resultJb != null) {
												try {
													if (resultJb.getInt("errorNo") == ServerUrlUtils.ERRNO_SUCCESS) {
														mHandler.sendEmptyMessage(UPDATE_PHONE_SUCCESS);
														
													} else {
														CommonUtils.stopDialog();
														CommonUtils.showToast(context, resultJb.getString("errorMsg"),	Toast.LENGTH_LONG);
													}
												} catch (JSONException e) {
													e.printStackTrace();
												}
											} else {
												CommonUtils.stopDialog();
												CommonUtils.showToast(context, "更换验证手机失败，请稍后再试.", Toast.LENGTH_LONG);
												
											}
										}
									}

									@Override
									public void onFailure(HttpException arg0,String arg1) {
										CommonUtils.stopDialog();
										CommonUtils.showToast(context, "网络无响应，请稍后再试.", Toast.LENGTH_LONG);
										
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
