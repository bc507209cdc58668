// Stand-in for com.tencent.mm.sdk.constants.ConstantsAPI of the WeChat Open SDK (libammsdk jar), which
// no registry serves: the command type the app's WXPayEntryActivity compares with.
package com.tencent.mm.sdk.constants;

public interface ConstantsAPI {
	int COMMAND_PAY_BY_WX = 5;
}
