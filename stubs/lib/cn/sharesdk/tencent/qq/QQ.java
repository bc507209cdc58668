/*
 * Stand-in for ShareSDK's cn.sharesdk.tencent.qq.QQ platform, which no registry serves: only its NAME, which the app
 * passes to ShareSDK.getPlatform.
 */
package cn.sharesdk.tencent.qq;

public class QQ {

	public static final String NAME = "QQ";
}
