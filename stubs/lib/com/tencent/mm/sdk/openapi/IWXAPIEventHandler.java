// Stand-in for com.tencent.mm.sdk.openapi.IWXAPIEventHandler of the WeChat Open SDK (libammsdk jar),
// which no registry serves: implemented by the app's wxapi.WXPayEntryActivity.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
