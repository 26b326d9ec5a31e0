/*
 * Supplies Guava's SHA-512 hash as the hash function of a configurable resource, with no
 * attributes read.
 */
package com.lanbelor.susi.core.resource.hash;

import com.google.common.hash.HashFunction;
import com.google.common.hash.Hashing;

public class SHA512HashFunction extends SusiHashFunction
{
    private static final long serialVersionUID = 1L;

    public HashFunction hashFunction()
    {
        return Hashing.sha512();
    }

}
