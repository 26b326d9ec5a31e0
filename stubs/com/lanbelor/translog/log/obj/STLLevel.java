/* Replacement (stand-in written for this project) of the maker's transaction log library: the severity of an STL entry, from TRACE (lowest) to ALERT. */
package com.lanbelor.translog.log.obj;

import org.apache.log4j.Level;

public enum STLLevel {
	TRACE(Level.TRACE), DEBUG(Level.DEBUG), INFO(Level.INFO), NOTICE(Level.INFO), WARN(Level.WARN),
	ERROR(Level.ERROR), CRITICAL(Level.FATAL), ALERT(Level.FATAL);

	private final Level log4jLevel;

	private STLLevel(Level log4jLevel) {
		this.log4jLevel = log4jLevel;
	}

	/** the severity; a higher value is more severe */
	public int value() {
		return ordinal();
	}

	/** the log4j level an entry of this severity is written with */
	public Level log4jLevel() {
		return log4jLevel;
	}
}
