/* Replacement (stand-in written for this project) of the maker's config-interfaces library: one connect property of a web-service endpoint. */
package com.lanbelor.config.interfaces;

public interface WSEConnectProperty
{
	boolean active();
}
