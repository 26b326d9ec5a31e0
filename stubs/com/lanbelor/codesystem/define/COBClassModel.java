/* Replacement (stand-in written for this project) of the maker's code-system library: maps element names to the classes of the config objects built from them. */
package com.lanbelor.codesystem.define;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.codesystem.model.CI;
import com.lanbelor.codesystem.model.CP;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class COBClassModel {

	private static final COBClassModel instance = new COBClassModel();

	/** element name (case sensitive) to its class, or to the class name until it is first used */
	private final Map<String, Object> classes = new ConcurrentHashMap<String, Object>();

	private COBClassModel() {
		addClassDef("CodeItem", CI.class, "a plain code item");
		addClassDef("CodeProperty", CP.class, "a plain code property, may hold a text");
	}

	public static COBClassModel instance() {
		return instance;
	}

	public void addClassDef(String elementName, Class<?> cls, String description) {
		classes.put(elementName, cls);
	}

	/** the flag is taken as given; nothing reads it */
	public void addClassDef(String elementName, Class<?> cls, boolean flag, String description) {
		classes.put(elementName, cls);
	}

	/** the class is loaded when the element is first read */
	public void addClassDef(String elementName, String className, String description) {
		classes.put(elementName, className);
	}

	public Class<?> classDef(String elementName) throws CodeSystemException {
		Object c = classes.get(elementName);
		if (c == null) throw new CodeSystemException("no class registered for the element '" + elementName + "'");
		if (c instanceof String) {
			try {
				c = Class.forName((String) c);
			} catch (ClassNotFoundException e) {
				throw new CodeSystemException("class '" + c + "' of the element '" + elementName + "' not found", e);
			}
			classes.put(elementName, c);
		}
		return (Class<?>) c;
	}
}
