/*
 * STAND-IN for the interface of the maker's key server, which can't be had.
 */
package com.ralvalor.cssp.key.server.api;

import com.ralvalor.cssp.key.server.api.bean.KsfBean;
import com.ralvalor.cssp.key.server.api.bean.ResultKsfBean;
import com.ralvalor.cssp.key.server.exception.ServiceException;

import java.util.List;
import java.util.Map;

public interface IKsfService {

	/** Stores the pair's key for both sides; returns the uploader's side. */
	ResultKsfBean uploadKsf(KsfBean ksfBean) throws ServiceException;

	/** The account's side of the key for each friend that has one, keyed by the friend's account. */
	Map<String, ResultKsfBean> queryAccountKsfs(String account, List<String> friendAccounts);
}
