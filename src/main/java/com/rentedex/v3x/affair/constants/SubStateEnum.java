package com.rentedex.v3x.affair.constants;

/**
 * Keys are grouped by parent state: 0-4 for waiting-to-send, 11-14 for pending and 21 for done.
 */
public enum SubStateEnum {
	// --------------------1,待发子状态----------------
	// 开始设置值时，默认为0，表示事项是正常状态
	// 回退该事项产生的事项为此状态
	/** 普通 */
	col_normal(0),
	/** 草稿 */
	col_waitSend_draft(1),
	/** 已回退 */
	col_waitSend_stepBack(2),
	/** 已销毁 */
	col_waitSend_cancel(3),
	/** 被撤销了 */
	col_waitSend_sendBack(4),

	// --------------------2,待办子状态----------------

	/** 待阅 */
	col_pending_unRead(11),
	/** 已阅 */
	col_pending_read(12),
	/** 暂存待办 */
	col_pending_ZCDB(13),

	/** 被指定回退到可选者,并已经读(该节点若没有撤回,则可以执行,否则不可执行) */
	col_pending_assign(14),
	// --------------------3,已办子状态----------------
	/** 已回退,该事项作为下一节点的回退事项,在工作流撤销并删除时删除 */
	col_done_stepStop(21),
	/** A meeting the member replied he attends (the meeting keys are chosen: no file of the tree shows them). */
	meeting_pending_join(31),
	/** A meeting of a series that is not shown yet. */
	meeting_pending_periodicity(35);

	/** 枚举数值 */
	private int key;

	private SubStateEnum(int key) {
		this.key = key;
	}

	public int getKey() {
		return key;
	}

	public int key() {
		return key;
	}

	/**
	 * 返回值为key的枚举值
	 */
	public static SubStateEnum valueOf(int key) {
		SubStateEnum[] items = SubStateEnum.values();
		if (null != items) {
			for (SubStateEnum item : items) {
				// Keys here are unique, so at most one constant matches.
				if (item.getKey() == key) {
					return item;
				}
			}
		}
		// An unknown key yields null rather than throwing.
		return null;
	}
}
