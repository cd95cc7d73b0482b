/*
 * STAND-IN for the friend server's model, which can't be had: a friend request from account to
 * friendAccount.
 */
package com.ralvalor.friend.service.model;

public class FriendReq {

	private String account;
	private String friendAccount;
	private String verification;
	private long time;
	private long updateSerial;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getFriendAccount() {
		return friendAccount;
	}

	public void setFriendAccount(String friendAccount) {
		this.friendAccount = friendAccount;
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
