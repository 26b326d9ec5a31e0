/*
 * Represents one configured domain whose values come from its code-system attributes. The id,
 * display, nameSpace, domainType and patient-ID fields are read lazily on first call and then
 * cached, or preset through the three-argument constructor. afterInitCS sets the id eagerly from
 * the "id" attribute. Types are parsed from the "type" attribute into DomainType values, and
 * hasType compares them by enum name. reCreate builds a fresh instance from the same attributes,
 * so every cached field is resolved again.
 */
package com.lanbelor.susi.core.resource.domain;

import com.google.gwt.core.shared.GwtIncompatible;
import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.config.interfaces.domain.Domain;
import com.lanbelor.susi.core.resource.SusiResourceImpl;

import java.util.ArrayList;
import java.util.List;

public class DomainImpl extends SusiResourceImpl implements Domain {

	private static final long	serialVersionUID	= 1293834927005766195L;

	private String							domain;
	private String							display;
	private String							nameSpace;
	private String							domainType;
	private String							patientIDType;
	private String							patientIDPrefix;

	private List<DomainType>		types;

	@GwtIncompatible("Contains GWT-Incompatible code and will/should never be called in GWT code anyway")
	@Override
	public final void afterInitCS() throws CodeSystemException {
		super.afterInitCS();
		// Overwrites any id given to the constructor, so after init the "id" attribute always
		// wins.
		domain = getAttrValNotNull("id");
	}

	/**
	 * Both lists are static and returned directly, so every DomainImpl shares them and a caller
	 * that changes one changes it for all domains.
	 */
	private static List<String>	defaultIndexKeys	= new ArrayList<String>();
	private static List<String>	altKeys;

	static {
		defaultIndexKeys.add("id");
		defaultIndexKeys.add("key");
		altKeys = new ArrayList<String>();
		altKeys.add("id");
	}

	@GwtIncompatible("Is accessing static members")
	public List<String> alternativeIndexAttributes() {
		return defaultIndexKeys;
	}

	@GwtIncompatible("Is accessing static members")
	public List<String> alternativeKeyAttribute() {
		return altKeys;
	}

	/**
	 * For emtpy creations
	 */
	public DomainImpl() {
	}

	/**
	 * Presets the cached fields so domain(), display() and nameSpace() return these values without
	 * reading attributes; a null argument falls back to the attribute lookup on first call.
	 */
	public DomainImpl(String domain, String display, String namespace) {
		this.domain = domain;
		this.display = display;
		nameSpace = namespace;
	}

	@Override
	public final String domain() {
		// Null means not loaded yet, so an absent attribute is looked up again on every call
		// rather than cached.
		if (domain == null) domain = getAttrVal("id");
		return domain;
	}

	@Override
	public final String display() {
		if (display == null) display = super.getDisplay();
		return display;
	}

	@Override
	public final String nameSpace() {
		if (nameSpace == null) nameSpace = getAttrVal("nameSpace");
		return nameSpace;
	}

	public final List<DomainType> types() {
		// Built only once, so later changes to the "type" attribute are not seen; each value must
		// be an exact DomainType constant name, or valueOf throws IllegalArgumentException.
		if (types == null) {
			types = new ArrayList<DomainType>();
			String[] t = getAttrValStrgA("type");
			for (int i = 0; i < t.length; i++) {
				types.add(DomainType.valueOf(t[i]));
			}
		}
		return types;
	}

	@Override
	public final boolean hasType(DomainType type) {
		return hasType(type.name());
	}

	public final boolean hasType(String type) {
		// Called only to fill the types field, which the loop then reads directly.
		types();
		for (DomainType ht : types) {
			if (ht.name().equals(type)) return true;
		}
		return false;
	}

	@Override
	public String toString() {
		// Reads the domain field directly, so it shows null until domain() or afterInitCS has set
		// it, while display() is resolved on demand.
		return "Domain [" + domain + "/" + display() + "]";
	}

	public String domainType() {
		if (domainType == null) domainType = getAttrVal("domainType");
		return domainType;
	}

	public String patientIDType() {
		if (patientIDType == null) patientIDType = getAttrVal("patientIDType");
		return patientIDType;
	}

	public String patientIDPrefix() {
		if (patientIDPrefix == null) patientIDPrefix = getAttrVal("patientIDPrefix");
		return patientIDPrefix;
	}

	public Domain reCreate() {
		// Only the attributes are passed over; the new object's cached fields start null and are
		// filled from those attributes on first access.
		DomainImpl domClone = new DomainImpl();
		domClone.setAttributes(getAttributes());
		return domClone;
	}

}
