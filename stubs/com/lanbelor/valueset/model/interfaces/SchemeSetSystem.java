/* Replacement (stand-in written for this project) of the maker's code-system library: the root object of a loaded code system. */
package com.lanbelor.valueset.model.interfaces;

import com.lanbelor.codesystem.access.SpiritCodeSystem;

public interface SchemeSetSystem extends SpiritCodeSystem {
}
