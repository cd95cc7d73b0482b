/*
 * STAND-IN for the interface of the maker's account server, which can't be had.
 */
package com.ralvalor.cssp.ums.service;

public interface IAccountService {

	boolean checkAccountExist(String account);
}
