/*
 * Sends one message to a list of users on a worker thread, using a Thrift client borrowed from the
 * PMClient's stub pool under reqId. run() splits the recipients into batches no larger than
 * DefaultValues.MAX_DSTUSER_NUM and calls sendMsg once per batch, logging each result. It then
 * returns the client to the pool. If any exception occurs, the client is instead handed back as
 * broken.
 */
package com.ralvalor.pushmanagerclient.start;

import com.ralvalor.pushmanagerclient.common.DefaultValues;
import com.ralvalor.pushmanagerclient.common.ReturnValues;
import com.ralvalor.rpcstubpool.RpcClientInfo;
import com.ralvalor.thrift.datatype.ResListStr;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class sendMsgAsynThread implements Runnable {

	
	private static Logger logger = LoggerFactory.getLogger(sendMsgAsynThread.class);
	private long reqId;
	private String getClassName(){return "sendMsgAsynThread";}
	String caller = null;
	String msg = null;
	List<String> dstUsers=null;
	int sendMode=-1;
	String ext=null;
	PMClient pmcli = null;
	public sendMsgAsynThread(PMClient pmcli, long reqId, String caller, String msg, List<String> dstUsers, int sendMode, String ext){
		this.pmcli = pmcli;
		this.reqId=reqId;
		this.caller=caller;
		this.msg = msg;
		this.dstUsers = dstUsers;
		this.sendMode=sendMode;
		this.ext=ext;
	}
	
	
	@Override
	public void run() {
		String logFlag=getClassName()+".run";
		RpcClientInfo<PushManagerStub.Client> ci = null;
		try{
			//获取thrift连接
			ci = pmcli.getServiceClient(reqId);
			// Without a pooled client nothing is sent and nothing is returned to the pool.
			if(ci==null){
				logger.warn( "<lid:{}>[{}] getServiceClient is null when sendMsg msg:{},user:{}",reqId,logFlag,msg,dstUsers);
				return;
			}
			
			int len = dstUsers.size();
			List<String> failList = new ArrayList<String>();
			List<String> sublist = null;
			// With a limit of 100 and 250 users, the batches are [0,100), [100,200) and [200,250).
			// After the last batch, startPos and endPos both equal 250 and the loop ends. An empty
			// list still makes one call with an empty sublist.
			int startPos = 0, endPos = len > DefaultValues.MAX_DSTUSER_NUM ? DefaultValues.MAX_DSTUSER_NUM : len;
			ResListStr res;
			do {
				sublist = dstUsers.subList(startPos, endPos);
				res = ci.getClient().sendMsg(reqId, caller, msg, sublist, sendMode, ext);
				if (ReturnValues.SUCCESS == res.res) {
					logger.info("<lid:{}>[{}] fail list:{}", reqId, logFlag, res.value);
				} else {
					logger.warn("<lid:{}>[{}] cann't send msg, result:{},value:{}", reqId, logFlag, res.res, res.value);
					// On a non-success result, the values returned for that batch are collected
					// into failList.
					failList.addAll(res.value);
				}
				startPos = endPos;
				endPos = (endPos + DefaultValues.MAX_DSTUSER_NUM) > len ? len : (endPos + DefaultValues.MAX_DSTUSER_NUM);
			} while (startPos != endPos);


			//返回thrift连接
			pmcli.rpcstubpool.returnResource(reqId,ci); 
		}catch(Exception e){
			//broken thrift 连接
			pmcli.rpcstubpool.returnBrokenResource(reqId,ci);
			logger.warn( "<lid:{}>[{}]exception happened while sendMsg exception detailed:{}...",reqId,logFlag,e);
		}
	}

}
