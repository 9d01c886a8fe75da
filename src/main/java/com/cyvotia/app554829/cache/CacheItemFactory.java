/*
 * Contract for building a CacheValue from a Comparable key.
 */
package com.cyvotia.app554829.cache;

public interface CacheItemFactory
{
    public abstract CacheValue createItem(Comparable comparable);
}
