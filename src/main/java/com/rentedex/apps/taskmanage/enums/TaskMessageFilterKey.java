/*
 * Four filter keys; getKeyString returns each name verbatim, so renaming one changes its key.
 */
package com.rentedex.apps.taskmanage.enums;

/**
 * 任务消息的过滤项：消息发送时作为第一个参数传给消息过滤器，与用户消息设置中的项比较
 */
public enum TaskMessageFilterKey {
	RemindBeforeStart,
	RemindBeforeEnd,
	CreateTask2Auditor,
	AuditMessage;

	public String getKeyString() {
		return name();
	}
}
