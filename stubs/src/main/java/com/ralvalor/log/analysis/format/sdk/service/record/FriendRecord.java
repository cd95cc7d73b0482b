/*
 * STAND-IN for the maker's log-analysis library, which can't be had: writes one log record a
 * friend operation, naming the server set in LogSetting.
 */
package com.ralvalor.log.analysis.format.sdk.service.record;

import com.ralvalor.log.analysis.format.sdk.log.LogSetting;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FriendRecord {

	private static final Logger logger = LoggerFactory.getLogger(FriendRecord.class);

	private static void record(String operation, String account, String friendAccount, String detail) {
		logger.info("server:{} op:{} account:{} friendAccount:{} detail:{}",
				LogSetting.getServerName(), operation, account, friendAccount, detail);
	}

	public static void Addfriend(String account, String friendAccount) {
		record("Addfriend", account, friendAccount, null);
	}

	public static void AcceptFriend(String account, String friendAccount) {
		record("AcceptFriend", account, friendAccount, null);
	}

	public static void DeleteFriend(String account, String friendAccount) {
		record("DeleteFriend", account, friendAccount, null);
	}

	public static void SetFriendRemark(String account, String friendAccount, String remark) {
		record("SetFriendRemark", account, friendAccount, remark);
	}
}
