/* Replacement (stand-in written for this project) of the maker's code-system library: the base of a declared config value that is read from an owner object. */
package com.lanbelor.codesystem.access;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.codesystem.exception.CodeSystemItemNotFoundException;
import com.lanbelor.codesystem.model.COB;

public abstract class COBCfgValueBase<T> {

	/** where the value is read from */
	public enum COBCfgValueResolver {
		/** from the owner object only */
		COB_ONLY
	}

	protected final String name;

	private final T def;

	protected final boolean required;

	private final String description;

	/**
	 * @param name the attribute, or what the value is found by
	 * @param ownerClass the class declaring the value
	 * @param def the value when none is configured
	 * @param required without a default a missing value throws
	 */
	protected COBCfgValueBase(String name, Class<?> ownerClass, COBCfgValueResolver resolver, T def, boolean required, String description) {
		this.name = name;
		this.def = def;
		this.required = required;
		this.description = description;
	}

	/** the value configured in the owner, else the default */
	public abstract T value(COB owner) throws CodeSystemException;

	protected T valueOrDefault(T value, COB owner) throws CodeSystemException {
		if (value != null) return value;
		if (required && def == null) throw new CodeSystemItemNotFoundException(name + " (" + description + ") is required in " + owner.buildCfgHierarchyInfo());
		return def;
	}
}
