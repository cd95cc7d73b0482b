/*
 * Holds, in static fields, the PMClient that PushService sends through and the caller and sender
 * names put on each push. init must run before any push. Until then getClient answers null, and
 * PushService counts every account as unreached.
 */
package com.ralvalor.cssp.friend.pn;

import com.ralvalor.pushmanagerclient.start.PMClient;

/**
 * 推送客户端：持有推送管理服务的PMClient，以及推送的调用方和发送方
 */
public class PnClient {

	private static volatile PMClient client;
	private static String caller;
	private static String sender;

	/**
	 * @return the PMClient's init result
	 */
	public static boolean init(String ip, int port, String caller, String sender) {
		PnClient.caller = caller;
		PnClient.sender = sender;
		client = new PMClient(ip, port);
		// The client is kept even when its init answers false, so later sends still go through it.
		return client.init(System.currentTimeMillis());
	}

	public static PMClient getClient() {
		return client;
	}

	public static String getCaller() {
		return caller;
	}

	public static String getSender() {
		return sender;
	}
}
