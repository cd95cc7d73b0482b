/*
 * STAND-IN for the key server's upload bean, which can't be had.
 */
package com.ralvalor.cssp.key.server.api.bean;

public class KsfBean {

	private String account;
	private Long kuepId;
	private String friendAccount;
	private String encryptKsf;
	private Long friendkuepId;
	private String encryptFriendKsf;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public Long getKuepId() {
		return kuepId;
	}

	public void setKuepId(Long kuepId) {
		this.kuepId = kuepId;
	}

	public String getFriendAccount() {
		return friendAccount;
	}

	public void setFriendAccount(String friendAccount) {
		this.friendAccount = friendAccount;
	}

	public String getEncryptKsf() {
		return encryptKsf;
	}

	public void setEncryptKsf(String encryptKsf) {
		this.encryptKsf = encryptKsf;
	}

	public Long getFriendkuepId() {
		return friendkuepId;
	}

	public void setFriendkuepId(Long friendkuepId) {
		this.friendkuepId = friendkuepId;
	}

	public String getEncryptFriendKsf() {
		return encryptFriendKsf;
	}

	public void setEncryptFriendKsf(String encryptFriendKsf) {
		this.encryptFriendKsf = encryptFriendKsf;
	}
}
