/*
 * One pending friend request as the request query answers it: the requester's account, the
 * verification text, a time and an update serial. In FriendActionTest, after carol asks dave,
 * dave's query lists carol with verification hi.
 */
package com.ralvalor.cssp.friend.bean;

/**
 * 好友请求：查询好友请求接口返回的一个请求
 */
public class FriendReqQueryResult {

	private String account;
	private String verification;
	private long time;
	private long updateSerial;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getVerification() {
		return verification;
	}

	public void setVerification(String verification) {
		this.verification = verification;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public long getUpdateSerial() {
		return updateSerial;
	}

	public void setUpdateSerial(long updateSerial) {
		this.updateSerial = updateSerial;
	}
}
