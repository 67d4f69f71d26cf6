package com.rentedex.ctp.common;

/**
 * The modules that content and affairs belong to. The key is what the content tables store; it is
 * the module's application category key (collaboration 1, edoc 4, plan 5, meeting 6, …).
 */
public enum ModuleType {
	collaboration(1),
	edoc(4),
	plan(5),
	meeting(6),
	info(32),
	meetingroom(29),
	taskManage(30),
	project(39),
	govdocRec(401),
	unflowInfo(37),
	unflowBasic(38),
	cap4UnflowForm(42);

	private final int key;

	ModuleType(int key) {
		this.key = key;
	}

	public int getKey() {
		return key;
	}

	public static ModuleType getEnumByKey(int key) {
		for (ModuleType t : values()) {
			if (t.key == key) {
				return t;
			}
		}
		return null;
	}
}
