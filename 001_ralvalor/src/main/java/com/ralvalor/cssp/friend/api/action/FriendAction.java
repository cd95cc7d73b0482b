/*
 * Exposes friend operations over HTTP: listing friends and pending requests, sending and accepting
 * requests, deleting friends and setting remarks. Each handler reads the caller's account, host id
 * and request id from the ticket-checked AsBean, validates its input, and then calls the remote
 * friend, key and account services. Exceptions from those services, and the negative result codes
 * the friend service returns, are turned into REST exceptions that carry the host id, the request
 * id and an error code string. After a change succeeds, the other account gets a push message and
 * a FriendRecord entry is written. Any exception thrown while writing that record is ignored.
 */
package com.ralvalor.cssp.friend.api.action;

import com.ralvalor.cssp.as.ticket.AsBean;
import com.ralvalor.cssp.as.ticket.annotation.CheckTicket;
import com.ralvalor.cssp.friend.bean.FriendBean;
import com.ralvalor.cssp.friend.bean.FriendReqBean;
import com.ralvalor.cssp.friend.bean.FriendReqQueryResult;
import com.ralvalor.cssp.friend.pn.PushService;
import com.ralvalor.cssp.friend.util.PinyinUtil;
import com.ralvalor.cssp.key.server.api.IKsfService;
import com.ralvalor.cssp.key.server.api.bean.KsfBean;
import com.ralvalor.cssp.key.server.api.bean.ResultKsfBean;
import com.ralvalor.cssp.key.server.exception.ServiceException;
import com.ralvalor.cssp.restful.exception.BadRequestException;
import com.ralvalor.cssp.restful.exception.ForbiddenException;
import com.ralvalor.cssp.restful.exception.InternalServerException;
import com.ralvalor.cssp.restful.exception.ResourceConflictException;
import com.ralvalor.cssp.restful.exception.ResourceNotFoundException;
import com.ralvalor.cssp.ums.service.IAccountService;
import com.ralvalor.friend.service.interfaces.FriendService;
import com.ralvalor.friend.service.model.Friend;
import com.ralvalor.friend.service.model.FriendReq;
import com.ralvalor.log.analysis.aop.annoation.AopLog;
import com.ralvalor.log.analysis.format.sdk.service.record.FriendRecord;
import com.ralvalor.platform.common.lite.kit.prop.Prop;
import com.ralvalor.platform.common.lite.kit.prop.PropKit;
import com.ralvalor.platform.rpc.consumer.refer.DefaultServiceRefer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 好友相关接口控制类
 *
 */
@Controller
public class FriendAction {
	
	/**
	 * Upper bound in Java chars for a remark; setRemark accepts a 50-char remark and rejects a
	 * 51-char one with request_params_not_valid.
	 */
	public static final int REMARK_MAX_LEN = 50;
	/**
	 * Upper bound in Java chars for the verification text in friendRequest; a null or blank
	 * verification skips the check entirely.
	 */
	public static final int VERIFACTION_MAX_LEN = 50;
    /**
     * Error code that acceptFriend sends when the friend service returns -2 from createFriend.
     */
    public static final String NO_FRIEND_REQ = "no_friend_req";

	/**
	 * Error codes passed as the code argument of the thrown REST exceptions, next to a Chinese
	 * human-readable message.
	 */
	private static final String NO_FRIENDS_FOUND = "no_friends_found";
	private static final String CANNOT_ADD_SELF = "cannot_add_self";
    private static final String ALREADY_FRIEND = "already_friend";
    private static final String NOT_FRIEND = "not_friend";
    private static final String NO_FRIEND_REQS_FOUND = "no_friend_reqs_found";
    private static final String FRIEND_ACCOUNT_NOT_EXISTS = "friend_account_not_exists";

	/**
	 * Instance logger; the FriendAction instance calls it from every handler, each with the
	 * account involved.
	 */
	private Logger logger = LoggerFactory.getLogger(FriendAction.class);

	/**
	 * Remote service references are looked up once, when the controller is constructed, and the
	 * same references serve every request this instance handles.
	 */
	private FriendService friendService = 
			(FriendService) DefaultServiceRefer.getServiceRefer(FriendService.class);
	private IKsfService ksfService = (IKsfService) DefaultServiceRefer.getServiceRefer(IKsfService.class);
    private IAccountService accountService = (IAccountService) DefaultServiceRefer.getServiceRefer(IAccountService.class);


