/*
 * STAND-IN for the maker's restful library, which can't be had: answered with 400.
 */
package com.ralvalor.cssp.restful.exception;

import org.springframework.http.HttpStatus;

public class BadRequestException extends RestfulException {

	public BadRequestException(String hostId, String requestId, String errCode, String errMsg) {
		super(HttpStatus.BAD_REQUEST, hostId, requestId, errCode, errMsg, null);
	}

	public BadRequestException(String hostId, String requestId, String errCode, String errMsg, Throwable cause) {
		super(HttpStatus.BAD_REQUEST, hostId, requestId, errCode, errMsg, cause);
	}
}
