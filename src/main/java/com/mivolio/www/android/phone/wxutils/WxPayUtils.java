package com.mivolio.www.android.phone.wxutils;

import android.app.Activity;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付：向微信注册本应用并发送 PayReq 调起微信支付. 微信把支付结果交给 wxapi.WXPayEntryActivity，
 * 由它发出广播 com.mivolio.wxpayed.send，付款页注册的 WxBroadcastReceiver 收到后回调.
 */
public class WxPayUtils {

	// 微信开放平台分配给本应用的 AppID，不在本仓库中
	public static final String APP_ID = "";

	private Activity activity;

	/**
	 * @param body 商品描述
	 * @param price 金额（元）
	 */
	public WxPayUtils(Activity activity, String orderSn, String body, String price) {
		this.activity = activity;
	}

	/**
	 * 调起微信支付.
	 * 预支付交易会话标识 prepayId 及其签名来自微信支付的统一下单（商户号、API 密钥签名，金额以分计，
	 * 通知地址 ServerUrlUtils.wxPayNotify）；该计费服务和商户密钥不在本仓库中，这里不做统一下单.
	 */
	public void execWxPay() {
		IWXAPI api = WXAPIFactory.createWXAPI(activity, APP_ID);
		// Registers the AppID with WeChat before any request is sent.
		api.registerApp(APP_ID);
		PayReq req = new PayReq();
		req.appId = APP_ID;
		// The pay result does not come back from this call; it arrives later in
		// WXPayEntryActivity.
		api.sendReq(req);
	}
}
