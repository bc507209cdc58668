/*
 * Receives the WeChat SDK's result intent. A payment response has its errCode sent out as a
 * broadcast for the paying screen, and the activity closes itself.
 */
package com.mivolio.www.android.phone.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mivolio.www.android.phone.broadcastreceiver.WxBroadcastReceiver;
import com.mivolio.www.android.phone.wxutils.WxPayUtils;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付结果页（微信约定：包名.wxapi.WXPayEntryActivity）. 把支付结果以广播
 * com.mivolio.wxpayed.send 发给付款页，然后关闭.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IWXAPI api = WXAPIFactory.createWXAPI(this, WxPayUtils.APP_ID);
		// If the SDK cannot handle the intent, no callback follows, so the activity finishes at
		// once instead of staying open and blank.
		if (!api.handleIntent(getIntent(), this)) {
			finish();
		}
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Only pay responses are broadcast; any other response type just closes the screen.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			Intent intent = new Intent("com.mivolio.wxpayed.send");
			intent.putExtra(WxBroadcastReceiver.ERR_CODE, resp.errCode);
			sendBroadcast(intent);
		}
		finish();
	}
}
