/*
 * Maps each application category to the fixed integer key stored in the database. The keys have
 * gaps (16 to 18, 27 and 28 belong to no constant), and key() and getKey() return the same value.
 */
package com.rentedex.ctp.common.constants;

/**
 * 应用分类，key 存在库里（事项、日志、附件、索引等的 app 字段）。
 */
public enum ApplicationCategoryEnum {
	global(0),
	collaboration(1),
	form(2),
	doc(3),
	edoc(4),
	plan(5),
	meeting(6),
	bulletin(7),
	news(8),
	bbs(9),
	inquiry(10),
	calendar(11),
	guestbook(12),
	organization(13),
	hr(14),
	info(15),
	edocSend(19),
	edocRec(20),
	edocSign(21),
	exSend(22),
	exSign(23),
	edocRegister(24),
	edocRecDistribute(25),
	office(26),
	meetingroom(29),
	taskManage(30),
	attendance(31),
	notice(32),
	show(33),
	wfanalysis(34),
	behavioranalysis(35),
	vreport(36),
	cap4Form(37);

	private final int key;

	ApplicationCategoryEnum(int key) {
		this.key = key;
	}

	public int key() {
		return key;
	}

	public int getKey() {
		return key;
	}

	/** 按 key 找分类，找不到为 null */
	public static ApplicationCategoryEnum valueOf(int key) {
		// A linear scan over values(), so a key with no constant, such as 17, returns null rather
		// than throwing.
		for (ApplicationCategoryEnum e : values()) {
			if (e.key == key) {
				return e;
			}
		}
		return null;
	}
}
