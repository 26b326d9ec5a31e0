/* Replacement (stand-in written for this project) of the maker's audit library: turns a
 * placeholder key into its value. */
package com.lanbelor;

public interface KeyValuesResolver {

	/** the value of the key, or null when the key is not one of this resolver's */
	String resolveKey(String key) throws Exception;
}
