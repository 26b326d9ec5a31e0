/* Replacement (stand-in written for this project) of the maker's config-interfaces library: holds the domain type that Domain and Domains share. */
package com.lanbelor.config.interfaces.domain;

public interface DomainTypes
{
	/**
	 * PI: a patient identifier domain; NON_INDEX: a domain by which no community is indexed.
	 */
	enum DomainType
	{
		PI, NON_INDEX
	}
}
