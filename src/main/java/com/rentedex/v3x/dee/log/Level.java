package com.rentedex.v3x.dee.log;

/**
 * 日志记录器级别
 *
 */
public enum Level{
	/**
	 * Level.OFF
	 */
	OFF(Integer.MAX_VALUE), 
	/**
	 * Level.FATAL
	 */
	FATAL(5), 
	/**
	 * Level.ERROR
	 */
	ERROR(4), 
	/**
	 * Level.WARN
	 */
	WARN(3), 
	/**
	 * Level.INFO
	 */
	INFO(2), 
	/**
	 * Level.DEBUG
	 */
	DEBUG(1),
	/**
	 * Level.ALL
	 */
	ALL(Integer.MIN_VALUE);
	
	/**
	 * A higher number means more severe. OFF and ALL use the int extremes, so every other level
	 * sorts between them.
	 */
	private int levelInt;

	private Level(int i) {
		this.levelInt = i;
	}

	public int getLevel() {
		return this.levelInt;
	}

	/**
	 * Compare this level with another level for "greater than or equal to" relationship.
	 * @return  true if this level is greater than or equal to r
	 */
	public boolean isGreaterOrEqual(Level r) {
	    return levelInt >= r.getLevel();
	}
}