    /**
     * Lists the caller's friends together with each friend's key data. The parsed lastQuerySerial
     * is passed to the friend service, and every friend found is then joined with its entry from
     * one batched key-service lookup.
     */
    @AopLog(hideArgs = 1)
    @RequestMapping(method = RequestMethod.GET, value = "/friends")
	@ResponseBody
    @CheckTicket
	public List<FriendBean> queryFriends(AsBean asBean,
										 @RequestParam(required = false) String lastQuerySerial) {
		List<FriendBean> queryFriendResults = new ArrayList<>();
		String hostId = asBean.getHostId();
		String requestId = asBean.getRequestId();
		String account = asBean.getAccount();
		logger.info("=================Query friends,account:{}, lastQuerySerial:{}.",
				account, lastQuerySerial);
		long lastQuerySerialValue;
		try{
			// The parameter is optional, so a missing value arrives as null, which Long.parseLong
			// rejects with NumberFormatException; an absent serial is therefore reported as a bad
			// request just like a non-numeric one.
			lastQuerySerialValue = Long.parseLong(lastQuerySerial);
		} catch (NumberFormatException e2) {
			logger.error("Query friends failure, for bad request.");
			throw new BadRequestException(hostId, requestId,
					"request_params_not_valid",
					"请求参数非法", e2);
		}
		List<Friend> friends;
		try{
			// Any exception from the friend service, checked or unchecked, becomes
			// internal_server_error with the cause attached.
			friends = friendService.queryFriends(account, lastQuerySerialValue);
		} catch (Exception e1) {
			logger.error("Query friends failure, friend Server exception. account:{}, lastQuerySerial{}",
					account, lastQuerySerial);
			throw new InternalServerException(hostId, requestId,
					"internal_server_error",
					"服务器内部异常", e1);
		}
		// An empty or null result is signalled by throwing not-found with no_friends_found, not by
		// returning an empty list.
		if (friends == null || friends.size() == 0){
			logger.info("=================Query friends success, no friends found.");
			throw new ResourceNotFoundException(hostId, requestId,
					NO_FRIENDS_FOUND, "没有查询到好友");
		} else {
			//获取friend的账号列表
			List<String> friendAccounts = new ArrayList<>();
            // Collects every friend account first, so that the key service is called once for the
            // whole list instead of once per friend.
            for (Friend friend : friends) {
                friendAccounts.add(friend.getFriendAccount());
            }
            Map<String, ResultKsfBean> ksfMap ;
			try{
				// Only IllegalArgumentException is mapped here, to a bad request that reuses the
				// service's message; any other exception from the key service leaves this method
				// unwrapped.
				ksfMap = ksfService.queryAccountKsfs(account, friendAccounts);
			} catch (IllegalArgumentException e) {
				logger.error("Query ksf failure, Illegal Argument. account:{}, reqAccounts:{}",
						account, friendAccounts, e);
				throw new BadRequestException(hostId, requestId,
						"request_params_not_valid", e.getMessage(), e);
			}
            for (Friend friend : friends) {
                ResultKsfBean ksfBean = ksfMap.get(friend.getFriendAccount());
                // A friend with no key entry is left out of the response. For example, with three
                // friends and key entries for two of them, two FriendBeans are returned.
                if (ksfBean == null) {
                    continue;
                }
                FriendBean friendBean = new FriendBean();
                friendBean.setAccount(friend.getFriendAccount());
                friendBean.setKsf(ksfBean.getEncryptKsf());
                friendBean.setKsfId(ksfBean.getKsfId());
                friendBean.setKuepId(ksfBean.getKuepId());
                friendBean.setState(friend.getState());
                friendBean.setUpdateSerial(friend.getUpdateSerial());
                friendBean.setRemark(friend.getRemark());
                friendBean.setRemarkPy(friend.getRemarkPy());
                friendBean.setRemarkPinyin(friend.getRemarkPinyin());
                queryFriendResults.add(friendBean);
            }
			// When every friend was skipped for lacking key data, the caller gets the same
			// not-found error as for an empty friend list.
			if (queryFriendResults.size() == 0){
				logger.info("=================Query friends success, no friends found.");
				throw new ResourceNotFoundException(hostId, requestId,
						NO_FRIENDS_FOUND, "没有查询到好友");
			} else {
				logger.info("=================Query friends success, return:{}.", queryFriendResults);
				return queryFriendResults;
			}
		}
	}

