/*
 * STAND-IN for the maker's RPC consumer library, which can't be had: instead of a remote
 * reference, it hands out the in-process stand-in server of the interface, one shared instance each.
 */
package com.ralvalor.platform.rpc.consumer.refer;

import com.ralvalor.cssp.key.server.KsfServer;
import com.ralvalor.cssp.key.server.api.IKsfService;
import com.ralvalor.cssp.ums.service.AccountServer;
import com.ralvalor.cssp.ums.service.IAccountService;
import com.ralvalor.friend.service.interfaces.FriendService;
import com.ralvalor.friend.service.server.FriendServer;

import java.util.Map;

public class DefaultServiceRefer {

	private static final Map<Class<?>, Object> SERVERS = Map.of(
			FriendService.class, new FriendServer(),
			IKsfService.class, new KsfServer(),
			IAccountService.class, new AccountServer());

	public static Object getServiceRefer(Class<?> type) {
		return SERVERS.get(type);
	}
}
