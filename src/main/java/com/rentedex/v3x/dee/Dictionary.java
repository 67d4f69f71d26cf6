/*
 * Map-like key-value contract that is also a Task, with a load step that can throw.
 */
package com.rentedex.v3x.dee;

import com.rentedex.v3x.dee.config.Task;

import java.util.Set;

public interface Dictionary<K, V> extends Task{

	V get(K key);

	boolean containsKey(K key);

	void put(K key, V value);

	void clear();

	boolean isEmpty();

	Set<K> keySet();
	
	int size();

	void load() throws TransformException;
	
}
