/* Replacement (stand-in written for this project) of the maker's config-interfaces library: the user of a blockchain network. */
package com.lanbelor.config.interfaces.blockchain;

public interface HLUserCfg
{
}
