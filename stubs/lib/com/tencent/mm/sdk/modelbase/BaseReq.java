// Stand-in for com.tencent.mm.sdk.modelbase.BaseReq of the WeChat Open SDK (libammsdk jar), which no
// registry serves: the base of the requests the app sends through IWXAPI.sendReq.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
