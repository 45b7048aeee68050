// Stand-in for the xUtils SDK (com.lidroid.xutils), written for this app from its callers.
package com.lidroid.xutils.exception;

/** A failed request: an error status from the server or an I/O error. */
public class HttpException extends Exception {

	/**
	 * There is no getExceptionCode here, unlike xUtils, so the status code is only in the message.
	 */
	public HttpException(String message) {
		super(message);
	}

	public HttpException(Throwable cause) {
		super(cause);
	}
}
