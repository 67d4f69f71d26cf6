/*
 * Receives cache-change notifications, queues them, and while cluster mode is on drains the queue,
 * applying each change to the local cache named by the notification's group and cache name. Each
 * change is dispatched first on the cache's runtime type (map, list, set or object) and then on
 * the notification's action code, which is compared with CacheNotification.Action ordinals. The
 * queue is concurrent, so updateCache may be entered from many threads, while draining is
 * synchronized, so one thread at a time applies changes in queue order. With cluster mode off,
 * notifications are only queued and are applied by the next call made while it is on.
 */
package com.rentedex.v3x.common.cache;

import com.rentedex.v3x.cluster.notification.NotificationManager;
import com.rentedex.v3x.cluster.notification.NotificationType;
import com.rentedex.v3x.common.cache.cluster.CacheNotification;
import com.rentedex.v3x.util.annotation.HandleNotification;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 处理缓存变更通知
 * 
 */
public class CacheNotificationHandler {

	/**
	 * The logger is keyed by NotificationManager, so these messages appear under that logger's
	 * category.
	 */
	private static final Log log = LogFactory.getLog(NotificationManager.class);

	private Queue<CacheNotification> queue = new ConcurrentLinkedQueue<CacheNotification>();

	/**
	 * Bound to CacheChanged notifications by the annotation; any argument that is not a
	 * CacheNotification is ignored.
	 */
	@HandleNotification(type = NotificationType.CacheChanged)
	public void updateCache(Object o) {
		if (o instanceof CacheNotification) {
			CacheNotification notification = (CacheNotification) o;
			queue.offer(notification);
			if (CacheFactory.isClusterEnabled()) {
				process();
			}
		}
	}

	/**
	 * Polls until the queue is empty; the final null is passed to process, which returns at once,
	 * and then ends the loop. Items queued by other threads during the drain are handled in the
	 * same pass, and a Throwable from one item is logged without stopping the rest.
	 */
	private synchronized void process() {
		CacheNotification notification = null;
		do {
			try {
				notification = queue.poll();
				process(notification);
			}
			catch (Throwable e) {
				log.error(e.getMessage(), e);
			}
		}
		while (notification != null);
	}

	@SuppressWarnings("unchecked")
	private void process(CacheNotification notification) {

		if (notification == null)
			return;

		String group = notification.getGroup();
		String cacheName = notification.getCacheName();

		try {
			// A lookup that throws NoSuchCacheException or returns null both log a warning and
			// drop the notification.
			GroupCacheable gCache = null;
			// 获取缓存对象
			try {
				gCache = CacheFactory.getInstance(group).lookup(cacheName);
			}
			catch (NoSuchCacheException e) {// 找不到对应Cache
				log.warn("没有找到相应的Cache：" + group + ":" + cacheName);
				return;
			}
			if (gCache == null) {// 找不到对应Cache
				log.warn("没有找到相应的Cache：" + group + ":" + cacheName);
				return;
			}
			// Clear is handled here for every cache type, before dispatching on type.
			if (CacheNotification.Action.Clear.ordinal() == notification.getAction()) {// 直接调用本地清除即可
				gCache.clear();
				return;
			}

			// The update methods look the cache up again by group and name rather than receiving
			// gCache.
			if (gCache instanceof CacheMap) {
				updateMap(notification);
			}
			else if (gCache instanceof CacheList) {
				updateList(notification);
			}
			else if (gCache instanceof CacheSet) {
				updateSet(notification);
			}
			else if (gCache instanceof CacheObject) {
				updateObject(notification);
			}
			else {// 发现其他类型
				log.error("不可识别的缓存类型：" + gCache.getClass().getCanonicalName());
			}
		}
		catch (Exception e) {
			log.error("更新Cache出错：" + group + ":" + cacheName, e);
		}
	}

