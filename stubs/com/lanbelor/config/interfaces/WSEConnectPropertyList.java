/* Replacement (stand-in written for this project) of the maker's config-interfaces library: the connect properties of a web-service endpoint. */
package com.lanbelor.config.interfaces;

public interface WSEConnectPropertyList
{
}
