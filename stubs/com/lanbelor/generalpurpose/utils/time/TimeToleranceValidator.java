/* Replacement (stand-in written for this project) of the maker's general-purpose library: checks
 * that a date lies no further before or after its reference than a tolerance allows. */
package com.lanbelor.generalpurpose.utils.time;

import com.lanbelor.generalpurpose.utils.SUtil;

import java.util.Date;

public class TimeToleranceValidator {

	private final String pastTolerance;
	private final String futureTolerance;
	private final long pastMillis;
	private final Long futureMillis;

	/**
	 * @param pastTolerance		e.g. "1.second", see SUtil.toMillis
	 * @param futureTolerance	the same, or null for no limit into the future
	 */
	public TimeToleranceValidator(String pastTolerance, String futureTolerance) {
		this.pastTolerance = pastTolerance;
		this.futureTolerance = futureTolerance;
		pastMillis = SUtil.toMillis(pastTolerance);
		futureMillis = futureTolerance == null ? null : SUtil.toMillis(futureTolerance);
	}

	public boolean pastValid(Date value, Date pastReference) {
		return value.getTime() >= pastReference.getTime() - pastMillis;
	}

	public boolean futureValid(Date value, Date futureReference) {
		return futureMillis == null || value.getTime() <= futureReference.getTime() + futureMillis;
	}

	public String pastToleranceInput() {
		return pastTolerance;
	}

	public String futureToleranceInput() {
		return futureTolerance;
	}
}