    /**
     * 发送好友请求
     *
     * @param friendAccount  被加好友的账号
     * @param reqBean        应用服务端发送的好友请求数据
     * @return               密钥服务返回的数据
     */
	@AopLog(hideArgs = 1)
    @RequestMapping(method = RequestMethod.POST,
            value = "/friends/{friendAccount}/requests", consumes = "application/json")
	@ResponseBody
    @CheckTicket
	public Map<String, Object> friendRequest(
			AsBean asBean,
            @PathVariable String friendAccount,
            @RequestBody FriendReqBean reqBean) {

		// These ids come from the ticket-checked bean and are attached to every exception thrown
		// below.
		String hostId = asBean.getHostId();
		String requestId = asBean.getRequestId();
		String account = asBean.getAccount();
		logger.info("=================Add friend,account:{}, friendAccount:{}, friendReqBean:{}.",
				account, friendAccount, reqBean);


    // 判断请求对象是否为空
    if (reqBean == null){
    		throw new BadRequestException(hostId, requestId,
    				"request_params_not_valid",
    				"请求参数非法");
    }

    	// Verification is optional; it is only length-checked further down.
    	String verification = reqBean.getVerification();
    	Long kuepId = null;
    	Long friendkuepId = null;
		try{
			// Both ids must parse. A null or non-numeric value in either field throws
			// NumberFormatException and is reported as a bad request, so nothing is sent to any
			// service.
			kuepId = Long.parseLong(reqBean.getKuepId());
			friendkuepId = Long.parseLong(reqBean.getFriendKuepId());
		}catch (NumberFormatException e1){
			logger.error("Add friend error, for bad request, kupeId:{}, friendKuepId:{}.",
					kuepId, friendkuepId);
			throw new BadRequestException(hostId, requestId,
					"request_params_not_valid",
					"请求参数非法", e1);
		}
        // The path account and both encrypted ksf strings must be non-blank; this is checked just
        // below.
        String encryptKsf = reqBean.getEncryptKsf();
        String encryptFriendKsf = reqBean.getEncryptFriendKsf();

    	//检验请求对象信息是否合法
        if (StringUtils.isBlank(friendAccount) || StringUtils.isBlank(encryptKsf)
				|| StringUtils.isBlank(encryptFriendKsf) || friendkuepId == null){
			logger.error("Bad request in friendRequest, for some param is null," +
					" friendAccount: {},reqBean:{} ", friendAccount, reqBean);
			throw new BadRequestException(hostId, requestId,
					"request_params_not_valid",
					"请求参数非法");
		}

		// Example: a 51-char verification is rejected, while a 50-char one or a blank one passes.
		if (StringUtils.isNotBlank(verification) && verification.length() > VERIFACTION_MAX_LEN){
			logger.error("Bad request in friendRequest, for param verification's length is to long," +
					" verification:{} ", verification);
			throw new BadRequestException(hostId, requestId,
					"request_params_not_valid",
					"请求参数非法");
		}

        //检验是否是添加自己
        if (account.equals(friendAccount)){
            // Adding oneself is refused before any remote call, so no account lookup or ksf upload
            // happens for it.
            logger.error("Add friend error, for friendAccount is same with account. friendAccount:{}",
                    friendAccount);
            throw new ForbiddenException(hostId, requestId,
                    CANNOT_ADD_SELF, "不能添加自己为好友");
        }

		//检测friendAccount是否存在
        boolean friendExists = false;
		try{
			// The account check runs before the ksf upload, so a nonexistent target stops the
			// request before anything reaches the key service.
			friendExists = accountService.checkAccountExist(friendAccount);
		} catch (Exception e1){
			logger.error("Add friend error, for check friendAccount is exists failure");
			logger.error("Check friendAccount is exists failure, for account server exception," +
					" friendAccount:{}", friendAccount);
			throw new InternalServerException(hostId, requestId, "internal_server_error",
					"服务器内部异常");
		}
        if (!friendExists){
            logger.error("Add friend error, friendAccount is not exists, friendAccount:{}.",
                    friendAccount);
            // A target account that does not exist is reported as a conflict with
            // friend_account_not_exists, not as not-found.
            throw new ResourceConflictException(hostId, requestId,
                    FRIEND_ACCOUNT_NOT_EXISTS, "对方账号不存在");
        }

		//上传ksf
		KsfBean ksfBean = new KsfBean();
		ksfBean.setAccount(account);
		ksfBean.setKuepId(kuepId);
		ksfBean.setFriendAccount(friendAccount);
		ksfBean.setEncryptKsf(encryptKsf);
		ksfBean.setFriendkuepId(friendkuepId);
		ksfBean.setEncryptFriendKsf(encryptFriendKsf);

		ResultKsfBean ksfRet = null;
		try{
			// Catch order matters here: IllegalArgumentException and ServiceException become bad
			// requests carrying the service message, and any other exception falls through to
			// internal_server_error.
			ksfRet = ksfService.uploadKsf(ksfBean);
		} catch (IllegalArgumentException e){
			logger.error("Upload ksf failure, Illegal Argument. ksfBean:{}, error:{}", ksfBean, e);
			throw new BadRequestException(hostId, requestId, "request_params_not_valid",
					e.getMessage(), e);
		} catch (ServiceException e){
			logger.error("Upload ksf failure, Illegal Argument. ksfBean:{}, error:{}", ksfBean, e);
			throw new BadRequestException(hostId, requestId, "request_params_not_valid",
					e.getMessage(), e);
		}
		catch (Exception e){
			logger.error("Upload ksf failure, key server error. ", e);
			throw new InternalServerException(hostId, requestId,
					"internal_server_error", "服务端内部异常", e);
		}
		// The response uses the values the key service returned, overwriting the encryptKsf and
		// kuepId that the request sent.
		encryptKsf = ksfRet.getEncryptKsf();
		String ksfId = ksfRet.getKsfId();
		kuepId = ksfRet.getKuepId();

		//保存好友请求
		FriendReq friendReq = new FriendReq();
		friendReq.setAccount(account);
		friendReq.setFriendAccount(friendAccount);
		friendReq.setVerification(verification);
		long ret;
		try{
			// The request is saved only after the ksf upload succeeded, and nothing in this method
			// undoes the upload if saving fails.
			ret = friendService.friendRequest(friendReq);
		} catch (Exception e){
			logger.error("Save friend request failure, friend server error. account:{}, friendAccount:{}.",
					account, friendAccount);
			throw new InternalServerException(hostId, requestId,
					"internal_server_error",
					"服务端内部异常", e);
		}
        // Only -3 and -1 are turned into errors; any other return value, including other
        // negatives, goes on to the push and the success response.
        if (ret == -3){   //添加自己
            logger.error("Add friend error, for friendAccount is same with account. friendAccount:{}",
                    friendAccount);
            throw new ForbiddenException(hostId, requestId,
                    CANNOT_ADD_SELF, "不能添加自己为好友");
        }
        if (ret == -1){    //已经是好友
            logger.error("Add friend error, already friend. friendAccount:{}",
                    friendAccount);
            throw new ResourceConflictException(hostId, requestId,
                    ALREADY_FRIEND, "已经是好友");
        }
        //推送信息
        List<String> pnDstAccounts = new ArrayList<>();
        pnDstAccounts.add(friendAccount);
        // Only the target account is notified, with the fixed message type friendReq.
        PushService.pushMsg(pnDstAccounts, "friendReq");

        //返回信息
		Map<String, Object> retMap = new HashMap<>();
		retMap.put("encryptKsf", encryptKsf);
		retMap.put("ksfId", ksfId);
		retMap.put("kuepId", kuepId);
		logger.info("===============Add friend success, return:{}.", retMap);

		//friend log
		try {
			// The response map is already built, and any exception from recording is caught and
			// discarded, so it does not change what the caller receives.
			FriendRecord.Addfriend(account, friendAccount);
		} catch (Exception e){

		}

		return retMap;
	}

