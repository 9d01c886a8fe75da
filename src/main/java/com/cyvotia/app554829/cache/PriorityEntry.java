/*
 * Pairs a cache key with an expiry time so that sorted collections order entries soonest-expiring
 * first. Equality and hashing use only the owning cache and the key and ignore expiry.
 */
package com.cyvotia.app554829.cache;

final class PriorityEntry
    implements Comparable
{

    PriorityEntry(BaseCache cache, Comparable key, long expiry)
    {
        owner = cache;
        this.expiry = expiry;
        this.key = key;
    }

    // Orders by expiry, ties broken by key
    public final int compareTo(Object o)
    {
        PriorityEntry other = (PriorityEntry)o;
        return other.expiry <= expiry ? other.expiry < expiry ? 1 : other.key.compareTo(key) : -1;
    }

    public final int hashCode()
    {
        // Hash is 31 * (ownerHash + 31) + keyHash, with a null key counting as 0.
        int result = 31 * (owner.hashCode() + 31);
        return result + (key != null ? key.hashCode() : 0);
    }

    public final boolean equals(Object obj)
    {
        if(this == obj)
            return true;
        if(obj == null)
            return false;
        if(getClass() != obj.getClass())
            return false;
        PriorityEntry entry = (PriorityEntry)obj;
        if(!owner.equals(entry.owner))
            return false;
        if(key == null)
        {
            if(entry.key != null)
                return false;
        } else
        if(!key.equals(entry.key))
            return false;
        return true;
    }

    public final String toString()
    {
        return key.toString();
    }

    private long expiry;
    Comparable key;
    final BaseCache owner;
}
