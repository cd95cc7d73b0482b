/*
 * STAND-IN for the key server's service exception, which can't be had.
 */
package com.ralvalor.cssp.key.server.exception;

public class ServiceException extends Exception {

	public ServiceException(String message) {
		super(message);
	}
}
