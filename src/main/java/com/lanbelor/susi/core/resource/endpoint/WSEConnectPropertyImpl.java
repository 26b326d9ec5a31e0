/*
 * Provides one named connect property. Its value is either computed per transaction by an optional
 * SusiValuesResolver child or taken from the fixed "value" attribute. afterInitCS picks up the
 * resolver and the payload flag, and value() chooses between the two sources at call time.
 */
package com.lanbelor.susi.core.resource.endpoint;

import com.google.gwt.core.shared.GwtIncompatible;
import com.google.gwt.user.client.rpc.GwtTransient;
import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.codesystem.model.CI;
import com.lanbelor.codesystem.model.IteratorCOBImpl;
import com.lanbelor.config.interfaces.WSEConnectProperty;
import com.lanbelor.susi.core.resolver.SusiValuesResolver;
import com.lanbelor.susi.core.service.transaction.SusiTransactionData;
import com.lanbelor.translog.log.msg.STL;

import java.util.Iterator;

public class WSEConnectPropertyImpl extends CI implements WSEConnectProperty {
	private static final long serialVersionUID = 1L;
	@GwtTransient
	@GwtIncompatible("Class 'SusiValuesResolver' has GWT-Incompatible code")
	private SusiValuesResolver<?> valueResolver = null;
	private boolean payload = false;

	@Override
	@GwtIncompatible("Contains GWT-Incompatible code and will/should never be called in GWT code anyway")
	public void afterInitCS() throws com.lanbelor.codesystem.exception.CodeSystemException {
		super.afterInitCS();
		Iterator<SusiValuesResolver<?>> it = new IteratorCOBImpl(SusiValuesResolver.class,
				getChilds());
		valueResolver = it.next();
		// A second non-null resolver from the iterator means more than one was configured, which
		// is rejected.
		if (it.next() != null) {
			throw new CodeSystemException(
					"Only one ValueResolver " + "is allowed for COB :" + this.buildCfgHierarchyInfo());
		}
		// Defaults to false when the attribute is absent.
		payload = getAttrValBool("payload", false);
	};

	public String key() {
		return getKey();
	}

	@GwtIncompatible("Contains GWT-Incompatible code and will/should never be called in GWT code anyway")
	public String value(Object inputData, Object stl) throws Exception {
		// The inputs are cast to SusiTransactionData and STL, so callers must pass those types;
		// the resolver gets null as its second argument.
		if (valueResolver != null) {
			return valueResolver.resolveValue(((SusiTransactionData) inputData), null, (STL) stl);
		}
		return getAttrValNotNull("value");
	}

	@Override
	public boolean active() {
		return super.isActive();
	}

	public boolean isPayload() {
		return payload;
	}
}
