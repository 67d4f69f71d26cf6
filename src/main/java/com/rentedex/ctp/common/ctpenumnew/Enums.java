package com.rentedex.ctp.common.ctpenumnew;

/** The constants of the system enumerations. */
public final class Enums {

	private Enums() {
	}

	/** What a node of an enumeration tree is: an enumeration, under which items are imported. */
	public enum EnumTreeNodeType {
		ENUMNODE(0);

		private final int key;

		EnumTreeNodeType(int key) {
			this.key = key;
		}

		public int getKey() {
			return key;
		}
	}
}
