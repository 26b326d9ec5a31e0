/* Replacement (stand-in written for this project) of the maker's config-interfaces library: a token to delegate to an endpoint. */
package com.lanbelor.config.interfaces.security;

public interface TokenDelegation
{
}
