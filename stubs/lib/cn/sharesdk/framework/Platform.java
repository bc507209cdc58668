/*
 * Stand-in for ShareSDK's cn.sharesdk.framework.Platform (with its nested ShareParams), which no
 * registry serves. Only the members the app calls. share() sends nothing: it answers the app's
 * PlatformActionListener with onCancel on the main thread, so the app shows that nothing was shared.
 */
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

public class Platform {

	public static final int SHARE_WEBPAGE = 4;

	private static final int ACTION_SHARE = 9;

	private PlatformActionListener listener;

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void share(ShareParams params) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onCancel(Platform.this, ACTION_SHARE);
				}
			}
		});
	}

	/** What the app fills in to share; nothing is sent. */
	public static class ShareParams {
		public void setTitle(String title) {
		}

		public void setTitleUrl(String titleUrl) {
		}

		public void setText(String text) {
		}

		public void setImageUrl(String imageUrl) {
		}

		public void setUrl(String url) {
		}

		public void setShareType(int shareType) {
		}
	}
}
