/*
 * Wraps a commons-pool GenericObjectPool of connections made by a given factory. init builds the
 * pool and opens one connection up front. Callers borrow with getResource and hand back with
 * returnResource, or with returnBrokenResource after a failure so the pool drops that connection.
 * destroy closes the pool. init must run first, since every other method works on the pool it
 * creates. The id argument only tags log lines, and getResource and destroy ignore it.
 */
package com.ralvalor.rpcstubpool;

import org.apache.commons.pool.PoolableObjectFactory;
import org.apache.commons.pool.impl.GenericObjectPool;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Pool of RPC connections, handed on to commons-pool's GenericObjectPool.
 */
public class RpcStubPool<T> {

	private static Logger logger = LoggerFactory.getLogger(RpcStubPool.class);
	private GenericObjectPool<T> pool;

	/**
	 * @return false when the pool cannot open a first connection
	 */
	public boolean init(long id, RpcStubPoolConfig config, PoolableObjectFactory<T> factory) {
		pool = new GenericObjectPool<T>(factory, config);
		try {
			// addObject calls the factory's makeObject and keeps the connection idle. An
			// unreachable server therefore shows up here as false, not on the first borrow.
			pool.addObject();
			return true;
		} catch (Exception e) {
			logger.warn("<lid:{}>[RpcStubPool.init] cannot open a connection: {}", id, e.toString());
			return false;
		}
	}

	public T getResource(long id) throws Exception {
		// Blocks up to maxWait when maxActive connections are out. Throws when the factory cannot
		// open a new connection.
		return pool.borrowObject();
	}

	public void returnResource(long id, T resource) {
		try {
			pool.returnObject(resource);
		} catch (Exception e) {
			logger.warn("<lid:{}>[RpcStubPool.returnResource] {}", id, e.toString());
		}
	}

	public void returnBrokenResource(long id, T resource) {
		// Lets a caller pass the result of a borrow that failed and left the resource null.
		if (resource == null) {
			return;
		}
		try {
			// invalidateObject destroys the connection through the factory's destroyObject and
			// frees its slot for a new one.
			pool.invalidateObject(resource);
		} catch (Exception e) {
			logger.warn("<lid:{}>[RpcStubPool.returnBrokenResource] {}", id, e.toString());
		}
	}

	public void destroy(long id) throws Exception {
		pool.close();
	}
}
