/*
 * Stand-in for ShareSDK's cn.sharesdk.system.text.ShortMessage platform, which no registry serves: only its NAME, which the app
 * passes to ShareSDK.getPlatform.
 */
package cn.sharesdk.system.text;

public class ShortMessage {

	public static final String NAME = "ShortMessage";
}
