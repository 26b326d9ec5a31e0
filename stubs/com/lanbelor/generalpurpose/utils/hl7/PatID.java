/* Replacement (stand-in written for this project) of the maker's general-purpose library: a
 * patient identifier with its assigning domain and namespace. */
package com.lanbelor.generalpurpose.utils.hl7;

public interface PatID {

	String getDomain();

	String getNameSpace();
}