	@SuppressWarnings("unchecked")
	private void updateMap(CacheNotification notification) {
		CacheMap map = (CacheMap) CacheFactory.getInstance(notification.getGroup()).lookup(notification.getCacheName());
		if (CacheNotification.Action.Put.ordinal() == notification.getAction()) {
			// With a data loader, Put reloads that key from the loader and ignores the value
			// carried in the notification; without one, the carried value is stored.
			if (map.getDataLoader() == null) {
				map.put(notification.getKey(), notification.getValue());
			}
			else {
				map.reload(notification.getKey());
			}
		}
		else if (CacheNotification.Action.Remove.ordinal() == notification.getAction()) {
			map.remove(notification.getKey());
		}
		else if (CacheNotification.Action.RemoveAll.ordinal() == notification.getAction()) {
			// For maps, the bulk payloads travel in getKey: a List of keys for RemoveAll and a Map
			// for PutAll and ReplaceAll.
			map.removeAll((List) notification.getKey());
		}
		else if (CacheNotification.Action.PutAll.ordinal() == notification.getAction()) {
			map.putAll((Map) notification.getKey());
		}
		else if (CacheNotification.Action.ReplaceAll.ordinal() == notification.getAction()) {
			map.replaceAll((Map) notification.getKey());
		}
		else if (CacheNotification.Action.Reload.ordinal() == notification.getAction()) {
			map.reload();
		}
		else {
			this.warnUnsupport(notification);
		}
	}

	@SuppressWarnings("unchecked")
	private void updateObject(CacheNotification notification) {
		CacheObject c = (CacheObject) CacheFactory.getInstance(notification.getGroup()).lookup(
				notification.getCacheName());
		if (CacheNotification.Action.Set.ordinal() == notification.getAction()) {
			c.set(notification.getValue());
		}
		else if (CacheNotification.Action.Clear.ordinal() == notification.getAction()) {
			c.clear();
		}
		else {
			this.warnUnsupport(notification);
		}
	}

	@SuppressWarnings("unchecked")
	private void updateList(CacheNotification notification) {
		CacheList list = (CacheList) CacheFactory.getInstance(notification.getGroup()).lookup(notification.getCacheName());
		int action = notification.getAction();
		// For lists the payload is in getValue; Remove and NotifyUpdate expect a
		// CacheList.ListEntry, and AddAll and ReplaceAll expect a Collection.
		if (CacheNotification.Action.Add.ordinal() == action) {
			list.add(notification.getValue());
		}
		else if (CacheNotification.Action.Remove.ordinal() == action) {
			list.remove((CacheList.ListEntry) notification.getValue());
		}
		else if (CacheNotification.Action.NotifyUpdate.ordinal() == action) {
			list.update((CacheList.ListEntry) notification.getValue());
		}
		else if (CacheNotification.Action.AddAll.ordinal() == action) {
			list.addAll((Collection) notification.getValue());
		}
		else if (CacheNotification.Action.Sort.ordinal() == action) {
			list.sort();
		}
		else if (CacheNotification.Action.ReplaceAll.ordinal() == action) {
			list.replaceAll((Collection) notification.getValue());
		}
		else if (CacheNotification.Action.RemoveAll.ordinal() == action) {
			// The value must be an ArrayList of entries, removed one at a time; any other type
			// throws ClassCastException, which process logs.
			ArrayList<CacheList.ListEntry> l = (ArrayList) notification.getValue();
			for (CacheList.ListEntry e : l) {
				list.remove(e);
			}
		}
		else {
			this.warnUnsupport(notification);
		}
	}

	@SuppressWarnings("unchecked")
	private void updateSet(CacheNotification notification) {
		// Unlike the list case, Remove passes the raw value, and RemoveAll is a single bulk call.
		CacheSet list = (CacheSet) CacheFactory.getInstance(notification.getGroup()).lookup(notification.getCacheName());
		int action = notification.getAction();
		if (CacheNotification.Action.Add.ordinal() == action) {
			list.add(notification.getValue());
		}
		else if (CacheNotification.Action.Remove.ordinal() == action) {
			list.remove(notification.getValue());
		}
		else if (CacheNotification.Action.AddAll.ordinal() == action) {
			list.addAll((Collection) notification.getValue());
		}
		else if (CacheNotification.Action.ReplaceAll.ordinal() == action) {
			list.replaceAll((Collection) notification.getValue());
		}
		else if (CacheNotification.Action.RemoveAll.ordinal() == action) {
			list.removeAll((Collection) notification.getValue());
		}
		else {
			this.warnUnsupport(notification);
		}
	}

	/**
	 * Logs the numeric action code, that is, the Action ordinal.
	 */
	private void warnUnsupport(CacheNotification notification) {
		log.warn("不支持的操作：" + notification.getAction() + " " + notification.getGroup() + ":" + notification.getCacheName());
	}
}
