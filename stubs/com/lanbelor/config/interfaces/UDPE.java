/* Replacement (stand-in written for this project) of the maker's config-interfaces library: an UDP endpoint. */
package com.lanbelor.config.interfaces;

public interface UDPE
{
}
