/*
 * Stand-in for Umeng push (com.umeng.message.PushAgent), which no registry serves.
 * Only the members the app calls; it registers nothing and records nothing.
 */
package com.umeng.message;

import android.content.Context;

public class PushAgent {

	private static final PushAgent INSTANCE = new PushAgent();

	public static PushAgent getInstance(Context context) {
		return INSTANCE;
	}

	public void enable() {
	}

	public void disable() {
	}

	public void onAppStart() {
	}
}
