/*
 * STAND-IN for the maker's restful library, which can't be had: answered with 409.
 */
package com.ralvalor.cssp.restful.exception;

import org.springframework.http.HttpStatus;

public class ResourceConflictException extends RestfulException {

	public ResourceConflictException(String hostId, String requestId, String errCode, String errMsg) {
		super(HttpStatus.CONFLICT, hostId, requestId, errCode, errMsg, null);
	}
}
