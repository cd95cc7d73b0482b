/*
 * STAND-IN for the maker's restful library, which can't be had: answers a RestfulException with
 * its status and the JSON {hostId, requestId, errCode, errMsg}.
 */
package com.ralvalor.cssp.restful.exception;

import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;

@ControllerAdvice
public class RestfulExceptionHandler {

	@ExceptionHandler(RestfulException.class)
	public ResponseEntity<Map<String, String>> handle(RestfulException e) {
		Map<String, String> body = new LinkedHashMap<>();
		body.put("hostId", e.getHostId());
		body.put("requestId", e.getRequestId());
		body.put("errCode", e.getErrCode());
		body.put("errMsg", e.getMessage());
		return ResponseEntity.status(e.getStatus()).body(body);
	}
}
