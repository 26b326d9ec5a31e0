/* Replacement (stand-in written for this project) of the maker's config-interfaces library: an XDS repository. */
package com.lanbelor.config.interfaces.xds;

public interface XdsRepositoryResource
{
	String getUniqueID();
}
