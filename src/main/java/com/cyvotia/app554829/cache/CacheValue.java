package com.cyvotia.app554829.cache;

import android.content.Context;

/**
 * A value the cache can refresh, check for staleness and look up by key.
 */
public interface CacheValue
{
    public boolean           refresh(Context context, boolean force);
    public boolean           isStale(Context context);
    public boolean           isValid(Context context);
    public long              getExpirationMillis(Context context);
    public Comparable        getKey();
}
