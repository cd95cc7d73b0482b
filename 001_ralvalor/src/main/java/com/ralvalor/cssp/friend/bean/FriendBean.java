/*
 * Holds one friend as the friend query answers it: the friend's account, the pair's key data (ksf,
 * ksfId, kuepId), a state, an update serial and the caller's remark with its two pinyin forms. It
 * has plain getters and setters with no checks.
 */
package com.ralvalor.cssp.friend.bean;

/**
 * 好友信息：查询好友接口返回的一个好友
 */
public class FriendBean {

	private String account;
	private String ksf;
	private String ksfId;
	/**
	 * Boxed, so it stays null when not set, unlike the int and long fields, which default to 0.
	 */
	private Long kuepId;
	/**
	 * In FriendActionTest a befriended pair answers state 1, and after one side deletes, the other
	 * side sees state 2.
	 */
	private int state;
	private long updateSerial;
	private String remark;
	/**
	 * The short form of the remark's pinyin. In FriendActionTest the remark 张三 answers remarkPy zs
	 * and remarkPinyin zhangsan.
	 */
	private String remarkPy;
	private String remarkPinyin;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getKsf() {
		return ksf;
	}

	public void setKsf(String ksf) {
		this.ksf = ksf;
	}

	public String getKsfId() {
		return ksfId;
	}

	public void setKsfId(String ksfId) {
		this.ksfId = ksfId;
	}

	public Long getKuepId() {
		return kuepId;
	}

	public void setKuepId(Long kuepId) {
		this.kuepId = kuepId;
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
