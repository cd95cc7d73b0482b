package com.ralvalor.rpcstubpool;

import org.apache.thrift.transport.TTransport;

/**
 * One pooled connection: the Thrift client and the transport it talks over.
 */
public class RpcClientInfo<T> {

	private final T client;
	private final TTransport transport;

	/**
	 * The transport is kept beside the client so that the pool factory can test and close it
	 * directly.
	 */
	public RpcClientInfo(T client, TTransport transport) {
		this.client = client;
		this.transport = transport;
	}

	public T getClient() {
		return client;
	}

	public TTransport getTransport() {
		return transport;
	}
}