    /**
     * 查询好友请求列表
     *
     * @param lastQuerySerial   上一次查询到的好友请求信息的序号
     * @return                  好友请求列表结果
     */
    @AopLog(hideArgs = 1)
    @RequestMapping(method = RequestMethod.GET,
            value = "/friends/requests")
    @ResponseBody
    @CheckTicket
    public List<FriendReqQueryResult> queryFriendReqs(AsBean asBean,
			@RequestParam(required = false) String lastQuerySerial) {

		// Filled from the friend service's requests; the list is returned only when it is
		// non-empty.
		List<FriendReqQueryResult> reqQueryResults = new ArrayList<>();
		String hostId = asBean.getHostId();
		String requestId = asBean.getRequestId();
		String account = asBean.getAccount();
		logger.info("=================Query friend requests, account:{}, lastQuerySerial:{}.",
				account, lastQuerySerial);
		long lastQuerySerialValue;
		List<FriendReq> friendReqs = null;
		try {
			// As in queryFriends, a missing lastQuerySerial is null, fails to parse, and is
			// reported as a bad request; here the cause is not attached.
			lastQuerySerialValue = Long.parseLong(lastQuerySerial);
		} catch (NumberFormatException e){
			logger.error("Query friend requests friend error, for bad request, lastQuerySerial:{}.",
					lastQuerySerial);
			throw new BadRequestException(hostId, requestId,
					"request_params_not_valid",
					"请求参数非法");
		}
		try {
			// Any exception from the friend service is mapped to internal_server_error.
			friendReqs = friendService.queryFriendReq(account, lastQuerySerialValue);
		} catch (Exception e1) {
            logger.error("Query friend requests failure, friend Server exception. account:{}, lastQuerySerial{}",
                    account, lastQuerySerial);
            throw new InternalServerException(hostId, requestId,
                    "internal_server_error", "服务器内部异常", e1);
        }
		// No pending requests produces a not-found error with no_friend_reqs_found, not an empty
		// list.
		if (friendReqs == null || friendReqs.size() == 0){
			logger.info("Query friend requests success, but no friend requests found. account:{}",
					account);
			throw new ResourceNotFoundException(hostId, requestId,
					NO_FRIEND_REQS_FOUND, "没有找到好友请求");
		} else {
			// Each result copies the requester's account, the verification text, the time and the
			// update serial from the stored request.
			for (FriendReq req : friendReqs) {
				FriendReqQueryResult reqRet = new FriendReqQueryResult();
				reqRet.setAccount(req.getAccount());
				reqRet.setVerification(req.getVerification());
				reqRet.setTime(req.getTime());
				reqRet.setUpdateSerial(req.getUpdateSerial());
				reqQueryResults.add(reqRet);
			}
			logger.info("=================Query friend requests success, return:{}.", reqQueryResults);
			return reqQueryResults;
		}
	}


