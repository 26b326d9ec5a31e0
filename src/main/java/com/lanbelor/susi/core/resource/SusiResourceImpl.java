/*
 * Base resource type: the named constructor seeds a new attribute map with the name under the key
 * attribute, and the parent resource comes from the inherited parent reference.
 */
package com.lanbelor.susi.core.resource;

import com.google.gwt.core.shared.GwtIncompatible;
import com.lanbelor.codesystem.model.COBAttribute;
import com.lanbelor.susi.core.SusiObjectImpl;

import java.util.HashMap;

public class SusiResourceImpl extends SusiObjectImpl implements SusiResource {

	public SusiResourceImpl() {
		super();	
	}
	
	public SusiResourceImpl(String name) {
		super();	
		setAttributes(new HashMap<>());
		getAttributes().put(COBAttribute.key.name(), name);
	}

	private static final long serialVersionUID = -6281768512906997769L;
	
	@Override
	@GwtIncompatible("Class 'SusiResource' contains GWT-Incompatible code")
	public SusiResource parentResource() {
		// The cast expects the parent to be a resource itself; any other non-null parent type
		// throws ClassCastException.
		return (SusiResource) getParent();
	}
}
