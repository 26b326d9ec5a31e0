/* Replacement (stand-in written for this project) of the maker's code-system library: iterates the children that all given filters accept (all children without a filter). */
package com.lanbelor.codesystem.model;

import com.lanbelor.codesystem.access.CodeObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class IteratorCOBImpl<T> implements IteratorCOB<T> {

	private final List<T> matches = new ArrayList<T>();

	private int pos = 0;

	public IteratorCOBImpl(COBIteratorFilter filter, List<? extends CodeObject> childs) {
		this(childs, new COBIteratorFilter[] { filter });
	}

	public IteratorCOBImpl(Class<?> cls, List<? extends CodeObject> childs) {
		this(childs, new COBIteratorFilter[] { new COBIteratorFilterClass(cls) });
	}

	public IteratorCOBImpl(List<? extends CodeObject> childs) {
		this(childs, new COBIteratorFilter[0]);
	}

	/** the filters are asked in array order; a child must pass all of them */
	@SuppressWarnings("unchecked")
	public IteratorCOBImpl(List<? extends CodeObject> childs, COBIteratorFilter[] filters) {
		nextChild: for (CodeObject c : childs) {
			for (COBIteratorFilter f : filters)
				if (!f.matches(c)) continue nextChild;
			matches.add((T) c);
		}
	}

	@Override
	public boolean hasNext() {
		return pos < matches.size();
	}

	@Override
	public T next() {
		return hasNext() ? matches.get(pos++) : null;
	}

	@Override
	public Iterator<T> iterator() {
		// a new pass over the matches whose next() gives null at the end, as this one's does
		return new Iterator<T>() {
			private int i = 0;

			public boolean hasNext() {
				return i < matches.size();
			}

			public T next() {
				return hasNext() ? matches.get(i++) : null;
			}
		};
	}

	@Override
	public List<T> getList() {
		return new ArrayList<T>(matches);
	}

	@Override
	public Map<String, T> getKeyMap(boolean keepOrder) {
		Map<String, T> map = keepOrder ? new LinkedHashMap<String, T>() : new HashMap<String, T>();
		for (T t : matches)
			map.put(((CodeObject) t).getKey(), t);
		return map;
	}

	@Override
	public int calculateCount() {
		return matches.size();
	}
}
