/* Replacement (stand-in written for this project) of the maker's config-interfaces library: the user and password an endpoint connects with. */
package com.lanbelor.config.interfaces;

public interface UserAuthentication
{
	String userName();

	String password();
}
