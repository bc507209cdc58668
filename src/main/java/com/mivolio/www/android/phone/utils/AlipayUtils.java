/*
 * One instance carries one order. pay() builds the quoted key=value string, signs it, appends the
 * URL-encoded signature and the sign type, then runs the blocking SDK call on a new thread. The
 * raw result goes through mHandler to the main thread, where getResultStatus extracts the code and
 * one of the three listener callbacks fires.
 */
package com.mivolio.www.android.phone.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;

import com.alipay.sdk.app.PayTask;

import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 支付宝支付：拼接并签名订单信息，在子线程调用支付宝 SDK 的 PayTask.pay，再在主线程按结果码回调
 * PayStatusListener（9000 成功，8000 结果确认中，其余为失败或取消）.
 */
public class AlipayUtils {

	// 商户 PID、收款支付宝账号和商户 RSA 私钥（PKCS8，Base64）由支付宝分配给商户，不在本仓库中
	private static final String PARTNER = "";
	private static final String SELLER = "";
	private static final String RSA_PRIVATE = "";

	/**
	 * Message what-tag linking the worker thread's post to its case in handleMessage.
	 */
	private static final int SDK_PAY_FLAG = 1;

	private Activity activity;
	private String orderSn;
	private String subject;
	private String price;// 金额（元），如 "315" 或 "315.00"
	/**
	 * Must be non-null, because handleMessage calls it without a check.
	 */
	private PayStatusListener listener;

	public AlipayUtils(Activity activity, String orderSn, String subject, String price, PayStatusListener listener) {
		this.activity = activity;
		this.orderSn = orderSn;
		this.subject = subject;
		this.price = price;
		this.listener = listener;
	}

	// 支付结果回到主线程，回调中会弹出对话框
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG:
				String resultStatus = getResultStatus((String) msg.obj);
				if ("9000".equals(resultStatus)) {
					listener.paySuccessed();
				} else if ("8000".equals(resultStatus)) {
					// 支付结果确认中（渠道原因或系统原因），以服务端的订单状态为准
					listener.payWaitConfirm();
				} else {
					// Any other code lands here, including the empty string that getResultStatus
					// returns when no resultStatus entry exists.
					listener.payFailed();
				}
				break;
			}
		}
	};

	/**
	 * 调起支付宝支付.
	 */
	public void pay() {
		String orderInfo = getOrderInfo();
		String sign = sign(orderInfo);
		try {
			// Base64 output can contain +, / and =, which would be altered inside the parameter
			// string; if encoding throws, the raw signature is used.
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The signature covers orderInfo exactly as built, so orderInfo must not change between
		// signing and this concatenation.
		final String payInfo = orderInfo + "&sign=\"" + sign + "\"&sign_type=\"RSA\"";
		// PayTask.pay 会阻塞，必须在子线程中调用
		new Thread() {
			@Override
			public void run() {
				PayTask alipay = new PayTask(activity);
				String result = alipay.pay(payInfo, true);
				Message msg = mHandler.obtainMessage(SDK_PAY_FLAG, result);
				mHandler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * 拼接订单信息，异步通知地址为 ServerUrlUtils.notifyUrl.
	 */
	private String getOrderInfo() {
		String orderInfo = "partner=\"" + PARTNER + "\"";
		orderInfo += "&seller_id=\"" + SELLER + "\"";
		orderInfo += "&out_trade_no=\"" + orderSn + "\"";
		orderInfo += "&subject=\"" + subject + "\"";
		orderInfo += "&body=\"" + subject + "\"";
		orderInfo += "&total_fee=\"" + price + "\"";
		orderInfo += "&notify_url=\"" + ServerUrlUtils.notifyUrl + "\"";
		orderInfo += "&service=\"mobile.securitypay.pay\"";
		orderInfo += "&payment_type=\"1\"";
		orderInfo += "&_input_charset=\"utf-8\"";
		orderInfo += "&it_b_pay=\"30m\"";
		return orderInfo;
	}

	/**
	 * 用商户私钥对订单信息做 RSA 签名.
	 */
	private String sign(String content) {
		try {
			PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(Base64.decode(RSA_PRIVATE, Base64.DEFAULT));
			PrivateKey priKey = KeyFactory.getInstance("RSA").generatePrivate(priPKCS8);
			Signature signature = Signature.getInstance("SHA1WithRSA");
			signature.initSign(priKey);
			signature.update(content.getBytes("UTF-8"));
			// NO_WRAP keeps the signature on one line, so no newline ends up in the parameter
			// string; any exception while loading the key or signing makes this method return an
			// empty string.
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 从 "resultStatus={9000};memo={...};result={...}" 中取出 resultStatus.
	 */
	private String getResultStatus(String result) {
		for (String resultParam : result.split(";")) {
			if (resultParam.startsWith("resultStatus")) {
				// For "resultStatus={9000};memo={}" the matching piece is "resultStatus={9000}":
				// indexOf("={") is 12, so the substring runs from 14 up to the closing brace at
				// 18, giving "9000".
				return resultParam.substring(resultParam.indexOf("={") + 2, resultParam.lastIndexOf("}"));
			}
		}
		return "";
	}
}
