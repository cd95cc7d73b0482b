/*
 * Wraps calls to a remote push-manager Thrift service behind a pool of client connections. A
 * constructor fixes host, port, server mode, timeout and pool settings; init must then run once to
 * build the stub factory and the pool kept in rpcstubpool, which all RPC methods share. Each RPC
 * method borrows a connection through getServiceClient, makes one remote call, reads the "reqid"
 * field of the reply's JSON ext only for logging, and hands the connection back with
 * returnResource, or with returnBrokenResource once an exception is caught. Failures map to a
 * per-method sentinel such as null, false, -1 or an empty map; shutDown destroys the pool.
 */
package com.ralvalor.pushmanagerclient.start;

import com.alibaba.fastjson.JSONObject;
import com.ralvalor.pushmanagerclient.common.DefaultValues;
import com.ralvalor.pushmanagerclient.common.ReturnValues;
import com.ralvalor.pushmanagerclient.common.Utils;
import com.ralvalor.rpcstubpool.RpcClientInfo;
import com.ralvalor.rpcstubpool.RpcStubPool;
import com.ralvalor.rpcstubpool.RpcStubPoolConfig;
import com.ralvalor.rpcstubpool.RpcStubPushManagerFactory;
import com.ralvalor.thrift.datatype.ResInt;
import com.ralvalor.thrift.datatype.ResListStr;
import com.ralvalor.thrift.datatype.ResLong;
import com.ralvalor.thrift.datatype.ResMapStrStr;
import com.ralvalor.thrift.datatype.ResStr;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.thrift.TException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * 
 *  使用方法如下：<br>
 *  1、根据需要修改config中的pool的配置参数，无需修改可不配。<br>
 *  2、实例化PMClient类，传参ip，port（单个服务时）。<br>
 *  3、调用init进行初始化，客户端启动时执行。<br>
 *  4、使用中通过rpcstubpool来获取客户端连接，用完后归还或归还销毁。<br>
 *  5、停止时，shutDown。<br>
 *
 * 
 */
public class PMClient{

	
	private static Logger logger = LoggerFactory.getLogger(PMClient.class);
	//rpc工厂
	private RpcStubPushManagerFactory rpcfactory=null; 
	//连接池
	public RpcStubPool<RpcClientInfo<PushManagerStub.Client>> rpcstubpool=null;
	//连接池配置
	private RpcStubPoolConfig config=new RpcStubPoolConfig();
	//超时时间
	private int timeout = 2000;
	//服务模式
	private int serverMode = DefaultValues.SERVER_MODE_THREADEDSELECTOR;
	//host
	private String sHost = "";
	//端口
	private int sPort = -1;
	
	/**
	 * 
	 * 基本的构造函数
	 * @param serverHost
	 * @param serverPort
	 */
	public PMClient(String serverHost, int serverPort){
		
		this.sHost = serverHost;
		this.sPort = serverPort;
		// Pool defaults used by the host/port constructor: up to 100 active and 100 idle
		// connections and a maxWait of 3000. Of the three test flags only testOnBorrow is enabled.
		config.setMaxActive(100);
		config.setMaxIdle(100);
		config.setMaxWait(3000);
		config.setTestWhileIdle(false);
		// 60*60*1000 gives 3,600,000 milliseconds, that is one hour.
		config.setMinEvictableIdleTimeMillis(60*60*1000);
		config.setTestOnBorrow(true);
		config.setTestOnReturn(false);
		
		
	}
	
	
	/**
	 * 
	 * 自己配置构造函数
	 * @param serverHost
	 * @param serverPort
	 * @param serverMode
	 * @param config
	 * @param timeout
	 */
	public PMClient(String serverHost, int serverPort, int serverMode, RpcStubPoolConfig config, int timeout){
		
		// The supplied config is stored by reference and used as given; none of the defaults from
		// the other constructor are applied. Any change the caller makes to that object before
		// init therefore reaches the pool.
		this.timeout = timeout;
		this.config = config;
		this.serverMode = serverMode;
		this.sHost = serverHost;
		this.sPort = serverPort;
	}	
	
	
	/**
	 * 初始化
	 * @return 成功true，失败false
	 */
	public boolean init(long id){
		
		// The id parameter here and in the other methods is a log id: it goes into each log line
		// and is passed on to the pool and the remote call.
		String logFlag = "PMClient.init";
		logger.info("<lid:{}>[{}] serverHost:{} serverPort:{} serverMode:{}", id, logFlag, this.sHost, this.sPort, this.serverMode);

		//创建RpcStub工厂
		rpcfactory = new RpcStubPushManagerFactory(this.sHost, this.sPort, this.serverMode, this.timeout);
		//创建连接池
		rpcstubpool = new RpcStubPool<RpcClientInfo<PushManagerStub.Client>>();
		// When this fails, the new factory and pool objects stay assigned to the fields; only the
		// false return tells the caller that init did not succeed.
		if(!rpcstubpool.init(id, this.config, rpcfactory)){
			
			 logger.warn("<lid:{}> rpcpool init failed!", id);
			 return false;
		}
		
		return true;
	}
	
