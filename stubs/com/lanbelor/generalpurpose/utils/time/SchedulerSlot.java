/* Replacement (stand-in written for this project) of the maker's general-purpose library: a point
 * in the week at which a scheduled job runs. */
package com.lanbelor.generalpurpose.utils.time;

import java.util.Arrays;
import java.util.Calendar;

public class SchedulerSlot {

	/** the Calendar fields of day, hour, minute, second, with their lowest and highest value */
	private static final int[] FIELDS = { Calendar.DAY_OF_WEEK, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND };
	private static final int[] MIN = { 1, 0, 0, 0 };
	private static final int[] MAX = { 7, 23, 59, 59 };

	private final int[] values;

	/**
	 * -1 leaves a field unset. An unset field above the first set one matches any value, one below
	 * it is 0: (-1,0,-1,-1) is every day at 00:00:00, (2,6,30,-1) every Monday at 06:30:00.
	 *
	 * @param day		day of the week as in java.util.Calendar, 1 = Sunday ... 7 = Saturday
	 * @param hour		0-23
	 * @param minute	0-59
	 * @param second	0-59
	 */
	public SchedulerSlot(int day, int hour, int minute, int second) {
		values = new int[] { day, hour, minute, second };
		boolean setAbove = false;
		for (int i = 0; i < values.length; i++) {
			if (values[i] == -1 && setAbove) {
				values[i] = 0;
			}
			if (values[i] != -1 && (values[i] < MIN[i] || values[i] > MAX[i])) {
				throw new IllegalArgumentException("value out of range in " + this);
			}
			setAbove |= values[i] != -1;
		}
	}

	/** the first time after 'from' (to the second) that matches this slot */
	Calendar nextAfter(Calendar from) {
		Calendar c = (Calendar) from.clone();
		c.set(Calendar.MILLISECOND, 0);
		c.add(Calendar.SECOND, 1);
		for (int i = 0; i < FIELDS.length; i++) {
			if (values[i] != -1 && c.get(FIELDS[i]) != values[i]) {
				// go to the start of the next day, hour, minute or second and check all fields again
				for (int j = i + 1; j < FIELDS.length; j++) {
					c.set(FIELDS[j], 0);
				}
				c.add(i == 0 ? Calendar.DAY_OF_MONTH : FIELDS[i], 1);
				i = -1;
			}
		}
		return c;
	}

	@Override
	public String toString() {
		return "SchedulerSlot(day,hour,minute,second) " + Arrays.toString(values);
	}
}
