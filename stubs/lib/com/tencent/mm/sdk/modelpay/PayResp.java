// Stand-in for com.tencent.mm.sdk.modelpay.PayResp of the WeChat Open SDK (libammsdk jar), which no
// registry serves: the payment answer the stand-in IWXAPI hands to WXPayEntryActivity.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class PayResp extends BaseResp {
	@Override
	public int getType() {
		return ConstantsAPI.COMMAND_PAY_BY_WX;
	}
}
