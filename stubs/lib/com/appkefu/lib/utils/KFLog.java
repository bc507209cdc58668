/*
 * Stand-in for the AppKefu SDK's logger (com.appkefu.lib.utils.KFLog), which no registry serves.
 * Writes to the Android log.
 */
package com.appkefu.lib.utils;

import android.util.Log;

public class KFLog {

	public static void d(String msg) {
		Log.d("KFLog", msg);
	}
}
