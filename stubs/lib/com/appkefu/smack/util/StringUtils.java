/*
 * Stand-in for the smack XMPP StringUtils bundled in the AppKefu SDK
 * (com.appkefu.smack.util.StringUtils), which no registry serves. Only parseName.
 */
package com.appkefu.smack.util;

public class StringUtils {

	/** The name part of an XMPP address: "name@server/resource" gives "name", no "@" gives "". */
	public static String parseName(String XMPPAddress) {
		if (XMPPAddress == null) {
			return null;
		}
		int atIndex = XMPPAddress.lastIndexOf("@");
		if (atIndex <= 0) {
			return "";
		}
		return XMPPAddress.substring(0, atIndex);
	}
}
