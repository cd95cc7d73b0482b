/*
 * STAND-IN for the maker's RPC consumer library, which can't be had: the registered services.
 */
package com.ralvalor.platform.rpc.consumer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServicePool {

	private static final Map<String, Service> SERVICES = new ConcurrentHashMap<>();

	public static void addService(String name, Service service) {
		SERVICES.put(name, service);
	}
}
