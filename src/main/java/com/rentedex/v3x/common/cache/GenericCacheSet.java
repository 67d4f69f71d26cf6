/*
 * Keeps elements in a CopyOnWriteArraySet, whose iterators work on a snapshot while other threads
 * write. Each change call sends one notice, carrying either the element or a copied list of the
 * elements passed in.
 */
package com.rentedex.v3x.common.cache;

import com.rentedex.v3x.common.cache.cluster.CacheNotification;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 集合缓存；通知的 value 带上元素或元素的集合。
 */
class GenericCacheSet<E extends Serializable> extends AbstractGroupCache implements CacheSet<E> {
	private final Set<E> set = new CopyOnWriteArraySet<E>();

	public GenericCacheSet(String group, String name, CacheConfiguration config) {
		super(group, name, config);
	}

	public int size() {
		return set.size();
	}

	public void clear() {
		set.clear();
		sendNotification(null, null, CacheNotification.Action.Clear);
	}

	public boolean contains(E o) {
		return set.contains(o);
	}

	/**
	 * Iterates over a HashSet copy, so removing through this iterator leaves the cache unchanged.
	 */
	public Iterator<E> iterator() {
		return toSet().iterator();
	}

	public Set<E> toSet() {
		return new HashSet<E>(set);
	}

	/**
	 * Add is sent even when the element was already present and added is false.
	 */
	public boolean add(E o) {
		boolean added = set.add(o);
		sendNotification(null, o, CacheNotification.Action.Add);
		return added;
	}

	public boolean remove(E o) {
		boolean removed = set.remove(o);
		sendNotification(null, o, CacheNotification.Action.Remove);
		return removed;
	}

	public boolean addAll(Collection<? extends E> c) {
		boolean added = set.addAll(c);
		sendNotification(null, new ArrayList<E>(c), CacheNotification.Action.AddAll);
		return added;
	}

	/**
	 * Clears and then adds, so elements missing from c are dropped. For example, {a, b} replaced
	 * with [b, c] leaves {b, c}.
	 */
	public void replaceAll(Collection<? extends E> c) {
		set.clear();
		set.addAll(c);
		sendNotification(null, new ArrayList<E>(c), CacheNotification.Action.ReplaceAll);
	}

	public boolean removeAll(Collection<? extends E> c) {
		boolean removed = set.removeAll(c);
		sendNotification(null, new ArrayList<E>(c), CacheNotification.Action.RemoveAll);
		return removed;
	}

	/**
	 * Only an element that is currently present sends NotifyUpdate; unlike add and remove, an
	 * absent element sends nothing.
	 */
	public void notifyUpdate(E o) {
		if (set.contains(o)) {
			sendNotification(null, o, CacheNotification.Action.NotifyUpdate);
		}
	}
}
