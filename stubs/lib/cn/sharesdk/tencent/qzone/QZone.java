/*
 * Stand-in for ShareSDK's cn.sharesdk.tencent.qzone.QZone platform, which no registry serves: only its NAME, which the app
 * passes to ShareSDK.getPlatform.
 */
package cn.sharesdk.tencent.qzone;

public class QZone {

	public static final String NAME = "QZone";
}
