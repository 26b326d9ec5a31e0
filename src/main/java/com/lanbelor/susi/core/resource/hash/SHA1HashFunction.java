/*
 * Supplies Guava's SHA-1 hash as the hash function of a configurable resource, with no attributes
 * read.
 */
package com.lanbelor.susi.core.resource.hash;

import com.google.common.hash.HashFunction;
import com.google.common.hash.Hashing;

public class SHA1HashFunction extends SusiHashFunction
{
    private static final long serialVersionUID = 1L;

    public HashFunction hashFunction()
    {
        return Hashing.sha1();
    }

}
