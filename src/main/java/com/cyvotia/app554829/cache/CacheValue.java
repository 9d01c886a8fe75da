package com.cyvotia.app554829.cache;

import android.content.Context;

/**
 * A value the cache can refresh, persist, restore, measure in bytes and look up by key.
 */
public interface CacheValue
{
    public boolean           refresh(Context context, boolean force);
    public boolean           restore(Context context);
    public boolean           persist(Context context);
    public long              getSizeBytes(Context context);
    public Comparable        getKey();
}
