/*
 * Marks Susi objects that are resources and lets each one report its parent resource.
 */
package com.lanbelor.susi.core.resource;

import com.google.gwt.core.shared.GwtIncompatible;
import com.lanbelor.susi.core.SusiObject;

public interface SusiResource extends SusiObject {

	@GwtIncompatible("Class 'SusiResource' contains GWT-Incompatible code")
	public SusiResource parentResource();
}
