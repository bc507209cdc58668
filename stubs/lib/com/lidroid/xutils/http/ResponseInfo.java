package com.lidroid.xutils.http;

/**
 * Stand-in for xUtils 2's com.lidroid.xutils.http.ResponseInfo (no registry serves xUtils): the answer
 * handed to RequestCallBack.onSuccess; callers read only its public result (the response body).
 */
public class ResponseInfo<T> {

	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}

}
