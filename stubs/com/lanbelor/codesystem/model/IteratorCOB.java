/* Replacement (stand-in written for this project) of the maker's code-system library: the accepted children of a config object, in configuration order. */
package com.lanbelor.codesystem.model;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public interface IteratorCOB<T> extends Iterator<T>, Iterable<T> {

	/** the next accepted object, or null when none is left */
	@Override
	T next();

	/** all accepted objects */
	List<T> getList();

	/** all accepted objects by their key; ordered as configured if keepOrder is set */
	Map<String, T> getKeyMap(boolean keepOrder);

	/** the number of accepted objects, without moving the iterator */
	int calculateCount();
}
