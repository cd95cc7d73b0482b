/*
 * STAND-IN for the maker's restful library, which can't be had: answered with 403.
 */
package com.ralvalor.cssp.restful.exception;

import org.springframework.http.HttpStatus;

public class ForbiddenException extends RestfulException {

	public ForbiddenException(String hostId, String requestId, String errCode, String errMsg) {
		super(HttpStatus.FORBIDDEN, hostId, requestId, errCode, errMsg, null);
	}
}
