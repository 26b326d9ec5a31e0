/*
 * Base for configurable resources that each supply one Guava HashFunction through hashFunction.
 */
package com.lanbelor.susi.core.resource.hash;

import com.google.common.hash.HashFunction;
import com.lanbelor.susi.core.resource.SusiResourceImpl;

public abstract class SusiHashFunction extends SusiResourceImpl
{
    private static final long serialVersionUID = 1L;
    
    abstract public HashFunction hashFunction();
}