    /**
     * 接受好友请求
     *
     * @param friendAccount  被加好友的账号
     * @return               密钥服务返回的数据
     */
    @AopLog(hideArgs = 1)
    @RequestMapping(method = RequestMethod.PUT,
            value = "/friends/{friendAccount}")
	@ResponseBody
    @CheckTicket
    public Object acceptFriend(
            AsBean asBean,
            @PathVariable String friendAccount) {
		String hostId = asBean.getHostId();
		String requestId = asBean.getRequestId();
		String account = asBean.getAccount();
		logger.info("=================Accept friend, account:{}, friendAccount:{}.",
				account, friendAccount);

		// A blank path account is rejected before any service call.
		if (StringUtils.isBlank(friendAccount)){
			throw new BadRequestException(hostId, requestId, "request_params_not_valid",
					"请求参数非法");
		}

		//检验要接受的好友是否存在
        boolean friendAccountExists = false;
		try{
            // Any failure of the account service is reported as internal_server_error, and the
            // cause is not attached.
            friendAccountExists = accountService.checkAccountExist(friendAccount);
		} catch (Exception e1){
			logger.error("Accept friend error, for check friendAccount is exists failure");
			logger.error("Check friendAccount is exists failure, for account server exception," +
					" friendAccount:{}", friendAccount);
			throw new InternalServerException(hostId, requestId, "internal_server_error",
					"服务器内部异常");
		}
        if (!friendAccountExists){
            logger.error("Accept friend error, friendAccount is not exists, friendAccount:{}.",
                    friendAccount);
            throw new ResourceConflictException(hostId, requestId,
                    FRIEND_ACCOUNT_NOT_EXISTS, "对方账号不存在");
        }

        long ret;
        try{
            // The friendship is created before the key data is fetched, so a later failure of the
            // ksf lookup leaves the friendship in place. A return of -1 maps to already_friend and
            // -2 maps to no_friend_req; other values continue.
            ret = friendService.createFriend(account, friendAccount);
        } catch (Exception e1){
            logger.error("Create friend failure, friend server exception, account:{}, friendAccount:{}",
                    account, friendAccount);
            throw new InternalServerException(hostId, requestId, "internal_server_error",
					"服务器内部异常", e1);
        }
        if (ret == -1){    //已经是好友
			logger.error("AcceptFriend failed, aready friend, account:{}, friendAccount:{}",
					account, friendAccount);
            throw new ResourceConflictException(hostId, requestId,
                    ALREADY_FRIEND, "双方已是好友");
        }
        if (ret == -2){
			logger.error("AcceptFriend failed, no friend request in server, account:{}, friendAccount:{}",
					account, friendAccount);
            //没有好友请求
            throw new ResourceConflictException(hostId, requestId, NO_FRIEND_REQ, "没有好友请求");
        }


		//查询ksf数据
		List<String> friendAccounts = new ArrayList<>();
		friendAccounts.add(friendAccount);
		Map<String, ResultKsfBean> ksfMap = null ;
		try{
			// As in queryFriends, only IllegalArgumentException is mapped; the list holds just the
			// one accepted account.
			ksfMap = ksfService.queryAccountKsfs(account, friendAccounts);
		} catch (IllegalArgumentException e) {
			logger.error("Query ksf failure, Illegal Argument. account:{}, friendAccounts:{}",
					account, friendAccounts, e);
			throw new BadRequestException(hostId, requestId, "request_params_not_valid",
					e.getMessage(), e);
		}
		// A missing key entry for the new friend is treated as a server-side failure, because the
		// caller needs this data in the response.
		ResultKsfBean ksfBean = ksfMap.get(friendAccount);
		if (ksfBean == null){
			logger.error("Query ksf failure, key server return null, account:{}, friendAccount:{}.",
					account, friendAccount);
			throw new InternalServerException(hostId, requestId, "internal_server_error",
					"服务端内部异常");
		}

		//返回数据
		Map<String, Object> retMap = new HashMap<>();
		// The key is named ksf here, whereas friendRequest returns the same kind of value under
		// encryptKsf.
		retMap.put("ksf", ksfBean.getEncryptKsf());
		retMap.put("ksfId", ksfBean.getKsfId());
		retMap.put("kuepId", ksfBean.getKuepId());

		//推送响应对方
        List<String> dst = new ArrayList<>();
        dst.add(friendAccount);
        // Tells the requester, with message type acceptFriend, that the request was accepted.
        PushService.pushMsg(dst, "acceptFriend");
		logger.info("=================Accept friend success, acocunt:{}, friendAccount:{}, retMap:{}.",
				account, friendAccount, retMap);

		//friend log
		try {
			FriendRecord.AcceptFriend(account, friendAccount);
		} catch (Exception e){

		}

		// Returns the new friend's ksf, ksfId and kuepId from the key service; in this handler,
		// recording runs only after the push has been sent.
		return retMap;
	}

