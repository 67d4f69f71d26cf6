/*
 * Timer task that has the manager re-check its online list on each run.
 */
package com.rentedex.v3x.organization.manager;

/**
 * 检查在线用户列表，剔除已经离开的用户。
 */
public class OnlineChecker implements Runnable {

	OnLineManagerImpl manager;
	public OnlineChecker(OnLineManagerImpl manager){
		this.manager = manager;
	}
	public void run() {
		manager.checkOnlineList();
	}

}
