/* Replacement (stand-in written for this project) of the maker's transaction log library: the config element "ScheduledTimeSlot" (registered by the
 * project's COBClassModelSusi), a scheduler slot given by the attributes day, hour, minute and second;
 * an absent attribute is -1 (not set). */
package com.lanbelor.translog.log.cfg;

import com.lanbelor.codesystem.model.CP;
import com.lanbelor.generalpurpose.utils.time.SchedulerSlot;

public class ScheduledTimeSlot extends CP {

	private static final long serialVersionUID = 1L;

	public SchedulerSlot createSchedulerSlot() {
		return new SchedulerSlot(getAttrValInt("day", -1), getAttrValInt("hour", -1), getAttrValInt("minute", -1), getAttrValInt("second", -1));
	}
}
