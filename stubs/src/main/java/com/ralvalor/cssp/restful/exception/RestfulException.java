/*
 * STAND-IN for the maker's restful library, which can't be had: an error answered with an HTTP
 * status and the JSON {hostId, requestId, errCode, errMsg}.
 */
package com.ralvalor.cssp.restful.exception;

import org.springframework.http.HttpStatus;

public class RestfulException extends RuntimeException {

	private final HttpStatus status;
	private final String hostId;
	private final String requestId;
	private final String errCode;

	public RestfulException(HttpStatus status, String hostId, String requestId, String errCode, String errMsg, Throwable cause) {
		super(errMsg, cause);
		this.status = status;
		this.hostId = hostId;
		this.requestId = requestId;
		this.errCode = errCode;
	}

	public HttpStatus getStatus() {
		return status;
	}

	public String getHostId() {
		return hostId;
	}

	public String getRequestId() {
		return requestId;
	}

	public String getErrCode() {
		return errCode;
	}
}
