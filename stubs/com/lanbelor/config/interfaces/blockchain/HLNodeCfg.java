/* Replacement (stand-in written for this project) of the maker's config-interfaces library: a node of a blockchain network. */
package com.lanbelor.config.interfaces.blockchain;

public interface HLNodeCfg
{
}
