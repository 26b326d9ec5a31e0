/* Replacement (stand-in written for this project) of the maker's config-interfaces library: one community with its ID, domains, XDS repositories and sources, and properties. */
package com.lanbelor.config.interfaces;

import com.lanbelor.config.interfaces.domain.Domains;
import com.lanbelor.config.interfaces.xds.XdsISourceResource;
import com.lanbelor.config.interfaces.xds.XdsRepositoryResource;

import java.util.List;
import java.util.Map;

public interface Community
{
	String communityID();

	Domains domains();

	List<XdsRepositoryResource> repositories();

	List<XdsISourceResource> xdsisources();

	Map<String, Object> properties();

	Object property(String key);
}
