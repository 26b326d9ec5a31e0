/* Replacement (stand-in written for this project) of the maker's config-interfaces library: a TCP endpoint. */
package com.lanbelor.config.interfaces;

public interface TCPE
{
}
