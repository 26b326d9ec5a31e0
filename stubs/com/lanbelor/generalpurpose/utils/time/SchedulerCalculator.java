/* Replacement (stand-in written for this project) of the maker's general-purpose library: the next
 * date at which one of its scheduler slots matches. */
package com.lanbelor.generalpurpose.utils.time;

import com.lanbelor.generalpurpose.stl.STLGenUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SchedulerCalculator {

	private final List<SchedulerSlot> slots = new ArrayList<>();

	public void add(SchedulerSlot slot) {
		slots.add(slot);
	}

	/** the next date after now */
	public Date getNextDateToExecute(STLGenUtils stl) {
		return getNextDateToExecute(stl, Calendar.getInstance());
	}

	/** the earliest date after 'from' at which a slot matches */
	public Date getNextDateToExecute(STLGenUtils stl, Calendar from) {
		if (slots.isEmpty()) {
			throw new IllegalStateException("SchedulerCalculator has no slot");
		}
		Calendar next = null;
		for (SchedulerSlot slot : slots) {
			Calendar c = slot.nextAfter(from);
			if (next == null || c.before(next)) {
				next = c;
			}
		}
		stl.debug("SchedulerCalculator - next date after '" + from.getTime() + "' is '" + next.getTime() + "', slots :" + slots);
		return next.getTime();
	}
}
