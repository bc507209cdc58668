/*
 * Stand-in for ShareSDK's cn.sharesdk.wechat.friends.Wechat platform, which no registry serves: only its NAME, which the app
 * passes to ShareSDK.getPlatform.
 */
package cn.sharesdk.wechat.friends;

public class Wechat {

	public static final String NAME = "Wechat";
}
