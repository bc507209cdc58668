// Stand-in for com.tencent.mm.sdk.openapi.IWXAPI of the WeChat Open SDK (libammsdk jar), which no
// registry serves: the members the app's WxPayUtils and WXPayEntryActivity call.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
	boolean registerApp(String appId);

	boolean sendReq(BaseReq req);

	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
