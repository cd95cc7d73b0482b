/*
 * STAND-IN for the maker's sign-in library, which can't be had: who calls, as the ticket tells.
 */
package com.ralvalor.cssp.as.ticket;

public class AsBean {

	private final String hostId;
	private final String requestId;
	private final String account;

	public AsBean(String hostId, String requestId, String account) {
		this.hostId = hostId;
		this.requestId = requestId;
		this.account = account;
	}

	public String getHostId() {
		return hostId;
	}

	public String getRequestId() {
		return requestId;
	}

	public String getAccount() {
		return account;
	}
}
