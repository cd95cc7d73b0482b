/*
 * STAND-IN for the key server's result bean, which can't be had: one side of a pair's key.
 */
package com.ralvalor.cssp.key.server.api.bean;

public class ResultKsfBean {

	private final String ksfId;
	private final String encryptKsf;
	private final Long kuepId;

	public ResultKsfBean(String ksfId, String encryptKsf, Long kuepId) {
		this.ksfId = ksfId;
		this.encryptKsf = encryptKsf;
		this.kuepId = kuepId;
	}

	public String getKsfId() {
		return ksfId;
	}

	public String getEncryptKsf() {
		return encryptKsf;
	}

	public Long getKuepId() {
		return kuepId;
	}
}
