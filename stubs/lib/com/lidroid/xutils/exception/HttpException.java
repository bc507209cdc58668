package com.lidroid.xutils.exception;

/**
 * Stand-in for xUtils 2's com.lidroid.xutils.exception.HttpException (no registry serves xUtils):
 * the error handed to RequestCallBack.onFailure for an I/O error or a non-2xx answer.
 */
public class HttpException extends Exception {

	public HttpException(String detailMessage, Throwable cause) {
		super(detailMessage, cause);
	}

}
