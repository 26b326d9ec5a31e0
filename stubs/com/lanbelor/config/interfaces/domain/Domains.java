/* Replacement (stand-in written for this project) of the maker's config-interfaces library: the list of the configured domains. */
package com.lanbelor.config.interfaces.domain;

import com.lanbelor.codesystem.exception.CodeSystemException;

import java.util.List;

public interface Domains extends DomainTypes
{
	boolean domainExists(String domainID) throws CodeSystemException;

	List<Domain> list() throws CodeSystemException;
}
