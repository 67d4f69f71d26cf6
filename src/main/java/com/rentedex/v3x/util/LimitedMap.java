/*
 * Keeps up to limit entries in three parallel lists, where index i of keys, values and sorts forms
 * one entry, so the given lists must start at equal sizes. The lists are held as passed in. Every
 * method is synchronized and finds a key by a linear indexOf.
 */
package com.rentedex.v3x.util;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 最多容纳 limit 项的映射，每项带一个排序值（如时间）；满了以后，排序值更大的新项挤掉排序值最小的一项。
 * 三个列表按位置存放键、值和排序值；comparator 为 null 时按排序值的自然顺序。
 */
public class LimitedMap<K, V, S> {
	private final int limit;
	private final List<K> keys;
	private final List<V> values;
	private final List<S> sorts;
	private final Comparator<S> comparator;

	public LimitedMap(int limit, List<K> keys, List<V> values, List<S> sorts, Comparator<S> comparator) {
		this.limit = limit;
		this.keys = keys;
		this.values = values;
		this.sorts = sorts;
		this.comparator = comparator;
	}

	@SuppressWarnings("unchecked")
	private int compare(S a, S b) {
		// Without a comparator each sort value is cast to Comparable, so a non-comparable S fails
		// here with ClassCastException.
		return comparator != null ? comparator.compare(a, b) : ((Comparable<S>) a).compareTo(b);
	}

	/**
	 * 加入一项。已有的键就地更新并返回该键；未满时加入并返回该键；满了时挤掉排序值最小的一项并返回被挤掉的键；
	 * 新项的排序值不大于最小的一项时不加入，返回 null。
	 */
	public synchronized K add(K key, V value, S sort) {
		int i = keys.indexOf(key);
		if (i >= 0) {
			values.set(i, value);
			sorts.set(i, sort);
			return key;
		}
		if (keys.size() < limit) {
			keys.add(key);
			values.add(value);
			sorts.add(sort);
			return key;
		}
		// The scan finds the smallest sort value, and on a tie it keeps the earliest index.
		// Example: with sorts 5,3,3, a new sort of 4 evicts index 1, while a new sort of 3 is
		// refused.
		int min = -1;
		for (int j = 0; j < sorts.size(); j++) {
			if (min < 0 || compare(sorts.get(j), sorts.get(min)) < 0) {
				min = j;
			}
		}
		// With a limit of zero the lists stay empty and min stays -1, so nothing is ever added.
		if (min < 0 || compare(sort, sorts.get(min)) <= 0) {
			return null;
		}
		K evicted = keys.get(min);
		keys.set(min, key);
		values.set(min, value);
		sorts.set(min, sort);
		return evicted;
	}

	public synchronized V get(K key) {
		int i = keys.indexOf(key);
		return i < 0 ? null : values.get(i);
	}

	public synchronized void remove(K key) {
		int i = keys.indexOf(key);
		if (i >= 0) {
			keys.remove(i);
			values.remove(i);
			sorts.remove(i);
		}
	}

	public synchronized Set<K> keySet() {
		// The keys are copied so the caller can iterate without holding the lock.
		return new LinkedHashSet<K>(new ArrayList<K>(keys));
	}
}
