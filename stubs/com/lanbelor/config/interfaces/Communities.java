/* Replacement (stand-in written for this project) of the maker's config-interfaces library: the configured communities. */
package com.lanbelor.config.interfaces;

public interface Communities
{
}
