/* Replacement (stand-in written for this project) of the maker's config-interfaces library: a configured endpoint (type marker of the endpoint resources). */
package com.lanbelor.config.interfaces;

public interface EndpointCfg
{
}
