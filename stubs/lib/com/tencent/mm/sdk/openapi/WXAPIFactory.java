// Stand-in for com.tencent.mm.sdk.openapi.WXAPIFactory of the WeChat Open SDK (libammsdk jar), which
// no registry serves. WeChat's billing service is not rebuilt here. As WeChat does, the payment answer
// comes back by starting <package>.wxapi.WXPayEntryActivity with the answer in the Intent, which
// handleIntent reads and hands to onResp; the answer is always errCode -2 (the user cancelled, no
// money taken). Only a test may make it answer another code (e.g. 0, paid) through
// setPayErrCodeForTest.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {

	private static volatile int payErrCode = BaseResp.ErrCode.ERR_USER_CANCEL;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new StandInWXAPI(context);
	}

	/** For tests only: the errCode that later payment answers carry. */
	public static void setPayErrCodeForTest(int errCode) {
		payErrCode = errCode;
	}

	private static class StandInWXAPI implements IWXAPI {
		private final Context context;

		StandInWXAPI(Context context) {
			this.context = context;
		}

		@Override
		public boolean registerApp(String appId) {
			return true;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			if (!(req instanceof PayReq)) {
				return false;
			}
			Intent intent = new Intent();
			intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXPayEntryActivity");
			intent.putExtra("_wxapi_command_type", ConstantsAPI.COMMAND_PAY_BY_WX);
			intent.putExtra("_wxapi_baseresp_errcode", payErrCode);
			context.startActivity(intent);
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || intent.getIntExtra("_wxapi_command_type", 0) != ConstantsAPI.COMMAND_PAY_BY_WX) {
				return false;
			}
			PayResp resp = new PayResp();
			resp.errCode = intent.getIntExtra("_wxapi_baseresp_errcode", BaseResp.ErrCode.ERR_COMM);
			handler.onResp(resp);
			return true;
		}
	}
}
