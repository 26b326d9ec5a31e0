/* Replacement (stand-in written for this project) of the maker's transaction log library: a level threshold, telling which levels are logged. */
package com.lanbelor.translog.log.obj;

public class STLShouldLog {

	private final STLLevel threshold;

	public STLShouldLog(STLLevel threshold) {
		this.threshold = threshold;
	}

	/** true when the level is at least as severe as the threshold */
	public boolean shouldLog(STLLevel level) {
		return level.value() >= threshold.value();
	}

	public boolean trace() {
		return shouldLog(STLLevel.TRACE);
	}

	public boolean debug() {
		return shouldLog(STLLevel.DEBUG);
	}

	public boolean warn() {
		return shouldLog(STLLevel.WARN);
	}

	/** content blocks (STLContentString) are traced only when TRACE is logged */
	public boolean traceContent() {
		return trace();
	}
}
