/* Replacement (stand-in written for this project) of the maker's config-interfaces library: the list of endpoints of a configuration. */
package com.lanbelor.config.interfaces;

public interface EndpointsCfg<T>
{
}
