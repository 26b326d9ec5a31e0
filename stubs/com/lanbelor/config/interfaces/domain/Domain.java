/* Replacement (stand-in written for this project) of the maker's config-interfaces library: a patient identifier domain. */
package com.lanbelor.config.interfaces.domain;

public interface Domain extends DomainTypes
{
	String domain();

	String display();

	String nameSpace();

	boolean hasType(DomainType type);
}