	/**
	 * 从池中取可用连接
	 * @param id
	 * @return
	 */
	public RpcClientInfo<PushManagerStub.Client> getServiceClient(long id){
		
		String logFlag = "PMClient.getServiceClient";
		
		RpcClientInfo<PushManagerStub.Client> rpcconnect = null;
		// Returns a borrowed connection or null; null is the one signal that every RPC method
		// below checks before it calls the server.
		try {
			//从资源池中获取资源
			rpcconnect = this.rpcstubpool.getResource(id);
			return rpcconnect;
		} catch (Exception e) {
			
			// Any exception from getResource ends here, so it never reaches the RPC methods; they
			// see only the null return.
			logger.warn("<lid:{}>[{}] exception happened! detail:\n{}", id, logFlag, e);
			//将损坏的连接还给rpcstubpool进行管理
			rpcstubpool.returnBrokenResource(id, rpcconnect);
			return null;
		}
	}
	
	/**
	 * rpc获取服务器
	 * @param id
	 * @param ext 请求id <reqid:xxx>
	 * @return
	 */
	public String getserver(long id, String caller, String clientId, String ext){
		
		// clientId goes to the server unchanged. A non-SUCCESS result code is only logged and the
		// reply's value is still returned, so a null coming from this method itself means no
		// connection or a Thrift error.
		String logFlag = "PMClient.getserver";
		
		logger.info("<lid:{}>[{}] >> user:{}", id, logFlag, clientId);
		
		RpcClientInfo<PushManagerStub.Client> ci=null;
		try {
			//获取可用连接
			ci = getServiceClient(id);
			if(ci==null){
				logger.error("<lid:{}>[{}]getServiceClient is null while getServer(user:{}) ", id, logFlag, clientId);
				return null;
			}
		
			//使用connect获取服务
			ResStr res = ci.getClient().getServer(id, caller, clientId, ext);
			
			// ext is parsed as JSON only to log its "reqid"; when parsing yields null, the request
			// id is logged as null. The other RPC methods repeat this step.
			String req_id = null;
			JSONObject jExt = Utils.str2Json(id, res.ext);
			if(jExt!=null){
				req_id = jExt.getString("reqid");
			}
			
			if(res.res == ReturnValues.SUCCESS){
				
				logger.info("<lid:{}>[{}] clientId:{}, result:{}, value:{}, request id:{}", id, logFlag, clientId,res.res,res.value, req_id);
			}else{
				logger.warn("<lid:{}>[{}]getServer failed!, clientId:{}, result:{}, request id:{}", id, logFlag, clientId,res.res, req_id);
			}
			
			// The connection goes back to the pool before the value is returned, so each
			// successful borrow is matched by one return.
			rpcstubpool.returnResource(id, ci);
			return res.value;
			
		} catch (TException e) {
			
			// The connection is passed to returnBrokenResource rather than returnResource. Only
			// TException is caught in this method, so any other exception from the call propagates
			// to the caller.
			rpcstubpool.returnBrokenResource(id, ci);
			logger.warn("<lid:{}>[{}]exception happened while getServer(clientId:{}) exception detailed:{}...", 
					id, logFlag, clientId, e);
			return null;
			
		}
		
	}
	
