/*
 * STAND-IN: a small in-memory replacement for the push-manager server, which cannot be had here.
 * It serves PushManagerStub over Thrift (threaded selector, framed transport, binary protocol,
 * AsyncProcessor, which hands each reply to its closure class) on
 * 127.0.0.1, keeps the messages in memory and connects no device, so no user is ever online.
 */
package com.ralvalor.stubs.pushmanager;

import com.alibaba.fastjson.JSONObject;
import com.ralvalor.pushmanagerclient.common.DefaultValues;
import com.ralvalor.pushmanagerclient.common.ReturnValues;
import com.ralvalor.pushmanagerclient.common.Utils;
import com.ralvalor.pushmanagerclient.start.PushManagerStub;
import com.ralvalor.thrift.datatype.ResInt;
import com.ralvalor.thrift.datatype.ResListStr;
import com.ralvalor.thrift.datatype.ResLong;
import com.ralvalor.thrift.datatype.ResMapStrStr;
import com.ralvalor.thrift.datatype.ResStr;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.thrift.async.AsyncMethodCallback;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.server.TServer;
import org.apache.thrift.server.TThreadedSelectorServer;
import org.apache.thrift.transport.TNonblockingServerSocket;
import org.apache.thrift.transport.TTransportException;
import org.apache.thrift.transport.layered.TFramedTransport;

public class PushManagerServer implements PushManagerStub.AsyncIface {

	private final AtomicLong nextId = new AtomicLong();
	private final AtomicLong nextReqId = new AtomicLong();
	/** user -> message id -> message JSON */
	private final Map<String, TreeMap<Long, String>> messages = new ConcurrentHashMap<>();
	private final Map<String, String> keys = new ConcurrentHashMap<>();
	private final String brokerHost = System.getProperty("pushmanager.broker.host", "127.0.0.1");
	private final int brokerPort = Integer.getInteger("pushmanager.broker.port", 1883);
	private TServer server;

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 5818;
		new PushManagerServer().start(port);
		System.out.println("push-manager stand-in listening on 127.0.0.1:" + port);
	}

	/** Starts serving on 127.0.0.1:port and returns once the server accepts calls. */
	public void start(int port) throws TTransportException, InterruptedException {
		TThreadedSelectorServer.Args args = new TThreadedSelectorServer.Args(
				new TNonblockingServerSocket(new InetSocketAddress("127.0.0.1", port)));
		args.processor(new PushManagerStub.AsyncProcessor<PushManagerServer>(this));
		args.transportFactory(new TFramedTransport.Factory());
		args.protocolFactory(new TBinaryProtocol.Factory());
		server = new TThreadedSelectorServer(args);
		new Thread(server::serve, "push-manager-stand-in").start();
		while (!server.isServing()) {
			Thread.sleep(10);
		}
	}

	public void stop() {
		server.stop();
	}

	private String ext() {
		return "{\"reqid\":" + nextReqId.incrementAndGet() + "}";
	}

	/** Stores the message (null: it was not JSON) for the user under a new id; returns that id, or -1 for a blank user or no message. */
	private long store(JSONObject json, String user) {
		if (user == null || user.isBlank() || json == null) {
			return DefaultValues.ID_ERROR;
		}
		long msgId = nextId.incrementAndGet();
		json.put("id", msgId);
		TreeMap<Long, String> box = messages.computeIfAbsent(user, u -> new TreeMap<>());
		synchronized (box) {
			box.put(msgId, json.toJSONString());
		}
		return msgId;
	}

	/** The user's messages from startId on (null: from the oldest), at most quantity of them; deleted when asked. */
	private Map<Long, String> select(String user, String startId, int quantity, boolean delete) {
		Map<Long, String> found = new LinkedHashMap<>();
		TreeMap<Long, String> box = messages.get(user);
		if (box == null) {
			return found;
		}
		synchronized (box) {
			Iterator<Map.Entry<Long, String>> it = (startId == null ? box : box.tailMap(Long.parseLong(startId))).entrySet().iterator();
			while (found.size() < quantity && it.hasNext()) {
				Map.Entry<Long, String> message = it.next();
				found.put(message.getKey(), message.getValue());
				if (delete) {
					it.remove();
				}
			}
		}
		return found;
	}

	private int onlineState(String user) {
		return user != null && (user.matches(DefaultValues.REGEX_CLIENTID) || user.matches(DefaultValues.REGEX_TOPIC))
				? DefaultValues.USER_STATE_OFFLINE : DefaultValues.USER_CLIENTID_ERROR;
	}

	@Override
	public void getServer(long id, String caller, String clientId, String ext, AsyncMethodCallback<ResStr> resultHandler) {
		JSONObject json = new JSONObject();
		json.put("host", brokerHost);
		json.put("port", brokerPort);
		json.put("key", keys.computeIfAbsent(clientId, c -> UUID.randomUUID().toString()));
		resultHandler.onComplete(new ResStr(ReturnValues.SUCCESS, json.toJSONString(), ext()));
	}

	@Override
	public void checkOnlineStatus(long id, String caller, String user, String ext, AsyncMethodCallback<ResInt> resultHandler) {
		resultHandler.onComplete(new ResInt(ReturnValues.SUCCESS, onlineState(user), ext()));
	}

	@Override
	public void checkBatchOnlineStatus(long id, String caller, List<String> dstUsers, String ext, AsyncMethodCallback<ResMapStrStr> resultHandler) {
		Map<String, String> states = new HashMap<>();
		for (String user : dstUsers) {
			states.put(user, String.valueOf(onlineState(user)));
		}
		resultHandler.onComplete(new ResMapStrStr(ReturnValues.SUCCESS, states, ext()));
	}

	@Override
	public void getMsg(long id, String caller, String user, String startId, int quantity, String ext, AsyncMethodCallback<ResListStr> resultHandler) {
		List<String> found = new ArrayList<>(select(user, startId, quantity, false).values());
		resultHandler.onComplete(new ResListStr(found.isEmpty() ? ReturnValues.NO_CONTENT : ReturnValues.SUCCESS, found, ext()));
	}

	@Override
	public void sendMsg(long id, String caller, String msg, List<String> dstUsers, int sendMode, String ext, AsyncMethodCallback<ResListStr> resultHandler) {
		List<String> failed = new ArrayList<>();
		JSONObject json = Utils.str2Json(id, msg);
		for (String user : dstUsers) {
			if (store(json, user) == DefaultValues.ID_ERROR) {
				failed.add(user);
			}
		}
		resultHandler.onComplete(new ResListStr(ReturnValues.SUCCESS, failed, ext()));
	}

	@Override
	public void sendAMsg(long id, String caller, String msg, String dstUser, int sendMode, String ext, AsyncMethodCallback<ResLong> resultHandler) {
		long msgId = store(Utils.str2Json(id, msg), dstUser);
		resultHandler.onComplete(new ResLong(msgId == DefaultValues.ID_ERROR ? ReturnValues.PARAMETER_ERROR : ReturnValues.SUCCESS, msgId, ext()));
	}

	@Override
	public void delMsg(long id, String caller, String user, String startId, int quantity, String ext, AsyncMethodCallback<ResInt> resultHandler) {
		resultHandler.onComplete(new ResInt(ReturnValues.SUCCESS, select(user, startId, quantity, true).size(), ext()));
	}

	@Override
	public void echo(long id, String caller, String srcStr, String ext, AsyncMethodCallback<ResStr> resultHandler) {
		resultHandler.onComplete(new ResStr(ReturnValues.SUCCESS, srcStr, ext()));
	}
}
