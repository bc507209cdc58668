/*
 * Stand-in for ShareSDK's cn.sharesdk.system.email.Email platform, which no registry serves: only its NAME, which the app
 * passes to ShareSDK.getPlatform.
 */
package cn.sharesdk.system.email;

public class Email {

	public static final String NAME = "Email";
}
