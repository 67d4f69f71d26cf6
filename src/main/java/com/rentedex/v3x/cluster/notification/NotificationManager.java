/*
 * Singleton that turns typed notifications into CNotification messages and registers listeners
 * with the shared cluster service, doing nothing when clustering is disabled in the configuration.
 * A send is filtered by a global switch, then by a per-thread flag that is cleared while a
 * listener runs, then by an open per-thread transaction that batches instead of sending. On
 * receipt, a batch handler unpacks child notifications and re-dispatches each one by type, and
 * types without a handler go to a pending queue. Listener wrappers drop messages from another
 * cluster id.
 */
package com.rentedex.v3x.cluster.notification;

import com.rentedex.v3x.cluster.ClusterConfigBean;
import com.rentedex.v3x.cluster.adapter.jgroups.CNotification;
import com.rentedex.v3x.cluster.adapter.jgroups.CNotificationServiceFactory;
import com.rentedex.v3x.cluster.adapter.jgroups.ICNotificationHandler;
import com.rentedex.v3x.cluster.adapter.jgroups.ICNotificationService;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class NotificationManager implements NotificationFactory {
	private static final Log LOG = LogFactory.getLog(NotificationManager.class);

	/**
	 * Built at class load, so reading the configuration and, with clustering enabled, connecting
	 * the channel happen the first time this class is used.
	 */
	private static final NotificationFactory INSTANCE = new NotificationManager();
	private boolean enabled = false;
	
	/**
	 * Global switch shared by all threads; unlike the per-thread flag, force does not bypass it.
	 */
	private boolean sendEnabled = true;
	
	@Override
	public void enableSend(boolean enabled) {
		this.sendEnabled = enabled;
	}
	
	public boolean isSendEnabled(){
		return this.sendEnabled;
	}

	/**
	 * Per-thread flag: null or TRUE lets sends through, while FALSE blocks non-forced sends while
	 * a listener runs on this thread.
	 */
	private static ThreadLocal<Boolean> enableEvents = new ThreadLocal<Boolean>();

	private String clusterId = "";
	private String clusterIndex = "";
	
	private String localAddress = "";

	private NotificationManager() {
		ClusterConfigBean clusterConfig = ClusterConfigBean.getInstance();
		if (clusterConfig.isClusterEnabled()) {
			this.enabled = true;
			LOG.info("启用A8集群。");

			this.clusterId = clusterConfig.getClusterName();
			this.clusterIndex = clusterConfig.getClusterHostIndex();
			final ICNotificationService service = CNotificationServiceFactory.getCNotificationService();

			localAddress = service.getLocalAddress();
			
			// 注册一个代理接收器。根据通知内容中的类型，分发到对应的接收器
			service.registerCNotificationHandler(NotificationType.BatchNotification.ordinal(),
					new ICNotificationHandler() {
						public void handler(CNotification message) {
							if (message == null) {
								LOG.warn("message is null");
								return;
							}

							Object content = message.getContent();
							if (content == null)
								return;

							if (content instanceof List) {
								@SuppressWarnings("unchecked")
								List<Notification> nl = (List<Notification>) content;

								for (Notification n : nl) {
									NotificationType type = n.getType();
									// Lookup uses the child's ordinal; a child with no handler of
									// its own gets the UNKOWN_TYPE handler registered below, so it
									// also reaches the pending queue.
									ICNotificationHandler handler = service.getHandler(type.ordinal());
									if (handler != null) {
										// Each child copies the batch's cluster id and source
										// module, so the wrapper's cluster check treats it like a
										// single message.
										CNotification msg = new CNotification(message);
										msg.setType(type.ordinal());
										msg.setContent(n.getContent());
										LOG.debug("处理复合通知的子通知：" + type);
										handler.handler(msg);
									}
								}
							} else {
								LOG.warn("不可识别的复合通知数据。期待：BatchNotification；实际：" + content);
							}

						}
					});

            service.registerCNotificationHandler(ICNotificationService.UNKOWN_TYPE, new ICNotificationHandler() {
                public void handler(CNotification message) {
                    // Messages whose type has no registered handler are queued rather than
                    // dropped.
                    PendingNotificationQueue.getInstance().offer(message);
                }
            });
		}
	}

	public static final NotificationFactory getInstance() {
		return INSTANCE;
	}

	@Override
	public void send(NotificationType type, Object content) {
		send(type, content, false);
	}
	@Override
	public void send(NotificationType type, Object content, boolean force) {
		Notification notification = new Notification();
		notification.setType(type);
		notification.setContent(content);
		
		send(notification, force);
	}

	@Override
	public void send(Notification notification) {
		this.send(notification,false);
	}
	
	@Override
	public void send(Notification notification, boolean force) {
		// Checks run in order: clustering off, sending off, then the thread flag unless forced; a
		// forced send still goes into an open transaction.
		if (!this.isEnabled()) {
		    return;
        }
		
		if(!this.isSendEnabled()){
			LOG.debug("send notification disabled,ignore:" + notification);
			return;
		}
		
		Boolean enable = enableEvents.get();
		// Outside any listener the flag is null and reads as true; inside a wrapped listener it is
		// FALSE, so send(type, x) returns below while send(type, x, true) continues.
		enable = (enable == null) ? true : enable.booleanValue();

		NotificationType type = notification.getType();
		Object content = notification.getContent();
		
		// 判断是否在接收通知时发出通知，强制发出除外
		if (!force && !enable) {
			LOG.debug("Ignore,current thread send notification disabled "+type);
			return;
		}

		// 判断是否正在事务时发送
		NotificationTransactionManager transManager = NotificationTransactionManager.getInstance();
		// Inside a transaction the notification is only queued; commit detaches the batch before
		// passing it back through here, so the batch is sent instead of queued again.
		if (transManager.hasTransaction()) {
			LOG.debug("add notification to batch:"+type);
			transManager.addNotification(type, content);
			return;
		}

		try {
			CNotification n = new CNotification();
			// The enum ordinal is the wire type, so reordering NotificationType constants changes
			// the numbers that nodes exchange.
			n.setType(type.ordinal());
			n.setContent(content);
			// Receivers compare this id with their own and ignore any mismatch.
			n.setClusterId(this.clusterId);
			CNotificationServiceFactory.getCNotificationService().sendCNotification(n);
			if(NotificationType.BatchNotification.equals(type)) {
				LOG.debug("send notification:" + notification);
			}
			else {
				LOG.debug("send notification:" + type);
			}
		} catch (Exception e) {
			// Send failures are logged and swallowed, so callers see no error.
			LOG.error(e.getLocalizedMessage(), e);
		}
	}
	
	/**
	 * 内部监听器包装类，用于在事件执行过程中屏蔽通知事件的传递，防止通知循环。
	 */
	final class NotificationHandlerDecorator implements ICNotificationHandler {
		private final NotificationListener listener;

		@Override
		public String toString() {
			return "NotificationHandlerDecorator [listener=" + listener + "]";
		}

		public NotificationHandlerDecorator(
				NotificationListener handler) {
			this.listener = handler;
		}

		public void handler(CNotification message) {
			if (message == null) {
				LOG.warn("message is null");
				return;
			}

			String myClusterId = getClusterId();
			String senderClusterId = message.getClusterId();

			if (!myClusterId.equals(senderClusterId)) {
				LOG.debug("接收到其他集群的通知，忽略！" + senderClusterId);
				return;
			}
			
			// While the listener runs, sends from this thread are no-ops unless forced; finally
			// sets the flag to TRUE afterwards even when the listener throws.
			enableEvents.set(Boolean.FALSE);
			try {
				this.listener.handle(message.getContent());
			} finally {
				enableEvents.set(Boolean.TRUE);
			}
		}
	}

	@Override
	public boolean isEnabled() {
		return this.enabled;
	}

	@Override
	public void register(NotificationType type, NotificationListener listener) {
		if (listener == null)
			return;

		// With clustering disabled, listeners are not registered and no error is raised.
		if (!this.isEnabled()) // 没有启用集群，返回。
			return;
		
		if ( listener.getClass().getSimpleName().equals("AnnotationReflectListener") ) {
			LOG.debug("register:" + type+"("+type.ordinal()+")"+"-" + listener);
		} else {
			LOG.debug("register:" + type+"("+type.ordinal()+")"+"-" + listener.getClass().getSimpleName());
		}
		
		// Each type takes one listener; registering a second listener for the same type makes the
		// service throw.
		CNotificationServiceFactory.getCNotificationService().registerCNotificationHandler(type.ordinal(),
				new NotificationHandlerDecorator(listener));
	}
	
	public void register(NotificationListener listener) {
		this.register(listener.getType(), listener);
	}

	@Override
	public String getClusterId() {
		return this.clusterId;
	}

	@Override
	public String getClusterIndex() {
		return this.clusterIndex;
	}
	
	@Override
	public String getLocalAddress() {
		return localAddress;
	}

	/**
	 * Removing the value makes it read as null, so the next use of this thread starts with sending
	 * allowed.
	 */
	public static void removeThreadLocal() {
		enableEvents.remove();
	}


}
