/*
 * Keeps per-user message counts in a lazily created singleton. setNoMessageState and
 * setHasMessageState also record the change in changedUserMap when clustering is enabled, and
 * setSendMessageState touches only the local count. With clustering on, a shared-timer task every
 * 30 seconds swaps out the pending map. It broadcasts the entries as space-separated
 * "userId_count" items through NotificationManager, in batches of 2000.
 */
package com.rentedex.v3x.common.usermessage;

import com.rentedex.v3x.cluster.notification.NotificationManager;
import com.rentedex.v3x.cluster.notification.NotificationType;
import com.rentedex.v3x.common.timer.TimerHolder;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 
 * 消息状态管理
 * 
 */
public final class MessageState {
	private static MessageState instance = null;

	private static final Log logger = LogFactory.getLog(MessageState.class);

	private Object lock = new Object();
	private boolean isClusterEnabled = false;
	private volatile Map<Long, Integer> messageState = new ConcurrentHashMap<Long, Integer>();
	private volatile Map<Long, Integer> changedUserMap = new ConcurrentHashMap<Long, Integer>();

	/**
	 * Clustering is checked only once, here, so the sync timer is either created with the instance
	 * or never; its first run comes 30000 ms after construction.
	 */
	private MessageState() {
		isClusterEnabled = NotificationManager.getInstance().isEnabled();
		if (isClusterEnabled) {
			TimerHolder.newTimer(new Runnable() {
				public void run() {
					sendNotification();
				}
			}, 30000, 30000);
		}
	}

	/**
	 * The synchronized lazy creation runs the constructor, and so registers the timer, only once
	 * per class loader.
	 */
	public synchronized static MessageState getInstance() {
		if (instance == null)
			instance = new MessageState();
		return instance;
	}

	public int getState(long userId) {
		Integer state = messageState.get(userId);
		// A user with no entry reads as 0.
		return state == null ? 0 : state.intValue();
	}

	public void setNoMessageState(long userId) {
		messageState.put(userId, 0);
		onUserMessageChanged(userId, 0);
	}

	public void setHasMessageState(long userId, int count) {
		setMessageState(userId, count);
		onUserMessageChanged(userId, count);
	}

	/**
	 * A non-zero count adds to the stored value and a zero resets it: 3 then 2 gives 5, and a
	 * following 0 gives 0.
	 */
	public void setSendMessageState(long userId, int count) {
		if (count != 0)
			setMessageState(userId, count);
		else
			messageState.put(userId, count);
	}

	private void setMessageState(long userId, int count) {
		Integer _count = messageState.get(userId);
		int all = (_count == null ? count : count + _count);
		messageState.put(userId, all);
	}

	/**
	 * The pending value accumulates since the last broadcast, so 2 then 3 queues 5. A zero count
	 * replaces whatever is pending with 0, so the reset is what gets sent.
	 */
	private void onUserMessageChanged(long userId, int count) {
		if (this.isClusterEnabled) {
			int all = 0;
			if (count != 0) {
				Integer _count = this.changedUserMap.get(userId);
				all = (_count == null ? count : count + _count);
			}
			this.changedUserMap.put(userId, all);
		}
	}

	private void sendNotification() {
		// Returning here skips the swap when nothing is pending.
		if (this.changedUserMap.size() == 0) {
			logger.debug("没有消息需要更新状态，跳过本次同步。");
			return;
		}

		Map<Long, Integer> sendSet;

		// After the swap, changes arriving during this send land in the fresh map and go out in
		// the next cycle.
		synchronized (lock) {
			sendSet = this.changedUserMap;
			changedUserMap = new ConcurrentHashMap<Long, Integer>();
		}

		StringBuffer sb = new StringBuffer(60000);

		int i = 0;

		// 每满2000条发送一次
		for (Long userId : sendSet.keySet()) {
			Integer count = sendSet.get(userId);
			if (count != null) {
				i++;
				sb.append(userId).append("_").append(count).append(" ");
				// Every 2000 entries the buffer is sent and replaced; 4500 pending users go out as
				// 2000, 2000 and 500.
				if (i == 2000) {
					sendData(sb);
					i = 0;
					sb = new StringBuffer();
				}
			}
		}

		// Sends the remainder. With exactly 2000 entries this buffer is empty, and sendData then
		// sends nothing.
		sendData(sb);
	}

	private void sendData(StringBuffer sb) {
		// The trim drops the trailing space that every entry appends.
		String data = sb.toString().trim();

		if (logger.isDebugEnabled())
			logger.debug("发送消息状态：" + data);

		if (data.length() > 0)
			NotificationManager.getInstance().send(NotificationType.MessageStateUpdate, data);
	}
}
