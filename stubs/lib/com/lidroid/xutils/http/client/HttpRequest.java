package com.lidroid.xutils.http.client;

/**
 * Stand-in for xUtils 2's com.lidroid.xutils.http.client.HttpRequest (no registry serves xUtils): only
 * its HttpMethod enum is used, and the app sends POST only.
 */
public class HttpRequest {

	public enum HttpMethod {
		POST
	}

}
