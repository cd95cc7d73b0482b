/*
 * STAND-IN for the friend server's model, which can't be had: one friend of an account.
 */
package com.ralvalor.friend.service.model;

public class Friend {

	/** A friend. */
	public static final int STATE_FRIEND = 1;
	/** A friend that was deleted. */
	public static final int STATE_DELETED = 2;

	private String friendAccount;
	private int state;
	private long updateSerial;
	private String remark;
	private String remarkPy;
	private String remarkPinyin;

	public String getFriendAccount() {
		return friendAccount;
	}

	public void setFriendAccount(String friendAccount) {
		this.friendAccount = friendAccount;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public long getUpdateSerial() {
		return updateSerial;
	}

	public void setUpdateSerial(long updateSerial) {
		this.updateSerial = updateSerial;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getRemarkPy() {
		return remarkPy;
	}

	public void setRemarkPy(String remarkPy) {
		this.remarkPy = remarkPy;
	}

	public String getRemarkPinyin() {
		return remarkPinyin;
	}

	public void setRemarkPinyin(String remarkPinyin) {
		this.remarkPinyin = remarkPinyin;
	}
}
