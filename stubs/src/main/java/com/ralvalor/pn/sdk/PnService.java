/*
 * STAND-IN for the maker's PN SDK, which can't be had: keeps and logs its settings; nothing in the
 * code sends through it.
 */
package com.ralvalor.pn.sdk;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PnService {

	private static final Logger logger = LoggerFactory.getLogger(PnService.class);
	private static String ip;
	private static String port;
	private static String appId;

	public static void init(String ip, String port, String appId) {
		PnService.ip = ip;
		PnService.port = port;
		PnService.appId = appId;
		logger.info("PN service set to {}:{}, appId:{}", ip, port, appId);
	}
}
