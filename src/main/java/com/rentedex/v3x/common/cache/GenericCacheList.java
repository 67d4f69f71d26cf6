/*
 * A list cache that wraps each value in a ListEntry keyed by the value's hash code, stored in a
 * CopyOnWriteArrayList. Structural changes take a private lock, while size, get and toList read
 * the list directly. Most public changes then call sendNotification with a matching action. update
 * and remove by entry change the list without notifying.
 */
package com.rentedex.v3x.common.cache;

import com.rentedex.v3x.common.cache.cluster.CacheNotification;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

class GenericCacheList<E extends Serializable> extends AbstractGroupCache
		implements CacheList<E> {
	private static Log log = LogFactory.getLog(GenericCacheList.class);
	
	/**
	 * Declared volatile because sort replaces the whole list object, not just its contents.
	 */
	private volatile List<ListEntry<E>> list;

	public GenericCacheList(String group, String name,
			CacheConfiguration config) {
		super(group, name, config);
		this.list=new CopyOnWriteArrayList<ListEntry<E>>();
	}

	private final byte[] lock = new byte[0];

	public int size() {
		return list.size();
	}
	
	public void clear() {
		synchronized (lock) {
			list.clear();
		}
		sendNotification(null, null, CacheNotification.Action.Clear);
	}

	public List<E> toList() {
		List<E> result = new ArrayList<E>();
		for (ListEntry<E> c : list) {
			result.add(c.getValue());
		}
		return result;
	}
	
	public boolean contains(E o) {
		return indexOf(o) >= 0;
	
	}

	public boolean add(E o) {
		addElement(o);
		sendNotification(null, o, CacheNotification.Action.Add);
		return true;
	}

	private void addElement(E o) {
		// A null value gets key -1. Any other value gets its hashCode, so equal values share a
		// key.
		int hashCode = o == null ? -1 : o.hashCode();
		synchronized (lock) {
			list.add(new ListEntry<E>(hashCode, o,this));
		}
	}

	private void addElement(Collection<? extends E> c) {
		for (E e : c) {
			addElement(e);
		}
	}

	public boolean remove(E o) {
		ListEntry<E> e;
		synchronized (lock) {
			int index = indexOf(o);
			if (index == -1) return false;
			e = list.remove(index);
		}
		sendNotification(null, e, CacheNotification.Action.Remove);
		return true;
	}

	/**
	 * Compares keys only. "Aa" and "BB" both have hash code 2112, so an entry for either matches
	 * whichever of the two comes first.
	 */
	private int indexOf(ListEntry<E> e) {
		for (int i = 0; i < size(); i++) {
			ListEntry<E> e1 = list.get(i);
			if (e1.getKey() == e.getKey()) { return i; }
		}
		return -1;
	}

	/**
	 * Tests by reference first, which also lets null find an entry holding null, then by the
	 * stored value's equals. Returns the first match, or -1 if none.
	 */
	private int indexOf(E o) {
		for (int i = 0; i < size(); i++) {
			ListEntry<E> e = list.get(i);
			if (o == e.getValue()) { return i; }
			if (e.getValue() != null && e.getValue().equals(o)) { return i; }
		}
		return -1;
	}

	public E get(int index) {
		return list.get(index).getValue();
	}

	public Iterator<E> iterator() {
		return toList().iterator();
	}

	public void sort() {
		// Only the first element is checked for Comparable. Collections.sort then uses
		// ListEntry.compareTo, which treats a pair with a non-Comparable value as equal. An empty
		// list returns without notifying.
		if (size() == 0) { return; }
		E e = get(0);
		if (e instanceof Comparable) {
			synchronized (lock) {
				List<ListEntry<E>> l=new ArrayList<ListEntry<E>>(list);
				Collections.sort(l);
				list = new CopyOnWriteArrayList<ListEntry<E>>(l);
			}

			sendNotification(null, null, CacheNotification.Action.Sort);
		}
		else throw new UnsupportedOperationException("只有List中的对象实现Comparable才可以进行排序！");
	}

	public boolean addAll(Collection<? extends E> c) {
		addElement(c);
		// The caller's collection is sent as the value, so it must itself be Serializable or this
		// cast throws ClassCastException.
		sendNotification(null, (Serializable) c, CacheNotification.Action.AddAll);
		return true;

	}

	public void notifyUpdate(E o) {
		ListEntry<E> entry;
		synchronized (lock) {
			int index=this.indexOf(o);
			if(index==-1){
				log.warn("没有找到指定的对象，请检查您的代码！"+o);
				return;
			}
			entry=list.get(index);
		}
		notifyUpdate(entry);
	}
	private void notifyUpdate(ListEntry<E> entry){
		sendNotification(null, entry, CacheNotification.Action.NotifyUpdate);
	}

	/* (non-Javadoc)
	 * @see com.rentedex.v3x.common.cache.CacheList#replaceAll(java.util.Collection)
	 */
	public boolean replaceAll(Collection<? extends E> c) {
		// The list is cleared under the lock and then refilled one entry at a time. The result is
		// false in every case.
		synchronized (lock) {
			list.clear();
		}
		addElement(c);
		sendNotification(null, (Serializable) c, CacheNotification.Action.ReplaceAll);
		return false;
	}

	/* (non-Javadoc)
	 * @see com.rentedex.v3x.common.cache.CacheList#update(com.rentedex.v3x.common.cache.CacheList.ListEntry)
	 */
	public boolean update( ListEntry<E> e) {
		if (e == null) { return false; }
		synchronized (lock) {
			int index = indexOf(e);
			if (index == -1) { return false; }
			ListEntry<E> e1 = list.get(index);
			e1.setValue( e.getValue());
			return true;
		}
	}
	public boolean remove(ListEntry<E> e){
		if (e == null) { return false; }
		synchronized (lock) {
			int index = indexOf(e);
			if (index == -1) { return false; }
			list.remove(index);
			return true;
		}
	}

	/**
	 * Each non-null value is found and removed under the lock, one at a time. The removed entries
	 * go out together in a single RemoveAll notification. If nothing matched, nothing is sent and
	 * the result is false.
	 */
	public boolean removeAll(Collection<E> c) {
		ArrayList<ListEntry<E>> l= new ArrayList<ListEntry<E>>();
		ListEntry<E> entry;
		for (E e : c) {
			if (e == null) {
				continue;
			}
			synchronized (lock) {
				int index = indexOf(e);
				if (index == -1) { continue; }
				entry=list.get(index);
				list.remove(index);
			}
			l.add(entry);
		}
		if(l.size()==0)return false;
		sendNotification(null, l, CacheNotification.Action.RemoveAll);
		return true;
	}

	/* (non-Javadoc)
	 * @see java.util.List#set(int, java.lang.Object)
	 */
	public E set(int index, E element) {
		// The value is replaced inside the existing entry, so its key stays the old value's hash
		// code. An index outside the list throws IndexOutOfBoundsException.
		ListEntry<E> entry=list.get(index);
		E oldValue=entry.getValue();
		entry.setValue(element);
		notifyUpdate(entry);
		return oldValue;
	}

}
