/*
 * Supplies Guava's 32-bit Murmur3 hash as a resource's hash function, seeded from configuration.
 */
package com.lanbelor.susi.core.resource.hash;

import com.google.common.hash.HashFunction;
import com.google.common.hash.Hashing;
import com.lanbelor.codesystem.exception.CodeSystemException;

/**
 * The <strong>Murmur32HashFunction</strong>:
 * reads the optional int attribute <strong>seed</strong> during init.
 */
public class Murmur32HashFunction extends SusiHashFunction
{
    private static final long serialVersionUID = 1L;

    private int seed = 66666;

    @Override
    public void afterInitCS() throws CodeSystemException
    {
        super.afterInitCS();
        // The current field value is passed as the default, so a missing seed attribute leaves it
        // at 66666.
        seed = getAttrValInt("seed", seed);
    }

    public HashFunction hashFunction()
    {
        // A new function is made on each call with the current seed, so calls made before
        // afterInitCS use the default.
        return Hashing.murmur3_32(seed);
    }

}
