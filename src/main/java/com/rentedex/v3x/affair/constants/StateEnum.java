package com.rentedex.v3x.affair.constants;

/**
 * 事项状态的取值范围
 */
public enum StateEnum {
    /** 待发 */
	col_waitSend(1),
	/** 已发 */
	col_sent(2),
	/** 待办 */
	col_pending(3),
	/** 已办 */
	col_done(4),
	/** 销毁 */
	col_cancel(5),
	/** 已回退事项状态 */
	col_stepBack(6),
	/** 已撤销 */
	col_takeBack(7),
	/** 已终止 */
	col_competeOver(8),
	/** 已回退状态的取消 */
	col_stepStop(15),
	//会议
	mt_attend(9),					//会议已出席
	mt_unAttend(10),				//会议未出席
	
	//公文交换
	edoc_exchange_send(3),			//交换待发
	edoc_exchange_sent(4),			//交换已发
	
	edoc_exchange_receive(3),		//交换待收
	edoc_exchange_received(4),		//交换已收
	
	edoc_exchange_register(3),		//交换待签收
	edoc_exchange_registered(4),	//交换已签收
	
	edoc_exchange_withdraw(18),		//交换撤回已签收
	
	//调查,公告,新闻审核,调查相关
	inquiry_no_audit(20),
	bul_toaudit(21),
	news_toaudit(22),
	info_failure(23),
	info_stepBack(24);

	/** 枚举数值 */
	private int key;

	private StateEnum(int key) {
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
	public static StateEnum valueOf(int key) {
		StateEnum[] items = StateEnum.values();
		if (null != items) {
			for (StateEnum item : items) {
				// Keys 3 and 4 are shared by several constants. The scan runs in declaration
				// order, so valueOf(3) gives col_pending and valueOf(4) gives col_done, never an
				// edoc_exchange constant.
				if (item.getKey() == key) {
					return item;
				}
			}
		}
		// An unknown key yields null.
		return null;
	}
}
