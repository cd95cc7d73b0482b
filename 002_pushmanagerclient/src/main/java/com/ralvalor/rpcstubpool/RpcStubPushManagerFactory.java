/*
 * Makes, checks and closes the pooled PushManagerStub connections. makeObject opens a TSocket to
 * host:port with the timeout. For the nonblocking and threaded-selector server modes it wraps the
 * socket in framed transport. It then pairs a binary-protocol client with that transport in an
 * RpcClientInfo. The pool calls validateObject when a test flag is set, and destroyObject when it
 * drops a connection.
 */
package com.ralvalor.rpcstubpool;

import com.ralvalor.pushmanagerclient.common.DefaultValues;
import com.ralvalor.pushmanagerclient.start.PushManagerStub;

import org.apache.commons.pool.BasePoolableObjectFactory;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.transport.TSocket;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.layered.TFramedTransport;

/**
 * Opens connections to the push-manager server for an {@link RpcStubPool}.
 */
public class RpcStubPushManagerFactory extends BasePoolableObjectFactory<RpcClientInfo<PushManagerStub.Client>> {

	private final String host;
	private final int port;
	private final int serverMode;
	private final int timeout;

	public RpcStubPushManagerFactory(String host, int port, int serverMode, int timeout) {
		this.host = host;
		this.port = port;
		this.serverMode = serverMode;
		this.timeout = timeout;
	}

	@Override
	public RpcClientInfo<PushManagerStub.Client> makeObject() throws Exception {
		// The timeout is in milliseconds, for connecting and for each read.
		TTransport transport = new TSocket(host, port, timeout);
		// Servers in these modes read whole frames, so an unframed client would not be understood.
		// PushManagerServer serves framed on a threaded selector.
		if (serverMode == DefaultValues.SERVER_MODE_NONBLOCK || serverMode == DefaultValues.SERVER_MODE_THREADEDSELECTOR) {
			transport = new TFramedTransport(transport);
		}
		// Opened here so that an unreachable server makes makeObject throw. That is how
		// RpcStubPool.init comes to answer false.
		transport.open();
		return new RpcClientInfo<PushManagerStub.Client>(new PushManagerStub.Client(new TBinaryProtocol(transport)), transport);
	}

	@Override
	public void destroyObject(RpcClientInfo<PushManagerStub.Client> info) {
		info.getTransport().close();
	}

	@Override
	public boolean validateObject(RpcClientInfo<PushManagerStub.Client> info) {
		// Checks only the local socket, with no round trip, so a server that went away may still
		// pass.
		return info.getTransport().isOpen();
	}
}
