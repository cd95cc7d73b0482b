/*
 * Resends failed pushes. The loop takes each FailedPush from PushService.ERR_QUEUE, waiting while
 * the queue is empty. It pauses, then calls PushService.send again, which puts any accounts still
 * unreached back on the queue. It stops when its thread is interrupted.
 */
package com.ralvalor.cssp.friend.pn;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * PN错误消息重发线程：从重发队列取出发送失败的推送，稍等后重新发送，再失败的放回队列
 */
public class ErrPnSendThread implements Runnable {

	private static final Logger logger = LoggerFactory.getLogger(ErrPnSendThread.class);
	/** 重发前的等待时间 */
	static final long RESEND_PAUSE_MILLIS = 1000;

	@Override
	public void run() {
		while (!Thread.currentThread().isInterrupted()) {
			try {
				PushService.FailedPush push = PushService.ERR_QUEUE.take();
				// send puts a failure straight back on the queue. Without this pause, take would
				// return it at once, and the loop would spin while the push server is down.
				Thread.sleep(RESEND_PAUSE_MILLIS);
				logger.info("resend push, accounts:{}, msg:{}", push.accounts, push.msg);
				PushService.send(push.accounts, push.msg);
			} catch (InterruptedException e) {
				// Catching InterruptedException clears the flag. Setting it again is what ends the
				// while loop.
				Thread.currentThread().interrupt();
			}
		}
	}
}
