/*
 * STAND-IN for the maker's key server, which can't be had: keeps the pairs' keys in memory.
 */
package com.ralvalor.cssp.key.server;

import com.ralvalor.cssp.key.server.api.IKsfService;
import com.ralvalor.cssp.key.server.api.bean.KsfBean;
import com.ralvalor.cssp.key.server.api.bean.ResultKsfBean;
import com.ralvalor.cssp.key.server.exception.ServiceException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;

public class KsfServer implements IKsfService {

	/** account -> friend account -> the account's side of their key */
	private final Map<String, Map<String, ResultKsfBean>> ksfs = new ConcurrentHashMap<>();

	@Override
	public ResultKsfBean uploadKsf(KsfBean ksfBean) throws ServiceException {
		if (StringUtils.isAnyBlank(ksfBean.getAccount(), ksfBean.getFriendAccount(),
				ksfBean.getEncryptKsf(), ksfBean.getEncryptFriendKsf())) {
			throw new IllegalArgumentException("account, friendAccount, encryptKsf and encryptFriendKsf must not be blank");
		}
		if (ksfBean.getKuepId() == null || ksfBean.getKuepId() <= 0
				|| ksfBean.getFriendkuepId() == null || ksfBean.getFriendkuepId() <= 0) {
			throw new ServiceException("kuep id must be positive");
		}
		String ksfId = UUID.randomUUID().toString();
		ResultKsfBean own = new ResultKsfBean(ksfId, ksfBean.getEncryptKsf(), ksfBean.getKuepId());
		ksfs.computeIfAbsent(ksfBean.getAccount(), a -> new ConcurrentHashMap<>()).put(ksfBean.getFriendAccount(), own);
		ksfs.computeIfAbsent(ksfBean.getFriendAccount(), a -> new ConcurrentHashMap<>()).put(ksfBean.getAccount(),
				new ResultKsfBean(ksfId, ksfBean.getEncryptFriendKsf(), ksfBean.getFriendkuepId()));
		return own;
	}

	@Override
	public Map<String, ResultKsfBean> queryAccountKsfs(String account, List<String> friendAccounts) {
		Map<String, ResultKsfBean> own = ksfs.getOrDefault(account, new HashMap<>());
		Map<String, ResultKsfBean> found = new HashMap<>();
		for (String friendAccount : friendAccounts) {
			if (own.containsKey(friendAccount)) {
				found.put(friendAccount, own.get(friendAccount));
			}
		}
		return found;
	}
}
