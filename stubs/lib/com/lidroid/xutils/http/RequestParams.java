package com.lidroid.xutils.http;

import org.apache.http.HttpEntity;

/**
 * Stand-in for xUtils 2's com.lidroid.xutils.http.RequestParams (no registry serves xUtils): holds the
 * request body (callers set a JSON StringEntity through setBodyEntity).
 */
public class RequestParams {

	private HttpEntity bodyEntity;

	public void setBodyEntity(HttpEntity bodyEntity) {
		this.bodyEntity = bodyEntity;
	}

	public HttpEntity getEntity() {
		return bodyEntity;
	}

}