    /**
     * 删除好友关系
     * @param friendAccount    被删除方账号
     */
    @RequestMapping(method = RequestMethod.DELETE,
            value = "/friends/{friendAccount}")
	@ResponseBody
    @CheckTicket
	@AopLog(hideArgs = 1)
    public void deleteFriend(AsBean asBean,
			@PathVariable String friendAccount) {

		String hostId = asBean.getHostId();
		String requestId = asBean.getRequestId();
		String account = asBean.getAccount();
		logger.info("=================Delete friend, acocunt:{}, friendAccount:{}.",
				account, friendAccount);
		// isEmpty, unlike the isBlank checks elsewhere, lets a whitespace-only account through to
		// the friend service.
		if (StringUtils.isEmpty(friendAccount)){
			throw new BadRequestException(hostId, requestId,
					"request_params_not_valid",
					"请求参数非法");
		}
		long delRet = 0L;
		try {
			// Any exception from the friend service becomes internal_server_error; the result code
			// is read only to decide whether to push.
			delRet = friendService.deleteFriend(account, friendAccount);
		} catch (Exception e){
			logger.error("Delete friend failure, friend server exception, account:{}," +
					" friendAccount:{}", account, friendAccount);
			throw new InternalServerException(hostId, requestId, "internal_server_error",
					"服务端异常", e);
		}
		// Only a result of -4 suppresses the push; setRemark maps this same code to not_friend.
		// Every other value, including 0, notifies the other account.
		if (delRet != -4) {
			List<String> dst = new ArrayList<>();
			dst.add(friendAccount);
			PushService.pushMsg(dst, "deleteFriend");
		}
		logger.info("Delete friend relation success, acocunt:{}, friendAccount:{}.",
				account, friendAccount);
		try {
			// Recording happens whatever the delete result was, and any exception from it is
			// ignored.
			FriendRecord.DeleteFriend(account, friendAccount);
		} catch (Exception e){

		}
    }