	/**
	 * 
	 * @param id
	 * @param user 客户端id xdja/d/clientId
	 * @param ext
	 * @return 在线状态
	 */
	public int checkOnlineStatus(long id, String caller, String user, String ext){
		
		// Returns the server's status value, meant to be compared with
		// DefaultValues.USER_STATE_ONLINE (1) and USER_STATE_OFFLINE (2). USER_STATE_ERROR (-1) is
		// returned when no connection is available or the call throws a TException.
		String logFlag = "PMClient.checkOnlineStatus";
		
		logger.info("<lid:{}>[{}] >> user:{}", id, logFlag, user);
		
		RpcClientInfo<PushManagerStub.Client> ci=null;
		try{
			
			//获取可用连接
			ci = this.getServiceClient(id);
			if(ci==null){
				
				logger.warn("<lid:{}>[{}] id:{} cann't get pushmanager Client", id, logFlag);
				return DefaultValues.USER_STATE_ERROR;
			}
			
			ResInt res;
			res = ci.getClient().checkOnlineStatus(id, caller, user, ext);
			String req_id = null;
			JSONObject jExt = Utils.str2Json(id, res.ext);
			if(jExt!=null){
				req_id = jExt.getString("reqid");
			}
			
			if(res.res == ReturnValues.SUCCESS){
				
				logger.info("<lid:{}>[{}] sucess! clientId:{}, result:{}, value:{}, request id:{}", id, logFlag, user,res.res,res.value, req_id);
				
			}else{
				
				logger.warn("<lid:{}>[{}] failed! clientId:{}, result:{}, value:{}, request id:{}", id, logFlag, user,res.res,res.value, req_id);
			}
			
			rpcstubpool.returnResource(id, ci);
			// The value is returned even when res.res is not SUCCESS; in that case it is whatever
			// the server put in the reply.
			return res.value;
			
		} catch(TException e){
			
			rpcstubpool.returnBrokenResource(id, ci);
			logger.warn("<lid:{}>[{}] exception happened! detail:\n{}", id, logFlag, e);
			return DefaultValues.USER_STATE_ERROR;
		}
		
	}

	/**
	 * rpc获取消息
	 * id
	 * @param caller 调用方
	 * @param user 客户端id
	 * @param startId 获取消息起点
	 * @param quantity 获取数量
	 * @param ext
	 * @return 消息list
	 */
	public List<String> getMsg(long id, String caller, String user, String startId, int quantity, String ext){

		// startId and quantity are forwarded unchanged, and the server decides which messages they
		// select. Returns the server's list, or null when no connection is available or a
		// TException is caught.
		String logFlag = "PMClient.getMsg";
		logger.info("<lid:{}>[{}] >> user:{}",  id, logFlag, user);

		RpcClientInfo<PushManagerStub.Client> ci=null;
		try{
			//获取可用连接
			ci = this.getServiceClient(id);
			if(ci==null){

				logger.warn("<lid:{}>[{}]getServiceClient is null while getMsg(quantity:{}, startId:{}, user:{})  ",
						id, logFlag, quantity, startId, user);
				return null;
			}

			//使用connect获取服务
			ResListStr res = ci.getClient().getMsg(id, caller, user, startId, quantity, ext);

			String req_id = null;
			JSONObject jExt = Utils.str2Json(id, res.ext);
			if(jExt!=null){
				req_id = jExt.getString("reqid");
			}

			// Three outcomes are logged differently: SUCCESS (200) and NO_CONTENT (551) at info
			// level, any other code at warn. In all three cases the list from the reply is
			// returned.
			if(ReturnValues.SUCCESS == res.res){

				logger.info("<lid:{}>[{}] sucess! user:{}, result:{}, value:{}, request id:{}", id, logFlag, user,res.res, res.value, req_id);

			}else if(ReturnValues.NO_CONTENT == res.res){

				logger.info("<lid:{}>[{}] no content! , user:{}, result:{}, value:{}, request id:{}", 
						id, logFlag, user, res.res, res.value, req_id);

			}else{
				logger.warn("<lid:{}>[{}] can't get msg, user:{}, result:{}, value:{}, request id:{}", 
						id, logFlag, user, res.res, res.value, req_id);
			}

			rpcstubpool.returnResource(id, ci);
			return res.value;

		} catch(TException e){

			rpcstubpool.returnBrokenResource(id, ci);
			logger.warn("<lid:{}>[{}]exception happened while getMsg(quantity:{}, startId:{}, user:{})  exception detailed:{}...", 
					id, logFlag, quantity,startId, user, e);
			return null;
		}
	}

