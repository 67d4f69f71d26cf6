/*
 * Four filter keys; getKeyString gives each constant's exact declared spelling, unchanged.
 */
package com.rentedex.apps.show.enums;

/**
 * 秀消息的过滤项：消息发送时作为第一个参数传给消息过滤器，与用户消息设置中的项比较
 */
public enum ShowMessageFilterKey {
	showpost_new_atme,
	showbar_handover,
	showpsot_transfer,
	showpost_replay_atme;

	public String getKeyString() {
		return name();
	}
}
