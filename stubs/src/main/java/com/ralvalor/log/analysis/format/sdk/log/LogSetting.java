/*
 * STAND-IN for the maker's log-analysis library, which can't be had: the server name in records.
 */
package com.ralvalor.log.analysis.format.sdk.log;

public class LogSetting {

	private static volatile String serverName;

	public static void setServerName(String name) {
		serverName = name;
	}

	public static String getServerName() {
		return serverName;
	}
}
