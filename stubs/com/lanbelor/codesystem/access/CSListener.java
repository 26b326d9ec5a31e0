/* Replacement (stand-in written for this project) of the maker's code-system library: a listener told when a code system is reloaded. */
package com.lanbelor.codesystem.access;

public interface CSListener {

	/** called with the old root before a reload */
	void reloadStart(SpiritCodeSystem cs);

	/** called with the current root after a reload */
	void reloadFinihsed(SpiritCodeSystem cs);
}
