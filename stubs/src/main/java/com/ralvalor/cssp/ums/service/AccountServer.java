/*
 * STAND-IN for the maker's account server, which can't be had: its accounts, each with its sign-in
 * ticket, are read from the data file accounts.properties (account=ticket) on the classpath.
 */
package com.ralvalor.cssp.ums.service;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

public class AccountServer implements IAccountService {

	private static final Properties ACCOUNTS = new Properties();

	static {
		try (InputStream in = AccountServer.class.getClassLoader().getResourceAsStream("accounts.properties")) {
			ACCOUNTS.load(in);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	@Override
	public boolean checkAccountExist(String account) {
		return ACCOUNTS.containsKey(account);
	}

	/** The account that signs in with this ticket, or null for an unknown one. */
	public static String accountOfTicket(String ticket) {
		for (String account : ACCOUNTS.stringPropertyNames()) {
			if (ACCOUNTS.getProperty(account).equals(ticket)) {
				return account;
			}
		}
		return null;
	}
}
