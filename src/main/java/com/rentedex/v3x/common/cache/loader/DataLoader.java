/*
 * Contract for reloading cache data, either all of it or a single key.
 */
package com.rentedex.v3x.common.cache.loader;

import java.io.Serializable;

public interface DataLoader<K extends Serializable> {
	void load();
	void load(K key);
}