    /**
     * 设置备注
     * @param friendAccount  被设置备注方账号
     * @param paramMap       设置备注请求参数 json数据  {"remark":"abcdef"}
     * @return               备注的拼音及首字母
     */
	@AopLog(hideArgs = 1)
    @RequestMapping(method = RequestMethod.PUT, value = "/friends/{friendAccount}/marks",
            consumes = "application/json")
	@ResponseBody
    @CheckTicket
	public Object setRemark(AsBean asBean,
							@PathVariable String friendAccount,
							@RequestBody Map<String, Object> paramMap) {

		String hostId = asBean.getHostId();
		String requestId = asBean.getRequestId();
		String account = asBean.getAccount();
		logger.info("=================Set friend remark, acocunt:{}, friendAccount:{}. request param:{}",
				account, friendAccount, paramMap);
		String remark = null;
		// A missing or null remark key leaves remark null, and that null is still passed to the
		// friend service.
		if (paramMap.get("remark") != null) {
			remark = (String) paramMap.get("remark");
		}

		// Example: a 51-char remark is rejected before the friend service is called, while an
		// empty or null remark skips the length check.
		if (!StringUtils.isEmpty(remark) && remark.length() > REMARK_MAX_LEN){
			throw new BadRequestException(hostId, requestId,
					"request_params_not_valid",
					"请求参数非法");
		}
		long ret;
		try {
			// Any exception from the friend service becomes internal_server_error with the cause
			// attached.
			ret = friendService.setRemark(account, friendAccount, remark);
		} catch (Exception e){
			logger.error("Set remark failure, Invoke friend server exception", e);
			throw new InternalServerException(hostId, requestId, "internal_server_error",
					"服务器内部异常", e);
		}
		// Only -4 is turned into an error, forbidden with not_friend; any other return value
		// continues to the pinyin step.
		if (ret == -4){
			throw new ForbiddenException(hostId, requestId, NOT_FRIEND, "对方不是您的好友");
		}
		String remarkPinyin = null;
		String remarkPy = null;
		// The pinyin forms are computed here from the remark as sent, not read back from the
		// friend service; for a blank remark both stay null.
		if (StringUtils.isNotBlank(remark)){
			remarkPinyin = PinyinUtil.getCharactersPinyin(remark);
			remarkPy = PinyinUtil.getCharactersPy(remark);
		}
		// Both keys are always present in the response, holding null values when the remark was
		// blank.
		Map<String, String> map = new HashMap<>();
		map.put("remarkPy", remarkPy);
		map.put("remarkPinyin", remarkPinyin);
		logger.info("===============Set remark success, return:{}.", map);

		//friend log
		try {
			FriendRecord.SetFriendRemark(account, friendAccount, remark);
		} catch (Exception e){

		}
		
		// Returns the full pinyin and the py form of the remark, which the client can use, for
		// example, to sort or search.
		return map;
	}

	/**
	 * 从自定义配置文件中读取hostId
	 * @return String:hostId
	 */
	public String getHostId() {
		// Reads hostId from system.properties and falls back to friend-api when the key is absent.
		Prop configProp = PropKit.use("system.properties");
		return configProp.get("hostId", "friend-api");
	}
}
