/*
 * STAND-IN for the maker's RPC consumer library, which can't be had: the address of one service.
 */
package com.ralvalor.platform.rpc.consumer;

public class Service {

	private String addr;
	private Integer port;
	private Long timeoutMillis = 3000L;

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public Integer getPort() {
		return port;
	}

	public void setPort(Integer port) {
		this.port = port;
	}

	public void setTimeoutMillis(Long timeoutMillis) {
		this.timeoutMillis = timeoutMillis;
	}
}
