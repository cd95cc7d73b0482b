/*
 * Adds bean-style setters for fields of GenericObjectPool.Config, so an RpcStubPool's limits and
 * connection checks can be set one by one. Fields without a setter here keep Config's defaults.
 */
package com.ralvalor.rpcstubpool;

import org.apache.commons.pool.impl.GenericObjectPool;

/**
 * Settings of an {@link RpcStubPool}, handed on to commons-pool's GenericObjectPool.
 */
public class RpcStubPoolConfig extends GenericObjectPool.Config {

	public void setMaxActive(int maxActive) {
		this.maxActive = maxActive;
	}

	public void setMaxIdle(int maxIdle) {
		this.maxIdle = maxIdle;
	}

	public void setMaxWait(long maxWait) {
		this.maxWait = maxWait;
	}

	/**
	 * Idle tests and eviction only run when timeBetweenEvictionRunsMillis is positive. It has no
	 * setter here and keeps Config's default of -1, which starts no evictor.
	 */
	public void setTestWhileIdle(boolean testWhileIdle) {
		this.testWhileIdle = testWhileIdle;
	}

	public void setMinEvictableIdleTimeMillis(long minEvictableIdleTimeMillis) {
		this.minEvictableIdleTimeMillis = minEvictableIdleTimeMillis;
	}

	/**
	 * On borrow the pool calls the factory's validateObject and drops a connection that fails it.
	 */
	public void setTestOnBorrow(boolean testOnBorrow) {
		this.testOnBorrow = testOnBorrow;
	}

	public void setTestOnReturn(boolean testOnReturn) {
		this.testOnReturn = testOnReturn;
	}
}
