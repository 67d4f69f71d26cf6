package com.rentedex.v3x.common.processlog;

/**
 * The actions that a flow's process log records; the key is what a log row stores (actionId), and
 * names the messages processLog.action.name.KEY and processLog.action.KEY.
 */
public enum ProcessLogAction {
	commit(1),
	processEdoc(2);

	/** What an edoc process did (param0 of a processEdoc row, message processLog.action.edoc.KEY). */
	public enum ProcessEdocAction {
		forwardBulletin(1);

		private final int key;

		ProcessEdocAction(int key) {
			this.key = key;
		}

		public int getKey() {
			return key;
		}
	}

	private final int key;

	ProcessLogAction(int key) {
		this.key = key;
	}

	public int getKey() {
		return key;
	}
}
