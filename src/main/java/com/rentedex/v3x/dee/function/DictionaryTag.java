/*
 * Mapping function that looks up a named object in the context and reads key from it. Dictionary
 * types from two packages are accepted; any other object, null included, raises
 * IllegalArgumentException.
 */
package com.rentedex.v3x.dee.function;

import com.rentedex.v3x.dee.dictionary.Dictionary;

/**
 * dict函数：取引擎中名为dictionary的字典里key对应的值。
 */
public class DictionaryTag extends Tag {
	private String dictionary;
	private Object key;

	public void setDictionary(String dictionary) {
		this.dictionary = dictionary;
	}

	public void setKey(Object key) {
		this.key = key;
	}

	@SuppressWarnings("unchecked")
	public Object execute() {
		// The context must be set before execute. Without it, getContext returns null and this
		// lookup throws NullPointerException.
		Object dict = getContext().lookup(dictionary);
		if (dict instanceof Dictionary) {
			return ((Dictionary<Object, Object>) dict).get(key);
		}
		if (dict instanceof com.rentedex.v3x.dee.Dictionary) {
			return ((com.rentedex.v3x.dee.Dictionary<Object, Object>) dict).get(key);
		}
		throw new IllegalArgumentException("字典不存在：" + dictionary);
	}
}
