/*
 * Exercises PMClient end to end against a PushManagerServer that the class starts in this JVM on
 * port 5818 before any test and stops after all of them. Most tests call init() to build a fresh
 * client in the pmclient field, make one or more remote calls, assert on the returned value and
 * log it with request id -1. The anonymous server subclass records the ext argument of
 * checkOnlineStatus in a static field, so a test can check what reached the server. Two tests do
 * not rely on the running server: one points a client at an unused port and checks each method's
 * failure value, the other drives a processor's error path with a captured response.
 */
package com.ralvalor.pushmanagerclient.start;

import com.alibaba.fastjson.JSONObject;
import com.ralvalor.pushmanagerclient.common.DefaultValues;
import com.ralvalor.pushmanagerclient.common.Utils;
import com.ralvalor.stubs.pushmanager.PushManagerServer;
import com.ralvalor.thrift.datatype.ResInt;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.thrift.TApplicationException;
import org.apache.thrift.TSerializable;
import org.apache.thrift.async.AsyncMethodCallback;
import org.apache.thrift.protocol.TMessageType;
import org.apache.thrift.server.AbstractNonblockingServer;
import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Integration tests that talk to the push-manager stand-in, started on THRIFT_PORT of the host that
 * the build's pushmanager.host setting names. Each test builds its own client through init().
 */
public class PMClientTest
{
    private static Logger  logger = LoggerFactory.getLogger(PMClient.class);
	/**
	 * Read from the pushmanager.host system property and passed to PMClient as is, so it is null
	 * when the property is not set.
	 */
	private final static String THRIFT_HOST = System.getProperty("pushmanager.host");
	private final static int    THRIFT_PORT = 5818;
	/**
	 * Shared by startServer and stopServer, so it is static like the JUnit class-level hooks that
	 * use it.
	 */
	private static PushManagerServer server;
	/** The ext that the last checkOnlineStatus call brought to the stand-in. */
	private static volatile String checkedExt;
	
	/**
	 * Only logged; nothing here passes it to the client.
	 */
	int        serverMode = DefaultValues.SERVER_MODE_THREADEDSELECTOR;
	/**
	 * Passed as the request id to every client call.
	 */
	private long	reqId = -1;
	/**
	 * JUnit 4 makes a new instance per test method, so this starts null in each test until init()
	 * replaces it.
	 */
	PMClient pmclient     =  null;
	
	String   clientId  = "xdja/d/750013";
	String   topic = "xdja/d/750013/ps";
	
	/**
	 * Builds a client for THRIFT_HOST:THRIFT_PORT and returns its init result; callers only log a
	 * warning on false and go on with that client.
	 */
	public boolean init(){
		String logFlag = "PMClient.init";
		logger.debug("<lid:{}>[{}] serverHost:{} serverPort:{} serverMode:{}", -1, logFlag, THRIFT_HOST, THRIFT_PORT, serverMode);
    	pmclient = new PMClient(THRIFT_HOST, THRIFT_PORT);
    	if(!pmclient.init(this.reqId)){
    		return false;
    	}
		return true;
	}

