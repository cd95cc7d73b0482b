/*
 * Carries the body of a friend request: both sides' kuepIds as strings, each side's encrypted ksf,
 * and a verification text. In FriendActionTest, a body without encryptFriendKsf, or with a
 * 51-character verification, answers 400.
 */
package com.ralvalor.cssp.friend.bean;

/**
 * 好友请求数据：发送好友请求接口的请求体
 */
public class FriendReqBean {

	/**
	 * Sent as a string such as "11". The friend request answer in FriendActionTest gives it back
	 * as the number 11.
	 */
	private String kuepId;
	private String friendKuepId;
	private String encryptKsf;
	private String encryptFriendKsf;
	private String verification;

	public String getKuepId() {
		return kuepId;
	}

	public void setKuepId(String kuepId) {
		this.kuepId = kuepId;
	}

	public String getFriendKuepId() {
		return friendKuepId;
	}

	public void setFriendKuepId(String friendKuepId) {
		this.friendKuepId = friendKuepId;
	}

	public String getEncryptKsf() {
		return encryptKsf;
	}

	public void setEncryptKsf(String encryptKsf) {
		this.encryptKsf = encryptKsf;
	}

	public String getEncryptFriendKsf() {
		return encryptFriendKsf;
	}

	public void setEncryptFriendKsf(String encryptFriendKsf) {
		this.encryptFriendKsf = encryptFriendKsf;
	}

	public String getVerification() {
		return verification;
	}

	public void setVerification(String verification) {
		this.verification = verification;
	}
}