	/**
	 * rpc发送消息
	 * @param id
	 * @param caller 调用方
	 * @param msg 消息
	 * @param dstUsers 发送对象
	 * @param sendMode （在线发送，离线发送，在线离线和谐发送）
	 * @param ext
	 * @return 失败的dstUser列表
	 */
	public List<String> sendMsg(long id, String caller, String msg, List<String> dstUsers, int sendMode, String ext){
		
		// By the doc comment, the returned list holds the destination users the send failed for.
		// Null instead means the request did not complete at all, which is not the same as an
		// empty list from the server.
		String logFlag = "PMClient.sendMsg";
		logger.info("<lid:{}>[{}] >> msg:{}, dstUsers:{}, sendMode:{}", 
				id, logFlag, msg, dstUsers, sendMode);
		
		RpcClientInfo<PushManagerStub.Client> ci=null;
		try{
			//获取可用连接
			ci = this.getServiceClient(id);
			if(ci==null){
				
				logger.warn("<lid:{}>[{}] getServiceClient is null when sendMsg msg:{},user:{}", 
						id, logFlag, msg, dstUsers);
				return null;
			}
			
			ResListStr res = ci.getClient().sendMsg(id, caller, msg, dstUsers, sendMode, ext);
			
			String req_id = null;
			JSONObject jExt = Utils.str2Json(id, res.ext);
			if(jExt!=null){
				req_id = jExt.getString("reqid");
			}
			
			if(ReturnValues.SUCCESS == res.res){
				
				logger.info("<lid:{}>[{}] sendMsg success! result:{}, request id:{}", id, logFlag, res.res, req_id);
				
			}else{
				logger.warn("<lid:{}>[{}] sendMsg failed! result:{}, value:{}, request id:{}", id, logFlag, res.res, res.value, req_id);
			}
			
			rpcstubpool.returnResource(id, ci);
			return res.value;
			
		} catch(Exception e){
			
			// Unlike getserver, checkOnlineStatus and getMsg, this method catches every Exception,
			// so any failure after the borrow returns the connection as broken and yields null.
			rpcstubpool.returnBrokenResource(id, ci);
			logger.warn("<lid:{}>[{}]exception happened while sendMsg exception detailed:{}...", 
					id, logFlag, e);
			return null;
		}
	}
	
