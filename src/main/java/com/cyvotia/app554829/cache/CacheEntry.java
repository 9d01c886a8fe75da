/*
 * Holds one cached value with its key, owning cache, relative lifetime and absolute expiry time in
 * epoch milliseconds, fixed at construction. The expired flag starts true only for a non-positive
 * lifetime; afterwards only setExpired changes it. The hash code and string form come from the
 * value, not the key.
 */
package com.cyvotia.app554829.cache;

final class CacheEntry
{

    public CacheEntry(BaseCache cache, CacheValue value, Comparable key, long expiry)
    {
        expired = false;
        owner = cache;
        this.value = value;
        this.key = key;
        lifetime = expiry;
        // A non-positive lifetime marks the entry expired right away
        if(expiry > 0L)
        {
            long currentTime = System.currentTimeMillis();
            // Guards against long overflow: if now plus lifetime would pass Long.MAX_VALUE, the
            // lifetime itself becomes the expiry time, e.g. lifetime Long.MAX_VALUE gives
            // expiryTime Long.MAX_VALUE.
            if(expiry < 0x7fffffffffffffffL - currentTime)
            {
                expiryTime = currentTime + expiry;
            } else
            {
                expiryTime = expiry;
            }
            return;
        } else
        {
            // expiryTime keeps its default of 0 on this path.
            expired = true;
            return;
        }
    }

    public final long getExpiryTime()
    {
        return expiryTime;
    }

    public final long getLifetime()
    {
        return lifetime;
    }

    public final CacheValue getValue()
    {
        return value;
    }

    public final Comparable getKey()
    {
        return key;
    }

    public final boolean equals(Object o)
    {
        return value.equals(o);
    }

    public final int hashCode()
    {
        return value.hashCode();
    }

    public final String toString()
    {
        return value.toString();
    }

    public final boolean isExpired()
    {
        return expired;
    }

    public final void setExpired(boolean expired)
    {
        this.expired = expired;
    }

    private Comparable key;
    long lifetime;
    final BaseCache owner;
    long expiryTime;
    private boolean expired;
    private CacheValue value;
}
