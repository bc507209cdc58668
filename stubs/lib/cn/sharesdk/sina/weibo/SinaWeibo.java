/*
 * Stand-in for ShareSDK's cn.sharesdk.sina.weibo.SinaWeibo platform, which no registry serves: only its NAME, which the app
 * passes to ShareSDK.getPlatform.
 */
package cn.sharesdk.sina.weibo;

public class SinaWeibo {

	public static final String NAME = "SinaWeibo";
}
