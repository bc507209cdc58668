/*
 * Stand-in for ShareSDK (cn.sharesdk.framework.ShareSDK), which no registry serves.
 * Only the members the app calls. Sharing is not rebuilt: every platform it hands out reports back
 * through the app's own PlatformActionListener that the share did not happen (see Platform).
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}

	public static Platform getPlatform(String name) {
		return new Platform();
	}

	public static Platform getPlatform(Context context, String name) {
		return new Platform();
	}
}
