/*
 * A serializable record of one change to a named cache inside a cache group: the entry key, an
 * optional value, and the kind of change stored as a plain int. Action lists the kinds of change,
 * but nothing here converts between Action and the int, so callers set and read the number
 * themselves.
 */
package com.rentedex.v3x.common.cache.cluster;

import java.io.Serializable;

public class CacheNotification implements Serializable {
	@Override
    public String toString() {
	    // Prints the action as its raw int, and the key and value through their own toString, so a
	    // null key or value shows as "null".
	    return "CacheNotification [g=" + group + ", n=" + cacheName + ", k=" + key + ", v=" + value + ", a=" + action + "]";
    }

	public static enum Action {
		Put,
		PutAll,
		Remove,
		NotifyUpdate,
		Clear,
		Add,
		AddAll,
		Sort,
		Set,
		ReplaceAll,
		RemoveAll,
		Reload
	}

    private static final long serialVersionUID = 1877838025876239120L;

    private String group;             // cache group name
    private String cacheName;         // cacheMap name
    private Serializable   key;
    private Serializable value;       // for CacheMap, can be null
    private int action;       		  // ordinal of Action

    public String getGroup() {
    	return group;
    }

    public void setGroup(String group) {
    	this.group = group;
    }

    public String getCacheName() {
    	return cacheName;
    }

    public void setCacheName(String name) {
    	this.cacheName = name;
    }

    public Serializable getKey() {
    	return key;
    }

    public void setKey(Serializable key) {
    	this.key = key;
    }

	public Serializable getValue() {
    	return value;
    }

	public void setValue(Serializable value) {
    	this.value = value;
    }

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}
}