	/**
	 * rpc向单个用户发送消息
	 * @return 成功true，失败false
	 */
	public boolean sendAMsg(long id, String caller, String msg, String dstUser, int sendMode, String ext){
		
		// Collapses the reply to a boolean: true only when res.res equals SUCCESS (200), and the
		// long value in the reply is only logged. For example, a reply with SUC_PARTIAL (201)
		// gives false.
		String logFlag = "PMClient.sendAMsg";
		logger.info("<lid:{}>[{}] >> msg:{}, dstUsers:{}, sendMode:{}", id, logFlag, msg, dstUser, sendMode);
		
		RpcClientInfo<PushManagerStub.Client> ci=null;
		try{
			//获取可用连接
			ci = this.getServiceClient(id);
			if(ci==null){
				
				logger.warn("<lid:{}>[{}] getServiceClient is null when sendMsg msg:{},user:{}", id, logFlag, msg, dstUser);
				return false;
			}
			
			ResLong res;
			res = ci.getClient().sendAMsg(id, caller, msg, dstUser, sendMode, ext);
			
			String req_id = null;
			JSONObject jExt = Utils.str2Json(id, res.ext);
			if(jExt!=null){
				req_id = jExt.getString("reqid");
			}
			
			if(ReturnValues.SUCCESS == res.res){
				
				logger.info("<lid:{}>[{}] result:{}, value:{}, request id:{}", id, logFlag, res.res, res.value, req_id);
				// The success branch returns the connection itself and exits, so the return below
				// runs only for a non-success code; each path returns the connection once.
				rpcstubpool.returnResource(id, ci);
				return true;
				
			}else{
				logger.warn("<lid:{}>[{}] sendAMsg failed!, result:{}, value:{}, request id:{}",
						id, logFlag, res.res, res.value, req_id);
			}
			
			rpcstubpool.returnResource(id, ci);
			return false;
			
		} catch(Exception e){
			
			rpcstubpool.returnBrokenResource(id, ci);
			logger.warn("<lid:{}>[{}]exception happened while sendMsg exception detailed:{}...", 
					id, logFlag, e);
			return false;
		}
	}

	/**
	 * 删除消息
	 * @param id
	 * @param caller 调用方
	 * @param user 客户端id
	 * @param startId 删除消息开始点
	 * @param quantity 消息数量
	 * @param ext
	 * @return 删除消息数量
	 */
	public int delMsg(long id, String caller, String user, String startId, int quantity, String ext){
		
		// Returns the server's count of deleted messages, or DefaultValues.DELMSG_ERR_RETURNVALUE
		// (-1) when no connection is available or any exception is caught.
		String logFlag = "PMClient.delMsg";
		logger.info("<lid:{}>[{}] >> caller:{}, user:{}", id, logFlag, caller, user);

		RpcClientInfo<PushManagerStub.Client> ci=null;
		try{
			//获取可用连接
			ci = this.getServiceClient(id);
			if(ci==null){
				
				logger.warn("<lid:{}>[{}]getServiceClient is null while delMsg(quantity:{}, startId:{}, user:{})",
						id, logFlag, quantity, startId, user);
				return DefaultValues.DELMSG_ERR_RETURNVALUE;
			}
			
			ResInt delNum = ci.getClient().delMsg(id, caller, user, startId, quantity, ext);
			
			String req_id = null;
			JSONObject jExt = Utils.str2Json(id, delNum.ext);
			if(jExt!=null){
				req_id = jExt.getString("reqid");
			}
			
			// Only two result codes are logged: SUCCESS, and a res equal to DELMSG_ERR_RETURNVALUE
			// (-1). Any other code, such as PARAMETER_ERROR (552), is not logged, and its value is
			// still returned.
			if(delNum.res == ReturnValues.SUCCESS){
				
				logger.info("<lid:{}>[{}] sucess! result:{}, value:{}, request id:{}", id, logFlag, delNum.res, delNum.value, req_id);
				
			}else if(delNum.res == DefaultValues.DELMSG_ERR_RETURNVALUE){
				
				logger.warn("<lid:{}>[{}] server is unworking! result:{},value:{}, request id:{}", id, logFlag, delNum.res,delNum.value, req_id);
			}
			
			rpcstubpool.returnResource(id, ci);
			return delNum.value;
			
		} catch(Exception e){
			
			rpcstubpool.returnBrokenResource(id, ci);
			logger.warn("<lid:{}>[{}]exception happened while delMsg(quantity:{}, startId:{}, user:{})  exception detailed:{}...", 
					id, logFlag, quantity, startId, user, e);
			return DefaultValues.DELMSG_ERR_RETURNVALUE;
		}
	}
	
	
	/**
	 * rpc回显测试
	 * @param id
	 * @param caller
	 * @param srcStr
	 * @param ext
	 * @return 服务端返回的字符串
	 */
	public String echo(long id, String caller, String srcStr, String ext){
		
		// Sends srcStr to the server and returns the server's string. Unlike the other calls, the
		// result code is neither checked nor logged; null is returned on a missing connection or
		// on any exception.
		String logFlag = "PMClient.echo";
		
		RpcClientInfo<PushManagerStub.Client> ci=null;
		try{
			//获取可用连接
			ci = this.getServiceClient(id);
			if(ci==null){
				
				logger.warn("<lid:{}>[{}]getServiceClient is null while echo(caller:{}, srcStr:{})",
						id, logFlag, caller, srcStr);
				return null;
			}
			
			ResStr res = ci.getClient().echo(id, caller, srcStr, ext);
			
			String req_id = null;
			JSONObject jExt = Utils.str2Json(id, res.ext);
			if(jExt!=null){
				req_id = jExt.getString("reqid");
			}
			
			rpcstubpool.returnResource(id, ci);
			return res.value;
			
		} catch(Exception e){
			
			rpcstubpool.returnBrokenResource(id, ci);
			logger.warn("<lid:{}>[{}]exception happened while echo(caller:{}, srcStr:{}})  exception detailed:{}...", 
					id, logFlag, caller, srcStr, e);
			return null;
		}
		
	}
	
