/* Replacement (stand-in written for this project) of the maker's config-interfaces library: an XDS imaging source. */
package com.lanbelor.config.interfaces.xds;

public interface XdsISourceResource
{
	String uniqueID();

	String aet();
}
