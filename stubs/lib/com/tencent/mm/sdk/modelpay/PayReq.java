// Stand-in for com.tencent.mm.sdk.modelpay.PayReq of the WeChat Open SDK (libammsdk jar), which no
// registry serves: the payment request the app's WxPayUtils fills and sends.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
	public String appId;
}
