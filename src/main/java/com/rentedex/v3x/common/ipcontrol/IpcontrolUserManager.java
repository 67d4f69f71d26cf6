/*
 * Keeps, in one shared instance, two cache-backed collections: a set of login names and a map from
 * string keys to lists of IP entries. Each add method hands a whole collection to the cache's
 * replaceAll instead of adding single entries, and the getters return the cached data as a plain
 * Set and Map.
 */
package com.rentedex.v3x.common.ipcontrol;

import com.rentedex.v3x.common.authenticate.domain.IP;
import com.rentedex.v3x.common.cache.CacheAccessable;
import com.rentedex.v3x.common.cache.CacheFactory;
import com.rentedex.v3x.common.cache.CacheMap;
import com.rentedex.v3x.common.cache.CacheSet;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class IpcontrolUserManager {
	
	/**
	 * Both collections below come from this one factory, created under the names NoLimitIp and
	 * LimitIp.
	 */
	private final static CacheAccessable cacheFactory = CacheFactory.getInstance(IpcontrolUserManager.class);

	private CacheSet<String> noLimitIp = cacheFactory.createSet("NoLimitIp");

	private CacheMap<String, ArrayList<IP>> limitIp = cacheFactory.createMap("LimitIp");

	/**
	 * Built eagerly when the class loads, so getInstance always returns the same object.
	 */
	private static IpcontrolUserManager instance = new IpcontrolUserManager();
	
	public static IpcontrolUserManager getInstance(){
		return instance;
	}

	public void addNoLimitIp(Set<String> loginNames) {
		noLimitIp.replaceAll(loginNames);
	}

	public void addLimitIp(Map<String, List<IP>> limits) {
		limitIp.replaceAll((Map) limits);
	}

	public Set<String> getNoLimitIp() {
		return noLimitIp.toSet();
	}

	public Map<String, List<IP>> getLimitIp() {
		return (Map) limitIp.toMap();
	}
}