	@BeforeClass
	public static void startServer() throws Exception {
		server = new PushManagerServer() {
			@Override
			public void checkOnlineStatus(long id, String caller, String user, String ext, AsyncMethodCallback<ResInt> resultHandler) {
				// Captured before delegating, so the normal reply still goes to resultHandler.
				checkedExt = ext;
				super.checkOnlineStatus(id, caller, user, ext, resultHandler);
			}
		};
		// Runs once before any test, so every test shares one server and any messages stored on it
		// during the run.
		server.start(THRIFT_PORT);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Test
	public void test_init()
	{
		String logFlag = "PMClient.test_init";
    	logger.debug("<lid:{}>[{}] serverHost:{} serverPort:{} serverMode:{}", -1, logFlag, THRIFT_HOST, THRIFT_PORT, serverMode);
    	// Local variable that shadows the field, so this test leaves pmclient null.
    	PMClient pmclient = new PMClient(THRIFT_HOST, THRIFT_PORT);
    	Assert.assertTrue(pmclient.init(reqId));
	}

	@Test
	public void test_getserver()
	{
		String logFlag = "PMClient.test_getserver";
		if(!init()){
			logger.warn("<lid:{}>[{}] init fail!", reqId, logFlag);
		}
		String strRe = this.pmclient.getserver(reqId, "test_getserver", "xdja/d/750013", null);
		Assert.assertTrue(strRe != null);
		// The reply is a JSON string; the test reads host, port and key from it.
		JSONObject jobj = Utils.str2Json(reqId, strRe);
		logger.info("<lid:{}>[{}] host:{} port:{} key:{}", -1, logFlag, jobj.getString("host"), jobj.getInteger("port"), jobj.getString("key"));
	}
	
	@Test
	public void test_checkOnlineStatus(){
		String logFlag = "PMClient.test_checkOnlineStatus";
		if(!init()){
			logger.warn("<lid:{}>[{}] init fail!", reqId, logFlag);
		}
		// With a null ext the test only checks that the result is not the error value.
		int iRe = pmclient.checkOnlineStatus(reqId, "test_checkOnlineStatus", clientId, null);
		Assert.assertTrue(iRe != DefaultValues.USER_STATE_ERROR);
		logger.info("<lid:{}>[{}] result:{}", -1, logFlag, iRe);
		// The caller's ext reaches the server.
		pmclient.checkOnlineStatus(reqId, "test_checkOnlineStatus", clientId, "{\"reqid\":\"7\"}");
		Assert.assertEquals("{\"reqid\":\"7\"}", checkedExt);
	}
	
	@Test
	public void test_checkBatchOnlineStatus(){
		String logFlag = "PMClient.test_checkBatchOnlineStatus";
		if(!init()){
			logger.warn("<lid:{}>[{}] init fail!", reqId, logFlag);
		}
		// Five ids with and without the /im suffix; the test asserts only that the returned map is
		// not empty.
		List<String> dstUsers = new ArrayList<String>();
		dstUsers.add("xdja/d/13625");
		dstUsers.add("xdja/d/123");
		dstUsers.add("xdja/d/456");
		dstUsers.add("xdja/d/45678945666/im");
		dstUsers.add("xdja/d/45678945666");
		Map<String,String> mRe = pmclient.checkBatchOnlineStatus(reqId, "test_checkBatchOnlineStatus", dstUsers, null);
		Assert.assertTrue(!mRe.isEmpty());
		logger.info("<lid:{}>[{}] result:{}", -1, logFlag, mRe);
	}
	
	@Test
	public void test_echo(){
		String logFlag = "PMClient.test_echo";
		if(!init()){
			logger.warn("<lid:{}>[{}] init fail!", reqId, logFlag);
		}
		String strRe = pmclient.echo(reqId, "test_echo", "helo", null);
		Assert.assertTrue(strRe != null);
		logger.info("<lid:{}>[{}] result:{}", -1, logFlag, strRe);
	}
	
	@Test
	public void test_getMsg(){
		String logFlag = "PMClient.test_getMsg";
		if(!init()){
			logger.warn("<lid:{}>[{}] init fail!", reqId, logFlag);
		}
		JSONObject joMsg = new JSONObject();
		joMsg.put("sid", "xdja/d/10001/im");
		joMsg.put("con", "hello sample.user");
		joMsg.put("exp", 10000000);
		joMsg.put("st", System.currentTimeMillis());
		List<String> dstUsers = new ArrayList<String>();
		dstUsers.add("xdja/d/75002/im");
		dstUsers.add("xdja/d/75003/im");
		dstUsers.add("xdja/d/75004/im");
		List<String> lRe = pmclient.sendMsg(reqId, "test_sendMsg", joMsg.toJSONString(), dstUsers, 2, null);
		// The test treats an empty list from sendMsg as success.
		Assert.assertTrue(lRe.isEmpty());
		logger.info("<lid:{}>[{}] test_sendMsg result:{}", -1, logFlag, lRe);
		for(String aUser : dstUsers)
		{
			List<String> listgm = pmclient.getMsg(reqId, "test_getMsg", aUser, null, 300, null);
			Assert.assertTrue(listgm != null);
			logger.info("<lid:{}>[{}] test_getMsg user:{} result:{}", -1, logFlag, aUser, listgm);
		}
	}
	
	@Test
	public void test_sendMsg(){
		String logFlag = "PMClient.test_sendMsg";
		if(!init()){
			logger.warn("<lid:{}>[{}] init fail!", reqId, logFlag);
		}
		JSONObject joMsg = new JSONObject();
		joMsg.put("sid", "xdja/d/10001/im");
		joMsg.put("con", "hello sample.user");
		joMsg.put("exp", 10000000);
		joMsg.put("st", System.currentTimeMillis());
		List<String> dstUsers = new ArrayList<String>();
		dstUsers.add("xdja/d/75002/im");
		dstUsers.add("xdja/d/75003/im");
		dstUsers.add("xdja/d/75004/im");
		List<String> lRe = pmclient.sendMsg(reqId, "test_sendMsg", joMsg.toJSONString(), dstUsers, 2, null);
		Assert.assertTrue(lRe.isEmpty());
		logger.info("<lid:{}>[{}] test_sendMsg result:{}", -1, logFlag, lRe);
	}
	
	@Test
	public void test_sendAMsg(){
		String logFlag = "PMClient.test_sendAMsg";
		if(!init()){
			logger.warn("<lid:{}>[{}] init fail!", reqId, logFlag);
		}
		JSONObject joMsg = new JSONObject();
		joMsg.put("sid", "xdja/d/10001/im");
		joMsg.put("con", "hello sample.user");
		joMsg.put("exp", 10000000);
		joMsg.put("st", System.currentTimeMillis());
		String dstUser = "xdja/d/750013/im";
		boolean bRe = pmclient.sendAMsg(reqId, "test_sendAMsg", joMsg.toJSONString(), dstUser, 2, null);
		Assert.assertTrue(bRe);
		logger.info("<lid:{}>[{}] test_sendAMsg result:{}", -1, logFlag, bRe);
	}
	
	@Test
	public void test_delMsg(){
		String logFlag = "PMClient.test_delMsg";
		if(!init()){
			logger.warn("<lid:{}>[{}] init fail!", reqId, logFlag);
		}
		JSONObject joMsg = new JSONObject();
		joMsg.put("sid", "xdja/d/10001/im");
		joMsg.put("con", "hello sample.user");
		joMsg.put("exp", 10000000);
		joMsg.put("st", System.currentTimeMillis());
		List<String> dstUsers = new ArrayList<String>();
		dstUsers.add("xdja/d/75002/im");
		dstUsers.add("xdja/d/75003/im");
		dstUsers.add("xdja/d/75004/im");
		List<String> lRe = pmclient.sendMsg(reqId, "sendMsg", joMsg.toJSONString(), dstUsers, 2, null);
		Assert.assertTrue(lRe.isEmpty());
		logger.info("<lid:{}>[{}] sendMsg result:{}", -1, logFlag, lRe);
		String startId = null ;
		for(String aUser : dstUsers)
		{
			List<String> listgm = pmclient.getMsg(reqId, "getMsg", aUser, null, 300, null);
			Assert.assertTrue(listgm != null);
			logger.info("<lid:{}>[{}] getMsg user:{} result:{}", -1, logFlag, aUser, listgm);
			// The first message's id becomes the start id for delMsg; an empty list here makes
			// get(0) throw IndexOutOfBoundsException and fails the test.
			JSONObject joFirstMsg = Utils.str2Json(reqId, listgm.get(0));
			startId = joFirstMsg.getString("id");
			// Each of the three users has at least the message sent above, so the delete starts at
			// a real id.
			int delNum = pmclient.delMsg(reqId, "test_delMsg", aUser, startId, 100, null);
			Assert.assertTrue(delNum != DefaultValues.DELMSG_ERR_RETURNVALUE);
			logger.info("<lid:{}>[{}] delMsg user:{} result:{}", -1, logFlag, aUser, delNum);
		}
		// deleting from a start id that does not exist
		System.out.println("test error startId\n");
		// A start id that no stored message has; the test only requires a non-error count, so zero
		// deletions passes.
		int delNum = pmclient.delMsg(reqId, "test_delMsg", "xdja/d/75002/im", "99999999999999", 100, null);
		Assert.assertTrue(delNum != DefaultValues.DELMSG_ERR_RETURNVALUE);
		logger.info("<lid:{}>[{}] delMsg user:{} result:{}", -1, logFlag, "xdja/d/75002/im", delNum);
	}

	@Test
	public void test_sendMsgAsynThread(){
		if(!init()){
			logger.warn("<lid:{}>[{}] init fail!", reqId, "PMClient.test_sendMsgAsynThread");
		}
		List<String> dstUsers = new ArrayList<String>();
		// 120 ids used by no other test, so each mailbox holds only what this test sends, which
		// lets the loop below expect exactly one message per user.
		for (int i = 0; i < 120; i++) {
			dstUsers.add("xdja/d/async" + i);
		}
		// Calls run() rather than start(), so the whole batch is sent on the test thread before
		// the getMsg loop begins.
		new sendMsgAsynThread(pmclient, reqId, "test_sendMsgAsynThread", "{\"con\":\"batch\"}", dstUsers, 2, null).run();
		for (String aUser : dstUsers) {
			List<String> listgm = pmclient.getMsg(reqId, "test_sendMsgAsynThread", aUser, null, 300, null);
			// The user id is the assertion message, so a failure names the mailbox that did not
			// hold exactly one message.
			Assert.assertEquals(aUser, 1, listgm.size());
			Assert.assertEquals("batch", Utils.str2Json(reqId, listgm.get(0)).getString("con"));
		}
	}

	@Test
	public void test_noServer() throws Exception {
		int freePort;
		// Port 0 lets the OS choose a free port; try-with-resources closes the socket, leaving
		// that port with no listener.
		try (ServerSocket socket = new ServerSocket(0)) {
			freePort = socket.getLocalPort();
		}
		PMClient deadClient = new PMClient(THRIFT_HOST, freePort);
		// With nothing listening, init reports false, and each call below must return its method's
		// failure value.
		Assert.assertFalse(deadClient.init(reqId));
		List<String> dstUsers = new ArrayList<String>();
		dstUsers.add(clientId);
		// Failure values differ by method: null for getserver, getMsg, sendMsg and echo,
		// USER_STATE_ERROR for checkOnlineStatus, an empty map for the batch check, false for
		// sendAMsg and DELMSG_ERR_RETURNVALUE for delMsg.
		Assert.assertNull(deadClient.getserver(reqId, "test_noServer", clientId, null));
		Assert.assertEquals(DefaultValues.USER_STATE_ERROR, deadClient.checkOnlineStatus(reqId, "test_noServer", clientId, null));
		Assert.assertTrue(deadClient.checkBatchOnlineStatus(reqId, "test_noServer", dstUsers, null).isEmpty());
		Assert.assertNull(deadClient.getMsg(reqId, "test_noServer", clientId, null, 10, null));
		Assert.assertNull(deadClient.sendMsg(reqId, "test_noServer", "{}", dstUsers, 2, null));
		Assert.assertFalse(deadClient.sendAMsg(reqId, "test_noServer", "{}", clientId, 2, null));
		Assert.assertEquals(DefaultValues.DELMSG_ERR_RETURNVALUE, deadClient.delMsg(reqId, "test_noServer", clientId, null, 10, null));
		Assert.assertNull(deadClient.echo(reqId, "test_noServer", "helo", null));
	}

	@Test
	public void test_handlerErrorRepliesWithException() {
		final List<Object> sent = new ArrayList<Object>();
		// Overriding sendResponse records the reply instead of writing it to a frame buffer, which
		// is why a null frame buffer can be passed below.
		PushManagerStub.AsyncProcessor.echo<PushManagerStub.AsyncIface> echo = new PushManagerStub.AsyncProcessor.echo<PushManagerStub.AsyncIface>() {
			@Override
			public void sendResponse(AbstractNonblockingServer.AsyncFrameBuffer fb, TSerializable msg, byte type, int seqid) {
				sent.add(msg);
				sent.add(type);
				sent.add(seqid);
			}
		};
		// Sequence id 9 goes in with the handler; the error must come back as a reply carrying
		// that same id.
		echo.getResultHandler(null, 9).onError(new Exception("boom"));
		// The override stores message, type and sequence id in that order, so indexes 0, 1 and 2
		// hold them.
		TApplicationException reply = (TApplicationException) sent.get(0);
		// The exception's message "boom" must reach the reply unchanged, with type INTERNAL_ERROR
		// and message type EXCEPTION.
		Assert.assertEquals(TApplicationException.INTERNAL_ERROR, reply.getType());
		Assert.assertEquals("boom", reply.getMessage());
		Assert.assertEquals(TMessageType.EXCEPTION, sent.get(1));
		Assert.assertEquals(9, sent.get(2));
	}
}
