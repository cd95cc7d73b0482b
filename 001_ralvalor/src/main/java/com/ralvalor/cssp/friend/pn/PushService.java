/*
 * Builds push messages and sends them through PnClient's PMClient. Accounts that were not reached
 * go onto ERR_QUEUE as one FailedPush. ErrPnSendThread takes it and calls send again, so a push is
 * retried for as long as that thread runs. pushMsg is the entry point, and send is shared with the
 * resend thread.
 */
package com.ralvalor.cssp.friend.pn;

import com.alibaba.fastjson.JSONObject;
import com.ralvalor.pushmanagerclient.start.PMClient;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 推送服务：通过推送管理服务向用户推送通知，发送失败的放入重发队列
 */
public class PushService {

	private static final Logger logger = LoggerFactory.getLogger(PushService.class);
	/** 在线离线都发送 */
	private static final int SEND_MODE = 2;
	/** 发送失败的推送，由ErrPnSendThread重发 */
	static final BlockingQueue<FailedPush> ERR_QUEUE = new LinkedBlockingQueue<>();

	/** 一条发送失败的推送：未送达的账号和消息 */
	static class FailedPush {
		final List<String> accounts;
		final String msg;

		FailedPush(List<String> accounts, String msg) {
			this.accounts = accounts;
			this.msg = msg;
		}
	}

	/**
	 * 推送消息 {"sid": sender, "con": type, "st": now}
	 * @param accounts 接收推送的账号
	 * @param type     推送类型
	 */
	public static void pushMsg(List<String> accounts, String type) {
		// For type friendReq the message reads {"sid":<sender>,"con":"friendReq","st":<now in
		// ms>}. FriendActionTest looks for the "con" part in the stored pushes.
		JSONObject msg = new JSONObject();
		msg.put("sid", PnClient.getSender());
		msg.put("con", type);
		msg.put("st", System.currentTimeMillis());
		send(accounts, msg.toJSONString());
	}

	/** 发送消息，未送达的账号放入重发队列 */
	static void send(List<String> accounts, String msg) {
		PMClient client = PnClient.getClient();
		// A client that is still null means PnClient.init has not run. Then nothing is sent and
		// the whole list counts as unreached.
		List<String> failList = client == null ? null
				: client.sendMsg(System.currentTimeMillis(), PnClient.getCaller(), msg, accounts, SEND_MODE, null);
		// A null answer counts every account as unreached. A list names only the accounts that
		// failed, and an empty list means all were reached.
		List<String> unreached = failList == null ? accounts : failList;
		if (!unreached.isEmpty()) {
			logger.warn("push failed, accounts:{}, msg:{}", unreached, msg);
			// Only the unreached accounts are queued, so a resend never repeats the push to
			// accounts that already got it.
			ERR_QUEUE.add(new FailedPush(unreached, msg));
		}
	}
}
