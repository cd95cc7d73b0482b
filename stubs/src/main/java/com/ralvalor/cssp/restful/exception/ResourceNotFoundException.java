/*
 * STAND-IN for the maker's restful library, which can't be had: answered with 404.
 */
package com.ralvalor.cssp.restful.exception;

import org.springframework.http.HttpStatus;

public class ResourceNotFoundException extends RestfulException {

	public ResourceNotFoundException(String hostId, String requestId, String errCode, String errMsg) {
		super(HttpStatus.NOT_FOUND, hostId, requestId, errCode, errMsg, null);
	}
}
