/*
 * STAND-IN for the maker's restful library, which can't be had: answered with 500.
 */
package com.ralvalor.cssp.restful.exception;

import org.springframework.http.HttpStatus;

public class InternalServerException extends RestfulException {

	public InternalServerException(String hostId, String requestId, String errCode, String errMsg) {
		super(HttpStatus.INTERNAL_SERVER_ERROR, hostId, requestId, errCode, errMsg, null);
	}

	public InternalServerException(String hostId, String requestId, String errCode, String errMsg, Throwable cause) {
		super(HttpStatus.INTERNAL_SERVER_ERROR, hostId, requestId, errCode, errMsg, cause);
	}
}
