// Stand-in for com.tencent.mm.sdk.modelbase.BaseResp of the WeChat Open SDK (libammsdk jar), which no
// registry serves: the answer WeChat hands to the app's IWXAPIEventHandler.onResp.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
	public int errCode;

	public abstract int getType();

	public interface ErrCode {
		int ERR_COMM = -1;
		int ERR_USER_CANCEL = -2;
	}
}
