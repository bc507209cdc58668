/*
 * Stand-in for the AppKefu customer-service SDK (com.appkefu.lib.interfaces.KFAPIs), which no
 * registry serves. Only the members the app calls. No chat service is rebuilt: no agent is ever
 * online and no chat screen opens. That is reported, as the SDK answers, after the call returns
 * (posted to the main thread) through the app's own receiver of the SDK's XMPP broadcasts: the
 * visitor stays "not connected" and the workgroup reports "offline". A help screen opened with an
 * "action" starts the chat and finishes in onCreate, so there the screen just closes.
 */
package com.appkefu.lib.interfaces;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

public class KFAPIs {

	private static final String ACTION_CONNECTION_CHANGED = "com.appkefu.lib.action.XMPP.CONNECTION_CHANGED";
	private static final String ACTION_WORKGROUP_ONLINESTATUS = "com.appkefu.lib.action.XMPP.WORKGROUP_ONLINESTATUS";

	/** new_state value of CONNECTION_CHANGED for "not connected" */
	private static final int STATE_NOT_CONNECTED = 1;

	public static void checkKeFuIsOnlineAsync(String workgroupName, Context context) {
		reportOffline(context);
	}

	public static void visitorLogin(Context context) {
		report(context, new Intent(ACTION_CONNECTION_CHANGED).putExtra("new_state", STATE_NOT_CONNECTED));
	}

	public static void startChat(Context context, String workgroupName, String chatTitle, Map<String, String> visitInfo,
			Boolean showInputBarSwitchMenu, int maxVoiceSeconds, Bitmap kefuAvatar, Bitmap userAvatar,
			Boolean forceUseDefaultAvatar, Boolean showTopRightButton, KFCallBack callBack) {
		reportOffline(context);
	}

	public static void startChat(Context context, String workgroupName, String chatTitle, Map<String, String> visitInfo,
			Boolean showInputBarSwitchMenu, int maxVoiceSeconds, Boolean chatWithRobot, Boolean showTopRightButton,
			KFCallBack callBack) {
		reportOffline(context);
	}

	public static void startECChat(Context context, String workgroupName, String chatTitle, String firstMessage,
			boolean showInputBarSwitchMenu, int maxVoiceSeconds, Bitmap kefuAvatar, Bitmap userAvatar,
			boolean forceUseDefaultAvatar, boolean showTopRightButton, String goodsImageUrl, String goodsTitle,
			String goodsPrice, boolean showGoodsInfo, KFCallBack callBack) {
		reportOffline(context);
	}

	/** No chat records are kept, so there is nothing to clear. */
	public static void clearMessageRecords(String workgroupName, Context context) {
	}

	private static void reportOffline(Context context) {
		report(context, new Intent(ACTION_WORKGROUP_ONLINESTATUS).putExtra("onlinestatus", "offline"));
	}

	private static void report(final Context context, final Intent intent) {
		intent.setPackage(context.getPackageName());
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				context.sendBroadcast(intent);
			}
		});
	}
}
