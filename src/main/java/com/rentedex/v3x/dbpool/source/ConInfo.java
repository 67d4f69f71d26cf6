/*
 * Collects returned connections in a list and stamps each with its return time; synchronization
 * guards the list across threads.
 */
package com.rentedex.v3x.dbpool.source;

import java.util.LinkedList;

/**
 * 一个连接池的空闲连接：ProxyConnection 关闭时交还到这里，底层连接不关。
 */
public class ConInfo {
	private final LinkedList<ProxyConnection> free = new LinkedList<ProxyConnection>();

	public synchronized void releaseConnection(ProxyConnection con) {
		con.setLastGetTime(System.currentTimeMillis());
		free.add(con);
	}
}