	/**
	 * 批量获取用户在线状态
	 * @param id
	 * @param caller
	 * @param dstUsers
	 * @param ext
	 * @return
	 */
	public Map<String, String> checkBatchOnlineStatus(long id, String caller, List<String> dstUsers, String ext){
		
		// Returns the server's map of per-user status strings. The two failure paths, no
		// connection or a TException, return an empty map rather than null.
		String logFlag = "PMClient.checkBatchOnlineStatus";
		
		RpcClientInfo<PushManagerStub.Client> ci=null;
		logger.debug("<lid:{}>[{}] >> dstUsers:{}", id, logFlag, dstUsers);
		
		Map<String, String> map = null;
		try{
			
			// The map is created before the borrow so both failure paths can return it; on success
			// it is dropped and the server's map is returned instead.
			map = new HashMap<String, String>();
			
			//获取可用连接
			ci = this.getServiceClient(id);
			if(ci==null){
				
				logger.warn("<lid:{}>[{}] id:{} cann't get pushmanager Client", id, logFlag);
				return map;
			}
			
			ResMapStrStr res;
			res = ci.getClient().checkBatchOnlineStatus(id, caller, dstUsers, ext);
			String req_id = null;
			JSONObject jExt = Utils.str2Json(id, res.ext);
			if(jExt!=null){
				req_id = jExt.getString("reqid");
			}
			
			if(res.res == ReturnValues.SUCCESS){
				
				logger.info("<lid:{}>[{}] sucess! result:{}, request id:{}", id, logFlag, res.value, req_id);
				
			}else{
				
				logger.warn("<lid:{}>[{}] fail, result:{} value:{}, request id:{}", id, logFlag, res.res, res.value, req_id);
			}
			
			rpcstubpool.returnResource(id, ci);
			return res.value;
			
		} catch(TException e){
			
			rpcstubpool.returnBrokenResource(id, ci);
			logger.warn("<lid:{}>[{}] exception happened! detail:\n{}", id, logFlag, e);
			return map;
		}
		
	}

	/**
	 * 停止时调用
	 */
	public void shutDown(long id){
		
		String logFlag = "PMClient.shutDown";
		
		// The null check makes shutDown do nothing before init or on a second call after a
		// successful one.
		if(this.rpcstubpool == null)
			return;
		try{
			
			// The field is cleared only after destroy returns normally. If destroy throws,
			// rpcstubpool keeps its reference and the exception is only logged, so a later
			// shutDown calls destroy again.
			this.rpcstubpool.destroy(id);
			this.rpcstubpool = null;
		}catch(Exception ex){
			logger.error("<lid:{}>[{}]exception happened while shutting down rpcstubpool...", id, logFlag);
		}
		
	}
	
	
	
	
}
