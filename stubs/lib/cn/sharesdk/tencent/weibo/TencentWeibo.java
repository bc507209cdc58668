/*
 * Stand-in for ShareSDK's cn.sharesdk.tencent.weibo.TencentWeibo platform, which no registry serves: only its NAME, which the app
 * passes to ShareSDK.getPlatform.
 */
package cn.sharesdk.tencent.weibo;

public class TencentWeibo {

	public static final String NAME = "TencentWeibo";
}
